/*
 * Shows a chapter's solution pages as a swipeable pager, with a toolbar page picker and a banner
 * ad. onCreate parses the "response" extra into the page list before building the pager, because
 * the adapter sizes itself from that list and each SolutionFragment looks up its page in it by
 * index. The page label in the options menu and the pager stay in step both ways: swiping updates
 * the label, and picking from the popup moves the pager. A showcase points at the picker until a
 * preference flag records it was shown, and the ad view is paused, resumed and destroyed along
 * with the activity.
 */
package com.cynodor.learncbse.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.ShowcaseSwipe;
import com.cynodor.learncbse.models.PagesModel;

import java.util.ArrayList;

import outlander.showcaseview.ShowcaseViewBuilder;

public class PagerSolutionActivity extends AppCompatActivity {

    private ViewPager mVpPager;
    PagesModel mPagesModel = null;
    /**
     * Public so that SolutionFragment can read its page by position; it starts as an empty list,
     * so the adapter reports zero pages until getExtras replaces it.
     */
    public ArrayList<PagesModel.DataBean.PagesBean> mPages = new ArrayList<>();
    private Toolbar mToolbar;
    /**
     * Page-number label inside the menu's action view; it is only assigned once
     * onCreateOptionsMenu runs.
     */
    TextView mTvPage;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution_pager);
        // getExtras must come before initView: the adapter set there counts and indexes mPages,
        // which would otherwise still be the empty list.
        getExtras();
        initView();
        initToolbar();

        // Ads are set up last; the lifecycle overrides below check mAdView for null because it is
        // only assigned here.
        initAds();
    }

    private void initAds() {
        Bundle extras = new Bundle();
        // AdMob network extra capping the ad content rating at "PG"; together with the
        // child-directed tag below it limits which ads this request may return.
        extras.putString("max_ad_content_rating", "PG");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);

    }

    private void initView() {

        mVpPager = findViewById(R.id.viewpager);
        mVpPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Keeps up to three pages on each side of the current one alive, so nearby pages keep
        // their loaded WebView instead of being rebuilt on every swipe.
        mVpPager.setOffscreenPageLimit(3);

        mVpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are zero-based while the label is one-based: selecting position
                // 2 shows "3".
                mTvPage.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void getExtras() {
        // The extra holds the pages response as JSON; Gson maps it onto PagesModel, whose data
        // part carries both the page list and a separate count.
        mPagesModel = MyApplication.getGson().fromJson(getIntent().getStringExtra("response"), PagesModel.class);
        mPages = (ArrayList<PagesModel.DataBean.PagesBean>) mPagesModel.getData().getPages();
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The chapter name comes from the same launching intent that supplies the pages JSON.
        getSupportActionBar().setTitle(getIntent().getExtras().getString("ChapterName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow behaves exactly like the system Back button.
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);

        final MenuItem pageSelect = menu.findItem(R.id.classSelectMenu);
        MenuItem navBar = menu.findItem(R.id.navBar);
        // The shared home menu is reused: its nav item is hidden and the class-select item becomes
        // the page picker by taking the select-page layout as its action view.
        navBar.setVisible(false);
        MenuItemCompat.setActionView(pageSelect, R.layout.layout_select_page);

        final LinearLayout actionView = (LinearLayout) menu.findItem(R.id.classSelectMenu).getActionView();
        final PopupMenu popupMenu = new PopupMenu(this, actionView);
        mTvPage = actionView.findViewById(R.id.tvPageSelector);
        final TextView tvTotal = actionView.findViewById(R.id.tvPageTotal);

        // The preference flag keeps the picker showcase from appearing again once it has been
        // shown.
        if (!MyApplication.getPref().getBoolean("isPagesShowcase")) {
            showPagesShowcase(actionView);
        }

        // With no pages, the label and total keep whatever the layout defines and the picker gets
        // no click handler at all.
        if (mPages.size() != 0) {

            mTvPage.setText("1");
            for (int i = 0; i < mPagesModel.getData().getCount(); i++) {
                // Each popup item stores the zero-based page index as its order and the one-based
                // label as its title: for a count of 5, orders 0 to 4 carry titles "1" to "5".
                popupMenu.getMenu().add(1, 0, i, String.valueOf(i + 1));
            }

            // The total, shown as e.g. "/5", is read from the model's count field rather than from
            // the list size.
            tvTotal.setText("/" + mPagesModel.getData().getCount());

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network connection only a toast appears and the popup stays
                    // closed.
                    if (!MyApplication.isNetworkAvailable(PagerSolutionActivity.this)) {
                        showToast(getString(R.string.check_internet));
                        return;
                    }

                    popupMenu.show();

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            mTvPage.setText(menuItem.getTitle().toString());
                            // The item's order is the page index, so choosing "4" moves to
                            // position 3; onPageSelected then writes the same label again.
                            mVpPager.setCurrentItem(menuItem.getOrder());

                            // Returning false reports the click as not consumed.
                            return false;
                        }
                    });
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void showPagesShowcase(final View actionView) {

        final ShowcaseViewBuilder showcaseViewBuilder = ShowcaseViewBuilder
                .init(PagerSolutionActivity.this);

        // The whole overlay setup sits in a Runnable handed to the builder's post, so it runs
        // later rather than during menu creation.
        showcaseViewBuilder.post(new Runnable() {
            @Override
            public void run() {
                // Dip sizes are converted to pixels for the current screen density: at density 2.0
                // the 10dp ring becomes 20px, the 25dp drawable margin 50px and the 30dp
                // custom-view margin 60px.
                showcaseViewBuilder.setTargetView(actionView)
                        .setBackgroundOverlayColor(ContextCompat.getColor(PagerSolutionActivity.this, R.color.show_case_background))
                        .setRingColor(0xFAFAFAFA)
                        .setRingWidth(
                                TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        10,
                                        getResources().getDisplayMetrics()
                                )
                        )
                        .setMarkerDrawable(ContextCompat.getDrawable(PagerSolutionActivity.this, R.drawable.arrow), Gravity.BOTTOM)
                        .addCustomView(R.layout.showcase_pages_layout, Gravity.BOTTOM)
                        .setHideOnTouchOutside(true)
                        .setDrawableLeftMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()))
                        .setCustomViewMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
                showcaseViewBuilder.show();
                // The flag is written only after show, inside the posted Runnable.
                MyApplication.getPref().put("isPagesShowcase", true);

                showcaseViewBuilder.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The first touch-down anywhere hides the overlay and brings in the swipe
                        // hint fragment; returning true consumes every touch the overlay receives.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            showcaseViewBuilder.hide();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.rvContainer, new ShowcaseSwipe());
                            // Being on the back stack means Back removes the swipe hint before it
                            // leaves the activity.
                            transaction.addToBackStack(PagerSolutionActivity.this.getClass().getName());
                            transaction.commit();
                        }
                        return true;
                    }
                });
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, resumed after super.onResume and destroyed before
        // super.onDestroy, so its work stays inside the activity's active span.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds one SolutionFragment per entry of mPages; the fragment receives only its position and
     * reads the page data back from this activity.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            SolutionFragment solutionFragment = new SolutionFragment();

            Bundle args = new Bundle();
            // "page" is the key SolutionFragment reads to index mPages.
            args.putInt("page", position);

            solutionFragment.setArguments(args);
            return solutionFragment;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }
}

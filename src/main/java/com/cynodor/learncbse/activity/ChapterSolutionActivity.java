/*
 * Fetches a chapter's pages from the API and shows them as swipeable fragments, with a banner ad
 * and a page selector in the toolbar. onCreate prepares the progress dialog and pager first,
 * because the request started right after them dismisses the dialog and fills the pager when it
 * replies. A non-empty reply tags an analytics event, builds the adapter, records the chapter as
 * recently viewed and rebuilds the menu so the selector can list the pages. An empty page list
 * instead drops the recent entry and closes the screen with a notice.
 */
package com.cynodor.learncbse.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.localytics.android.Localytics;
import com.cynodor.learncbse.Dao.OfflineChapters;
import com.cynodor.learncbse.Dao.OfflineRecent;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.ChapterSolutionFragment;
import com.cynodor.learncbse.fragments.ShowcaseSwipe;
import com.cynodor.learncbse.helper.MessageHelper;
import com.cynodor.learncbse.models.PagesModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import outlander.showcaseview.ShowcaseViewBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChapterSolutionActivity extends AppCompatActivity {

    private ViewPager mVpPager;
    private Toolbar mToolbar;
    private Context mContext = this;
    private String mSubjectId, mSubjectName, mBookId, mBookName, mChapterId, mChapterName;
    private ProgressDialog mProgressDialog;
    private Handler mHandler;
    private AdView mAdView;
    /**
     * This is set only by a successful reply; onCreateOptionsMenu reads its page count once mPages
     * is non-empty.
     */
    PagesModel mPagesModel = null;
    private Call<PagesModel> mPagesCall;
    /**
     * The list stays empty until the reply arrives, so the adapter and the menu see zero pages
     * before then.
     */
    public ArrayList<PagesModel.DataBean.PagesBean> mPages = new ArrayList<>();
    /**
     * This is the page indicator in the toolbar. It is null until the menu is created, which may
     * happen before or after the reply.
     */
    TextView mTvPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution_pager);
        initView();
        getExtras();
        initToolbar();
        initAds();
    }

    private void initAds() {
        mAdView = findViewById(R.id.adView);
        // Ads are requested with the child-directed treatment tag.
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        mAdView.loadAd(adRequest);
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mVpPager = findViewById(R.id.viewpager);
        mHandler = new Handler();
    }

    private void getExtras() {
        // The blocking dialog is shown before the request starts; each reply path and onDestroy
        // dismiss it.
        mProgressDialog.show();
        mSubjectId = getIntent().getStringExtra("extra_subject_id");
        mSubjectName = getIntent().getStringExtra("extra_subject_name");
        mBookId = getIntent().getStringExtra("AuthorID");
        mBookName = getIntent().getStringExtra("AuthorName");
        mChapterId = getIntent().getStringExtra("extra_chapter_id");
        mChapterName = getIntent().getStringExtra("ChapterName");

        // The stored token goes in as a bearer authorization value. The call is kept in a field so
        // onDestroy can cancel it.
        mPagesCall = MyApplication.getApiService().getPages(mChapterId, "Bearer " + MyApplication.getPref().getString("Token"));
        mPagesCall.enqueue(new Callback<PagesModel>() {

            @Override
            public void onResponse(Call<PagesModel> call, Response<PagesModel> response) {
                PagesModel body = response.body();
                // A missing body, or a status other than "success" in any letter case, skips all
                // handling and only dismisses the dialog.
                if (body != null && body.getStatus().equalsIgnoreCase("success")) {
                    mPagesModel = body;
                    if (mPagesModel != null && mPagesModel.getData() != null && mPagesModel.getData().getPages() != null && mPagesModel.getData().getPages().size() > 0) {
                        // The analytics event carries the chapter id and the saved class.
                        Map<String, String> mChaptersInfo = new HashMap<>();
                        mChaptersInfo.put("chapter_id", mChapterId);
                        mChaptersInfo.put("class_id", MyApplication.getPref().getString("SavedClass"));
                        Localytics.tagEvent(getResources().getString(R.string.view_chapters), mChaptersInfo);

                        mPages = (ArrayList<PagesModel.DataBean.PagesBean>) mPagesModel.getData().getPages();
                        mVpPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                        // Up to three pages on each side of the current one are kept alive, so
                        // short swipes reuse pages already built.
                        mVpPager.setOffscreenPageLimit(3);
                        mVpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Positions are zero-based while the indicator is one-based. For
                                // example, position 2 shows "3".
                                if (mTvPage != null)
                                    mTvPage.setText(String.valueOf(position + 1));
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        // The menu may already have been built with no pages, so rebuilding it now
                        // fills the page selector.
                        ActivityCompat.invalidateOptionsMenu(ChapterSolutionActivity.this);

                        // The chapter is recorded only after its pages load, so a chapter without
                        // pages never enters recents.
                        saveForRecent();
                    } else {

                        // An empty page list is treated as a deleted chapter. The recent entry is
                        // removed whatever the lookup finds, and the lookup only decides which
                        // message to show.
                        List<OfflineChapters> findChapter = null;
                        // Database errors are only logged. A failed lookup leaves findChapter
                        // null, which falls through to the toast branch.
                        try {
                            findChapter = MyApplication.getDatabaseHelper().findChapterByID(mChapterId);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            MyApplication.getDatabaseHelper().deleteRecentChapterById(mChapterId);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // When a downloaded copy is on record, an alert closes the screen once the
                        // user confirms. Otherwise a toast shows and the screen closes at once.
                        if (findChapter != null && findChapter.size() > 0)
                            new MessageHelper().showAlert(getString(R.string.label_hello), getString(R.string.alert_chapter_deleted_download_available), ChapterSolutionActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        else {
                            showToast(getString(R.string.alert_chapter_deleted));
                            finish();
                        }
                    }
                }
                // This dismissal runs on every success-callback path, including the ones that
                // finish the activity.
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<PagesModel> call, Throwable t) {
                t.printStackTrace();
                mProgressDialog.dismiss();
                // A request cancelled in onDestroy has no screen left to tell.
                if (!call.isCanceled()) {
                    showToast(getString(R.string.check_internet));
                }
            }
        });

    }


    /**
     * Builds a recent-view record from the intent extras and the current time in milliseconds. A
     * database error is only logged, so the pages still display.
     */
    private void saveForRecent() {
        OfflineRecent aOfflineRecent = new OfflineRecent();
        aOfflineRecent.setClassId(MyApplication.getPref().getString("ClassID"));
        aOfflineRecent.setSubjectId(mSubjectId);
        aOfflineRecent.setSubjectName(mSubjectName);
        aOfflineRecent.setBookId(mBookId);
        aOfflineRecent.setBookName(mBookName);
        aOfflineRecent.setChapterId(mChapterId);
        aOfflineRecent.setChapterName(mChapterName);
        aOfflineRecent.setLastViewTime(System.currentTimeMillis());
        Log.i("ChapterSolutionActivity", "aOfflineRecent: " + aOfflineRecent.toString());
        try {
            MyApplication.getDatabaseHelper().getOfflineRecentDao().createOrUpdate(aOfflineRecent);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title comes from the same "ChapterName" extra that is stored in mChapterName.
        getSupportActionBar().setTitle(getIntent().getExtras().getString("ChapterName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Because this screen shares the home menu resource, the class-select slot is reused as
        // the page selector and the nav item is hidden.
        MenuItem menuItem = menu.findItem(R.id.classSelectMenu);
        MenuItem item = menu.findItem(R.id.navBar);
        item.setVisible(false);

        MenuItemCompat.setActionView(menuItem, R.layout.layout_select_page);
        LinearLayout actionView = (LinearLayout) menu.findItem(R.id.classSelectMenu).getActionView();
        final PopupMenu popupMenu = new PopupMenu(this, actionView);
        mTvPage = actionView.findViewById(R.id.tvPageSelector);
        TextView tvPageTotal = actionView.findViewById(R.id.tvPageTotal);

        // The showcase is offered until its flag is set, and the flag is set as soon as the
        // showcase is shown.
        if (!MyApplication.getPref().getBoolean("isPagesShowcase"))
            showPagesShowcase(actionView);

        // This branch is skipped when the pages have not arrived yet; the menu rebuild after the
        // reply enters it.
        if (mPages.size() != 0) {
            mTvPage.setText("1");

            // The popup is sized from the reply's count rather than from mPages. Each item's order
            // is its zero-based page index and its title the one-based number, for example order 3
            // with title "4".
            for (int i = 0; i < mPagesModel.getData().getCount(); i++) {
                popupMenu.getMenu().add(1, 0, i, String.valueOf(i + 1));
            }
            tvPageTotal.setText("/" + mPagesModel.getData().getCount());

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, the selector refuses to open and shows the connection toast
                    // instead.
                    if (!MyApplication.isNetworkAvailable(ChapterSolutionActivity.this)) {
                        showToast(getString(R.string.check_internet));
                        return;
                    }

                    popupMenu.show();

                    // The listener is attached again on every click. It sets the indicator text
                    // and moves the pager to the item's order, so picking "4" goes to index 3.
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            mTvPage.setText(item.getTitle().toString());
                            mVpPager.setCurrentItem(item.getOrder());
                            return false;
                        }
                    });
                }
            });
        }


        return super.onCreateOptionsMenu(menu);
    }

    private void showPagesShowcase(final View view) {

        // The overlay targets the page selector, and its configuration and display both run inside
        // the Runnable handed to the builder's post.
        final ShowcaseViewBuilder showcaseViewBuilder = ShowcaseViewBuilder.init(ChapterSolutionActivity.this);
        showcaseViewBuilder.post(new Runnable() {
            @Override
            public void run() {
                // Sizes are given in dp and converted to pixels for the screen. For example, the
                // 10 dp ring is 20 px at a density of 2.
                showcaseViewBuilder.setTargetView(view)
                        .setBackgroundOverlayColor(ContextCompat.getColor(ChapterSolutionActivity.this, R.color.show_case_background))
                        .setRingColor(0xFAFAFAFA)
                        .setRingWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))
                        .setMarkerDrawable(ContextCompat.getDrawable(ChapterSolutionActivity.this, R.drawable.arrow), Gravity.BOTTOM)
                        .addCustomView(R.layout.showcase_pages_layout, Gravity.BOTTOM)
                        .setHideOnTouchOutside(true)
                        .setDrawableLeftMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, ChapterSolutionActivity.this.getResources().getDisplayMetrics()))
                        .setCustomViewMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, ChapterSolutionActivity.this.getResources().getDisplayMetrics()));
                showcaseViewBuilder.show();
                // The showcase is marked as seen as soon as it appears, so it is not offered again
                // even if the user leaves without touching it.
                MyApplication.getPref().put("isPagesShowcase", true);

                showcaseViewBuilder.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch down hides the overlay and stacks the swipe-hint fragment over
                        // the container. It goes on the back stack so the back key removes it.
                        // Returning true consumes every touch the overlay receives.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            showcaseViewBuilder.hide();
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.add(R.id.rvContainer, new ShowcaseSwipe());
                            fragmentTransaction.addToBackStack(ChapterSolutionActivity.this.getClass().getName());
                            fragmentTransaction.commit();
                        }
                        return true;
                    }
                });
            }
        });
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only the zero-based page index is passed to the fragment. The count comes from
            // mPages, so the pager has no pages until the reply arrives.
            ChapterSolutionFragment chapterSolutionFragment = new ChapterSolutionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", position);
            chapterSolutionFragment.setArguments(bundle);
            return chapterSolutionFragment;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }

    private void showToast(String s) {
        Toast.makeText(ChapterSolutionActivity.this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // The ad pauses before the activity does and resumes after it, following the same order as
        // the lifecycle.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Passing null clears every callback and message posted to this handler.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // The pages request and its dialog go with the activity, so no late reply reaches it.
        if (mPagesCall != null) {
            mPagesCall.cancel();
        }
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}

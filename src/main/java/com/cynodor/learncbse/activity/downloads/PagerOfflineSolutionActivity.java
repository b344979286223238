/*
 * Pages through one downloaded chapter's solutions with a ViewPager, one OfflineSolutionFragment
 * per page. onCreate loads the chapter's pages into the public mOfflinePages list before building
 * the pager, because the adapter's count and every fragment's lookup read that list. A page picker
 * in the toolbar, built in onCreateOptionsMenu, shows the current page and the total and moves the
 * pager. Swiping updates the same page label through the page-change listener.
 */
package com.cynodor.learncbse.activity.downloads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynodor.learncbse.Dao.OfflinePages;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class PagerOfflineSolutionActivity extends AppCompatActivity {
    private Context mContext;
    private Toolbar mToolbar;
    private ViewPager mVpPager;
    /**
     * Shared with each OfflineSolutionFragment, which reads its page from here by index. The list
     * starts empty, so a failed query gives a pager with no pages rather than a null list.
     */
    public ArrayList<OfflinePages> mOfflinePages = new ArrayList<>();
    private String mChapterId;
    private String mChapterName;
    /**
     * Assigned only when the options menu is built; onPageSelected writes the current page number
     * into it.
     */
    TextView mTvPage;

    public PagerOfflineSolutionActivity() {
        this.mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution_pager);
        getExtras();
        initView();
        initToolbar();
    }

    private void initView() {
        mVpPager = findViewById(R.id.viewpager);
        mVpPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Keeps up to three pages on each side alive, so their WebViews keep their loaded content
        // while the user swipes nearby.
        mVpPager.setOffscreenPageLimit(3);
        mVpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at 0 while the label counts from 1, so page index 2 shows 3.
                mTvPage.setText(String.valueOf(position+1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void getExtras() {
        try {
            mChapterId = getIntent().getStringExtra("chapter_id");
            mChapterName = getIntent().getStringExtra("ChapterName");
            // The list returned by findByChapters is cast to ArrayList; on SQLException the field
            // keeps its empty initial list.
            mOfflinePages = (ArrayList<OfflinePages>) MyApplication.getDatabaseHelper()
                    .findByChapters(mChapterId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);
        final Drawable backArrow = ContextCompat.getDrawable(mContext, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("ChapterName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Creates a fragment carrying only its page index, and the fragment resolves the page from
     * mOfflinePages itself. FragmentPagerAdapter calls getItem only for positions without a
     * fragment already held by the FragmentManager.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new OfflineSolutionFragment();
            Bundle args = new Bundle();
            args.putInt("page", i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mOfflinePages.size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        final MenuItem classSelectItem = menu.findItem(R.id.classSelectMenu);
        menu.findItem(R.id.navBar).setVisible(false);
        MenuItemCompat.setActionView(classSelectItem, R.layout.layout_select_page);

        final LinearLayout itemClassSelect = (LinearLayout) menu.findItem(R.id.classSelectMenu).getActionView();
        final PopupMenu popUpClassSelect = new PopupMenu(mContext, itemClassSelect);
        mTvPage = itemClassSelect.findViewById(R.id.tvPageSelector);
        TextView tvPageTotal = itemClassSelect.findViewById(R.id.tvPageTotal);

        if (mOfflinePages.size() != 0) {
            mTvPage.setText("1");
            for (int i = 0; i < mOfflinePages.size(); i++) {
                // Item order i maps to pager index i and title i + 1, so picking "4" moves to
                // index 3.
                popUpClassSelect.getMenu().add(Menu.FIRST, 0, i, String.valueOf(i + 1));
            }
            tvPageTotal.setText("/"+mOfflinePages.size());
            itemClassSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popUpClassSelect.show();
                    popUpClassSelect.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            mTvPage.setText(item.getTitle().toString());
                            // When the page changes, setting the item also fires onPageSelected,
                            // which sets the label to the same number.
                            mVpPager.setCurrentItem(item.getOrder());
                            return false;
                        }
                    });
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows one book's content as two swipeable tabs, chapters first and videos second, under a
 * toolbar titled with the name passed in the launching intent. onCreate reads the subject extras
 * and builds the tab titles before setting up the toolbar and pager, because the adapter reads
 * those titles for its tab labels. Each page fragment gets the intent's "id" extra as its "id"
 * argument. Public getters expose the subject, book id and book name.
 */
package com.cynodor.learncbse.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.viewpager.AuthorDetailChapterFragment;
import com.cynodor.learncbse.fragments.viewpager.AuthorDetailVideoFragment;

import java.util.ArrayList;

public class AuthorDetails extends AppCompatActivity {

    private ViewPager mVpPager;
    private TabLayout mTbLayout;
    private Toolbar mToolbar;
    /**
     * These are filled only when the intent carries extras; otherwise they stay null and their
     * getters return null.
     */
    private String mSubjectId, mSubjectName;
    public String mToolbarTitle;
    public Context mContext = this;
    private ArrayList<String> mTitle = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_details);
        getExtras();

        // The two labels are added in page order, so index 0 labels the chapter tab and index 1
        // the video tab.
        mTitle.clear();
        mTitle.add(getString(R.string.label_tab_chapter));
        mTitle.add(getString(R.string.label_tab_video));

        // This value is also what getBookName returns.
        mToolbarTitle = getIntent().getExtras().getString("AuthorName");

        initToolbar();
        initViewPager();
    }

    private void getExtras() {
        if (getIntent().getExtras() != null) {
            mSubjectId = getIntent().getStringExtra("extra_subject_id");
            mSubjectName = getIntent().getStringExtra("extra_subject_name");
        }
    }

    private void initViewPager() {
        mVpPager = findViewById(R.id.vpAuthorDetail);
        mTbLayout = findViewById(R.id.tlAuthorDetail);
        mVpPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTbLayout.setupWithViewPager(mVpPager);
        // A limit of one keeps the neighbouring page alive, and with only two tabs the neighbour
        // is always the other tab.
        mVpPager.setOffscreenPageLimit(1);
        // The screen opens on the video tab (index 1) when the caller asks for it; otherwise the
        // chapter tab at index 0 shows.
        if (getIntent().getBooleanExtra("isToVideos", false))
            mTbLayout.getTabAt(1).select();
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(mContext, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mToolbarTitle);
        // The navigation arrow acts like the system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Both fragment types receive the same argument bundle. Position 1 gives the video
            // fragment, and 0 or any other index gives the chapter fragment.
            Bundle bundle = new Bundle();
            bundle.putString("id", getIntent().getStringExtra("id"));
            AuthorDetailChapterFragment chapterFragment = new AuthorDetailChapterFragment();
            chapterFragment.setArguments(bundle);
            switch (position) {
                case 0:
                    return chapterFragment;
                case 1:
                    AuthorDetailVideoFragment videosFragment = new AuthorDetailVideoFragment();
                    videosFragment.setArguments(bundle);
                    return videosFragment;
                default:
                    return chapterFragment;
            }
        }

        @Override
        public int getCount() {
            // The count is fixed at two to match the two titles in mTitle; a larger count would
            // make getPageTitle index past the list.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }
    }

    public String getSubjectId() {
        return mSubjectId;
    }

    public String getSubjectName() {
        return mSubjectName;
    }

    /**
     * The value is read from the intent on each call and is the same one the page fragments
     * receive.
     */
    public String getBookId() {
        return getIntent().getStringExtra("id");
    }

    public String getBookName() {
        return mToolbarTitle;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

}

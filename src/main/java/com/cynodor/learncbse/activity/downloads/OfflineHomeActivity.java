/*
 * Shows the downloaded subjects of one grade as scrollable tabs, each tab holding an
 * OfflineBookFragment for that subject. onCreate queries the subjects for the intent's grade_id,
 * then sets up the toolbar, then builds the pager. The pager's adapter reads the shared
 * mSubjectList and mTitle lists, so the query must run before the pager is built. Other fragments
 * can be stacked over the tabs with addFragment in the lLOffAuthorLayout container, and permission
 * results are passed on to an OfflineChapterFragment shown there. getSubjectId and getSubjectName
 * report the subject of the tab now selected.
 */
package com.cynodor.learncbse.activity.downloads;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cynodor.learncbse.Dao.OfflineSubjects;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.downloads.OfflineBookFragment;
import com.cynodor.learncbse.fragments.downloads.OfflineChapterFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//Subjects List
public class OfflineHomeActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    /**
     * Tab titles, kept index for index with mSubjectList so that getPageTitle(i) names the subject
     * that getItem(i) opens.
     */
    private ArrayList<String> mTitle = new ArrayList<>();
    ProgressDialog mProgressDialog;
    private TabLayout mTbLayout;
    private ViewPager mVpPager;
    private Context mContext;
    private RelativeLayout mLLAuthorLayout;
    private List<OfflineSubjects> mSubjectList = new ArrayList<>();
    private final String TAG = "OffHomeActivity";
    public OfflineHomeActivity() {
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_home);
        initTabsList();
        initToolbar();
        initViewPager();
    }

    private void initTabsList() {
        try {
            // If the query throws, this assignment never happens and mSubjectList stays the empty
            // list from its field initialiser, so the pager shows no tabs.
            mSubjectList = MyApplication.getDatabaseHelper().findByGrades(getIntent().getStringExtra("grade_id"));
            mTitle.clear();
            if (mSubjectList.size() == 0) {
                Toast.makeText(mContext, "No downloads available", Toast.LENGTH_SHORT).show();
            }
            for (OfflineSubjects subjects : mSubjectList) {
                mTitle.add(subjects.getName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    private void initViewPager() {

        mVpPager = findViewById(R.id.vpOffAuthorDetail);
        mTbLayout = findViewById(R.id.tlOffAuthorDetail);
        mLLAuthorLayout = findViewById(R.id.lLOffAuthorLayout);
        // The dialog is not cancelable, so Back would normally be ignored; the overridden
        // onBackPressed dismisses it anyway, while touches outside still do nothing.
        mProgressDialog = new ProgressDialog(mContext) {
            @Override
            public void onBackPressed() {
                mProgressDialog.dismiss();
            }
        };
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mVpPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTbLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTbLayout.setupWithViewPager(mVpPager);
        // Keeps one tab on each side of the current one alive, so a neighbouring subject's
        // fragment is already built when the user swipes.
        mVpPager.setOffscreenPageLimit(1);
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);
        final Drawable backArrow = ContextCompat.getDrawable(mContext, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Builds one OfflineBookFragment per subject and passes the subject's id as subject_id.
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * for a position that has none yet.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new OfflineBookFragment();
            Bundle args = new Bundle();
            args.putString("subject_id", mSubjectList.get(i).get_id());
            fragment.setArguments(args);
            return fragment;
        }
        @Override
        public int getCount() {
            return mSubjectList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }
    }
    /**
     * Puts the fragment over the tabs in the lLOffAuthorLayout container and records it on the
     * back stack under tag, so Back pops it and shows the tabs again.
     */
    public void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.lLOffAuthorLayout, fragment)
                .addToBackStack(tag)
                .commit();
    }
    /**
     * Only a chapter fragment shown in the overlay container gets the result; otherwise the result
     * is dropped and the base class is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (getCurrentFragment() instanceof OfflineChapterFragment) {
            Fragment currentFragment = this.getCurrentFragment();
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    public Fragment getCurrentFragment(){
        return getSupportFragmentManager().findFragmentById(R.id.lLOffAuthorLayout);
    }
    /**
     * Both getters index mSubjectList with the pager's current item, so they need at least one
     * subject; with an empty list the get call throws IndexOutOfBoundsException.
     */
    public String getSubjectId() {
        return  mSubjectList.get(mVpPager.getCurrentItem()).get_id();
    }

    public String getSubjectName() {
        return  mSubjectList.get(mVpPager.getCurrentItem()).getName();
    }

}

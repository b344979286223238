/*
 * Lists bookmarks as one scrollable tab per subject, reusing the author-details layout. The
 * subject list comes from a JSON string in the "response" intent extra, parsed with the app's Gson
 * instance. It must be loaded before the pager is built, because the adapter's count, titles and
 * fragment arguments all index into it. Each tab holds a bookmark fragment given that subject's
 * id, and the getters report whichever subject's tab is showing. addFragment stacks another
 * fragment over the layout's relative container, with back navigation to remove it.
 */
package com.cynodor.learncbse.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.viewpager.BookmarkBookFragment;
import com.cynodor.learncbse.models.SubjectsModel;

import java.util.ArrayList;
import java.util.List;

public class Bookmarks extends AppCompatActivity {

    private ViewPager mVpPager;
    private TabLayout mTbLayout;
    private Toolbar mToolbar;
    /**
     * This list is replaced wholesale by the parsed one in initTabsList.
     */
    private List<SubjectsModel.DataBean> mSubjectList = new ArrayList<>();
    private RelativeLayout mRLAuthorLayout;
    private Context mContext = this;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_details);
        initTabsList();
        initToolbar();
        initViewPager();
    }

    private void initTabsList() {

        // Parsing happens once per creation. An empty list still leads to an empty pager, with
        // only a short toast to explain it.
        mSubjectList = MyApplication.getGson().fromJson(getIntent().getStringExtra("response"), SubjectsModel.class).getData();
        if (mSubjectList.size() == 0)
            Toast.makeText(mContext, mContext.getString(R.string.bookmarks_not_available), Toast.LENGTH_SHORT).show();
    }

    private void initViewPager() {
        mVpPager = findViewById(R.id.vpAuthorDetail);
        mTbLayout = findViewById(R.id.tlAuthorDetail);
        mRLAuthorLayout = findViewById(R.id.rLAuthorLayout);
        // Overriding onBackPressed lets the back key dismiss the dialog even though
        // setCancelable(false) blocks the default cancel.
        mProgressDialog = new ProgressDialog(mContext){
            @Override
            public void onBackPressed() {

                mProgressDialog.dismiss();
            }
        };

        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mVpPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Scrollable mode is used because the tab count follows the number of subjects and may
        // exceed the screen width.
        mTbLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTbLayout.setupWithViewPager(mVpPager);
        mVpPager.setOffscreenPageLimit(1);
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(mContext, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The fragment is added on top rather than replacing what is there, and the back stack entry
     * lets the back key remove it again.
     */
    public void addFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction().add(R.id.rLAuthorLayout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            BookmarkBookFragment bookmarkBookFragment = new BookmarkBookFragment();
            Bundle bundle = new Bundle();
            // The position maps directly to a list index. For example, the third tab (position 2)
            // shows the third subject's bookmarks.
            bundle.putString("subject_id", mSubjectList.get(position).getId());
            bookmarkBookFragment.setArguments(bundle);
            return bookmarkBookFragment;
        }

        @Override
        public int getCount() {
            return mSubjectList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mSubjectList.get(position).getName();
        }
    }

    /**
     * The pager's current position is used as the list index, so this needs at least one subject
     * and a built pager.
     */
    public String getSubjectId() {
        return mSubjectList.get(mVpPager.getCurrentItem()).getId();
    }

    public String getSubjectName() {
        return mSubjectList.get(mVpPager.getCurrentItem()).getName();
    }

}

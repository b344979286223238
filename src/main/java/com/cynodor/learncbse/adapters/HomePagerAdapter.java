/*
 * Supplies the pages and tab titles for a home ViewPager from a list of tab codes, where code 0
 * yields a RecentFragment and code 1 an AllSubjectsFragment. Each created fragment is cached by
 * its code in a map, so a later getItem call for the same code returns the same instance. The
 * adapter keeps the caller's list by reference.
 */
package com.cynodor.learncbse.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.home.AllSubjectsFragment;
import com.cynodor.learncbse.fragments.home.RecentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private ArrayList<Integer> mTabList;
    private Map<Integer,Fragment> mFragmentMap = new HashMap<>();

    public HomePagerAdapter(Context context,FragmentManager manager, ArrayList<Integer> ls) {
        super(manager);
        this.mContext = context;
        this.mTabList = ls;
    }

    @Override
    public Fragment getItem(int position) {
         // The cache key is the tab code, not the position; a code other than 0 or 1 is never
         // cached and returns null.
         if (mFragmentMap.containsKey(mTabList.get(position))){
            return mFragmentMap.get(mTabList.get(position));
        }else if (mTabList.get(position) == 0){
            RecentFragment recentFragment = new RecentFragment();
            mFragmentMap.put(mTabList.get(position),recentFragment);
            return recentFragment;
        }else if (mTabList.get(position) == 1){
            AllSubjectsFragment subjectsFragment = new AllSubjectsFragment();
            mFragmentMap.put(mTabList.get(position),subjectsFragment);
            return subjectsFragment;
        }
         return null;
    }

    @Override
    public int getCount() {
        return mTabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are picked by position, not by tab code, so they match the fragments only when
        // the list holds code 0 at position 0 and code 1 at position 1.
        if (position == 0){
            return mContext.getString(R.string.label_tab_recent);
        }else if (position == 1){
            return mContext.getString(R.string.label_tab_all_subs);
        }
        return super.getPageTitle(position);
    }
}

/*
 * Lists the recently viewed chapters stored in the local database for one class. onViewCreated
 * builds the recycler, divider, adapter and empty-screen label. onActivityCreated, which runs
 * afterwards, loads the rows for the class id stored under the ClassID preference. The adapter
 * keeps the same mRecentChapters list for its whole life, so each reload clears and refills that
 * list and then notifies the adapter. The overload that takes a class id lets a caller reload for
 * a different class.
 */
package com.cynodor.learncbse.fragments.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynodor.learncbse.Dao.OfflineRecent;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.adapters.RecentAdapter;
import com.cynodor.learncbse.customview.DividerItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Recently viewed chapters of a particular class
 */
public class RecentFragment extends Fragment {

    private RecyclerView mRvRecentList;
    private RecentAdapter mAdapter;
    /**
     * Shared with the adapter, so it is changed in place and never reassigned.
     */
    private ArrayList<OfflineRecent> mRecentChapters = new ArrayList<>();
    private TextView mTvEmptyScreen;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared layout is given a white background for this list.
        view.setBackgroundColor(Color.WHITE);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the adapter and empty label already exist on first load.
        getRecentChapters();
    }

    /**
     * initialization and view instantiation
     */
    private void initView(View view) {
        mRvRecentList = view.findViewById(R.id.rvSubjectList);
        mRvRecentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvRecentList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));

        mAdapter = new RecentAdapter(getActivity(), mRecentChapters);
        mRvRecentList.setAdapter(mAdapter);
        mTvEmptyScreen = view.findViewById(R.id.tvEmptyScreen);
        mTvEmptyScreen.setText(getString(R.string.label_no_recent));
    }

    /**
     * get the last viewed chapters according to class id
     */
    public void getRecentChapters() {
        getRecentChapters(MyApplication.getPref().getString("ClassID"));
    }

    public void getRecentChapters(String classId) {

        // If the database read fails, the list stays empty and the empty label is shown.
        mRecentChapters.clear();
        try {
            mRecentChapters.addAll(MyApplication.getDatabaseHelper().getRecentChaptersByClassId(classId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The null checks let this run before the views exist; the data is loaded but nothing is
        // redrawn.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        if (mTvEmptyScreen != null)
            mTvEmptyScreen.setVisibility(mRecentChapters.size() > 0 ? View.GONE : View.VISIBLE);
    }
}

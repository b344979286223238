/*
 * Lists the downloaded chapters of one book, read from the local database, and handles the storage
 * permission answer for them. onCreate keeps the arguments, and after the view exists initViews
 * prepares the list and a progress dialog, then getAllPages queries chapters by the "id" argument
 * and binds them through OfflineChapterAdapter. When the permission is granted, the item the
 * adapter recorded in mCurrentSelectedPosition is launched; a denial shows a toast.
 */
package com.cynodor.learncbse.fragments.downloads;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cynodor.learncbse.Dao.OfflineChapters;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.adapters.downloads.OfflineChapterAdapter;
import com.cynodor.learncbse.helper.CustomRecyclerViewItemDecorator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OfflineChapterFragment extends Fragment {
    /**
     * Request code matched in onRequestPermissionsResult; a storage permission request for this
     * fragment must use this value for its answer to be handled here.
     */
    public static final int STORAGE_PERMISSION_CODE = 1;
    private final String TAG = "OfflineChapterFragment";
    ProgressDialog mProgressDialog;
    private OfflineChapterAdapter mAdapter;
    private List<OfflineChapters> mChapterList = new ArrayList<>();
    private RecyclerView mRvChaptersList;

    Bundle mBundle;

    /**
     * An empty public constructor lets the framework recreate the fragment after process death or
     * a configuration change.
     */
    public OfflineChapterFragment() {
    }

    /**
     * Sets no arguments, so the caller must call setArguments with an "id" before the fragment is
     * added, since getAllPages reads it.
     */
    public static OfflineChapterFragment newInstance() {
        OfflineChapterFragment fragment = new OfflineChapterFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        getAllPages();
    }

    private void getAllPages() {
        try {
            // Replaces mChapterList with the chapters found for the "id" argument; on SQLException
            // the trace is printed and the RecyclerView keeps no adapter.
            mChapterList = MyApplication.getDatabaseHelper().findByBooks(mBundle.getString("id"));
            mAdapter = new OfflineChapterAdapter(getActivity(), mChapterList);
            mRvChaptersList.setAdapter(mAdapter);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void initViews(View view) {
        mRvChaptersList = view.findViewById(R.id.rvChaptersList);
        mRvChaptersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvChaptersList.addItemDecoration(new CustomRecyclerViewItemDecorator(2));


        // Back dismisses the dialog even though setCancelable(false) would block it; touches
        // outside still do not.
        mProgressDialog = new ProgressDialog(getContext()) {
            @Override
            public void onBackPressed() {
                mProgressDialog.dismiss();
            }
        };
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Answers for other request codes are ignored here.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only the first result is checked; an empty result array, as when the request is
            // interrupted, is treated as a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A position of -1 means nothing is pending; otherwise the adapter launches the
                // item stored before the permission prompt appeared.
                if (mAdapter != null && mAdapter.mCurrentSelectedPosition != -1)
                    mAdapter.launch(mAdapter.mCurrentSelectedPosition);
            } else {
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

}

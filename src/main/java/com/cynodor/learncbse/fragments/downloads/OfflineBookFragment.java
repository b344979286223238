/*
 * Lists the downloaded books of one subject, read from the local database. onCreate keeps the
 * arguments; after the view is created, initViews prepares the list and a progress dialog, then
 * getBooksApi queries books by the "subject_id" argument and binds them through
 * OfflineHomeAdapter. The fragment must be created with arguments, since the query reads them
 * without a null check.
 */
package com.cynodor.learncbse.fragments.downloads;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynodor.learncbse.Dao.OfflineBooks;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.adapters.downloads.OfflineHomeAdapter;
import com.cynodor.learncbse.helper.CustomRecyclerViewItemDecorator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OfflineBookFragment extends Fragment {
    private final String TAG = "BookmarkBookFragment";
    ProgressDialog mProgressDialog;
    private RecyclerView mRvChaptersList;
    private List<OfflineBooks> mList = new ArrayList<>();
    private OfflineHomeAdapter mBookAdpater;
    Bundle mBundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here so getBooksApi can use it after the view is created.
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
        getBooksApi();
    }

    private void initViews(View view) {
        mRvChaptersList = view.findViewById(R.id.rvChaptersList);
        mRvChaptersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvChaptersList.addItemDecoration(new CustomRecyclerViewItemDecorator(2));


        // setCancelable(false) stops back from cancelling the dialog; overriding onBackPressed
        // lets back dismiss it anyway, while touches outside still do not.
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

    private void getBooksApi() {
        try {
            // The query result replaces mList; on SQLException the stack trace is printed and no
            // adapter is set, so the list stays empty.
            mList = MyApplication.getDatabaseHelper().findBySubjects(mBundle.getString("subject_id"));
            mBookAdpater = new OfflineHomeAdapter(getActivity(), mList);
            mRvChaptersList.setAdapter(mBookAdpater);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}

/*
 * Fetches the books bookmarked under the subject passed in the arguments as "subject_id" and shows
 * them in one unpaged list through a BooksAdapter. onViewCreated builds the list and dialog in
 * initViews and then calls getBooksApi. That call shows the spinner and sends an authenticated
 * request. A successful reply replaces mList and installs a new adapter. The spinner is dismissed
 * on every outcome and again when the view is destroyed.
 */
package com.cynodor.learncbse.fragments.viewpager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.adapters.viewpager.BooksAdapter;
import com.cynodor.learncbse.helper.CustomRecyclerViewItemDecorator;
import com.cynodor.learncbse.models.BookmarkedBooksModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookmarkBookFragment extends Fragment {
    private static final String TAG = "BookmarkBookFragment";
    private RecyclerView mRvChaptersList;
    /**
     * Replaced by the reply's list instead of appended to, so only the latest fetch is shown.
     */
    private List<BookmarkedBooksModel.DataBean> mList = new ArrayList<>();
    private BooksAdapter mBookAdpater;
    ProgressDialog mProgressDialog;
    Bundle mBundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews, since getBooksApi calls show() on the dialog without a null
        // check.
        getBooksApi();
    }


    private void initViews(View view) {
        mRvChaptersList = view.findViewById(R.id.rvChaptersList);
        mRvChaptersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvChaptersList.addItemDecoration(new CustomRecyclerViewItemDecorator(2));
        // setCancelable(false) below stops back from closing the dialog, so this override
        // dismisses it on back press.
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
    public void onDestroyView() {
        // The loading dialog sits on this screen's window, so it goes with the view.
        mProgressDialog.dismiss();
        super.onDestroyView();
    }

    private void getBooksApi() {
        mProgressDialog.show();
        // The subject id and a "Bearer "-prefixed stored token go with the request.
        MyApplication.getApiService().getBookmarkedBooks(mBundle.getString("subject_id"), "Bearer " + MyApplication.getPref().getString("Token"))
                .enqueue(new Callback<BookmarkedBooksModel>() {
                    @Override
                    public void onResponse(Call<BookmarkedBooksModel> call, Response<BookmarkedBooksModel> response) {
                        final BookmarkedBooksModel booksModelList = response.body();
                        if (booksModelList != null && booksModelList.getStatus().equalsIgnoreCase("success")) {
                            // The adapter is created only here, so the list has no adapter until
                            // the first successful reply.
                            mList = booksModelList.getData();
                            mBookAdpater = new BooksAdapter(getActivity(), mList);
                            mRvChaptersList.setAdapter(mBookAdpater);
                        }

                        // Dismissed outside the success check, so a null body or a non-success
                        // status still closes the spinner.
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<BookmarkedBooksModel> call, Throwable t) {
                        t.printStackTrace();
                        mProgressDialog.dismiss();
                    }
                });


    }


}

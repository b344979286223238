/*
 * Lists the chapters for the book whose id arrives in the fragment arguments under "id", in one of
 * two modes chosen by the host activity. Hosted by Bookmarks, it makes a single request for
 * bookmarked chapters and installs a BookmarkAdapter when the reply arrives. Otherwise it binds a
 * ChapterAdapter to mChapterList, loads page 1, and lets a scroll listener request later pages
 * that are appended to the same list. Both requests send the stored token as a bearer header, and
 * both show a modal spinner that each callback dismisses on success, on a rejected reply and on
 * failure. initViews must run before any request, because it creates the list view, the adapter
 * and the dialog that the callbacks use.
 */
package com.cynodor.learncbse.fragments.viewpager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.Bookmarks;
import com.cynodor.learncbse.adapters.bookmarks.BookmarkAdapter;
import com.cynodor.learncbse.adapters.viewpager.ChapterAdapter;
import com.cynodor.learncbse.helper.CustomRecyclerViewItemDecorator;
import com.cynodor.learncbse.helper.RecyclerOnScrollListener;
import com.cynodor.learncbse.models.ChaptersModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthorDetailChapterFragment extends Fragment {
    private static final String TAG = "ChapterFragment";
    /**
     * Shared by reference with the ChapterAdapter; each page is appended and nothing here clears
     * it, so it grows as paging continues.
     */
    private List<ChaptersModel.DataBean> mChapterList = new ArrayList<>();
    /**
     * Replaced as a whole by the bookmark reply rather than appended to.
     */
    private List<ChaptersModel.DataBean> mChapterBookMarkList = new ArrayList<>();
    private RecyclerView mRvChaptersList;
    private ChapterAdapter mAdapter;
    private BookmarkAdapter mBookMarksAdpater;
    ProgressDialog mProgressDialog;
    Bundle mBundle;


    public static AuthorDetailChapterFragment newInstance() {
        return new AuthorDetailChapterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once; the code reads the key "id" in both modes and "AuthorName" only in Bookmarks
        // mode.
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

        // Must agree with the same check in initViews, which decides whether the ChapterAdapter
        // and scroll listener exist; getAllChapters writes through mAdapter.
        if (getActivity() instanceof Bookmarks) {
            getAllBookmarkChapters();
        } else {
            getAllChapters(1);
        }
    }


    /**
     * Pages start at 1; later numbers come from the scroll listener. When offline it only shows a
     * toast and returns, so no spinner is shown and nothing is added.
     */
    private void getAllChapters(int page) {
        if (!MyApplication.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "getClassesApi: ");
        showProgress();
        MyApplication.getApiService().getAllChaptersInBook(mBundle.getString("id"), page,
                "Bearer " + MyApplication.getPref().getString("Token")).enqueue(new Callback<ChaptersModel>() {
            @Override
            public void onResponse(Call<ChaptersModel> call, Response<ChaptersModel> response) {
                final ChaptersModel chaptersModelList = response.body();
                if (chaptersModelList != null && chaptersModelList.getStatus().equalsIgnoreCase("success")) {
                    // Only the new rows are announced: with 10 chapters loaded and a page of 10
                    // more, this notifies an insert at position 10 with count 10.
                    int curSize = mChapterList.size();
                    mChapterList.addAll(chaptersModelList.getData());
                    mAdapter.notifyItemRangeInserted(curSize, mChapterList.size() - curSize);
                }
                // Runs whether or not the body was usable, so a null body or a non-success status
                // still closes the non-cancelable spinner.
                hideProgress();
            }

            @Override
            public void onFailure(Call<ChaptersModel> call, Throwable t) {
                t.printStackTrace();
                hideProgress();
            }
        });
    }

    private void initViews(View view) {
        mRvChaptersList = view.findViewById(R.id.rvChaptersList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRvChaptersList.setLayoutManager(linearLayoutManager);
        mRvChaptersList.addItemDecoration(new CustomRecyclerViewItemDecorator(2));
        // In Bookmarks mode no adapter is set here; the list stays empty until
        // getAllBookmarkChapters installs one.
        if (!(getActivity() instanceof Bookmarks)) {
            mRvChaptersList.addOnScrollListener(new RecyclerOnScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    getAllChapters(current_page);
                }
            });
            mAdapter = new ChapterAdapter(getActivity(), mChapterList);
            mRvChaptersList.setAdapter(mAdapter);
        }
        // setCancelable(false) stops back from closing the dialog, and this override brings
        // back-press dismissal back through hideProgress.
        mProgressDialog = new ProgressDialog(getContext()) {
            @Override
            public void onBackPressed() {
                hideProgress();
            }

        };
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void getAllBookmarkChapters() {
        showProgress();
        // One unpaged request for the book's bookmarked chapters, sent with the same bearer token
        // as the paged call.
        MyApplication.getApiService().getBookmarkedChapters(mBundle.getString("id"),"Bearer "+MyApplication.getPref().getString("Token"))
        .enqueue(new Callback<ChaptersModel>() {
            @Override
            public void onResponse(Call<ChaptersModel> call, Response<ChaptersModel> response) {
                final ChaptersModel chaptersModelList = response.body();
                if (chaptersModelList != null && chaptersModelList.getStatus().equalsIgnoreCase("success")) {
                    mChapterBookMarkList=chaptersModelList.getData();
                    // A new adapter is created on each successful reply; it is given the book id
                    // and author name from the arguments.
                    mBookMarksAdpater = new BookmarkAdapter(getActivity(),mChapterBookMarkList,mBundle.getString("id"),mBundle.getString("AuthorName"));
                    mRvChaptersList.setAdapter(mBookMarksAdpater);
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<ChaptersModel> call, Throwable t) {
                t.printStackTrace();
                hideProgress();
            }
        });

    }

    @Override
    public void onDestroyView() {
        // The loading dialog sits on this screen's window, so it goes with the view.
        hideProgress();
        super.onDestroyView();
    }

    /**
     * Null-checked because the dialog exists only after initViews has run.
     */
    public void showProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}

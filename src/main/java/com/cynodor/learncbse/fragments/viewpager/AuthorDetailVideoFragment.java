/*
 * Lists the videos for the book whose id is in the fragment arguments under "id", loading page 1
 * when the view is created and appending each page to mVideoList. Outside the Bookmarks activity,
 * a VideoAdapter is bound to that list and a scroll listener asks for later pages. Inside
 * Bookmarks, neither is attached. Each view creation also tags a Localytics event carrying the
 * saved class. The video request sends no bearer token, and its callbacks neither show nor dismiss
 * a dialog.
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

import com.localytics.android.Localytics;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.Bookmarks;
import com.cynodor.learncbse.adapters.viewpager.VideoAdapter;
import com.cynodor.learncbse.helper.CustomRecyclerViewItemDecorator;
import com.cynodor.learncbse.helper.RecyclerOnScrollListener;
import com.cynodor.learncbse.models.VideosModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthorDetailVideoFragment extends Fragment {
    private static final String TAG = "VideoFragment";
    private RecyclerView mRvChaptersList;
    /**
     * The adapter holds this same list, so appending here is what becomes visible after
     * notifyDataSetChanged.
     */
    private List<VideosModel.DataBean> mVideoList = new ArrayList<>();
    private VideoAdapter mAdapter;
    ProgressDialog progressDialog;
    Bundle mBundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle=getArguments();
    }

    public static AuthorDetailVideoFragment newInstance() {
        return new AuthorDetailVideoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // Called after initViews, so mAdapter is already set, when one will exist, by the time a
        // reply arrives.
        getAllVideos(1);
        Map<String, String> data = new HashMap<>();
        // The "SavedClass" preference is sent as "class_id"; the event fires again whenever the
        // view is recreated.
        data.put("class_id", MyApplication.getPref().getString("SavedClass"));
        Localytics.tagEvent(getContext().getResources().getString(R.string.view_videos), data);

    }
    /**
     * No network check is made and no spinner is shown; on failure the stack trace is only
     * printed, and the list stays as it was.
     */
    private void getAllVideos(int page) {

        MyApplication.getApiService().getAllVideosInBook(mBundle.getString("id"),page).enqueue(new Callback<VideosModel>() {
            @Override
            public void onResponse(Call<VideosModel> call, Response<VideosModel> response) {
                VideosModel body = response.body();
                if (body != null && body.getStatus().equalsIgnoreCase("success")) {
                    // Each page is appended, and the whole list is then redrawn. Hosted by
                    // Bookmarks, the fragment has no adapter to redraw.
                    mVideoList.addAll(body.getData());
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideosModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void initViews(View view) {
        // This fragment inflates fragment_home, so its list id is rvSubjectList rather than the
        // chapter layout's id.
        mRvChaptersList = view.findViewById(R.id.rvSubjectList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRvChaptersList.setLayoutManager(linearLayoutManager);
        mRvChaptersList.addItemDecoration(new CustomRecyclerViewItemDecorator(2));

        if (!(getActivity() instanceof Bookmarks)) {
            // The listener calls back with the next page number, and each call appends one more
            // page to mVideoList.
            mRvChaptersList.addOnScrollListener(new RecyclerOnScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int current_page) {

                    getAllVideos(current_page);
                }
            });
            mAdapter = new VideoAdapter(getActivity(), mVideoList);
            mRvChaptersList.setAdapter(mAdapter);
        }
        // With setCancelable(false), back would not close the dialog; this override dismisses it
        // on back press.
        progressDialog = new ProgressDialog(getContext()) {
            @Override
            public void onBackPressed() {
                progressDialog.dismiss();
            }
        };
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

}

/*
 * Shows one solution page inside PagerSolutionActivity's pager. It receives only a position under
 * "page", looks up that page in the host activity's public list in onCreate, and loads its HTML,
 * wrapped by Constants.loadHtmlTemplate, once the WebView exists.
 */
package com.cynodor.learncbse.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cynodor.learncbse.R;
import com.cynodor.learncbse.helper.Constants;
import com.cynodor.learncbse.models.PagesModel;

public class SolutionFragment extends Fragment {

    private WebView mWvSolutionView;
    /**
     * Stays null when no arguments were passed or the position was out of range.
     */
    PagesModel.DataBean.PagesBean mPageBean;
    private int mPagePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getExtras();
    }

    private void getExtras() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mPagePosition = bundle.getInt("page");
                // The cast ties this fragment to PagerSolutionActivity as its host.
                mPageBean = ((PagerSolutionActivity) getActivity()).mPages.get(mPagePosition);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_solution, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because loadPage uses the WebView it finds.
        initViews(view);
        loadPage();
    }

    private void initViews(View view) {
        mWvSolutionView = view.findViewById(R.id.wvSolutionView);

        //To zoom in on HTML content in webview :START
        mWvSolutionView.setInitialScale(1);
        mWvSolutionView.getSettings().setLoadWithOverviewMode(true);
        mWvSolutionView.getSettings().setUseWideViewPort(true);
        mWvSolutionView.getSettings().setBuiltInZoomControls(true);
        mWvSolutionView.getSettings().setDisplayZoomControls(false);

        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older devices keep the default
        // layout algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWvSolutionView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
    }

    private void loadPage() {
        mWvSolutionView.loadDataWithBaseURL(null, Constants.loadHtmlTemplate(mPageBean.getData()), "text/html", "UTF-8", null);
    }
}

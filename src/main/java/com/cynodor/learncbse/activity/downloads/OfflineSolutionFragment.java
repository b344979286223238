/*
 * Shows one solution page inside the pager of PagerOfflineSolutionActivity. The page index arrives
 * in the page argument and is resolved against the host's public mOfflinePages list, so the
 * fragment only works when hosted by that activity. The page's file path is then loaded into a
 * WebView configured like the single-page viewer.
 */
package com.cynodor.learncbse.activity.downloads;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cynodor.learncbse.Dao.OfflinePages;
import com.cynodor.learncbse.R;

public class OfflineSolutionFragment extends Fragment {
    private WebView mWvSolutionView;
    private int mPagePosition;
    private OfflinePages mPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A missing page key yields 0. An index outside the list, or a null list, leaves mPage null,
     * and loadPage then shows nothing. For example, with 4 pages index 3 loads the last page and
     * index 4 loads none.
     */
    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPagePosition = bundle.getInt("page");
            if (((PagerOfflineSolutionActivity) getActivity()).mOfflinePages != null) {
                if (mPagePosition < ((PagerOfflineSolutionActivity) getActivity()).mOfflinePages.size() && ((PagerOfflineSolutionActivity) getActivity()).mOfflinePages.size() > 0)
                    mPage = ((PagerOfflineSolutionActivity) getActivity()).mOfflinePages.get(mPagePosition);
            }
        }
    }

    private void loadPage(OfflinePages offlinePage) {
        if (offlinePage != null) {
            mWvSolutionView.loadUrl("file://" + offlinePage.getData());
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
        // The page is looked up here, not in onCreate: a fragment restored with its activity is
        // created before the host has loaded its pages.
        getExtras();
        initViews(view);
        loadPage(mPage);
    }

    /**
     * Starts zoomed out to the page's full width, with pinch zoom but no on-screen buttons; text
     * autosizing is set only on KitKat and later, where it exists.
     */
    private void initViews(final View view) {
        mWvSolutionView = view.findViewById(R.id.wvSolutionView);
        mWvSolutionView.setInitialScale(1);
        mWvSolutionView.getSettings().setLoadWithOverviewMode(true);
        mWvSolutionView.getSettings().setUseWideViewPort(true);
        mWvSolutionView.getSettings().setBuiltInZoomControls(true);
        mWvSolutionView.getSettings().setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWvSolutionView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        mWvSolutionView.getSettings().setJavaScriptEnabled(true);
        mWvSolutionView.getSettings().setUserAgentString("Android");
    }
}

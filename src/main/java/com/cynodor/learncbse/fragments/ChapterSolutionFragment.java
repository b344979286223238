/*
 * Shows one page of a chapter's solution as HTML in a WebView. In onCreate it reads a "page" index
 * from its arguments and, when present, takes that page from the host ChapterSolutionActivity's
 * mPages list, so the host must be that activity with mPages filled before this fragment is
 * created. Once the view exists, initViews sets up zooming and scaling, then loadPage renders the
 * page data through Constants.loadHtmlTemplate. When no page matches, the WebView is left blank.
 */
package com.cynodor.learncbse.fragments;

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
import com.cynodor.learncbse.activity.ChapterSolutionActivity;
import com.cynodor.learncbse.helper.Constants;
import com.cynodor.learncbse.models.PagesModel;

public class ChapterSolutionFragment extends Fragment {

	/**
	 * Stays null when there are no arguments, when mPages is null or when the index is not below
	 * the list size; loadPage checks for this.
	 */
	PagesModel.DataBean.PagesBean mPageBean;
	private WebView mWvSolutionView;
	private int mPagePosition;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtras();
	}

	private void getExtras() {
		Bundle args = getArguments();
		if (args != null) {
			mPagePosition = args.getInt("page");
			// With 3 pages, positions 0 to 2 pick a page and position 3 leaves mPageBean null; the
			// cast throws if the host is not a ChapterSolutionActivity.
			if (((ChapterSolutionActivity) getActivity()).mPages != null && mPagePosition < ((ChapterSolutionActivity) getActivity()).mPages.size() && ((ChapterSolutionActivity) getActivity()).mPages.size() > 0) {
				mPageBean = ((ChapterSolutionActivity) getActivity()).mPages.get(mPagePosition);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_solution, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		loadPage();
	}

	private void initViews(View view) {
		mWvSolutionView = view.findViewById(R.id.wvSolutionView);
		// Initial scale 1, overview mode and a wide viewport together make the page open zoomed
		// out to the screen width; pinch zoom stays on while the on-screen zoom buttons are
		// hidden.
		mWvSolutionView.setInitialScale(1);
		mWvSolutionView.getSettings().setLoadWithOverviewMode(true);
		mWvSolutionView.getSettings().setUseWideViewPort(true);
		mWvSolutionView.getSettings().setBuiltInZoomControls(true);
		mWvSolutionView.getSettings().setDisplayZoomControls(false);

		// TEXT_AUTOSIZING exists only from KitKat, so older devices keep the default layout
		// algorithm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			mWvSolutionView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

	}

	private void loadPage() {
		// Runs after initViews, so the WebView is set; the base URL and history URL are null and
		// the templated data is loaded as UTF-8 HTML.
		if (mPageBean != null)
			mWvSolutionView.loadDataWithBaseURL(null, Constants.loadHtmlTemplate(mPageBean.getData()), "text/html", "UTF-8", null);
	}

}

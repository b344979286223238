/*
 * Builds the navigation drawer content: a header with the user's name and picture, a home button
 * and a fixed menu of seven entries shown in a RecyclerView through NavigationBarAdapter.
 * onCreateView fills the shared menu list before onViewCreated creates the adapter over it, so the
 * adapter starts with all entries. Clicks on the home button close the drawers of the host
 * HomeActivity, so this fragment needs that activity as its host.
 */
package com.cynodor.learncbse.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.HomeActivity;
import com.cynodor.learncbse.adapters.NavigationBarAdapter;
import com.cynodor.learncbse.customview.CircularImageView;
import com.cynodor.learncbse.helper.CustomRecyclerViewItemDecorator;
import com.cynodor.learncbse.models.NavMenuModel;

import java.util.ArrayList;

public class NavigationFragment extends Fragment implements View.OnClickListener {


	private ImageButton mIbHomeBtn;
	private CircularImageView mIvUserImage;
	private TextView mTvUserName;
	private RecyclerView mRvNavMenuList;
	private NavigationBarAdapter mAdapter;
	private RelativeLayout mRLHomeLayout;


	/**
	 * One list instance, kept for the fragment's life and handed to the adapter; initNavMenu
	 * refills it in place.
	 */
	private ArrayList<NavMenuModel> mList = new ArrayList<>();


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation_layout, container, false);
		// Filling the list here, before onViewCreated, means the adapter built in initViews sees
		// every entry from the start.
		initNavMenu();
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}


	private void initViews(View view) {
		mIbHomeBtn = view.findViewById(R.id.ibHomeBtn);
		mIvUserImage = view.findViewById(R.id.ivUserImage);
		mTvUserName = view.findViewById(R.id.tvUserName);
		mRLHomeLayout = view.findViewById(R.id.rLHomeLayout);
		mRvNavMenuList = view.findViewById(R.id.rvNavMenuList);
		mRvNavMenuList.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRvNavMenuList.addItemDecoration(new CustomRecyclerViewItemDecorator(2));
		mAdapter = new NavigationBarAdapter(getActivity(),  mList);
		mRvNavMenuList.setAdapter(mAdapter);
		setListeners();
	}

	/**
	 * Reads "UserName" and "UserImage" from the app preferences; Picasso loads the image
	 * asynchronously, and fit() scales it to the view's measured size.
	 */
	private void setValues() {
		mTvUserName.setText(MyApplication.getPref().getString("UserName"));
		Picasso.with(getContext())
				.load(MyApplication.getPref().getString("UserImage"))
				.fit()
				.into(mIvUserImage);
	}

	/**
	 * Clearing first keeps entries from doubling when the view is created again for the same
	 * fragment instance; the add order is the order shown in the drawer.
	 */
	private void initNavMenu() {
		mList.clear();
		mList.add(new NavMenuModel("Bookmarks", R.drawable.bookmarked));
		mList.add(new NavMenuModel("Downloads", R.drawable.download));
		mList.add(new NavMenuModel("Notification", R.drawable.notification));
		mList.add(new NavMenuModel("Settings", R.drawable.settings));
		mList.add(new NavMenuModel("Rate", R.drawable.rate));
		mList.add(new NavMenuModel("Share", R.drawable.share));
		mList.add(new NavMenuModel("About LearnCBSE", R.drawable.share));
	}

	/**
	 * Both views report to this fragment's onClick, which tells them apart by view id.
	 */
	private void setListeners() {
		mIbHomeBtn.setOnClickListener(this);
		mRLHomeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the home button has a case; a click on the home layout reaches this switch and
		// matches nothing.
		switch (view.getId()) {

			case R.id.ibHomeBtn:
				((HomeActivity) getActivity()).mDrawerLayout.closeDrawers();
				break;
		}
	}
}

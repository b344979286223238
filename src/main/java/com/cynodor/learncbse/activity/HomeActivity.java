/*
 * Runs the home screen: a two-tab pager (recent chapters and all subjects), a navigation drawer
 * that opens from the end side, and a toolbar with a class picker. The class list arrives as JSON
 * in the launching intent; getExtras parses it into a map from upper-case class name to id and
 * then asks for the options menu to be rebuilt. onCreateOptionsMenu does nothing until that parse
 * has run; after it, it fills the picker popup and restores the saved class. Picking a class
 * refreshes both tabs, directly or after the server accepts it. It also stores the class in
 * preferences and moves the Firebase topic subscription to the new class id. onResume refreshes
 * recent chapters, requests storage read permission and fills the drawer header from preferences.
 */
package com.cynodor.learncbse.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.localytics.android.Localytics;
import com.squareup.picasso.Picasso;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.adapters.HomePagerAdapter;
import com.cynodor.learncbse.customview.CircularImageView;
import com.cynodor.learncbse.fragments.NavigationFragment;
import com.cynodor.learncbse.fragments.home.AllSubjectsFragment;
import com.cynodor.learncbse.fragments.home.RecentFragment;
import com.cynodor.learncbse.models.ClassesModel;
import com.cynodor.learncbse.models.SetClassModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import outlander.showcaseview.ShowcaseViewBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    /**
     * Tab positions used both to build mTabList and to fetch fragments with getItem. Those calls
     * cast position 0 to RecentFragment and position 1 to AllSubjectsFragment, so the values must
     * match the order in mTabList.
     */
    public static final int RECENT_TAB_ID = 0;
    public static final int ALL_SUB_TAB_ID = 1;
    /**
     * Opened at Gravity.END by the navigation menu view and menu item, and closed first by
     * onBackPressed.
     */
    public DrawerLayout mDrawerLayout;
    /**
     * Request code that onRequestPermissionsResult matches to tell this storage request apart from
     * others.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;
    private Toolbar mToolbar;
    private Context mContext = this;
    /**
     * Gates onCreateOptionsMenu. It stays false when the intent carries no extras, and then the
     * toolbar gets no menu at all.
     */
    private boolean mIsExtrasLoaded;
    private String mClasses_info;
    private ProgressDialog mProgressDialog;
    /**
     * Starts empty and is replaced by the parsed list. If the JSON has no data, it stays empty and
     * the picker popup gets no items.
     */
    private List<ClassesModel.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Assigned only when the menu is inflated. The second showcase step targets it, which works
     * because onCreateOptionsMenu sets it before calling showClassShowcase.
     */
    private LinearLayout mLlNavMenu;
    private NavigationFragment mNavigationFragment;
    private ActionBarDrawerToggle mToggle;
    private ViewPager mVpHomePager;
    private HomePagerAdapter mHomePagerAdapter;
    private TabLayout mTlHomeTabs;

    /**
     * Upper-cased title of the last picked or restored class; it is the key used to look up the
     * class id in mClassesInfoMap.
     */
    private String mClassSelected;
    /**
     * Keys are names upper-cased so they match the upper-cased popup titles. For example, a class
     * named "ix" is stored under "IX". Putting the same key again overwrites it, so a second fill
     * adds no duplicates.
     */
    private Map<String, String> mClassesInfoMap = new HashMap<>();

    /**
     * Double-brace initialisation fills the list as [0, 1], giving the recent tab the first page
     * and the all-subjects tab the second.
     */
    private ArrayList<Integer> mTabList = new ArrayList<Integer>() {{
        add(RECENT_TAB_ID);
        add(ALL_SUB_TAB_ID);
    }};

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // getExtras runs before the menu is first built, so mIsExtrasLoaded is already set when
        // onCreateOptionsMenu runs. initView must run before onResume, which reads the pager
        // adapter.
        getExtras();
        initView();
        initDrawerLayout();
        initToolbar();
    }

    /**
     * Clears the map before refilling it, so names from an earlier list are not kept. A null model
     * or null data still sets mIsExtrasLoaded, which yields a menu whose popup is empty.
     */
    private void getExtras () {

        if (getIntent().getExtras() != null) {

            mClasses_info = getIntent().getStringExtra("classes_info");
            ClassesModel classesModel = MyApplication.getGson().fromJson(mClasses_info, ClassesModel.class);
            mClassesInfoMap.clear();
            if (classesModel != null) {

                if (classesModel.getData() != null) {
                    dataBeanList = classesModel.getData();
                    for (int j = 0; j < dataBeanList.size(); j++) {
                        ClassesModel.DataBean dataBean = dataBeanList.get(j);
                        mClassesInfoMap.put(dataBean.getName().toUpperCase(), dataBean.getId());
                    }
                }
            }
            mIsExtrasLoaded = true;
            // Makes the framework call onCreateOptionsMenu again, now with mIsExtrasLoaded true.
            invalidateOptionsMenu();
        }
    }

    private void initView () {
        // The dialog is not cancelable, so back would otherwise do nothing while it shows. This
        // override instead dismisses it and closes the whole activity.
        mProgressDialog = new ProgressDialog(mContext) {
            @Override
            public void onBackPressed () {
                hideProgress();
                finish();
            }
        };
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        mTlHomeTabs = findViewById(R.id.tlHomeTabs);
        mVpHomePager = findViewById(R.id.vpHomePager);
        // The adapter receives mTabList, so the tab count and order come from that list.
        mHomePagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager(), mTabList);
        mVpHomePager.setAdapter(mHomePagerAdapter);
        // setPageMargin takes pixels, not dp, so the gap between pages varies with screen density.
        mVpHomePager.setPageMargin(20);
        mTlHomeTabs.setupWithViewPager(mVpHomePager);
    }

    private void initDrawerLayout () {
        mDrawerLayout = findViewById(R.id.drawerLayout);
        // Registering the toggle as a drawer listener lets it follow the drawer's open and close
        // state; syncState then matches its indicator to the current state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string
                .navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        mNavigationFragment = new NavigationFragment();
        // commitAllowingStateLoss does not throw if state was already saved. onResume reads this
        // fragment's view, which exists once the activity has started.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flNavigationContainer, mNavigationFragment)
                .commitAllowingStateLoss();
    }

    private void initToolbar () {

        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The toolbar's navigation icon follows the same path as the hardware back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Runs on every return to the foreground, so the recent list, permission request and drawer
     * header are refreshed each time.
     */
    @Override
    protected void onResume () {
        super.onResume();

        ((RecentFragment) mHomePagerAdapter.getItem(RECENT_TAB_ID)).getRecentChapters();

        if (!isReadStorageAllowed()) {
            requestStoragePermission();
        }

        // Logged in: shows the stored name and loads the stored image URL with Picasso, fitted to
        // the circular view. Otherwise it clears the name and shows the default profile drawable.
        if (MyApplication.getPref().getBoolean("IsLoggedIN")) {
            TextView tvUserName = mNavigationFragment.getView().findViewById(R.id.tvUserName);
            tvUserName.setText(MyApplication.getPref().getString("UserName"));
            Picasso.with(mContext)
                    .load(MyApplication.getPref().getString("UserImage"))
                    .fit()
                    .into((CircularImageView) mNavigationFragment.getView().findViewById(R.id.ivUserImage));
        } else {
            TextView tvUserName = mNavigationFragment.getView().findViewById(R.id.tvUserName);
            tvUserName.setText("");
            ((CircularImageView) mNavigationFragment.getView().findViewById(R.id.ivUserImage))
                    .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.profile));
        }
    }

    /**
     * Two-step first-run guide. Step one rings the class selector v; the first touch-down hides it
     * and shows step two on mLlNavMenu. The setup runs through post rather than at once. Sizes are
     * in dp converted to pixels: at density 2.0 the 10 dp ring is 20 px and the 25 dp margin is 50
     * px. The float is cast to int, dropping any fraction.
     */
    private void showClassShowcase (final View v) {
        final ShowcaseViewBuilder showcaseViewBuilder = ShowcaseViewBuilder.init(this);
        final ShowcaseViewBuilder showcaseNavViewBuilder = ShowcaseViewBuilder.init(this);
        showcaseViewBuilder.post(new Runnable() {
            @Override
            public void run () {
                showcaseViewBuilder
                        .setTargetView(v)
                        .setBackgroundOverlayColor(ContextCompat.getColor(mContext, R.color.show_case_background))
                        .setRingColor(0xFAFAFAFA)
                        .setRingWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                                .getDisplayMetrics()))
                        .setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.arrow), Gravity.BOTTOM)
                        .addCustomView(R.layout.showcase_class_layout, Gravity.BOTTOM)
                        .setHideOnTouchOutside(true)
                        .setDrawableLeftMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
                                .getDisplayMetrics()))
                        .setCustomViewMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                                .getDisplayMetrics()));

                showcaseViewBuilder.show();
                // On the first touch, move the showcase from the class selector to the navigation menu
                showcaseViewBuilder.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch (View v, MotionEvent event) {
                        int touchAction = event.getAction();
                        if (touchAction == MotionEvent.ACTION_DOWN) {
                            showcaseViewBuilder.hide();
                            showcaseNavViewBuilder.setTargetView(mLlNavMenu)
                                    .setBackgroundOverlayColor(ContextCompat.getColor(mContext, R.color
                                            .show_case_background))
                                    .setRingColor(0xFAFAFAFA)
                                    .setRingWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                                            .getDisplayMetrics()))
                                    .setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.arrow), Gravity.BOTTOM)
                                    .addCustomView(R.layout.showcase_nav_download_layout, Gravity.BOTTOM)
                                    .setHideOnTouchOutside(true)
                                    .setDrawableLeftMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
                                            .getDisplayMetrics()))
                                    .setCustomViewMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                                            .getDisplayMetrics()));
                            showcaseNavViewBuilder.show();
                        }
                        // Returning true consumes every touch on the first showcase, including
                        // moves and lifts after the step change.
                        return true;
                    }
                });
            }
        });
        // Set as soon as the guide is scheduled, not when it is seen. This stops
        // onCreateOptionsMenu from showing it again on any later rebuild.
        MyApplication.getPref().put("isClassShowcase", true);
    }

    /**
     * Pops the top back-stack entry, sets the given toolbar title and hides the up arrow.
     */
    public void removeFragment (String title) {
        getSupportActionBar().setTitle(title);
        getSupportFragmentManager().popBackStack();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onBackPressed () {
        // Precedence: an open end drawer closes first. Then, with more than one back-stack entry,
        // the top one is popped under the app name. With one entry or none, the activity finishes
        // instead of popping.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawers();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            String title = getString(R.string.app_name);
            removeFragment(title);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu (final Menu menu) {

        // Before the extras are parsed nothing is inflated, and only the superclass result is
        // returned.
        if (mIsExtrasLoaded) {
            getMenuInflater().inflate(R.menu.menu_home, menu);

            // With a custom action view, taps land on that view rather than going through
            // onOptionsItemSelected, hence the explicit click listener below.
            MenuItemCompat.setActionView(menu.findItem(R.id.navBar), R.layout.layout_select_navigation);
            mLlNavMenu = (LinearLayout) menu.findItem(R.id.navBar).getActionView();
            mLlNavMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    mDrawerLayout.openDrawer(Gravity.END);
                }
            });

            MenuItemCompat.setActionView(menu.findItem(R.id.classSelectMenu), R.layout.layout_select_class);
            final LinearLayout llClassMenu = (LinearLayout) menu.findItem(R.id.classSelectMenu).getActionView();

            // Anchored to the class selector so the list drops from it. It is created empty and
            // filled below only when the network is available.
            final PopupMenu popupMenu = new PopupMenu(mContext, llClassMenu);

            final TextView tvClassSelector = llClassMenu.findViewById(R.id.tvClassSelector);
            if (!MyApplication.getPref().getBoolean("isClassShowcase")) {
                showClassShowcase(llClassMenu);
            }

            llClassMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick (View v) {
                    // With no network the popup is not shown, so no class change can start
                    // offline.
                    if (!MyApplication.isNetworkAvailable(mContext)) {
                        showToast(getString(R.string.check_internet));
                        return;
                    }
                    popupMenu.show();
                    // A fresh listener replaces the previous one on each click. It is set right
                    // after show, before any item can be tapped.
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick (MenuItem item) {
                            // Upper-casing the title makes it a key of mClassesInfoMap.
                            mClassSelected = item.getTitle().toString().toUpperCase();
                            LinearLayout llClassMenu = (LinearLayout) menu.findItem(R.id.classSelectMenu).getActionView();
                            final TextView tvClassSelector = llClassMenu.findViewById(R.id.tvClassSelector);
                            tvClassSelector.setText(mClassSelected);
                            // Logged in: sends the class id with the saved token as a bearer
                            // header and shows progress until either callback. With a null body or
                            // a status other than "success" (compared ignoring case), only the
                            // progress is hidden and neither tab reloads.
                            if (MyApplication.getPref().getBoolean("IsLoggedIN")) {
                                showProgress();
                                MyApplication.getApiService()
                                        .setAClass("Bearer " + MyApplication.getPref().getString("Token"),
                                                mClassesInfoMap.get(mClassSelected))
                                        .enqueue(new Callback<SetClassModel>() {
                                            @Override
                                            public void onResponse (Call<SetClassModel> call, Response<SetClassModel> response) {
                                                SetClassModel setClassModel = response.body();
                                                if (setClassModel != null) {
                                                    if (setClassModel.getStatus().equalsIgnoreCase("success")) {
                                                        showToast(setClassModel.getMessage());
                                                        ((RecentFragment) mHomePagerAdapter.getItem(RECENT_TAB_ID))
                                                                .getRecentChapters(mClassesInfoMap.get(mClassSelected));
                                                        ((AllSubjectsFragment) mHomePagerAdapter.getItem(ALL_SUB_TAB_ID))
                                                                .getAllSubjectsApi(mClassSelected);

                                                        Map<String, String> eventMap = new HashMap<>();
                                                        eventMap.put("class_id", mClassSelected);
                                                        Localytics.tagEvent(mContext.getResources().getString(R.string.class_changed), eventMap);

                                                    }
                                                }
                                                hideProgress();
                                            }

                                            @Override
                                            public void onFailure (Call<SetClassModel> call, Throwable t) {
                                                // On a network or conversion failure, the tabs keep
                                                // their old content and a check-internet toast is
                                                // shown.
                                                t.printStackTrace();
                                                hideProgress();
                                                showToast(getString(R.string.check_internet));
                                            }
                                        });
                            } else {
                                ((RecentFragment) mHomePagerAdapter.getItem(RECENT_TAB_ID))
                                        .getRecentChapters(mClassesInfoMap.get(mClassSelected));
                                ((AllSubjectsFragment) mHomePagerAdapter.getItem(ALL_SUB_TAB_ID))
                                        .getAllSubjectsApi(mClassSelected);
                                // A logged-in change is tagged once, when the server confirms it.
                                Map<String, String> eventMap = new HashMap<>();
                                eventMap.put("class_id", mClassSelected);
                                Localytics.tagEvent(mContext.getResources().getString(R.string.class_changed), eventMap);
                            }
                            // The old topic is unsubscribed before SavedClassID is overwritten;
                            // reversing the order would unsubscribe the new id. These steps run
                            // right away, without waiting for the server's reply.
                            MyApplication.unsubscribeToFirebaseTopic(MyApplication.getPref().getString("SavedClassID"));
                            MyApplication.getPref().put("SavedClass", mClassSelected);
                            MyApplication.getPref().put("SavedClassID", mClassesInfoMap.get(mClassSelected));
                            MyApplication.subscribeToFirebaseTopic(mClassesInfoMap.get(mClassSelected));
                            // Returning false reports the item click as unhandled by this
                            // listener.
                            return false;
                        }
                    });
                }
            });
            // Offline, the selector shows the last saved class name and the popup stays empty.
            if (!MyApplication.isNetworkAvailable(mContext)) {
                tvClassSelector.setText(MyApplication.getPref().getString("SavedClass"));
            } else {
                // The order argument, 0 to 6, places items from VI to XII whatever order the
                // server sends. For example, "x" then "vi" shows as VI, X. Names outside the
                // switch are added to the map but get no popup item.
                for (int j = 0; j < dataBeanList.size(); j++) {
                    ClassesModel.DataBean dataBean = dataBeanList.get(j);
                    mClassesInfoMap.put(dataBean.getName().toUpperCase(), dataBean.getId());

                    switch (dataBean.getName().toUpperCase()) {
                        case "VI":
                            popupMenu.getMenu().add(1, R.id.classSixMenuBtn, 0, dataBean.getName().toUpperCase());
                            break;
                        case "VII":
                            popupMenu.getMenu().add(1, R.id.classSevenMenuBtn, 1, dataBean.getName().toUpperCase());
                            break;
                        case "VIII":
                            popupMenu.getMenu().add(1, R.id.classEightMenuBtn, 2, dataBean.getName().toUpperCase());
                            break;
                        case "IX":
                            popupMenu.getMenu().add(1, R.id.classNineMenuBtn, 3, dataBean.getName().toUpperCase());
                            break;
                        case "X":
                            popupMenu.getMenu().add(1, R.id.classTenthMenuBtn, 4, dataBean.getName().toUpperCase());
                            break;
                        case "XI":
                            popupMenu.getMenu().add(1, R.id.classEightMenuBtn, 5, dataBean.getName().toUpperCase());
                            break;
                        case "XII":
                            popupMenu.getMenu().add(1, R.id.classTwelfthMenuBtn, 6, dataBean.getName().toUpperCase());
                            break;
                    }
                }
                // Restores the saved class by a case-insensitive name match, shows it in the
                // selector and tags a class-selected event. If nothing matches, the selector keeps
                // its layout text.
                if (MyApplication.getPref().getBoolean("isClassSaved")) {
                    for (int j = 0; j < dataBeanList.size(); j++) {
                        ClassesModel.DataBean dataBean = dataBeanList.get(j);
                        if (MyApplication.getPref().getString("SavedClass").equalsIgnoreCase(dataBean.getName().toUpperCase())) {
                            try {
                                // The popup is sorted by class, not in the server's order, so the
                                // shown name is the matched class's own, as its item's title.
                                mClassSelected = dataBean.getName().toUpperCase();
                                Map<String, String> eventMap = new HashMap<>();
                                eventMap.put("class_id", mClassSelected);
                                Localytics.tagEvent(mContext.getResources().getString(R.string.class_selected), eventMap);
                                tvClassSelector.setText(mClassSelected);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // The inflated items stay in the menu passed in; the superclass result decides whether it
        // is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    private void showToast (String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles selections that reach the navBar item itself rather than its custom view, opening
     * the same end drawer.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId() == R.id.navBar) {
            mDrawerLayout.openDrawer(Gravity.END);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reports only the current grant state for reading external storage.
     */
    private boolean isReadStorageAllowed () {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * Asks for read access to external storage under STORAGE_PERMISSION_CODE; the answer arrives
     * in onRequestPermissionsResult.
     */
    private void requestStoragePermission () {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * Returns the field itself, so callers see later refills, and their own changes affect the
     * keys the class picker looks up.
     */
    public Map<String, String> getClassesInfoMap () {
        return mClassesInfoMap;
    }

    /**
     * Empty until getExtras parses a list that has data.
     */
    public List<ClassesModel.DataBean> getDataBeanList () {
        return dataBeanList;
    }

    /**
     * Does nothing before initView has created the dialog.
     */
    public void showProgress () {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses the dialog; like showProgress, it does nothing before initView has run.
     */
    public void hideProgress () {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}

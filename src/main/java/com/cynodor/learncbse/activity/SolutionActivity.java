/*
 * Shows a chapter's solution pages one at a time in a single WebView, switched with a toolbar page
 * picker instead of swiping. The pages JSON from the launching intent is parsed in
 * onCreateOptionsMenu, not in onCreate, so the WebView stays empty until the menu is built, and
 * initViews must have found the WebView by then. Every page is wrapped by loadHtmlTemplate before
 * it is loaded. A showcase points at the picker until a preference flag records it.
 */
package com.cynodor.learncbse.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.ShowcaseSwipe;
import com.cynodor.learncbse.models.PagesModel;

import java.util.List;

import outlander.showcaseview.ShowcaseViewBuilder;

public class SolutionActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private Context mContext = this;
    private WebView mWvSolutionView;
    /**
     * Filled from the "response" extra each time the options menu is created.
     */
    PagesModel mPagesModel = null;
    /**
     * Page-number label inside the menu's action view, assigned in onCreateOptionsMenu.
     */
    TextView mTvPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution);

        initToolbar();
        initViews();
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);

        Drawable upArrow = ContextCompat.getDrawable(mContext, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The chapter name comes from the same intent that carries the pages JSON.
        getSupportActionBar().setTitle(getIntent().getExtras().getString("ChapterName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {

        mWvSolutionView = findViewById(R.id.wvSolutionView);

        //To zoom in on HTML content in webview :START
        mWvSolutionView.setInitialScale(1);
        mWvSolutionView.getSettings().setLoadWithOverviewMode(true);
        mWvSolutionView.getSettings().setUseWideViewPort(true);
        // Built-in zoom allows pinch zooming, while the on-screen zoom buttons stay hidden.
        mWvSolutionView.getSettings().setBuiltInZoomControls(true);
        mWvSolutionView.getSettings().setDisplayZoomControls(false);
        // SINGLE_COLUMN re-flows the content into one column as wide as the view.
        mWvSolutionView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //To zoom in on HTML content in webview :END
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);

        final MenuItem pageSelect = menu.findItem(R.id.classSelectMenu);
        MenuItem navBar = menu.findItem(R.id.navBar);
        // The shared home menu is reused, with its nav item hidden and the class-select item
        // turned into the page picker.
        navBar.setVisible(false);
        MenuItemCompat.setActionView(pageSelect, R.layout.layout_select_page);

        final LinearLayout actionView = (LinearLayout) menu.findItem(R.id.classSelectMenu).getActionView();
        final PopupMenu popupMenu = new PopupMenu(mContext, actionView);
        mTvPage = actionView.findViewById(R.id.tvPageSelector);
        final TextView tvTotal = actionView.findViewById(R.id.tvPageTotal);

        // The flag keeps the showcase from being offered again once it has been recorded.
        if (!MyApplication.getPref().getBoolean("isPagesShowcase")) {
            showPagesShowcase(actionView);
        }

        // Parsing happens here, so the page list is read from the intent again every time the menu
        // is created.
        mPagesModel = MyApplication.getGson().fromJson(getIntent().getStringExtra("response"), PagesModel.class);
        final List<PagesModel.DataBean.PagesBean> pagesDatas = mPagesModel.getData().getPages();

        // With an empty list the WebView loads nothing, and the picker gets no click handler.
        if (pagesDatas.size() != 0) {
            //Show the first page initially
            mWvSolutionView.loadDataWithBaseURL(null, loadHtmlTemplate(pagesDatas.get(0).getData()), "text/html", "UTF-8", null);

            mTvPage.setText("1");
            for (int i = 0; i < mPagesModel.getData().getCount(); i++) {
                // Each item's order is the zero-based index and its title the one-based label: "3"
                // has order 2.
                popupMenu.getMenu().add(1, 0, i, String.valueOf(i + 1));
            }

            tvTotal.setText("/" + mPagesModel.getData().getCount());

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, only a toast appears and the popup stays closed.
                    if (!MyApplication.isNetworkAvailable(mContext)) {
                        showToast(getString(R.string.check_internet));
                        return;
                    }

                    popupMenu.show();

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            mTvPage.setText(menuItem.getTitle().toString());
                            // The item's order indexes the list directly: choosing "3" loads
                            // pagesDatas.get(2) through the same template.
                            mWvSolutionView.loadDataWithBaseURL(null, loadHtmlTemplate(pagesDatas.get(menuItem.getOrder()).getData()), "text/html", "UTF-8", null);

                            return false;
                        }
                    });
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void showPagesShowcase(final View actionView) {

        final ShowcaseViewBuilder showcaseViewBuilder = ShowcaseViewBuilder
                .init(SolutionActivity.this);

        // Only the overlay setup and show are posted; the flag and the touch listener below are
        // set right away, before the overlay appears.
        showcaseViewBuilder.post(new Runnable() {
            @Override
            public void run() {
                // Dip sizes become pixels for the current density: at density 2.0, 10dp is 20px,
                // 25dp is 50px and 30dp is 60px.
                showcaseViewBuilder.setTargetView(actionView)
                        .setBackgroundOverlayColor(ContextCompat.getColor(mContext, R.color.show_case_background))
                        .setRingColor(0xFAFAFAFA)
                        .setRingWidth(
                                TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        10,
                                        getResources().getDisplayMetrics()
                                )
                        )
                        .setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.arrow), Gravity.BOTTOM)
                        .addCustomView(R.layout.showcase_pages_layout, Gravity.BOTTOM)
                        .setHideOnTouchOutside(true)
                        .setDrawableLeftMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()))
                        .setCustomViewMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
                showcaseViewBuilder.show();
            }
        });
        // The flag is written as soon as the showcase is scheduled, not after it is shown.
        MyApplication.getPref().put("isPagesShowcase", true);

        showcaseViewBuilder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The first touch-down hides the overlay and adds the swipe hint fragment on the
                // back stack; returning true consumes every touch the overlay receives.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    showcaseViewBuilder.hide();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.rvContainer, new ShowcaseSwipe());
                    // mContext is this activity, so the back-stack entry is named after its class.
                    transaction.addToBackStack(mContext.getClass().getName());
                    transaction.commit();
                }
                return true;
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps a page's HTML fragment in a full document with a viewport tag and styles; the page
     * string goes in as-is between the body tags, so it must already be HTML markup.
     */
    private String loadHtmlTemplate(String page) {

        // The body is held to at most 300px wide and 300px tall, with 10px margin and padding,
        // while images shrink to the available width but never below 300px, and height auto keeps
        // their proportions.
        String htmlTemplate = "\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "<html >\n" +
                "<head>\n" +
                "<style>\n" +
                ".body2 {\n" +
                "   float: left;\n" +
                "   margin: 10px;\n" +
                "   padding: 10px;\n" +
                "   max-width: 300px;\n" +
                "   height: 300px;\n" +
                "}\n" +
                "\n" +
                "img\n" +
                "{\n" +
                "    max-width: 100%;\n" +
                "    min-width: 300px;\n" +
                "    height: auto;\n" +
                "}\n" +
                "\n" +
                "</style>\n" +
                "</head>\n" +
                "<body class=\"body2\">" +

                page +

                "</body>\n" +
                "</html>";

        return htmlTemplate;
    }

}

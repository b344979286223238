package com.cynodor.learncbse.activity.downloads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynodor.learncbse.Dao.OfflinePages;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;

import java.sql.SQLException;
import java.util.List;

public class OfflineSolutionActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private WebView mWvSolutionView;
    private Context mContext;
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 800;
    TextView mTvPage;

    public OfflineSolutionActivity() {
        this.mContext = this;
    }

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
        final Drawable backArrow = ContextCompat.getDrawable(mContext, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("ChapterName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        mWvSolutionView = findViewById(R.id.wvSolutionView);
        // An initial scale of 1, together with overview mode and a wide viewport, starts the page
        // zoomed out to fit its full width on screen.
        mWvSolutionView.setInitialScale(1);
        mWvSolutionView.getSettings().setLoadWithOverviewMode(true);
        mWvSolutionView.getSettings().setUseWideViewPort(true);
        // Pinch zoom is on while the on-screen zoom buttons stay hidden.
        mWvSolutionView.getSettings().setBuiltInZoomControls(true);
        mWvSolutionView.getSettings().setDisplayZoomControls(false);
        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older versions keep the default
        // layout algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWvSolutionView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        mWvSolutionView.getSettings().setJavaScriptEnabled(true);
        mWvSolutionView.getSettings().setUserAgentString("Android");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        final MenuItem classSelectItem = menu.findItem(R.id.classSelectMenu);
        menu.findItem(R.id.navBar).setVisible(false);
        // Replaces the menu item with the layout_select_page view, which shows the current page
        // number and the total, for example 1 and /5.
        MenuItemCompat.setActionView(classSelectItem, R.layout.layout_select_page);

        final LinearLayout itemClassSelect = (LinearLayout) menu.findItem(R.id.classSelectMenu).getActionView();
        final PopupMenu popUpClassSelect = new PopupMenu(mContext, itemClassSelect);
        mTvPage = itemClassSelect.findViewById(R.id.tvPageSelector);
        TextView tvPageTotal = itemClassSelect.findViewById(R.id.tvPageTotal);
        try {
            // Pages come from the chapter_id extra. If the query throws or returns nothing, the
            // WebView stays blank and the picker gets no items and no click listener.
            final List<OfflinePages>pagesDatas = MyApplication.getDatabaseHelper().findByChapters(getIntent().getStringExtra("chapter_id"));
            if (pagesDatas.size() != 0) {
                mWvSolutionView.loadUrl("file://" + pagesDatas.get(0).getData());
                mTvPage.setText("1");
                for (int i = 0; i < pagesDatas.size(); i++) {
                    // Each popup item gets order i and title i + 1, so choosing "3" gives order 2
                    // and loads pagesDatas.get(2). The item id is 0 for all items, so the order is
                    // what identifies the page.
                    popUpClassSelect.getMenu().add(Menu.FIRST, 0, i, String.valueOf(i + 1));
                }
                tvPageTotal.setText("/" + pagesDatas.size());
                itemClassSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUpClassSelect.show();
                        // The listener is set again on each click, which only replaces the
                        // previous one; returning false leaves the item click unconsumed.
                        popUpClassSelect.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                mTvPage.setText(item.getTitle().toString());
                                mWvSolutionView.loadUrl("file://" + pagesDatas.get(item.getOrder()).getData());
                                return false;
                            }
                        });
                    }
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}

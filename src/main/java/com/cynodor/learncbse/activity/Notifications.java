/*
 * Builds its whole list once in onCreate. It sets up the toolbar, whose arrow acts like the back
 * button, then reads the stored notifications through the app's database helper and hands them to
 * NotificationAdapter. Nothing in this screen reloads the list, so a notification stored while it
 * is open appears only when the screen is opened again.
 */
package com.cynodor.learncbse.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cynodor.learncbse.Dao.NotificationDao;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.adapters.notification.NotificationAdapter;
import com.cynodor.learncbse.helper.CustomRecyclerViewItemDecorator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the last ten notifications received, newest first.
 */
public class Notifications extends AppCompatActivity {

    private Toolbar mToolbar;
    private Context mContext = this;
    private RecyclerView mRvNotificationList;
    private TextView mTvEmptyScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(mContext, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        mRvNotificationList = findViewById(R.id.rvSubjectList);
        mRvNotificationList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvNotificationList.addItemDecoration(new CustomRecyclerViewItemDecorator(2));
        mTvEmptyScreen = findViewById(R.id.tvEmptyScreen);

        // Starts as an empty list, so an SQLException still leaves a non-null list for the adapter
        // and for the size check below.
        List<NotificationDao> notifications = new ArrayList<>();
        try {
            // The table may not exist yet when no notification was ever stored.
            MyApplication.getDatabaseHelper().createNotificationTable();
            notifications = MyApplication.getDatabaseHelper().getLastTenNotificationDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mRvNotificationList.setAdapter(new NotificationAdapter(mContext, notifications));
        mTvEmptyScreen.setText(getString(R.string.no_notifications));
        // Visibility follows the loaded size. Zero rows, including after a database error, shows
        // the no_notifications text; any row hides it.
        mTvEmptyScreen.setVisibility(notifications.size() > 0 ? View.GONE : View.VISIBLE);
    }
}

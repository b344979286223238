/*
 * Settings screen with a notification switch backed by a preference and an account deactivation
 * button. Deactivation goes through a confirmation dialog and then a server call carrying the
 * stored token. Only a response body whose status is "success" wipes the preferences and the
 * database and restarts the app at the splash screen.
 */
package com.cynodor.learncbse.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.models.SetClassModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Settings extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Toolbar mToolbar;
    /**
     * The activity itself, used as the context for the dialog, the drawable and the toast,
     * including inside the network callbacks.
     */
    private Context mContext = this;
    private Button mBSettingsDeactivate;
    private SwitchCompat mSNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initToolbar();
        initViews();
    }

    private void initViews() {
        mBSettingsDeactivate = findViewById(R.id.bSettingsDeactivate);
        mSNotification = findViewById(R.id.sNotification);

        mBSettingsDeactivate.setOnClickListener(this);
        // The switch state is restored before the listener is attached, so restoring it does not
        // write the preference back.
        mSNotification.setChecked(MyApplication.getPref().getBoolean("Notification"));
        mSNotification.setOnCheckedChangeListener(this);
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(mContext, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bSettingsDeactivate:
                // The button does nothing unless the "IsLoggedIN" preference is true.
                if (MyApplication.getPref().getBoolean("IsLoggedIN")) {
                    showConfirmationDilog();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.sNotification:

                // Each toggle is stored at once under "Notification", the same key initViews
                // reads.
                MyApplication.getPref().put("Notification", isChecked);
                break;
        }
    }

    private void showConfirmationDilog() {

        final Dialog mDialog = new Dialog(mContext);
        // The title bar is removed before the content is set, because window features must be
        // requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_confirmation_delete);

        Button bSettingsCancel = mDialog.findViewById(R.id.bSettingsCancel);
        Button bSettingsConfirm = mDialog.findViewById(R.id.bSettingsConfirm);

        // Cancel only closes the dialog; no server call is made.
        bSettingsCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        bSettingsConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app's data is cleared only once the server confirms the deactivation.
                String token = MyApplication.getPref().getString("Token");

                // The token saved under "Token" is passed as "Bearer " followed by its value.
                Call<SetClassModel> deactivateCall = MyApplication.getApiService().deleteAccount("Bearer " + token);
                // enqueue does not block; exactly one of the two callbacks below runs when the
                // call ends.
                deactivateCall.enqueue(new Callback<SetClassModel>() {
                    @Override
                    public void onResponse(Call<SetClassModel> call, Response<SetClassModel> response) {
                        SetClassModel deactivateResponse = response.body();

                        if (mDialog != null) {
                            mDialog.dismiss();
                        }

                        // The dialog closes on any response, but an empty body or a status other
                        // than "success" (in any letter case) leaves all local data untouched.
                        if (deactivateResponse != null && deactivateResponse.getStatus().equalsIgnoreCase("success")) {
                            clearAppData();
                        }
                    }

                    @Override
                    public void onFailure(Call<SetClassModel> call, Throwable t) {
                        t.printStackTrace();

                        // On a network failure the dialog is closed and the account stays as it was.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        Toast.makeText(mContext, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        mDialog.show();
    }

    private void clearAppData() {
        // Preferences and the local database are both wiped before the restart, so the splash
        // screen starts with no stored session.
        MyApplication.getPref().clear();
        MyApplication.getDatabaseHelper().deleteDb();
        Intent intent = new Intent(this, SplashScreen.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so the
        // splash screen starts a fresh task and Back cannot return to the cleared screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}

/*
 * Runs the app's launch screen. An opened notification's title and body are saved, storage read
 * permission is requested, and after a 2500 ms delay the screen either shows the class picker or
 * fetches the class list and moves on to HomeActivity. The first path is used while no class has
 * been saved. The second waits a further 1500 ms and fetches with an empty class name. Each picker
 * button and the automatic path both go through openSubjects, which stores a chosen class only
 * after a "success" response and passes the whole response on as JSON. mHandler holds both timed
 * steps, so clearing it in onDestroy stops either from running later.
 */
package com.cynodor.learncbse.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.localytics.android.Localytics;
import com.cynodor.learncbse.Dao.NotificationDao;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.models.ClassesModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "SplashScreen";
    private RelativeLayout mRlSplashLayout;
    /**
     * Field initialisers run inside the constructor, so this already refers to the activity; it is
     * used as the context for toasts and the progress dialog.
     */
    private Context mContext = this;
    /**
     * Set only by the 2500 ms runnable, just before openNextScreen is called, so it is true on the
     * only shown call.
     */
    private boolean isAnimDelayDone;
    private Button mBClassSix, mBClassSeven, mBClassEight, mBClassNine, mBClassTen, mBClassEleven, mBClassTwelve;
    /**
     * Shown while the class list request is in flight and dismissed in both network callbacks.
     */
    ProgressDialog mProgressDialog;
    // Runs the splash delays; what is still pending is dropped when the screen is destroyed.
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initViews();
        // Any extras bundle at all is treated as a status-bar notification; a missing "title" or
        // "body" key gives null from getString.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // notification is opened from status bar
            saveNotificationToDb(b.getString("title"), b.getString("body"));
        }

        CheckSotragePermission();
        // Permission prompt and timer start together, so the 2500 ms splash runs on while the
        // dialog is up.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnimDelayDone = true;
                openNextScreen();
            }
        }, 2500);
    }


    @Override
    protected void onDestroy() {
        // The null token clears everything queued on this handler, both the 2500 ms splash step
        // and any pending 1500 ms auto-open.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity does not pass through onCreate, so it is
        // handed to Localytics here.
        Localytics.onNewIntent(this, intent);
    }

    private void openNextScreen() {
        // Tagged once per call, and the only shown call comes from the splash timer.
        Localytics.tagEvent(getResources().getString(R.string.open_app));
        // While "isClassSaved" is not true the picker slides in and waits for a tap. Otherwise the
        // class list is fetched after another 1500 ms, about 4000 ms after launch.
        if (isAnimDelayDone && !MyApplication.getPref().getBoolean("isClassSaved")) {
            Animation an = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
            mRlSplashLayout.startAnimation(an);
            mRlSplashLayout.setVisibility(View.VISIBLE);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openSubjects("");
                }
            }, 1500);
        }
    }

    private void initViews() {
        mRlSplashLayout = findViewById(R.id.rlSplashLayout);
        mBClassSix = findViewById(R.id.bClassSix);
        mBClassSeven = findViewById(R.id.bClassSeven);
        mBClassEight = findViewById(R.id.bClassEight);
        mBClassNine = findViewById(R.id.bClassNinth);
        mBClassTen = findViewById(R.id.bClassTen);
        mBClassEleven = findViewById(R.id.bClassEleven);
        mBClassTwelve = findViewById(R.id.bClassTwelve);

        // Because setCancelable(false) makes back do nothing on the dialog, this override both
        // closes it and finishes the activity, so back exits the app during loading.
        mProgressDialog = new ProgressDialog(mContext) {
            public void onBackPressed() {
                mProgressDialog.dismiss();
                finish();
            }
        };
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Must run after every button has been looked up, or setOnClickListener would hit a null
        // field.
        setListeners();
    }

    private void setListeners() {
        mBClassSix.setOnClickListener(this);
        mBClassSeven.setOnClickListener(this);
        mBClassEight.setOnClickListener(this);
        mBClassNine.setOnClickListener(this);
        mBClassTen.setOnClickListener(this);
        mBClassEleven.setOnClickListener(this);
        mBClassTwelve.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button passes its class label string, which becomes the "SavedClass" value on
        // success; any other view id does nothing.
        switch (v.getId()) {
            case R.id.bClassSix: {
                openSubjects(getString(R.string.cta_6th));
                break;
            }
            case R.id.bClassSeven: {
                openSubjects(getString(R.string.cta_7th));
                break;
            }
            case R.id.bClassEight: {
                openSubjects(getString(R.string.cta_8th));
                break;
            }
            case R.id.bClassNinth: {
                openSubjects(getString(R.string.cta_9th));
                break;
            }
            case R.id.bClassTen: {
                openSubjects(getString(R.string.cta_10th));
                break;
            }
            case R.id.bClassEleven: {
                openSubjects(getString(R.string.cta_11th));
                break;
            }
            case R.id.bClassTwelve: {
                openSubjects(getString(R.string.cta_12th));
                break;
            }
        }
    }


    /**
     * An empty className marks the automatic path for a returning user. Offline, that path still
     * opens HomeActivity, but without "classes_info". A class picked offline only shows a toast,
     * and the picker stays up. Online, the class is stored and the screen closes only on a
     * "success" status. Any other outcome dismisses the dialog and shows the picker here.
     */
    private void openSubjects(final String className) {
        if (!MyApplication.isNetworkAvailable(mContext)) {
            if (className.equalsIgnoreCase("")) {
                startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                finish();
            } else {
                Toast.makeText(mContext, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A new Call is built for each attempt, so a retry from the picker issues a fresh request.
        Log.d(TAG, "getClassesApi: ");
        Call<ClassesModel> c = MyApplication.getApiService().getAllClasses();
        // An exception from showing the dialog is only logged, and the request still goes ahead.
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Retrofit on Android delivers these callbacks on the main thread, so views and toasts can
        // be touched directly.
        c.enqueue(new Callback<ClassesModel>() {
            @Override
            public void onResponse(Call<ClassesModel> call, Response<ClassesModel> response) {
                // Any exception in here, including one from a null status, is logged and the
                // picker may not be shown.
                try {
                    mProgressDialog.dismiss();
                    ClassesModel model = response.body();
                    if (model != null) {
                        if (model.getStatus().equalsIgnoreCase("success")) {
                            // The automatic path passes "", so an already saved class is never
                            // overwritten by it.
                            if (!className.equalsIgnoreCase("")) {
                                MyApplication.getPref().put("SavedClass", className);
                                MyApplication.getPref().put("isClassSaved", true);
                            }
                            Intent i = new Intent(SplashScreen.this, HomeActivity.class);
                            // The full response is serialised to JSON, so HomeActivity does not
                            // have to fetch the classes again.
                            i.putExtra("classes_info", MyApplication.getGson().toJson(model));
                            startActivity(i);
                            finish();
                        }
                    }
                    // Without the classes the picker is shown, so the user can try again.
                    if (!isFinishing()) {
                        mRlSplashLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ClassesModel> call, Throwable t) {
                try {
                    t.printStackTrace();
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    // Showing the picker after a failure lets the user tap a class to retry.
                    mRlSplashLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks only when the permission is not yet granted; the splash flow does not wait for the
     * answer.
     */
    private void CheckSotragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, given when the prompt is interrupted, counts as a denial
        // just like an explicit refusal.
        if (requestCode == STORAGE_PERMISSION_CODE
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any int works here as long as the request and the result check use the same value.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;

    /**
     * Builds one row stamped with the current epoch milliseconds as a string. The table is created
     * before the write, and any database error is only logged, so the splash carries on.
     */
    private void saveNotificationToDb(String title, String body) {
        NotificationDao obj = new NotificationDao();
        obj.setTitle(title);
        obj.setBody(body);
        obj.setCreatedOn(String.valueOf(System.currentTimeMillis()));
        try {
            MyApplication.getDatabaseHelper().createNotificationTable();
            MyApplication.getDatabaseHelper().getNotificationDao().createOrUpdate(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Starts crash reporting, Facebook app events and Localytics when the app launches, and keeps a
 * static reference to itself. The static helpers use that reference as the app Context for
 * preferences and the database helper, so they work only after onCreate has run. The other helpers
 * check connectivity, build Gson and API clients, and manage Firebase topic subscriptions.
 */
package com.cynodor.learncbse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.localytics.android.Localytics;
import com.cynodor.learncbse.helper.DatabaseHelper;
import com.cynodor.learncbse.helper.Pref;
import com.cynodor.learncbse.rest.ApiClient;
import com.cynodor.learncbse.rest.ApiInterface;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends MultiDexApplication {

    public static Pref mPref;
    static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any static helper that calls getAppContext, which returns null until
        // this assignment.
        myApplication = this;
        Fabric.with(this, new Crashlytics());
        AppEventsLogger.activateApp(this);
        Localytics.autoIntegrate(this);
    }

    public static MyApplication getInstance() {
        return myApplication;
    }

    /**
     * Checks the mobile network first and then Wi-Fi, returning true as soon as one reports
     * CONNECTED. Any other network type gives false, and so does an exception, such as the one a
     * null context causes.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo != null
                    && mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                NetworkInfo wifiNetInfo = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetInfo != null
                        && wifiNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Builds a new default Gson on every call; nothing is cached.
     */
    public static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        return builder.create();
    }

    public static Context getAppContext() {
        return MyApplication.myApplication;
    }

    /**
     * Created from the app Context on the first call and reused afterwards.
     */
    public static Pref getPref() {
        if (mPref == null) {
            mPref = new Pref(getAppContext());
        }

        return mPref;
    }

    /**
     * Builds a new ApiInterface implementation from ApiClient.getClient() on every call.
     */
    public static ApiInterface getApiService() {
        return ApiClient.getClient().create(ApiInterface.class);
    }


    /**
     * Returns a new DatabaseHelper on every call, so each caller holds its own instance.
     */
    public static DatabaseHelper getDatabaseHelper() {
        return new DatabaseHelper(getAppContext());
    }

    /**
     * Prefixes the topic with a, so topic 10 becomes a10, and ignores null or empty topics.
     * subscribeToFirebaseTopic adds the same prefix, so the two calls pair up for the same
     * argument.
     */
    public static void unsubscribeToFirebaseTopic(String topic) {
        if (topic != null && !topic.isEmpty()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("a" + topic);
        }
    }

    public static void subscribeToFirebaseTopic(String topic) {
        if (topic != null && !topic.isEmpty()) {
            FirebaseMessaging.getInstance().subscribeToTopic("a" + topic);
        }
    }

}

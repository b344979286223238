// Stand-in for the Facebook SDK's app events (analytics), which is not served here. It logs nothing.
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        FacebookSdk.setApplicationContext(application);
    }
}

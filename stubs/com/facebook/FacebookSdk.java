// Stand-in for the Facebook SDK (sign-in and app events), which is not served here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static Context sApplicationContext;

    /**
     * The application handed to AppEventsLogger.activateApp.
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }
}

// Stand-in for Localytics (analytics), which is not served here. Tagged events are kept in memory,
// as "name" or "name {attributes}", and sent nowhere.
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Localytics {

    public static final List<String> TAGGED_EVENTS = new ArrayList<>();

    public static void autoIntegrate(Application application) {
    }

    public static void tagEvent(String event) {
        TAGGED_EVENTS.add(event);
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
        TAGGED_EVENTS.add(event + " " + attributes);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }
}

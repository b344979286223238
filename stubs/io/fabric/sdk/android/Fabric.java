// Stand-in for Fabric (crash reporting host), which is not served here. It reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}

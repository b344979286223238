// Stand-in for Fabric (crash reporting host), which is not served here. It keeps the kits it is
// handed and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static List<Kit> sKits;

    public static void with(Context context, Kit... kits) {
        sKits = Arrays.asList(kits);
    }
}

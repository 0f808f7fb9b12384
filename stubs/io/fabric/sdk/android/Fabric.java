/*
 * Stand-in for Fabric, the kit loader of the crash reporting service that is not rebuilt: it only
 * holds the kits that it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Object[] kits;

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}

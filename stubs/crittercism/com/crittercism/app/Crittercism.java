package com.crittercism.app;

import android.content.Context;

/**
 * Stand-in for a crash-reporting service's SDK, which is not served by any package registry.
 * It does nothing: the app reports no crashes anywhere.
 */
public class Crittercism {

    public static void initialize(Context context, String appId) {
    }
}

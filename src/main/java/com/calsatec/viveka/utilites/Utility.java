/*
 * Static helpers: a connectivity check that callers run before network work, and a one-button
 * message dialog.
 */
package com.calsatec.viveka.utilites;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which the check below
        // treats as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The context must be an Activity, because a dialog shown from an application context has no
     * window to attach to.
     */
    public static void showAlert(Context context, String message) {
        // With a null listener, OK only dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("OK", null).show();
    }
}

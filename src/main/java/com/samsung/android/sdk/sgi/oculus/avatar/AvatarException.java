package com.samsung.android.sdk.sgi.oculus.avatar;

import android.util.Log;

/**
 * Logs the exception under tag "Sgi", then exits the process with status 0, so handle never
 * returns normally.
 */
final class AvatarException {
    /**
     * Call System.exit()
     * @param e the exception
     * @param message the message
     */
    public static void handle(Exception e, String message) {
        if (message == null || message.isEmpty()) {
            message = "Unhandled exception in module Avatar";
        }

        e.printStackTrace();
        Log.e("Sgi", message + " :" + e.toString());
        System.exit(0);
    }
}

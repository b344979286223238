package com.cynodor.learncbse.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class MessageHelper {

    /**
     * Shows an alert with one OK button that runs the given listener. It cannot be dismissed
     * otherwise, so the listener always runs.
     */
    public void showAlert(String title, String message, Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}

/*
 * Builds two OK/CANCEL alert dialogs over an activity. One passes the activity to
 * AppUtils.openMoreApps, and the other passes a given package name to AppUtils.openStorePage. Both
 * pick a Holo light dialog theme on API 11 and later and a light no-title theme below that, wrap
 * the activity in it, and build the dialog from that wrapper. Any exception while building or
 * showing is caught and printed, so a failed call simply shows nothing.
 */
package com.pellaza.photo.editor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class AppDialogs {

    @SuppressWarnings("deprecation")
    public void showMoreAppsDialog(Activity activity) {
        try {
            ContextThemeWrapper themeWrapper;
            // HONEYCOMB is API level 11; the Holo themes are not available below it, which is why
            // the else branch falls back to a pre-Holo light theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                themeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                themeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            // create() builds the dialog without showing it, so the title, message and buttons are
            // set on the instance before show().
            AlertDialog alertDialog = new AlertDialog.Builder(themeWrapper).create();
            alertDialog.setTitle("More Apps");
            alertDialog.setMessage("Check out our more apps in play store?");

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The listener captures the activity, so the dialog holds a reference to it
                    // while it is open.
                    AppUtils.openMoreApps(activity);
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // show() needs the activity's window to be usable; if it throws, the catch below
            // swallows the error and no dialog appears.
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ShowRateDialog
    @SuppressWarnings("deprecation")
    public void showRateDialog(Activity activity, String packageName) {
        // Same steps as showMoreAppsDialog; only the texts and the OK action differ, handing
        // packageName to AppUtils.openStorePage.
        try {
            ContextThemeWrapper themeWrapper;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                themeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                themeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            AlertDialog alertDialog = new AlertDialog.Builder(themeWrapper).create();
            alertDialog.setTitle("RATE");
            alertDialog.setMessage("Would you like to give rate this app?");

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.openStorePage(activity, packageName);
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}// EOC

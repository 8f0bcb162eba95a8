/*
 * Shows two themed alert dialogs over an activity. The first is a plain message whose OK button
 * only closes it. The second is a confirmation whose Yes opens the app's own store page and whose
 * No can finish the activity. Both choose the Holo light dialog theme from API 11 and a light
 * no-title theme below that, and both skip the title when it is null or only whitespace. Errors
 * while building or showing are printed and swallowed.
 */
package com.pellaza.photo.editor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class MessageDialogs {

    @SuppressWarnings("deprecation")
    public void showMessageDialog(Activity activity, String title, String msg) {

        try {
            ContextThemeWrapper themeWrapper;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                themeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                themeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            AlertDialog alertDialog = new AlertDialog.Builder(themeWrapper).create();

            // A title such as "  " trims to length 0, so the dialog is shown with no title set.
            if (title != null && title.trim().length() > 0) {
                alertDialog.setTitle(title);
            }

            alertDialog.setMessage(msg);

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                // The empty listener still adds an OK button; AlertDialog closes itself after a
                // button's listener returns.
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public void showConfirmDialog(final Activity activity, String title, String msg, final Boolean finishOnNo) {

        try {
            ContextThemeWrapper themeWrapper;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                themeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                themeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            AlertDialog alertDialog = new AlertDialog.Builder(themeWrapper).create();
            if (title != null && title.trim().length() > 0) {
                alertDialog.setTitle(title);
            }
            alertDialog.setMessage(msg);

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the calling activity's own package name rather than a parameter, so Yes
                    // always targets this app.
                    AppUtils.openStorePage(activity, activity.getPackageName());
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // finishOnNo is a boxed Boolean, so a null value throws on unboxing. The
                        // catch then keeps the activity open, the same as passing false.
                        if (finishOnNo) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}// EOC

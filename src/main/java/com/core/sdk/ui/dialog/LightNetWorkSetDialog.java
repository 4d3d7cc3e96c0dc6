/*
 * Builds a light-themed alert with the caller's title and message and two buttons. The positive
 * button closes the dialog and opens the system wireless settings screen; the negative button only
 * closes it.
 */
package com.core.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Tells that the network is not available and offers to open the system's network settings.
 */
public class LightNetWorkSetDialog extends LightAlertDialog {

    public static LightNetWorkSetDialog create(final Context context, String title, String message) {
        LightNetWorkSetDialog dialog = new LightNetWorkSetDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, "设置网络", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed first so it is not left behind the settings screen when the
                // user comes back.
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // Starting an activity from a Context that is not an Activity, such as an
                // application context, needs FLAG_ACTIVITY_NEW_TASK or the platform throws; an
                // Activity context starts it in its own task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        dialog.setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    protected LightNetWorkSetDialog(Context context) {
        super(context);
    }
}

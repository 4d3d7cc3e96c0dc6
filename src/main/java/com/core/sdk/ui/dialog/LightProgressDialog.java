/*
 * The create factory sets up a spinner-style ProgressDialog in the holo light theme with no
 * numeric progress. Only touches outside are turned off, so the back key can still cancel it.
 */
package com.core.sdk.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Indeterminate progress dialog in the light theme, with a message; a tap outside does not close
 * it.
 */
public class LightProgressDialog extends ProgressDialog {

    public static LightProgressDialog create(Context context, String message) {
        LightProgressDialog dialog = new LightProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    protected LightProgressDialog(Context context) {
        super(context, THEME_HOLO_LIGHT);
    }
}

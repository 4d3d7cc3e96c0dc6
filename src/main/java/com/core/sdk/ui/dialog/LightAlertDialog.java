/*
 * Both the dialog and its builder pass THEME_HOLO_LIGHT to the platform constructors. Because the
 * constructors are protected, outside callers make instances through the static create factories,
 * and subclasses can still extend them.
 */
package com.core.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Alert dialog in the light theme.
 */
public class LightAlertDialog extends AlertDialog {

    public static LightAlertDialog create(Context context) {
        return new LightAlertDialog(context);
    }

    protected LightAlertDialog(Context context) {
        super(context, THEME_HOLO_LIGHT);
    }

    /**
     * Builder of alert dialogs in the light theme.
     */
    public static class Builder extends AlertDialog.Builder {

        public static Builder create(Context context) {
            return new Builder(context);
        }

        protected Builder(Context context) {
            super(context, THEME_HOLO_LIGHT);
        }
    }
}

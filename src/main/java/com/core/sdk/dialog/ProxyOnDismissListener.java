/*
 * Passes a dialog's dismissal to an optional callback, together with a context and a bundle that
 * are fixed when the listener is made; the dialog itself is not passed on.
 */
package com.core.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dismiss listener that hands the dismissal, with a context and a bundle, to a DialogCloseCallBack
 * (none is fine).
 */
public class ProxyOnDismissListener implements DialogInterface.OnDismissListener {

    public interface DialogCloseCallBack {

        void onDismiss(Context context, Bundle data);
    }

    private final Context context;
    private final DialogCloseCallBack callBack;
    private final Bundle data;

    public ProxyOnDismissListener(Context context, DialogCloseCallBack callBack, Bundle data) {
        this.context = context;
        this.callBack = callBack;
        this.data = data;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The same context and bundle go out on every dismissal of the dialog this listener is set
        // on.
        if (callBack != null) {
            callBack.onDismiss(context, data);
        }
    }
}

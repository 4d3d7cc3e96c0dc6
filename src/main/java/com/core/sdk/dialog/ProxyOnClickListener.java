/*
 * Turns a dialog button click into a call on a two-method callback. Each listener is built for one
 * button with a fixed type, and the which value of the clicked button is not read.
 */
package com.core.sdk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Button listener that hands the click to a DialogCallBack: type 1 is OK, any other type is
 * cancel. The bundle goes back to the callback.
 */
public class ProxyOnClickListener implements DialogInterface.OnClickListener {

    public interface DialogCallBack {

        void onOK(Bundle bundle);

        void onCancel(Bundle bundle);
    }

    private final DialogCallBack callBack;
    private final int type;
    private final Bundle bundle;

    public ProxyOnClickListener(DialogCallBack callBack, int type, Bundle bundle) {
        this.callBack = callBack;
        this.type = type;
        this.bundle = bundle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null callback the click does nothing here.
        if (callBack == null) {
            return;
        }
        // Any type other than 1, for example 0 or 2, goes to onCancel.
        if (type == 1) {
            callBack.onOK(bundle);
        } else {
            callBack.onCancel(bundle);
        }
    }
}

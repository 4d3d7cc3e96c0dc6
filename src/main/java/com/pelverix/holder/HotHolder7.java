/*
 * Holder with no views or data, in which attachView, init and release all do nothing.
 */
package com.pelverix.holder;

import android.view.View;

public class HotHolder7 extends HotHolderBase {

    @Override
    public void attachView(View view) {

    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}

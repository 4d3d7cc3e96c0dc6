// Stand-in for the card.io scanner screen: a camera is a device, so it closes at once with no scan (RESULT_CANCELED).
package io.card.payment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

public class CardIOActivity extends Activity {

    /** Card image handed on to the data entry screen. */
    static Bitmap a;
    static final String c = "CardIOActivity";
    /** Request code of the data entry screen. */
    static final int f = 10;

    /** The camera overlay; never made here. */
    Overlay g;
    /** Scan result waiting to be handed on. */
    Parcelable j;

    abstract static class Overlay {
        abstract void c();

        abstract Bitmap b();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

// Stand-in for the card.io manual card entry screen: no card can be taken here, so it closes at once (RESULT_CANCELED).
package io.card.payment;

import android.app.Activity;
import android.os.Bundle;

public class DataEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

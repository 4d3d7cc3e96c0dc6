/*
 * Runnable that changes the given CardIOActivity's window flags and starts DataEntryActivity for a
 * result with request code f. The activity's own intent extras are copied last, so they override
 * any same-named extras set here.
 */
package io.card.payment;

import android.content.Intent;

final class c_2 implements Runnable {
    private CardIOActivity a;

    c_2(CardIOActivity cardIOActivity) {
        a = cardIOActivity;
    }

    @Override
    public final void run() {
        String str = CardIOActivity.c;
        a.getWindow().clearFlags(1024);
        a.getWindow().addFlags(512);

        Intent intent = new Intent(a, DataEntryActivity.class);
        if (a.g != null) {
            a.g.c();
            if (CardIOActivity.a != null && !CardIOActivity.a.isRecycled()) {
                CardIOActivity.a.recycle();
            }
            CardIOActivity.a = a.g.b();
        }

        // The held scan result j is handed over once and then cleared; without one, the new screen
        // is marked as manual entry.
        if (a.j != null) {
            intent.putExtra("io.card.payment.scanResult", a.j);
            a.j = null;
        } else {
            intent.putExtra("io.card.payment.manualEntryScanResult", true);
        }

        intent.putExtras(a.getIntent());
        intent.addFlags(1082195968);
        a.startActivityForResult(intent, CardIOActivity.f);
    }
}

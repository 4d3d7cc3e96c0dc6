/*
 * Callbacks from BuyView: buy, open-VIP and batch-buy receive the chapter shown, and auto-buy
 * receives the new check state.
 */
package com.pelverix.core.signlebuy;

import android.view.View;

import com.pelverix.model.OnLineChapterInfo;

public interface BuyClickListener {

    void onBuyChapter(View btn, OnLineChapterInfo chapterInfo);

    void onOpenVip(OnLineChapterInfo chapterInfo);

    void onAutoBuyChanged(boolean checked);

    void onBatchBuy( OnLineChapterInfo chapterInfo);

    void onInviteFriend();
}

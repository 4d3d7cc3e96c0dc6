/*
 * Background task whose doWork result is the list of VIP cards returned by the injected BookApi.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.CardInfo;

import java.util.List;

import api2.BookApi;

public class CardListTask extends BaseAsyncTask {

    @Inject
    BookApi cardService;

    @Override
    protected Object doWork() throws Exception {
        return loadCards();
    }

    public CardListTask(Context context) {
        super(context);
    }

    /**
     * Any exception from getVipCards is not caught here and passes straight out of doWork.
     */
    protected List<CardInfo> loadCards() throws Exception {
        return cardService.getVipCards();
    }

}

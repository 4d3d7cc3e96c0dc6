/*
 * Builds the purchase options for buying chapters of one book in a batch. When a start chapter is
 * given, the options are computed locally from the chapter list that
 * `ChapterDownloadTask2.markRunning` returns. When the start chapter is "-1", they come from the
 * server, or from the first paid chapter if the book is discounted. Each option is made by
 * `createConfig` with an id that gives the chapter count, a chapter name and a coin total.
 */
package com.pelverix.task.online;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineBatchChapterConfig;
import com.pelverix.model.OnLineChapterInfo;

import java.util.ArrayList;
import java.util.List;

import api2.BookApi;

/**
 * Each option's id is the number of chapters it covers, with 0 meaning the start chapter alone.
 * The coin value is the total for those chapters.
 */
public class OnLineBatchChapterConfigTask extends BaseAsyncTask {

    /**
     * 书对象
     */
    Book book;

    /**
     * 开始章节id
     */
    private String startChapterId;

    @Inject
    BookApi api;


    public OnLineBatchChapterConfigTask(Context context, Book book, String startChapterId) {
        super(context);
        this.book = book;
        this.startChapterId = startChapterId;
    }

    @Override
    protected Object doWork() throws Exception {
        return this.loadConfigs();

    }

    protected List<OnLineBatchChapterConfig> loadConfigs() throws Exception {
        List<OnLineBatchChapterConfig> configList = new ArrayList<OnLineBatchChapterConfig>();
        String bookId = this.book.getBookID();
        boolean loadLocal = false;
        if (!"-1".equals(this.startChapterId)) {
            loadLocal=true;
        }

        // Walks the local chapter list until it reaches the start chapter, then counts chapters
        // from it. The start chapter itself is counted as the first chapter.
        if (loadLocal) {
            List<OnLineChapterInfo> chapterInfoList = ChapterDownloadTask2.markRunning(bookId);
            int coinSum = 0;
            int chCount = 0;
            boolean insertBegin = false;
            for (OnLineChapterInfo chapterInfo : chapterInfoList) {
                if (!insertBegin && chapterInfo.getId().equals(startChapterId)) {
                    insertBegin = true;
                    // A discounted book gets a single option priced at the book's discount amount,
                    // and the method returns at once.
                    if (book.hasDiscount()) {
                        configList.add(this.createConfig(0, chapterInfo.getName(), book
                                .getDiscountGoldNum()));
                        return configList;
                    } else {
                        configList.add(this.createConfig(0, chapterInfo.getName(), chapterInfo.getCoin()));
                    }
                }
                if (!insertBegin) {
                    continue;
                }
                chCount++;
                coinSum += chapterInfo.getCoin();
                // Adds tiers at 10, 40 and 100 chapters, each with the running coin sum. For
                // example, at 2 coins per chapter the result is (0, start, 2), (10, tenth, 20),
                // (40, fortieth, 80) and (100, hundredth, 200). Fewer remaining chapters produce
                // fewer tiers.
                if (chCount == 10 || chCount == 40 || chCount == 100) {
                    configList.add(this.createConfig(chCount, chapterInfo.getName(), coinSum));
                }
                if(chCount>=100){break;}
            }
        } else {
            // With no start chapter, a discounted book gets one option, named after the first
            // chapter that costs coins and priced at the discount amount. If no chapter has a
            // cost, the list stays empty.
            if (this.book.hasDiscount()) {
                List<OnLineChapterInfo> chapterInfoList = ChapterDownloadTask2.markRunning(bookId);
                for (OnLineChapterInfo chapterInfo : chapterInfoList) {
                    if (chapterInfo.getCoin() > 0) {
                        configList.add(this.createConfig(0, chapterInfo.getName(), book
                                .getDiscountGoldNum()));
                        break;
                    }
                }
            } else {
                configList = api.getBatchChapterConfig(bookId);
            }
        }
        return configList;
    }

    private OnLineBatchChapterConfig createConfig(int id, String name, int coin) {
        OnLineBatchChapterConfig config = new OnLineBatchChapterConfig();
        config.setID(id);
        config.setCoin(coin);
        config.setName(name);
        return config;
    }

    @Override
    protected int getRetryCount() {
        return 2;
    }

}

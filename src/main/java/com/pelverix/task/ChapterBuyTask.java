/*
 * Buys a batch of chapters of one book with the authenticated account and saves any chapter text
 * in the response to its online file path. It then sends a purchase statistics event and queues
 * the purchased ids with ChapterDownloadTask2. The task result is the cacheKey from the response's
 * extend info. When a chapter id was set beforehand through unmarkRunning, it also finds that
 * chapter's index in the list from ChapterDownloadTask2.markRunning and exposes it through
 * getChapterPosition. So unmarkRunning must be called before the task runs.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.OnLineChapterContent;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.Result;
import com.pelverix.model.StatisticsEvent;
import com.pelverix.task.online.ChapterDownloadTask2;
import com.pelverix.util.PathUtil;
import com.pelverix.util.StatisticsAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api2.BookApi;

public class ChapterBuyTask extends AccountAuthenticatedTask {

    @Inject
    BookApi bookApi;

    public ChapterBuyTask(Context context, String bookId, List<OnLineChapterInfo> chapters, int payGoldNum) {
		super(context);
        this.bookId = bookId;
		this.chapters = chapters;
        this.payGoldNum = payGoldNum;
    }

	/**
	 * Set only by unmarkRunning. While it is empty, buyChapters skips the position lookup.
	 */
	private String chapterId;

    List<OnLineChapterInfo> chapters;
    String bookId = null;
    int payGoldNum = 0;

    @Override
    public Object runWithAccount(Account account) throws Exception {
		return buyChapters(account);
	}

    public String buyChapters(Account account) throws Exception {
		String cacheKey = null;
		// With null or empty chapters no request is sent and null is returned.
		if (chapters != null && chapters.size() != 0) {
            List<String> chapterIds = new ArrayList<String>();
			for (OnLineChapterInfo oChapter : chapters) {
				chapterIds.add(oChapter.getId());
			}
			Result<OnLineChapterContent> result = bookApi.purchaseBatchChapters(account.name,getToken(), bookId, chapterIds, payGoldNum);
			OnLineChapterContent onlineChapterContent = result.getReturnJSON();
			// Only non-empty content is written and reported. A save failure is printed and does
			// not stop the statistics or the queuing.
			if (onlineChapterContent != null && StringUtil.isNotEmpty(onlineChapterContent.getContent())) {
				try {
					String filePath = PathUtil.getOnlineFilePath(bookId, onlineChapterContent.getID());
					IOUtil.saveFileForText(filePath, onlineChapterContent.getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
                Map<String, Object> bfdParamMap = StatisticsEvent.getBfdDefaultParamMap();
                bfdParamMap.put("uid", StringUtil.toLowerCase(account.name));
                bfdParamMap.put("pay_gold_num", (payGoldNum + ""));
                bfdParamMap.put("book_id", bookId);
                bfdParamMap.put("buy_count", (chapters.size() + ""));
                StatisticsAgent.onEventWithLabel(SupperApplication.getInstance(), "章节购买", "BFD_CHAPTER_BUY_INFO", bfdParamMap);
			}
			// Runs whether or not content came back, so every requested id is queued.
			ChapterDownloadTask2.addPendingChapterIds(chapterIds, bookId);
			Map<String, String> map = result.getExtendInfo();
			// A null or empty extend map gives "", while a map without "cacheKey" gives null.
			cacheKey = map != null && map.size() > 0 ? map.get("cacheKey") : "";
			if (StringUtil.isNotEmpty(chapterId)) {
                List<OnLineChapterInfo> onLineChapterInfoList =  ChapterDownloadTask2.markRunning(bookId);
                if (onLineChapterInfoList != null && onLineChapterInfoList.size() > 0) {
                    for (int i = 0; i < onLineChapterInfoList.size(); i++) {
                        OnLineChapterInfo onLineChapterInfo = onLineChapterInfoList.get(i);
                        // The match ignores case. For example, if the id matches the third entry,
                        // chapterPosition becomes 2. If nothing matches, it keeps its earlier
                        // value, which is 0 by default.
                        if(chapterId.equalsIgnoreCase(onLineChapterInfo.getId())){
                            chapterPosition=i;
                            return cacheKey;
                        }
                    }
                }
			}
		}
		return cacheKey;
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel() {
		return CHECK_LOGIN_LEVEL.NORMAL;
	}

	public List<OnLineChapterInfo> getChapters() {
		return chapters;
	}

    public int getPayGoldNum()
    {
        return payGoldNum;
    }

    public String getBookId()
    {
        return bookId;
    }

	public void unmarkRunning(String chapterId){
		this.chapterId=chapterId;
	}

	private int chapterPosition=0;

	public int getChapterPosition() {
		return chapterPosition;
	}

    public void setPayGoldNum(int payGoldNum){
        this.payGoldNum=payGoldNum;
    }
}

/*
 * Obtains chapter content for a book under an authenticated account: it resolves a start chapter
 * in the list returned by ChapterDownloadTask2.markRunning, then either fetches that chapter as
 * time-limited free content or buys a batch through the injected book API, in discount or normal
 * mode. After that it deducts the spent coins from the locally stored user and makes up to two
 * attempts to prefetch one further chapter. It then registers the bought chapter IDs as pending,
 * writes non-empty chapter texts to disk, updates the stored book and records the purchase.
 * chapterIndex and userName are filled in by buyChapters and read back through getters afterwards.
 */
package com.pelverix.task.online;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.BookDao;
import com.pelverix.db.BuyRecordDao;
import com.pelverix.db.UserDao;
import com.pelverix.model.Book;
import com.pelverix.model.BuyRecord;
import com.pelverix.model.OnLineBuyResult;
import com.pelverix.model.OnLineChapterContent;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.User;
import com.pelverix.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费章节购买任务
 */
public class BuyChapterTask extends AccountAuthenticatedTask<OnLineBuyResult> {

	@Inject
	api2.BookApi onlineService;

	@Inject
	BookDao bookDao;
	
	@Inject
	UserDao userDao;

	@Inject
	BuyRecordDao buyRecordDao;

	final Book book;
	String chapterId;
	final int buyCount;
	final int bookSource;
	/**
	 * Index into the online chapter list of the resolved start chapter; it stays 0 when no chapter
	 * matches.
	 */
	private int chapterIndex = 0;
	private String userName = null;

	@Override
	protected OnLineBuyResult runWithAccount(Account account) throws Exception {
		return buyChapters(account);
	}

	public BuyChapterTask(Context context, Book book, String chapterId,
			int buyCount, int bookSource) {
		super(context);
		this.book = book;
		this.chapterId = chapterId;
		this.buyCount = buyCount;
		this.bookSource = bookSource;
	}

	/**
	 * <pre>
	 *  购买或下载,或获取一章资源
	 * </pre>
	 */
	protected OnLineBuyResult buyChapters(Account account) throws Exception {
		String bookId = book.getBookID();
		String token = getToken();
		userName=account.name;
		User user=userDao.findUser(account.name);
		List<OnLineChapterInfo> onlines = ChapterDownloadTask2.markRunning(bookId);
		// A null or empty chapter list aborts before any purchase or login check.
		if (onlines == null || onlines.size() == 0) {
			throw new Exception("获取章节信息失败");
		}
		chapterIndex = 0;
		if (this.chapterId != null) {
			this.chapterId = this.chapterId.trim();
			// The value "-1" selects the first chapter with a positive coin price; if every
			// chapter is free the index stays 0.
			if (this.chapterId.equals("-1")) {
				chapterIndex = 0;
				for (int i = 0; i < onlines.size(); i++) {
					OnLineChapterInfo oi = onlines.get(i);
					if (oi != null && oi.getCoin() > 0) {
						chapterIndex = i;
						break;
					}
				}
			} else {
				// Matching ignores case after trimming, so " B " finds the chapter with ID "b"; an
				// unknown ID leaves the index at 0.
				for (int i = 0; i < onlines.size(); i++) {
					OnLineChapterInfo oi = onlines.get(i);
					if (oi != null && oi.getId().equalsIgnoreCase(this.chapterId)) {
						chapterIndex = i;
						break;
					}
				}
			}
		}
		if (StringUtil.isEmpty(userName)) {
			throw new Exception("请先登录");
		}
		OnLineBuyResult onLineBuyResult = null;
		if (book.hasFree()) {
			// The free-by-time branch fetches only the single chapter at chapterIndex, and its buy
			// coin of 0 makes the later deduction a no-op.
			OnLineChapterContent olcc = onlineService.getChapterContent(userName,
					onlines.get(chapterIndex).getId(), token, FreeType.free_by_time,bookId);
			if (olcc != null) {
				onLineBuyResult = new OnLineBuyResult();
				onLineBuyResult.setBuyCoin(0);
				List<OnLineChapterContent> list = new ArrayList<OnLineChapterContent>();
				list.add(olcc);
				onLineBuyResult.setContentlist(list);
			}
		} else if (book.hasDiscount()) {//折扣模式
			// The purchase branches pass chapterId as given, which may be "-1", rather than the
			// index resolved above.
			onLineBuyResult = onlineService.buyChapter(bookId, userName,
					token, chapterId, buyCount, this.bookSource, true);
		} else {
			onLineBuyResult = onlineService.buyChapter(bookId, userName,
					token, chapterId, buyCount, this.bookSource, false);
		}
		if (onLineBuyResult == null) {
			throw new Exception("购买失败！点击重试");
		}
		if(user!=null){
		    // For example, a stored balance of 100 and a buy coin of 30 leaves 70.
		    user.setAndroidGoldNum((user.getAndroidGoldNum()-onLineBuyResult.getBuyCoin()));
		    userDao.saveUser(user);
		}
		OnLineChapterContent nextContent = null;
		OnLineChapterInfo nextOnline = null;
		// The prefetch target is the first chapter whose type is 2.
		for (OnLineChapterInfo olc : onlines) {
			if (olc.getType() == 2) {
				nextOnline = olc;
				break;
			}
		}
		int tryCount = 0;
		// Exceptions are swallowed, so a failed attempt only costs a try; the loop stops early
		// once nextContent is set.
		while(tryCount < 2) {//尝试预加载两次
			tryCount ++;
			try {
				if (nextOnline != null) {
					// Paid prefetch buys exactly one chapter, while a zero-price chapter is
					// fetched with free_by_normal.
					if (nextOnline.getCoin() > 0) {
						OnLineBuyResult olBuyResult2 = null;
						if(book.hasFree()) {
							nextContent = onlineService.getChapterContent(userName,
									nextOnline.getId(), token, FreeType.free_by_time,bookId);
						}
						else if(book.hasDiscount()){
							olBuyResult2 = onlineService.buyChapter(bookId, userName,
									token, nextOnline.getId(), 1,book.getDiscountGoldNum(),
									true);
						}else{
							olBuyResult2 = onlineService.buyChapter(bookId, userName,
									token, nextOnline.getId(), 1,nextOnline.getCoin(),
									false);
						}

						if (olBuyResult2 != null
								&& olBuyResult2.getContentlist() != null
								&& olBuyResult2.getContentlist().size() > 0) {
							nextContent = olBuyResult2.getContentlist().get(0);
						}
					} else {
						nextContent = onlineService.getChapterContent(userName,
								nextOnline.getId(), token, FreeType.free_by_normal,bookId);
					}
					if(nextContent != null) {
						break;
					}
				}
			}
			catch (Exception ex) {
			}
		}
		
		List<OnLineChapterContent> contentList = onLineBuyResult
				.getContentlist();
		if (contentList != null && contentList.size() > 0) {
			List<String> ids = new ArrayList<String>();
			for (OnLineChapterContent content : contentList) {
				ids.add(content.getID());
			}
			// Only IDs from the main result are marked pending, because the prefetched chapter is
			// appended afterwards.
			ChapterDownloadTask2.addPendingChapterIds(ids, bookId);
		}
		if (contentList != null && nextContent != null) {
			// Appending into the result's own list means the returned OnLineBuyResult also carries
			// the prefetched chapter.
			contentList.add(nextContent);
		}
		if (contentList != null && contentList.size() > 0) {
			for (OnLineChapterContent content : contentList) {
				// 保存章节内容
				if (content.getContent().length() > 0) {
					try {
						IOUtil.saveFileForText(
								PathUtil.getChapterPath(bookId, content.getID()),
								content.getContent());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The last-update order comes from the final entry of the online list, not from the
			// chapters bought.
			OnLineChapterInfo lastDown = onlines.get(onlines.size() - 1);
			// 最后一章序号
			book.setLastUpdateChapterOrder(lastDown.getOrder());
			book.setDownloadStatus(1);
			long downloadTime = System.currentTimeMillis();
			int groupId = 0;
			// An existing stored book keeps its group, download time and primary category; a new
			// one gets group 0 and the current time.
			Book findBook = bookDao.findBook(book.getBookID());
			if (findBook != null) {
				groupId = findBook.getGroupId();
				downloadTime = findBook.getDownloadTime();
				book.setPrimaryCategory(findBook.getPrimaryCategory());
			}
			book.setDownloadTime(downloadTime);
			book.setGroupId(groupId);
			bookDao.saveBook(book);
			// The purchase record is written only when the result contains content.
			saveBuyRecord(userName, onlines, onLineBuyResult.getBuyCoin());
		}
		return onLineBuyResult;
	}

	private void saveBuyRecord(String userName,
			List<OnLineChapterInfo> onlineList, int buyCoin) {
		try {

			String startChapter = null;
			String endChapter = null;
			// 记录开始章节索引
			int idx = 0;
			// Start-chapter matching here is case-sensitive, and "-1" with no paid chapter leaves
			// startChapter and endChapter null.
			boolean needBuy = "-1".equals(chapterId);
			for (int i = 0; i < onlineList.size(); i++) {
				OnLineChapterInfo olcChaperInfo = onlineList.get(i);
				if (startChapter == null) {
					if (needBuy) {
						if (olcChaperInfo.getCoin() > 0) {
							startChapter = olcChaperInfo.getName();
							idx = i;
						}
					} else {
						if (olcChaperInfo.getId().equals(chapterId)) {
							startChapter = olcChaperInfo.getName();
							idx = i;
						}
					}
				}
				if (startChapter != null) {
					// For example, idx 3 and buyCount 5 give end 7; with 6 chapters the end is
					// clamped to the name at index 5.
					int end = buyCount - 1 + idx;
					if (end < onlineList.size()) {
						endChapter = onlineList.get(end).getName();
					} else {
						endChapter = onlineList.get(onlineList.size() - 1)
								.getName();
					}
					break;
				}
			}

			// Zero-coin results write no record, and any failure here is only printed.
			if (buyCoin > 0) {
				BuyRecord buyRecord = new BuyRecord(userName, book.getBookID(),
						buyCoin, startChapter, endChapter, book.getBookTitle());
				buyRecordDao.saveRecord(buyRecord);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getBookSource() {
		return bookSource;
	}

	/**
	 * Returns null until buyChapters has run.
	 */
	@Override
	public String getAccountName() {
		return userName;
	}

	public Book getBook() {
		return book;
	}

	public String getChapterId() {
		return chapterId;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel() {
		return CHECK_LOGIN_LEVEL.NORMAL;
	}

}

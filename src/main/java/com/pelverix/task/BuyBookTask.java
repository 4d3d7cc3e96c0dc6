/*
 * Buys a book with gold for the signed-in account. buyBook first checks two local purchase records
 * and returns true if either exists; otherwise it calls the purchase API. On success it logs a
 * statistics event, deducts the cost from the locally stored gold balance and writes both purchase
 * records. Failures while writing the records are only printed and do not change the result.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.BookExtraInfoBuyRecordDao;
import com.pelverix.db.BuyRecordDao;
import com.pelverix.db.UserDao;
import api2.BookApi;
import com.pelverix.model.Book;
import com.pelverix.model.BookExtraInfoBuyRecord;
import com.pelverix.model.BuyRecord;
import com.pelverix.model.StatisticsEvent;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.StatisticsAgent;

import java.util.Map;

/**
 * 购买书籍Task
 */
public class BuyBookTask extends AccountAuthenticatedTask<Boolean>
{

    @Inject
    BookApi bookService;

    @Inject
    UserDao userDao2;

    @Inject
    BuyRecordDao buyRecordDao;

    @Inject
    BookExtraInfoBuyRecordDao bookExtraInfoDao;

    /**
     * Set by buyBook from the user DAO, so getUser returns null until a purchase attempt has
     * started.
     */
    private User user = null;

    private int goldCost = 0;

    private Book book;

    @Override
    protected Boolean runWithAccount(Account account) throws Exception
    {
        return buyBook(account);
    }

    public BuyBookTask(Context context, Book book, int goldCost)
    {
        super(context);
        this.book = book;
        this.goldCost = goldCost;
    }

    protected Boolean buyBook(Account account) throws Exception
    {
        boolean success = false;
        String userId = account.name;
        user = userDao2.findUser(userId);
        // The balance is read before the purchase so it can be both reported and used for the new
        // total; e.g. 100 gold with goldCost 30 is stored as 70.
        int goldNum = (int) user.getAndroidGoldNum();
        String token = this.getToken();
        String bookId = book.getBookID();
        // 从本地数据库判断是否已经购买过此书
        if (buyRecordDao.findBuyRecord(userId, bookId) != null)
        {
            return true;
        }

        if (bookExtraInfoDao.hasRecord(bookId, userId))
        {
            return true;
        }

        //获取免费阅读状态
        VipInfo vipInfo = AppPreferences.getVipInfo();
        //当前vip免费阅读剩余时间
        boolean isFreeRead = (vipInfo == null || vipInfo.getVipFreeTime() <= 0l) ? false : true;

        success = bookService.purchaseBook(bookId, userId, token, goldCost, isFreeRead);
        if (success)
        {
            Map<String, Object> paraMap = StatisticsEvent.getBfdDefaultParamMap();
            paraMap.put("uid", StringUtil.toLowerCase(account.name));
            paraMap.put("pay_gold_num", "" + goldNum);
            if (book != null)
            {
                paraMap.put("book_id", book.getBookID());
                paraMap.put("book_title", book.getBookTitle());
            }
            StatisticsAgent.onEventWithLabel(SupperApplication.getInstance(),
                    "书籍购买", "BFD_BOOK_BUY_INFO", paraMap);
            // The balance is reduced locally by the cost passed to the constructor rather than
            // reloaded from the server.
            user.setAndroidGoldNum(goldNum - goldCost);
            userDao2.saveUser(user);
            try
            {
                BuyRecord buyRecord = new BuyRecord(userId, bookId, goldCost, book.getBookTitle());
                buyRecordDao.saveBuyRecord(buyRecord);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // A second, separate record is saved so the hasRecord check above also recognises this
        // book on later calls.
        if (success)
        {
            // 处理购买信息
            try
            {
                BookExtraInfoBuyRecord buyRecord = new BookExtraInfoBuyRecord();
                buyRecord.setBookId(bookId);
                buyRecord.setUserId(account.name);
                bookExtraInfoDao.saveRecord(buyRecord);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return success;
    }

    public User getUser()
    {
        return user;
    }

    public String getBookId()
    {
        return book.getBookID();
    }

    public Book getBook()
    {
        return book;
    }

    public int getGoldCost()
    {
        return goldCost;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel()
    {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}

/*
 * Builds reader pages for a book whose chapter list and chapter text come from
 * ChapterDownloadTask2. resetPosition replaces the inherited chapters list and then opens the
 * saved chapter, preloading neighbours only when the book's discount, free, VIP or coin-price
 * state allows it. getChapterText fetches one chapter's content and debits the local user's gold
 * count when the content reports coins spent. createShowableList2 turns the formatted text into
 * paragraph items, and isPaginated extends the base check with a backward scan over earlier
 * chapters.
 */
package app.reader.page;

import android.content.Context;
import android.text.TextUtils;

import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.ChapterInfo;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;
import com.pelverix.db.UserDao;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterContent;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.task.online.ChapterDownloadTask2;
import com.pelverix.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds pages from online chapter content.
 */
public class OnlinePageLoader extends PageBuilder {

    /**
     * Local user store whose gold count is lowered when loaded content reports coins spent.
     */
    private final UserDao userDao;

    public OnlinePageLoader(Context context, ReaderStyle getReaderStyle, ReadRecord getReadRecord, Book book, UserDao userDao) {
        super(context, getReaderStyle, getReadRecord, book);
        this.userDao = userDao;
    }

    /**
     * Chapters must be loaded first, because initPosition reads the chapters field that
     * loadChapters replaces.
     */
    public void resetPosition() throws Exception {
        loadChapters();
        initPosition();
    }

    private void initPosition() throws Exception {
        if (chapters == null || chapters.size() == 0) return;
        // The saved index is clamped into range: a saved index of 12 with 10 chapters becomes 9,
        // and -3 becomes 0.
        int index = getReadRecord().getChapterIndex();
        if (index < 0) {
            index = 0;
        } else if (index >= chapters.size()) {
            index = chapters.size() - 1;
        }


        ensurePageLoaded(true, index);

        // Discounted books load only the current chapter and preload no neighbours.
        if (getBook().hasDiscount())
            return;

        int preIndex = index - 1;
        int nextIndex = index + 1;

        boolean hasPre = preIndex >= 0 && preIndex < chapters.size();//上一章
        boolean hasNext = nextIndex >= 0 && nextIndex < chapters.size();//下一章

        // Free books, and VIP books while the stored VIP info shows free time left, preload both
        // neighbours whatever their price.
        if (getBook() != null && getBook().hasFree()) {
            if (hasPre) {
                ensurePageLoaded(true, preIndex);
            }
            if (hasNext) {
                ensurePageLoaded(true, nextIndex);
            }
            return;
        }
        VipInfo vipInfo = AppPreferences.getVipInfo();
        if (getBook() != null && getBook().isVip() && vipInfo != null && vipInfo.getVipFreeTime() > 0) {
            if (hasPre) {
                ensurePageLoaded(true, preIndex);
            }
            if (hasNext) {
                ensurePageLoaded(true, nextIndex);
            }
            return;
        }

        // Otherwise a neighbour is preloaded only when its coin price is zero or less, so priced
        // neighbours and those without online info are left for later.
        if (hasPre) {
            OnLineChapterInfo oc = chapters.get(preIndex).getOnLineChapterInfo();
            if (oc != null && oc.getCoin() <= 0) {
                ensurePageLoaded(true, preIndex);
            }
        }
        if (hasNext) {
            OnLineChapterInfo oc = chapters.get(nextIndex).getOnLineChapterInfo();
            if (oc != null && oc.getCoin() <= 0) {
                ensurePageLoaded(true, nextIndex);
            }
        }
    }


    @Override
    public void loadChapters() throws Exception {
        // Each online entry is wrapped in a ChapterInfo tagged with the book ID, and list order is
        // kept as chapter order.
        List<OnLineChapterInfo> onLineChapterInfos = ChapterDownloadTask2.markRunning(getBook().getBookID());
        List<ChapterInfo> chapters = new ArrayList<>();
        for (OnLineChapterInfo onLineChapterInfo : onLineChapterInfos) {
            ChapterInfo tmp = new ChapterInfo();
            tmp.setBookId(getBook().getBookID());
            tmp.setOnLineChapterInfo(onLineChapterInfo);
            chapters.add(tmp);
        }
        this.chapters = chapters;
        // The same list instance is also handed to the reading activity under this book ID.
        BookReadingActivityNew.setChapterList(this.getBook().getBookID(), this.chapters);
    }

    @Override
    public String getChapterText(int index) throws Exception {
        String content = "　　";
        int findChapterCount = 0;
        // With findChapterCount at zero the range ends at index, so the loop runs at most once,
        // for the requested chapter.
        int mstartidx = index + findChapterCount;
        int count = chapters.size();
        OnLineChapterContent onLineChapterContent = null;
        for (int i = index; i <= mstartidx && i < count; i++) {
            OnLineChapterInfo onLineChapterInfo = chapters.get(index).getOnLineChapterInfo();
            if (onLineChapterInfo == null) continue;
            // Type 1 chapters are not downloaded, so their text stays the placeholder.
            if (onLineChapterInfo.getType() == 1) continue;
            Exception exp = null;
            OnLineChapterContent loaded = null;
            try {
                loaded = ChapterDownloadTask2.loadChapterContent(onLineChapterInfo, getBook(), i);
            } catch (Exception e) {
                exp = e;
            }
            // A load failure for the requested chapter is rethrown to the caller rather than
            // replaced by the placeholder.
            if (i == index && exp != null) {
                throw exp;
            }
            // only the requested chapter's content is kept
            if (i == index) {
                onLineChapterContent = loaded;
            }
        }
        if (onLineChapterContent != null) {
            content = onLineChapterContent.getContent();

            // When coins were spent, the local user record is debited, so 100 gold with 30 spent
            // is saved as 70. The user ID falls back to the current app user, and lookup or save
            // errors are only printed.
            if(onLineChapterContent.getSelfUsedCoin()>0){
                String selfUserId=onLineChapterContent.getSelfUserId();
                if(TextUtils.isEmpty(selfUserId)){
                    selfUserId= SupperApplication.getCurrentUserId();
                }
                if(!TextUtils.isEmpty(selfUserId)){
                    try{
                        User user=userDao.findUser(selfUserId);
                        user.setAndroidGoldNum(user.getAndroidGoldNum() - onLineChapterContent.getSelfUsedCoin());
                        userDao.saveUser(user);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null or empty content becomes the two ideographic-space placeholder, so callers always
        // get non-empty text.
        if (content == null || content.length() <= 0) {
            content = "　　";
        }
        return content;
    }

    @Override
    public ArrayList<ShowableItem> createShowableList2(String content, int chapterIndex) throws Exception {

        if (content == null || content.trim().length() == 0)
            content = "　　";
        ArrayList<ShowableItem> list = new ArrayList<>();
        // The formatted text marks paragraph breaks with ##p#, and blank pieces are dropped.
        String path = ContentFormatter.format(content);
        for (String tmp : path.split("##p#")) {
            if (tmp == null || tmp.trim().length() == 0) {
                continue;
            }
            int index = 0;
            int max = 2000;
            // Paragraphs over 2000 characters are cut into 2000-character pieces, so a
            // 4500-character paragraph yields 2000, 2000 and 500.
            if (tmp.length() > max) {
                while (index < tmp.length()) {
                    int endIndex = index + max;
                    if (endIndex > tmp.length()) {
                        endIndex = tmp.length();
                    }
                    if (index == endIndex) {
                        break;
                    }
                    addParagraph(list, tmp.substring(index, endIndex));
                    index = endIndex;
                }
                continue;
            }
            addParagraph(list, tmp);
        }
        // An all-blank chapter still gets one placeholder item to lay out.
        if (list.size() == 0) {
            list.add(new TextElement("　　"));
        }
        return list;
    }

    @Override
    public boolean isPaginated() {

        boolean isPaginated = super.isPaginated();

        if (isPaginated) {
            return true;
        }
        int startShowableIndex = getStartShowableIndex();
        int startIndexOfShowable = getStartIndexOfShowable();
        // At the very start of the chapter, the result depends on earlier chapters. It is false
        // for chapter 0 or when any earlier chapter has type 2, and true otherwise; at chapter 3
        // it scans chapters 2, 1 and 0.
        if (startShowableIndex == 0 && startIndexOfShowable == 0) {

            int findChapterIndex = getReadRecord().getChapterIndex() - 1;

            if (findChapterIndex < 0) {
                return false;
            }

            for (int i = findChapterIndex; i >= 0; i--) {
                OnLineChapterInfo onLineChapterInfo = chapters.get(i).getOnLineChapterInfo();

                if (onLineChapterInfo == null) continue;
                if (onLineChapterInfo.getType() == 2) return false;
            }
            return true;
        }
        return false;
    }


}

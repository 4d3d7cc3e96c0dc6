/*
 * Declares what a reader page source provides: load chapters, fetch one chapter's text, turn that
 * text into showable items, then page forward and back under a ReaderStyle. It also shares the
 * chunk size and the marker strings that implementations split chapter text on.
 */
package app.reader.page;

import android.graphics.Paint;

import com.pelverix.core.PageInfo;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;

import java.util.ArrayList;

public interface ReaderDataSource {

    // 统一常量
    int CHUNK_SIZE = 2000;
    String SECTION_SEPARATOR = "##i#";
    String PARAGRAPH_SEPARATOR = "##p#";
    int PAGE_BUFFER_SIZE = 20 * 1024;

    // 数据加载
    void loadChapters() throws Exception;

    String getChapterText(int chapterIndex) throws Exception;

    ArrayList<ShowableItem> createShowableList2(String text, int chapterIndex) throws Exception;

    // 样式
    void setStyle(ReaderStyle style);

    // 分页导航
    PageInfo getCurrentPage() throws Exception;

    PageInfo getNextPage() throws Exception;

    PageInfo getPrevPage() throws Exception;

    // 状态查询
    Paint getPaint();

    boolean isPaginated();

    boolean isPageLoaded();

    boolean isLastPage();

    boolean hasChapters();

    ReadRecord getReadRecord();

    void release();
}

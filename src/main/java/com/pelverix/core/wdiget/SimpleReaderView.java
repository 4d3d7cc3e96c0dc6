/*
 * Shows a book page by page. Flat modes use three stacked ReaderViews that slide or overlap
 * horizontally, and the 3D flip mode hands paging to a single CurlView; a long press selects text
 * and popups act on it. In flat modes a drag moves the offsets prePageLeft, currPageLeft and
 * nextPageLeft. On release, startMoving schedules a Timer whose task posts codes to UpdateHandler,
 * which steps those offsets each tick and, once a page has fully crossed, posts an add message
 * that rotates the three views and pulls new content from the PageBuilder. LAST_ORI and selfCurPpr
 * keep the builder's reading position in step when the direction of travel reverses. Selection
 * state lives in tmpSelectPosition, the two handle ImageViews and the SelectionView; setHelper and
 * setSelectView must run before touch input, since several paths use them without null checks.
 */
package com.pelverix.core.wdiget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.core.LogUtil;
import com.core.sdk.ui.dialog.LightNetWorkSetDialog;
import com.core.sdk.utils.ClipboardUtil;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.activity.BookReCommendationActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.PageInfo;
import com.pelverix.core.PaintUtil;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderCallback;
import com.pelverix.core.ReaderStyle;
import com.pelverix.core.ThrowableFilter;
import com.pelverix.exception.NotCanAutoDownloadException;
import com.pelverix.model.HighXYPosition;
import com.pelverix.model.PageInfoPositionRecord;

import app.reader.page.CharBounds;
import app.reader.page.PageBuilder;
import app.reader.page.PageRecordListener;
import app.reader.page.ShowableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own long-click listener, which starts a text selection, and as the touch listener of
 * the two selection handles, which drags an existing selection.
 */
public class SimpleReaderView extends RelativeLayout implements View.OnLongClickListener,
        View.OnTouchListener {

    /**
     * Chosen from the reader style's flip effect in getCurrentAnimationType. D3 routes all paging
     * through the CurlView; the other values drive the three flat page views.
     */
    public enum AnimationType {
        NONE, SLIDE_LEFT_RIGHT, OVERLAP_LEFT_RIGHT, D3
    }

    /**
     * Direction of travel, kept in LAST_ORI and used by sendAddPageEmptyMessage to choose which
     * add message to post.
     */
    public enum SLIDE_ORIENTATION {
        PRE,
        NEXT
    }

    public enum PageIndex {
        PREVIOUS,
        CURRENT,
        NEXT,
        NONE
    }

    private static final String TAG = "SimpleReaderView";

    /**
     * Values of state. The handler only animates while it holds STATE_MOVE, and stateMap gives
     * their log labels.
     */
    public static final int STATE_MOVE = 0;
    public static final int STATE_STOP = 1;

    /**
     * 当前的左右移动状态，取消动画后将移动状态置为停止
     */
    private int state = STATE_STOP;

    /**
     * Pixels one timer tick shifts a page in moveLeft and moveRight. With ticks every 5 ms, a
     * 1080-pixel-wide view needs 72 ticks for a full turn; mode NONE steps the whole width in one
     * tick instead.
     */
    public static final int MOVE_SPEED = 15;// 移动时的速度
    /**
     * Full display size from initScreenWH, not the measured view size (mWidth). Used for tap
     * zones, the drag threshold and popup placement.
     */
    private int SCREEN_WIDTH = 0;
    private int SCREEN_HEIGHT = 0;

    /**
     * Codes carried from ScrollTimerTask to UpdateHandler. Codes 1 to 3 are animation ticks and 4
     * and 5 rotate the page views. Codes 2 and 3 equal PRE and CURR, which startMoving relies on.
     */
    private static final int WHAT_LOAD_AUTO = 1;
    private static final int WHAT_LOAD_NEXT = 2;
    private static final int WHAT_LOAD_PRE = 3;
    private static final int WHAT_ADD_NEXT = 4;
    private static final int WHAT_ADD_PRE = 5;


    /**
     * Static and shared by every instance; initMaps clears and refills them each time a view is
     * constructed. They hold only log labels.
     */
    private static SparseArray<String> logMap = new SparseArray<>();
    private static SparseArray<String> whatMap = new SparseArray<>();
    private static SparseArray<String> stateMap = new SparseArray<>();

    private volatile PageBuilder helper = null;

    CurlView d3View = null;

    private ReaderCallback userActionListener = null;

    private volatile ThrowableFilter exceptionHandler = null;

    /**
     * Passes both callbacks on to d3View so both modes report to the same listener. The handler
     * and the page loaders call exceptionHandler without a null check, so it must be set before
     * paging starts.
     */
    public void setUserActionListener(ReaderCallback userActionListener,
                                      ThrowableFilter exceptionHandler) {
        this.userActionListener = userActionListener;
        this.exceptionHandler = exceptionHandler;
        if (d3View != null) {
            d3View.setmUserActionListener(userActionListener,
                    exceptionHandler);
        }
    }

    /**
     * Rebuilds the label maps and also clears the loading guard, so a fresh view never starts
     * blocked by isLoadingForSimple.
     */
    private void initMaps() {
        logMap.clear();
        whatMap.clear();
        stateMap.clear();

        logMap.put(MotionEvent.ACTION_DOWN, "ACTION_DOWN");
        logMap.put(MotionEvent.ACTION_MOVE, "ACTION_MOVE");
        logMap.put(MotionEvent.ACTION_UP, "ACTION_UP");
        logMap.put(MotionEvent.ACTION_CANCEL, "ACTION_CANCEL");

        whatMap.put(WHAT_ADD_NEXT, "添加下一章");
        whatMap.put(WHAT_ADD_PRE, "添加上一章");
        whatMap.put(WHAT_LOAD_AUTO, "自动加载");
        whatMap.put(WHAT_LOAD_NEXT, "加载下一章");
        whatMap.put(WHAT_LOAD_PRE, "加载上一章");


        stateMap.put(0, "滑动中");
        stateMap.put(1, "已停止");

        isLoadingForSimple = false;
    }

    /**
     * Falls back to the numeric code, e.g. ACTION_POINTER_DOWN has no entry and is shown as its
     * number.
     */
    private static String getActionInfo(int actionCode) {
        String ret = logMap.get(actionCode);
        if (ret == null) {
            ret = "" + actionCode;// 无对应的执行动作，尝试直接显示该动作对应的数值
        }
        return ret;
    }

    /**
     * Base RelativeLayout touch handling; onTouchEvent returns its result whenever it does not
     * consume the event itself.
     */
    private boolean superInvoke(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private Timer myTimer = null;
    /**
     * Created lazily because quitMove cancels and drops the timer. A cancelled java.util.Timer
     * cannot schedule again, so each animation after a stop gets a new one here.
     */
    private Timer getMyTimer() {
        if (myTimer == null) {
            myTimer = new Timer();
        }
        return myTimer;
    }

    /**
     * The three views swap roles on every page turn in addPrePage and addNextPage; these fields
     * always name the view currently playing each role.
     */
    private ReaderView prePage;// 前一章
    private ReaderView currPage;// 当前章
    private ReaderView nextPage;// 后一章

    public SimpleReaderView(Context context) {
        super(context);
        init(context);
    }

    public SimpleReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each page view is inserted at index 0, so the child order ends up as next, current,
     * previous, then d3View. Later children draw on top, so the previous page covers the current
     * one and the current covers the next, which the overlap mode depends on.
     */
    private void init(Context context) {
        initScreenWH(context);
        // 使布局中的view可以超出布局的范围
        setClipChildren(false);
        // 设置padding不进行裁剪
        setClipToPadding(false);
        initMaps();
        prePage = new ReaderView(context);
        addView(prePage, 0, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        currPage = new ReaderView(context);
        addView(currPage, 0, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nextPage = new ReaderView(context);
        addView(nextPage, 0, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        d3View = new CurlView(context);
        addView(d3View, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnLongClickListener(this);
    }

    /**
     * Constructed on the thread that builds the view, so messages posted from the Timer thread run
     * here on that thread. Add messages are handled in any state. Animation ticks act only while
     * state is STATE_MOVE and the current page has content.
     */
    private class UpdateHandler extends Handler {
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_ADD_NEXT) {
                try {
                    addNextPage();
                } catch (Exception e) {
                    exceptionHandler.accepts(e);
                }
                return;
            }
            if (msg.what == WHAT_ADD_PRE) {
                try {
                    addPrePage();
                } catch (Exception e) {
                    exceptionHandler.accepts(e);
                }
                return;
            }
            if (state == STATE_MOVE) {
                PageInfo tmpCurrPageInfo = currPage.getPageInfo();
                if (tmpCurrPageInfo != null) {
                    boolean isFirstPage = tmpCurrPageInfo.isFirstPage();
                    boolean isLastPage = tmpCurrPageInfo.isLastPage();
                    // Release after a drag. The code decides from the visible offsets and the
                    // release speed whether to finish the turn or snap back.
                    if (msg.what == WHAT_LOAD_AUTO) {
                        if (prePageLeft > -mWidth
                                && speed <= 0) {// 前一页已部分拉出
                            // Finishes bringing in the previous page if the finger travelled more
                            // than a fifth of the screen to the right. For example, on a
                            // 1080-pixel screen a 300-pixel drag passes the 216-pixel threshold.
                            // Otherwise the page slides back out to the left.
                            if (curX - startX > SCREEN_WIDTH / 5 && !isFirstPage) {
                                moveRight(PRE);
                                // Once the previous page is fully in place, an add message is
                                // posted to rotate the views. It is handled after this tick ends.
                                if (prePageLeft == 0) {
                                    sendAddPageEmptyMessage(SLIDE_ORIENTATION.PRE);
                                }
                            } else {
                                moveLeft(PRE);
                            }
                        } else if (currPageLeft < 0 && speed >= 0) {// 当前页已部分移出屏幕
                            // Mirror case: the current page is partly pushed off to the left. A
                            // leftward drag longer than a fifth of the screen completes the turn
                            // to the next page; anything shorter slides the page back to 0.
                            if (curX + SCREEN_WIDTH / 5 < startX && !isLastPage) {
                                moveLeft(CURR);
                                if (currPageLeft == -mWidth) {
                                    sendAddPageEmptyMessage(SLIDE_ORIENTATION.NEXT);
                                }
                            } else {
                                moveRight(CURR);
                            }
                        } else if (speed < 0 && !isLastPage) {
                            // Neither page is displaced but the release had speed. A leftward
                            // fling (negative velocity) turns forward and a rightward one turns
                            // back, unless the book boundary blocks it.
                            moveLeft(CURR);
                            if (currPageLeft == -mWidth) {
                                sendAddPageEmptyMessage(SLIDE_ORIENTATION.NEXT);
                            }
                        } else if (speed > 0 && !isFirstPage) {
                            moveRight(PRE);
                            if (prePageLeft == 0) {
                                sendAddPageEmptyMessage(SLIDE_ORIENTATION.PRE);
                            }
                        }
                    } else if (msg.what == WHAT_LOAD_NEXT) {
                        // Tap-driven turn. At the last page nothing moves and gotoActivity runs
                        // instead. If right already sits at 0 or mWidth from an earlier turn, the
                        // end check below stops the timer on this same tick.
                        if (!isLastPage) {
                            moveLeft(CURR);
                            if (currPageLeft == -mWidth) {
                                sendAddPageEmptyMessage(SLIDE_ORIENTATION.NEXT);
                            }
                        } else {
                            gotoActivity();
                        }
                    } else if (msg.what == WHAT_LOAD_PRE) {
                        if (!isFirstPage) {
                            moveRight(PRE);
                            if (prePageLeft == 0) {
                                sendAddPageEmptyMessage(SLIDE_ORIENTATION.PRE);
                            }
                        } else {
                            ToastUtil.show(getContext(), "当前已经是第一页!");
                        }
                    }
                    // Ends the animation. right is 0 when the current page has fully left (a
                    // forward turn) and mWidth when the previous page has fully arrived or the
                    // current page is back in place. Locks are released, the timer is cancelled
                    // and the state is set to stopped, in that order.
                    if (right == 0
                            || (right) == mWidth) {// 左右移动结束
                        releaseMoving();
                        quitMove();
                        state = STATE_STOP;// 将移动状态设置为停止
                    }
                    // Only the two sliding modes reposition children through onLayout; D3 and NONE
                    // do not need a relayout for the offset change.
                    if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT
                            || getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
                        requestLayout();
                    }
                }
            }
        };
    }

    /**
     * Reads the whole display in pixels through the older Display getters, so system bars are
     * included in these sizes.
     */
    private void initScreenWH(Context context) {
        Display d = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        SCREEN_WIDTH = d.getWidth();// 获取屏幕宽度
        SCREEN_HEIGHT = d.getHeight(); // 取屏幕高度
    }

    private SelectionView selView;

    /**
     * Drops the popup, the selection record and the handles. The SelectionView is redrawn with a
     * null record.
     */
    private void resetSelectView() {
        closePopupWindow();
        isTextSelecting = false;
        tmpSelectPosition = null;
        selView.reDraw(tmpSelectPosition);
        resetSelectIcon();
    }

    /**
     * Mode 3D asks the CurlView. The flat mode prefers the current view and falls back to the
     * next, then the previous view, so a caller still gets content while one slot is empty.
     */
    private PageInfo getCurrentPageInfo(){
        PageInfo pi=null;
        if(is3D()){
            pi=d3View.getCurPageInfo();
        }else{
            pi= currPage.getPageInfo();
            if(pi==null){
                pi=nextPage.getPageInfo();
            }
            if(pi==null){
                pi=prePage.getPageInfo();
            }
        }
        return pi;
    }

    /**
     * Starts a one-character selection at the last ACTION_DOWN point (startX, startY). The press
     * is consumed whether or not a selection results.
     */
    @Override
    public boolean onLongClick(View v) {
        tmpSelectPosition = null;// 长按先重置上一次选择的
        LogUtil.i(TAG, "onLongClick()----------------------coming------");
        if (is3D()) {
            // The CurlView reports state 0 in this case, and the long press is swallowed without
            // selecting.
            if (d3View.getState() == 0) {
                return true;
            }
        } else {
            AnimationType type = getCurrentAnimationType();
            // No selection while a slide is halfway, i.e. while right lies strictly between 0 and
            // mWidth.
            if ((type == AnimationType.SLIDE_LEFT_RIGHT || type == AnimationType.OVERLAP_LEFT_RIGHT) && state == STATE_MOVE) {
                // 左右移动锁定
                if (right != 0 && right != mWidth) {
                    return true;
                }
            }
        }

        PageInfo pageInfo = getCurrentPageInfo();
        if (pageInfo != null) {
            // A press on an existing highlight starts no new selection; taps on highlights are
            // handled in procressOnActionUp.
            HighXYPosition p = pageInfo.getPositionAt(startX, startY);
            if (p == null) {
                int selIndex;
                try {
                    ArrayList<ShowableItem> items = pageInfo.getTextSegments();
                    if (!(items == null || items.size() == 0)) {
                        String characters = null;
                        Paint paint = helper.getPaint();
                        for (int i = 0; i < items.size(); i++) {
                            ShowableItem item = items.get(i);
                            // A line is hit when startY lies in the band from the item's getScale
                            // value to that value plus the page's getScale value. Type-2 items end
                            // the long press at once.
                            if (startY >= item.getScale()
                                    && startY <= (item.getScale() + pageInfo.getScale())) {
                                if (item.getItemType() == 2) {
                                    //图片无法选择
                                    return true;
                                }
                                scrollStartY = item.getScale();
                                characters = item.getPath();

                                // First guess from measuring: breakText returns how many
                                // characters fit before the touch X, relative to the page's start
                                // offset.
                                selIndex = paint.breakText(characters, true, startX
                                        - pageInfo.getStartOffset(), null);
                                CharBounds tmpBound = null;
                                // When per-character bounds exist, the index becomes the first
                                // character whose right edge lies past the touch. tmpBound is then
                                // the character before it (or the first character itself at index
                                // 0), whose right edge becomes the selection's left side.
                                if (item.getLines() != null) {
                                    for (int g = 0; g < characters.length(); g++) {
                                        CharBounds charBounds = item.getLines()[g];
                                        if (charBounds.getRight() > startX) {
                                            tmpBound = item.getLines()[g - 1 < 0 ? 0
                                                    : g - 1];
                                            selIndex = g;
                                            break;
                                        }
                                    }
                                }
                                String selectedStr = null;
                                // A touch past the end of the line would index one past the last
                                // character, so it is pulled back to select the last one.
                                if (selIndex == characters.length()) {
                                    selIndex = selIndex - 1;
                                    selectedStr = characters.substring(0,
                                            selIndex);
                                } else if (selIndex < characters.length()) {
                                    selectedStr = characters.substring(0,
                                            selIndex);
                                }
                                float startX1 = paint.measureText(selectedStr);
                                if (tmpBound != null) {
                                    startX1 = tmpBound.getRight();
                                }
                                // Worked case: for line "abcdef" with a touch over 'c', selIndex
                                // is 2 and selectedStr is "ab". scrollStartX is the right edge of
                                // 'b', scrollEndX is the width of "abc" plus the offset, and
                                // charWidth is the width of 'c'. scrollEndY is one line band below
                                // scrollStartY.
                                this.scrollStartX = startX1
                                        + pageInfo.getStartOffset();
                                this.scrollEndX = pageInfo.getStartOffset()
                                        + paint.measureText(characters.substring(0,
                                        selIndex + 1));
                                this.charWidth = this.scrollEndX - this.scrollStartX;
                                this.scrollEndY = this.scrollStartY
                                        + pageInfo.getScale();

                                isTextSelecting = true;

                                PageInfoPositionRecord curPpr = getCurPageInfo().getPositionRecord();
                                // Records a one-character range on line i: from index
                                // selectedStr.length() to one past it, with "ab" giving 2 to 3.
                                // Chapter and page-start fields are copied from the current page's
                                // record.
                                tmpSelectPosition = new PageInfoPositionRecord(i,
                                        selectedStr.length(), i,
                                        selectedStr.length() + 1, curPpr.getChapterIndex(), curPpr.getPageStartShowableIndex(), curPpr.getPageStartIndexOfShowable());
                                break;
                            }
                        }
                        // Handles are placed and the popup is shown only if some line was hit.
                        if (tmpSelectPosition != null) {
                            updateStartAndEndPosition(pageInfo, paint);
                            callOnTextSelectListener();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Width of the first selected character. onTouch uses it as the minimum horizontal drag before
     * a handle move is reprocessed.
     */
    float charWidth = 0;

    /**
     * Edges of the selection in view coordinates: the left and top of its first character and the
     * right and bottom of its last. They decide when a dragged handle crosses the other one.
     */
    private float scrollStartX;
    private float scrollStartY;
    private float scrollEndX;
    private float scrollEndY;

    /**
     * Moves one end of the selection to the dragged handle's position. Raw screen coordinates from
     * onTouch are used, and the handle views are swapped when the drag crosses the other end.
     */
    private void updatePageInfoPositionRecordByXY(float curx, float cury,
                                                  XY xytag, ImageView currSelectImageView) {
        PageInfo pageInfo = getCurrentPageInfo();
        ArrayList<ShowableItem> items = pageInfo.getTextSegments();
        if (items == null || items.size() == 0 || tmpSelectPosition == null) {
            return;
        }
        PageInfoPositionRecord newRecord = new PageInfoPositionRecord();

        newRecord.setStartShowableIndex(tmpSelectPosition.getStartShowableIndex());
        newRecord.setStartIndexOfShowable(tmpSelectPosition.getStartIndexOfShowable());
        newRecord.setEndShowableIndex(tmpSelectPosition.getEndShowableIndex());
        newRecord.setEndIndexOfShowable(tmpSelectPosition.getEndIndexOfShowable());

        // Dragging the end handle above the selection's top makes it the start. The two ImageViews
        // trade identities, with tags and icons reset so the upper one stays "start". The old
        // start collapses into the new end, and processing continues as a start drag.
        if (xytag == XY.end) {
            if (cury < scrollStartY) {
                ImageView tmp;
                tmp = ivSelStart;
                ivSelStart = ivSelEnd;
                ivSelEnd = tmp;
                ivSelStart.setTag("start");
                ivSelStart
                        .setImageResource(R.drawable.ic_sel_start);
                ivSelEnd.setTag("end");
                ivSelEnd.setImageResource(R.drawable.ic_sel_end);

                newRecord.setEndShowableIndex(tmpSelectPosition.getStartShowableIndex());
                newRecord.setEndIndexOfShowable(tmpSelectPosition.getStartIndexOfShowable());

                scrollEndX = scrollStartX;
                scrollEndY = scrollStartY;

                xytag = XY.start;
            }
        } else {
            // Mirror of the swap above: dragging the start handle below the selection's bottom
            // turns it into the end handle.
            if (xytag == XY.start) {
                if (cury > scrollEndY) {
                    ImageView tmp;
                    tmp = ivSelStart;
                    ivSelStart = ivSelEnd;
                    ivSelEnd = tmp;
                    ivSelStart.setTag("start");
                    ivSelStart
                            .setImageResource(R.drawable.ic_sel_start);
                    ivSelEnd.setTag("end");
                    ivSelEnd
                            .setImageResource(R.drawable.ic_sel_end);
                    newRecord.setStartShowableIndex(tmpSelectPosition.getEndShowableIndex());
                    newRecord.setStartIndexOfShowable(tmpSelectPosition.getEndIndexOfShowable());

                    scrollStartX = scrollEndX;
                    scrollStartY = scrollEndY;

                    xytag = XY.end;
                }
            }
        }
        Paint paint = helper.getPaint();
        // The start handle sits above and centred on its character. Half its width and height is
        // shifted back so the point tested is the text under the handle tip; the end branch shifts
        // the other way.
        if (xytag == XY.start) {
            curx = curx - ivSelStart.getWidth() / 2;
            cury = cury + ivSelStart.getHeight() / 2;
            int selIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                ShowableItem item = items.get(i);
                // Picks the first line whose bottom (top plus line band) reaches the touch Y,
                // skipping type-2 items. A touch below every line leaves the start unchanged.
                if ((item.getScale() + pageInfo.getScale()) >= cury) {
                    if (item.getItemType() == 2) {
                        continue;
                    }
                    scrollStartY = item.getScale();
                    String characters = item.getPath();
                    selIndex = paint.breakText(characters, true, curx
                            - pageInfo.getStartOffset(), null);
                    CharBounds tmpBound = null;
                    if (item.getLines() != null) {
                        for (int g = 0; g < characters.length(); g++) {
                            CharBounds charBounds = item.getLines()[g];
                            if (charBounds.getRight() > curx) {
                                tmpBound = item.getLines()[g - 1 < 0 ? 0 : g - 1];
                                selIndex = g;
                                break;
                            }
                        }
                    }
                    String selectedStr = null;
                    if (selIndex == characters.length()) {
                        selectedStr = characters.substring(0, selIndex);
                    } else if (selIndex < characters.length()) {
                        selectedStr = characters.substring(0, selIndex);
                    }
                    float startX1 = paint.measureText(selectedStr);
                    if (tmpBound != null) {
                        startX1 = tmpBound.getRight();
                    }
                    this.scrollStartX = startX1 + pageInfo.getStartOffset();

                    newRecord.setStartShowableIndex(i);
                    newRecord.setStartIndexOfShowable(selectedStr
                            .length());
                    break;
                }
            }
        } else {
            curx = curx + ivSelEnd.getWidth() / 2;
            cury = cury - ivSelEnd.getHeight() / 2;
            int selIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                ShowableItem item = items.get(i);
                if ((item.getScale() + pageInfo.getScale()) >= cury) {
                    if (item.getItemType() == 2) {
                        continue;
                    }
                    String characters = item.getPath();
                    selIndex = paint.breakText(characters, true, curx
                            - pageInfo.getStartOffset(), null);
                    CharBounds tmpBound = null;
                    // This branch guards against bounds arrays shorter than the text or holding
                    // null entries, skipping or stopping instead of indexing past them.
                    CharBounds[] lines = item.getLines();
                    if (lines != null && lines.length > 0) {
                        for (int g = 0; g < characters.length(); g++) {
                            if (g >= lines.length) {
                                break;
                            }
                            if (lines[g] == null) {
                                continue;
                            }
                            if (lines[g].getRight() > curx) {
                                tmpBound = lines[g - 1 < 0 ? 0 : g - 1];
                                selIndex = g;
                                break;
                            }
                        }
                    }
                    String selectedStr = null;
                    if (selIndex == characters.length()) {
                        selectedStr = characters.substring(0, selIndex);
                    } else if (selIndex < characters.length()) {
                        selectedStr = characters.substring(0, selIndex);
                    }
                    float endX1 = paint.measureText(selectedStr);
                    if (tmpBound != null) {
                        endX1 = tmpBound.getRight();
                    }
                    this.scrollEndX = endX1 + pageInfo.getStartOffset();
                    // The end's bottom edge is kept at the bottom of the line that was hit, so a
                    // later start drag can tell when it crosses below.
                    this.scrollEndY = item.getScale() + pageInfo.getScale();
                    newRecord.setEndShowableIndex(i);
                    newRecord.setEndIndexOfShowable(selectedStr.length());
                    break;
                }
            }
        }
        // Handles and highlight are redrawn only when the range actually changed. Small drags that
        // land on the same character cost nothing.
        if (!tmpSelectPosition.isEq(newRecord)) {

            tmpSelectPosition.setStartShowableIndex(newRecord.getStartShowableIndex());
            tmpSelectPosition.setStartIndexOfShowable(newRecord.getStartIndexOfShowable());

            tmpSelectPosition.setEndShowableIndex(newRecord.getEndShowableIndex());
            tmpSelectPosition.setEndIndexOfShowable(newRecord.getEndIndexOfShowable());
            try {
                updateStartAndEndPosition(pageInfo, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-applies the handle bounds saved by updateStartAndEndPosition after 500 ms. The handles
     * are positioned by direct layout calls rather than layout params, and only visible handles
     * are moved.
     */
    public void onResume() {
        d3View.onSelfResume();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ivSelStart.getVisibility()==View.VISIBLE){
                    ivSelStart.layout(leftStart, topStart, rightStart, bottomStart);
                }
                if(ivSelEnd.getVisibility()==View.VISIBLE){
                    ivSelEnd.layout(leftEnd, topEnd, rightEnd, bottomEnd);
                }
            }
        },500);
    }

    /**
     * Only the 3D view needs pause and resume handling here.
     */
    public void onPause() {
        d3View.onSelfPause();
    }

    /**
     * Places both handles for tmpSelectPosition and redraws the highlight. A null record only
     * hides the handles. The saved bounds fields are updated for onResume.
     */
    private void updateStartAndEndPosition(PageInfo pageInfo, Paint paint) {
        if (tmpSelectPosition == null) {
            resetSelectIcon();
            return;
        }
        PageInfoPositionRecord tmpPpr = tmpSelectPosition;
        int start = tmpPpr.getStartShowableIndex();
        int end = tmpPpr.getEndShowableIndex();
        ArrayList<ShowableItem> items = pageInfo.getTextSegments();
        for (int i = start; i <= end; i++) {
            ShowableItem item = items.get(i);
            String characters = item.getPath();
            float yStart = item.getScale();
            // The end handle's top is the line top plus the page's getOffsetX value, so it hangs
            // below the line while the start handle sits above it.
            float yEnd = yStart + pageInfo.getOffsetX();
            CharBounds[] lines = item.getLines();
            if (start == end) {
                float startX = 0;
                float endX = 0;
                if (lines == null) {
                    String startTmp = characters.substring(0,
                            tmpPpr.getStartIndexOfShowable());
                    String endTmp = characters.substring(0,
                            tmpPpr.getEndIndexOfShowable());
                    startX = pageInfo.getStartOffset()
                            + paint.measureText(startTmp);
                    endX = pageInfo.getStartOffset()
                            + paint.measureText(endTmp);
                } else {
                    String startTmp = characters.substring(0,
                            tmpPpr.getStartIndexOfShowable());
                    String endTmp = characters.substring(0,
                            tmpPpr.getEndIndexOfShowable());
                    // Indexes are clamped into the bounds array. For a range from 2 to 3, the
                    // start handle goes to the left of character 2 and the end handle to the right
                    // of character 2, the last selected one.
                    int sIdx = startTmp.length();
                    if (sIdx >= lines.length) {
                        sIdx = lines.length - 1;
                    }
                    sIdx = sIdx < 0 ? 0 : sIdx;
                    startX = lines[sIdx].getLeft();

                    int endIdx = endTmp.length() - 1;
                    endIdx = endIdx < 0 ? 0 : endIdx;
                    if (endIdx >= lines.length) {
                        endIdx = lines.length - 1;
                    }
                    endX = lines[endIdx].getRight();
                }
                leftStart = Math.round(startX - ivSelStart.getWidth()
                        / 2);
                topStart = Math.round(yStart - ivSelStart.getHeight());
                rightStart = leftStart + ivSelStart.getWidth();
                bottomStart = topStart + ivSelStart.getHeight();
                ivSelStart.layout(leftStart, topStart, rightStart,
                        bottomStart);
                ivSelStart.setVisibility(VISIBLE);

                leftEnd = Math.round(endX - ivSelEnd.getWidth() / 2);
                topEnd = Math.round(yEnd);
                rightEnd = leftEnd + ivSelEnd.getWidth();
                bottomEnd = topEnd + ivSelEnd.getHeight();
                ivSelEnd.layout(leftEnd, topEnd, rightEnd, bottomEnd);
                ivSelEnd.setVisibility(VISIBLE);
                break;
            }
            // A reversed range returns before the highlight is redrawn, leaving the handles as
            // they were.
            if (start >= end) {
                return;
            }

            if (i == start) {
                float startX = 0;
                if (lines == null) {
                    String startTmp = characters.substring(0,
                            tmpPpr.getStartIndexOfShowable());
                    startX = pageInfo.getStartOffset()
                            + paint.measureText(startTmp);
                } else {
                    String startTmp = characters.substring(0,
                            tmpPpr.getStartIndexOfShowable());
                    int sIdx = startTmp.length();
                    startX = lines[sIdx].getLeft();
                }
                leftStart = Math.round(startX - ivSelStart.getWidth()
                        / 2);
                topStart = Math.round(yStart - ivSelStart.getHeight());
                rightStart = leftStart + ivSelStart.getWidth();
                bottomStart = topStart + ivSelStart.getHeight();
                ivSelStart.layout(leftStart, topStart, rightStart,
                        bottomStart);
                ivSelStart.setVisibility(VISIBLE);
            } else if (i == end) {
                float endX = 0;
                if (lines == null) {
                    String endTmp = characters.substring(0,
                            tmpPpr.getEndIndexOfShowable());
                    endX = pageInfo.getStartOffset()
                            + paint.measureText(endTmp);
                } else {
                    String endTmp = characters.substring(0,
                            tmpPpr.getEndIndexOfShowable());
                    int endIdx = endTmp.length() - 1;
                    endX = lines[endIdx].getRight();
                }

                leftEnd = Math.round(endX - ivSelEnd.getWidth() / 2);
                topEnd = Math.round(yEnd);
                rightEnd = leftEnd + ivSelEnd.getWidth();
                bottomEnd = topEnd + ivSelEnd.getHeight();
                ivSelEnd.layout(leftEnd, topEnd, rightEnd, bottomEnd);
                ivSelEnd.setVisibility(VISIBLE);
            }
        }
        selView.reDraw(tmpSelectPosition);
    }

    /**
     * Last bounds given to the start and end handles, kept so onResume can lay them out again.
     */
    private int leftStart;
    private int topStart;
    private int rightStart;
    private int bottomStart;

    private int leftEnd;
    private int topEnd;
    private int rightEnd;
    private int bottomEnd;

    /**
     * Restores the default tags and icons, because a drag swap may have exchanged which ImageView
     * plays start and which plays end.
     */
    private void resetSelectIcon() {
        ivSelStart.setVisibility(INVISIBLE);
        ivSelEnd.setVisibility(INVISIBLE);
        ivSelStart.setTag("start");
        ivSelEnd.setTag("end");
        ivSelStart.setImageResource(R.drawable.ic_sel_start);
        ivSelEnd.setImageResource(R.drawable.ic_sel_end);
    }

    /**
     * A null builder is ignored. A new one clears the saved position, is shared with the CurlView
     * together with the SelectionView, and switches which child views are visible to match the
     * flip effect.
     */
    public void setHelper(PageBuilder helper) {
        if (helper != null) {
            resetSelfCurPpr();
            this.helper = helper;
            if (d3View != null) {
                d3View.setmBaseReaderHelper(this.helper, this.selView);
            }
            changeViewVisibily(this.helper.getReaderStyle().getFlipEffect());
            getCurrentAnimationType();
        }
    }

    public PageBuilder getHelper() {
        return helper;
    }

    /**
     * Flip effect 2 maps to D3, 3 to overlap and 10 to NONE. Effects 4, 5 and 6, any other value,
     * or a missing builder or style all fall back to SLIDE_LEFT_RIGHT.
     */
    public AnimationType getCurrentAnimationType() {
        AnimationType type = AnimationType.SLIDE_LEFT_RIGHT;
        if (helper != null) {
            ReaderStyle rs = helper.getReaderStyle();
            if (rs != null) {
                if (rs.getFlipEffect() == 2) {
                    type = AnimationType.D3;
                } else if (rs.getFlipEffect() == 4) {
                    type = AnimationType.SLIDE_LEFT_RIGHT;
                } else if (rs.getFlipEffect() == 3) {
                    type = AnimationType.OVERLAP_LEFT_RIGHT;
                } else if (rs.getFlipEffect() == 6) {
                    type = AnimationType.SLIDE_LEFT_RIGHT;
                }else if (rs.getFlipEffect() == 5) {
                    type = AnimationType.SLIDE_LEFT_RIGHT;
                }else if (rs.getFlipEffect() == 10) {
                    type = AnimationType.NONE;
                }
            }
        }
        return type;
    }

    /**
     * Releases the builder and all four child views; the view is not meant to page afterwards.
     */
    public void destory() {
        if (helper != null) {
            helper.release();
        }
        prePage.destory();
        currPage.destory();
        nextPage.destory();
        if (d3View != null) {
            d3View.destory();
        }
    }

    /**
     * Stores the handles and the highlight view, hides the handles, and attaches this class as
     * their touch listener so drags reach onTouch.
     */
    public void setSelectView(ImageView ivSelStart, ImageView ivSelEnd,
                              SelectionView selView) {
        this.ivSelStart = ivSelStart;
        this.ivSelEnd = ivSelEnd;
        this.selView = selView;
        resetSelectIcon();
        this.ivSelStart.setOnTouchListener(this);
        this.ivSelEnd.setOnTouchListener(this);
    }

    float myStartX;
    float myStartY;

    /**
     * Touch listener for the two handles. Any touch closes the popup. Lifting the finger rebuilds
     * the selected text and shows the popup again.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.selView == v) {
            return true;
        }
        closePopupWindow();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                myStartX = event.getRawX();
                myStartY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                myStartX = 0;
                myStartY = 0;
                callOnTextSelectListener();
                return true;
            case MotionEvent.ACTION_MOVE:
                XY which = v.getTag().toString().equals("start") ? XY.start
                        : XY.end;
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // A move is processed only after the finger has gone at least one character width
                // sideways or one line band vertically from the down point. The down point is not
                // updated during moves, so the threshold is measured from the start.
                boolean is_xLimit = Math.abs(rawX - myStartX) >= this.charWidth;
                if (is_xLimit || Math.abs(rawY - myStartY) >= getCurrentPageInfo().getScale()) {
                    updatePageInfoPositionRecordByXY(rawX, rawY, which,
                            (ImageView) v);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Lists every caller frame, skipping this method's own frame, one per line as
     * class.method()->line.
     */
    public static String getMethodInvokeStack() {
        StringBuffer msg = new StringBuffer();
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        if (stacks != null && stacks.length > 1) {
            for (int i = 1; i < stacks.length; i++) {
                msg.append("" + stacks[i].getClassName());
                msg.append("." + stacks[i].getMethodName() + "()");
                msg.append("->" + stacks[i].getLineNumber() + "\n");
            }
        }
        return msg.toString();
    }

    private final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Tap tolerance in pixels. Release points within 20 pixels of the down point on both axes
     * count as a tap rather than a drag.
     */
    private final int INVALID_SIZE = 20;

    private final int Visibility_Init = 4;

    /**
     * True from a long press until resetSelectView. While it and a record are set, onTouchEvent
     * stops paging.
     */
    private boolean isTextSelecting = false;

    private ImageView ivSelStart, ivSelEnd;

    /**
     * Current selection as line (showable) indexes and character offsets within those lines on the
     * displayed page.
     */
    private PageInfoPositionRecord tmpSelectPosition = null;

    private PageRecordListener onTextSelectedListener = null;

    public void setOnTextSelectedListener(
            PageRecordListener onTextSelectedListener) {
        this.onTextSelectedListener = onTextSelectedListener;
    }

    /**
     * Joins the selected text across lines and, if the result is not empty, fills a position
     * record for the listener and opens the action popup. Without a listener nothing is shown.
     */
    private void callOnTextSelectListener() {
        if (this.tmpSelectPosition == null) {
            return;
        }
        PageInfo pageInfo = getCurrentPageInfo();
        ArrayList<ShowableItem> items = pageInfo.getTextSegments();
        if (items == null || items.size() == 0) {
            return;
        }
        StringBuffer selectedStr = new StringBuffer();
        for (int i = this.tmpSelectPosition.getStartShowableIndex(); i <= this.tmpSelectPosition
                .getEndShowableIndex(); i++) {
            ShowableItem item = items.get(i);
            String characters = item.getPath();
            if (tmpSelectPosition.getStartShowableIndex() > tmpSelectPosition
                    .getEndShowableIndex()) {
                break;
            }
            // A single-line range uses subStrForSelf, which yields "" for empty or reversed
            // ranges. In a multi-line range the first line contributes from its start offset,
            // middle lines contribute whole, and the last line contributes up to its clamped end
            // offset.
            if (this.tmpSelectPosition.getStartShowableIndex() == this.tmpSelectPosition
                    .getEndShowableIndex()) {
                // 在同一行
                String s = subStrForSelf(
                        characters,
                        tmpSelectPosition.getStartIndexOfShowable(),
                        tmpSelectPosition.getEndIndexOfShowable());
                if (!TextUtils.isEmpty(s)) {
                    selectedStr.append(s);
                }
                break;
            } else {
                if (i == this.tmpSelectPosition.getStartShowableIndex()) {
                    int sIdx = tmpSelectPosition.getStartIndexOfShowable();
                    if (sIdx < characters.length()) {
                        selectedStr.append(characters.substring(sIdx));
                    }
                } else if (i == this.tmpSelectPosition.getEndShowableIndex()) {
                    int eIdx = tmpSelectPosition.getEndIndexOfShowable();
                    if (eIdx > characters.length()) {
                        eIdx = characters.length();
                    }
                    selectedStr.append(characters.substring(0, eIdx));
                } else {
                    selectedStr.append(characters);
                }
            }
        }
        LogUtil.i(TAG, "(2-1)selectedStr=" + selectedStr);
        if (onTextSelectedListener != null) {
            if (selectedStr.length() > 0) {
                // Fills the record returned for the current page. The book id comes from the read
                // record, or from the book when that is null. Showable indexes are taken from the
                // items' getEndOffset values, and each in-line offset is added to the item's
                // getHeight value.
                PageInfoPositionRecord ppr=getCurPageInfo().getPositionRecord();
                ShowableItem startItem=pageInfo.getTextSegments().get(tmpSelectPosition.getStartShowableIndex());
                ShowableItem endItem=pageInfo.getTextSegments().get(tmpSelectPosition.getEndShowableIndex());
                String tmpBookId=helper.getReadRecord().getBookId();
                ppr.setBookId(tmpBookId == null?helper.getBook().getBookID():tmpBookId);
                ppr.setStartShowableIndex(startItem.getEndOffset());
                ppr.setEndShowableIndex(endItem.getEndOffset());
                ppr.setStartIndexOfShowable(startItem.getHeight()+tmpSelectPosition.getStartIndexOfShowable());
                ppr.setEndIndexOfShowable(endItem.getHeight()+tmpSelectPosition.getEndIndexOfShowable());

                ppr.setChapterIndex(startItem.getStartOffset());
                ppr.setChapterTitle(helper.getChapterTitle());
                ppr.setOriginalText(selectedStr.toString());
                ppr.setCreateTime(System.currentTimeMillis());
                ppr.setSelectText(selectedStr.toString());
                showPopupWindowByAdd(ppr);
            }
        }
    }

    private TextSelectClickListener onTextSelectClickListener = new TextSelectClickListener();

    /**
     * Opens the add-actions popup, a full-width strip 40 dp high, next to the selection. Any
     * previous popup is closed first.
     */
    private void showPopupWindowByAdd(PageInfoPositionRecord selectText) {
        LayoutInflater cartPopunWindowInflater = LayoutInflater.from(getContext());
        View cartPopupLayout = cartPopunWindowInflater.inflate(
                R.layout.popup_book_reading_action, null);
        cartPopupLayout.findViewById(R.id.popup_book_reading_action_copy)
                .setOnClickListener(this.onTextSelectClickListener);

        cartPopupLayout.findViewById(R.id.popup_book_reading_action_notes)
                .setOnClickListener(this.onTextSelectClickListener);
        cartPopupLayout.findViewById(R.id.popup_book_reading_action_share)
                .setOnClickListener(this.onTextSelectClickListener);
        cartPopupLayout.findViewById(R.id.popup_book_reading_action_dict)
                .setOnClickListener(this.onTextSelectClickListener);
        View button = cartPopupLayout
                .findViewById(R.id.popup_book_reading_action_high);
        button.setOnClickListener(this.onTextSelectClickListener);
        button.setVisibility(VISIBLE);
        int popupHeight = ScreenUtil.dip2px(getContext(),40);
        closePopupWindow();
        this.mPopupWindow = new SelectPopupWindow(cartPopupLayout,
                SupperApplication.getScreenWidth(), popupHeight);
        // 设置弹出窗体的背景
        this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
                getResources(), (Bitmap) null));
        this.mPopupWindow.setOutsideTouchable(false);
        this.mPopupWindow.setFocusable(false);

        int[] leftTop = new int[2];
        ivSelStart.getLocationInWindow(leftTop);

        int[] rightBottom = new int[2];
        ivSelEnd.getLocationInWindow(rightBottom);

        int top = leftTop[1];
        int bottom = rightBottom[1] + ivSelEnd.getHeight();

        int x = 0;
        // The popup goes below the selection when there is more room below than above, and above
        // it otherwise. With a 1920-pixel screen, a 120-pixel popup, top 1500 and bottom 1600, the
        // popup's top becomes 1380; a value off the screen is replaced by a vertically centred
        // one.
        if ((SCREEN_HEIGHT - bottom) > top) {

        } else {
            bottom = top - popupHeight;
        }

        if (bottom < 0 || bottom > SCREEN_HEIGHT - popupHeight) {
            bottom = (SCREEN_HEIGHT - popupHeight) / 2;
        }

        this.mPopupWindow.showAtLocation(cartPopupLayout,
                Gravity.TOP | Gravity.NO_GRAVITY, x, bottom);
        this.mPopupWindow.setRecord(selectText);
    }

    /**
     * Popup for tapping an existing highlight. It offers delete with the record attached as the
     * button's tag, and is placed from the first and last highlighted line positions found by the
     * record's rid.
     */
    private void showPopupWindowByEdit(PageInfoPositionRecord selectText, PageInfo pageInfo) {
        LayoutInflater cartPopunWindowInflater = LayoutInflater.from(getContext());
        View cartPopupLayout = cartPopunWindowInflater.inflate(
                R.layout.popup_book_reading_action, null);

        cartPopupLayout.findViewById(R.id.popup_book_reading_action_copy)
                .setOnClickListener(this.onTextSelectClickListener);

        cartPopupLayout.findViewById(R.id.popup_book_reading_action_notes)
                .setOnClickListener(this.onTextSelectClickListener);
        cartPopupLayout.findViewById(R.id.popup_book_reading_action_share)
                .setOnClickListener(this.onTextSelectClickListener);
        cartPopupLayout.findViewById(R.id.popup_book_reading_action_dict)
                .setOnClickListener(this.onTextSelectClickListener);
        View button = cartPopupLayout
                .findViewById(R.id.popup_book_reading_action_delete);
        button.setTag(selectText);
        button.setOnClickListener(this.onTextSelectClickListener);
        button.setVisibility(VISIBLE);
        int popupHeight = ScreenUtil.dip2px(getContext(),40);
        closePopupWindow();
        this.mPopupWindow = new SelectPopupWindow(cartPopupLayout,
                SupperApplication.getScreenWidth(), popupHeight);
        // 设置弹出窗体的背景
        this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
                getResources(), (Bitmap) null));
        this.mPopupWindow.setOutsideTouchable(false);
        this.mPopupWindow.setFocusable(true);

        int x = 0;
        List<HighXYPosition> tmpPpis = pageInfo.getPositionsByRid(selectText.getRid());

        float top = tmpPpis.get(0).getStartY();
        float bottom = tmpPpis.get(tmpPpis.size() - 1).getEndY();

        if ((SCREEN_HEIGHT - bottom) > top) {

        } else {
            bottom = top - popupHeight;
        }

        if (bottom < 0 || bottom > SCREEN_HEIGHT - popupHeight) {
            bottom = (SCREEN_HEIGHT - popupHeight) / 2;
        }

        this.mPopupWindow.showAtLocation(cartPopupLayout,
                Gravity.TOP | Gravity.NO_GRAVITY, x, (int) bottom);
        this.mPopupWindow.setRecord(selectText);
    }

    /**
     * Popup showing a note's remark text, sized to fit the wrapped text up to a third of the
     * screen height, placed against the last highlighted line, and closed by touching outside it.
     */
    private void showPopupWindowByNoteTips(PageInfoPositionRecord selectText, PageInfo pageInfo) {
        LayoutInflater cartPopunWindowInflater = LayoutInflater.from(getContext());
        View cartPopupLayout = cartPopunWindowInflater.inflate(
                R.layout.popup_book_note_tips, null);

        TextView remardsText = (TextView) cartPopupLayout.findViewById(R.id.popup_book_note_tips_remarks);
        remardsText.setText(selectText.getRemarksText());
        remardsText.setOnClickListener(this.onTextSelectClickListener);
        remardsText.setTag(selectText);
        int maxH = SupperApplication.getScreenHeight() / 3;

        TextPaint textPaint = remardsText.getPaint();

        String text = selectText.getRemarksText();
        int textLength = text.length();
        ReaderStyle readerStyle = this.helper.getReaderStyle();
        int sw = SupperApplication.getScreenWidth();
        int pagePaddingLeft = readerStyle.getPaddingLeft();
        int pagePaddingRight = readerStyle.getPaddingRight();
        int maxW = sw - (pagePaddingLeft + pagePaddingRight);
        Paint.FontMetrics fontMetrics = PaintUtil.getSafeFontMetrics(textPaint);
        float totalH = PaintUtil.getLineHeight(fontMetrics);


        float scaleLineHeight = PaintUtil.getScaledLineHeight(fontMetrics, 1.0f);
        int ml = 0;
        // Counts wrapped lines at the page text width (screen minus page paddings). Three lines
        // give one line height plus three scaled line heights. gl of 0 means no character fits,
        // and stopping there prevents an endless loop.
        while (ml != textLength) {
            int gl = textPaint
                    .breakText(text, ml, textLength, true, maxW, null);
            if (gl == 0) {
                break;
            }
            ml += gl;
            totalH += scaleLineHeight;
        }
        totalH = totalH > maxH ? maxH : totalH;


        closePopupWindow();
        this.mPopupWindow = new SelectPopupWindow(cartPopupLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT, Math.round(totalH));
        // 设置弹出窗体的背景
        this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
                getResources(), (Bitmap) null));
        this.mPopupWindow.setOutsideTouchable(true);
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.update();
        float x = 0;
        List<HighXYPosition> tmpPpis = pageInfo.getPositionsByRid(selectText.getRid());

        HighXYPosition lastTag = tmpPpis.get(tmpPpis.size() - 1);

        float top = lastTag.getStartY();
        float bottom = lastTag.getEndY();

        if ((SCREEN_HEIGHT - bottom) > top) {

        } else {
            bottom = top - totalH;
        }


        if (bottom < 0 || bottom > SCREEN_HEIGHT - totalH) {
            bottom = (SCREEN_HEIGHT - totalH) / 2;
        }

        this.mPopupWindow.showAtLocation(cartPopupLayout,
                Gravity.TOP | Gravity.NO_GRAVITY, (int) x, (int) bottom);
        this.mPopupWindow.setRecord(selectText);
    }

    public static enum XY {
        start, end;
    }

    /**
     * Handles every popup button. It acts only while a popup exists, since the selection record is
     * read from that popup.
     */
    private class TextSelectClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mPopupWindow != null) {
                // Tapping a note's remark passes its text and record to the listener and returns
                // early, so the selection is not cleared here.
                if (v.getId() == R.id.popup_book_note_tips_remarks) {
                    PageInfoPositionRecord ppr = (PageInfoPositionRecord) v.getTag();
                    String selText = ppr.getRemarksText();
                    closePopupWindow();
                    onTextSelectedListener
                            .savePageRecordFor(selText, ppr);
                    return;
                }
                PageInfoPositionRecord pr = mPopupWindow.getRecord();

                String selText = pr.getSelectText();

                LogUtil.i(TAG, "SelectTextContent=" + selText);
                // Copy puts the text on the clipboard. Highlight and notes send clones with action
                // type 2 or 1, so the popup's record is left untouched. Delete removes the tagged
                // record from the builder's store before saving it.
                if (v.getId() == R.id.popup_book_reading_action_copy) {
                    ClipboardUtil.copy(selText, v.getContext());
                    if (onTextSelectedListener != null) {
                        onTextSelectedListener.clearPageRecords(selText);
                    }
                } else if (v.getId() == R.id.popup_book_reading_action_high) {
                    if (onTextSelectedListener != null) {
                        pr = mPopupWindow.getRecord();
                        PageInfoPositionRecord pr2 = pr.clone();
                        pr2.setActionType(2);
                        onTextSelectedListener
                                .restorePositionFor(selText, pr2);
                    }
                } else if (v.getId() == R.id.popup_book_reading_action_delete) {
                    pr = (PageInfoPositionRecord) v.getTag();
                    if (pr == null) {
                        return;
                    }
                    PageBuilder.removeRecord(pr.getRid());
                    if (onTextSelectedListener != null) {
                        onTextSelectedListener
                                .savePageRecord(pr);
                    }
                } else if (v.getId() == R.id.popup_book_reading_action_notes) {
                    PageInfoPositionRecord pr2;
                    if (onTextSelectedListener != null) {
                        pr2 = mPopupWindow.getRecord().clone();
                        pr2.setActionType(1);
                        onTextSelectedListener
                                .savePageRecordFor(selText, pr2);
                    }
                } else if (v.getId() == R.id.popup_book_reading_action_share) {
                    if (onTextSelectedListener != null) {
                        onTextSelectedListener
                                .markRecordRead(selText);
                    }
                } else if (v.getId() == R.id.popup_book_reading_action_dict) {
                    // Dictionary lookup prefers the text of a record tagged on the view, falling
                    // back to the popup's selection.
                    String t = selText;
                    pr = (PageInfoPositionRecord) v.getTag();
                    if (pr != null) {
                        t = pr.getSelectText();
                    }
                    if (onTextSelectedListener != null) {
                        onTextSelectedListener
                                .restorePosition(t);
                    }
                }
                // After any of these actions the selection, handles and popup are cleared.
                resetSelectView();
            }
        }

    }

    private SelectPopupWindow mPopupWindow = null;

    /**
     * PopupWindow that carries the record it was opened for, so the click listener reads the
     * selection without touching view state.
     */
    private class SelectPopupWindow extends PopupWindow {
        private PageInfoPositionRecord record = null;

        public PageInfoPositionRecord getRecord() {
            return record;
        }

        public void setRecord(PageInfoPositionRecord record) {
            this.record = record;
        }

        public SelectPopupWindow(View contentView, int width, int height) {
            super(contentView, width, height);
        }
    }

    /**
     * Dismisses only if shown but drops the reference in every case, so callers can always create
     * a fresh popup right after.
     */
    private void closePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    private final AlertDialog showNetWorkDialog(String title, String content) {
        AlertDialog app = LightNetWorkSetDialog.create(getContext(), title, content);
        app.show();
        return app;
    }

    /**
     * Makes onMeasure place the pages only once; later measures refresh the sizes but keep the
     * drag offsets.
     */
    private boolean inited = false;

    /**
     * 当前视图中前一页的左边界
     */
    private int prePageLeft;

    /**
     * 当前视图中当前页的左边界
     */
    private int currPageLeft;

    /**
     * 当前视图中后一页的左边界
     */
    private int nextPageLeft;

    /**
     * 计时器，每隔一段时间更新屏幕
     */
    private ScrollTimerTask mTimerTask;

    /**
     * Runs on the Timer thread and only posts its code to the handler; all page movement happens
     * on the handler's thread.
     */
    private static class ScrollTimerTask extends TimerTask {
        private int what = 0;//加载模式

        private Handler handler;

        public ScrollTimerTask(Handler handler, int what) {
            super();
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(what);
        }

    }

    /**
     * Page selectors for moveLeft and moveRight, naming which view's offset is stepped.
     */
    private static final int CURR = 3;

    private static final int PRE = 2;

    private float startX; // X轴开始点坐标

    private float startY; // Y轴开始点坐标

    private float lastX; // 手指滑动轨迹中的最后一个X坐标点

    private float speed; // 手指滑动速度

    private int mHeight;

    private int mWidth; // 视图宽度

    /**
     * Right edge of whichever page is moving. 0 means the current page has left, mWidth means the
     * previous page is in or the current page is home, and values in between mean a slide is
     * halfway.
     */
    private float right; // 正在移动的页的右边界

    /**
     * Direction locks. A drag that starts moving one page keeps moving that page even if the
     * finger reverses, until the page returns to its resting place.
     */
    private boolean isPreMoving = true;// 前一页是否是移动状态，true表示可以移动
    private boolean isCurrMoving = true;// 当前页是否是移动状态，true表示可以移动

    /**
     * 0 while single-finger drag steps may apply. A second pointer sets -1, which skips exactly
     * one move event before it is reset.
     */
    private int mEvents;

    private VelocityTracker mVelocityTracker; // 速度追踪器

    private float moveLenght; // 手指在X轴上滑过的距离

    /**
     * On the first measure the previous page is parked one width to the left and the other two sit
     * at 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        if (!inited) {
            prePageLeft = -mWidth;
            currPageLeft = 0;
            nextPageLeft = 0;
            inited = true;
        }
    }

    /**
     * Applies the three offsets as left edges; the CurlView always fills the view. Nothing is laid
     * out until a builder exists.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        if (helper != null) {
            prePage.layout(
                    prePageLeft,
                    0,
                    prePageLeft + prePage.getMeasuredWidth(),
                    prePage.getMeasuredHeight());

            currPage.layout(
                    currPageLeft,
                    0,
                    currPageLeft + currPage.getMeasuredWidth(),
                    currPage.getMeasuredHeight());

            nextPage.layout(
                    nextPageLeft,
                    0,
                    nextPageLeft + nextPage.getMeasuredWidth(),
                    nextPage.getMeasuredHeight());
            d3View.layout(0, 0, mWidth, mHeight);

            this.invalidate();
        }
    }

    /**
     * In overlap mode during a slide, a gradient shadow is drawn from the moving page's right
     * edge, fading over 36 pixels. The clamp mode holds the end colour for the rest of the
     * rectangle.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT
                && right != 0
                && (right) != mWidth) {
            RectF rect = new RectF(right, 0, mWidth, mHeight);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            LinearGradient ringGradient = new LinearGradient(right, 0, right +
                    36, 0, 0x80BBBBBB, 0x00BBBBBB, Shader.TileMode.CLAMP);
            paint.setShader(ringGradient);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Steps one page leftwards, clamped at -mWidth. In slide mode the page beneath is moved to sit
     * against the moving page's right edge. For a 1080-pixel view with currPageLeft at -300, one
     * step gives -315, right 765 and nextPageLeft 765.
     */
    private void moveLeft(int pageIndex) {
        AnimationType type = getCurrentAnimationType();
        int speed = MOVE_SPEED;
        if (type == AnimationType.NONE) {
            speed = mWidth;
        }
        switch (pageIndex) {
            case PRE:
                prePageLeft -= speed;
                if (prePageLeft < -mWidth) {
                    prePageLeft = -mWidth;
                }
                right = prePageLeft + mWidth;
                if (type == AnimationType.OVERLAP_LEFT_RIGHT) {
                    currPageLeft = 0;
                } else if (type == AnimationType.SLIDE_LEFT_RIGHT) {
                    currPageLeft = (int) right;
                    if (currPageLeft < 0) {
                        currPageLeft = 0;
                    } else if (currPageLeft > mWidth) {
                        currPageLeft = mWidth;
                    }
                } else if (type == AnimationType.NONE) {
                    currPageLeft = 0;
                }
                break;
            case CURR:
                currPageLeft -= speed;
                if (currPageLeft < -mWidth) {
                    currPageLeft = -mWidth;
                }
                right = currPageLeft + mWidth;
                if (type == AnimationType.OVERLAP_LEFT_RIGHT) {
                    nextPageLeft = 0;
                } else if (type == AnimationType.SLIDE_LEFT_RIGHT) {
                    nextPageLeft = (int) right;
                    if (nextPageLeft < 0) {
                        nextPageLeft = 0;
                    } else if (nextPageLeft > mWidth) {
                        nextPageLeft = mWidth;
                    }
                } else if (type == AnimationType.NONE) {
                    nextPageLeft = 0;
                }
                break;
        }
    }

    /**
     * Mirror of moveLeft, clamped at 0. The same coupling rules apply for the page beneath.
     */
    private void moveRight(int pageIndex) {
        AnimationType type =getCurrentAnimationType();
        int speed = MOVE_SPEED;
        if (type == AnimationType.NONE) {
            speed = mWidth;
        }
        switch (pageIndex) {
            case PRE:
                prePageLeft += speed;
                if (prePageLeft > 0) {
                    prePageLeft = 0;
                }
                right = prePageLeft + mWidth;
                if (type == AnimationType.OVERLAP_LEFT_RIGHT) {
                    currPageLeft = 0;
                } else if (type == AnimationType.SLIDE_LEFT_RIGHT) {
                    currPageLeft = (int) right;
                    if (currPageLeft < 0) {
                        currPageLeft = 0;
                    } else if (currPageLeft > mWidth) {
                        currPageLeft = mWidth;
                    }
                } else if (type == AnimationType.NONE) {
                    currPageLeft = 0;
                }
                break;
            case CURR:
                currPageLeft += speed;
                if (currPageLeft > 0) {
                    currPageLeft = 0;

                }
                right = currPageLeft + mWidth;
                if (type == AnimationType.OVERLAP_LEFT_RIGHT) {
                    nextPageLeft = 0;
                } else if (type == AnimationType.SLIDE_LEFT_RIGHT) {
                    nextPageLeft = (int) right;
                    if (nextPageLeft < 0) {
                        nextPageLeft = 0;
                    } else if (nextPageLeft > mWidth) {
                        nextPageLeft = mWidth;
                    }
                } else if (type == AnimationType.NONE) {
                    nextPageLeft = 0;
                }
                break;
        }
    }

    /**
     * Frees a page's bitmap if it has one; the PageInfo must not be drawn afterwards.
     */
    private void recyclePageInfo(PageInfo recyclePageInfo) {
        if (recyclePageInfo != null && recyclePageInfo.getBitmap() != null) {
            recyclePageInfo.getBitmap().recycle();
        }
    }

    /**
     * Guard set while a page rotation runs. Touches and further add messages are ignored until it
     * clears.
     */
    private boolean isLoadingForSimple = false;

    /**
     * Turns back one page. The view that was next is moved to the top of the drawing order to
     * become the new previous page and is filled from the builder. At the first page only a toast
     * is shown.
     */
    private void addPrePage() throws Exception {
        if (currPage.getPageInfo().isFirstPage()) {
            ToastUtil.show(getContext(), "当前已经是第一页。");
        } else {
            if (isLoadingForSimple) {
                return;
            }
            isLoadingForSimple = true;
            removeView(nextPage);
            addView(nextPage, -1, new RelativeLayout.LayoutParams(
                    MATCH_PARENT, MATCH_PARENT));
            try {
                // After forward turns the builder's position is ahead. It is first reset to the
                // page now held as previous, or to the saved selfCurPpr, before the next page is
                // requested.
                if(LAST_ORI==SLIDE_ORIENTATION.NEXT){
                    PageInfo tmp=prePage.getPageInfo();
                    if(tmp!=null){
                        helper.applyPosition(tmp.getPositionRecord());
                    }else{
                        if(selfCurPpr!=null){
                            helper.applyPosition(selfCurPpr);
                        }
                    }
                }
                LAST_ORI=SLIDE_ORIENTATION.PRE;
                PageInfo nPageInfo = helper.getNextPage();

                nextPage.setPageInfo(nPageInfo);

                // Rotation: next takes the old current, current takes the old previous, and
                // previous takes the refilled view, which is then parked off-screen to the left.
                ReaderView tmp = nextPage;
                nextPage = currPage;
                currPage = prePage;
                prePage = tmp;
                prePageLeft = -mWidth;
                updateSelViewView();
                resetSelfCurPpr();
            } finally {
                // Runs even on failure. It releases the guard, restores resting offsets in slide
                // mode and tells the listener the turn finished.
                isLoadingForSimple = false;
                if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
                    // 层叠模式无需调整页位置
                } else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
                    currPageLeft = 0;
                    nextPageLeft = mWidth;
                }
                if (userActionListener != null) {
                    userActionListener.onFinish();
                }
            }
        }
    }

    /**
     * @return 成功返回当前新页，未加载时返回null
     * @throws Exception
     */
    private PageInfo addNextPage() throws Exception {
        // Turns forward one page and returns the page loaded into the new next slot, or null if
        // nothing was loaded. The old previous view is sent to the bottom of the drawing order to
        // become the new next page. At the last page gotoActivity runs instead.
        if (helper == null) {
            return null;
        }
        if (currPage.getPageInfo().isLastPage()) {
            gotoActivity();
        } else {
            if (isLoadingForSimple) {
                return null;
            }
            isLoadingForSimple = true;

            removeView(prePage);
            addView(prePage, 0, new RelativeLayout.LayoutParams(
                    MATCH_PARENT, MATCH_PARENT));
            try {
                // After a backward turn, the builder is first reset to the saved selfCurPpr, or
                // else to the page held as next, so the page it returns follows the new current
                // one.
                if(LAST_ORI==SLIDE_ORIENTATION.PRE){
                    if(selfCurPpr!=null){
                        helper.applyPosition(selfCurPpr);
                    }else{
                        PageInfo tmp=nextPage.getPageInfo();
                        if(tmp!=null){
                            helper.applyPosition(tmp.getPositionRecord());
                        }
                    }
                }


                PageInfo nPageInfo = helper.getCurrentPage();
                this.prePage.setPageInfo(nPageInfo);
                LAST_ORI=SLIDE_ORIENTATION.NEXT;
                ReaderView tmp = prePage;
                prePage = currPage;
                currPage = nextPage;
                nextPage = tmp;
                currPageLeft = 0;
                updateSelViewView();
                resetSelfCurPpr();
                return nPageInfo;
            } catch (Exception e) {
                // When content cannot be downloaded automatically, the views are still rotated if
                // the current page was already drawn. The exception is rethrown for the caller's
                // handler.
                if (e instanceof NotCanAutoDownloadException) {
                    PageInfo tmpPageInfo = currPage.getPageInfo();
                    if (tmpPageInfo.isDrawn()) {
                        ReaderView tmp = prePage;
                        prePage = currPage;
                        currPage = nextPage;
                        nextPage = tmp;
                        currPageLeft = 0;
                        updateSelViewView();
                    }
                }
                throw e;
            } finally {
                isLoadingForSimple = false;

                // Restores all three resting offsets in slide mode and signals onStart, whether or
                // not loading succeeded.
                if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
                    // 层叠模式无需调整页位置
                } else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
                    prePageLeft = -mWidth;
                    currPageLeft = 0;
                    nextPageLeft = mWidth;
                }
                if (userActionListener != null) {
                    userActionListener.onStart();
                }
            }

        }
        return null;
    }

    /**
     * Points the highlight view at the page now shown, with the builder's paint, so selections
     * measure against the same text.
     */
    private void updateSelViewView() {
        if (selView != null && helper != null) {
            PageInfo pageInfo = getCurrentPageInfo();
            if (pageInfo != null) {
                CurlView.logPageInfoText("SimpleReaderView", pageInfo);
                this.selView.setTextPaint(this.helper.getPaint());
                this.selView.setPageInfo(pageInfo);
            }
        }
    }

    /**
     * 退出移动
     */
    public void quitMove() {
        // Safe to call when nothing runs. Both the task and the timer are dropped so the next
        // startMoving begins clean.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
    }

    /**
     * 重置移动状态，恢复到未被禁止的状态
     */
    private void releaseMoving() {
        this.isPreMoving = true;
        this.isCurrMoving = true;
    }

    /**
     * Also false before a builder or style exists, so early touches take the flat path.
     */
    private boolean is3D() {
        return helper != null
                && helper.getReaderStyle() != null
                && getCurrentAnimationType() == AnimationType.D3;
    }

    private float curX;
    private float curY;

    /**
     * Routes touches in three ways: to text selection, to the CurlView in 3D mode, or to the flat
     * drag logic. It returns true when a tap or drag is consumed here and otherwise the base class
     * result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean dis = false;
        if (event == null) {
            return dis;
        }
        if (this.helper == null) {
            return superInvoke(event);
        }

        int actionCode = event.getActionMasked();
        // While a selection exists, pages do not move; a new touch-down just clears the selection
        // and the event is reported unhandled.
        if (!isTextSelecting || tmpSelectPosition == null) {
            curX = event.getX();
            curY = event.getY();
            // In 3D mode only taps are checked here, for highlights and tap zones. Every event is
            // then forwarded to the CurlView.
            if (is3D()) {
                if (actionCode == android.view.MotionEvent.ACTION_DOWN) {
                    isTextSelecting = false;
                    startX = event.getX();
                    startY = event.getY();
                } else if (actionCode == android.view.MotionEvent.ACTION_UP
                        || actionCode == android.view.MotionEvent.ACTION_CANCEL) {
                    if ((Math.abs(curX - startX) < INVALID_SIZE)
                            && (Math.abs(curY - startY) < INVALID_SIZE)) {
                        if (procressOnActionUp()) {
                            return true;
                        }
                    }
                }
                d3View.onTouch(d3View, event);
                return this.superInvoke(event);
            }// ---3D

            if (isLoadingForSimple) {
                return true;
            }
            // A second finger going down or up disables the next drag step.
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP) {
                mEvents = -1;
                // 多点触碰
            } else if (actionCode == MotionEvent.ACTION_DOWN) {
                isTextSelecting = false;
                startX = event.getX();
                startY = event.getY();
                lastX = event.getX();
                initVelocityTracker();
                mVelocityTracker.addMovement(event);
                // 活动记数置零
                mEvents = 0;
            } else if (actionCode == MotionEvent.ACTION_MOVE) {
                // Touching again during an animation stops it, so the finger takes over from the
                // current offsets.
                quitMove();
                Log.d("index",
                        "mEvents = " + mEvents + ", isPreMoving = "
                                + isPreMoving + ", isCurrMoving = "
                                + isCurrMoving);
                // 计算滑动速率
                initVelocityTracker();
                mVelocityTracker.addMovement(event);
                // Velocity is in pixels per 500 ms; startMoving compares it with speed_shake.
                mVelocityTracker.computeCurrentVelocity(500);
                speed = mVelocityTracker.getXVelocity();
                moveLenght = event.getX() - lastX;
                PageInfo pageInfo = getCurrentPageInfo();
                if (pageInfo == null) {
                    dis = superInvoke(event);
                    return dis;
                }
                boolean isFirstPage = pageInfo.isFirstPage();
                boolean isLastPage = pageInfo.isLastPage();
                // Rightward motion drags the previous page in. Example: with a 1080 width and
                // prePageLeft -1080, a 200-pixel move gives -880 and right 200. The current page
                // then slides with it or stays put, depending on mode. On the first page nothing
                // moves.
                if ((moveLenght > 0 || !isCurrMoving) && isPreMoving && mEvents == 0) {
                    this.isPreMoving = true;
                    this.isCurrMoving = false;
                    if (isFirstPage) {// 为第一页，前一页不可再移
                        this.state = SimpleReaderView.STATE_MOVE;
                        releaseMoving();
                    } else {
                        this.prePageLeft += (int) moveLenght;
                        if (this.prePageLeft > 0) {
                            this.prePageLeft = 0;
                        } else if (this.prePageLeft < -mWidth) {
                            prePageLeft = -mWidth;
                            releaseMoving();
                        }
                        right = this.prePageLeft + mWidth;
                        this.state = SimpleReaderView.STATE_MOVE;// 处于移动状态
                        if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
                            currPageLeft = 0;
                        } else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
                            currPageLeft = (int) right;
                            if (currPageLeft < 0) {
                                currPageLeft = 0;
                            } else if (currPageLeft > mWidth) {
                                currPageLeft = mWidth;
                            }
                        }
                    }
                } else if ((moveLenght < 0 || !isPreMoving) && isCurrMoving && mEvents == 0) {
                    this.isPreMoving = false;
                    this.isCurrMoving = true;
                    if (isLastPage) {// 为最后一页，后一页不可再移
                        this.state = SimpleReaderView.STATE_STOP;
                        releaseMoving();
                    } else {
                        this.currPageLeft += (int) moveLenght;
                        if (this.currPageLeft < -mWidth) {
                            currPageLeft = -mWidth;
                        } else if (this.currPageLeft > 0) {
                            this.currPageLeft = 0;
                            releaseMoving();
                        }
                        this.right = this.currPageLeft + mWidth;
                        this.state = SimpleReaderView.STATE_MOVE;// 处于移动状态
                        if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
                            this.nextPageLeft = 0;
                        } else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
                            this.nextPageLeft = (int) this.right;
                            if (this.nextPageLeft < 0) {
                                this.nextPageLeft = 0;
                            } else if (this.nextPageLeft > mWidth) {
                                this.nextPageLeft = mWidth;
                            }
                        }
                    }
                }
                // Every handled move leaves state as STATE_MOVE and advances lastX, so the next
                // step measures only new motion.
                mEvents = 0;
                lastX = event.getX();
                this.state = SimpleReaderView.STATE_MOVE;// 处于移动状态
                if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT
                        || getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
                    this.requestLayout();
                }
            } else if (actionCode == MotionEvent.ACTION_UP
                    || actionCode == MotionEvent.ACTION_CANCEL) {
                // The tracker is recycled at the end of each gesture; initVelocityTracker obtains
                // a new one on the next down.
                try {
                    if (mVelocityTracker != null) {
                        mVelocityTracker.clear();
                        mVelocityTracker.recycle();
                    }
                    mVelocityTracker = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The lift that ends a long press must not be taken as a tap or a drag.
                if (isTextSelecting) {
                    return true;
                }
                // 如果是点击操作，根据点击位置，翻到上一页/下一页 或 显示/隐藏菜单栏
                if ((Math.abs(curX - startX) < INVALID_SIZE)
                        && (Math.abs(curY - startY) < INVALID_SIZE)) {
                    // Small movement means a tap: highlights and tap zones are checked. Anything
                    // longer hands off to the timed auto-completion.
                    if (procressOnActionUp()) {
                        return true;
                    }
                } else {
                    startMoving(WHAT_LOAD_AUTO);
                }
            }
            return this.superInvoke(event);
        } else {
            if (actionCode == android.view.MotionEvent.ACTION_DOWN) {
                resetSelectView();// 当括选弹出时，点击背景去除括选操作
            }
        }
        return dis;
    }

    /**
     * Returns true only when a tap on a highlight opened a popup. Tap-zone handling returns false
     * so the event still reaches the base class.
     */
    private boolean procressOnActionUp() {
        PageInfo pageInfo = getCurrentPageInfo();
        if (pageInfo != null) {
            HighXYPosition p = pageInfo.getPositionAt(startX, startY);
            if (p != null && p.getPpr() != null) {
                PageInfoPositionRecord pprP = p.getPpr();
                if (p.isNoteTag()) {
                    this.showPopupWindowByNoteTips(pprP, pageInfo);
                } else {
                    this.showPopupWindowByEdit(pprP, pageInfo);
                }
                this.state = SimpleReaderView.STATE_STOP;
                return true;
            }
        }
        AnimationType type = getCurrentAnimationType();
        if (type == AnimationType.SLIDE_LEFT_RIGHT
                || type == AnimationType.OVERLAP_LEFT_RIGHT
                || type == AnimationType.NONE) {
            // The screen is split into thirds on both axes. The centre cell notifies onStop. The
            // bottom of the middle column and the whole right column turn forward; the top of the
            // middle column and the left column turn back.
            if (curX > SCREEN_WIDTH * 0.33 && curX < SCREEN_WIDTH * 0.66) {
                if (curY > SCREEN_HEIGHT * 0.33 && curY < SCREEN_HEIGHT * 0.66) {
                    if (userActionListener != null) {
                        userActionListener.onStop();
                    }
                    this.state = SimpleReaderView.STATE_STOP;
                } else if (curY > SCREEN_HEIGHT * 0.66) {
                    startMoving(SimpleReaderView.WHAT_LOAD_NEXT);
                } else if (curY < SCREEN_HEIGHT * 0.33) {
                    startMoving(SimpleReaderView.WHAT_LOAD_PRE);
                }
            } else if (curX > SCREEN_WIDTH * 0.66) {
                startMoving(SimpleReaderView.WHAT_LOAD_NEXT);
            } else if (curX < SCREEN_WIDTH * 0.33
                    || (curX < SCREEN_WIDTH * 0.66 && curY < SCREEN_HEIGHT * 0.33)) {
                startMoving(SimpleReaderView.WHAT_LOAD_PRE);
            }
        }
        return false;
    }

    /**
     * Download books open the recommendation screen at the end; other books only show the
     * last-page toast.
     */
    private void gotoActivity() {
        if (this.helper == null
                || this.helper.getBook() == null
                || !this.helper.getBook().isDownloadBook()) {
            ToastUtil.show(getContext(), "当前已经是最后一页。");
        } else {
            getContext().startActivity(
                    BookReCommendationActivity.newIntent(getContext(),
                            this.helper.getBook()));
        }
    }

    private UpdateHandler updateHandler = new UpdateHandler();

    /**
     * Release speeds below 20 (pixels per 500 ms) are treated as 0. A slow release is then decided
     * by drag distance alone.
     */
    private final float speed_shake = 20.0F;

    /**
     * Replaces any running animation with a new timer that posts the given code every 5 ms,
     * starting at once.
     */
    private void startMoving(final int what) {
        if (Math.abs(speed) < speed_shake) {
            // 记录的最大速度小于该值时，视为无速度
            speed = 0;
        }
        quitMove();// 不管timerTask是否初始化，都先结束，在接下来设置为新的timerTask
        // Auto loads keep whatever state the drag left. Because WHAT_LOAD_NEXT and WHAT_LOAD_PRE
        // share the values of PRE and CURR, tap-driven turns set STATE_MOVE here.
        if (what == WHAT_LOAD_AUTO) {
        } else if (what == CURR || what == PRE) {
            this.state = STATE_MOVE;// 不为auto则为手动，设置移动状态
        }

        mTimerTask = new ScrollTimerTask(updateHandler, what);
        // 每隔5ms就循环
        getMyTimer().schedule(mTimerTask, 0, 5);
    }

    /**
     * Posts the rotation to the handler instead of rotating inline, so it runs after the current
     * tick's end check.
     */
    private final void sendAddPageEmptyMessage(SLIDE_ORIENTATION ori) {
        LogUtil.d(TAG, "sendAddPageEmptyMessage(),ori.name=" + ori.name() + ",right=" + right);
        int what;
        if (ori == SLIDE_ORIENTATION.NEXT) {
            what = WHAT_ADD_NEXT;
        } else if (ori == SLIDE_ORIENTATION.PRE) {
            what = WHAT_ADD_PRE;
        } else {
            return;
        }
        updateHandler.sendEmptyMessage(what);
    }

    /**
     * @return 加载失败返回null，成功返回当前新页
     */
    public PageInfo loadNextPageInfoByTTSHelper(boolean is3DView) {
        // Forward turn for speech playback. In the flat mode LAST_ORI is set to NEXT first, so
        // addNextPage skips re-applying a position. Failures go to exceptionHandler and yield
        // null.
        PageInfo ret = null;
        try {
            if (is3D()) {
                d3View.setmBaseReaderHelper(this.helper, this.selView);
                d3View.setLAST_ORI(SLIDE_ORIENTATION.NEXT);
                ret = d3View.loadTmpPageInfoByNext(SLIDE_ORIENTATION.NEXT);
            } else {
                LAST_ORI=SLIDE_ORIENTATION.NEXT;
                ret = addNextPage();
            }
        } catch (Exception e) {
            exceptionHandler.accepts(e);
        }
        return ret;
    }

    /**
     * 加载当前阅读页面
     */
    public void loadCurPageInfo(boolean selfPpr) {
        // With selfPpr, the builder is moved to the displayed page and all three slots are
        // reloaded. Otherwise only the current view is rebuilt from the current read record.
        if (helper == null) {
            return;
        }
        PageInfo oldPageInfo=null;
        try {
            if (is3D()) {
                d3View.loadCurPageInfo();
            } else {
                if (selfPpr) {
                    oldPageInfo =currPage.getPageInfo();
                    if(oldPageInfo!=null){
                        helper.applyPosition(oldPageInfo.getPositionRecord());
                    }
                    loadCurPageInfoByFirst();
                } else {
                    ReadRecord rr = getCurrentReaderRecord();
                    if (rr != null) {
                        PageInfo pageInfo = helper.getPageInfoForRecord(rr, true);
                        currPage.setPageInfo(pageInfo);
                        updateSelViewView();
                    }
                }
            }
        } catch (Exception e) {
            exceptionHandler.accepts(e);
        }
    }

    private void resetSelfCurPpr() {
        selfCurPpr = null;
    }

    /**
     * Clone of the current page's position, taken when loadCurPageInfoByFirst fills the slots. It
     * lets addNextPage realign the builder after backward turns, and is cleared on every rotation
     * and on setHelper.
     */
    private volatile PageInfoPositionRecord selfCurPpr = null;

    private void setSelfCurPpr(PageInfo tmpCurtPg) {
        if (tmpCurtPg != null && tmpCurtPg.getPositionRecord() != null) {
            selfCurPpr = tmpCurtPg.getPositionRecord().clone();
        }
    }

    /**
     * Applies a new style. With calc, the builder is first moved to the displayed page so
     * reloading keeps the reading place.
     */
    public void updateReaderStyle(ReaderStyle tmpStyle, boolean calc) {
        if (tmpStyle == null) {
            return;
        }
        isLoadingForSimple = false;
        if (calc) {
            PageInfo tmpCurtPg = getCurrentPageInfo();
            helper.applyPosition(tmpCurtPg.getPositionRecord());
        }
        // The change check must run before setStyle, since afterwards the builder would compare
        // the new style with itself.
        boolean changed = helper.getReaderStyle().isStyleChanged(tmpStyle);
        helper.setStyle(tmpStyle);
        if (changed) {
            int flipEffect = tmpStyle.getFlipEffect();
            // Effect 2 is the 3D mode. Each flat bitmap is freed in its own try so one failure
            // does not skip the rest, and the reload then goes to the CurlView because is3D now
            // holds.
            if (flipEffect == 2) {
                if (calc) {
                    try {
                        recyclePageInfo(currPage.getPageInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        recyclePageInfo(prePage.getPageInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        recyclePageInfo(nextPage.getPageInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadCurPageInfoByFirst();
                }
            } else {
                // Leaving 3D, the flat pages are reloaded, CurlView bitmaps are freed and a layout
                // pass places the flat views.
                if (calc) {
                    loadCurPageInfoByFirst();
                    d3View.recycleBitmaps();
                    this.requestLayout();//加载模式从3D->其它，回收d3View资源
                }
            }
            changeViewVisibily(flipEffect);
        }
    }

    /**
     * Shows the CurlView alone for effect 2 and the three flat views for any other effect.
     */
    private void changeViewVisibily(int flipEffect) {
        if (flipEffect == 2) {
            d3View.setVisibility(View.VISIBLE);
            currPage.setVisibility(View.GONE);
            prePage.setVisibility(View.GONE);
            nextPage.setVisibility(View.GONE);
        } else {
            d3View.setVisibility(View.GONE);
            currPage.setVisibility(View.VISIBLE);
            prePage.setVisibility(View.VISIBLE);
            nextPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the displayed page's read record, falling back to the builder's. Without a builder
     * it shows a toast and returns null.
     */
    public final ReadRecord getCurrentReaderRecord() {
        ReadRecord rr = null;
        if (this.helper == null) {
            ToastUtil.show(getContext(), "helper not inited");
        } else {
            try {
                PageInfo tmp = getCurrentPageInfo();
                if (tmp != null) {
                    rr = tmp.getReadRecord();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rr == null) {
                rr = helper.getReadRecord();
            }
        }
        return rr;
    }

    /**
     * Direction of the builder's last load. addPrePage and addNextPage compare it with their own
     * direction to decide whether to realign first.
     */
    private SLIDE_ORIENTATION LAST_ORI = SLIDE_ORIENTATION.NEXT;

    /**
     * 加载当前页及其前后页
     */
    public void loadCurPageInfoByFirst() {
        // Fills all three slots around the builder's position: getPrevPage fills the current view,
        // which is also saved as selfCurPpr. getNextPage, after re-applying that position, fills
        // the previous view, and getCurrentPage, after applying it again, fills the next view.
        resetSelfCurPpr();
        try {
            if (is3D()) {
                d3View.loadCurPageInfoByFirst();
                return;
            }
            PageInfo tmp = helper.getPrevPage();
            currPage.setPageInfo(tmp);
            updateSelViewView();
            setSelfCurPpr(tmp);
            // Each neighbour loads in its own try. A failure leaves that slot's old content and
            // does not stop the other neighbour or the onDelay callback.
            try {
                PageInfoPositionRecord tmpPpr = tmp.getPositionRecord().clone();
                helper.applyPosition(tmpPpr);
                PageInfo preInfo = helper.getNextPage();
                if (preInfo != null) {
                    prePage.setPageInfo(preInfo);
                }
            } catch (Exception e) {
            }
            try {
                helper.applyPosition(tmp.getPositionRecord());
                PageInfo nextInfo = helper.getCurrentPage();
                if (nextInfo != null) {
                    nextPage.setPageInfo(nextInfo);
                }
            } catch (Exception e) {
            }
            if (this.userActionListener != null) {
                this.userActionListener
                        .onDelay(-1);
            }
        } catch (Exception e) {
            exceptionHandler.accepts(e);

        } finally {
            // Always ends pointing forward, matching the order in which the slots were just
            // loaded.
            LAST_ORI = SLIDE_ORIENTATION.NEXT;
        }
    }

    public PageInfo getCurPageInfo() {
        PageInfo pageInfo = getCurrentPageInfo();
        return pageInfo;
    }

    /**
     * Returns "" for negative, reversed, empty or out-of-range input. For example ("hello", 1, 3)
     * gives "el" and ("hello", 3, 3) gives "".
     */
    private String subStrForSelf(String str, int startTmp, int endTmp) {
        String ret = "";
        if (startTmp < 0 || endTmp < 0 || startTmp >= endTmp || str == null
                || str.length() == 0 || endTmp > str.length()) {
            return ret;
        }
        try {
            ret = str.substring(startTmp, endTmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only the 3D view reports a displayed page; the flat mode returns null.
     */
    public PageInfo getDisplayPageInfo() {
        PageInfo ret = null;
        if (is3D()) {
            ret=d3View.getDisplayPageInfo();
        }
        return ret;
    }

    /**
     * Reuses the existing tracker by clearing it and obtains a new one only after a gesture end
     * has recycled it.
     */
    private void initVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();// 创建对象，专门用来对速率进行一系列操作
        } else {
            mVelocityTracker.clear();
        }
    }

}

package com.pelverix.core.wdiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.activity.BookReCommendationActivity;
import com.pelverix.core.PageInfo;
import com.pelverix.core.ReaderCallback;
import com.pelverix.core.ThrowableFilter;
import com.pelverix.core.wdiget.SimpleReaderView.SLIDE_ORIENTATION;

import app.reader.page.PageBuilder;

/**
 * 仿真翻页视图：持有前一页、当前页、后一页，翻页时把左边的页沿折线卷起，露出右边的页
 */
public class CurlView extends View implements View.OnTouchListener {

    private static final String TAG = "CurlView";

    /**
     * 与SimpleReaderView相同：0为移动中，1为已停止。触摸事件由SimpleReaderView转交给onTouch
     */
    private static final int STATE_MOVE = 0;
    private static final int STATE_STOP = 1;

    private static final int TOUCH_SLOP = 20;

    private PageBuilder helper = null;
    private SelectionView selView = null;

    private ReaderCallback mUserActionListener = null;
    private ThrowableFilter exceptionHandler = null;

    private PageInfo prePageInfo = null;
    private PageInfo curPageInfo = null;
    private PageInfo nextPageInfo = null;

    private SLIDE_ORIENTATION LAST_ORI = SLIDE_ORIENTATION.NEXT;

    private int state = STATE_STOP;

    /**
     * 正在进行的翻页方向，null表示没有翻页
     */
    private SLIDE_ORIENTATION curlOri = null;

    /**
     * 折线的X坐标：向后翻从宽度移到0，向前翻从0移到宽度
     */
    private float foldX;

    private float downX;
    private float downY;
    private boolean turnBlocked = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect dst = new Rect();

    public CurlView(Context context) {
        super(context);
    }

    public void setmUserActionListener(ReaderCallback userActionListener, ThrowableFilter exceptionHandler) {
        this.mUserActionListener = userActionListener;
        this.exceptionHandler = exceptionHandler;
    }

    public void setmBaseReaderHelper(PageBuilder helper, SelectionView selView) {
        this.helper = helper;
        this.selView = selView;
    }

    public void setLAST_ORI(SLIDE_ORIENTATION ori) {
        this.LAST_ORI = ori;
    }

    public int getState() {
        return state;
    }

    public PageInfo getCurPageInfo() {
        return curPageInfo;
    }

    /**
     * 翻页过程中返回正在翻入的页，否则返回当前页
     */
    public PageInfo getDisplayPageInfo() {
        if (curlOri == SLIDE_ORIENTATION.NEXT && nextPageInfo != null) {
            return nextPageInfo;
        }
        if (curlOri == SLIDE_ORIENTATION.PRE && prePageInfo != null) {
            return prePageInfo;
        }
        return curPageInfo;
    }

    public static void logPageInfoText(String tag, PageInfo pageInfo) {
        if (pageInfo != null) {
            LogUtil.d(tag, "pageText=" + pageInfo.getText());
        }
    }

    public void onSelfResume() {
        invalidate();
    }

    public void onSelfPause() {
        removeCallbacks(animator);
        if (curlOri != null) {
            settle();
        }
    }

    /**
     * 按记录重新加载当前页及其前后页
     */
    public void loadCurPageInfo() throws Exception {
        if (curPageInfo != null) {
            helper.applyPosition(curPageInfo.getPositionRecord());
        }
        loadCurPageInfoByFirst();
    }

    public void loadCurPageInfoByFirst() throws Exception {
        removeCallbacks(animator);
        curlOri = null;
        state = STATE_STOP;
        PageInfo cur = helper.getPrevPage();
        recycleBitmaps();
        curPageInfo = cur;
        prePageInfo = loadBefore(cur, false);
        nextPageInfo = loadAfter(cur, false);
        helper.applyPosition(cur.getPositionRecord());
        LAST_ORI = SLIDE_ORIENTATION.NEXT;
        updateSelView();
        invalidate();
        if (mUserActionListener != null) {
            mUserActionListener.onDelay(-1);
        }
    }

    /**
     * 不带动画直接翻到下一页，返回新的当前页，已到最后一页时返回null
     */
    public PageInfo loadTmpPageInfoByNext(SLIDE_ORIENTATION ori) throws Exception {
        if (curPageInfo == null || !prepareTurn(ori, true)) {
            return null;
        }
        finishTurn(ori);
        invalidate();
        return curPageInfo;
    }

    public void recycleBitmaps() {
        recycle(prePageInfo);
        recycle(curPageInfo);
        recycle(nextPageInfo);
        prePageInfo = null;
        curPageInfo = null;
        nextPageInfo = null;
    }

    public void destory() {
        removeCallbacks(animator);
        recycleBitmaps();
    }

    private static void recycle(PageInfo pageInfo) {
        if (pageInfo != null && pageInfo.getBitmap() != null && !pageInfo.getBitmap().isRecycled()) {
            pageInfo.getBitmap().recycle();
        }
    }

    private PageInfo loadBefore(PageInfo page, boolean report) throws Exception {
        if (page == null || page.isFirstPage()) {
            return null;
        }
        try {
            helper.applyPosition(page.getPositionRecord());
            return helper.getNextPage();
        } catch (Exception e) {
            if (report) {
                throw e;
            }
            return null;
        }
    }

    private PageInfo loadAfter(PageInfo page, boolean report) throws Exception {
        if (page == null || page.isLastPage()) {
            return null;
        }
        try {
            helper.applyPosition(page.getPositionRecord());
            return helper.getCurrentPage();
        } catch (Exception e) {
            if (report) {
                throw e;
            }
            return null;
        }
    }

    /**
     * 确保翻页目标页已加载，首页/末页或加载失败时返回false
     */
    private boolean prepareTurn(SLIDE_ORIENTATION ori, boolean report) throws Exception {
        if (ori == SLIDE_ORIENTATION.NEXT) {
            if (curPageInfo.isLastPage()) {
                // 与SimpleReaderView相同：下载的书读完后打开推荐页
                if (helper.getBook() != null && helper.getBook().isDownloadBook()) {
                    getContext().startActivity(BookReCommendationActivity.newIntent(getContext(), helper.getBook()));
                } else {
                    ToastUtil.show(getContext(), "当前已经是最后一页。");
                }
                return false;
            }
            if (nextPageInfo == null) {
                nextPageInfo = loadAfter(curPageInfo, report);
                helper.applyPosition(curPageInfo.getPositionRecord());
            }
            return nextPageInfo != null;
        }
        if (curPageInfo.isFirstPage()) {
            ToastUtil.show(getContext(), "当前已经是第一页。");
            return false;
        }
        if (prePageInfo == null) {
            prePageInfo = loadBefore(curPageInfo, report);
            helper.applyPosition(curPageInfo.getPositionRecord());
        }
        return prePageInfo != null;
    }

    private boolean tryPrepareTurn(SLIDE_ORIENTATION ori) {
        try {
            return prepareTurn(ori, true);
        } catch (Exception e) {
            if (exceptionHandler != null) {
                exceptionHandler.accepts(e);
            }
            return false;
        }
    }

    private void finishTurn(SLIDE_ORIENTATION ori) {
        if (ori == SLIDE_ORIENTATION.NEXT) {
            recycle(prePageInfo);
            prePageInfo = curPageInfo;
            curPageInfo = nextPageInfo;
            try {
                nextPageInfo = loadAfter(curPageInfo, false);
            } catch (Exception e) {
                nextPageInfo = null;
            }
        } else {
            recycle(nextPageInfo);
            nextPageInfo = curPageInfo;
            curPageInfo = prePageInfo;
            try {
                prePageInfo = loadBefore(curPageInfo, false);
            } catch (Exception e) {
                prePageInfo = null;
            }
        }
        helper.applyPosition(curPageInfo.getPositionRecord());
        LAST_ORI = ori;
        updateSelView();
        if (mUserActionListener != null) {
            if (ori == SLIDE_ORIENTATION.NEXT) {
                mUserActionListener.onStart();
            } else {
                mUserActionListener.onFinish();
            }
        }
    }

    private void updateSelView() {
        if (selView != null && curPageInfo != null) {
            logPageInfoText(TAG, curPageInfo);
            selView.setTextPaint(helper.getPaint());
            selView.setPageInfo(curPageInfo);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (helper == null || curPageInfo == null) {
            return false;
        }
        float x = event.getX();
        int w = getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (curlOri != null) {
                    // 动画进行中，先完成上一次翻页
                    removeCallbacks(animator);
                    settle();
                }
                downX = x;
                downY = event.getY();
                turnBlocked = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (curlOri == null && !turnBlocked && Math.abs(x - downX) > TOUCH_SLOP) {
                    SLIDE_ORIENTATION ori = x < downX ? SLIDE_ORIENTATION.NEXT : SLIDE_ORIENTATION.PRE;
                    if (tryPrepareTurn(ori)) {
                        curlOri = ori;
                        state = STATE_MOVE;
                    } else {
                        turnBlocked = true;
                    }
                }
                if (curlOri != null) {
                    foldX = curlOri == SLIDE_ORIENTATION.NEXT ? w - (downX - x) : x - downX;
                    foldX = Math.max(0, Math.min(w, foldX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (curlOri != null) {
                    // 拖过宽度的五分之一即完成翻页，否则退回
                    boolean complete = curlOri == SLIDE_ORIENTATION.NEXT ? foldX < w * 0.8f : foldX > w * 0.2f;
                    startAnimation(complete);
                } else if (!turnBlocked && Math.abs(x - downX) < TOUCH_SLOP
                        && Math.abs(event.getY() - downY) < TOUCH_SLOP) {
                    onTap(x);
                }
                return true;
        }
        return false;
    }

    private void onTap(float x) {
        int w = getWidth();
        if (x > w * 0.66f) {
            if (tryPrepareTurn(SLIDE_ORIENTATION.NEXT)) {
                curlOri = SLIDE_ORIENTATION.NEXT;
                foldX = w;
                state = STATE_MOVE;
                startAnimation(true);
            }
        } else if (x < w * 0.33f) {
            if (tryPrepareTurn(SLIDE_ORIENTATION.PRE)) {
                curlOri = SLIDE_ORIENTATION.PRE;
                foldX = 0;
                state = STATE_MOVE;
                startAnimation(true);
            }
        } else if (mUserActionListener != null) {
            mUserActionListener.onStop();
        }
    }

    private boolean completing = false;

    private void startAnimation(boolean complete) {
        completing = complete;
        removeCallbacks(animator);
        post(animator);
    }

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            int w = getWidth();
            float step = Math.max(1, w / 12f);
            boolean toLeft = (curlOri == SLIDE_ORIENTATION.NEXT) == completing;
            foldX += toLeft ? -step : step;
            if (foldX <= 0 || foldX >= w) {
                settle();
            } else {
                invalidate();
                postDelayed(this, 16);
            }
        }
    };

    /**
     * 结束动画：完成翻页时轮换三页
     */
    private void settle() {
        SLIDE_ORIENTATION ori = curlOri;
        curlOri = null;
        state = STATE_STOP;
        if (completing && ori != null) {
            finishTurn(ori);
        }
        completing = false;
        invalidate();
    }

    private void drawPage(Canvas canvas, PageInfo pageInfo) {
        if (pageInfo == null) {
            return;
        }
        Bitmap bitmap = pageInfo.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, dst, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (curPageInfo == null) {
            return;
        }
        if (curlOri == null) {
            drawPage(canvas, curPageInfo);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // 左边卷起的页在上，右边露出的页在下
        PageInfo top = curlOri == SLIDE_ORIENTATION.NEXT ? curPageInfo : prePageInfo;
        PageInfo under = curlOri == SLIDE_ORIENTATION.NEXT ? nextPageInfo : curPageInfo;
        drawPage(canvas, under);

        canvas.save();
        canvas.clipRect(0, 0, foldX, h);
        drawPage(canvas, top);
        canvas.restore();

        // 卷起部分的背面
        float backLeft = Math.max(0, foldX - (w - foldX) / 2);
        if (foldX > backLeft) {
            paint.setShader(new LinearGradient(backLeft, 0, foldX, 0, 0xFFDDDDDD, 0xFFF8F8F8, Shader.TileMode.CLAMP));
            canvas.drawRect(backLeft, 0, foldX, h, paint);
        }
        // 折线右侧的阴影
        paint.setShader(new LinearGradient(foldX, 0, foldX + 30, 0, 0x66000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(foldX, 0, Math.min(w, foldX + 30), h, paint);
        paint.setShader(null);
    }
}

/*
 * Shows chapters as swipeable purchase pages, using three recycled BuyView children for the
 * previous, current and next chapter, laid out from three left offsets. Touch moves drag a page
 * directly, and a tap or release starts a Timer whose PageTurnTask posts messages every 5 ms to
 * UpdateHandler, which steps a page 15 px per tick on the handler's thread. When a page leaves the
 * screen fully, a delayed add message rotates the three views, refills the recycled one from
 * onLineChapterInfoList and notifies the BatchBuyListener. The child order (next, current,
 * previous from bottom to top) must stay in step with the three page fields, because the current
 * chapter is always read from child 1.
 */
package com.pelverix.core.signlebuy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class SignleBuyView extends RelativeLayout {
	/**
	 * Tag for the LogUtil calls that trace page rotation.
	 */
	private final String TAG = "SimpleReaderView";
	/**
	 * 每次滑动刷新的距离,单位:px
	 */
	public static final int MOVE_SPEED = 15;
	/**
	 * 静止状态
	 */
	public static final int STATE_STOP = 1;
	/**
	 * 移动状态
	 */
	public static final int STATE_MOVE = 0;
	/**
	 * Message codes: the LOAD codes are repeated by the timer to animate, the ADD codes are sent
	 * once to rotate the pages.
	 */
	private final int WHAT_LOAD_AUTO = 1;
	private final int WHAT_LOAD_NEXT = 2;
	private final int WHAT_LOAD_PRE = 3;
	private final int WHAT_ADD_NEXT = 4;
	private final int WHAT_ADD_PRE = 5;
	/**
	 * 上一页
	 */
	private static final int PRE = 2;
	/**
	 * 当前页
	 */
	private static final int CURR = 3;
	/**
	 * X of the previous ACTION_MOVE, so each move applies only the delta since the last event.
	 */
	private float lastX;
	/**
	 * Horizontal velocity in px per 500 ms, sampled while dragging; its sign picks the direction
	 * of the automatic finish after release.
	 */
	private float speed;
	private float moveLenght;
	private float startX;
	private float startY;
	private float curX;
	private float curY;
	/**
	 * X of the right edge of the page being moved (mWidth plus its left offset); 0 or mWidth means
	 * no page is partway across, which stops the timer and hides the shadow.
	 */
	private float right;
	private Timer mTimer;
	private PageTurnTask mTimerTask;
	/**
	 * Display width, used only for the tap zones, so taps are split by screen thirds rather than
	 * by this view's width.
	 */
	private int SCREEN_WIDTH = 0;
	/**
	 * Index of the chapter last written into a recycled page, which after a turn is not the
	 * chapter on screen; LAST_ORI tells how far it lies from the displayed one.
	 */
	private int currentSelectedChapterIndex = 0;
	private BatchBuyListener tabChangedListener;
	private List<OnLineChapterInfo> onLineChapterInfoList = new ArrayList<OnLineChapterInfo>();
	private final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	/**
	 * Touches that move less than 20 px on both axes between down and up count as taps.
	 */
	private final int INVALID_SIZE = 20;
	private boolean inited = false;
	/**
	 * Direction lock for a drag: the first move sets one flag false so later moves keep the same
	 * page, until releaseMoving sets both back to true.
	 */
	private boolean isPreMoving = true;
	private boolean isCurrMoving = true;
	private int prePageLeft = 0;
	private int currPageLeft = 0;
	private int nextPageLeft = 0;
	private VelocityTracker mVelocityTracker;
	/**
	 * UpdateHandler ignores LOAD messages unless this is STATE_MOVE.
	 */
	private int state = STATE_STOP;
	/**
	 * 移动过程中开始移动但尚未确定方向的处理标识。
	 */
	private int mEvents;
	/**
	 * Release velocities below this magnitude are zeroed, so a slow release settles back by
	 * position instead of turning the page.
	 */
	private final float speed_shake = 20;
	public enum AnimationType {
		/**
		 * 无
		 */
		NONE,
		/**
		 * 左右滑动
		 */
		SLIDE_LEFT_RIGHT,
		OVERLAP_LEFT_RIGHT,
		D3
	}
	private int mWidth;
	private int mHeight;
	private UpdateHandler updateHandler = new UpdateHandler();
	/**
	 * Role fields that are swapped on every turn; the prePageLeft, currPageLeft and nextPageLeft
	 * offsets belong to the role, not to a particular view.
	 */
	private BuyView prePage;
	private BuyView currPage;
	private BuyView nextPage;
	public enum SLIDE_ORIENTATION {
		PRE, NEXT, NONE,
	}
	/**
	 * Direction of the last turn, or NONE before any turn or after hitting an end, used to correct
	 * currentSelectedChapterIndex on the next turn.
	 */
	private SLIDE_ORIENTATION LAST_ORI = SLIDE_ORIENTATION.NONE;
	private boolean tmpIsLastPage = false;
	private boolean tmpIsFirstPage = false;
	/**
	 * Requires currentSelectedChapterIndex to be a valid position in the list; the neighbour pages
	 * get chapter info only when index-1 or index+1 exists.
	 */
	public SignleBuyView(Context context,List<OnLineChapterInfo> onLineChapterInfoList,
						 Book book,int currentSelectedChapterIndex,
						 BuyClickListener clickListener,
						 BatchBuyListener tabChangedListener) {
		super(context);
		this.onLineChapterInfoList=onLineChapterInfoList;
		this.currentSelectedChapterIndex=currentSelectedChapterIndex;
		this.tabChangedListener=tabChangedListener;
		LAST_ORI = SLIDE_ORIENTATION.NONE;
		initScreenWH(context);
		setClipChildren(false);
		setClipToPadding(false);
		mTimer = new Timer();
		// Each page is inflated detached and then attached with explicit MATCH_PARENT parameters.
		prePage = (BuyView) LayoutInflater.from(context).inflate(R.layout.widget_buy_view, null);
		prePage.setBook(book);
		prePage.setClickListener(clickListener);
		if(currentSelectedChapterIndex-1>=0) {
			prePage.setChapterInfo(onLineChapterInfoList.get(currentSelectedChapterIndex - 1));
		}
		// Every addView inserts at position 0, so the final order is nextPage, currPage, prePage,
		// putting currPage at child 1 and prePage on top.
		addView(prePage, 0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
		
		currPage = (BuyView) LayoutInflater.from(context).inflate(R.layout.widget_buy_view, null);
		currPage.setBook(book);
		currPage.setClickListener(clickListener);
		currPage.setChapterInfo(onLineChapterInfoList.get(currentSelectedChapterIndex));
		addView(currPage, 0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
		
		nextPage = (BuyView) LayoutInflater.from(context).inflate(R.layout.widget_buy_view, null);
		nextPage.setBook(book);
		nextPage.setClickListener(clickListener);
		if(currentSelectedChapterIndex+1<=onLineChapterInfoList.size()-1) {
			nextPage.setChapterInfo(onLineChapterInfoList.get(currentSelectedChapterIndex + 1));
		}
		addView(nextPage, 0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
	}
	/**
	 * Reads the width of the default display, independent of the size this view is later measured
	 * at.
	 */
	private void initScreenWH(Context context) {
		SCREEN_WIDTH = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}
	/**
	 * Updates all three pages, so a recycled page already shows the current gold number when it
	 * becomes visible.
	 */
	public void updateGoldNumberForBuyView(int goldNumber){
		prePage.updateUserGoldNubmer(goldNumber);
		currPage.updateUserGoldNubmer(goldNumber);
		nextPage.updateUserGoldNubmer(goldNumber);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stores the measured size used as the page width for offsets, clamping and the shadow.
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		// Initial offsets are set once: the previous page sits one width to the left, the current
		// and next pages both at 0, with the current covering the next.
		if (!this.inited) {
			this.prePageLeft = -mWidth;
			this.currPageLeft = 0;
			this.nextPageLeft = 0;
			this.inited = true;
		}
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Positions each page from its role offset; moving a page means changing an offset and
		// calling requestLayout.
		prePage.layout(this.prePageLeft, 0, this.prePageLeft + prePage.getMeasuredWidth(), prePage.getMeasuredHeight());
		currPage.layout(this.currPageLeft, 0, this.currPageLeft + currPage.getMeasuredWidth(), currPage.getMeasuredHeight());
		nextPage.layout(this.nextPageLeft, 0, this.nextPageLeft + nextPage.getMeasuredWidth(), nextPage.getMeasuredHeight());
		invalidate();
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Draws no shadow unless a page is partly across the screen.
		if (this.right == 0 || this.right == this.mWidth) {
			return;
		}
		// 翻页边缘的阴影
		RectF rectf = new RectF(this.right, 0, mWidth, mHeight);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int color_begin = 0x80bbbbbb;
		int color_end_tmp = 0x00bbbbbb;
		float step = 18;
		// The gradient runs from right to right+18 and CLAMP keeps the end color past that, so
		// only an 18 px strip beside the moving edge shows a shadow.
		paint.setShader(new LinearGradient(this.right, 0, this.right + step, 0, color_begin, color_end_tmp, Shader.TileMode.CLAMP));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rectf, paint);
	}
	/**
	 * 左滑动画
	 */
	private void moveLeft(int what) {
		// Moves one step left, or a whole width at once for AnimationType.NONE; for example with
		// mWidth 1080 and currPageLeft -1070, one step gives -1085, clamped to -1080, so right
		// becomes 0.
		int mStep = MOVE_SPEED;
		if (getCurrentAnimationType() == AnimationType.NONE) {
			mStep = mWidth; // 不要动画，一次，直接设置
		}
		switch (what) {
		case CURR:
			this.currPageLeft -= mStep;
			if (this.currPageLeft < -this.mWidth) {
				this.currPageLeft = -this.mWidth;
			}
			this.right = this.mWidth + this.currPageLeft;
			if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
				this.nextPageLeft = 0;
			} else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				this.nextPageLeft = (int) this.right;
				if (this.nextPageLeft < 0) {
					this.nextPageLeft = 0;
				} else if (this.nextPageLeft > mWidth) {
					this.nextPageLeft = this.mWidth;
				}
			} else if (getCurrentAnimationType() == AnimationType.NONE) {
				this.nextPageLeft = 0;
			}
			break;
		case PRE:
			this.prePageLeft -= mStep;
			if (this.prePageLeft < -this.mWidth) {
				this.prePageLeft = -this.mWidth;
			}
			this.right = this.mWidth + this.prePageLeft;
			if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
				this.currPageLeft = 0;
			} else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				this.currPageLeft = (int) this.right;
				if (this.currPageLeft < 0) {
					this.currPageLeft = 0;
				} else if (this.currPageLeft > mWidth) {
					this.currPageLeft = this.mWidth;
				}
			} else if (getCurrentAnimationType() == AnimationType.NONE) {
				this.currPageLeft = 0;
			}
			break;
		}
	}

	/**
	 * 右滑动画。
	 */
	private void moveRight(int what) {
		// Mirror of moveLeft, clamping offsets at 0; for example a current page at -300 needs 20
		// ticks of 15 px to return to 0.
		int mStep = MOVE_SPEED;
		if (getCurrentAnimationType() == AnimationType.NONE) {
			mStep = mWidth; // 不要动画，一次，直接设置
		}
		switch (what) {
		case CURR:
			this.currPageLeft += mStep;
			if (this.currPageLeft > 0) {
				this.currPageLeft = 0;
			}
			this.right = this.mWidth + this.currPageLeft;
			if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
				this.nextPageLeft = 0;
			} else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				this.nextPageLeft = (int) this.right;
				if (this.nextPageLeft < 0) {
					this.nextPageLeft = 0;
				} else if (this.nextPageLeft > this.mWidth) {
					this.nextPageLeft = this.mWidth;
				}
			} else if (getCurrentAnimationType() == AnimationType.NONE) {
				this.nextPageLeft = 0;
			}

			break;
		case PRE:
			this.prePageLeft += mStep;
			if (this.prePageLeft > 0) {
				this.prePageLeft = 0;
			}
			this.right = mWidth + this.prePageLeft;
			if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
				this.currPageLeft = 0;
			} else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				this.currPageLeft = (int) this.right;
				if (this.currPageLeft < 0) {
					this.currPageLeft = 0;
				} else if (this.currPageLeft > mWidth) {
					this.currPageLeft = this.mWidth;
				}
			} else if (getCurrentAnimationType() == AnimationType.NONE) {
				this.currPageLeft = 0;
			}
			break;
		}
	}

	/**
	 * 退出正在發送的消息。
	 */
	public void quitMove() {
		// Cancels only the pending task; mTimer is kept for the next startMoving.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	/**
	 * 释放移动中的标识。
	 */
	private void releaseMoving() {
		// Unlocks both drag directions so the next move can pick either page.
		this.isPreMoving = true;
		this.isCurrMoving = true;
	}

	/**
	 * Drags move the pages directly; release hands over to startMoving, and every event is still
	 * passed to RelativeLayout.onTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event == null)
			return false;
		int actionCode = event.getActionMasked();
		this.curX = event.getX();
		this.curY = event.getY();
		switch (actionCode) {
		// A new gesture resets the start point, velocity tracking and the multi-touch marker.
		case MotionEvent.ACTION_DOWN:
			this.startX = event.getX();
			this.startY = event.getY();
			this.lastX = event.getX();
			initVelocityTracker();
			mVelocityTracker.addMovement(event);
			mEvents = 0;
			break;
		// The tracker is recycled on release, so ACTION_MOVE obtains a new one if it finds none.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			try {
				if (mVelocityTracker != null) {
					mVelocityTracker.clear();
					mVelocityTracker.recycle();
				}
				mVelocityTracker = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A near-stationary touch is handled as a tap; any larger movement lets the timer
			// finish or undo the page turn from the current offsets and speed.
			if (Math.abs(this.curX - this.startX) < INVALID_SIZE && Math.abs(this.curY - this.startY) < INVALID_SIZE) {
				if (procressOnActionUp()) {
					return true;
				}
			} else {
				startMoving(WHAT_LOAD_AUTO);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging stops any running animation so the finger and the timer do not move the
			// page together.
			quitMove();
			Log.d("index", "mEvents = " + mEvents + ", isPreMoving = " + isPreMoving + ", isCurrMoving = " + isCurrMoving);
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);

			// computeCurrentVelocity(500) gives velocity per 500 ms, the unit compared against
			// speed_shake.
			mVelocityTracker.computeCurrentVelocity(500); // 初始化速率
			speed = mVelocityTracker.getXVelocity(); // 当前速率
			// Delta since the previous move event, positive to the right.
			moveLenght = event.getX() - this.lastX;
			boolean isFirstPage = isFirstPage();
			boolean isLastPage = isLastPage();
			// Right drag pulls the previous page in over the current one; it continues while
			// isCurrMoving is false even if the finger reverses, until the page is pushed back to
			// -mWidth and the lock is released.
			if ((moveLenght > 0 || !isCurrMoving) && isPreMoving && mEvents == 0) { // 右滑动
				this.isPreMoving = true;
				this.isCurrMoving = false;
				if (isFirstPage) { // 第一页。
					this.state = STATE_MOVE;
					releaseMoving();
				} else {
					// For example prePageLeft -1080 and a 100 px move give -980, so the previous
					// page shows 100 px at the left edge.
					this.prePageLeft += (int) (moveLenght);
					if (this.prePageLeft > 0) {
						this.prePageLeft = 0; // 没得再往右滑动了。
					} else if (this.prePageLeft < -this.mWidth) {
						this.prePageLeft = -this.mWidth;
						releaseMoving();
					}
					this.right = this.mWidth + this.prePageLeft;
					this.state = STATE_MOVE;
					if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
						this.currPageLeft = 0;
					} else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
						this.currPageLeft = (int) this.right;
						if (this.currPageLeft < 0) {
							this.currPageLeft = 0;
						} else if (this.currPageLeft > mWidth) {
							this.currPageLeft = this.mWidth;
						}
					}
				}
			} else if ((moveLenght < 0 || !isPreMoving) && isCurrMoving && mEvents == 0) { // 左滑动
				this.isPreMoving = false;
				this.isCurrMoving = true;
				if (isLastPage) {// 最后一页,不能再往左滑动了。
					this.state = STATE_STOP;
					releaseMoving();
				} else {
					// currPageLeft is clamped to -mWidth..0; returning to 0 unlocks the direction.
					this.currPageLeft += (int) (moveLenght);
					if (this.currPageLeft < -this.mWidth) {
						this.currPageLeft = -this.mWidth;
					} else if (this.currPageLeft > 0) {
						this.currPageLeft = 0;
						releaseMoving();
					}
					this.right = this.mWidth + this.currPageLeft;
					this.state = STATE_MOVE;
					if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
						this.nextPageLeft = 0;
					} else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
						this.nextPageLeft = (int) this.right;
						if (this.nextPageLeft < 0) {
							this.nextPageLeft = 0; // 没有再往左滑动了。
						} else if (this.nextPageLeft > mWidth) {
							this.nextPageLeft = this.mWidth;
						}
					}
				}

			} else {
				// Reached after a pointer change set mEvents to -1: this move is skipped and the
				// marker cleared, so the following move drags again.
				mEvents = 0;
			}
			this.lastX = event.getX();
			// state is STATE_MOVE after every move event, so a later LOAD message is processed.
			this.state = STATE_MOVE;
			if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT
					|| getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				requestLayout(); // 触发布局重绘。
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A second finger going down or up suspends dragging for one move event.
			mEvents = -1;
			break;
		}
		// The result of RelativeLayout.onTouchEvent decides whether later events of the gesture
		// arrive.
		return superInvoke(event);
	}
	private boolean superInvoke(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/**
	 * 如果是点击动作，那么只认坐标，其他坐标忽略。
	 * 
	 * @return true = 已经处理。
	 */
	private boolean procressOnActionUp() {
		// Splits taps into screen thirds: right third turns forward, left third turns back, middle
		// stops motion; it returns false in every case, so the tap still reaches
		// RelativeLayout.onTouchEvent.
		if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
			if (this.curX >= (SCREEN_WIDTH * 0.33) && this.curX <= (SCREEN_WIDTH * 0.66)) {
				this.state = STATE_STOP; // 处理点击事件后，停止移动。
			} else if (this.curX >= (SCREEN_WIDTH * 0.66)) { // 点击在右边。
				startMoving(WHAT_LOAD_NEXT);
			} else if (this.curX <= (SCREEN_WIDTH * 0.33)) { // 点击在左边
				startMoving(WHAT_LOAD_PRE);
			}
		}
		return false;
	}

	/**
	 * Starts a 5 ms repeating timer that sends type to UpdateHandler; an earlier task is cancelled
	 * first so only one task runs.
	 */
	private void startMoving(int type) {
		// For example a release at speed 12 becomes 0, so the automatic branch returns the page to
		// its nearest rest position.
		if (Math.abs(this.speed) < speed_shake) {
			this.speed = 0;
		}
		quitMove();
		switch (type) {
		case WHAT_LOAD_AUTO:
			break;
		case WHAT_LOAD_PRE: // 上一页
		case WHAT_LOAD_NEXT:// 下一页
			this.state = STATE_MOVE;
			break;
		}
		// The task runs on the Timer thread and only sends messages, so all offset changes happen
		// in handleMessage.
		mTimerTask = new PageTurnTask(this.updateHandler, type);
		mTimer.schedule(mTimerTask, 0, 5);
	}

	/**
	 * Maps a turn direction to its ADD message; NONE sends nothing.
	 */
	private void sendAddPageEmptyMessage(SLIDE_ORIENTATION oriention) {
		int what = -1;
		if (oriention == SLIDE_ORIENTATION.NEXT) {
			what = WHAT_ADD_NEXT;
		} else if (oriention == SLIDE_ORIENTATION.PRE) {
			what = WHAT_ADD_PRE;
		} else {
			return;
		}
		// The 100 ms delay lets the timer-stop and the last layout happen before the views are
		// rotated.
		this.updateHandler.sendEmptyMessageDelayed(what, 100);
	}

	/**
	 * 获取当前展示的内容。
	 */
	private  OnLineChapterInfo getCurrentChapterInfo() {
		// Child 1 is the current page because of the insertion order in the constructor and the
		// removeView/addView in each page rotation.
		BuyView pane = (BuyView) getChildAt(1);
		 OnLineChapterInfo info = pane.getChapterInfo();
		return info;
	}

	/**
	 * 获得动画方式
	 */
	public AnimationType getCurrentAnimationType() {
		// Returns OVERLAP_LEFT_RIGHT in every case, so the page under the one in motion is kept at
		// offset 0 and taps are split into thirds.
		return AnimationType.OVERLAP_LEFT_RIGHT;
	}

	/**
	 * 是否是文章的最后页。
	 */
	private boolean isLastPage() {
		boolean isLastPage = true;
		// A single-chapter list is both first and last page; otherwise the displayed chapter's id
		// is compared case-insensitively with the last chapter's id.
		if (onLineChapterInfoList.size() != 1) {
			 OnLineChapterInfo info = getCurrentChapterInfo();
			String id = onLineChapterInfoList.get(onLineChapterInfoList.size() - 1).getId();
			isLastPage = info.getId().equalsIgnoreCase(id);
		}
		return isLastPage;
	}

	/**
	 * 是否是文章首页。
	 */
	private boolean isFirstPage() {
		boolean isFirstPage = true;
		// Same test as isLastPage, against the first chapter in the list.
		if (onLineChapterInfoList.size() != 1) {
			 OnLineChapterInfo info = getCurrentChapterInfo();
			String id = onLineChapterInfoList.get(0).getId();
			isFirstPage = info.getId().equalsIgnoreCase(id);
		}
		return isFirstPage;
	}

	/**
	 * 添加下一页。
	 */
	private void addNextPage() throws Exception {
		// Called after the current page has slid fully left; the old previous page is recycled as
		// the new next page.
		if (isLastPage()) { // 已经是最后一页了。
			ToastUtil.show(getContext(), "当前已经是最后一页。");
			return;
		}
		tmpIsFirstPage = false;
		LogUtil.i(TAG, "addNextPage(),LAST_ORI=" + LAST_ORI.name() + ",oldText=" + (this.prePage.getChapterInfo() == null ? null : this.prePage.getChapterInfo().getName()) + ",index=" + this.currentSelectedChapterIndex);
		// Moving the old previous page to position 0 gives the order old pre, old next, old curr,
		// which matches the roles after the swap below.
		removeView(this.prePage);
		addView(this.prePage, 0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
		// Turns the index into the chapter of the new next page: from NONE it is the displayed
		// index, so +2 (for example 5 becomes 7 while the display moves to 6); after NEXT it
		// already holds the next page's chapter, so +1; after PRE it holds the previous one, so
		// +3.
		try {
			// 这里处理变更的索引
			if (LAST_ORI == SLIDE_ORIENTATION.NONE) {
				if(nextPage.getChapterInfo()!=null) {
					this.currentSelectedChapterIndex += 2;
				}else{
					this.currentSelectedChapterIndex += 1;
				}
			} else if (LAST_ORI == SLIDE_ORIENTATION.NEXT) {

				this.currentSelectedChapterIndex += 1;
			} else if (LAST_ORI == SLIDE_ORIENTATION.PRE) {
				this.currentSelectedChapterIndex += 3;
			}
			 OnLineChapterInfo info;
			// Past the end, the index is clamped to the last chapter, the recycled page keeps its
			// old info and LAST_ORI returns to NONE so the index again means the displayed
			// chapter.
			if (this.currentSelectedChapterIndex >= onLineChapterInfoList.size()) { // 最后一页。
				this.currentSelectedChapterIndex = onLineChapterInfoList.size() - 1;
				this.tmpIsLastPage = true;
				LAST_ORI = SLIDE_ORIENTATION.NONE;
			} else {
				this.tmpIsLastPage = false;
				info = this.onLineChapterInfoList.get(this.currentSelectedChapterIndex);
				this.prePage.setChapterInfo(info);
				LogUtil.i(TAG, "newText=" + info.getName() + ",index=" + this.currentSelectedChapterIndex);
				LAST_ORI = SLIDE_ORIENTATION.NEXT;
			}
			LogUtil.i(TAG, "curText=" + getCurrentChapterInfo().getName());
			// Rotates roles forward; the old current page, now at -mWidth, becomes the previous
			// page.
			BuyView t = this.prePage;
			this.prePage = this.currPage;
			this.currPage = this.nextPage;
			this.nextPage = t;
			this.currPageLeft = 0; // 停留在当前页。
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (getCurrentAnimationType() != AnimationType.OVERLAP_LEFT_RIGHT
					&& getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				this.prePageLeft = -this.mWidth;
				this.currPageLeft = 0; // 停留在当前页。
				this.nextPageLeft = this.mWidth;
			}
		}
	}

	/**
	 * 添加上一页。
	 */
	private void addPrePage() throws Exception {
		// Called after the previous page has slid fully over the screen; the old next page is
		// recycled as the new previous page.
		if (isFirstPage()) { // 已经是第一页了。
			ToastUtil.show(getContext(), "当前已经是第一页。");
			return;
		}
		this.tmpIsLastPage = false;
		LogUtil.i(TAG, "addPrePage(),LAST_ORI=" + LAST_ORI.name() + ",oldText=" + (this.nextPage.getChapterInfo() == null ? null : this.nextPage.getChapterInfo().getName()) + ",index=" + this.currentSelectedChapterIndex);
		// Re-adding the old next page at the end gives the order old curr, old pre, old next,
		// matching next, current and previous after the swap.
		removeView(this.nextPage);
		addView(this.nextPage, -1, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
		 OnLineChapterInfo info;
		try {
			// Turns the index into the chapter of the new previous page: from NONE -2, after NEXT
			// -3 (it held the next page's chapter), after PRE -1.
			if (LAST_ORI == SLIDE_ORIENTATION.NONE) {
				if(prePage.getChapterInfo()!=null) {
					this.currentSelectedChapterIndex -= 2;
				}else{
					this.currentSelectedChapterIndex -= 1;
				}
			} else if (LAST_ORI == SLIDE_ORIENTATION.NEXT) {

				this.currentSelectedChapterIndex -= 3;
			} else if (LAST_ORI == SLIDE_ORIENTATION.PRE) {
				this.currentSelectedChapterIndex -= 1;
			}
			// Below 0, the index is clamped to the first chapter, the recycled page keeps its old
			// info and LAST_ORI becomes NONE.
			if (this.currentSelectedChapterIndex < 0) {
				this.currentSelectedChapterIndex = 0; // 第一页。
				this.tmpIsFirstPage = true;
				LAST_ORI = SLIDE_ORIENTATION.NONE;
			} else {
				this.tmpIsFirstPage = false;
				info = this.onLineChapterInfoList.get(this.currentSelectedChapterIndex);
				this.nextPage.setChapterInfo(info);
				LogUtil.i(TAG, "newText=" + info.getName() + ",index=" + this.currentSelectedChapterIndex);
				LAST_ORI = SLIDE_ORIENTATION.PRE;
			}
			LogUtil.i(TAG, "curText=" + getCurrentChapterInfo().getName());
			// Rotates roles backward; the old previous page, now covering the screen at 0, becomes
			// the current page.
			BuyView t = this.nextPage;
			this.nextPage = this.currPage;
			this.currPage = this.prePage;
			this.prePage = t;
			// Parks the recycled page one width to the left, ready to be dragged in.
			this.prePageLeft = -this.mWidth; // 开始往右滑动，预备。
		} finally {
			if (getCurrentAnimationType() != AnimationType.OVERLAP_LEFT_RIGHT
					&& getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				this.currPageLeft = 0; // 停留在当前页。
				this.nextPageLeft = this.mWidth;
			}
		}
	}

	/**
	 * 更新处理类。
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private class UpdateHandler extends Handler {
		/**
		 * Runs each message on the thread the handler was created on, so timer ticks change the
		 * view's offsets there instead of on the Timer thread.
		 */
		@Override
		public void handleMessage(Message msg) {
			// Page rotation runs regardless of state, and any exception from it or from the
			// listener is discarded.
			if (msg.what == WHAT_ADD_NEXT || msg.what == WHAT_ADD_PRE) {
				try {
					if (msg.what == WHAT_ADD_NEXT) {
						addNextPage();
						SignleBuyView.this.tabChangedListener.onChapterChanged(getCurrentChapterInfo());
					} else if (msg.what == WHAT_ADD_PRE) {
						addPrePage();
						SignleBuyView.this.tabChangedListener.onChapterChanged(getCurrentChapterInfo());
					}
				} catch (Exception e) {
				}
				return;
			}
			// Ticks that arrive while stopped do nothing, which also covers a task still sending
			// after a stop.
			if (SignleBuyView.this.state != STATE_MOVE) {
				return;
			}
			boolean isFirstPage = isFirstPage();
			boolean isLastPage = isLastPage();
			// Automatic finish: first undo a partly shown previous page or partly moved current
			// page, unless speed points the other way; only then may the speed carry the page
			// through a turn.
			if (msg.what == WHAT_LOAD_AUTO) {
				// For example prePageLeft -700 with speed 0 slides the previous page back left 15
				// px per tick until it reaches -mWidth.
				if (SignleBuyView.this.prePageLeft > -mWidth && speed <= 0) {
					moveLeft(PRE);
				} else if (currPageLeft < 0 && speed >= 0) {
					moveRight(CURR);
				} else if (speed < 0 && !isLastPage) { // 快速左滑动
					moveLeft(CURR);
					// Reaching -mWidth makes right 0, so the check below stops the timer in the
					// same tick and the delayed rotation follows.
					if (currPageLeft == -mWidth) {
						sendAddPageEmptyMessage(SLIDE_ORIENTATION.NEXT);
					}
				} else if (speed > 0 && !isFirstPage) { // 快速右滑动
					moveRight(PRE);
					if (SignleBuyView.this.prePageLeft == 0) {
						sendAddPageEmptyMessage(SLIDE_ORIENTATION.PRE);
					}
				}
			} else if (msg.what == WHAT_LOAD_NEXT) { // 进入下一页。
				if (!isLastPage) {
					moveLeft(CURR);
					if (currPageLeft == -mWidth) {
						sendAddPageEmptyMessage(SLIDE_ORIENTATION.NEXT);
					}
				} else {
					ToastUtil.show(getContext(), "当前已经是最后一页!");
				}
			} else if (msg.what == WHAT_LOAD_PRE) { // 进入上一页。
				if (!isFirstPage) {
					moveRight(PRE);
					if (SignleBuyView.this.prePageLeft == 0) {
						sendAddPageEmptyMessage(SLIDE_ORIENTATION.PRE);
					}
				} else {
					ToastUtil.show(getContext(), "当前已经是第一页!");
				}
			}
			// Once no page is partway across, the direction lock is released, the task cancelled
			// and the state set to stopped.
			if (SignleBuyView.this.right == 0 || SignleBuyView.this.right == mWidth) {
				releaseMoving();
				quitMove();
				SignleBuyView.this.state = STATE_STOP;
			}
			if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT || getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				requestLayout(); // 触发布局重绘。
			}
		}
	};

	/**
	 * 初始化速度跟踪器。
	 */
	private void initVelocityTracker() {
		// Reuses an existing tracker after clearing it, so samples from the previous gesture do
		// not affect the velocity.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			mVelocityTracker.clear();
		}
	}
	/**
	 * 定时器触发器
	 * 
	 */
	private static class PageTurnTask extends TimerTask {
		/**
		 * Handler that receives the tick messages.
		 */
		private Handler handler;

		private int what = 0;

		public PageTurnTask(Handler handler, int what) {
			this.handler = handler;
			this.what = what;
		}

		/**
		 * Sends one message per timer period, every 5 ms, until quitMove cancels the task.
		 */
		public void run() {
			this.handler.sendEmptyMessage(what);
		}

	};
}

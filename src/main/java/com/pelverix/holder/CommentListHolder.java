/*
 * Renders one entry of a mixed list holding either book reviews (BookComment) or posts (SeekBook),
 * switching which parts of a single layout are visible. onBindItem fills text and layout through
 * bindData, then images through bindCover, while onRefreshView redoes only the text. Reviews that
 * recommend a book also show a book card with collect and trial buttons whose labels come from the
 * book id and the item's ReviewState. Clicks on those buttons are recorded on the BookComment and
 * passed up through notifyStateChanged, and highlighted spans in the body open a book search or a
 * web search.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.task.TaskService;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookListActivity;
import com.pelverix.activity.WebViewAllIntentSearchActivity;
import com.pelverix.model.BookComment;
import com.pelverix.model.SeekBook;
import com.pelverix.task.BookIdCacheTask;
import com.pelverix.util.DescriptionTextHelper;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.widget.ExpandableSpanTextView;

/**
 * 书评、帖子列表item holder
 */
public class CommentListHolder extends BaseViewHolder<AdapterEntity,ReviewState> implements View.OnClickListener, ExpandableSpanTextView.OnHighlightTextListener {

    private LinearLayout topLayout;
    private RelativeLayout bookLayout ;
    private LinearLayout ratingLayout;
    // 顶部
    private CircleImageView userIcon;// 用户头像
    private RatingBar ratingBar;// 评分
    private TextView userName;// 用户名
    // 正文
    private ExpandableSpanTextView commentText;// 正文内容
    // 底部
    private RelativeLayout bottomLayout;
    private TextView praiseCount; // 点赞数
    private TextView replyCount;// 回复数
    private TextView dateText; //日期
    // 推荐书籍
    private ImageView bookCover; // 书籍封面
    private TextView bookTitle; // 书籍名
    private TextView bookAuthor; // 书的作者名
    private TextView trialButton; // 免费试读按钮
    private TextView collectButton; // 收藏按钮
    // 上下文内容
    private Context context;
    /**
     * When true, adjustRootPadding replaces the root padding and clears the bottom block's
     * margins.
     */
    private boolean compact = false;// 是否紧凑显示

    private DescriptionTextHelper textFormatter;

    /**
     * Converted once from 4 dp; applied as the header's top padding for reviews only.
     */
    private int padding; // 顶部内边距

    public CommentListHolder(View holderView, Context context, boolean compact) {
        super(holderView, context);
        this.padding = ScreenUtil.dip2px(context, 4);
        this.textFormatter = new DescriptionTextHelper(context);
        this.context = context;
        this.compact = compact;
    }

    @Override
    protected void onInitViews(View rootView) {
        this.bookLayout = find(R.id.item_book_club_special_list_detail);
        this.ratingLayout = find(R.id.item_book_club_special_list_rating_ll);
        this.topLayout = find(R.id.item_book_club_special_list_top_layout);
        this.bottomLayout = find(R.id.item_book_club_special_list_bottom_RL);

        this.userIcon = find(R.id.item_book_club_special_list_icon);
        this.ratingBar = find(R.id.item_book_club_special_list_rating);
        this.userName = find(R.id.item_book_club_special_list_user_name);
        this.commentText = find(R.id.item_book_club_special_list_comment);
        this.praiseCount  = find(R.id.item_book_club_special_list_well);
        this.replyCount = find(R.id.item_book_club_special_list_commentNum);
        this.dateText = find(R.id.item_book_club_special_list_date);

        this.bookCover= find(R.id.item_book_club_special_list_review_book_cover);
        this.bookTitle= find(R.id.item_book_club_special_list_review_book_title);
        this.bookAuthor = find(R.id.item_book_club_special_list_review_book_author);
        this.collectButton = find(R.id.item_book_club_special_list_review_collect);
        this.trialButton= find(R.id.item_book_club_special_list_review_probation);

    }

    @Override
    protected void onBindItem() {
       bindData();
       bindCover();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindData();
    }

    @Override
    protected void onDestroy() {

    }


    // 加载内容文字
    private void bindData() {
        // Cleared first so a previous item's date does not linger when the entry is neither type.
        dateText.setText("");
        AdapterEntity data = (AdapterEntity)getItem().getData();
        if(data != null){
            // Set on every bind so highlight taps reach this holder's onHighlight.
            commentText.setOnHighlightTextListener(this);
            // Both types reuse the same views, so each branch sets the header padding and rating
            // row for its own type; an entry of any other type only gets the root padding
            // adjustment.
            if(data instanceof BookComment){
                // 这里使用可见度+外边距
                ratingLayout.setVisibility(View.VISIBLE);
                topLayout.setPadding(0, padding, 0, 0);
                bindBookComment((BookComment)data);
            }else if(data instanceof SeekBook){
                // 这里使用可见度+外边距
                topLayout.setPadding(0, 0, 0, 0);
                // Posts never show the book card or the rating row.
                bookLayout.setVisibility(View.GONE);
                ratingLayout.setVisibility(View.GONE);
                bindSeekBook((SeekBook) data);
            }
            // 调整界面
            adjustRootPadding();
        }
    }

    // 加载帖子
    private void bindSeekBook(SeekBook seekBook) {
        // Posts always get the tighter info margins, whereas reviews get them only when no book is
        // recommended.
        userName.setText(seekBook.getNickName());
        commentText.setText(seekBook.getIntro());
        praiseCount.setText(String.valueOf(seekBook.getPraiseCount()));
        replyCount.setText(String.valueOf(seekBook.getReplyCount()));
        // 设置时间
        DescriptionTextHelper.setRelativeTimeText(seekBook.getAddTime(), dateText);
        // 设置评论
        textFormatter.setDescription(StringUtil.decode(seekBook.getIntro()),null, null, commentText);
        // 调整位置
        adjustInfoMargins();
    }

    // 紧凑型调整根目录内边距
    private void adjustRootPadding() {
        // Non-compact holders keep the padding and margins of the inflated layout; the casts
        // require the root to be a RelativeLayout and the bottom block to sit in one.
        if (compact) {
            // 获得水平距离和上下距离
            int vPadding = ScreenUtil.dip2px(context, 10);
            int hPadding = ScreenUtil.dip2px(context, 16);
            ((RelativeLayout)getRootView()).setPadding(hPadding, vPadding, hPadding, vPadding);
            // 调整下面内容外边距
            RelativeLayout.LayoutParams bottomLP = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
            // Zeroing the margins removes the bottom block's spacing in compact mode.
            bottomLP.setMargins(0, 0,0,0);
            bottomLayout.setLayoutParams(bottomLP);
        }
    }

    // 调整展示信息外边距
    private void adjustInfoMargins() {
        // With density 2 these are 10 px and 20 px: the date, praise and reply views get a 5 dp
        // top margin and the reply count also a 10 dp left margin; the casts need all three inside
        // a RelativeLayout.
        int vM = ScreenUtil.dip2px(context, 5);
        int hM = ScreenUtil.dip2px(context, 10);
        // 动态调整外边距
        RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams)dateText.getLayoutParams();
        RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams)praiseCount.getLayoutParams();
        RelativeLayout.LayoutParams l3 = (RelativeLayout.LayoutParams)replyCount.getLayoutParams();

        l1.setMargins(0, vM, 0, 0);
        l2.setMargins(0, vM, 0, 0);
        l3.setMargins(hM, vM, 0, 0);

        dateText.setLayoutParams(l1);
        praiseCount.setLayoutParams(l2);
        replyCount.setLayoutParams(l3);
    }

    /*
     * 加载书评
     */
    private void bindBookComment(BookComment bookComment) {
        userName.setText(bookComment.getNickName());
        // The rating is halved for the star bar, so a stored 8 shows as 4 stars.
        ratingBar.setRating(bookComment.getBookRating() / 2f);
        praiseCount.setText(String.valueOf(bookComment.getPraiseCount()));
        replyCount.setText(String.valueOf(bookComment.getReplyCount()));
        // 设置时间
        DescriptionTextHelper.setRelativeTimeText(bookComment.getBookCommentsDate(), dateText);
        // 设置评论
        textFormatter.setDescription(StringUtil.decode(bookComment.getBookComments()),null, null, commentText);

        // 有推荐书籍时显示书籍信息
        if (StringUtil.isNotEmpty(bookComment.getBookTitle())) {
            // 显示
            bookLayout.setVisibility(View.VISIBLE);
            // 动态设置参数
            bookTitle.setText(bookComment.getBookTitle());
            // Listeners are attached only while the card is shown; onClick ignores entries that
            // are not reviews.
            bookAuthor.setText("作者：" + bookComment.getBookAuthor());

            // 绑定事件
            bookLayout.setOnClickListener(this);
            collectButton.setOnClickListener(this);
            trialButton.setOnClickListener(this);
            // 设置收藏按钮
            if(BookIdCacheTask.markRunning(bookComment.getBookId())){
                collectButton.setText("已收藏");
            }else{
                collectButton.setText("收藏");
            }
            // 设置试读按钮
            if(getItem().getState()!=null){
                if(getItem().getState().getOwned()){
                    trialButton.setText("打开");
                }else{
                    trialButton.setText("免费试读");
                    // 判断是否正在下载
                    if(TaskService.isExistsFromPollTaskMap(bookComment.getBookId())){
                        trialButton.setText("下载中...");
                    }
                }
            }
        } else {
            // Without a recommended book the card is hidden and the info row gets the same margins
            // as posts.
            bookLayout.setVisibility(View.GONE);
            // 调整位置
            adjustInfoMargins(); // 动态调整外边距
        }
    }

    private void bindCover() {
        // Images load apart from bindData, so onRefreshView can redo the text without reloading
        // pictures.
        AdapterEntity entity = (AdapterEntity)getItem().getData();
        if(entity != null){
            // 加载封面
            if(entity instanceof BookComment){
                bindBookCovers((BookComment)entity);
            }else if(entity instanceof  SeekBook){
               bindSeekBookCover((SeekBook)entity);
            }
        }
    }

    // 加载帖子作者头像
    private void bindSeekBookCover(SeekBook seekBook) {
        // 动态加载头像，以用户id作为缓存键
        String iconUrl = seekBook.getUserIconURL();
        // An empty URL shows the default avatar directly instead of calling the loader.
        if (StringUtil.isEmpty(iconUrl)) {
            userIcon.setImageResource(R.drawable.ic_user_default);
        } else {
            ImageLoaderUtil.displayBookClubImage(iconUrl, seekBook.getUserId(), userIcon, R.drawable.ic_user_default);
        }
    }

    // 加载书评头像和书籍封面
    private void bindBookCovers(BookComment bookComment) {
        // 动态加载头像和封面
        loadUserIcon(bookComment.getUserIconURL());
        loadBookCover(bookComment.getBookCoverURL());
    }

    // 加载用户头像
    private void loadUserIcon(String url) {
        if (StringUtil.isEmpty(url)) {
            userIcon.setImageResource(R.drawable.ic_user_default);
        }else{
            // Here the URL itself is the cache key, unlike posts, which are keyed by user id.
            ImageLoaderUtil.displayBookClubImage(url,url, userIcon, R.drawable.ic_user_default);
        }
    }
    // 加载书籍封面
    private void loadBookCover(String url) {
        // An empty cover URL shows the default book image without calling the loader.
        if (StringUtil.isEmpty(url)) {
            bookCover.setImageResource(R.drawable.ic_book_default);
        } else {
            ImageLoaderUtil.displayBookClubImage(url, url, bookCover, R.drawable.ic_book_default);
        }
    }

    /**
     * Only reviews react to clicks; for posts nothing happens.
     */
    @Override
    public void onClick(View v) {
        AdapterEntity entity = (AdapterEntity)getItem().getData();
        // 获取数据
        BookComment cc = entity instanceof BookComment?(BookComment)entity:null;
        if (cc != null) {
            // 判断"详情"、"收藏"、"试读"按钮
            if (v == bookLayout) {
                // Tapping the card opens book details by id and title and does not notify the
                // adapter.
                context.startActivity(BookDetailsActivity.createIntentWithIds(context, cc.getBookId(), cc.getBookTitle()));
            } else {
                // clickType 0 marks collect and 1 marks trial on the BookComment before notifying;
                // a collect tap always notifies, while a trial tap is dropped when a polling task
                // for the book already exists.
                if (v == collectButton) {
                    cc.setClickType(0);
                } else if (v == trialButton) {
                    cc.setClickType(1);
                }
                // 判断是否处在下载中
                if(!TaskService.isExistsFromPollTaskMap(cc.getBookId()) || cc.getClickType()!=1){
                    // 通知adapter刷新界面
                    getItem().notifyStateChanged(v, posIndex);
                }
            }
        }
    }

    @Override
    public void onHighlight(String span,  String text) {

    }

    @Override
    public void onHighlight(String text) {
        // 书名
        String bn = text;
        // Both branches drop the first and last character, so text must be at least two characters
        // long; 《X》 becomes X for the book search, and any other span is trimmed the same way for
        // the web search.
        if (text.startsWith("《")) {
            // 书名, 跳转到书籍列表
            context.startActivity(BookListActivity.createSearchIntent(context, bn.substring(1, bn.length() - 1)));
        } else {
            // 其他, 跳转到网页搜索
            context.startActivity(WebViewAllIntentSearchActivity.createIntent(context, bn.substring(1, bn.length() - 1)));
        }
    }


}

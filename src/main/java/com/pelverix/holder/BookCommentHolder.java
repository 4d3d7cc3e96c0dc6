/*
 * Shows one of the current user's book comments: the book title in 《》, praise and reply counts,
 * the user's name and avatar, and the comment text. The display name and avatar URL are taken
 * once, at construction, from the stored user and are the same for every row. A comment with an
 * empty intro is shown as an original review with its rating. A comment with an intro shows that
 * intro as the main text under a gray-prefixed quote of the original review, and the margins are
 * widened to fill the space of the hidden rating bar. Tapping highlighted text opens a book list
 * search or a web search.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.activity.BookListActivity;
import com.pelverix.activity.WebViewAllIntentSearchActivity;
import com.pelverix.model.BookComment;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.DescriptionTextHelper;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.widget.ExpandableSpanTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookCommentHolder extends BaseViewHolder<BookComment,Void> implements ExpandableSpanTextView.OnHighlightTextListener {

    private Context context;
    private DescriptionTextHelper commentFormatter;
    /**
     * Computed once in the constructor, so a name change after the holder is created is not shown.
     */
    private String displayName;
    private String userIconUrl;

    private TextView originalCommentView;
    private CircleImageView userIconView;
    private RatingBar ratingBar;
    private TextView praiseView;
    private TextView replyCountView;
    private ExpandableSpanTextView commentView;
    private TextView userNameView;
    private TextView bookNameView;


    public BookCommentHolder(View itemView, Context context) {
        super(itemView, context);
        this.commentFormatter=new DescriptionTextHelper(context);
        User user = AppPreferences.getUser();
        if (user.isTempUser()) {
            String deviceUUId = SettingService.getDeviceUuid();
            // Temporary users get a fixed prefix plus the last five characters of the device UUID,
            // e.g. a UUID ending "a1b2c" yields the prefix followed by "a1b2c". This needs a UUID
            // of at least five characters.
            displayName = "书香书友" + deviceUUId.substring(deviceUUId.length() - 5);
        } else {
            displayName = user.getNickName();
        }

        // The avatar belongs to the stored user rather than to the comment, matching the shared
        // display name.
        userIconUrl = user.getUserIconURL();

        this.context=context;
    }

    @Override
    protected void onInitViews(View rootView) {
        userIconView = (CircleImageView) find(R.id.item_book_club_myComment_list_user_icon);
        ratingBar = (RatingBar) find(R.id.item_book_club_myComment_list_rating);
        praiseView = (TextView) find(R.id.item_book_club_myComment_list_well);
        replyCountView = (TextView) find(R.id.item_book_club_myComment_list_commentNum);
        bookNameView = (TextView) find(R.id.item_book_club_myComment_list_book_name);
        userNameView = (TextView) find(R.id.item_book_club_myComment_list_user_name);
        commentView = (ExpandableSpanTextView) find(R.id.item_book_club_myComment_list_comment);
        originalCommentView = (TextView) find(R.id.item_book_club_myComment_list_book_byComment);
    }

    @Override
    protected void onBindItem() {
        bindComment();
        bindUserIcon();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        // A refresh rebinds only the comment fields; the avatar is bound only on a full bind,
        // since it never changes per item.
        bindComment();
    }

    @Override
    protected void onDestroy() {

    }

    private void bindComment() {
        BookComment bookComment = getItem().getData();
        if (bookComment != null) {
            String bookCommentRemark = bookComment.getIntro();
            bookNameView.setText("《"+bookComment.getBookTitle() + "》");
            // Appending "" turns the numeric counts into strings, so setText gets text rather than
            // being treated as a resource id.
            praiseView.setText(bookComment.getPraiseCount()+"");
            replyCountView.setText(bookComment.getReplyCount()+"");
            userNameView.setText(displayName);

            // Re-registered on each bind because the view is reused across items.
            commentView.setOnHighlightTextListener(BookCommentHolder.this);

            // An empty intro marks an original review: the rating is shown, the quote line is
            // hidden, and the decoded review text is the main content.
            if (StringUtil.isEmpty(bookCommentRemark)) {//原创

                originalCommentView.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                parseDate(bookComment.getBookCommentsDate());
                ratingBar.setRating(bookComment.getBookRating());
                commentFormatter.setDescription(StringUtil.decode(bookComment.getBookComments()), null, null, commentView);

                adjustMargins(true);
            } else {
                // Remark case: the original review is quoted after a prefix that buildGrayTextSpan
                // renders in gray, and the decoded intro becomes the main text.
                String originalBookComment = "原书评：" + bookComment.getBookComments();
                ratingBar.setVisibility(View.GONE);
                originalCommentView.setVisibility(View.VISIBLE);
                originalCommentView.setText(DescriptionTextHelper.buildGrayTextSpan(context, originalBookComment, "原书评："));
                commentFormatter.setDescription(StringUtil.decode(bookCommentRemark), null, null, commentView);
                adjustMargins(false);
            }
        }
    }

    private void parseDate(long time) {

        long current = System.currentTimeMillis();
        long currentTime = current - time;
        if (currentTime < 0)
            return;

        Date stDate = new Date(time);

        Date now = new Date(current);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String start = sdf.format(stDate);
        String end = sdf.format(now);

        if (!start.equals(end)) {
            int startYear = Integer.parseInt(start.substring(0, 4));
            int endYear = Integer.parseInt(end.substring(0, 4));

            if (endYear - startYear < 1) {
                int startMonth = Integer.parseInt(start.substring(5, 7));
                int endMonth = Integer.parseInt(end.substring(5, 7));
                int startDate = Integer.parseInt(start.substring(8, 10));
                int endDate = Integer.parseInt(end.substring(8, 10));
            }
        }
    }

    private void bindUserIcon() {
        if (StringUtil.isEmpty(userIconUrl)) {
            userIconView.setImageResource(R.drawable.ic_user_default);
        } else {
            ImageLoaderUtil.displayOtherUserAvatar(userIconUrl,userIconView);
        }
    }

    /**
     * Sets a 5dp top margin on the book name, praise and reply count views when the rating bar is
     * visible, or 15dp when it is hidden; the reply count also gets a 10dp left margin. The casts
     * require these views to sit inside a RelativeLayout.
     */
    private void adjustMargins(boolean hasRating) {
        int top;
        int left = ScreenUtil.dip2px(context, 10);

        if (hasRating) {
            top =ScreenUtil.dip2px(context, 5);
        } else {
            top = ScreenUtil.dip2px(context, 15);
        }

        RelativeLayout.LayoutParams bookNameLP = (RelativeLayout.LayoutParams) bookNameView.getLayoutParams();
        RelativeLayout.LayoutParams praiseLP = (RelativeLayout.LayoutParams) praiseView.getLayoutParams();
        RelativeLayout.LayoutParams replyCountLP = (RelativeLayout.LayoutParams) replyCountView.getLayoutParams();

        bookNameLP.setMargins(0, top, 0, 0);
        praiseLP.setMargins(0, top, 0, 0);
        replyCountLP.setMargins(left, top, 0, 0);

        // Setting the params again makes the views lay out anew, so the new margins take effect.
        bookNameView.setLayoutParams(bookNameLP);
        praiseView.setLayoutParams(praiseLP);
        replyCountView.setLayoutParams(replyCountLP);
    }

    @Override
    public void onHighlight(String text, String originalText) {

    }

    @Override
    public void onHighlight(String highlightText) {

        // No config flag is checked here: text opening with "《" goes to the book list search and
        // anything else to web search. Both drop the first and last characters, so the text needs
        // at least two.
        if(highlightText.startsWith("《")){
            context.startActivity(BookListActivity.createSearchIntent(context, highlightText.substring(1, highlightText.length() - 1)));
        }else {
            context.startActivity(WebViewAllIntentSearchActivity.createIntent(context,highlightText.substring(1, highlightText.length() - 1)));
        }
    }
}

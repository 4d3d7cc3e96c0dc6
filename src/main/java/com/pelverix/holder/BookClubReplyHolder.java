/*
 * Shows one reply in a book club thread, accepting either a BookCommentReply or a SeekBookReply as
 * item data. Both types are bound the same way: nickname, relative time, formatted body text and
 * avatar. The body is formatted by DescriptionTextHelper into an ExpandableSpanTextView, and this
 * holder listens for highlighted text there. A highlight carrying a club id is forwarded to the
 * item as a state change. A plain highlight opens either a web search or a book list search,
 * chosen by a cached remote config flag read once at construction.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.activity.BookListActivity;
import com.pelverix.activity.WebViewAllIntentSearchActivity;
import com.pelverix.model.BookCommentReply;
import com.pelverix.model.SeekBookReply;
import com.pelverix.task.UmengConfigTask;
import com.pelverix.util.DescriptionTextHelper;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.widget.ExpandableSpanTextView;

public class BookClubReplyHolder extends BaseViewHolder<AdapterEntity, Void> implements ExpandableSpanTextView.OnHighlightTextListener {

    private CircleImageView iconView;
    private TextView nameView;
    private TextView dateView;
    private ExpandableSpanTextView commentView;

    private DescriptionTextHelper commentFormatter;

    /**
     * True only when the cached config's getOpenDiskGuaHao() is 1. It decides which search screen
     * a plain highlight opens.
     */
    private boolean useWebSearch=true;
    private Context context;

    public BookClubReplyHolder(View itemView, Context context) {
        super(itemView, context);
        this.commentFormatter=new DescriptionTextHelper(context);
        this.context=context;
        // Read once per holder, so a config change affects only holders created afterwards.
        useWebSearch= UmengConfigTask.getCachedUmengConfig().getOpenDiskGuaHao()==1;
    }

    @Override
    protected void onInitViews(View rootView) {
        iconView = (CircleImageView) find(R.id.item_book_club_special_list_icon);
        nameView = (TextView) find(R.id.item_book_club_special_list_user_name);
        dateView = (TextView) find(R.id.item_book_club_special_list_date);
        commentView = (ExpandableSpanTextView) find(R.id.item_book_club_special_list_content);
    }

    @Override
    protected void onBindItem() {

        AdapterEntity adapterEntity = getItem().getData();
        if (adapterEntity != null) {
            // Cleared first so that data of any other type leaves the date blank instead of
            // showing a recycled row's old date.
            dateView.setText("");
            // The listener is registered on every bind because the same view is reused across
            // items.
            commentView.setOnHighlightTextListener(BookClubReplyHolder.this);
            if (adapterEntity instanceof BookCommentReply) {
                bindCommentReply((BookCommentReply)adapterEntity);
            } else if (adapterEntity instanceof SeekBookReply) {
                bindSeekReply((SeekBookReply)adapterEntity);
            }
        }
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onDestroy() {

    }

    /**
     * The intro is decoded with StringUtil.decode before formatting, and the replied-to user id
     * and nickname go to the formatter with it. An empty avatar URL shows the default user icon
     * without calling the loader.
     */
    private void bindSeekReply(SeekBookReply seekBookReply) {
        String name = seekBookReply.getNickName();
        nameView.setText(name);
        DescriptionTextHelper.setRelativeTimeText(seekBookReply.getAddTime(), dateView);
        commentFormatter.setDescription(StringUtil.decode(seekBookReply.getIntro()), seekBookReply.getReplyUserId(), seekBookReply.getReplyNickName(), commentView);
        String iconURL = seekBookReply.getUserIconURL();
        if (StringUtil.isEmpty(iconURL)) {
            iconView.setImageResource(R.drawable.ic_user_default);
        } else {
            ImageLoaderUtil.displayBookClubImage(iconURL, seekBookReply.getUserIconURL(), iconView, R.drawable.ic_user_default);
        }
    }

    /**
     * Same steps as bindSeekReply, read from a BookCommentReply.
     */
    private void bindCommentReply(BookCommentReply bookCommentReply) {
        String name = bookCommentReply.getNickName();
        nameView.setText(name);
        DescriptionTextHelper.setRelativeTimeText(bookCommentReply.getAddTime(), dateView);
        commentFormatter.setDescription(StringUtil.decode(bookCommentReply.getIntro()), bookCommentReply.getReplyUserId(), bookCommentReply.getReplyNickName(), commentView);
        String iconURL = bookCommentReply.getUserIconURL();
        if (StringUtil.isEmpty(iconURL)) {
            iconView.setImageResource(R.drawable.ic_user_default);
        } else {
            ImageLoaderUtil.displayBookClubImage(iconURL, bookCommentReply.getUserIconURL(), iconView, R.drawable.ic_user_default);
        }
    }

    @Override
    public void onHighlight(String text, String clubId) {
        // Hands the comment view and this row's position to the item's state-change notification;
        // the text and club id themselves are not used here.
        getItem().notifyStateChanged(commentView, posIndex);
    }

    @Override
    public void onHighlight(String highlightText) {
        // Text not starting with "《" goes to web search when it is enabled. Book-title text, or
        // any text while web search is off, opens the book list search. Both paths drop the first
        // and last characters, e.g. "《Name》" becomes "Name", so the text must have at least two
        // characters.
        if (useWebSearch&&!highlightText.startsWith("《")) {
        context.startActivity(WebViewAllIntentSearchActivity.createIntent(context, highlightText.substring(1, highlightText.length() - 1)));
        } else {
        context.startActivity(BookListActivity.createSearchIntent(context, highlightText.substring(1, highlightText.length() - 1)));
        }
    }
}

/*
 * Draws one row of the upload list: title, format and size, a date, a check mark, a progress bar
 * and an error hint. The item's ItemState drives the display: getCount is a bit mask choosing
 * which of the check mark, progress bar and error view are visible, and getLevel gives the
 * progress. onBindItem runs bindData then bindCover, while onRefreshView reruns only bindData.
 * Progress and flags can therefore update without reloading the cover. formatSize is public and
 * static and turns a byte count into an MB or KB label.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.sdk.utils.DateUtil;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Book;
import com.pelverix.util.ImageLoaderUtil;

import java.math.BigDecimal;

public class UploadBookViewHolder extends BaseViewHolder<Book, ItemState> {
    private final String TAG = UploadBookViewHolder.class.getSimpleName();

    // UI
    ImageView coverView = null;
    TextView titleView = null;
    TextView formatView = null;
    TextView timeView = null;

    ImageView checkImage = null;

    ProgressBar progressBar = null;

    TextView errorView = null;//错误提示

    public UploadBookViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        coverView = (ImageView) find(R.id.item_user_upload_list_iv);
        titleView = (TextView) find(R.id.item_user_upload_list_title);
        formatView = (TextView) find(R.id.item_user_upload_list_format);
        timeView = (TextView) find(R.id.item_user_upload_list_time);
        checkImage = (ImageView) find(R.id.item_user_upload_list_check_img);

        progressBar = (ProgressBar) find(R.id.item_user_upload_list_progressBar);

        errorView = (TextView) find(R.id.item_user_upload_list_err_tips);
    }

    @Override
    protected void onBindItem() {
        this.bindData();//绑定数据；
        this.bindCover();//加载图片；
    }

    @Override
    protected void onResetViews() {
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        this.bindData();
    }

    @Override
    protected void onDestroy() {
        this.onRecycleItem();
    }

    private void bindData() {
        Book b = this.getItem().getData();
        // A null book returns before any view is touched, which leaves the row as it was last
        // bound.
        if (b == null) return;
        // The state is read without a null check, so each item bound here must carry an ItemState.
        ItemState entity = this.getItem().getState();
        // Each test masks one bit on its own: FLAG_TWO shows the check mark, FLAG_FOUR the
        // progress bar and FLAG_EIGHT the error hint. A count with both FLAG_FOUR and FLAG_EIGHT
        // set therefore shows the bar and the error together.
        if ((entity.getCount() & ItemState.FLAG_TWO) == ItemState.FLAG_TWO) {
            checkImage.setVisibility(View.VISIBLE);
        } else {
            checkImage.setVisibility(View.GONE);
        }
        //可以区分是否上传中，是否上传成功 or 失败 时的显示方式
        if ((entity.getCount() & ItemState.FLAG_FOUR) == ItemState.FLAG_FOUR) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if ((entity.getCount() & ItemState.FLAG_EIGHT) == ItemState.FLAG_EIGHT) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }

        // Separately from its visibility, isEnabled picks the checked or the unchecked image for
        // the check mark.
        if (this.getItem().getState().isEnabled()) {
            checkImage.setImageResource(R.drawable.cb_checked);
        } else {
            checkImage.setImageResource(R.drawable.cb_normal);
        }
        this.titleView.setText(b.getBookTitle());
        // The level is passed to setProgress unscaled.
        int progress = entity.getLevel();
        progressBar.setProgress(progress);
        // The label is the enum constant's name, a bar, then formatSize of the byte count; for
        // example, "EPUB|1.5MB".
        formatView.setText(String.format("%s|%s", b.getBookType().name(), formatSize(b.getBookSize())));
        long times = b.getDownloadTime();
        // A download time of 0 is treated as unset and replaced by the current time.
        if (times == 0) {
            times = System.currentTimeMillis();
        }
        timeView.setText(DateUtil.getDateStr(times));
    }

    /**
     * Divides by 1048576 to two decimals, rounding up, and returns MB only when the result exceeds
     * 1; otherwise it returns KB. For example, 1572864 bytes gives 1.5, so "1.5MB". 512000 bytes
     * gives 0.49, so it falls to 500.0 and "500.0KB". Exactly 1048576 bytes gives 1.0, which is
     * not above 1, so it yields "1024.0KB".
     */
    public static String formatSize(long size) {
        BigDecimal dSize = new BigDecimal(size);
        BigDecimal dSkip1024 = new BigDecimal(1024 * 1024);
        float mSize = dSize.divide(dSkip1024, 2,
                BigDecimal.ROUND_UP).floatValue();
        if (mSize > 1) {
            return mSize + "MB";
        }

        BigDecimal dSkip = new BigDecimal(1024);
        float kSize = dSize.divide(dSkip, 2,
                BigDecimal.ROUND_UP).floatValue();
        return kSize + "KB";
    }

    private void bindCover() {
        Book b = this.getItem().getData();
        if (b == null) return;
        // PDF, PDFV2, EPUB, TXT and UNKNOW get fixed placeholder drawables; only other types load
        // a cover from getGenericBookCoverURL.
        if (b.getBookType() == Book.BookType.PDF || b.getBookType() == Book.BookType.PDFV2) {
            coverView.setImageResource(R.drawable.cover_default_pdf);
        } else if (b.getBookType() == Book.BookType.EPUB) {
            coverView.setImageResource(R.drawable.cover_default_epub);
        } else if (b.getBookType() == Book.BookType.TXT) {
            coverView.setImageResource(R.drawable.cover_default_txt);
        }else if (b.getBookType() == Book.BookType.UNKNOW){
            coverView.setImageResource(R.drawable.ic_book_default);
        } else {
            try {
                // Any exception from the loader is printed and swallowed, which leaves the cover
                // view unchanged.
                ImageLoaderUtil.displayBookCover(b.getGenericBookCoverURL(),
                        b, coverView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}

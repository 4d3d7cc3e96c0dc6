/*
 * Binds a grant row: nickname, gold amount, an optional intro, and a round avatar loaded
 * asynchronously from a URL built from the user's icon path. The holder owns the avatar bitmap it
 * shows in avatarBitmap. The load callback keeps a result only if the bound grant still resolves
 * to the same URL, and clearAvatar releases the bitmap on failure and on destroy.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import api2.ApiClient;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.Grant;
import com.pelverix.util.PathUtil;
import bookfile.BookFileUtil;

public class GrantViewHolder extends BaseViewHolder<Grant, Void>
{

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView goldView;
    private TextView introView;
    /**
     * Bitmap currently shown by avatarView and owned by this holder; it is replaced only after the
     * new bitmap is on the view.
     */
    private volatile Bitmap avatarBitmap = null;

    public GrantViewHolder(View rootView, Context myContext)
    {
        super(rootView, myContext);
    }

    @Override
    protected void onInitViews(View rootView)
    {
        this.avatarView = find(R.id.item_special_appreciate_words);
        this.nameView = find(R.id.item_special_appreciate_name);
        this.goldView = find(R.id.item_special_appreciate_goldNum);
        this.introView = find(R.id.item_special_grant_intro_tv);
    }

    @Override
    protected void onBindItem()
    {
        bindData();
    }

    private void bindData()
    {
        Grant grant = getItem().getData();
        nameView.setText(grant.getNickName());
        // The amount is prefixed with a plus sign, so 50 shows as +50.
        goldView.setText("+" + grant.getGoldNum());
        if (introView != null)
        {
            introView.setText(grant.getUserIntro());
        }
        else
        {
            // Layouts without an intro view instead cap the name at the screen width minus 80dp.
            nameView.setMaxWidth(SupperApplication.getScreenWidth() - ScreenUtil.dip2px(getMyContext(), 80f));
        }
        loadAvatar();
    }

    private void loadAvatar()
    {
        Grant grant = getItem().getData();
        if (StringUtil.isNotEmpty(grant.getUserIconUrl()))
        {
            String url = ApiClient.buildSubdomainUrl(grant.getUserIconUrl());
            String fileName = BookFileUtil.toFileName(url);
            // The cache file path is the cache directory, the prefix user_other_, a name derived
            // from the full URL, then jpgx appended with no separator.
            String savePath = PathUtil.getCachePath() + "user_other_" + fileName + "jpgx";
            loadAvatarImage(savePath, url);
        }
        else
        {
            // An empty icon path skips loading and shows the default user icon.
            avatarView.setImageResource(R.drawable.ic_user_default);
        }
    }

    @Override
    protected void onResetViews()
    {

    }

    @Override
    protected void onRecycleItem()
    {

    }

    @Override
    protected void onRefreshView()
    {
        bindData();
    }

    @Override
    protected void onDestroy()
    {
        clearAvatar();
    }

    private void loadAvatarImage(String savePath, String url)
    {
        new ImageLoadTask(getMyContext(), url, savePath)
        {

            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception
            {
                if (bitmap == null)
                {
                    clearAvatar();
                    avatarView.setImageResource(R.drawable.ic_user_default);
                    return;
                }
                // drop the bitmap if the holder now shows another grant
                Grant grant = getItem().getData();
                String url2 = ApiClient.buildSubdomainUrl(grant.getUserIconUrl());
                // equals is case-sensitive here; a mismatch means another grant is now bound, so
                // the bitmap is recycled.
                if (getUrl().equals(url2))
                {
                    // The new bitmap is set before the previous one is recycled, so the view never
                    // holds a recycled bitmap.
                    avatarView.setImageBitmap(bitmap);
                    recycleBitmap(avatarBitmap);
                    avatarBitmap = bitmap;
                }
                else
                {
                    recycleBitmap(bitmap);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException
            {
                clearAvatar();
                avatarView.setImageResource(R.drawable.ic_user_default);
            }
        }.execute();
    }

    private void clearAvatar()
    {
        // The view is detached first, then the bitmap is recycled and the field nulled, so
        // clearAvatar can run repeatedly without touching a recycled bitmap.
        avatarView.setImageBitmap(null);
        if (avatarBitmap != null && !avatarBitmap.isRecycled())
        {
            avatarBitmap.recycle();
        }
        avatarBitmap = null;
    }

    private void recycleBitmap(Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

}

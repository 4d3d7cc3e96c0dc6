/*
 * Shows a list of social share targets with a QR code footer built from an invitation text passed
 * in the launching intent. onCreate builds the footer first, which assigns qrCodeImage. It then
 * fills the adapter and finally draws the QR code into that footer, so the order of these calls
 * matters. A row tap picks share parameters for its target and hands them to the ShareManager.
 * onDestroy releases the adapter, the manager and the QR bitmap.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.adapter.ShareItemAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.ShareItem;
import com.pelverix.util.PathUtil;
import com.pelverix.util.QrCodeUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import roboguice.inject.InjectView;

public class TaskCenterInvitationShareActivity extends SupperActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.act_tc_share_list)
    ListView listView;

    private ShareItemAdapter adapter;
    private ShareManager shareHelper;
    private ImageView qrCodeImage;
    private String shareContent;
    private Bitmap qrBitmap;

    /**
     * Builds the launch intent; the text is stored under "shareContent", the same key read back
     * when the QR code is drawn.
     */
    public static Intent createIntent(Context context, String shareContent) {
        Intent intent = new Intent(context, TaskCenterInvitationShareActivity.class);
        intent.putExtra("shareContent", shareContent);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_tc_share;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("分享");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ShareItemAdapter(this);
        // Older ListView versions require footers to be added before setAdapter; onInviteFriend
        // also assigns qrCodeImage, which checkAuthorization needs later.
        listView.addFooterView(onInviteFriend());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        shareHelper = new ShareManager(this, false);

        addShareItems();

        checkAuthorization();
    }

    private void checkAuthorization() {
        // When the text is missing or empty no QR code is drawn, and shareContent is passed on as
        // is when sharing.
        shareContent = getIntent().getStringExtra("shareContent");
        if (!StringUtil.isEmpty(shareContent)) {
            // The QR side is half the display width, e.g. a 1080 px wide screen yields a 540×540
            // bitmap.
            int qrSize = ScreenUtil.getDisplay(this).getWidth() / 2;
            qrBitmap = QrCodeUtil.createQrCode(shareContent, qrSize, qrSize);
            if (qrBitmap != null) {
                qrCodeImage.setImageBitmap(qrBitmap);
            }
        }
    }

    private View onInviteFriend() {
        // The footer is inflated without a parent, so ListView supplies its layout params when the
        // footer is attached.
        View footView = LayoutInflater.from(this).inflate(R.layout.act_tc_share_footview, null);
        qrCodeImage = (ImageView) footView.findViewById(R.id.act_tc_share_qr_code_img);
        return footView;
    }

    private void addShareItems() {
        adapter.addItem(new ShareItem(R.drawable.umeng_socialize_qq_on, "QQ", SHARE_MEDIA.QQ), null);
        adapter.addItem(new ShareItem(R.drawable.umeng_socialize_qzone_on, "QQ空间", SHARE_MEDIA.QZONE), null);
        adapter.addItem(new ShareItem(R.drawable.umeng_socialize_sina_on, "新浪微博", SHARE_MEDIA.SINA), null);
        // WeChat and its moments target are left out for the collect_all app type, so that build
        // lists three targets instead of five.
        if (PathUtil.getAppType() != PathUtil.AppType.collect_all) {
            adapter.addItem(new ShareItem(R.drawable.umeng_socialize_wechat, "微信", SHARE_MEDIA.WEIXIN), null);
            adapter.addItem(new ShareItem(R.drawable.umeng_socialize_wxcircle, "朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE), null);
        }
    }

    private void recycleQrBitmap() {
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            // Detaches the bitmap from the view before recycling it, so the view never draws a
            // recycled bitmap.
            qrCodeImage.setImageBitmap(null);
            qrBitmap.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.destory();
        }
        shareHelper.release();
        recycleQrBitmap();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer sits at position getCount(), one past the last share row, so taps on it are
        // ignored, as are rows without data.
        if (adapter != null && position != adapter.getCount() && adapter.getItem(position).getData() != null) {
            SHARE_MEDIA shareType = ((ShareItem) adapter.getItem(position).getData()).getShareType();

            // WeChat targets get the fixed invitation title and the QR bitmap. Sina gets the share
            // text as both first and second argument, with the bitmap. Every other target gets no
            // image.
            if (shareType == SHARE_MEDIA.WEIXIN || shareType == SHARE_MEDIA.WEIXIN_CIRCLE) {
                shareHelper.setShareParams("邀请好友加金币", shareContent, qrBitmap);
            } else if (shareType == SHARE_MEDIA.SINA) {
                shareHelper.setShareParams(shareContent, shareContent, qrBitmap);
            } else {
                shareHelper.setShareParams("邀请好友加金币", shareContent, null);
            }
            shareHelper.shareTo(shareType);
        }
    }

}

/*
 * A book-club board for one book, in one of two modes. It can show the comments on a given book,
 * or it can be a seek board with no book id. The launching intent's action and extras fill bookId,
 * bookTitle and bookCoverUrl in onActionBarCreate. isSeekMode, the publish button, the tab order
 * and the cover download all read those fields afterwards. Comment mode adds a share icon. Sharing
 * waits until the cover bitmap has loaded, and that bitmap is recycled when the activity is
 * destroyed.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.adapter.FragmentBookClubSpecialAdapterNew;
import com.pelverix.base.SupperActivity;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.model.BookClub;
import com.pelverix.util.PathUtil;
import com.pelverix.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class BookClubSpecialActivity extends SupperActivity {

    private static final String SEEK_ACTION="seek";
    private static final String COMMENT_ACTION="comment";

    @InjectView(R.id.act_book_club_special_viewPager)
    ViewPager viewPager;

    @InjectView(R.id.act_act_book_club_special_indicator)
    ViewPagerIndicator indicator;

    @InjectView(R.id.act_book_club_special_llLayout)
    TextView publishButton;

    private String bookId;
    private String bookTitle;
    private String bookCoverUrl;
    /**
     * Filled only by loadCover's task, and set back to null in recycleCover; the share click
     * checks it before use.
     */
    private Bitmap coverBitmap;
    private ShareManager commentHelper;

    public static Intent createSeekIntent(Context context,String title){
        Intent it=new Intent(context,BookClubSpecialActivity.class);
        it.setAction(SEEK_ACTION);
        it.putExtra("title",title);
        return it;
    }

    public static Intent createCommentIntent(Context context,BookClub book){
        Intent it=new Intent(context,BookClubSpecialActivity.class);
        it.setAction(COMMENT_ACTION);
        Bundle b=new Bundle();
        b.putSerializable("data",book);
        it.putExtras(b);
        return it;
    }

    /**
     * Seek mode means no book id, which is what the seek intent gives because it sets bookId to
     * null.
     */
    public boolean isSeekMode(){
        return StringUtil.isEmpty(bookId);
    }

    /**
     * Returns null rather than an empty string, so callers only need a null check.
     */
    public String checkAuthorization(){
        return StringUtil.isEmpty(bookId)?null:bookId;
    }

    public String onInviteFriend(){
        return StringUtil.isEmpty(bookTitle)?null:bookTitle;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_club_special;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupperActivity.styleActionBar(this.getActionBarMenu(),this);
        this.publishButton.setVisibility(View.VISIBLE);
        this.setupTabs();

        // Depends on bookId having been assigned in onActionBarCreate already; if it is still
        // null, the button shows the seek label.
        if(this.isSeekMode()){
            this.publishButton.setText("发布书荒");
        }else{
            this.publishButton.setText("发表评论");
        }

        this.publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BookClubSpecialActivity.this.isSeekMode()){
                    startActivity(BookClubIssuedSeekBookActivity.createIntent(BookClubSpecialActivity.this));
                }else{
                    // Comment mode passes the book's id and title to the comment editor; seek mode
                    // opens the request form, which needs no book.
                    startActivity(CommentsAddActivity.newBookClubIntent(BookClubSpecialActivity.this,bookId,bookTitle));
                }
            }
        });
        // Made only once, so a second onCreate call on the same instance keeps the existing
        // helper.
        if(commentHelper==null){
            commentHelper=new ShareManager(this);
        }
        loadCover();
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        // An intent with neither action leaves all three book fields null, so the screen is
        // treated as seek mode with a null title.
        if(COMMENT_ACTION.equals(this.getIntent().getAction())){
            BookClub book=(BookClub) this.getIntent().getSerializableExtra("data");
            bookId=book.getBookId();
            bookTitle=book.getBookTitle();
            bookCoverUrl=book.getBookCoverURL();
        }else if(SEEK_ACTION.equals(this.getIntent().getAction())){
            bookId=null;
            bookTitle=this.getIntent().getStringExtra("title");
        }
        ActionBarMenu m=new ActionBarMenu(bookTitle);
        if(!this.isSeekMode()){
            List<ActionBarMenu.ItemView> items=new ArrayList<ActionBarMenu.ItemView>();
            ActionBarMenu.ItemView shareIcon= new ActionBarMenu.ItemView(createShareIcon());
            shareIcon.setClickable(true);
            items.add(shareIcon);
            m.setItems(items);
        }
        return m;
    }

    @Override
    public void onActionBarClick(View v) {
        super.onActionBarClick(v);
        // Until the cover download has finished, or if it fails, tapping share does nothing.
        if(coverBitmap==null){
            return;
        }
        String desc=commentHelper.buildShareText(bookTitle);
        // The share link is built from the book id alone; bookId is set whenever the share icon
        // exists, since the icon is only added outside seek mode.
        String url=ShareManager.buildBookUrlById(bookId);
        commentHelper.setShareParams(desc,url,coverBitmap);
        commentHelper.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleCover();
    }

    /**
     * Recycles the bitmap only if it is not already recycled, then clears the field so later share
     * clicks stop at the null check.
     */
    private void recycleCover(){
        if(coverBitmap!=null&&!coverBitmap.isRecycled()){
            coverBitmap.recycle();
        }
        coverBitmap=null;
    }

    private void setupTabs(){
        List<String> titles=null;
        Special_Book_Load_Type[] enumValues=null;
        // Seek tabs list newest first (all, then hot), while comment tabs list hot first; each
        // title lines up with the enum at the same index.
        if(SEEK_ACTION.equals(this.getIntent().getAction())){
            titles= Arrays.asList("最新","最热");
            enumValues=new Special_Book_Load_Type[]{Special_Book_Load_Type.all,Special_Book_Load_Type.hot};
        }else{
            titles= Arrays.asList("热门","全部");
            enumValues=new Special_Book_Load_Type[]{Special_Book_Load_Type.hot,Special_Book_Load_Type.all};
        }
        FragmentBookClubSpecialAdapterNew adapter=new FragmentBookClubSpecialAdapterNew(this.getSupportFragmentManager(),enumValues);
        this.viewPager.setAdapter(adapter);
        indicator.setTabTitles(titles);
        // Binds the indicator once the adapter has been set, starting on the first tab.
        indicator.setViewPager(viewPager,0);

    }

    private void loadCover(){
        // Seek mode has no book id, and some books have no cover URL; neither case starts a
        // download, so sharing stays disabled.
        if(StringUtil.isEmpty(bookId)||StringUtil.isEmpty(bookCoverUrl)){
            return;
        }
        // The image is requested at 120 dp converted to pixels; for example, on a density-3 screen
        // that is 360 px.
        int w=ScreenUtil.dip2px(this,120);
        String imgPath= PathUtil.getCoverImagePath(bookId);
        ImageLoadTask task=new ImageLoadTask(this,bookCoverUrl,imgPath) {
            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                // Only the compressed result is kept, and it is what the share dialog gets as its
                // image.
                coverBitmap= ImageUtil.compressImage(bitmap,32);
            }
        };
        task.setImageWidth(w);
        task.execute();
    }
}

/*
 * Shows book-club topics for the books on the local shelf, below a header with two counted entry
 * rows. On create, the shelf is scanned. The ids of books that are not imported, have no temporary
 * import path, and whose file path is non-empty and not .txt, .epub or .pdf are kept in bookIds.
 * Those ids go to the server in pages of 20, joined by ":::", and each page that comes back is
 * appended to the adapter. pageIndex records the last page that returned rows, and a bottom
 * refresh asks for the page after it.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BookClubAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.Book;
import com.pelverix.model.BookClub;
import com.pelverix.model.BookGroup;
import com.pelverix.task.LocalBookScanTask;
import com.pelverix.task.bookclub.BookClubListTask;
import com.pelverix.task.bookclub.CommentCountTask;
import com.pelverix.util.PathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 书评广场
 */
public class BookClubActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

    @InjectView(R.id.act_book_club_list)
    PullToRefreshListView listView;

    @InjectView(R.id.fg_book_list_all_retry)
    View retryView;

    /**
     * Holds every club row loaded so far; rows are only ever appended, never cleared.
     */
    private BookClubAdapter adapter;

    private View fancyEntryView;
    private View helpEntryView;

    /**
     * Updated from the finished task's getPage() only when a page returns rows, so onBottomRefresh
     * always asks for the page after the last non-empty one.
     */
    private int pageIndex = 1;

    /**
     * Refilled on each successful shelf scan, so a second scan triggered by retry replaces the ids
     * rather than appending them again.
     */
    private ArrayList<String> bookIds = new ArrayList<String>();

    /**
     * Set when a shelf scan starts and cleared only in the club request's onFinally, so retry taps
     * are ignored while a scan and its request are in progress.
     */
    private boolean loading = false;

    private TextView fancyDescText,helpDescText;

    public static Intent newIntent(Context context){

        Intent intent =new Intent(context,BookClubActivity.class);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_club;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInflater();

        this.adapter = new BookClubAdapter(this);
        // Adds the header row before setAdapter, since older Android ListView versions accept
        // header views only before an adapter is set.
        checkAuthorization();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnRefreshListener(this);

        retryView.setOnClickListener(this);

        // Starts the shelf scan; the first club page is requested from its success callback.
        loadBookGroup();

        // Header counts load independently of the shelf scan and the club list.
        onInviteFriend();
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu actionBarMenu = new ActionBarMenu("书评广场");

        ArrayList<ActionBarMenu.ItemView> list = new ArrayList<ActionBarMenu.ItemView>();
        ActionBarMenu.ItemView menuItem = new ActionBarMenu.ItemView(createMenuTextView("我的", 16));
        menuItem.setClickable(true);
        list.add(menuItem);
        actionBarMenu.setItems(list);
        return actionBarMenu;
    }

    @Override
    public void onActionBarClick(View v) {
        // Any action-bar click opens the user's own comment list; only one clickable item is
        // created in onActionBarCreate.
        startActivity(BookClubMyCommentActivity.createIntent(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(this.adapter!=null){
            this.adapter.destory();
        }

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        if(this.adapter ==null){
            return;
        }
        // The list index includes the header row added in checkAuthorization, so that row is
        // subtracted; a tap on the header gives a negative position and is ignored.
        int position = index-listView.getHeaderViewsCount();
        if(position<0){
            return;
        }
        AdapterItem adapterItem = this.adapter.getItem(position);

        // handleClubs adds only BookClub objects, so the cast holds for every row.
        BookClub specialEntity = (BookClub) adapterItem.getData();

        if(specialEntity!=null){
            Intent intent = BookClubSpecialActivity.createCommentIntent(this,specialEntity);
            startActivity(intent);
        }

    }


    @Override
    public void onClick(View view) {
        if(view == retryView){
         // Retry reruns the whole shelf scan, which rebuilds bookIds before any page is requested
         // again.
         loadBookGroup();
        }else if(view == fancyEntryView){
            startActivity(BookClubFancyActivity.newIntent(BookClubActivity.this));
        }else if(view == helpEntryView){
           startActivity(BookClubSpecialActivity.createSeekIntent(this,"书荒互助区"));
        }

    }

    private void checkAuthorization() {

        // Inflated with no parent, then attached through addHeaderView below.
        View headerView = layoutInflater.inflate(R.layout.book_club_list_header,null);

        fancyEntryView = headerView.findViewById(R.id.book_club_header_fancy_rl);
        helpEntryView = headerView.findViewById(R.id.book_club_header_help_rl);

        fancyDescText = (TextView) headerView.findViewById(R.id.book_club_header_fancy_tv_desc);
        helpDescText = (TextView)headerView.findViewById(R.id.book_club_header_help_tv_desc);

        fancyEntryView.setOnClickListener(this);
        helpEntryView.setOnClickListener(this);

        listView.addHeaderView(headerView);

    }

    /**
     * 加载精品区、书荒区的数量
     */
    private void onInviteFriend() {
        new CommentCountTask(this) {

            @Override
            protected void onSuccess(Object o) throws Exception {
                showCounts((HashMap<String,Integer>)o);
            }

            protected void showCounts(HashMap<String,Integer> counts)throws Exception{
                // The base success handling runs before the header text is touched.
                super.onSuccess(counts);

                // An empty or null map leaves the header descriptions as they are in the layout.
                if(null == counts || counts.size() == 0)return;
                // Both values are auto-unboxed into int, so a non-empty map is expected to carry
                // both GoodCount and PostCount.
                int goodCount = counts.get("GoodCount");
                int postCount = counts.get("PostCount");

                fancyDescText.setText("【精品区-"+goodCount+"】");
                helpDescText.setText("【书荒区-"+postCount+"】");
            }

        }.execute();
    }

    /**
     * 加载书架
     */
    private void loadBookGroup(){
        if(loading){
            return;
        }
        loading=true;
        // Scans the local shelf; the found books arrive in handleBooks through onSuccess.
        new LocalBookScanTask(this, new BookGroup(-1,""), false, null,false){
            @Override
            protected void onSuccess(List<Book> o) throws Exception {
                handleBooks((List<Book>)o);
            }

            protected void handleBooks(List<Book> books)throws Exception{
                super.onSuccess(books);
                bookIds.clear();
                // The ids were cleared just above, so an empty scan leaves bookIds empty and
                // requests nothing.
                if(books == null || books.size()==0){
                    return;
                }
                for (int i = 0, j = books.size(); i < j; i++) {
                    Book book = books.get(i);
                    if (book.isImportedBook() || StringUtil.isNotEmpty(book.getTmpImportFilePath())) {
                        continue;
                    }
                    // Lowercasing makes the extension checks case-insensitive, so a path such as
                    // "Book.EPUB" is skipped as well.
                    String path=StringUtil.toLowerCase(PathUtil.getBookFilePath(book));
                    if (path.isEmpty()||path.endsWith(".txt")||path.endsWith(".epub")||path.endsWith(".pdf")) {
                        continue;
                    }
                    bookIds.add(book.getBookID());
                }
                // Reached when every scanned book was filtered out; the toast replaces any
                // request.
                if(bookIds == null || bookIds.size()==0){
                    ToastUtil.show(BookClubActivity.this,"加载书架信息失败。");
                    return;
                }
                // Requests the page held in pageIndex with a progress dialog; on first launch that
                // is page 1.
                loadSpecialClubs(pageIndex,true);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();

            }
        }.execute();

    }

    private final int pageSize=20;

    /**
     * 加载专题
     */
    private void loadSpecialClubs(int page,final boolean showProgressDialog){
        // Page N covers ids from (N-1)*20 to N*20-1 inclusive, capped at the last id. With 45 ids,
        // page 1 is 0..19, page 2 is 20..39 and page 3 is 40..44.
        int pos= (page-1)*pageSize;
        int to=pos+pageSize-1;
        // pos is negative only when page is below 1; it is then clamped to the first id.
        if(pos<0){
            pos=0;
        }
        // A page that starts past the last id sends no request.
        if(pos>= bookIds.size()){
            return;
        }
        if(to>=bookIds.size()){
            to=bookIds.size()-1;
        }
        if(to-pos<0){
            return;
        }
        // The ids of the page are joined with ":::" and no trailing separator, e.g. "a:::b:::c"
        // for three ids.
        StringBuilder sb=new StringBuilder();
        for (int i = pos; i <= to; i++) {
            sb.append(bookIds.get(i));
            if(i<to) {
                sb.append(":::");
            }
        }
        new BookClubListTask(this,sb.toString(),page){

            @Override
            protected void onSuccess(Object o) throws Exception {
                handleClubs((List<BookClub>)o);
            }

            @Override
            protected boolean shouldShowErrorDialog() {
                // Errors are shown through the retry view in onException rather than a dialog.
                return false;
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if(showProgressDialog) {
                    BookClubActivity.this.showProgressDialog("加载中...");
                }
            }

            protected void handleClubs(List<BookClub> list )throws Exception{
                super.onSuccess(list);

                // An empty page leaves both the list and pageIndex unchanged.
                if(adapter ==null||list==null||list.size()==0){
                    return;
                }

                retryView.setVisibility(View.GONE);
                pageIndex=getPage();
                for (BookClub clubBean : list) {
                    adapter.addItem(clubBean,null);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Releasing the flag here lets retry and later scans run again, whether the
                // request succeeded or failed.
                loading = false;
                // Both indicators are stopped because this task serves the first load and bottom
                // refresh alike.
                listView.setTopRefreshComplete();
                listView.setBottomRefreshComplete();
                if(showProgressDialog) {
                    BookClubActivity.this.closeProgressDialog();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                retryView.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    @Override
    public void onTopRefresh() {
        // Pulling down only stops the indicator; loaded clubs are not reloaded.
        listView.setTopRefreshComplete();
    }

    @Override
    public boolean onBottomRefresh() {
        int totalCount=0;
        int loadFlag=0;
        int pageSize=20;
        // The page count is bookIds.size() divided by 20, rounded up. With 45 ids, that is 2 full
        // pages plus 1, so 3 pages; once pageIndex is 3, no request is made and false is returned.
        if(bookIds.size()%pageSize!=0){
            loadFlag=1;
        }
        totalCount=bookIds.size()/pageSize;
        if(pageIndex>=(totalCount+loadFlag)){
            return false;
        }
        loadSpecialClubs(pageIndex + 1,false);
        return true;
    }
}

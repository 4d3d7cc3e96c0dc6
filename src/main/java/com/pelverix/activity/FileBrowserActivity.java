/*
 * Lets the user pick local book files, either from an automatic scan under the root folder or by
 * browsing folders, and imports the checked ones. Two list views each have their own
 * FileBrowserAdapter, and collect() rebuilds needImpFiles from the checked rows of the adapter for
 * the selected radio mode, then updates the import button's count. onCreate loads a name map
 * through OtherMapTask and only then shows the selected mode. startImp hands needImpFiles to
 * LocalBookImportTask, whose WeakActivityHandler reports progress text and a count back to the
 * activity. The static nameMap and impIng flag are shared by every instance of the activity.
 */
package com.pelverix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.LogUtil;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.dialog.LightProgressDialog;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.FileBrowserAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.holder.FileBrowserState;
import com.pelverix.model.FileItem;
import com.pelverix.task.FileScanTask;
import com.pelverix.task.OtherMapTask;
import com.pelverix.task.LocalBookImportTask;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FileBrowserActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Stores gid under the "gid" extra of an intent that targets this activity.
     */
    public static Intent buildIntent(Context context, int gid) {
        Intent intent = new Intent(context, FileBrowserActivity.class);
        intent.putExtra("gid", gid);
        return intent;
    }

    @InjectView(R.id.act_file_browser_lv)
    ListView lvForAutoScan;

    @InjectView(R.id.act_file_browser_lv_for_dir)
    ListView lvForDir;

    FileBrowserAdapter adapterForAutoScan = null;
    FileBrowserAdapter adapterForDir = null;

    @InjectView(R.id.act_file_browser_import_tv)
    TextView impBtn;

    @InjectView(R.id.act_file_browser_cur_file_path_tv)
    TextView curFilePathTV;

    /**
     * Cleared and then set to null in onDestroy, so nothing may touch it after the activity is
     * destroyed.
     */
    volatile HashMap<String, String> cachedNameMap = new HashMap<String, String>();

    @Override
    protected int getContentView() {
        return R.layout.act_file_browser;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("导入本机书籍");
    }

    /**
     * Set in onCreate from PathUtil.rootDir. It is the scan root, the first folder shown and the
     * top folder that back navigation stops at.
     */
    private String rootFileDir = null;
    /**
     * Holds the result of the last finished scan, so that switching back to auto-scan mode
     * rebuilds the list from it instead of scanning again.
     */
    private List<File> scanedBooks = new ArrayList<File>();
    @InjectView(R.id.act_file_browser_radio_group)
    RadioGroup radioGroup;

    // receives the path of each book file found while scanning
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each file found during a scan arrives here as its path in msg.obj. It is put at the
            // top of the list only while auto-scan mode is selected, so results that arrive during
            // folder browsing are dropped.
            if (msg.what == FileScanTask.MSG_FILE_FOUND) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.act_file_browser_radio_auto_scan) {
                    String fp = msg.obj.toString();
                    LogUtil.i(tag, fp);
                    File file = new File(fp);
                    addFF(file);
                }
            }
        }
    };
    /**
     * Rebuilt by collect, read by the import task, and emptied in that task's onFinally.
     */
    private volatile List<File> needImpFiles = new ArrayList<File>();
    @InjectView(R.id.act_file_browser_layout_dir)
    View actFileBrowserLayoutDir;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showMode(checkedId);
    }

    /**
     * collect runs before either list is rebuilt. In auto-scan mode it therefore reads the adapter
     * just cleared and shows a count of 0. In folder mode it reads the folder rows still in the
     * adapter before browseFile replaces them.
     */
    private void showMode(int checkedId) {
        adapterForAutoScan.clearItems();
        collect(checkedId);
        if (checkedId == R.id.act_file_browser_radio_auto_scan) {
            actFileBrowserLayoutDir.setVisibility(View.GONE);
            lvForAutoScan.setVisibility(View.VISIBLE);
            // An empty cache starts a new scan; otherwise rows are rebuilt from the cache with
            // fresh states.
            if (scanedBooks.size() <= 0) {
                scanBooks();
            } else {
                showBooks(scanedBooks);
            }
        } else if (checkedId == R.id.act_file_browser_button_browser_local_book) {
            actFileBrowserLayoutDir.setVisibility(View.VISIBLE);
            lvForAutoScan.setVisibility(View.GONE);
            browseFile(curDir);
        }
    }

    /**
     * Static, so it is shared across instances. It stops a second import while one runs and is
     * reset in the task's onFinally and in onDestroy.
     */
    private static boolean impIng = false;

    private void startImp() {
        if (impIng) {
            return;
        }
        impIng = true;
        // The task gets the needImpFiles list itself, plus a handler that holds this activity
        // weakly, for progress messages.
        new LocalBookImportTask(this, needImpFiles, new WeakActivityHandler(this)) {

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                onImported(aVoid);
            }

            @Override
            protected void onPreExecute() throws Exception {
                showProgress("正在处理，请稍候...");
            }

            protected void onImported(Void aVoid) throws Exception {
                // After a successful import, clearCheck reloads the name map and unchecks every
                // row. The broadcast from sendBookShelfEvent follows.
                clearCheck();
                sendBookShelfEvent();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Resets the guard, empties the queue and dismisses the progress dialog through
                // checkAuthorization.
                impIng = false;
                needImpFiles.clear();
                checkAuthorization();
            }
        }.execute();
    }

    /**
     * Replaces the contents of the static nameMap with a fresh OtherMapTask result. It then
     * unchecks every row in both adapters and redraws them. The button count is left as it was.
     */
    private void clearCheck() {
        new OtherMapTask(FileBrowserActivity.this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                onNameMapLoaded(o);
            }

            protected void onNameMapLoaded(Object aVoid) throws Exception {
                getNameMap().clear();
                Map<String, String> nameMap = (Map<String, String>) aVoid;
                // A null or empty result leaves the map empty.
                if (nameMap != null && nameMap.size() > 0) {
                    getNameMap().putAll(nameMap);
                }
                if (adapterForAutoScan != null) {
                    ArrayList<AdapterItem<FileItem, FileBrowserState>> items = adapterForAutoScan.getItems();
                    if (items != null && items.size() > 0) {
                        for (AdapterItem<FileItem, FileBrowserState> item : items) {
                            item.getState().setChecked(false);
                        }
                    }
                    adapterForAutoScan.notifyDataSetChanged();
                }
                if (adapterForDir != null) {
                    ArrayList<AdapterItem<FileItem, FileBrowserState>> items = adapterForDir.getItems();
                    if (items != null && items.size() > 0) {
                        for (AdapterItem<FileItem, FileBrowserState> item : items) {
                            item.getState().setChecked(false);
                        }
                    }
                    adapterForDir.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * For example, a count of 3 shows "导入书架(3)".
     */
    private void updateImpCount(int count) {
        impBtn.setText("导入书架(" + count + ")");
    }

    /**
     * Created on demand by showProgress, and dismissed and set to null by checkAuthorization;
     * updateProgress does nothing while it is null.
     */
    private AlertDialog progressDialog = null;

    @Override
    public void onClick(View v) {
        if (v == impBtn) {
            // Re-collects from the visible mode first, so the files to import match the rows on
            // screen; an empty selection shows a toast and imports nothing.
            collect(radioGroup.getCheckedRadioButtonId());
            if (needImpFiles.size() == 0) {
                ToastUtil.show(this, "请选择要导入的书籍!");
                return;
            }
            startImp();
        }
    }

    /**
     * Called from WeakActivityHandler during an import; it shows the dialog again if it was
     * hidden.
     */
    public void updateProgress(String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Dropping the reference makes the next showProgress build a new dialog.
     */
    public void checkAuthorization() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = LightProgressDialog.create(this, msg);
        } else {
            progressDialog.setMessage(msg);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static state so that a later instance starts with no import flagged and an
        // empty name map.
        impIng = false;
        getNameMap().clear();
        if (adapterForAutoScan != null) {
            adapterForAutoScan.destory();
        }
        cachedNameMap.clear();
        cachedNameMap = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapterForAutoScan = new FileBrowserAdapter(this);
        lvForAutoScan.setAdapter(adapterForAutoScan);
        lvForAutoScan.setOnItemClickListener(this);

        adapterForDir = new FileBrowserAdapter(this);
        lvForDir.setAdapter(adapterForDir);
        lvForDir.setOnItemClickListener(this);

        impBtn.setOnClickListener(this);

        rootFileDir = PathUtil.rootDir;
        // Drops the last character of rootDir; for a value such as "/a/b/" this gives "/a/b",
        // which is the form that onKeyDown compares with curDir.getAbsolutePath().
        rootFileDir = rootFileDir.substring(0, rootFileDir.length() - 1);
        // The mode is shown only after the name map arrives, so both lists stay empty until this
        // task succeeds.
        new OtherMapTask(FileBrowserActivity.this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                onNameMapLoaded(o);
            }

            protected void onNameMapLoaded(Object aVoid) throws Exception {
                getNameMap().clear();
                Map<String, String> nameMap = (Map<String, String>) aVoid;
                if (nameMap != null && nameMap.size() > 0) {
                    getNameMap().putAll(nameMap);
                }
                showMode(radioGroup.getCheckedRadioButtonId());
            }
        }.execute();
        // curDir is set synchronously here, before the asynchronous showMode above can call
        // browseFile(curDir).
        if (curDir == null) {
            curDir = new File(rootFileDir);
            curFilePathTV.setText(curDir.getAbsolutePath());
        }
        // Registered last, so check changes made during setup are not reported.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileBrowserAdapter adapter = null;
        if (parent == lvForAutoScan) {
            adapter = adapterForAutoScan;
        } else if (parent == lvForDir) {
            adapter = adapterForDir;
        }
        AdapterItem<FileItem, FileBrowserState> item = (AdapterItem<FileItem, FileBrowserState>) adapter.getItem(position);
        FileItem fileItem = item.getData();
        File file = fileItem.getFile();
        if (file.isDirectory()) {
            browseFile(file);
        } else if (file.isFile()) {
            FileBrowserState state = (FileBrowserState) adapter.getItem(position).getState();
            if (!state.isImported()) {
                state.setChecked(!state.isChecked());
                adapter.notifyDataSetChanged();
                collect(radioGroup.getCheckedRadioButtonId());
            }
        }
    }

    /**
     * Expects one of the two mode ids. needImpFiles is cleared and refilled from the checked rows,
     * so a file checked in the other mode is not included.
     */
    private void collect(int checkedId) {
        FileBrowserAdapter adapter = null;

        if (checkedId == R.id.act_file_browser_radio_auto_scan) {
            adapter = adapterForAutoScan;
        } else if (checkedId == R.id.act_file_browser_button_browser_local_book) {
            adapter = adapterForDir;
        }

        ArrayList<AdapterItem<FileItem, FileBrowserState>> items = adapter.getItems();
        needImpFiles.clear();
        for (AdapterItem<FileItem, FileBrowserState> item : items) {
            if (item.getState().isChecked()) {
                needImpFiles.add(item.getData().getFile());
            }
        }
        updateImpCount(needImpFiles.size());
    }

    // 当前查看的文件夹
    private File curDir = null;

    /**
     * A null folder is ignored. Entries pass fileFilter, and folders named AIReader (trimmed, any
     * case) are skipped. Folders are appended in listing order, while each file is inserted at
     * index 0. A listing of [a.txt, d1, b.txt] therefore shows [b.txt, a.txt, d1]. A null listing
     * leaves the list empty but still updates the path label.
     */
    private void browseFile(File file) {
        if (file != null) {
            adapterForDir.clearItems();
            this.curDir = file;
            File[] files = file.listFiles(fileFilter);
            if (files != null && files.length > 0) {
                for (File f : files) {
                    FileBrowserState state = new FileBrowserState();
                    FileItem data = new FileItem(f);
                    if (f.isDirectory()) {
                        if (!f.getName().trim().equalsIgnoreCase("AIReader")) {
                            adapterForDir.addItem(data, state);
                        }
                    } else if (f.isFile()) {
                        adapterForDir.addItem(0, data, state);
                    }
                }
            }
            adapterForDir.notifyDataSetChanged();
            curFilePathTV.setText(file.getAbsolutePath());
        }
    }

    /**
     * Set in onPreExecute and cleared in onFinally, so a second scanBooks call during a scan
     * returns at once.
     */
    private volatile boolean scaning = false;

    private void scanBooks() {
        if (scaning) return;
        // Passing handler lets each found file show up as it is found; the full list follows in
        // onSuccess.
        new FileScanTask(this, handler, rootFileDir) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                onScanned(o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                scaning = true;
                FileBrowserActivity.this.showProgressDialog("加载中...");
            }

            protected void onScanned(Object o) throws Exception {
                super.onSuccess(o);
                // The full result replaces the cache and rebuilds the rows, replacing those added
                // one by one through addFF. A null or empty result leaves the cache empty and
                // keeps the rows that were streamed in.
                scanedBooks.clear();
                @SuppressWarnings("unchecked") List<File> files = (List<File>) o;
                if (files != null && files.size() > 0) {
                    scanedBooks.addAll(files);
                    showBooks(files);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                FileBrowserActivity.this.closeProgressDialog();
                scaning = false;
            }

        }.execute();
    }

    /**
     * Clears the auto-scan rows and re-adds the books in the given order, each with a fresh state.
     */
    private void showBooks(List<File> books) {
        adapterForAutoScan.clearItems();
        for (File f : books) {
            FileItem data = new FileItem(f);
            FileBrowserState state = new FileBrowserState(false);
            adapterForAutoScan.addItem(data, state);
        }
        adapterForAutoScan.notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 puts the most recently found file first.
     */
    private void addFF(File file) {
        FileBrowserState state = new FileBrowserState();
        FileItem data = new FileItem(file);
        adapterForAutoScan.addItem(0, data, state);
        adapterForAutoScan.notifyDataSetChanged();
    }

    /**
     * Holds the activity only through a WeakReference. For what == 1, msg.obj reads as
     * "text#fileName". The text goes to the progress dialog, and the file name is put into the
     * static nameMap with a null value. The count shown becomes arg1 - arg2, so arg1 5 and arg2 2
     * shows "导入书架(3)".
     */
    private static class WeakActivityHandler extends Handler {
        WeakReference<FileBrowserActivity> wfba = null;

        public WeakActivityHandler(FileBrowserActivity fileBrowserActivity) {
            wfba = new WeakReference<FileBrowserActivity>(fileBrowserActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String raw = msg.obj.toString();
                String[] arr = raw.split("#");
                String msgx = arr[0];
                String fn = arr[1];
                wfba.get().updateProgress(msgx);
                FileBrowserActivity.getNameMap().put(fn, null);
                wfba.get().updateImpCount(msg.arg1 - msg.arg2);
            }
        }
    }

    public static Map<String, String> getNameMap() {
        return nameMap;
    }

    /**
     * Static and shared by all instances. It is filled from OtherMapTask, gets file names from
     * import progress, and is cleared in onDestroy.
     */
    private static Map<String, String> nameMap = new HashMap<String, String>();

    /**
     * Keeps every directory, so browsing can descend; files must pass isBookFile.
     */
    private final FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory()) return true;
            return isBookFile(pathname);
        }
    };

    /**
     * The name is lowercased and its spaces removed before the checks. A name longer than 32
     * characters is rejected, and so is a file shorter than 10240 bytes. Only the six listed
     * extensions are accepted. For example, "My Book.TXT" becomes "mybook.txt" and passes if the
     * file holds at least 10240 bytes.
     */
    public static boolean isBookFile(File pathname) {
        String name = pathname.getName().toLowerCase().replace(" ", "");
        if (name.length() > 32) {
            return false;
        }
        if (pathname.length() < 10240l) {
            return false;
        }
        if (name.endsWith(".txt") || name.endsWith(".epub") || name.endsWith(".pdf") || name.endsWith(".ebk2") || name.endsWith(".umd") || name.endsWith(".mobi")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        boolean isHandled = false;
        // Only the first back press (repeat count 0) moves up one folder, and only while curDir
        // has a parent and is not the root. This holds in either mode, since curDir is set in
        // onCreate. Otherwise the default key handling runs.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (curDir != null && curDir.getParentFile() != null && !curDir.getAbsolutePath().equalsIgnoreCase(rootFileDir)) {
                browseFile(curDir.getParentFile());
                isHandled = true;
            }
        }
        if (!isHandled) {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }
}

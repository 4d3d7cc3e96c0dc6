/*
 * Lets the user choose which storage volume holds downloaded books and moves the books there.
 * onCreate sends EVENT_SYNC_ID_16; executeEvent reacts only when this screen sent it, stores all
 * volumes in dirs and, with two or more, posts message 1. executeMessage then rebuilds the list
 * and marks the volume matching the saved root directory. Tapping another volume with at least 128
 * MB free asks for confirmation and runs DirMoveTask; a successful move sends the event again, so
 * sizes and the selection are refreshed.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.UserCenterItemLineAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.UserCenterItemLine;
import com.pelverix.service.SettingService;
import com.pelverix.task.DirMoveTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.StorageLocator;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 设置书籍下载目录界面
 * 
 */
public class ChoiceDevInfoActivity extends SupperActivity implements
		AdapterView.OnItemClickListener {

	@InjectView(R.id.act_font_style_list_lv)
	PullToRefreshListView dirListView;

	UserCenterItemLineAdapter dirAdapter = null;

	List<StorageLocator.StorageVolume> dirs = null;

	public static Intent newIntent(Context activity) {
		Intent intent = new Intent(activity, ChoiceDevInfoActivity.class);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_font_style;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		return new ActionBarMenu("设置书籍下载目录");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dirAdapter = new UserCenterItemLineAdapter(this);

		dirListView.setAdapter(dirAdapter);

		dirListView.setOnItemClickListener(this);

		sendEvent(new BaseEvent(getLocation(), SettingService.EVENT_SYNC_ID_16));

	}

	@Override
	public void executeEvent(BaseEvent event) {
		super.executeEvent(event);

		if (event.getWhat() == SettingService.EVENT_SYNC_ID_16) {
			if (event.getFrom().getUri()
					.equalsIgnoreCase(getLocation().getUri())) {
				dirs = StorageLocator.getInstance().getAllVolumes(this);
				// 至少有两个目录时才刷新列表
				if (dirs == null || dirs.size() < 2) {
					return;
				}

				// The list itself is rebuilt in executeMessage when message 1 arrives.
				sendEmptyMessage(1);

			}
		}

	}

	@Override
	public void executeMessage(Message msg) {
		super.executeMessage(msg);

		if (msg.what == 1) {
			if (dirs == null || dirs.size() == 0) {
				return;
			}

			dirAdapter.clearItems();

			String bookDownloadDir = AppPreferences.getAppRootDir();

			// Ids start at 1 and increase by one per volume, in the order getAllVolumes returned
			// them.
			int id = 1;

			for (StorageLocator.StorageVolume dirItem : dirs) {
				UserCenterItemLine line = new UserCenterItemLine(dirItem
						.getPath(), id);
				// Extra1 keeps the bare path for onItemClick, because the displayed text gets a
				// size suffix.
				line.setExtra1(dirItem.getPath());
				line.setShowArraw(false);

				String availSizeStr = "" + dirItem.getAvailableMb();

				// Two ideographic spaces separate the path from its free space; a volume with 2048
				// MB free shows its path, the spaces and "(2048MB)".
				String dirPath = dirItem.getPath() + "\u3000\u3000(" + availSizeStr
						+ "MB)";

				// The comparison ignores case, and no line is selected when no root directory is
				// saved.
				if (bookDownloadDir != null
						&& bookDownloadDir.equalsIgnoreCase(dirItem.getPath())) {
					line.setSelected(true);
				} else {
					line.setSelected(false);
				}

				line.setText(dirPath);

				id++;

				dirAdapter.addItem(line, null);
			}

			dirAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Converts the list position to an adapter index by removing the header views.
		position = position - dirListView.getHeaderViewsCount();

		AdapterItem item = dirAdapter.getItem(position);

		UserCenterItemLine line = (UserCenterItemLine) item.getData();

		String bookDownloadDir = AppPreferences.getAppRootDir();

		String desPath = line.getExtra1();

		// Tapping the volume that is already the root directory does nothing.
		if (bookDownloadDir == null
				|| !bookDownloadDir.equalsIgnoreCase(desPath)) {

			StatFs fs = new StatFs(desPath);

			// Block size times available blocks gives free bytes, computed in long. For example,
			// 4096-byte blocks and 40000 free blocks give 163840000 bytes, or 156 MB after
			// dividing by 1048576, which passes the 128 MB check.
			long totalSize = fs.getBlockSize();

			totalSize = totalSize * fs.getAvailableBlocks();

			long availSizeMB = totalSize / (1024 * 1024);

			if (availSizeMB < 128) {
				ToastUtil.show(this,
						"新的目录可用空间小于128M,禁止移动", Toast.LENGTH_LONG);
			} else {
				Bundle data = new Bundle();
				// Both paths travel in the Bundle so the dialog callback receives them in onOK.
				data.putString("old_path", bookDownloadDir);
				data.putString("new_path", desPath);
				SupperActivity.showConfirmDialog(this, "切换目录", "移动书籍对某些手机有一定的风险,请慎重！！！\n"
						+ "切换目录时会把旧目录中的书籍移动至新的目录下。如果旧目录中的书籍较多，则会花费较长的时间。是否继续？\n"
						+ "注意:(1)在移动过程中请勿关闭此页面\n(2)请确保新的目录有足够的空间", data,
						new ProxyOnClickListener.DialogCallBack() {

							@Override
							public void onOK(Bundle data) {
								String oldPath = data.getString("old_path");
								String newPath = data.getString("new_path");
								moveBooks(oldPath, newPath);
							}

							@Override
							public void onCancel(Bundle data) {

							}
						});
			}
		}
	}

	private void moveBooks(String oldPath, String newPath) {

		new DirMoveTask(this, oldPath, newPath) {

			@Override
			protected void onSuccess(Object t) throws Exception {
				Boolean res = (Boolean) t;
				handleMoveResult(res);
			}

			@Override
			protected void onPreExecute() throws Exception {
				showProgressDialog("正在移动书籍至新的目录");
			}

			protected void handleMoveResult(Boolean res) throws Exception {
				super.onSuccess(res);
				if (res) {
					// Sending the event again refreshes the list with the new selection and free
					// sizes.
					sendEvent(new BaseEvent(getLocation(),
							SettingService.EVENT_SYNC_ID_16));
					ToastUtil.show(getApplicationContext(), "移动成功");
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				closeProgressDialog();
			}

		}.execute();
	}
}

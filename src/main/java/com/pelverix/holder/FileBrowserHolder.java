/*
 * Renders one entry of a file browser. Folders show a child count and an arrow; files show their
 * type, size and an icon, plus either a selection box or an imported marker. Each bind asks
 * BookImportHelper whether the file is already imported, checking against FileBrowserActivity's
 * name map, and writes the answer into the item's FileBrowserState, so that state is renewed every
 * time the row is drawn.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.NumberUtil;
import com.pelverix.R;
import com.pelverix.activity.FileBrowserActivity;
import com.pelverix.model.FileItem;
import com.pelverix.task.BookImportHelper;

import java.io.File;

public class FileBrowserHolder extends
		BaseViewHolder<FileItem, FileBrowserState> {

	ImageView iconView;

	TextView nameView;

	ImageView arrowView;

	CheckBox checkBox;

	TextView importedView;

	private final String tag = FileBrowserHolder.class.getSimpleName();

	public FileBrowserHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void onInitViews(View convertView) {
		this.iconView = (ImageView) this.find(R.id.item_file_browser_iv);
		this.nameView = (TextView) this.find(R.id.item_file_browser_tv);
		this.arrowView = (ImageView) this
				.find(R.id.item_file_browser_iv_right_arrow);
		this.checkBox = (CheckBox) this.find(R.id.item_file_browser_cb);
		// The box itself is not clickable; its tick is set only from the item state in bindFile.
		this.checkBox.setClickable(false);
		this.importedView = (TextView) this
				.find(R.id.item_file_browser_imported);
	}

	@Override
	protected void onBindItem() {
		this.bindFile();
	}

	@Override
	protected void onResetViews() {
	}

	@Override
	protected void onRecycleItem() {
	}

	@Override
	protected void onRefreshView() {
		this.bindFile();
	}

	@Override
	protected void onDestroy() {
		this.onRecycleItem();
		iconView = null;
		nameView = null;
	}

	private void bindFile() {
		FileItem fileItem = this.getItem().getData();
		File file = fileItem.getFile();
		StringBuffer fileName = new StringBuffer();
		fileName.append(file.getName());
		fileName.append("\n");
		if (file.isDirectory() == true) {
			File[] files = file.listFiles();
			// listFiles returns null when the folder cannot be read, and that case is shown as 0
			// files.
			int n = files != null ? files.length : 0;
			fileName.append(n);
			fileName.append("个文件");
			iconView.setImageResource(R.drawable.shared_folder);
			this.arrowView.setVisibility(View.VISIBLE);
			this.checkBox.setVisibility(View.GONE);
			this.importedView.setVisibility(View.GONE);
		} else {
			// Takes the text after the last dot of the absolute path. With no dot, lastIndexOf
			// gives -1 and the whole path becomes the type.
			String type = file.getAbsolutePath().substring(
					file.getAbsolutePath().lastIndexOf(".") + 1);
			float size = 1.0f * file.length() / 1024;
			String converSize = NumberUtil.formatNumber(size) + " KB";
			fileName.append("类型：");
			fileName.append(type);
			fileName.append(" 大小：");
			// Sizes above 1024 KB switch to megabytes, so 3,145,728 bytes gives 3072 KB and is
			// formatted as 3 MB.
			fileName.append(size > 1024 ? NumberUtil.formatNumber(size / 1024)
					+ "MB" : converSize);

			// Only txt and epub set an icon; other types keep the icon the view last had.
			if(type.equalsIgnoreCase("txt")){
				iconView.setImageResource(R.drawable.shared_txt);
			}else if(type.equalsIgnoreCase("epub")){
				iconView.setImageResource(R.drawable.shared_epub);
			}
			this.arrowView.setVisibility(View.GONE);
			// The state must be present for files, since it is written below.
			FileBrowserState state = this.getItem().getState();

			Boolean isImported=BookImportHelper.isAlreadyImported(file,FileBrowserActivity.getNameMap());
			state.setImported(isImported);
			// An imported file cannot stay selected: the box is hidden, and both its tick and the
			// state's checked flag are cleared.
			if (isImported) {
				this.importedView.setVisibility(View.VISIBLE);
				this.checkBox.setVisibility(View.GONE);
				this.checkBox.setChecked(false);
				state.setChecked(false);
			} else {
				this.checkBox.setVisibility(View.VISIBLE);
				this.importedView.setVisibility(View.GONE);
				this.checkBox.setChecked(state.isChecked());
			}
		}
		nameView.setText(fileName.toString());
	}

}

/*
 * Lists the .ttf files in the fonts directory as custom font styles. It returns an empty list when
 * the directory is missing, empty or unreadable.
 */
package com.pelverix.task;

import android.content.Context;

import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.FontStyle;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomFontListTask extends BaseAsyncTask {

	@Override
	public Object doWork() throws Exception {
		return this.loadCustomFonts();
	}

	public CustomFontListTask(Context context) {
		super(context);
	}

	public List<FontStyle> loadCustomFonts() throws Exception {
		List<FontStyle> list = new ArrayList<FontStyle>();
		String fontsDirPath = PathUtil.fontsDir;
		File fontDir = new File(fontsDirPath);
		if (!fontDir.exists()) {
			return list;
		}
		File[] fonts = fontDir.listFiles();
		if (fonts == null || fonts.length == 0) {
			return list;
		}
		for (File k : fonts) {
			String fileName = k.getName();
			String fileNameLower = fileName.toLowerCase(Locale.getDefault());
			// The check is on the lower-cased name, so "A.TTF" passes and is labelled "自定义a"; the
			// style value is "[custom]" followed by the absolute path.
			if (!fileNameLower.endsWith("ttf")) {
				continue;
			}
			list.add(new FontStyle("自定义" + fileNameLower.replace(".ttf", ""), "[custom]" + k.getAbsolutePath()));
		}
		return list;
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return false;
	}

}

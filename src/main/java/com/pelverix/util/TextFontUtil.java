/*
 * Scales font sizes to screen width. A FontTemplate records a size chosen for a design width, and
 * applyTextSize sets the proportionally scaled size on a TextView in the template's unit, scaled
 * pixels by default.
 */
package com.pelverix.util;

import android.util.TypedValue;
import android.widget.TextView;

import com.core.sdk.utils.NumberUtil;
import com.pelverix.base.SupperApplication;

import java.io.Serializable;

public class TextFontUtil {
	private static void applyTextSize(TextView tv,
			FontTemplate template) {
		float d=SupperApplication.getScreenWidth();
		// Size grows linearly with screen width: on a 1080-wide screen the title template's 16 at
		// 720 becomes 1080*16/720 = 24. The math is done in float, so a zero design width gives
		// infinity rather than an exception.
		float size=d* template.getTextSize()/template.getDesignWidth();
		size =NumberUtil.formatNumber(size, 2);
		tv.setTextSize(template.getSizeUnit(), size); 
	}
	public static FontTemplate createTitleTemplate() {
		FontTemplate template = new FontTemplate();
		template.setDesignWidth(720);
		template.setTextSize(16);
		return template;
	}
	public static FontTemplate createBodyTemplate() {
		FontTemplate template = new FontTemplate();
		template.setDesignWidth(720);
		template.setTextSize(14);
		return template;
	}
	/**
	 * Uses the same 14 at 720 settings as the body template.
	 */
	public static FontTemplate createCaptionTemplate() {
		FontTemplate template = new FontTemplate();
		template.setDesignWidth(720);
		template.setTextSize(14);
		return template;
	}
 
	public static class FontTemplate implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Reports format version 1, matching serialVersionUID.
		 */
		public static long getFormatVersion() {
			return 1L;
		}
		int designWidth;
		int textSize;
		int sizeUnit=TypedValue.COMPLEX_UNIT_SP;
		public int getDesignWidth() {
			return designWidth;
		}
		public void setDesignWidth(int designWidth) {
			this.designWidth = designWidth;
		}
		public int getTextSize() {
			return textSize;
		}
		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}
		public int getSizeUnit() {
			return sizeUnit;
		}
		public void setSizeUnit(int sizeUnit) {
			this.sizeUnit = sizeUnit;
		}
		 
	}
}

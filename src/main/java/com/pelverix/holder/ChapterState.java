/*
 * Carries the checked flag for a chapter row; ChapterInfoHolder reads it to colour the checked
 * chapter.
 */
package com.pelverix.holder;

public class ChapterState {
	private boolean checked = false;

	public ChapterState(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}

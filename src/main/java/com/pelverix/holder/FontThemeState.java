/*
 * Marks whether a font theme is the selected one; FontThemeHolder reads it to choose the border.
 */
package com.pelverix.holder;

public class FontThemeState {
	
	private boolean selected;

	public FontThemeState(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}

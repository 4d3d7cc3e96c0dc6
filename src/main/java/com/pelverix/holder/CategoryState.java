/*
 * Holds a single checked flag, false unless set, and serves as the state type of CategoryHolder
 * items.
 */
package com.pelverix.holder;

public class CategoryState {

	private boolean checked=false;

	public CategoryState() {
	}

	public CategoryState(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}

/*
 * Per-row state for the file browser: whether the entry is selected and whether FileBrowserHolder
 * found it already imported, both false by default.
 */
package com.pelverix.holder;

public class FileBrowserState {

	private boolean checked=false;

	private boolean imported=false;

	public FileBrowserState() {
	}

	public FileBrowserState(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isImported() {
		return imported;
	}

	public void setImported(boolean imported) {
		this.imported = imported;
	}
}

/*
 * Mutable per-row flags for a batch-download group: whether it is expanded and whether it is
 * selected, both false until set.
 */
package com.pelverix.holder;

public class BatchDownloadGroupState {

    private boolean expanded=false;
    private boolean checked=false;

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

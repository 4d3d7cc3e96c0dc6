/*
 * Holds the per-row checkbox state for the book list: visible decides whether the row's checkbox
 * is shown and checked records its tick. The view holder reads both on every bind and writes
 * checked back on user taps.
 */
package com.pelverix.holder;

public class BookListState {
    private boolean visible;

    public boolean getVisible()
    {
        return this.visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    private boolean checked;

    public boolean getChecked()
    {
        return this.checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public BookListState(boolean visible, boolean checked) {
        this.visible = visible;
        this.checked = checked;
    }

    public BookListState() {

    }
}

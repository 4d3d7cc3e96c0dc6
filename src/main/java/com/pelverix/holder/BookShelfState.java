/*
 * Holds a shelf cell's edit-mode and checked flags plus a position; BookShelfItemHolder reads the
 * flags to show the check box and the edit background.
 */
package com.pelverix.holder;

public class BookShelfState {
    private boolean editMode = false;
    private boolean checked = false;
    /**
     * Stays -1 until setPosition assigns a position.
     */
    private int position=-1;

    public BookShelfState(boolean editMode, boolean checked) {
        this.editMode = editMode;
        this.checked = checked;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

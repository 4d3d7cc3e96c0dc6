/*
 * Holds whether the reviewed book is owned; BookReviewViewHolder shows an open label when this is
 * true.
 */
package com.pelverix.holder;

public class ReviewState {

    private boolean owned;

    public boolean getOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public ReviewState(boolean owned) {
        this.owned = owned;
    }

    public ReviewState() {

    }
}

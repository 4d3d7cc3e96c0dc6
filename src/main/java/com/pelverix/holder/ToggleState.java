/*
 * Two independent flags, first and second, both false by default; the one-argument constructor
 * sets only first.
 */
package com.pelverix.holder;

public class ToggleState {
    private boolean first=false;

    private boolean second=false;

    public ToggleState() {
    }

    public ToggleState(boolean first) {
        this.first = first;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isSecond() {
        return second;
    }

    public void setSecond(boolean second) {
        this.second = second;
    }
}

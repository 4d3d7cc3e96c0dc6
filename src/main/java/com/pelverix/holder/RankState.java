/*
 * Per-row state for the ranking list: when expanded is true the row shows a section header whose
 * text is title; otherwise the header is hidden.
 */
package com.pelverix.holder;

public class RankState {

    private boolean expanded=false;

    private String title;

    public boolean getExpanded(){
        return expanded;
    }

    public void setExpanded(boolean expanded){
        this.expanded=expanded;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public RankState(){

    }

    public RankState(boolean expanded) {
        this.expanded=expanded;
    }
}

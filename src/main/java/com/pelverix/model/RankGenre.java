/*
 * Groups a named ranking category with its list of Rank entries and maps the category name onto a
 * fixed hobby id.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;
import java.util.List;

public class RankGenre implements AdapterEntity,Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;
    private String typename;
    private List<Rank> ranklist;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public List<Rank> getRanklist() {
        return ranklist;
    }

    public void setRanklist(List<Rank> ranklist) {
        this.ranklist = ranklist;
    }

    /**
     * Exact text match: 女生榜 gives 2, 男生榜 gives 1, 出版榜 gives 22, and any other name, null included,
     * gives -999.
     */
    public int getHobbyIdByTypename() {
        int hid = -999;
        if ("女生榜".equals(getTypename())) {
            hid = 2;
        } else if ("男生榜".equals(getTypename())) {
            hid = 1;
        } else if ("出版榜".equals(getTypename())) {
            hid = 22;
        }
        return hid;
    }
}

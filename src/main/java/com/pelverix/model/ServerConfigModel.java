/*
 * Carries a single server-set switch for showing search; it reads false until it is set, because a
 * boolean field defaults to false.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * Switches the server turns on or off.
 */
public class ServerConfigModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isShowSearch;

    public boolean isShowSearch() {
        return isShowSearch;
    }

    public void setIsShowSearch(boolean isShowSearch) {
        this.isShowSearch = isShowSearch;
    }
}

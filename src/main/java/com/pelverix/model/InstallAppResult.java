/*
 * Wraps a list of InstallAppItem entries; only a getter exists, so the list stays null unless it
 * is filled elsewhere.
 */
package com.pelverix.model;

import java.io.Serializable;
import java.util.List;

/**
 * The install-app list's answer.
 */
public class InstallAppResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<InstallAppItem> items;

    public List<InstallAppItem> getItems() {
        return items;
    }
}

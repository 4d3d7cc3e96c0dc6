/*
 * Identifies where an advert sits so that its clicks can be counted. Position and index are fixed
 * at construction and are joined by getId.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * Where a focus-map advert sits: its placement and 1-based slot, counted when it is clicked.
 */
public class FocusMapClickStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    private String position;
    private int index;

    public FocusMapClickStatistics(String position, int index) {
        this.position = position;
        this.index = index;
    }

    /**
     * The placement and slot, for example "task_3".
     */
    public String getId() {
        // A null position gives "null_1" for slot 1.
        return position + "_" + index;
    }
}

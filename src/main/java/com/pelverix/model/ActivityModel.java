/*
 * A Serializable holder for one activity entry; it declares no data fields.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * An activity entry of the online config.
 */
public class ActivityModel implements Serializable {

    private static final long serialVersionUID = 1L;
}

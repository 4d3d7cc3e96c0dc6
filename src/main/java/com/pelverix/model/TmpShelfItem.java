/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * A bookshelf entry of the online config.
 */
public class TmpShelfItem implements Serializable {

    private static final long serialVersionUID = 1L;
}

/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * A book's news entry (GetNewsByBookIDS).
 */
public class OnLineBookUpdateMode implements Serializable {

    private static final long serialVersionUID = 1L;
}

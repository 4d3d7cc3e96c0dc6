/*
 * A Serializable holder with no fields of its own.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * Extra data of a book shown on the picks page.
 */
public class HotParam implements Serializable {

    private static final long serialVersionUID = 1L;
}

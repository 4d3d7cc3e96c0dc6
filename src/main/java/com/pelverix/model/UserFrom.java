/*
 * Has exactly two constants and no fields or methods.
 */
package com.pelverix.model;

/**
 * Where the logged-in user was read from: the local database or the server.
 */
public enum UserFrom {
    Locale, Server
}

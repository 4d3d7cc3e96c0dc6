/*
 * Checked exception that wraps the underlying cause of a failed network request.
 */
package com.core.sdk.exception;

public class NetworkRequestException  extends Exception{
    public NetworkRequestException(Throwable throwable) {
        super(throwable);
    }
}

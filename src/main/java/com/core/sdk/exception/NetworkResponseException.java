/*
 * A checked exception carrying the status code; for 404 and "not found" the message reads
 * "responseCode=404,not found".
 */
package com.core.sdk.exception;

/**
 * A response with an HTTP status the client does not accept.
 */
public class NetworkResponseException extends Exception {

    private final int responseCode;

    public NetworkResponseException(int responseCode, String message) {
        super("responseCode=" + responseCode + "," + message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

/*
 * Checked exception for a failed server call, identified by an ErrorDefinition or by a string code
 * depending on the constructor, with an extras map and detail text. The extras map is kept as
 * passed and returned unchanged by getExtras, getParamMap and getEventParams.
 */
package com.pelverix.exception;

import java.util.Map;

public class ServerException extends Exception {


    private ErrorDefinition definition;

    private final String detail;

    private Map<String, String> extras = null;

    private String code;


    public ServerException(String message, ErrorDefinition definition, Map<String, String> extras, String detail) {
        super(message);
        this.definition = definition;
        this.extras = extras;
        this.detail = detail;
    }

    public ServerException(String message, String code, Map<String, String> extras, String detail) {
        super(message);
        this.code = code;
        this.extras = extras;
        this.detail = detail;
    }


    public String getErrorCode() {
        // Prefers the definition's name; otherwise it concatenates the code, so a null code yields
        // the string "null".
        return null != this.definition ? definition.name() : ("" + this.code);
    }


    public Map<String, String> getExtras() {
        return extras;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * The statistics event id: the definition's name, ERR_BY_OTHER_EXCEPTION when there is none.
     */
    public String getEventId() {
        return null != this.definition ? definition.name() : ErrorDefinition.ERR_BY_OTHER_EXCEPTION.name();
    }

    /**
     * The message followed by the detail, if any.
     */
    public String getErrorMessage() {
        // For example, message "Timeout" with detail "retry" gives "Timeout,retry".
        return null == detail ? getMessage() : getMessage() + "," + detail;
    }

    public Map<String, String> getParamMap() {
        return extras;
    }

    public Map<String, String> getEventParams() {
        return extras;
    }
}

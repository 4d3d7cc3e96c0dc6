/*
 * A checked exception that keeps the source text and the target type text next to a combined
 * message.
 */
package com.core.sdk.exception;

/**
 * A response body that could not be converted to the wanted type.
 */
public class DataConvertException extends Exception {

    private final String sourceText;
    private final String dataTypeText;

    /**
     * @param sourceText where the data came from, e.g. the request url
     * @param dataTypeText the type it should have been converted to
     */
    public DataConvertException(String sourceText, String dataTypeText) {
        // For example, source "/a" and type "List" give the message "convert to List
        // failed,source=/a".
        super("convert to " + dataTypeText + " failed,source=" + sourceText);
        this.sourceText = sourceText;
        this.dataTypeText = dataTypeText;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getDataTypeText() {
        return dataTypeText;
    }
}

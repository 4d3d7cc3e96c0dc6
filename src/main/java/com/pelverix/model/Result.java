/*
 * Generic wrapper for a server response: status and message, the typed payload, extra key-value
 * info, a version, and login and success flags held as strings. Only status and returnJSON have
 * setters, so code can build a response itself while the other fields come only from parsing.
 */
package com.pelverix.model;

import java.util.Map;

/**
 * The server's JSON envelope; Gson fills the fields by their names. returnJSON holds the payload.
 */
public class Result<T> {

    private String status;
    private String message;
    private T returnJSON;
    private Map<String, String> extendInfo;
    private String ver;
    private String isLogin;
    private String isSuccess;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public T getReturnJSON() {
        return returnJSON;
    }

    public void setReturnJSON(T returnJSON) {
        this.returnJSON = returnJSON;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }

    public String getVer() {
        return ver;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public String getIsSuccess() {
        return isSuccess;
    }
}

/*
 * Holds the download settings fetched from the server, or the built-in defaults that
 * getNewInstance returns. lastUpdateTime is stamped by its field initializer whenever an instance
 * is constructed, so comparing it with the current time gives the config's age.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * 下载配置 (GetConfigInfo). downloadurlprefix lists the sub-domains books are downloaded from,
 * ";"-separated, each optionally "prefix:weight"; domain is the host they hang off; the third
 * ":"-field of downloadingInfo is how many times each prefix is tried. lastUpdateTime is when the
 * object was made (Gson calls the constructor), so a stored copy ages from its fetch.
 */
public class ConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ver;
    /**
     * A field initializer runs on every construction, including the empty constructor that
     * getNewInstance uses, so the defaults are stamped too.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    private String downloadurlprefix;
    private String domain;
    private String downloadingInfo;
    private String OPDSInfo;

    public ConfigInfo() {
    }

    public int getVer() {
        return ver;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getDownloadurlprefix() {
        return downloadurlprefix;
    }

    public String getDomain() {
        return domain;
    }

    public String getDownloadingInfo() {
        return downloadingInfo;
    }

    public void setOPDSInfo(String OPDSInfo) {
        this.OPDSInfo = OPDSInfo;
    }

    /**
     * The built-in config used before the server has answered: books from d.shelfapp.example.
     */
    public static ConfigInfo getNewInstance() {
        ConfigInfo info = new ConfigInfo();
        // The built-in values follow the formats the class describes: a single prefix with no
        // weight, and a downloadingInfo whose third field, 2, is the number of tries per prefix.
        info.downloadurlprefix = "d";
        info.domain = "shelfapp.example";
        info.downloadingInfo = "d:shelfapp.example:2";
        return info;
    }
}

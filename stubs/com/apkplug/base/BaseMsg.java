// Stand-in for the apkplug cloud service: a server answer, its status and its message text.
package com.apkplug.base;

public class BaseMsg {

    /** Lowest status that means success. */
    public static final int suc = 1;

    private final int stutes;
    private final String msg;

    public BaseMsg(int stutes, String msg) {
        this.stutes = stutes;
        this.msg = msg;
    }

    public int getStutes() {
        return stutes;
    }

    public String getMsg() {
        return msg;
    }

    public String log() {
        return "stutes=" + stutes + ", msg=" + msg;
    }
}

// Stand-in for the iFlytek speech SDK: the speech component; only the stand-in's own local engine is available, with nothing to download.
package com.iflytek.cloud;

public class SpeechUtility {

    private static SpeechUtility utility;

    public static synchronized SpeechUtility getUtility() {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public String[] queryAvailableEngines() {
        return new String[]{SpeechConstant.TYPE_LOCAL};
    }

    public String getComponentUrl() {
        return "";
    }
}

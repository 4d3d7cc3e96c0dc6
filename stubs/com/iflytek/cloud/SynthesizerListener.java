// Stand-in for the iFlytek speech SDK: told the start, progress (percent and character range of the text) and end of speaking.
package com.iflytek.cloud;

public interface SynthesizerListener {

    void onSpeakBegin();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onSpeakPaused();

    void onSpeakResumed();

    /** error is 0 when the whole text was spoken. */
    void onCompleted(int error);
}

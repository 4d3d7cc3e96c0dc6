// Stand-in for the SMS verification SDK: told after each event (2 = get verification code) with its result (0 = failed) and data.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}

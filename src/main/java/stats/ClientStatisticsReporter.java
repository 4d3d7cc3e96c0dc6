/*
 * Static entry point for client statistics; the login event goes through StatisticsAgent with the
 * application instance and the shared default parameter map.
 */
package stats;

import com.pelverix.base.SupperApplication;
import com.pelverix.model.StatisticsEvent;
import com.pelverix.util.StatisticsAgent;

/**
 * 客户端统计事件的上报
 */
public class ClientStatisticsReporter {

    /**
     * 用户登录: 以默认参数(渠道、版本、用户)上报登录事件
     */
    public static void onUserLogin() {
        StatisticsAgent.onEvent(SupperApplication.getInstance(), StatisticsEvent.LOGIN_IN,
                StatisticsEvent.getBfdDefaultParamMap());
    }
}

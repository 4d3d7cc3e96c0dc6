// Stand-in for the apkplug ads plug-in: the ad view service a plug-in would register (no plug-ins here).
package com.apkplug.AdsPlug.AdView;

public interface AdsPlugAdViewService {
}

/*
 * Matches service entries for ad view services, either by identity of the service object or by
 * exact name. A null entry service never matches.
 */
package org.synebex.update;

import com.apkplug.AdsPlug.AdView.AdsPlugAdViewService;

public class AdViewServiceMatcher extends ServiceMatcher<AdsPlugAdViewService> {

    @Override
    protected boolean matchesService(ServiceEntry entry, AdsPlugAdViewService o) {
        return (entry.service != null && entry.service == o);
    }

    @Override
    protected boolean matchesName(ServiceEntry entry, String s) {
        return entry.name.equals(s);
    }
}

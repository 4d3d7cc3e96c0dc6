// Stand-in for the OSGi framework API (apkplug flavour): an installed plug-in.
package org.osgi.framework;

import android.content.pm.PackageInfo;

/**
 * Declares few methods, while OSGi's Bundle interface has many more and has no getBundleActivity
 * or getPackageInfo.
 */
public interface Bundle {

    int ACTIVE = 32;

    int getState();

    void start() throws BundleException;

    String getBundleActivity();

    PackageInfo getPackageInfo();
}

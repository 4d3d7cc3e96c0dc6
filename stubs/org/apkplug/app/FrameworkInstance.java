// Stand-in for the apkplug plug-in framework: the running framework, whose system context holds no plug-ins.
package org.apkplug.app;

import org.osgi.framework.BundleContext;

public class FrameworkInstance {

    private final BundleContext systemContext = new BundleContext();

    public BundleContext getSystemBundleContext() {
        return systemContext;
    }
}

// Stand-in for the apkplug plug-in framework: plug-ins cannot be installed here, so every install reports failure (-1).
package org.apkplug.Bundle;

import org.osgi.framework.BundleContext;

public class BundleControl {

    public void install(BundleContext context, String path, installCallback callback, int startLevel,
                        boolean a, boolean b, boolean c) {
        callback.callback(-1, null);
    }
}

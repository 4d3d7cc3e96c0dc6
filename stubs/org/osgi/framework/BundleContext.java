// Stand-in for the OSGi framework API: the plug-in framework's context; no plug-ins are installed.
package org.osgi.framework;

public class BundleContext {

    public Bundle[] getBundles() {
        // Always empty in this stub, while an OSGi framework's getBundles lists every installed
        // bundle, the system bundle included.
        return new Bundle[0];
    }
}

// Stand-in for the apkplug plug-in framework: looks up a framework service; only the bundle control is offered.
package org.apkplug.Bundle;

import org.osgi.framework.BundleContext;

public class OSGIServiceAgent<T> {

    private final Class<T> type;

    public OSGIServiceAgent(BundleContext context, Class<T> type) {
        this.type = type;
    }

    public T getService() {
        return type == BundleControl.class ? type.cast(new BundleControl()) : null;
    }
}

// Stand-in for the apkplug plug-in framework: starts the framework, which has no plug-ins.
package org.apkplug.app;

import android.content.Context;

import java.util.List;

public class FrameworkFactory {

    private static final FrameworkFactory instance = new FrameworkFactory();

    public static FrameworkFactory getInstance() {
        return instance;
    }

    public FrameworkInstance start(List<?> activators, Context context) {
        return new FrameworkInstance();
    }
}

/*
 * Mutable holder pairing a plugin's PackageInfo with its path and launcher names.
 */
package com.pelverix.model;

import android.content.pm.PackageInfo;

public class PluginItem {
    public PackageInfo packageInfo;
    public String pluginPath;
    public String launcherActivityName;
    public String launcherServiceName;
}

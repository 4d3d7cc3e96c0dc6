// Stand-in for the apkplug cloud service: the parsed answer of an update check.
package com.apkplug.CloudService.Model;

public class AppQueryModel<T> {
}

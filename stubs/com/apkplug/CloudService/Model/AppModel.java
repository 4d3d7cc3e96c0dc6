// Stand-in for the apkplug cloud service: one app of an update answer.
package com.apkplug.CloudService.Model;

public class AppModel {
}

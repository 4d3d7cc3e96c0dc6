/*
 * Fixed build constants for a release, non-debug build: the application id, the flavor, and the
 * version code and name.
 */
package com.pelverix;

public final class AppBuildConfig {
  public  static final boolean DEBUG = false;
  public  static final String APPLICATION_ID = "com.pelverix.y3";
  public  static final String BUILD_TYPE = "release";
  public  static final String FLAVOR = "y3_AIReader_collection";
  public  static final int VERSION_CODE = 512;
  public  static final String VERSION_NAME = "5.12";
}

package com.beltatix.racer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beltatix.racer.police";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "policecardriver3d";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "20160709";
}

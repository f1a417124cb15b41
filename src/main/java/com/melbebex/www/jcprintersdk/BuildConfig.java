package com.melbebex.www.jcprintersdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.melbebex.www.jcprintersdk";
  @Deprecated
  public static final String APPLICATION_ID = "com.melbebex.www.jcprintersdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.1.2";
  // Fields from default config.
  public static final int image_sdk_mode = 0;
}

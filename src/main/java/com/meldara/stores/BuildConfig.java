package com.meldara.stores;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.meldara.stores";
  @Deprecated
  public static final String APPLICATION_ID = "com.meldara.stores";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ad";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}

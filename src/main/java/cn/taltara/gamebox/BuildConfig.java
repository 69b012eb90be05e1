package cn.taltara.gamebox;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.galbera.gamebox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ad";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "9.0";
  public static final boolean LOG_DEBUG = false;
}

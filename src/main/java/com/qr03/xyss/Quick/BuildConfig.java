package com.qr03.xyss.Quick;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qr03.xyss.Quick";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 25071801;
  public static final String VERSION_NAME = "1.0.2";
}

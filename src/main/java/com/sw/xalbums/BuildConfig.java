package com.sw.xalbums;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sw.xalbums";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Wandoujia";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.1.28";
}

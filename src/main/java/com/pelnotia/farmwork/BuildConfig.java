package com.pelnotia.farmwork;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.pelnotia.farmwork";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 205;

  public static final String VERSION_NAME = "10.6.2-2";
}

package com.samsung.vrbigscreen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.vrbigscreen";
  public static final String BUILD_TYPE = "releaseUnsigned";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 649;
  public static final String VERSION_NAME = "1.4.5.649";
}

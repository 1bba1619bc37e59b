package com.bramelio.invoice;

/** Application build configuration. */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.bramelio.invoice";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "1.7.4";
}

package com.calberio.merchant;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calberio.merchant";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "g_fcm_release";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.1";
  public static final String SERVER_URL = "https://app.example/";
  public static final boolean ENABLE_DEBUG_LOG = false;
  public static final boolean ENABLE_STRICT_MODE = false;
  public static final boolean ENABLE_ANALYTICS = false;
}

package com.elvafen;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.elvafen";

  public static final String BUILD_TYPE = "build";

  public static final String VERSION_NAME = "02.04.11";

  public static final int VERSION_CODE = 94;
}

package com.alnolia.android.biotp_lib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alnolia.android.biotp_lib";
  public static final String BUILD_TYPE = "build";
}

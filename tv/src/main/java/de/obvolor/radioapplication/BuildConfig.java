package de.obvolor.radioapplication;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "de.boostix.app.android.radio.rtl1046";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rtl104_6";
  public static final int VERSION_CODE = 1034;
  public static final String VERSION_NAME = "2.7.15";
  // Field from the project's build configuration.
  public static final boolean DEBUG = false;
}

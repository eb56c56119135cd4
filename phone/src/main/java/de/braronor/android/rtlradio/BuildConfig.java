package de.braronor.android.rtlradio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.boostix.app.android.radio.rtl1046";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rtl";
  public static final int VERSION_CODE = 443;
  public static final String VERSION_NAME = "5.1.3";
}

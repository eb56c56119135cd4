package de.obvolor.data;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "de.obvolor.data";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "radio_example";

  public static final String[] BASE_IMAGE_URL = new String[]{"https://staging-static.radio.example", "https://static.radio.example"};

  public static final String[] CUE_CONTENT_URLS = new String[]{"https://staging-www.radio.example/services/api/app/radio/", "https://www.radio.example/services/api/app/radio/next-gen/"};
}

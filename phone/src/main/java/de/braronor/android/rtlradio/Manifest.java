/*
 * Exposes the app's custom permission name as a string constant.
 */
package de.braronor.android.rtlradio;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "de.boostix.app.android.radio.rtl1046.permission.C2D_MESSAGE";
  }
}

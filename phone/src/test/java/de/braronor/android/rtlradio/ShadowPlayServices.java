package de.braronor.android.rtlradio;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Tells the app whether Play services are there; the real check needs the Play Store. */
@Implements(GooglePlayServicesUtil.class)
public class ShadowPlayServices {
    /**
     * This is static, so a value set in one test stays until PhoneHost.setUp sets SUCCESS again.
     */
    public static int result = ConnectionResult.SUCCESS;

    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        return result;
    }
}

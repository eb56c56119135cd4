package de.obvolor.radioapplication;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Tells the app whether Play services are there; the real check needs the Play Store. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApi {
    /**
     * Static so tests can set it before launch; TvHost.setUp resets it to SUCCESS.
     */
    public static int result = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return result;
    }

    /**
     * Both overloads answer the same result, whatever minimum version is asked for.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return result;
    }
}

package de.braronor.android.rtlradio.gcm;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Takes GCM message receiving from the inherited service and overrides none of its callbacks.
 */
public class MyGcmListenerService extends GcmListenerService {
}

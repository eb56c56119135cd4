// Stand-in for Google's InstanceID (play-services-iid, not served); written for this project: tokens
// are issued locally, one random UUID-based token per install and (entity, scope), kept in
// SharedPreferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("instance-id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** Returns the stored token for this entity and scope, issuing one on first request. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = "token|" + authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = prefs.getString(key, null);
            if (token == null) {
                token = "local-" + UUID.randomUUID();
                prefs.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}

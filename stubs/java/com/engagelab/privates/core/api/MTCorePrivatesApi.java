package com.engagelab.privates.core.api;

import android.content.Context;

/** Stand-in for EngageLab's core API, which no registry serves: no push service is reached, so no id is handed out. */
public class MTCorePrivatesApi {
    public static String getRegistrationId(Context context) {
        return "";
    }
}

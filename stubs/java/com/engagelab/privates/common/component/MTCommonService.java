package com.engagelab.privates.common.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for EngageLab's service, which no registry serves: it offers no binding. */
public class MTCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

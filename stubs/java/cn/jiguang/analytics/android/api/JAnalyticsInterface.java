package cn.jiguang.analytics.android.api;

import android.content.Context;

/** Stand-in for JAnalytics, which no registry serves: nothing is reported. */
public class JAnalyticsInterface {
    public static void init(Context context) {
    }
}

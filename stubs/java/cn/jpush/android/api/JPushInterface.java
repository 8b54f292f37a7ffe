package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for JPush's API, which no registry serves: no push service is reached, so no id is handed out. */
public class JPushInterface {
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}

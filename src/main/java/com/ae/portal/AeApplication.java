/*
 * Keeps app-wide state: a static instance, a main-looper Handler, and the private
 * SharedPreferences file "portal" holding the token, player id, first-open flag and per-package
 * checksums, read with an empty-string or true default. onCreate fills these fields before
 * super.onCreate(), where the Hilt base injects jPushHelper, so the helper is used only after that
 * call and after AppConfig has loaded from this context.
 */
package com.ae.portal;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ae.portal.common.jpush.JPushHelper;

import java.io.File;

import javax.inject.Inject;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp(Application.class)
public class AeApplication extends Hilt_AeApplication {
    private static AeApplication instance;
    private Handler handler;
    private SharedPreferences preferences;

    @Inject
    JPushHelper jPushHelper;

    public static AeApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before anything else so code reached from the setup below can already call
        // instance().
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        preferences = getSharedPreferences("portal", MODE_PRIVATE);
        super.onCreate();
        AppConfig.getInstance().load(this);
        jPushHelper.init(this);
    }

    public Handler getHandler() {
        return handler;
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public void setToken(String token) {
        preferences.edit().putString("token", token).apply();
    }

    public String getPlayerId() {
        return preferences.getString("playerId", "");
    }

    public void setPlayerId(String playerId) {
        preferences.edit().putString("playerId", playerId).apply();
    }

    public boolean getIsFirstOpen() {
        return preferences.getBoolean("isFirstOpen", true);
    }

    public void setIsFirstOpen(boolean isFirstOpen) {
        preferences.edit().putBoolean("isFirstOpen", isFirstOpen).apply();
    }

    // The checksum of the resource package ec.zip now unpacked
    public String getCheckSumNew() {
        return getCheckSum("ec.zip");
    }

    public void setCheckSumNew(String checkSum) {
        preferences.edit().putString("checkSum:ec.zip", checkSum).apply();
    }

    /**
     * Keys by file name alone, so "ec.zip" and a full path ending in /ec.zip read the same
     * "checkSum:ec.zip" entry that setCheckSumNew writes; empty string when nothing is stored.
     */
    public String getCheckSum(String file) {
        return preferences.getString("checkSum:" + new File(file).getName(), "");
    }
}

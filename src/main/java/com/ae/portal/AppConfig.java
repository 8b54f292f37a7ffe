/*
 * Holds a singleton app configuration loaded from the bundled release/app.json asset: URL lists
 * per category, plus host sets taken from some of those lists. load reads and parses the asset,
 * resets the fields, refills them and then notifies registered listeners of success or failure.
 * Query methods such as isHomeUrl and shouldLoadHomeIndex check a host against the sets first and
 * then match URL prefixes or paths. shouldInterceptHost matches a host against regex patterns and
 * keeps each host's answer.
 */
package com.ae.portal;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppConfig {
    private static final String TAG = "AppConfig";
    private static final long REMOTE_CONFIG_EXPIRY = 5 * 60 * 1000;
    private List<String> diagnosisUrls = new ArrayList<>();
    private List<String> homeUrls = new ArrayList<>();
    private Set<String> homeHosts = new HashSet<>();
    private List<String> sleApiUrls = new ArrayList<>();
    private List<String> sleGameUrls = new ArrayList<>();
    private Set<String> sleGameHosts = new HashSet<>();
    private List<String> interceptHostPatterns = new ArrayList<>();
    private List<String> staticUrls = new ArrayList<>();
    private Set<String> staticHosts = new HashSet<>();
    private List<String> snapshotUrls = new ArrayList<>();
    private String latestVersion = "0.0.0";
    private boolean upgradeAvailable = false;
    private boolean forceUpgrade = false;
    private List<JsonObject> demoGameList = new ArrayList<>();
    private long lastLoadedRemoteConfigTime = 0;
    private static AppConfig instance = null;
    private Set<AppConfigListener> listeners = new HashSet<>();
    static String firstFrontHealthyDomain = "";

    /**
     * Remembers each host's shouldInterceptHost result so the patterns are tried only once per
     * host.
     */
    private Map<String, Boolean> shouldInterceptHostMap = new HashMap<>();

    private void copyAsset(File file) throws IOException {
        // Writes the same bundled asset that load reads out to the given file.
        InputStream in = AeApplication.instance().getAssets().open("release/app.json");
        FileOutputStream out = new FileOutputStream(file);
        Utils.copyFile(in, out);
        in.close();
        out.close();
    }

    public static AppConfig getInstance() {
        if(instance == null) instance = new AppConfig();
        return instance;
    }

    /**
     * Returns null on any IOException, and load reports that as a local error naming the asset
     * path.
     */
    private String loadJSONFromAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void load(Context context) {
        String json = loadJSONFromAsset(context, "release/app.json");
        if (json == null) {
            onLoadError("local", "release/app.json");
            return;
        }
        try {
            JsonObject config = new JsonParser().parse(json).getAsJsonObject();
            // clear must run before the getStrings calls: it puts in new host sets, which the
            // calls then fill. Called afterwards, it would throw away the hosts just collected. An
            // exception past this point leaves some lists empty.
            clear();
            homeUrls = getStrings(config, "homeUrls", homeHosts);
            staticUrls = getStrings(config, "staticUrls", staticHosts);
            sleGameUrls = getStrings(config, "sleGameUrls", sleGameHosts);
            sleApiUrls = getStrings(config, "sleApiUrls", null);
            diagnosisUrls = getStrings(config, "diagnosisUrls", null);
            snapshotUrls = getStrings(config, "snapshotUrls", null);
            interceptHostPatterns = getStrings(config, "interceptHostPatterns", null);
            // Set to the load time even though the source is the local asset.
            lastLoadedRemoteConfigTime = System.currentTimeMillis();
            onLoadComplete();
        } catch (Exception e) {
            Log.e(TAG, "load", e);
            onLoadError("local", e.getMessage());
        }
    }

    /**
     * A missing key gives an empty list. An entry that isn't a string makes getAsString throw,
     * which load reports through onLoadError.
     */
    private static List<String> getStrings(JsonObject config, String key, Set<String> hosts) {
        List<String> ret = new ArrayList<>();
        if (!config.has(key)) return ret;
        for (JsonElement element : config.getAsJsonArray(key)) {
            ret.add(element.getAsString());
            if (hosts != null) hosts.add(Uri.parse(element.getAsString()).getHost());
        }
        return ret;
    }

    private void onLoadComplete() {
        // Listeners are held in a HashSet, so they run in no fixed order, on whichever thread
        // called load.
        for(AppConfigListener listener : listeners) {
            listener.onLoadConfigComplete(this);
        }
    }

    private void onLoadError(String routeType, String error) {
        for(AppConfigListener listener : listeners) {
            listener.onFetchConfigFailed(this, routeType, error);
        }
    }

    /**
     * Leaves interceptHostPatterns and the intercept cache as they are, and load assigns the
     * patterns anyway.
     */
    public void clear() {
        homeUrls = new ArrayList<>();
        sleApiUrls = new ArrayList<>();
        staticUrls = new ArrayList<>();
        staticHosts = new HashSet<>();
        diagnosisUrls = new ArrayList<>();
        snapshotUrls = new ArrayList<>();
        sleGameUrls = new ArrayList<>();
        homeHosts = new HashSet<>();
        sleGameHosts = new HashSet<>();
        lastLoadedRemoteConfigTime = 0;
    }


    public interface AppConfigListener{
        void onLoadConfigComplete(AppConfig config);
        void onFetchConfigFailed(AppConfig config, String routeType, String error);
    }

    public List<JsonObject> getDemoGameList() {
        return demoGameList;
    }

    public  List<String> getDiagnosisUrls() {
        if(diagnosisUrls == null) diagnosisUrls = new ArrayList<>();
        return diagnosisUrls;
    }

    public List<String> getHomeUrls() {
        if(homeUrls == null) homeUrls = new ArrayList<>();
        return homeUrls;
    }

    public boolean isHomeUrl(Uri uri) {
        if(homeHosts.size() == 0) return false;
        if(!homeHosts.contains(uri.getHost()))
            return false;
        for(String url : this.homeUrls) {
            if(uri.toString().startsWith(url)) return true;
        }
        return false;
    }


    public boolean isSleGameUrl(Uri uri) {
        if(sleGameHosts.size() == 0) return false;
        if(!sleGameHosts.contains(uri.getHost()))
            return false;
        for(String url : this.sleGameUrls) {
            if(uri.toString().startsWith(url)) return true;
        }
        return false;
    }

    public boolean isStaticResourceHost(String host) {
        return staticHosts.contains(host);
    }

    /**
     * Adding the same listener twice has no effect because listeners is a set.
     */
    public void registerListener(AppConfigListener listener) {
        DLOG.i("registerListener " + listener);
        this.listeners.add(listener);

    }

    /**
     * Only the current singleton clears the static reference. The next getInstance builds an empty
     * config that needs load again.
     */
    public void release() {
        if(instance == this)instance = null;
    }

    //判断该host是否需要被代理
    public boolean shouldInterceptHost(String host) {
        try {
            // The cache is checked first. For a null host with at least one pattern, matches
            // throws and the catch returns false without caching.
            Boolean bVal = shouldInterceptHostMap.get(host);
            if(bVal != null) return bVal.booleanValue();
            boolean val = false;
            for(String pattern : interceptHostPatterns) {
                // String.matches needs the whole host to fit the pattern, not just part of it.
                if(host.matches(pattern)) {
                    val = true;
                    break;
                }
            }
            shouldInterceptHostMap.put(host, val);
            return val;
        }catch (Exception e) {
            Log.e(TAG, "shouldInterceptHost", e);
            return false;
        }
    }

    public boolean shouldLoadHomeIndex(String urlStr) {
        try {
            URL url = new URL(urlStr);
            if(!homeHosts.contains(url.getHost())) return false;
            // Home-host URLs load the index unless they name some other page. A path of / or
            // /a/index.html gives true, /about.html gives false, and a malformed URL gives false.
            if(url.getPath().contains(".html") && !url.getPath().contains("index.html")) return false;
            return true;
        }catch (MalformedURLException e) {
            Log.e(TAG, "isHomeUrl", e);
            return false;
        }
    }

    public void unregistgerListener(AppConfigListener listener) {
        DLOG.i("unregistgerListener " + listener);
        this.listeners.remove(listener);
    }



}

/*
 * Times a GET to each url, one after another, with 5-second connect and read timeouts, and keeps
 * the seconds per url; a non-2xx answer or any exception counts as infinity. Results are keyed by
 * url, so a repeated url keeps its last time, and profile() must run before the getters return
 * anything.
 */
package com.ae.portal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// Ranks urls by response time in seconds; one that cannot be reached takes infinity
public class ConnectionProfiler {
    private final List<String> urls;
    private final Map<String, Double> results = new HashMap<>();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    public ConnectionProfiler(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getUrls() {
        return urls;
    }

    // Blocking: measures each url in turn
    public void profile() {
        for (String url : urls) {
            double seconds = Double.POSITIVE_INFINITY;
            long start = System.nanoTime();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                // The time runs until execute returns with the headers; the body is never read.
                // Example: 250,000,000 ns elapsed gives 0.25.
                if (response.isSuccessful()) seconds = (System.nanoTime() - start) / 1e9;
            } catch (Exception e) {
                DLOG.i("profile " + url + " " + e);
            }
            results.put(url, seconds);
        }
    }

    public List<Map.Entry<String, Double>> getSortResultMap() {
        List<Map.Entry<String, Double>> sorted = new ArrayList<>(results.entrySet());
        sorted.sort(Map.Entry.comparingByValue());
        return sorted;
    }

    public String getBestUrl() {
        List<Map.Entry<String, Double>> sorted = getSortResultMap();
        // Infinity sorts last, so an infinite first entry means no url answered.
        if (sorted.isEmpty() || sorted.get(0).getValue().isInfinite()) return "";
        return sorted.get(0).getKey();
    }
}

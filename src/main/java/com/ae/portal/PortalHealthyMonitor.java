/*
 * Probes one URL periodically on a java.util.Timer background thread and reports each outcome,
 * HEALTHY or UNHEALTHY, to the listener through the application's handler. The outcome is also
 * written to the static isHealthy, which every instance shares. Call setUrl and setListener before
 * start: the first check runs at once and calls the listener unconditionally, and a blank or
 * malformed URL only ever yields UNHEALTHY. start replaces any running schedule, and stop ends it.
 */
package com.ae.portal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class PortalHealthyMonitor {
    private static final String TAG = PortalHealthyMonitor.class.getSimpleName();
    /**
     * This is the period between checks: 60 × 1000 = 60000 ms.
     */
    private long interval = 60 * 1000;
    private String url = "";
    private Timer timer = null;
    private OkHttpStack httpStack;
    private PortalHealthyMonitorListener listener;


    public interface PortalHealthyMonitorListener {
        void getSiteStatus(SiteStatus status);
    }

    public enum PortalType {
        Maintain,
        IPRestrict,
        LoadFailed,
        Healthy
    }

    public enum SiteStatus {
        HEALTHY,
        UNHEALTHY
    }

    /**
     * Runs on the Timer's own thread, so the blocking network call in doCheck never runs on the
     * handler's thread.
     */
    public class MonitorTask extends TimerTask {
        public void run() {
            doCheck();
        }
    }

    public PortalHealthyMonitor() {
        httpStack = new OkHttpStack();
    }

    /**
     * Returns true only for a status from 200 through 399 with a non-empty body. Any exception,
     * including a malformed URL or a 3000 ms timeout, yields false.
     */
    private boolean checkDomain() {
        boolean result = false;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(this.url);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestProperty("Accept-Encoding", "br, gzip, deflate");
            connection.connect();
            int responseCode = connection.getResponseCode();
            // For example, 204 passes this range, but its body is normally empty, so the result
            // stays false.
            if (200 <= responseCode && responseCode < 400) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));


                StringBuilder response = new StringBuilder();
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                result = response.length() > 0;
            }
        } catch (Exception ignore) {
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection on both the success and the
                // failure paths.
                connection.disconnect();
            }
        }

        return result;
    }

    private void doCheck() {
        if (checkDomain()) {
            isHealthy = true;
            // Posting hands the result to the handler's thread, so listener code does not run on
            // the Timer thread.
            AeApplication.instance().getHandler().post(() -> {
                listener.getSiteStatus(SiteStatus.HEALTHY);
            });
        } else {
            isHealthy = false;
            AeApplication.instance().getHandler().post(() -> {
                listener.getSiteStatus(SiteStatus.UNHEALTHY);
            });
        }
    }

    /**
     * Starts true, so readers see healthy until the first check finishes.
     */
    static boolean isHealthy = true;

    public void setListener(PortalHealthyMonitorListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        // Cancels any earlier schedule so that repeated starts never leave two timers probing at
        // once.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        // An initial delay of 0 runs the first check immediately, then every interval
        // milliseconds.
        this.timer.schedule(new MonitorTask(), 0, this.interval);
    }

    public void stop() {
        if (this.timer != null) {
            this.timer.cancel();
            // A cancelled Timer cannot be scheduled again, so it is dropped and start builds a
            // fresh one.
            this.timer = null;
        }
    }
}

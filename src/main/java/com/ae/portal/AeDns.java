/*
 * Resolves host names for OkHttp through a per-host address cache, an HTTP-based DNS query sent
 * with Volley, and then the system resolver, in that order. lookup drives the whole path:
 * dotted-quad literals skip everything, a cache hit returns at once, and each successful answer is
 * stored under its host name. The cache is dropped wholesale once ten minutes have passed, checked
 * only when lookup runs, and callers can also remove single hosts or clear everything. A separate
 * per-host timeout counter is kept next to the cache and is reset along with it.
 */
package com.ae.portal;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Dns;

public class AeDns implements Dns {
    private static final String TAG = "AeDns";
    private static AeDns instance = null;
    /**
     * Host name to resolved addresses. The field is volatile because clearCache and the periodic
     * purge swap in a new map rather than emptying this one, so other threads see the replacement.
     */
    private volatile Map<String, List<InetAddress>> cache = new ConcurrentHashMap<String, List<InetAddress>>();
    /**
     * Per-host count of reported timeouts, raised by the incTimeoutCount methods and dropped by
     * removeCacheByHost or clearCache.
     */
    private volatile Map<String, Integer> timeoutCount = new ConcurrentHashMap<String, Integer>();
    Pattern ipAddressPattern = Pattern.compile(IPADDRESS_PATTERN);
    /**
     * 10 * 60 * 1000 = 600,000 ms, the longest the cache is kept before lookup replaces it.
     */
    private long autoCachePurgeDuration = 10 * 60 * 1000;
    private long lastCachePurgeTime = System.currentTimeMillis();

    private static final String IPADDRESS_PATTERN =
            "^\\d+\\.\\d+\\.\\d+\\.\\d+$";
    private RequestQueue requestQueue;

    private AeDns() {
        requestQueue = Volley.newRequestQueue(AeApplication.instance());
    }

    /**
     * Returns null for an empty or malformed URL, and the ByHost methods it feeds then return
     * early because the host is empty.
     */
    private static String getHostFromUrl(String url) {
        if(TextUtils.isEmpty(url)) return null;
        try {
            URL u = new URL(url);
            return u.getHost();
        }catch (MalformedURLException e) {
            Log.e(TAG, "removeCacheByUrl", e);
            return null;
        }

    }

    public static AeDns getInstance() {
        if(instance == null)instance = new AeDns();
        return instance;
    }
    /**
     * Sends one query for host and waits for its answer as a semicolon-separated list of
     * addresses. Any timeout, request error or unparseable entry ends in the catch, so callers get
     * null rather than an exception.
     */
    private List<InetAddress> resolveIpsViaQQHttpDNS(final String host, String clientip) {
        RequestFuture<String> future = RequestFuture.newFuture();
        final Request<String> dnsReq = new DnsRequest(clientip, host, future, future);
        // Each attempt has a 3000 ms timeout and Volley's default single retry, so a request can
        // outlast the 4 s wait below, which then times out first.
        dnsReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));

        DLOG.i("dns request = " + dnsReq.getUrl());
        requestQueue.add(dnsReq);
        try {
            // The future serves as both listener and error listener, and get blocks this thread.
            // Volley delivers results on the main thread, so this must not run there or the wait
            // can only time out.
            String response = future.get(4, TimeUnit.SECONDS);
            DLOG.i("HttpDNS response = " + response + "  host = " + host);
            if(TextUtils.isEmpty(response)) return null;
            // A reply of the form a;b gives two addresses in that order. A single bad entry makes
            // getByName throw and discards the whole reply.
            String parts[] = response.split(";");
            List<InetAddress> ret = new ArrayList<>();
            for(String part : parts) {
                ret.add(InetAddress.getByName(part));
            }
            return ret;
        } catch (Exception e) {
            Log.e(TAG, "HttpDNS resolve " + host, e);
            return null;
        }
    }

    /**
     * New maps are assigned rather than the old ones cleared, so a reader holding the old map is
     * not affected; lastCachePurgeTime is left as it was.
     */
    public void clearCache() {
        cache = new ConcurrentHashMap<String, List<InetAddress>>();
        timeoutCount = new ConcurrentHashMap<String, Integer>();
    }

    /**
     * The first call for a host stores 1 and each later call adds one.
     */
    public void incTimeoutCountByHost(String host) {
        if(TextUtils.isEmpty(host)) return;
        try {
            Integer count =  timeoutCount.get(host);
            if(count == null) count = 0;
            count++;
            timeoutCount.put(host, count);
        }catch (Exception e) {
            Log.e(TAG, "removeCacheByHost", e);
        }

    }

    public void incTimeoutCountByUrl(String url) {
        String host = getHostFromUrl(url);
        incTimeoutCountByHost(host);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Numeric addresses need no lookup and are never cached.
        if(!TextUtils.isEmpty(hostname) && ipAddressPattern.matcher(hostname).matches()) {
            return Arrays.asList(InetAddress.getByName(hostname));
        }
        // The purge runs only here, on the first lookup after the interval, and it leaves
        // timeoutCount untouched.
        if(System.currentTimeMillis() - lastCachePurgeTime > autoCachePurgeDuration) {
            cache = new ConcurrentHashMap<>();
            lastCachePurgeTime = System.currentTimeMillis();
        }
        //无论怎么请求都回先查看缓存
        DLOG.i("lookup " + hostname);
        List<InetAddress> ret = cache.get(hostname);
        // An empty cached list counts as a miss.
        if(ret != null && ret.isEmpty()==false) return ret;
        long t = System.currentTimeMillis();
        // An empty client address is passed, so the query's ip parameter is blank.
        ret = resolveIpsViaQQHttpDNS(hostname, "");
        DLOG.i("HTTP DNS resolve time = " + (System.currentTimeMillis() - t) + "ms");
        if(ret != null && ret.isEmpty() == false) {
            cache.put(hostname, ret);
            return ret;
        }
        t = System.currentTimeMillis();
        // Only reached when the HTTP query gives nothing. An empty system result still ends in
        // UnknownHostException.
        ret = Dns.SYSTEM.lookup(hostname);
        DLOG.i("System DNS resolve time = " + (System.currentTimeMillis() - t) + "ms");
        if(ret != null && ret.isEmpty()==false) {
            cache.put(hostname, ret);
            return ret;
        }else {
            throw new UnknownHostException(hostname);
        }
    }

    /**
     * Forgets both the cached addresses and the timeout count, so the next lookup for this host
     * queries again.
     */
    public void removeCacheByHost(String host) {
        if(TextUtils.isEmpty(host)) return;
        try {
            cache.remove(host);
            timeoutCount.remove(host);
        }catch (Exception e) {
            Log.e(TAG, "removeCacheByHost", e);
        }
    }

    public void removeCacheByUrl(String url) {
        String host = getHostFromUrl(url);
        removeCacheByHost(host);
    }

    //http://119.29.29.29/d?dn=www.so.com&ip=220.181.111.86
    public static class DnsRequest extends StringRequest {

        private String hostname;
        public DnsRequest(String clientip, final String host, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // The server host can be replaced through the portal.httpdns system property. For
            // example, host h gives the path /d?dn=h&ip= when clientip is empty.
            super(Request.Method.GET, String.format("http://%s/d?dn=%s&ip=%s", System.getProperty("portal.httpdns", "119.29.29.29"), host, clientip), listener, errorListener);
            this.hostname = host;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                return hostname == null ? null : hostname.getBytes("utf-8");
            } catch (UnsupportedEncodingException uee) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                        hostname, "utf-8");
                return null;
            }
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }
    }

}

/*
 * Tests MainActivity's WebView once the landing has handed over. It covers the site load and its
 * settings, the device id and the script injected at page start, the progress bar, timeouts and
 * error texts, and where links go, including sign-in links. It also checks package files served
 * from disk, the page's interception object, and POST bodies sent by the app with the login token
 * kept. get and request build minimal WebResourceRequests. setIntercept switches a BuildConfig
 * flag for one test, and openUrlsWithOkHttp makes URL connections use OkHttp as on a device.
 */
package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ae.common.AESCryptUtil;
import com.ae.portal.repo.AppRepo;
import com.ae.portal.view.LandingActivity;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.internal.huc.OkHttpURLConnection;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    private static WebResourceRequest get(String url) {
        return request("GET", url);
    }

    /**
     * A request carrying only a method and a URL: no headers, not the main frame, no redirect and
     * no gesture.
     */
    private static WebResourceRequest request(String method, String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void theSiteShowsWithItsProgressFingerprintAndHealth() throws Exception {
        MainActivity main = app.openMain();
        WebView web = main.binding.webview;
        String home = AppRepo.INSTANCE.getDomainUrl();
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The stored device UUID is the Android id, encrypted. Decrypting it with the same key
        // gives back the rule's fixed id.
        assertEquals(AppTestRule.ANDROID_ID, AESCryptUtil.INSTANCE.decrypt(AppRepo.INSTANCE.getDeviceUUID(), "ENCRYPT_KEY_PLACEHOLDER"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, home, null);
        // Starting a page evaluates a script that carries the device UUID.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains(AppRepo.INSTANCE.getDeviceUUID()));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        AppTestRule.run(20);
        assertEquals(View.VISIBLE, main.binding.webviewProgress.getVisibility());
        // A partial progress shows the bar at that value, and one looper step is enough to deliver
        // it.
        assertEquals(40, main.binding.webviewProgress.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // At 100 the bar hides after a delay that 700 ms covers.
        AppTestRule.run(700);
        assertEquals(View.GONE, main.binding.webviewProgress.getVisibility());
        client.onPageFinished(web, home);
        // A finished page clears the WebView's history.
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void theHealthMonitorWatchesTheHomeAddress() throws Exception {
        LandingActivity landing = app.openLanding();
        app.flowStatus(landing);
        // The home host is marked down before MainActivity gets the landing's result, so the
        // monitor started then finds it unreachable and clears isHealthy.
        app.hosts.down.add(Uri.parse(AppRepo.INSTANCE.getDomainUrl()).getHost());
        shadowOf(app.main).receiveResult(app.landingIntent, shadowOf(landing).getResultCode(), shadowOf(landing).getResultIntent());
        AppTestRule.waitFor(() -> !PortalHealthyMonitor.isHealthy);
    }

    @Test
    public void aSlowPageTimesOutAndPageErrorsSayWhy() throws Exception {
        MainActivity main = app.openMain();
        WebView web = main.binding.webview;
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://www.fe88.example/slow", null);
        // 61 s of looper time with no finished page is enough for the timeout text; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(main.binding.statusText.getText().toString().contains(main.getString(R.string.timeout)));

        // Error codes map to texts: a failed host lookup to the connection error, and a failed SSL
        // handshake to the server error.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "https://www.fe88.example/");
        assertTrue(main.binding.statusText.getText().toString().contains(main.getString(R.string.error_connection)));
        client.onReceivedError(web, WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, "ssl", "https://www.fe88.example/");
        assertTrue(main.binding.statusText.getText().toString().contains(main.getString(R.string.error_server)));
        // Cleared first, so the timeout error can be seen leaving the text as it is.
        main.binding.statusText.setText("");
        client.onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "timeout", "https://www.fe88.example/");
        assertEquals("", main.binding.statusText.getText().toString());
    }

    @Test
    public void linksGoToTheirAppsTheBrowserOrHome() throws Exception {
        MainActivity main = app.openMain();
        WebView web = main.binding.webview;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each outside link is kept out of the WebView and opened by a view intent carrying the
        // same URL.
        String[] outside = {"https://line.me/R/ti/p/x", "tg://resolve?domain=x", "https://forms.gle/abc"};
        for (String url : outside) {
            assertTrue(url, client.shouldOverrideUrlLoading(web, url));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // A link on the site itself loads in the WebView as usual.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.fe88.example/games"));
        // A /gg link is rewritten to /gg/app with its query kept, then loaded in the WebView; no
        // activity is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.fe88.example/gg?params=1"));
        assertEquals("https://www.fe88.example/gg/app?params=1", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A /gohome address seen at page start sends the WebView to the home URL.
        client.onPageStarted(web, "https://www.fe88.example/gohome", null);
        assertEquals(main.getHomeUrl(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void signInLinksReachTheirSdks() throws Exception {
        MainActivity main = app.openMain();
        WebView web = main.binding.webview;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The count is taken first, so the wait sees only a reload that happens after the sign-in
        // link.
        int reloads = shadowOf(web).getReloadInvocations();
        // The first sign-in link is taken out of the WebView and ends in a page reload.
        assertTrue(client.shouldOverrideUrlLoading(web, "wl://google.login?appid=x"));
        AppTestRule.waitFor(() -> shadowOf(web).getReloadInvocations() > reloads);

        assertTrue(client.shouldOverrideUrlLoading(web, "wl://fb.login?appid=1&x=y"));
        // the manifest names no Facebook client token, so the SDK's own check answers
        assertTrue(main.binding.statusText.getText().toString().contains("Facebook app client token"));
    }

    @Test
    public void packageFilesAreServedLocallyWithTheirTypeAndHeaders() throws Exception {
        MainActivity main = app.openMain();
        WebView web = main.binding.webview;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A package file is answered from disk with a JavaScript type, UTF-8, an open CORS header,
        // an X-Via of local, and one day of caching (86400 s).
        WebResourceResponse script = client.shouldInterceptRequest(web, get("https://www.fe88.example/js/app.js"));
        assertEquals("text/javascript", script.getMimeType());
        assertEquals("UTF-8", script.getEncoding());
        assertEquals("*", script.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals("local", script.getResponseHeaders().get("X-Via"));
        assertEquals("max-age=86400", script.getResponseHeaders().get("cache-control"));
        WebResourceResponse page = client.shouldInterceptRequest(web, get("https://www.fe88.example/index.html"));
        // HTML pages are served with no-cache instead.
        assertEquals("no-cache", page.getResponseHeaders().get("cache-control"));

        // Null leaves the request to the network. This happens for a file not in the package, for
        // another domain, and for any file once the monitor reports the site unhealthy.
        assertNull(client.shouldInterceptRequest(web, get("https://www.fe88.example/missing.js")));
        assertNull(client.shouldInterceptRequest(web, get("https://www.fe88-2.example/js/app.js")));
        PortalHealthyMonitor.isHealthy = false;
        assertNull(client.shouldInterceptRequest(web, get("https://www.fe88.example/js/app.js")));
    }

    @Test
    public void thePageGetsItsInterceptionObjectAndScript() throws Exception {
        MainActivity main = app.openMain();
        assertTrue(shadowOf(main.binding.webview).getJavascriptInterface("interception") instanceof PostInterceptJSInterface);
        // The script goes in right after the opening head tag, before the page's own head content,
        // and it calls interception.customAjax.
        String page = PostInterceptJSInterface.enableIntercept(main, "<html><head><title>t</title></head></html>".getBytes("UTF-8"));
        assertTrue(page, page.startsWith("<html><head><script>") && page.contains("interception.customAjax") && page.endsWith("<title>t</title></head></html>"));
    }

    // BuildConfig.shouldInterceptRequest is false in this flavour, and final: the test sets it as another flavour would
    private static void setIntercept(Boolean on) throws Exception {
        // Unsafe's singleton is read through reflection. staticFieldBase and staticFieldOffset
        // locate the static field's slot, and putObject writes the Boolean there despite final.
        // ensureClassInitialized runs first, so class initialization can't later overwrite the
        // written value.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        Field flag = BuildConfig.class.getField("shouldInterceptRequest");
        unsafe.ensureClassInitialized(BuildConfig.class);
        unsafe.putObject(unsafe.staticFieldBase(flag), unsafe.staticFieldOffset(flag), on);
    }

    // On Android an HttpURLConnection is OkHttp's; the JVM's own wants setDoOutput before a body
    private static void openUrlsWithOkHttp() {
        OkHttpClient client = new OkHttpClient();
        try {
            // A JVM accepts this factory only once. A second call throws an Error, which is caught
            // so later tests reuse the handler already set. Protocols not starting with http get
            // null and keep the JVM's own handler.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new OkHttpURLConnection(url, client);
                }
            });
        } catch (Error alreadySet) {
        }
    }

    @Test
    public void withInterceptionOnALoginBodyGoesOutAndItsTokenIsKept() throws Exception {
        openUrlsWithOkHttp();
        MainActivity main = app.openMain();
        WebView web = main.binding.webview;
        MockWebServer api = new MockWebServer();
        api.start();
        System.setProperty("portal.httpdns", "127.0.0.1:" + api.getPort());
        // Two answers are queued in order: an empty one for the first request the server receives,
        // and the token JSON for the second one, the login.
        api.enqueue(new MockResponse().setBody(""));
        api.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"token\":\"tok-1\"}"));
        setIntercept(true);
        try {
            // The body is handed over through customAjax first, and the intercepted POST to the
            // same URL then sends it, so the order matters.
            String url = "http://api.fe88.example:" + api.getPort() + "/api/login";
            ((PostInterceptJSInterface) shadowOf(web).getJavascriptInterface("interception")).customAjax(url, "POST", "{\"loginname\":\"p1\"}");
            // Runs beside the looper, because the answer comes back on the main thread.
            WebResourceResponse answer = AppTestRule.beside(() -> shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("POST", url)));
            assertEquals("application/json", answer.getMimeType());
            // Drops the first recorded request, so the next one checked is the login.
            api.takeRequest();
            assertEquals("{\"loginname\":\"p1\"}", api.takeRequest().getBody().readUtf8());
            // The token from the answer and the loginname from the body are both kept on the
            // application.
            assertEquals("tok-1", AeApplication.instance().getToken());
            assertEquals("p1", AeApplication.instance().getPlayerId());

            // a refused call hands the page its status and body, not a second try
            api.enqueue(new MockResponse().setResponseCode(401).setHeader("Content-Type", "application/json").setBody("{\"error\":\"password\"}"));
            ((PostInterceptJSInterface) shadowOf(web).getJavascriptInterface("interception")).customAjax(url, "POST", "{\"loginname\":\"p1\"}");
            WebResourceResponse refused = AppTestRule.beside(() -> shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("POST", url)));
            assertEquals(401, refused.getStatusCode());
            assertEquals("{\"error\":\"password\"}", new String(Utils.readFully(refused.getData()), "UTF-8"));
        } finally {
            // Puts the flag back and stops the server, so later tests run with this flavour's
            // settings.
            setIntercept(false);
            api.shutdown();
        }
    }

    @Test
    public void webviewResultsAreUnescaped() {
        // A quoted string result loses its quotes and escapes, while "null", a null and a number
        // pass through as text.
        assertEquals("abc\"d", Utils.unescapeStringFromWebview("\"abc\\\"d\""));
        assertEquals("null", Utils.unescapeStringFromWebview("null"));
        assertEquals("null", Utils.unescapeStringFromWebview(null));
        assertEquals("12", Utils.unescapeStringFromWebview("12"));
    }
}

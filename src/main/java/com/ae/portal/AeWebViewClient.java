/*
 * Drives the app's main WebView: it times each page load, sends special links to outside apps or
 * to Facebook and Google sign-in, and copies the player id, token, device UUID and an API URL
 * between the page's localStorage and the application object. When the build flags allow,
 * shouldInterceptRequest either serves static files from local storage or sends the request
 * itself. To send it, it resolves the host through AeDns, connects to the IP with the original
 * Host header and rebuilds the response with added CORS and cache headers. Request bodies reach
 * that path through queueAjaxRequest, which stores them in ajaxContents keyed by URL and method;
 * writeBody uses each one once, and every call to shouldOverrideUrlLoading swaps in an empty
 * queue. Login and logout calls that pass through the interceptor also update the stored token and
 * player id.
 */
package com.ae.portal;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ae.common.fb.FbHelper;
import com.ae.common.google.GoogleHelper;
import com.ae.portal.repo.AppRepo;
import com.ae.portal.viewmodel.MainViewModel;
import com.facebook.login.LoginResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class AeWebViewClient extends WebViewClient {
    private static final String TAG = "AeWebViewClient";
    /**
     * Page-load timeout in milliseconds, so 60 seconds. onPageStarted arms it and onPageFinished
     * cancels it.
     */
    private static final int TIMEOUT = 60000;

    /**
     * Bound to the main looper, so the timeout, the body-height script and the delayed API-URL
     * check all run on the UI thread even when they are scheduled from elsewhere.
     */
    private Handler mHandler;
    private MainViewModel viewModel;
    private MainActivity mainActivity;
    /**
     * The one pending timeout task, or null when none is armed; onPageStarted replaces it and
     * onPageFinished or the task itself sets it back to null.
     */
    private Runnable timeoutRunnable;
    /**
     * Empty until a value is read back from the page's window.sleFasterApi or set through
     * setSleApiUrl; onPageFinished pushes any non-empty value into home-domain pages.
     */
    private String sleApiUrl = "";
    /**
     * Start times for static-host URLs that have no local copy, put in shouldInterceptRequest;
     * onLoadResource removes the entry once the WebView reports that URL.
     */
    private Map<String, Long> mLoadResourceStartTime = new HashMap<>();
    /**
     * Also registered with the WebView under the JavaScript name "interception", so page scripts
     * can reach it as window.interception.
     */
    private PostInterceptJSInterface mJSSubmitIntercept = null;
    private WebView mWebView;
    private AeDns mDns;

    private FbHelper fbHelper = new FbHelper();
    private GoogleHelper googleHelper;
    private volatile Map<String, PostInterceptJSInterface.AjaxRequestContents> ajaxContents = new ConcurrentHashMap<>();

    /**
     * The activity is cast to MainActivity, so passing any other AppCompatActivity throws
     * ClassCastException here. The JavaScript interface only appears in pages loaded after this
     * constructor runs.
     */
    public AeWebViewClient(AppCompatActivity mActivity, MainViewModel viewModel, WebView webview) {
        this.viewModel = viewModel;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mainActivity = (MainActivity) mActivity;
        this.mWebView = webview;
        this.mDns = AeDns.getInstance();
        this.mWebView.addJavascriptInterface(mJSSubmitIntercept = new PostInterceptJSInterface(this), "interception");
    }

    /**
     * Needs to be called before a Google sign-in link arrives, since that branch of
     * shouldOverrideUrlLoading calls googleHelper directly.
     */
    public void setGoogleHelper(GoogleHelper googleHelper) {
        this.googleHelper = googleHelper;
    }

    private boolean isWithinHomeDomain(String url) {
        return !TextUtils.isEmpty(mainActivity.getHomeUrl()) && !TextUtils.isEmpty(url) && url.startsWith(mainActivity.getHomeUrl());
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

        // Only clears the timing entry, so each URL recorded by shouldInterceptRequest is dropped
        // once the WebView loads it.
        Long resourceStartTime = mLoadResourceStartTime.get(url);

        if (null != resourceStartTime) {
            mLoadResourceStartTime.remove(url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {

    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);

        // Clears the marker for an outside URL being loaded, since the load has ended.
        mainActivity.setLoadingExternalUrl(null);

        // On the home page the back stack is emptied, so Back cannot return to pages opened before
        // home.
        if (url.equalsIgnoreCase(mainActivity.getHomeUrl())) {
            view.clearHistory();
            mainActivity.hideSystemUI();
        }

        // In landscape, setBodyHeight forces body height to 100% two seconds later.
        if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setBodyHeight();
        }

        // Cancelling here stops the 60-second task from showing a timeout error over a page that
        // did finish.
        if (timeoutRunnable != null) {
            mHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }

        // For home-domain pages, playerid and then token are read from localStorage into the
        // application, and a known API URL is written back into the page.
        if (isWithinHomeDomain(url)) {
            loadPlayerId(null);

            if (!TextUtils.isEmpty(sleApiUrl)) {
                setSleApiUrlToWebView(sleApiUrl, null);
            }

            // Three seconds later the check runs again. If no API URL is known yet it reads
            // window.sleFasterApi from the page; if one is known it pushes it in again, so values
            // set late by page scripts are still picked up.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWithinHomeDomain(url)) {
                        return;
                    }
                    if (TextUtils.isEmpty(sleApiUrl)) {
                        loadSleFasterApi(null);
                    }
                    else {
                        setSleApiUrlToWebView(sleApiUrl, null);
                    }
                }
            }, 3000);

        }
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        try {
            // The device UUID is written to localStorage under 'fingerPrint' at the start of every
            // load, before the URL is even parsed.
            setDeviceUUID(null);
            URL url1 = new URL(url);
            String path = url1.getPath();
            // A "/gohome" path closes the top WebView instead of showing a loader and arming the
            // timeout.
            if(path.equals("/gohome")) {
                mainActivity.popTopWebView();
            }
            else {
                // Any earlier timeout is cancelled first, so only one is ever pending, even across
                // redirects.
                if(timeoutRunnable != null) {
                    mHandler.removeCallbacks(timeoutRunnable);
                    timeoutRunnable = null;
                }

                mainActivity.showLoading(url);
                mainActivity.resetConsoleMessageLogger();
                // If onPageFinished does not run within 60 seconds, the bad-network/timeout error
                // shows.
                mHandler.postDelayed(timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.showError(mainActivity.getString(R.string.bad_network), mainActivity.getString(R.string.timeout));
                        timeoutRunnable = null;
                    }
                }, TIMEOUT);
            }
        } catch (Exception e) {
            // new URL throws for schemes java.net.URL does not know, so for those the start is
            // only logged, with no loader and no timeout.
            Log.e(TAG, "onPageStarted", e);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "onReceivedError: " + errorCode + " " + description + " " + failingUrl);

        String errorMessage = "";
        switch (errorCode) {
            // These codes never raise a dialog; the error is only logged above.
            case ERROR_FILE_NOT_FOUND:
            case ERROR_TIMEOUT:
            case ERROR_UNKNOWN:
                return;

            // Connection-level failures show the connection message. The failing URL's DNS cache
            // entry is also dropped so the next lookup resolves the host again.
            case ERROR_HOST_LOOKUP:
            case ERROR_CONNECT:
            case ERROR_IO:
            case ERROR_BAD_URL:
                errorMessage = mainActivity.getString(R.string.error_connection);
                // 清除缓存，重新解析域名
                AeDns.getInstance().removeCacheByUrl(failingUrl);
                break;

            // Certificate, auth and scheme failures show the server-error message instead.
            case ERROR_AUTHENTICATION:
            case ERROR_UNSUPPORTED_SCHEME:
            case ERROR_FAILED_SSL_HANDSHAKE:
            case ERROR_UNSAFE_RESOURCE:
                errorMessage = mainActivity.getString(R.string.error_server);
                break;

            // Any other code leaves errorMessage empty, so no dialog appears.
            default:
                break;
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            mainActivity.showError(mainActivity.getString(R.string.bad_network), errorMessage);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Log.e(TAG, "onReceivedHttpError: ");
        if (errorResponse != null) {
            Log.e(TAG, errorResponse.getStatusCode() + ": " + errorResponse.getReasonPhrase());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.e(TAG, "onReceivedSslError: ");
        if (error != null) {
            Log.e(TAG, error.toString());
        }

        // Every SSL error cancels the load; no dialog is raised here, so the user sees only what
        // the WebView does with a cancelled request.
        handler.cancel();
    }

    /**
     * A second body for the same URL and method replaces the first; writeBody later removes the
     * entry when it sends it.
     */
    public void queueAjaxRequest(String url, PostInterceptJSInterface.AjaxRequestContents ajaxRequest) {
        ajaxContents.put(url + ":::" + ajaxRequest.method, ajaxRequest);
    }

    public void setBodyHeight() {
        // Delayed 2 seconds so the script runs after the page's own layout code. It sets the
        // body's whole style attribute, replacing any inline style.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("document.body.setAttribute('style', 'height:100%;');", null);
            }
        }, 2000);
    }

    public String getSleApiUrl() {
        return sleApiUrl;
    }

    public void setSleApiUrl(String sleApiUrl) {
        this.sleApiUrl = sleApiUrl;
    }

    /**
     * Runs on a WebView background thread. Returning null lets the WebView fetch the resource
     * itself, and every early return and every exception ends that way.
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // 非稳定状态下，不拦截
        if (!PortalHealthyMonitor.isHealthy) return null;

        Boolean shouldInterceptRequest = BuildConfig.shouldInterceptRequest;
        // With both build flags off, nothing is intercepted. With only localStaticResource on,
        // just the static-file branch below can serve a response.
        if (!shouldInterceptRequest && !BuildConfig.localStaticResource) return null;

        if(request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            String host = request.getUrl().getHost();

            // ignore favicon.ico
            if (url.endsWith(".ico")) {
                return null;
            }

            // Only http and https go further; data:, blob: and other schemes are left to the
            // WebView.
            String scheme = request.getUrl().getScheme().trim();
            if (!(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                return null;
            }

            // 如果请求是从maintenance页面发出，则不拦截
            String referer = request.getRequestHeaders().get("Referer");
            if(!TextUtils.isEmpty(referer) && (referer.endsWith("maintenance.html") ||referer.endsWith("503.html"))){
                return null;
            }

            try {
                URL oldUrl = new URL(url);
                // 静态资源本地缓存
                if (PortalHealthyMonitor.isHealthy && AppConfig.getInstance().isStaticResourceHost(oldUrl.getHost())) {
                    InputStream resourceContent = StaticResourceHelper.getResourceContent(url);

                    if (resourceContent != null) {
                        String mimeType = StaticResourceHelper.getMimeType(url);
                        if (!TextUtils.isEmpty(mimeType)) {
                            String contentEncoding = null;
                            if (isTextMimeType(mimeType)) {
                                contentEncoding = "UTF-8";
                            }

                            // local static resource loaded;
                            WebResourceResponse res = new WebResourceResponse(mimeType, contentEncoding, resourceContent);
                            addResponseHeaders(res);
                            return res;
                        }
                        resourceContent.close();
                    }
                    else {
                        // 记录拦截后的请求时间
                        mLoadResourceStartTime.put(url, System.currentTimeMillis());
                        return null;
                    }
                }

                // Beyond this point, the shouldInterceptRequest flag and the per-host allow list
                // must both pass.
                if (!shouldInterceptRequest) return null;

                if (!AppConfig.getInstance().shouldInterceptHost(host)) return null;

                HttpURLConnection requestConn = null;
                String postBody = null;

                List<InetAddress> addressList = mDns.lookup(oldUrl.getHost());
                if (addressList != null && !addressList.isEmpty()) {
                    String hostAddress =  addressList.get(0).getHostAddress();
                    String newUrl = url.replaceFirst(oldUrl.getHost(), hostAddress);

                    URL targetUrl = new URL(newUrl);

                    requestConn = (HttpURLConnection) targetUrl.openConnection();

                    // The WebView's request headers are copied onto the new connection so cookies,
                    // auth and content type still reach the server.
                    if( request.getRequestHeaders() != null && !request.getRequestHeaders().isEmpty()) {
                        for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                            requestConn.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    // reset Host to original value
                    requestConn.setRequestProperty("Host", oldUrl.getHost());

                    // Because the URL now names an IP, the hostname verifier checks the
                    // certificate against the original host name instead of the address.
                    if (requestConn instanceof HttpsURLConnection) {
                        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) requestConn;
                        httpsUrlConnection.setSSLSocketFactory(new AeSSLSocketFactory(httpsUrlConnection));
                        httpsUrlConnection.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String s, SSLSession sslSession) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(oldUrl.getHost(), sslSession);
                            }
                        });
                    }

                    // 网站API调用中转逻辑
                    requestConn.setRequestMethod(request.getMethod());
                    // Only these three methods send a body. writeBody writes the queued body for
                    // the original URL and method, or nothing if none was queued.
                    if (request.getMethod().equalsIgnoreCase("POST") || request.getMethod().equalsIgnoreCase("PUT") || request.getMethod().equalsIgnoreCase("PATCH")) {
                        OutputStream out = requestConn.getOutputStream();
                        postBody = writeBody(url, request.getMethod(), out);
                        out.close();
                    }
                }

                // With no DNS result, the original URL is opened as a plain GET, without the
                // copied headers or a body.
                if (requestConn == null) {
                    requestConn = (HttpURLConnection) oldUrl.openConnection();
                }

                // Build the REST API call response to the WebView
                String contentType = requestConn.getContentType();
                String contentEncoding = requestConn.getContentEncoding();
                InputStream input;

                // Splits a type that carries parameters. "text/html; charset=utf-8" gives base
                // "text/html" and encoding "utf-8", unless the server already sent a
                // Content-Encoding.
                if (!TextUtils.isEmpty(contentType) && contentType.matches(".+[;\\s].+")) {
                    String contentEncodingSrc = contentEncoding;
                    String baseType;
                    if (contentType.contains(";")) {
                        baseType = contentType.substring(0, contentType.indexOf(';')).toLowerCase(Locale.US);
                    }
                    else if (contentType.contains(" ")) {
                        baseType = contentType.substring(0, contentType.indexOf(' ')).toLowerCase(Locale.US);
                    }
                    else {
                        baseType = "";
                    }

                    if (TextUtils.isEmpty(contentEncodingSrc) && contentType.contains("charset=")) {
                        contentEncoding = contentType.substring(contentType.indexOf("charset=") + 8);
                    }
                    contentType = baseType;
                }

                // A missing type is treated as JSON, which also makes it text for the UTF-8
                // default below.
                if (TextUtils.isEmpty(contentType)) {
                    contentType = "application/json";
                }

                if (TextUtils.isEmpty(contentEncoding) && isTextMimeType(contentType)) {
                    contentEncoding = "UTF-8";
                }

                // A PUT whose path ends in "logout" clears the stored token before the response is
                // returned.
                if (oldUrl.getPath().endsWith("logout") && request.getMethod().equalsIgnoreCase("PUT")) {
                    // logout token
                    AeApplication.instance().setToken("");
                }

                // an error answer's body comes in the error stream
                InputStream responseStream = requestConn.getResponseCode() >= 400 ? requestConn.getErrorStream() : requestConn.getInputStream();
                // HTML is read in full and passed through enableIntercept, then encoded again with
                // the chosen charset; contentEncoding is never empty here, because text/html
                // always counts as text above.
                if (contentType.equalsIgnoreCase("text/html")) {
                    byte[] responseData = Utils.readFully(responseStream);

                    String responseBody = PostInterceptJSInterface.enableIntercept(mWebView.getContext(), responseData);
                    byte[] newData = responseBody.getBytes(contentEncoding);

                    input = new ByteArrayInputStream(newData);
                }
                else {
                    input = responseStream;
                }


                // For a successful JSON login POST, the request's loginname becomes the player id
                // and the response's token is stored. The body is buffered into a byte array so it
                // can be parsed and still be served to the WebView.
                if (oldUrl.getPath().endsWith("login") && request.getMethod().equalsIgnoreCase("POST") && (requestConn.getResponseCode() >= 200 && requestConn.getResponseCode() < 300) && contentType.equalsIgnoreCase("application/json")) {
                    // 登陆
                    if(!TextUtils.isEmpty(postBody)) {
                        try {
                            JSONObject requestJsonObj = new JSONObject(postBody);
                            if(requestJsonObj.has("loginname")) {
                                String playerId = requestJsonObj.getString("loginname");
                                AeApplication.instance().setPlayerId(playerId);
                            }
                        }
                        catch(Exception ex) {
                            Log.e(TAG, "parse login post body", ex);
                        }
                    }

                    byte[] responseData = Utils.readFully(input);
                    input = new ByteArrayInputStream(responseData);
                    try {
                        JSONObject responseJsonObj = new JSONObject(new String(responseData, contentEncoding));
                        if(responseJsonObj.has("token")) {
                            AeApplication.instance().setToken(responseJsonObj.getString("token"));
                        }
                    }
                    catch(Exception ex) {
                        Log.e(TAG, "parse login result", ex);
                    }
                }

                // setStatusCodeAndReasonPhrase rejects an empty reason phrase, so the code is used
                // in its place; for example, a 200 with no message gets the reason "200".
                WebResourceResponse res = new WebResourceResponse(contentType, contentEncoding, input);
                String reason = requestConn.getResponseMessage();
                res.setStatusCodeAndReasonPhrase(requestConn.getResponseCode(), TextUtils.isEmpty(reason) ? String.valueOf(requestConn.getResponseCode()) : reason);

                addResponseHeaders(res);
                return res;

            } catch (Exception e) {
                Log.e(TAG, "shouldInterceptRequest", e);
            }
        }

        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A null URL is passed on as "", which the string version returns as false, so the WebView
        // loads it normally.
        if(request.getUrl() != null) return shouldOverrideUrlLoading(view, request.getUrl().toString());
        else return shouldOverrideUrlLoading(view, "");
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.e(TAG, "onReceivedError: ");
        if (error != null) {
            Log.e(TAG, error.toString());
            String url;

            if (request.getUrl() != null) {
                url = request.getUrl().toString();
            } else {
                url = "";
            }

            // Errors for URLs containing "google" or "app-config" are dropped. This variant also
            // fires for subresources, so any other failing resource can raise the error dialog
            // through the legacy handler.
            if (!TextUtils.isEmpty(url) && (url.contains("google") || url.contains("app-config"))) {
                return;
            }

            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), url);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        boolean ret = false;

        // Every navigation check discards the queued AJAX bodies, so a body queued before a
        // navigation is never sent afterwards.
        ajaxContents = new ConcurrentHashMap<>();
        mainActivity.hideSystemUI();

        // Empty URLs and about:blank return false, so the WebView loads them.
        if(!TextUtils.isEmpty(url) && !url.equalsIgnoreCase("about:blank")) {
            try {
                // URLs with this marker are reloaded with fullscreen=false. There is no return
                // here, so the checks below still run and ret stays true.
                if (url.contains("365gaming")) {
                    url = url.replace("fullscreen=true", "fullscreen=false");
                    view.loadUrl(url);
                    ret = true;
                }

                // Rewrites "/gg?params=" to "/gg/app?params=" and reloads; when both rewrites
                // apply, loadUrl is called twice.
                if (url.contains("/gg?params=")) {
                    url = url.replace("/gg?params=", "/gg/app?params=");
                    view.loadUrl(url);
                    ret = true;
                }

                // These three domains and their subdomains open outside the WebView through
                // openExternalUrl.
                if (isLinkTo(url, "line.me")) {
                    mainActivity.openExternalUrl(url);
                    return true;
                }

                if (isLinkTo(url, "m.me")) {
                    mainActivity.openExternalUrl(url);
                    return true;
                }

                if (isLinkTo(url, "t.me")) {
                    mainActivity.openExternalUrl(url);
                    return true;
                }

                // Form links use the simpler external opener.
                if (url.contains("forms.gle") || url.contains("docs.google.com/forms")){
                    mainActivity.simpleOpenExternalUrl(url);
                    return true;
                }

                if (url.contains("wl://fb.login?appid=") || url.contains("wl://fb.bind?appid=")) {
                    final boolean isLogin = url.contains("fb.login?appid=");

                    final List<String> permissionNeeds = new ArrayList<>();
                    permissionNeeds.add("email");
                    permissionNeeds.add("public_profile");

                    String appId = url.substring(url.indexOf("=") + 1, url.indexOf("&"));

                    fbHelper.initSdk(mainActivity.getApplicationContext(), appId);

                    fbHelper.logInWithReadPermissions(mainActivity, permissionNeeds, new FbHelper.Listener() {
                        @Override
                        public void onSuccess(@NonNull LoginResult loginResult) {
                            try {
                                String str;
                                URL url = new URL(AppRepo.INSTANCE.getDomainUrl());

                                if (isLogin) {
                                    str = new URL(url, "login?access_token=" + loginResult.getAccessToken().getToken() + "&thirdPartyType=FACEBOOK").toString();
                                } else {
                                    str = new URL(url, "account/profile?access_token=" + loginResult.getAccessToken().getToken() + "&thirdPartyType=FACEBOOK").toString();
                                }

                                view.loadUrl(str);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            view.reload();
                        }

                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            fbHelper.logOut();
                            view.reload();
                        }
                    });

                    return true;
                }

                if (url.contains("wl://google.login?appid=") || url.contains("wl://google.bind?appid=")) {
                    final boolean isLogin = url.contains("google.login?appid=");

                    // Here the app id is everything after the first '=', so nothing may follow it
                    // in the link.
                    String appId = url.substring(url.indexOf("=") + 1);
                    googleHelper.init(mainActivity, appId);

                    // The listener is registered before signIn so the result cannot arrive with no
                    // listener; it resolves the login or profile URL the same way as the Facebook
                    // branch.
                    googleHelper.registerSignInListener(new GoogleHelper.SignInListener() {
                        @Override
                        public void onSuccess(@NonNull String accessToken) {
                            try {
                                String str;
                                URL url = new URL(AppRepo.INSTANCE.getDomainUrl());

                                if (isLogin) {
                                    str = new URL(url, "login?access_token=" + accessToken + "&thirdPartyType=GOOGLE").toString();
                                } else {
                                    str = new URL(url, "account/profile?access_token=" + accessToken + "&thirdPartyType=GOOGLE").toString();
                                }

                                view.loadUrl(str);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            view.reload();
                        }

                        @Override
                        public void onFailure(@NonNull String exception) {
                            view.reload();
                        }
                    });

                    googleHelper.signIn();

                    return true;
                }

                Uri uriUrl = Uri.parse(url);
                if(uriUrl == null) {
                    return false;
                }

                // Any non-http scheme, such as intent: or tel:, is handed off to openExternalUrl.
                // A URL with no scheme stays in the WebView.
                String scheme = uriUrl.getScheme();
                if (!TextUtils.isEmpty(scheme) && (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))) {
                    mainActivity.openExternalUrl(url);
                    return true;
                }

                if (url.contains("liaobe.cn/")) {
                    mainActivity.openExternalUrl(url);
                    return true;
                }
            } catch(Exception ex) {
                Log.e(TAG, "shouldOverrideUrlLoading", ex);

                mainActivity.showError("", ex.getLocalizedMessage());
                return true;
            }
        }
        // True only when one of the two rewrite branches has already reloaded the URL itself.
        return ret;
    }

    /**
     * evaluateJavascript returns a JSON-encoded value, and a missing key comes back as the text
     * null. Only a real player id goes on to loadToken; otherwise the runnable is posted straight
     * away.
     */
    private void loadPlayerId(final Runnable runnable) {
        if (mWebView != null) {
            mWebView.evaluateJavascript("window.localStorage.getItem('playerid')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    value = Utils.unescapeStringFromWebview(value);

                    if (!value.equalsIgnoreCase("null")) {
                        setPlayerId(value);
                        loadToken(runnable);
                    } else {
                        if (runnable != null) {
                            mHandler.post(runnable);
                        }
                    }
                }
            });
        } else {
            if (runnable != null) {
                mHandler.post(runnable);
            }
        }
    }

    /**
     * Whatever window.sleFasterApi yields after unescaping becomes sleApiUrl, and the runnable
     * runs after that.
     */
    private void loadSleFasterApi(final Runnable runnable) {
        if (mWebView != null) {
            mWebView.evaluateJavascript("window.sleFasterApi", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    value = Utils.unescapeStringFromWebview(value);

                    setSleApiUrl(value);

                    if (runnable != null) {
                        mHandler.post(runnable);
                    }
                }
            });
        } else {
            if (runnable != null) {
                mHandler.post(runnable);
            }
        }
    }

    /**
     * Stores the localStorage token only when one is present; the runnable runs either way, which
     * ends the chain that loadPlayerId starts.
     */
    private void loadToken(final Runnable runnable) {
        if (mWebView != null) {
            mWebView.evaluateJavascript("window.localStorage.getItem('token')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    value = Utils.unescapeStringFromWebview(value);

                    if (!value.equalsIgnoreCase("null")) {
                        setToken(value);
                    }

                    if (runnable != null) {
                        mHandler.post(runnable);
                    }
                }
            });
        } else {
            if (runnable != null) {
                mHandler.post(runnable);
            }
        }
    }

    /**
     * The UUID is put into the script inside double quotes. The runnable is only posted when there
     * is no WebView; with a WebView it is not used.
     */
    private void setDeviceUUID(Runnable runnable) {
        if (mWebView != null) {
            String deviceUUID = AppRepo.INSTANCE.getDeviceUUID();
            mWebView.evaluateJavascript("window.localStorage.setItem('fingerPrint', \"" + deviceUUID + "\");", null);
        } else {
            if (runnable != null) {
                mHandler.post(runnable);
            }
        }
    }

    /**
     * Writes playerid and token only when both are non-empty, so the page never gets one without
     * the other. The runnable runs after the script finishes, or at once when nothing is written.
     */
    private void setLocalStorage(final Runnable runnable) {
        if (mWebView != null) {
            StringBuilder builder = new StringBuilder();
            String playerId = AeApplication.instance().getPlayerId();
            String token = AeApplication.instance().getToken();

            if (!TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(token)) {
                builder.append("window.localStorage.setItem('playerid', \"");
                builder.append(AeApplication.instance().getPlayerId());
                builder.append("\");");

                builder.append("window.localStorage.setItem('token', \"");
                builder.append(AeApplication.instance().getToken());
                builder.append("\");");
            }

            if (builder.length() == 0) {
                if (runnable != null) {
                    mHandler.post(runnable);
                }
            } else {
                mWebView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (runnable != null) {
                            mHandler.post(runnable);
                        }
                    }
                });
            }
        } else {
            if (runnable != null) {
                mHandler.post(runnable);
            }
        }
    }

    /**
     * Added to both locally served and relayed responses. The CORS headers let page scripts read
     * them from any origin, and X-Via marks them as produced in the app.
     */
    private void addResponseHeaders(WebResourceResponse webResourceResponse) {
        Map<String, String> headers = webResourceResponse.getResponseHeaders();
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }

        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT, OPTIONS, PATCH");
        // 604800 seconds is seven days.
        headers.put("Access-Control-Allow-Max-Age", "604800");
        headers.put("Access-Control-Allow-Credentials", "true");
        headers.put("Access-Control-Allow-Headers", "Accept, Authorization, Content-Type, Referer, User-Agent, Accept-Encoding, Origin, Cache-Control");
        headers.put("X-Via", "local");

        // Non-HTML responses may be cached for 86400 seconds, one day; HTML is always marked
        // no-cache so pages are fetched again.
        if(!webResourceResponse.getMimeType().equalsIgnoreCase("text/html")) {
            headers.put("cache-control","max-age=86400");
        }else{
            headers.put("cache-control","no-cache");
        }

        webResourceResponse.setResponseHeaders(headers);
    }

    private void setSleApiUrlToWebView(final String sleApiUrl, final Runnable runnable) {
        if (mWebView != null) {
            String apiUrl = sleApiUrl;

            if (!apiUrl.startsWith("\"")) {
                apiUrl = "\"" + apiUrl;
            }

            if (!apiUrl.endsWith("\"")) {
                apiUrl = apiUrl + "\"";
            }

            // Sets window.sleFasterApi, stores the quoted text in localStorage under 'sleApiUrl'
            // with the quotes included, and ends with window.sleFasterApi so its value comes back
            // to the callback and is saved as sleApiUrl.
            mWebView.evaluateJavascript("window.sleFasterApi=" + apiUrl + ";window.localStorage.setItem('sleApiUrl', '" + apiUrl + "');window.sleFasterApi", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    value = Utils.unescapeStringFromWebview(value);

                    setSleApiUrl(value);

                    if (runnable != null) {
                        mHandler.post(runnable);
                    }
                }
            });
        } else {
            if (runnable != null) {
                // With no WebView, the runnable waits 500 ms instead of being posted at once.
                mHandler.postDelayed(runnable, 500);
            }
        }
    }

    /**
     * Empty values and the text "null" are ignored, so a missing localStorage entry never
     * overwrites a stored id.
     */
    private void setPlayerId(final String playerId) {
        if (!TextUtils.isEmpty(playerId) && !playerId.equalsIgnoreCase("null")) {
            AeApplication.instance().setPlayerId(playerId);
        }
    }

    private void setToken(final String token) {
        if (!TextUtils.isEmpty(token) && !token.equalsIgnoreCase("null")) {
            AeApplication.instance().setToken(token);
        }
    }

    /**
     * Finds the body queued for the original URL and method, writes it as UTF-8, then removes it
     * so it is sent once. The text is returned for the login parser. An IOException is rethrown
     * unchecked and ends up in shouldInterceptRequest's catch.
     */
    private String writeBody(String url, String method, OutputStream out) {
        try {
            PostInterceptJSInterface.AjaxRequestContents request = ajaxContents.get(url + ":::" + method);
            if (request != null) {
                byte[] body = request.body.getBytes("UTF-8");
                out.write(body);

                ajaxContents.remove(url + ":::" + method);
                return request.body;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return null;
    }

    // the link's host is the domain or one of its subdomains
    private static boolean isLinkTo(String url, String domain) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(domain) || host.toLowerCase(Locale.US).endsWith("." + domain));
    }

    /**
     * "text" prefixes are matched case-sensitively; the listed application types are matched
     * ignoring case. Text types get UTF-8 as their default encoding.
     */
    private static boolean isTextMimeType(String mimeType) {
        boolean isText = false;
        if (mimeType.startsWith("text")) {
            isText = true;
        } else if (mimeType.equalsIgnoreCase("application/json")) {
            isText = true;
        } else if (mimeType.equalsIgnoreCase("application/xml")) {
            isText = true;
        } else if (mimeType.equalsIgnoreCase("application/xhtml+xml")) {
            isText = true;
        } else if (mimeType.equalsIgnoreCase("application/javascript")) {
            isText = true;
        }
        return isText;
    }
}

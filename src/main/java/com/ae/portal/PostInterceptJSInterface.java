/*
 * enableIntercept inserts a script after the page's first "<head>" tag, or ahead of the whole
 * document when there is none. The script wraps XMLHttpRequest so each send with a body first
 * calls interception.customAjax with the absolute url, upper-case method and body text, then sends
 * as before. customAjax queues that pair on AeWebViewClient under the url; the WebView must expose
 * this object as interception for the script to reach it.
 */
package com.ae.portal;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.nio.charset.StandardCharsets;

// The page's `interception` object: its script hands each ajax body here before the request leaves
public class PostInterceptJSInterface {
    /**
     * open resolves the url against location.href so it matches the absolute url of the request;
     * b!=null skips both null and undefined bodies.
     */
    private static final String SCRIPT = "<script>(function(){"
            + "var open=XMLHttpRequest.prototype.open,send=XMLHttpRequest.prototype.send;"
            + "XMLHttpRequest.prototype.open=function(m,u){this._m=String(m).toUpperCase();this._u=new URL(u,location.href).href;return open.apply(this,arguments);};"
            + "XMLHttpRequest.prototype.send=function(b){if(b!=null)interception.customAjax(this._u,this._m,String(b));return send.apply(this,arguments);};"
            + "})();</script>";

    private final AeWebViewClient webViewClient;

    public PostInterceptJSInterface(AeWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @JavascriptInterface
    public void customAjax(String url, String method, String body) {
        webViewClient.queueAjaxRequest(url, new AjaxRequestContents(method, body));
    }

    public static String enableIntercept(Context context, byte[] data) {
        String html = new String(data, StandardCharsets.UTF_8);
        int head = html.indexOf("<head>");
        if (head < 0) return SCRIPT + html;
        // Example: "<html><head><title>" puts the script right after "<head>", at index of
        // "<head>" plus its 6 characters; "<HEAD>" or "<head lang=x>" do not match and the script
        // is prepended.
        return html.substring(0, head + 6) + SCRIPT + html.substring(head + 6);
    }

    public static class AjaxRequestContents {
        public final String method;
        public final String body;

        public AjaxRequestContents(String method, String body) {
            this.method = method;
            this.body = body;
        }
    }
}

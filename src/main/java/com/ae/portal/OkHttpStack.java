package com.ae.portal;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.internal.huc.OkHttpURLConnection;

public class OkHttpStack extends HurlStack {
    private static final String TAG = OkHttpStack.class.getSimpleName();
    private final OkHttpClient client;

    /**
     * Constructor that creates an {@link OkHttpClient} with the app's DNS resolver.
     */
    public OkHttpStack() {
        this(null);
    }

    /**
     * Constructor that allows passing in an instance of {@link OkHttpClient}.
     *
     * @param client instance of {@link OkHttpClient}
     */
    public OkHttpStack(OkHttpClient client) {
        // Create the newer instance if it is null
        if (client == null) {
            client = new OkHttpClient.Builder().dns(AeDns.getInstance()).build();
        }
        this.client = client;
    }

    /**
     * Create a connection of the given {@code url}
     */
    @Override
    public HttpURLConnection createConnection(URL url) throws IOException {
        return new OkHttpURLConnection(url, client);
    }
}

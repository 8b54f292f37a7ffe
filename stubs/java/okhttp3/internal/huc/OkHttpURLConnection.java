/*
 * Buffers any written body; then the first call to connect or to any response getter sends one
 * request through a copy of the given client with this connection's timeouts and redirect flag,
 * and later calls reuse that stored response.
 */
package okhttp3.internal.huc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Stand-in for OkHttp 3's HttpURLConnection adapter, which OkHttp 4's jars no longer hold:
 * it does its HTTP through the OkHttpClient it is given.
 */
public final class OkHttpURLConnection extends HttpURLConnection {
    private final OkHttpClient client;
    private final Buffer requestBody = new Buffer();
    private Response response;

    public OkHttpURLConnection(URL url, OkHttpClient client) {
        super(url);
        this.client = client;
    }

    @Override
    public void connect() throws IOException {
        execute();
    }

    private Response execute() throws IOException {
        if (response != null) return response;
        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, List<String>> entry : getRequestProperties().entrySet()) {
            for (String value : entry.getValue()) headers.add(entry.getKey(), value);
        }
        String contentType = getRequestProperty("Content-Type");
        RequestBody body = doOutput
                ? RequestBody.create(requestBody.readByteArray(), contentType == null ? null : MediaType.parse(contentType))
                : null;
        OkHttpClient call = client.newBuilder()
                .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                .followRedirects(getInstanceFollowRedirects())
                .build();
        connected = true;
        response = call.newCall(new Request.Builder()
                .url(url)
                .headers(headers.build())
                .method(body != null && "GET".equals(method) ? "POST" : method, body)
                .build()).execute();
        responseCode = response.code();
        responseMessage = response.message();
        return response;
    }

    @Override
    public OutputStream getOutputStream() {
        doOutput = true;
        return requestBody.outputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        Response r = execute();
        if (r.code() >= HTTP_BAD_REQUEST) throw new FileNotFoundException(url.toString());
        return r.body().byteStream();
    }

    @Override
    public InputStream getErrorStream() {
        return response != null && response.code() >= HTTP_BAD_REQUEST ? response.body().byteStream() : null;
    }

    @Override
    public int getResponseCode() throws IOException {
        return execute().code();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return execute().message();
    }

    @Override
    public String getHeaderField(String name) {
        try {
            return execute().header(name);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        try {
            return execute().headers().toMultimap();
        } catch (IOException e) {
            return super.getHeaderFields();
        }
    }

    @Override
    public void disconnect() {
        if (response != null) response.close();
    }

    /**
     * Fixed at false in this stub, whatever proxy the client uses, unlike OkHttp's adapter, which
     * reports whether a proxy was used.
     */
    @Override
    public boolean usingProxy() {
        return false;
    }
}

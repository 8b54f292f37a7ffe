/*
 * Checks the app's networking pieces against local MockWebServers and the host setup from
 * AppTestRule. The pieces are the HTTP DNS cache with system fallback, DNS-over-HTTPS lookups
 * through DNSService, line ranking by ConnectionProfiler with its picker labels, and the snapshot
 * checksum check. Device id encryption, manifest push components and OkHttpStack are checked as
 * well. Kotlin suspend functions are driven through AppTestRule.block, which hands each lambda a
 * scope and a continuation. Lookups that must not block the test thread go through
 * AppTestRule.beside.
 */
package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ae.common.AESCryptUtil;
import com.ae.common.device.DeviceHelper;
import com.ae.portal.common.jpush.JPushHelper;
import com.ae.portal.datamodel.SnapShotTaskData;
import com.ae.portal.service.DNSService;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Lets the DoH calls below start their Deferred work on the IO dispatcher.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

    /**
     * The HTTP DNS body is a semicolon-separated list of addresses, and lookups reach the server
     * only through the portal.httpdns property.
     */
    @Test
    public void httpDnsAnswersAreCachedAndTheSystemsAreTheFallback() throws Exception {
        MockWebServer httpDns = new MockWebServer();
        httpDns.start();
        System.setProperty("portal.httpdns", "127.0.0.1:" + httpDns.getPort());
        AeDns dns = AeDns.getInstance();
        // AeDns is a singleton, so answers cached by earlier tests are dropped first. Otherwise
        // the request counts below would be off.
        dns.clearCache();

        httpDns.enqueue(new MockResponse().setBody("127.0.0.2;127.0.0.3"));
        List<InetAddress> answer = AppTestRule.beside(() -> dns.lookup("a.example"));
        assertEquals(Arrays.asList(InetAddress.getByName("127.0.0.2"), InetAddress.getByName("127.0.0.3")), answer);
        // The second lookup of a.example must come from the cache, so the server still counts only
        // one request. That request asks for path /d?dn=a.example&ip=.
        assertEquals(answer, AppTestRule.beside(() -> dns.lookup("a.example")));
        assertEquals(1, httpDns.getRequestCount());
        assertEquals("/d?dn=a.example&ip=", httpDns.takeRequest().getPath());

        // Passing a full URL clears the cached entry for its host, so the next lookup asks the
        // server again and gets the new answer.
        dns.removeCacheByUrl("https://a.example/page");
        httpDns.enqueue(new MockResponse().setBody("127.0.0.4"));
        assertEquals(Arrays.asList(InetAddress.getByName("127.0.0.4")), AppTestRule.beside(() -> dns.lookup("a.example")));

        // An IP literal resolves to itself without any request, which is why the count is still 2.
        assertEquals(Arrays.asList(InetAddress.getByName("127.0.0.5")), AppTestRule.beside(() -> dns.lookup("127.0.0.5")));
        assertEquals(2, httpDns.getRequestCount());

        httpDns.enqueue(new MockResponse().setBody(""));
        assertEquals(Arrays.asList(InetAddress.getByName("127.0.0.1")), AppTestRule.beside(() -> dns.lookup("www.fe88.example")));
        httpDns.enqueue(new MockResponse().setBody(""));
        Exception unknown = assertThrows(Exception.class, () -> AppTestRule.beside(() -> dns.lookup("nowhere.example")));
        assertTrue(unknown.getCause() instanceof UnknownHostException);
        httpDns.shutdown();
    }

    @Test
    public void dnsOverHttpsGivesTheFirstAndAllAnswers() throws Exception {
        MockWebServer doh = new MockWebServer();
        doh.start();
        // Points DoH queries at the mock server.
        System.setProperty("portal.doh", doh.url("/").toString());
        String answer = "{\"Status\":0,\"TC\":false,\"RD\":true,\"RA\":true,\"AD\":false,\"CD\":false,"
                + "\"Question\":[{\"name\":\"x.example\",\"type\":1}],"
                + "\"Answer\":[{\"name\":\"x.example\",\"type\":1,\"TTL\":60,\"data\":\"10.0.0.1\"},{\"name\":\"x.example\",\"type\":1,\"TTL\":60,\"data\":\"10.0.0.2\"}]}";
        doh.enqueue(new MockResponse().setBody(answer));
        Deferred<List<String>> all = AppTestRule.block((s, c) -> DNSService.INSTANCE.getIpListByCloudFlareAsync(scope, "https://x.example", (Continuation) c));
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), AppTestRule.<List<String>>block((s, c) -> all.await(c)));
        assertEquals("/dns-query?name=x.example", doh.takeRequest().getPath());

        doh.enqueue(new MockResponse().setBody(answer));
        Deferred<String> first = AppTestRule.block((s, c) -> DNSService.INSTANCE.changeIpByCloudFlareAsync(scope, "https://x.example", c));
        assertEquals("10.0.0.1", AppTestRule.<String>block((s, c) -> first.await(c)));
        // The greedy regex takes everything from "Answer":[ to the last ], leaving "Answer":[].
        doh.enqueue(new MockResponse().setBody(answer.replaceAll("\"Answer\":\\[.*\\]", "\"Answer\":[]")));
        Deferred<String> empty = AppTestRule.block((s, c) -> DNSService.INSTANCE.changeIpByCloudFlareAsync(scope, "https://x.example", c));
        assertEquals("", AppTestRule.<String>block((s, c) -> empty.await(c)));

        // A 500 reply gives an empty list instead of an error.
        doh.enqueue(new MockResponse().setResponseCode(500));
        Deferred<List<String>> none = AppTestRule.block((s, c) -> DNSService.INSTANCE.getIpListByCloudFlareAsync(scope, "https://x.example", (Continuation) c));
        assertTrue(AppTestRule.<List<String>>block((s, c) -> none.await(c)).isEmpty());

        // getLocalAccessIP uses the local resolver, and the host maps this name to 127.0.0.1.
        assertEquals("127.0.0.1", DNSService.INSTANCE.getLocalAccessIP("https://www.fe88.example"));
        doh.shutdown();
    }

    /**
     * The line that cannot be reached must rank last with an Infinity score. The other two must
     * sort ascending, both below 1.0, and the best URL is the first one ranked.
     */
    @Test
    public void theProfilerRanksLinesAndThePickerSaysSo() {
        List<String> urls = Arrays.asList("https://www.fe88-3.example/t.ico", "https://www.fe88.example/t.ico", "https://www.fe88-2.example/t.ico");
        ConnectionProfiler profiler = new ConnectionProfiler(urls);
        profiler.profile();
        List<Map.Entry<String, Double>> ranked = profiler.getSortResultMap();
        assertEquals("https://www.fe88-3.example/t.ico", ranked.get(2).getKey());
        assertTrue(ranked.get(2).getValue().isInfinite());
        assertTrue(ranked.get(0).getValue() <= ranked.get(1).getValue() && ranked.get(1).getValue() < 1.0);
        assertEquals(ranked.get(0).getKey(), profiler.getBestUrl());

        Context context = ApplicationProvider.getApplicationContext();
        ConnectionPickerAdapter adapter = new ConnectionPickerAdapter(context, profiler, ranked.get(1).getKey());
        FrameLayout parent = new FrameLayout(context);
        assertTrue(((TextView) adapter.getView(0, null, parent)).getText().toString().endsWith("(best)"));
        assertTrue(((TextView) adapter.getView(1, null, parent)).getText().toString().endsWith("(good)  (current)"));
        assertTrue(((TextView) adapter.getView(2, null, parent)).getText().toString().startsWith("Line 1: Infinity  (poor)"));
    }

    @Test
    public void theSnapshotCheckListsChangedFilesWithTheirSizes() {
        // Because the saved checksum equals the one the hosts give for ec.zip, ec.zip counts as
        // unchanged and stays out of the result.
        AeApplication.instance().setCheckSumNew(app.hosts.checkSum);
        // media.cs gives the checksum abc123 and media.zip is 1234 bytes long. That file must come
        // back as changed, as SnapShotTaskData(1234, "abc123").
        app.hosts.files.put("/media.cs", new MockResponse().setBody("abc123 media.zip"));
        app.hosts.files.put("/media.zip", new MockResponse().setBody(new okio.Buffer().write(new byte[1234])));
        List<String> errors = new ArrayList<>();
        CheckSnapshotTask task = new CheckSnapshotTask(Arrays.asList(
                "https://www.fe88.example/ec.zip", "https://www.fe88.example/media.zip", "no url", "https://www.fe88.example/mobile.zip")) {
            @Override
            public void onError(String file, String error) {
                errors.add(file);
            }
        };
        // doInBackground is called on the test thread. "no url" and mobile.zip must reach onError
        // in input order, not the result map.
        Map<String, SnapShotTaskData> changed = task.doInBackground();
        assertEquals(1, changed.size());
        assertEquals(new SnapShotTaskData(1234, "abc123"), changed.get("https://www.fe88.example/media.zip"));
        assertEquals(Arrays.asList("no url", "https://www.fe88.example/mobile.zip"), errors);
    }

    @Test
    public void theDeviceIdIsTheEncryptedAndroidIdElseTheAdvertisingId() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        DeviceHelper helper = new DeviceHelper();
        String id = AppTestRule.block((s, c) -> helper.getDeviceUUIDFlow(context, c));
        // The device id must decrypt to the Android id with this key string and fail with any
        // other key.
        assertEquals(AppTestRule.ANDROID_ID, AESCryptUtil.INSTANCE.decrypt(id, "ENCRYPT_KEY_PLACEHOLDER"));
        assertThrows(Exception.class, () -> AESCryptUtil.INSTANCE.decrypt(id, "another key"));

        // with no Android id the advertising id is asked for, and Play services are not here to answer
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertThrows(Exception.class, () -> AppTestRule.block((s, c) -> helper.getDeviceUUIDFlow(context, c)));
    }

    /**
     * Each push service and receiver action must resolve to exactly one component in this
     * package's manifest. JPushHelper must report JPush as not needed.
     */
    @Test
    public void pushComponentsAreRegisteredAndVa7UsesNoJPush() {
        Context context = ApplicationProvider.getApplicationContext();
        PackageManager packages = context.getPackageManager();
        String[] services = {"com.google.firebase.MESSAGING_EVENT", "cn.jiguang.user.service.action", "com.engagelab.privates.intent.USER_SERVICE"};
        for (String action : services) {
            assertEquals(action, 1, packages.queryIntentServices(new Intent(action).setPackage(context.getPackageName()), 0).size());
        }
        String[] receivers = {"cn.jpush.android.intent.RECEIVE_MESSAGE", "com.engagelab.privates.intent.USER_RECEIVER"};
        for (String action : receivers) {
            assertEquals(action, 1, packages.queryBroadcastReceivers(new Intent(action).setPackage(context.getPackageName()), 0).size());
        }
        assertFalse(new JPushHelper().isNeedJPush());
    }

    /**
     * The connection from OkHttpStack must get a 200 and the site's index page, which the hosts
     * serve at "/".
     */
    @Test
    public void okHttpStackConnectionsGoThroughOkHttp() throws Exception {
        HttpURLConnection connection = new OkHttpStack(new OkHttpClient()).createConnection(new URL("https://www.fe88.example/"));
        assertEquals(200, connection.getResponseCode());
        assertTrue(new String(Utils.readFully(connection.getInputStream()), "UTF-8").contains("stand-in site"));
    }
}

/*
 * A JUnit rule that, before each test, starts the hosts from StandInHosts and resets singletons
 * that outlive a test; afterwards it stops the hosts. openLanding fills the public fields, which
 * openMain and the tests use to deliver the landing's result to MainActivity. waitFor and run move
 * the paused main looper in 20 ms steps with real sleeps, so background threads and posted
 * callbacks both make progress.
 */
package com.ae.portal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.ae.portal.datamodel.FlowStatusType;
import com.ae.portal.repo.AppRepo;
import com.ae.portal.view.LandingActivity;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInHosts;

// Starts the stand-in hosts, clears the app's process-wide state, and opens the app as Android does
public class AppTestRule extends ExternalResource {
    /**
     * Tests compare the decrypted device UUID against this value.
     */
    public static final String ANDROID_ID = "a1b2c3d4";
    public StandInHosts hosts;
    public MainActivity main;
    public Intent landingIntent;
    public ActivityController<LandingActivity> landing;

    @Override
    protected void before() throws Throwable {
        hosts = new StandInHosts().start();
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // AppRepo and PortalHealthyMonitor live on across tests in the same process, so the lists,
        // the domain and the health flag are put back to their starting values.
        AppRepo.INSTANCE.getDispatchDomainList().clear();
        AppRepo.INSTANCE.getFunctionMenuList().clear();
        AppRepo.INSTANCE.setDomainUrl("");
        PortalHealthyMonitor.isHealthy = true;
    }

    @Override
    protected void after() {
        try {
            // A failure to stop is dropped, so it can't replace the test's own result.
            hosts.stop();
        } catch (Exception ignored) {
        }
    }

    // MainActivity, the launcher, and the landing it opens
    public LandingActivity openLanding() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts the landing for a result. The intent is kept so the landing's result
        // can later be delivered against it.
        landingIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Takes the next start off the plain started-activity queue, so tests that read that queue
        // see only later starts.
        shadowOf(main).getNextStartedActivity();
        landing = Robolectric.buildActivity(LandingActivity.class, landingIntent).setup();
        return landing.get();
    }

    public FlowStatusType flowStatus(LandingActivity landing) throws InterruptedException {
        // Waits until StaticResourceHelper reports ready, then reads the status extra. The landing
        // must have set its result intent by then.
        waitFor(StaticResourceHelper::isReady);
        return (FlowStatusType) shadowOf(landing).getResultIntent().getSerializableExtra(LandingActivity.EXTRA_STATUS);
    }

    // The landing's whole flow, its result handed to MainActivity
    public MainActivity openMain() throws InterruptedException {
        LandingActivity landing = openLanding();
        flowStatus(landing);
        shadowOf(main).receiveResult(landingIntent, shadowOf(landing).getResultCode(), shadowOf(landing).getResultIntent());
        return main;
    }

    // Runs the main looper, its clock with it, while background work goes on, until the condition holds
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 20 s wall-clock limit. A condition that already holds returns without moving the
        // looper at all.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            run(20);
        }
    }

    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    // Volley answers on the main thread, so the lookup runs beside it as the WebView's own threads do
    public static <T> T beside(Callable<T> call) throws Exception {
        // The call runs on a new thread while this thread keeps running the looper, since blocking
        // here would stall the main-thread callbacks the call waits for. get rethrows the call's
        // exception wrapped in an ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        AppTestRule.waitFor(task::isDone);
        return task.get();
    }

    /**
     * Runs a Java lambda as a suspend block through runBlocking and blocks until it returns. The
     * raw cast lets the lambda pass as runBlocking's block.
     */
    @SuppressWarnings("unchecked")
    public static <T> T block(Function2<CoroutineScope, Continuation<? super T>, Object> suspend) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) suspend);
    }
}

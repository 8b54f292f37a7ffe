package com.ae.portal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.ae.portal.repo.AppRepo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import standin.StandInHosts;

// Starts the stand-in hosts and clears the app's process-wide state before each test
public class AppTestRule extends ExternalResource {
    public StandInHosts hosts;

    @Override
    protected void before() throws Throwable {
        hosts = new StandInHosts().start();
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AppRepo.INSTANCE.getDispatchDomainList().clear();
        AppRepo.INSTANCE.getFunctionMenuList().clear();
        AppRepo.INSTANCE.setDomainUrl("");
        StaticResourceHelper.setReady(false);
    }

    @Override
    protected void after() {
        try {
            hosts.stop();
        } catch (Exception ignored) {
        }
    }

    // Runs the main looper while background work goes on, until the condition holds
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}

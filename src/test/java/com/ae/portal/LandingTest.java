package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ae.portal.repo.AppRepo;
import com.ae.portal.view.LandingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LandingTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void landingFindsTheLineAndReachesTheMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent landingIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class, landingIntent).setup();

        AppTestRule.waitFor(StaticResourceHelper::isReady);
        assertEquals(Activity.RESULT_OK, shadowOf(landing.get()).getResultCode());
        assertTrue(AppRepo.INSTANCE.getDomainUrl().matches("https://www\\.fe88(-2)?\\.example"));

        shadowOf(main).receiveResult(landingIntent, Activity.RESULT_OK, shadowOf(landing.get()).getResultIntent());
        assertEquals(AppRepo.INSTANCE.getDomainUrl(), shadowOf(main.binding.webview).getLastLoadedUrl());
    }
}

/*
 * Tests the landing flow against the hosts from StandInHosts. It covers picking one of two site
 * domains, fetching and unpacking the package, the config-failure dialog and its retry, and forced
 * and optional update prompts. It also checks how the site's HTTP code becomes a flow status, that
 * an unchanged checksum skips the download, and that a zip entry climbing out of the package is
 * refused. Most tests open the landing through AppTestRule and read the status it returns.
 */
package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ae.portal.datamodel.FlowStatusType;
import com.ae.portal.dialogs.ConfigFailDialogFragment;
import com.ae.portal.repo.AppRepo;
import com.ae.portal.service.ResourceService;
import com.ae.portal.view.CustomDialogFragment;
import com.ae.portal.view.LandingActivity;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * A dialog fragment whose dialog hasn't been created yet counts as absent, so waitFor keeps
     * going until the dialog is shown.
     */
    private static <T extends DialogFragment> T dialog(LandingActivity landing, Class<T> type) {
        for (Fragment fragment : landing.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) return type.cast(fragment);
        }
        return null;
    }

    @Test
    public void landingFindsTheLineUnpacksThePackageAndReachesTheMainScreen() throws Exception {
        LandingActivity landing = app.openLanding();
        // turning the device while the flow runs doesn't stop it
        Configuration landscape = new Configuration(landing.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The device turns mid-flow, and the flow must still end in InToHomePage.
        app.landing.configurationChange(landscape);
        assertEquals(FlowStatusType.InToHomePage, app.flowStatus(landing));
        assertEquals(Activity.RESULT_OK, shadowOf(landing).getResultCode());
        // Either domain may be chosen, so the pattern accepts both.
        assertTrue(AppRepo.INSTANCE.getDomainUrl().matches("https://www\\.fe88(-2)?\\.example"));
        assertEquals(app.hosts.checkSum, AeApplication.instance().getCheckSumNew());
        // Once unpacked, a package file can be found by its site URL.
        assertNotNull(StaticResourceHelper.getResourceContent("https://www.fe88.example/js/app.js"));

        // Hands the result to MainActivity by hand, which then loads the chosen domain.
        shadowOf(app.main).receiveResult(app.landingIntent, Activity.RESULT_OK, shadowOf(landing).getResultIntent());
        assertEquals(AppRepo.INSTANCE.getDomainUrl(), shadowOf(app.main.binding.webview).getLastLoadedUrl());
    }

    @Test
    public void configHostDownShowsThe901DialogAndARouteRetries() throws Exception {
        app.hosts.down.add("app-download.first-domain.example");
        app.openLanding();
        AppTestRule.waitFor(() -> dialog(app.landing.get(), ConfigFailDialogFragment.class) != null);
        // the dialog comes back with a recreated activity, and its routes still retry
        LandingActivity landing = app.landing.recreate().get();
        AppTestRule.waitFor(() -> dialog(landing, ConfigFailDialogFragment.class) != null);

        app.hosts.down.clear();
        // The hosts are back up, so the route's retry reaches the home page.
        dialog(landing, ConfigFailDialogFragment.class).getDialog().findViewById(R.id.txtConfirm).performClick();
        assertEquals(FlowStatusType.InToHomePage, app.flowStatus(landing));
    }

    @Test
    public void forcedUpdateOffersNoCancelAndOptionalUpdateCancelGoesOn() throws Exception {
        String config = app.hosts.config;
        // Raising min to 1.0.79 makes the update forced. There is no cancel button, confirm opens
        // the download page through a view intent, and the flow never makes resources ready.
        app.hosts.config = config.replace("\"min\": \"1.0.0\"", "\"min\": \"1.0.79\"");
        LandingActivity forced = app.openLanding();
        AppTestRule.waitFor(() -> dialog(forced, CustomDialogFragment.class) != null);
        View view = dialog(forced, CustomDialogFragment.class).getView();
        assertEquals(View.GONE, view.findViewById(R.id.txtCancel).getVisibility());
        view.findViewById(R.id.txtConfirm).performClick();
        AppTestRule.waitFor(() -> shadowOf(forced).peekNextStartedActivity() != null);
        Intent download = shadowOf(forced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.fe88.example/download", download.getDataString());
        assertFalse(StaticResourceHelper.isReady());

        // The prompt must appear for version 1.0.100, which, compared as text, would sort before
        // 1.0.78. With min left at 1.0.0, cancel goes on to the home page.
        app.hosts.config = config.replace("\"version\": \"1.0.78\"", "\"version\": \"1.0.100\"");
        LandingActivity optional = app.openLanding();
        AppTestRule.waitFor(() -> dialog(optional, CustomDialogFragment.class) != null);
        View cancel = dialog(optional, CustomDialogFragment.class).getView().findViewById(R.id.txtCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertEquals(FlowStatusType.InToHomePage, app.flowStatus(optional));
    }

    @Test
    public void aConfigWithNullSiteAndDownloadStillGivesItsMenu() {
        String config = "{\"site\": null, \"appDownloadUrl\": null, \"menuList\": [{\"type\": \"home\", \"url\": \"\"}]}";
        // A null site and a null download URL must not stop the menu from being read.
        assertTrue(AppRepo.INSTANCE.processJson(new JsonParser().parse(config).getAsJsonObject(), false));
        assertEquals(1, AppRepo.INSTANCE.getFunctionMenuList().size());
    }

    @Test
    public void siteStatusFollowsTheSitesHttpCode() throws Exception {
        int[] codes = {550, 561, 503};
        FlowStatusType[] expected = {FlowStatusType.SiteMaintain, FlowStatusType.IpRestrict, FlowStatusType.SiteMaintain};
        for (int i = 0; i < codes.length; i++) {
            // Both domains answer with the same code, so whichever one is picked gives the same
            // status; for example, 561 gives IpRestrict.
            app.hosts.siteStatus.put("www.fe88.example", codes[i]);
            app.hosts.siteStatus.put("www.fe88-2.example", codes[i]);
            // Reset so that flowStatus waits for this open instead of seeing the previous open's
            // ready flag.
            StaticResourceHelper.setReady(false);
            assertEquals(expected[i], app.flowStatus(app.openLanding()));
        }
    }

    @Test
    public void anUnchangedChecksumSkipsTheDownload() throws Exception {
        AeApplication.instance().setCheckSumNew(app.hosts.checkSum);
        app.flowStatus(app.openLanding());
        // The checksum file is still fetched, but the zip isn't.
        assertTrue(app.hosts.paths.contains("/ec.cs"));
        assertFalse(app.hosts.paths.contains("/ec.zip"));
    }

    @Test
    public void aZipEntryOutsideThePackageIsRefused() throws Exception {
        File zip = File.createTempFile("evil", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An entry named this would land one level above the directory it is unpacked into.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
            out.closeEntry();
        }
        Deferred<String> result = ResourceService.INSTANCE.extractZipAsync(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), zip);
        String error = AppTestRule.block((scope, continuation) -> result.await(continuation));
        assertTrue(error, error.contains("Invalid zip entry"));
        // The parent of getDocumentFile's file is the directory package files sit in, so one level
        // up is where "../evil.txt" would have landed.
        assertFalse(new File(StaticResourceHelper.getDocumentFile("x").getParentFile().getParentFile(), "evil.txt").exists());
    }
}

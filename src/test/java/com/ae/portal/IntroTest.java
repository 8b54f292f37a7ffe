/*
 * Tests the intro that LandingActivity shows: on a first open, five banners whose last page ends
 * the intro; on later opens, a countdown with a copy button. AeApplication's first-open flag
 * decides which one appears.
 */
package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.ae.portal.dialogs.ConfigFailDialogFragment;
import com.ae.portal.view.LandingActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Jumps without animation to index 4, the last banner, and gives it 200 ms to bind before
     * clicking. getTouchables leaves out views that aren't visible, so a hidden copy on another
     * page isn't picked. If no button is found, the click fails with a NullPointerException.
     */
    private static void experienceNow(LandingActivity landing) throws InterruptedException {
        ViewPager2 banners = landing.findViewById(R.id.vpBanner);
        assertEquals(5, banners.getAdapter().getItemCount());
        banners.setCurrentItem(4, false);
        AppTestRule.run(200);
        View button = null;
        for (View view : landing.getWindow().getDecorView().getTouchables()) {
            if (view.getId() == R.id.txtExperienceNow) button = view;
        }
        button.performClick();
    }

    @Test
    public void firstOpenShowsFiveBannersAndTheLastEndsTheIntro() throws Exception {
        // a page view that showed the last banner's button shows none for another page
        Context context = ApplicationProvider.getApplicationContext();
        ViewPagerAdapter pages = new ViewPagerAdapter(context, Arrays.asList(R.drawable.content_01_thai, R.drawable.content_02_thai,
                R.drawable.content_03_thai, R.drawable.content_04_thai, R.drawable.content_05_thai), () -> { });
        ViewPagerAdapter.ViewHolder page = pages.onCreateViewHolder(new FrameLayout(context), 0);
        // A held view bound to the last page and then reused for the first must hide the button
        // again, as happens when pages are recycled.
        pages.onBindViewHolder(page, 4);
        pages.onBindViewHolder(page, 0);
        assertEquals(View.GONE, page.mTextView.getVisibility());

        LandingActivity landing = app.openLanding();
        // The flow has finished, but the activity stays open until the intro ends.
        app.flowStatus(landing);
        assertFalse(landing.isFinishing());

        experienceNow(landing);
        // Ending the intro clears the first-open flag and finishes the landing.
        assertFalse(AeApplication.instance().getIsFirstOpen());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void anIntroEndingFirstLeavesTheFlowToFinish() throws Exception {
        // With the config host down, the flow stalls. The intro ends meanwhile, and the landing
        // must neither finish nor show the launcher fragment until a retried route completes the
        // flow.
        app.hosts.down.add("app-download.first-domain.example");
        LandingActivity landing = app.openLanding();
        AppTestRule.run(2500);
        experienceNow(landing);
        AppTestRule.run(100);
        assertNull(landing.getSupportFragmentManager().findFragmentByTag("launcher"));
        assertFalse(landing.isFinishing());

        app.hosts.down.clear();
        AppTestRule.waitFor(() -> !landing.getSupportFragmentManager().getFragments().isEmpty());
        ((ConfigFailDialogFragment) landing.getSupportFragmentManager().getFragments().get(0)).onRoute1Clicked();
        app.flowStatus(landing);
        AppTestRule.waitFor(landing::isFinishing);
    }

    @Test
    public void laterOpensCountDownAndCopyTheSiteAddress() throws Exception {
        // This isn't a first open, so the countdown and copy button show instead of the banners.
        AeApplication.instance().setIsFirstOpen(false);
        LandingActivity landing = app.openLanding();
        AppTestRule.run(2500);
        Button copy = landing.findViewById(R.id.btnCopyUrl);
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) landing.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.fe88.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppTestRule.waitFor(landing::isFinishing);
    }

    @Test
    public void aCountdownEndsWithTheViewThatShowsIt() throws Exception {
        AeApplication.instance().setIsFirstOpen(false);
        app.openLanding();
        AppTestRule.run(2500);
        // The activity is recreated mid-countdown. After 4 s more the new activity must still be
        // alive, so the old view's countdown doesn't finish it.
        LandingActivity again = app.landing.recreate().get();
        AppTestRule.run(4000);
        assertFalse(again.isDestroyed());
    }
}

/*
 * Drives the app under Robolectric as a test that main can also run. openApp launches the
 * launcher, then takes each activity that the launcher starts for a result. It runs that activity
 * until it finishes and hands its result back, which may make the launcher start the next one.
 * Time moves by advancing the main looper in 20 ms steps while also sleeping, so work on other
 * threads keeps pace with the looper's clock. show prints the visible text of every open window
 * and saves the topmost one as a numbered PNG, and its counter runs on across both opens.
 */
package com.ae.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInHosts;

/**
 * The start: Robolectric stands in for Android. It creates the Application, opens the manifest's
 * launcher activity and each activity that opens, against the stand-in hosts on this machine, and
 * prints what each screen shows, saving a screenshot of each under target/screens. The app is
 * opened twice: the first open shows the banners, the second the skip countdown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * The path is relative to the working directory; open creates it before the first screenshot.
     */
    private static final File SCREENS = new File("target/screens");
    private int screen = 0;

    /**
     * Lets the class run as a plain program. Failure traces go to standard error, and the exit
     * code is 0 only if every test passed.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void open() throws Exception {
        SCREENS.mkdirs();
        // The hosts are started before any activity, so the app's network calls find them.
        StandInHosts hosts = new StandInHosts().start();
        // A fixed device id keeps whatever the app derives from it the same on every run.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Nothing is reset between the two calls, so what the first open stores decides what the
        // second one shows.
        openApp("first open");
        openApp("second open");
        hosts.stop();
    }

    private void openApp(String name) throws Exception {
        System.out.println("==== " + name);
        Intent launch = ApplicationProvider.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(ApplicationProvider.getApplicationContext().getPackageName());
        Activity launcher = launch(launch);
        List<Activity> opened = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // Each call takes one start off the queue. The loop ends when the launcher, after
        // receiving the last result, starts nothing more.
        while ((next = shadowOf(launcher).getNextStartedActivityForResult()) != null) {
            Activity activity = launch(next.intent);
            opened.add(activity);
            run(activity, 3000);
            show(activity);
            // the intro: the last banner's button, or the skip countdown, ends it
            View experienceNow = activity.findViewById(R.id.txtExperienceNow);
            // Only the intro layout has this view. The code jumps without animation to index 4,
            // the fifth and last banner. findViewById can return a copy on a page that isn't
            // shown, so the button is then searched for among shown views only.
            if (experienceNow != null) {
                ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.vpBanner)).setCurrentItem(4, false);
                run(activity, 500);
                View button = findVisible(activity.getWindow().getDecorView(), R.id.txtExperienceNow);
                show(activity);
                if (button != null) button.performClick();
            }
            // Waits up to 30 s of real time. An intro that ends by its countdown finishes here
            // without any click.
            long end = System.currentTimeMillis() + 30000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) run(activity, 200);
            show(activity);
            // Passes the result back as Android does when a started activity returns, so the
            // launcher can go on.
            shadowOf(launcher).receiveResult(next.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        run(launcher, 1000);
        show(launcher);
    }

    /**
     * The intent needs an explicit component. setup takes the activity through create, start and
     * resume.
     */
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each step moves the looper's clock 20 ms and sleeps the same real time. millis is rounded up
     * to whole steps, so 30 runs two steps, or 40 ms.
     */
    private static void run(Activity activity, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Searches depth-first. isShown is false for any view under a hidden parent, so a hidden
     * subtree ends that branch at once.
     */
    private static View findVisible(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findVisible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        System.out.println("---- screen " + (++screen) + ": " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        // Collects the activity's window, each DialogFragment's dialog window, and Robolectric's
        // latest dialog if it is still showing. The last one added is drawn, so a dialog is
        // captured over the activity.
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    windows.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) windows.add(dialog.getWindow().getDecorView());
        for (View window : windows) print(window, "  ");
        View root = windows.get(windows.size() - 1);
        // A window that hasn't been laid out yet has no size and gets no screenshot.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For example, the third screen, taken of LandingActivity, is saved as
            // 03-LandingActivity.png.
            File file = new File(SCREENS, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (screenshot " + file + ")");
        }
    }

    /**
     * Children get the same indent, so the output is a flat list in tree order. A WebView prints
     * the last URL it loaded, and text has its line breaks joined by " / ". A progress bar prints
     * only when it is determinate and has a positive maximum.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof WebView) {
            System.out.println(indent + "[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof ProgressBar && ((ProgressBar) view).getMax() > 0 && !((ProgressBar) view).isIndeterminate()) {
            System.out.println(indent + "[progress " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}

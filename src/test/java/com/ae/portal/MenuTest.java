/*
 * Drives MainActivity's floating menu and its dialogs through Robolectric, with synthetic touches
 * and list clicks. Each test gets its activity and host setup from the AppTestRule field. openMenu
 * turns a tap on the drag handle into the newest AlertDialog. pick and row read that dialog's list
 * through its adapter. Menu positions used here are 0 browser, 1 line picker, 2 relaunch, 3 logs
 * and 4 home. The last tests check AutoLineAdapter labels, MovableFloatingActionButton dragging
 * and ClickedEventCollector counting without an activity.
 */
package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.ae.portal.databinding.LogBinding;
import com.ae.portal.datamodel.AutoLineData;
import com.ae.portal.dialogs.LogDialogFragment;
import com.ae.portal.utils.ClickedEventCollector;
import com.ae.portal.widget.AutoLineAdapter;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Both down time and event time are the current uptime, and meta state is 0. x and y are in
     * the view's own coordinates. The event goes straight to the view, so the parent never sees
     * it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Sends a down and an up at the same point with no move between them, then runs
     * AppTestRule.run(100) before reading the newest dialog. The cast throws ClassCastException if
     * the newest dialog is not an AlertDialog.
     */
    private static AlertDialog openMenu(MainActivity main) throws InterruptedException {
        touch(main.binding.imgDrag, MotionEvent.ACTION_DOWN, 10, 10);
        touch(main.binding.imgDrag, MotionEvent.ACTION_UP, 10, 10);
        AppTestRule.run(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * getView is called with a null convertView, so each pick builds a fresh row. The row's
     * position is also passed as its item id, and performItemClick fires the dialog's item
     * listener for that position.
     */
    private static void pick(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Relies on each row view being a TextView, as the cast throws otherwise.
     */
    private static String row(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /**
     * A down, a move of (+50, +80) and an up make a drag, and the check confirms that no dialog
     * shows for it. A plain tap afterwards must show the five-entry menu, with the choose-line
     * string at index 1.
     */
    @Test
    public void aTapOpensTheMenuAndADragMovesTheButton() throws Exception {
        MainActivity main = app.openMain();
        touch(main.binding.imgDrag, MotionEvent.ACTION_DOWN, 10, 10);
        touch(main.binding.imgDrag, MotionEvent.ACTION_MOVE, 60, 90);
        touch(main.binding.imgDrag, MotionEvent.ACTION_UP, 60, 90);
        AppTestRule.run(100);
        assertNull(ShadowDialog.getLatestDialog());

        AlertDialog menu = openMenu(main);
        assertEquals(5, menu.getListView().getAdapter().getCount());
        assertEquals(main.getString(R.string.menu_chooseline), menu.getListView().getAdapter().getItem(1));
    }

    /**
     * Entry 1 opens the line picker once its adapter is an AutoLineAdapter. Its three rows must
     * include one marked best and one marked current, and the third line's score is -1. The
     * neutral button brings up a new picker, so the wait is for a dialog other than the first.
     */
    @Test
    public void chooseLineRanksTheLinesAndAPickLoadsIt() throws Exception {
        MainActivity main = app.openMain();
        String current = main.getHomeUrl();
        pick(openMenu(main), 1);
        AppTestRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter() instanceof AutoLineAdapter);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, picker.getListView().getAdapter().getCount());
        String rows = row(picker, 0) + "\n" + row(picker, 1) + "\n" + row(picker, 2);
        assertTrue(rows, rows.contains("(best)") && rows.contains(main.getString(R.string.route_current)));
        assertTrue(rows, row(picker, 2).startsWith("Line 3: -1"));

        picker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppTestRule.waitFor(() -> ShadowDialog.getLatestDialog() != picker);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks row 1 when the home URL is the first site, else row 0. The chosen line's URL must
        // then be loaded in the WebView and become the new home URL.
        int other = current.equals("https://www.fe88.example") ? 1 : 0;
        pick(again, other);
        String chosen = ((AutoLineData) again.getListView().getAdapter().getItem(other)).getUrl();
        assertNotSame(current, chosen);
        assertEquals(chosen, shadowOf(main.binding.webview).getLastLoadedUrl());
        assertEquals(chosen, main.getHomeUrl());
    }

    /**
     * With both of these hosts answering by disconnecting, opening the activity alone must bring
     * up the line picker, with no menu tap.
     */
    @Test
    public void aSiteThatCannotLoadOpensThePickerAtOnce() throws Exception {
        app.hosts.down.add("www.fe88.example");
        app.hosts.down.add("www.fe88-2.example");
        app.openMain();
        AppTestRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter() instanceof AutoLineAdapter);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Entry 3 adds LogDialogFragment as the activity's only fragment. Its text must carry the
     * hosts' zip checksum, EcStatus true and build number 3727.
     */
    @Test
    public void logsShowTheBuildHideThePushIdsAndCopy() throws Exception {
        MainActivity main = app.openMain();
        pick(openMenu(main), 3);
        AppTestRule.waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
        LogDialogFragment log = (LogDialogFragment) main.getSupportFragmentManager().getFragments().get(0);
        LogBinding binding = LogBinding.bind(log.getView());
        String content = binding.content.getText().toString();
        assertTrue(content, content.contains("[CheckSum]:" + app.hosts.checkSum) && content.contains("[EcStatus]:true") && content.contains("[BuildNumber]:3727"));

        // Five title taps, 300 apart, reach ClickedEventCollector's trigger count, as the last
        // test shows. After them the three push-id groups must be GONE.
        for (int i = 0; i < 5; i++) {
            binding.logTitle.performClick();
            AppTestRule.run(300);
        }
        assertEquals(View.GONE, binding.fcmGroup.getVisibility());
        assertEquals(View.GONE, binding.jpushGroup.getVisibility());
        assertEquals(View.GONE, binding.engageLabGroup.getVisibility());

        binding.jpush.setText("reg-1");
        binding.copyJpush.performClick();
        AppTestRule.run(300);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("reg-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        binding.confirm.performClick();
        AppTestRule.waitFor(() -> main.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * Entry 0 must start an ACTION_VIEW intent for the home URL. Entry 4 must reload home after
     * the WebView has gone elsewhere. Entry 2 must relaunch MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP within 1500 ms.
     */
    @Test
    public void browserHomeAndCacheEntriesDoWhatTheySay() throws Exception {
        MainActivity main = app.openMain();
        pick(openMenu(main), 0);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(main.getHomeUrl(), browser.getDataString());

        main.binding.webview.loadUrl("https://www.fe88.example/other");
        pick(openMenu(main), 4);
        assertEquals(main.getHomeUrl(), shadowOf(main.binding.webview).getLastLoadedUrl());

        pick(openMenu(main), 2);
        AppTestRule.run(1500);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Rows read "Line N: score (label)". 120 gets best, 300 gets good, and both 1500 and -1 get
     * poor. " (current)" is added to the row whose URL equals the last argument. With line info
     * on, the row ends with a newline and the host without its scheme, such as "b.example".
     */
    @Test
    public void lineRowsSayBestGoodPoorAndCurrent() {
        Context context = ApplicationProvider.getApplicationContext();
        FrameLayout parent = new FrameLayout(context);
        AutoLineAdapter adapter = new AutoLineAdapter(context, Arrays.asList(
                new AutoLineData("https://a.example", "1", 300),
                new AutoLineData("https://b.example", "2", 120),
                new AutoLineData("https://c.example", "3", 1500),
                new AutoLineData("https://d.example", "4", -1)), "https://a.example");
        assertEquals("Line 1: 300 (good) (current)", ((TextView) adapter.getView(0, null, parent)).getText().toString());
        assertEquals("Line 2: 120 (best)", ((TextView) adapter.getView(1, null, parent)).getText().toString());
        assertEquals("Line 3: 1500 (poor)", ((TextView) adapter.getView(2, null, parent)).getText().toString());
        assertEquals("Line 4: -1 (poor)", ((TextView) adapter.getView(3, null, parent)).getText().toString());
        adapter.setShowLineInfo(true);
        assertTrue(((TextView) adapter.getView(1, null, parent)).getText().toString().endsWith("\nb.example"));
    }

    /**
     * The button is laid out at (100, 100) in a 1000×1000 parent. A down at (150, 150) and a move
     * to (250, 180) shift the finger by (+100, +30), so the button must end at x 200, y 130.
     */
    @Test
    public void aMovableButtonFollowsTheFingerFromWhereItStands() {
        Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
        FrameLayout parent = new FrameLayout(context);
        MovableFloatingActionButton button = new MovableFloatingActionButton(context);
        parent.addView(button);
        parent.layout(0, 0, 1000, 1000);
        button.layout(100, 100, 200, 200);
        touch(button, MotionEvent.ACTION_DOWN, 150, 150);
        touch(button, MotionEvent.ACTION_MOVE, 250, 180);
        assertEquals(200f, button.getX(), 0.01f);
        assertEquals(130f, button.getY(), 0.01f);
    }

    /**
     * Four calls give false and the fifth gives true. The sixth gives false again, so the count
     * restarts after each trigger.
     */
    @Test
    public void fiveTapsTriggerAndTheCountStartsAgain() {
        ClickedEventCollector collector = new ClickedEventCollector();
        for (int i = 0; i < 4; i++) assertEquals(false, collector.collectAndCheckIsTrigger());
        assertTrue(collector.collectAndCheckIsTrigger());
        assertEquals(false, collector.collectAndCheckIsTrigger());
    }
}

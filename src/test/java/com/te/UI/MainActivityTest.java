/*
 * Drives MainActivity under Robolectric against session settings saved before launch, checking the
 * connection to a local ServerSocket that plays the host, session menu actions behind a settings
 * password, volume-key shortcuts, permission results, reader defaults and the colours of sessions
 * that are not yet connected. Each test writes its settings through TESettingsInfo and saves them
 * before start(), so the activity is created with them. Asynchronous work is observed by idling
 * the main looper inside polling loops (waitFor, readAvailable) rather than through callbacks.
 * Every test calls start(), which tearDown needs in order to run the controller through pause,
 * stop and destroy, and the server socket is closed only if a test opened one.
 */
package com.te.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.te.reader.TeReaderControl;
import com.te.reader.type.TeOutputEnterChar;
import com.te.reader.type.TeOutputEnterWay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import sw.programme.te.R;
import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;
import terminals.telnet.session.TerminalProcess;

/** The main screen connects its session to a host played by a socket on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Listening socket that plays the host; only the connect test opens it, which is why tearDown
     * checks it for null.
     */
    private ServerSocket mServer;
    /**
     * Set by start(); tearDown uses it, so each test must call start() first.
     */
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() throws Exception {
        // Ends the activity's lifecycle before the host socket is closed.
        mController.pause().stop().destroy();
        if (mServer != null)
            mServer.close();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the controller is kept
     * for the later pause, resume and teardown calls.
     */
    private MainActivity start() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        return mController.get();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 seconds, idling the main looper each round
     * so that posted UI updates run; the final assert fails the test if the condition never became
     * true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Joins every row of the current session's screen buffer with newlines, so one contains()
     * check finds host text on any row.
     */
    private static String screenText(MainActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (char[] row : MainActivityRun.screen(activity, activity.getCurrentSession()))
            sb.append(row).append('\n');
        return sb.toString();
    }

    /**
     * Gathers only printable ASCII, 32 to 126, dropping control bytes and any byte of 127 or more,
     * until the expected text shows up or 100 rounds of 50 ms pass; it returns whatever was
     * gathered, and the caller asserts on it.
     */
    private static String readAvailable(InputStream in, String expected) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 100 && !sb.toString().contains(expected); i++) {
            // available() keeps read() from blocking, so the loop can still time out when the host
            // receives nothing.
            while (in.available() > 0) {
                int b = in.read();
                if (b >= 32 && b < 127)
                    sb.append((char) b);
            }
            Thread.sleep(50);
        }
        return sb.toString();
    }

    @Test
    public void connectsShowsTheHostScreenTakesTextAndReportsTheHostDisconnect() throws Exception {
        // External storage must look mounted before settings are loaded and saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, bound to loopback; a backlog of 1 covers the
        // single connection the activity makes.
        mServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        TESettingsInfo.loadSessionSettings(RuntimeEnvironment.getApplication(), null);
        TESettings.SessionSetting session = TESettingsInfo.getSessionSetting(0);
        session.mSessionName = "Host";
        session.mHostIP = "127.0.0.1";
        session.mHostPort = Integer.toString(mServer.getLocalPort());
        // Saved before start() so the activity is created with this session's host and port.
        assertTrue(TESettingsInfo.saveSessionSettings(RuntimeEnvironment.getApplication(), null));

        MainActivity activity = start();
        // clickMenuItem returns true only when the item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_connect));
        // Blocks until the activity's session connects; this socket has no timeout set.
        Socket host = mServer.accept();
        host.getOutputStream().write("Hello from the host\r\n".getBytes(StandardCharsets.US_ASCII));
        TerminalProcess process = activity.getProcess(0);
        // Both conditions are awaited: the connected flag and the host's line, which the CRLF
        // ends, appearing in the screen buffer.
        waitFor(() -> process.isConnected() && screenText(activity).contains("Hello from the host"));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Called directly so the menu reflects the connected state before its title is read;
        // connected, the connect item reads Disconnect.
        activity.onPrepareOptionsMenu(menu);
        assertEquals(activity.getString(R.string.disconnect), menu.findItem(R.id.action_connect).getTitle().toString());

        // Text that another app sends on the external action reaches the host.
        activity.sendBroadcast(new Intent(TerminalProcess.EXTERNAL_MESSAGE).putExtra(TerminalProcess.DATA_CONTENT, "scan123"));
        // Runs the broadcast receiver on the main looper so the text is written to the socket.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(readAvailable(host.getInputStream(), "scan123").contains("scan123"));

        // The host drops the line: the screen tells the user the code.
        host.close();
        // The toast follows the drop, so both the disconnected process and a toast are awaited.
        waitFor(() -> !process.isConnected() && ShadowToast.getTextOfLatestToast() != null);
        // The expected text is the disconnected_code string formatted with 1006.
        assertEquals(activity.getString(R.string.disconnected_code, 1006), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the result field of the latest dialog, the password check, confirms it and idles so
     * its outcome runs.
     */
    private static void typePassword(String password) {
        AlertDialog check = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) check.findViewById(R.id.ed_result)).setText(password);
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionsAreEditedSwitchedAndDeletedFromTheMenuBehindTheSettingsPassword() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TESettingsInfo.loadSessionSettings(RuntimeEnvironment.getApplication(), null);
        // A second session gives the switch and delete actions a target.
        TESettings.SessionSetting second = new TESettings.SessionSetting();
        second.mSessionName = "B";
        TESettingsInfo.addSessionSetting(second);
        TESettings.TEAccessCtrl protect = new TESettings.TEAccessCtrl();
        protect.Enable = true;
        protect.Settings = true;
        protect.Password = "1234";
        // Protecting Settings with a password makes the edit and delete actions ask for it first.
        TESettingsInfo.setProtectSetting(protect);
        assertTrue(TESettingsInfo.saveSessionSettings(RuntimeEnvironment.getApplication(), null));
        MainActivity activity = start();
        shadowOf(activity).getNextStartedActivity(); // the permission request at start

        shadowOf(activity).clickMenuItem(R.id.action_edit_session);
        // A wrong password starts no activity.
        typePassword("0000");
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.action_edit_session);
        typePassword("1234");
        // The right password opens SessionSettings, and the current session is still 0.
        assertEquals(SessionSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, TESettingsInfo.getSessionIndex());

        shadowOf(activity).clickMenuItem(R.id.action_switch_session);
        // Picks the second entry; the subtitle shows the 1-based number and the name, "2. B".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2. B", activity.getSupportActionBar().getSubtitle().toString());
        // The program name set in Options is the title once the main screen is back in front.
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
        TESettingsInfo.setProgramName("Dock 7");
        // Pausing and resuming refreshes the title from the program name set just before.
        mController.pause().resume();
        assertEquals("Dock 7", activity.getSupportActionBar().getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_del_session);
        typePassword("1234");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reloads from the file so the count checks what was saved, not only what is held in
        // memory.
        TESettingsInfo.loadSessionSettings(RuntimeEnvironment.getApplication(), null);
        assertEquals(1, TESettingsInfo.getSessionCount());
        // With B gone, the subtitle returns to session 1 and reads "1. " followed by the app name.
        assertEquals("1. " + activity.getString(R.string.app_name), activity.getSupportActionBar().getSubtitle().toString());
    }

    /**
     * Sends down then up, as a real press does, then idles so any posted action runs.
     */
    private static void press(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void volumeKeysRunTheirShortcutCommands() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TESettingsInfo.loadSessionSettings(RuntimeEnvironment.getApplication(), null);
        TESettingsInfo.addSessionSetting(new TESettings.SessionSetting());
        TESettingsInfo.setShortcutList(2, "3"); // Volume Up: next session
        TESettingsInfo.setShortcutList(3, "2"); // Volume Down: full screen on or off
        assertTrue(TESettingsInfo.saveSessionSettings(RuntimeEnvironment.getApplication(), null));
        MainActivity activity = start();

        // With two sessions, the next-session shortcut wraps: 0 to 1, then back to 0.
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(1, activity.getCurrentSession());
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, activity.getCurrentSession());
        // The full-screen shortcut toggles: the action bar hides on the first press and shows on
        // the second.
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertFalse(activity.getSupportActionBar().isShowing());
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(activity.getSupportActionBar().isShowing());
        TESettingsInfo.setShortcutList(3, "1"); // Volume Down: on-screen keyboard
        // The shortcut list is read at press time, so the change takes effect without restarting
        // the activity.
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(activity.findViewById(R.id.software_keyboard_view).isShown());
    }

    @Test
    public void permissionDeniedAfterOneGrantedAsksToStopInsteadOfRestarting() {
        MainActivity activity = start();
        // An empty result must be handled without error before the real result arrives.
        activity.onRequestPermissionsResult(1333, new String[0], new int[0]); // interrupted
        // One grant and one denial: the activity stays open and shows the permissions_allow
        // message instead of finishing.
        activity.onRequestPermissionsResult(1333,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permissions_allow), shadowOf(dialog).getMessage());
    }

    @Test
    public void withoutReaderAScanGetsNoEnterAdded() {
        // Robolectric's default device model has no reader, so a scan gets neither an enter way
        // nor an enter character.
        start();
        assertEquals(TeOutputEnterWay.Disable, TeReaderControl.getTeOutputEnterWay());
        assertEquals(TeOutputEnterChar.None, TeReaderControl.getTeOutputEnterChar());
    }

    /** The colour in the middle of the terminal screen, drawn with the whole window. */
    private static int screenColour(MainActivity activity) {
        // The whole decor view is drawn into an ARGB bitmap, so the colour comes from real
        // rendering, which the NATIVE graphics mode on the test provides.
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The first child of mainRelLayout is the terminal screen; its window position plus half
        // its size picks the pixel, e.g. at (0, 100) with a 480 by 600 view the pixel is (240,
        // 400).
        View screen = ((ViewGroup) activity.findViewById(R.id.mainRelLayout)).getChildAt(0);
        int[] at = new int[2];
        screen.getLocationInWindow(at);
        return bitmap.getPixel(at[0] + screen.getWidth() / 2, at[1] + screen.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sessionsNotYetConnectedAreDrawnBlankInTheirColours() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TESettingsInfo.loadSessionSettings(RuntimeEnvironment.getApplication(), null);
        TESettingsInfo.getSessionSetting(0).setBGColor(Color.BLUE);
        TESettings.SessionSetting second = new TESettings.SessionSetting();
        second.setBGColor(Color.RED);
        TESettingsInfo.addSessionSetting(second);
        assertTrue(TESettingsInfo.saveSessionSettings(RuntimeEnvironment.getApplication(), null));
        MainActivity activity = start();

        // No connection is made, yet each session is drawn in its own background: blue for session
        // 0, then red after showing session 1.
        assertEquals(Color.BLUE, screenColour(activity));
        activity.showSession(1);
        assertEquals(Color.RED, screenColour(activity));
    }
}

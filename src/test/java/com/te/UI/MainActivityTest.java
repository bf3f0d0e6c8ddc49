package com.te.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
    private ServerSocket mServer;
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() throws Exception {
        mController.pause().stop().destroy();
        if (mServer != null)
            mServer.close();
    }

    private MainActivity start() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        return mController.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String screenText(MainActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (char[] row : MainActivityRun.screen(activity, activity.getCurrentSession()))
            sb.append(row).append('\n');
        return sb.toString();
    }

    private static String readAvailable(InputStream in, String expected) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 100 && !sb.toString().contains(expected); i++) {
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        TESettingsInfo.loadSessionSettings(RuntimeEnvironment.getApplication(), null);
        TESettings.SessionSetting session = TESettingsInfo.getSessionSetting(0);
        session.mSessionName = "Host";
        session.mHostIP = "127.0.0.1";
        session.mHostPort = Integer.toString(mServer.getLocalPort());
        assertTrue(TESettingsInfo.saveSessionSettings(RuntimeEnvironment.getApplication(), null));

        MainActivity activity = start();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_connect));
        Socket host = mServer.accept();
        host.getOutputStream().write("Hello from the host\r\n".getBytes(StandardCharsets.US_ASCII));
        TerminalProcess process = activity.getProcess(0);
        waitFor(() -> process.isConnected() && screenText(activity).contains("Hello from the host"));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.onPrepareOptionsMenu(menu);
        assertEquals(activity.getString(R.string.disconnect), menu.findItem(R.id.action_connect).getTitle().toString());

        // Text that another app sends on the external action reaches the host.
        activity.sendBroadcast(new Intent(TerminalProcess.EXTERNAL_MESSAGE).putExtra(TerminalProcess.DATA_CONTENT, "scan123"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(readAvailable(host.getInputStream(), "scan123").contains("scan123"));

        // The host drops the line: the screen tells the user the code.
        host.close();
        waitFor(() -> !process.isConnected() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.disconnected_code, 1006), ShadowToast.getTextOfLatestToast());
    }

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
        TESettings.SessionSetting second = new TESettings.SessionSetting();
        second.mSessionName = "B";
        TESettingsInfo.addSessionSetting(second);
        TESettings.TEAccessCtrl protect = new TESettings.TEAccessCtrl();
        protect.Enable = true;
        protect.Settings = true;
        protect.Password = "1234";
        TESettingsInfo.setProtectSetting(protect);
        assertTrue(TESettingsInfo.saveSessionSettings(RuntimeEnvironment.getApplication(), null));
        MainActivity activity = start();
        shadowOf(activity).getNextStartedActivity(); // the permission request at start

        shadowOf(activity).clickMenuItem(R.id.action_edit_session);
        typePassword("0000");
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.action_edit_session);
        typePassword("1234");
        assertEquals(SessionSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, TESettingsInfo.getSessionIndex());

        shadowOf(activity).clickMenuItem(R.id.action_switch_session);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2. B", activity.getSupportActionBar().getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_del_session);
        typePassword("1234");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TESettingsInfo.loadSessionSettings(RuntimeEnvironment.getApplication(), null);
        assertEquals(1, TESettingsInfo.getSessionCount());
        assertEquals("1. " + activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
    }
}

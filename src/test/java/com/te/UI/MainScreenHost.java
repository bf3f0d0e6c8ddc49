package com.te.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import sw.programme.te.R;
import terminals.setting.HostType;
import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;
import terminals.telnet.telnet_ibm.IBMCodePage;

/**
 * For tests: MainActivity started on a fresh settings file, its first session a VT220 session
 * pointed at a host played by a socket on 127.0.0.1 (or at a TN5250 host, see useTn5250).
 */
public class MainScreenHost implements Closeable {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final TESettings.SessionSetting session;
    private final ServerSocket mServer;
    private Socket mHost;

    /** model: the device's Build.MODEL, or null to keep Robolectric's (no reader). */
    public MainScreenHost(String model) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (model != null)
            ShadowBuild.setModel(model);
        TESettingsInfo.getTESettingsFile(RuntimeEnvironment.getApplication()).delete();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        mServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        mServer.setSoTimeout(5000);
        session = TESettingsInfo.getSessionSetting(0);
        session.mHostIP = "127.0.0.1";
        session.mHostPort = String.valueOf(mServer.getLocalPort());
        session.setHostType(HostType.VT220);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the first session at a TN5250 host on 127.0.0.1 instead and shows it again. */
    public void useTn5250(int port) {
        session.setHostType(HostType.TN5250);
        session.mTELanguage = IBMCodePage.IBM_037.getValue();
        session.mHostPort = String.valueOf(port);
        activity.showSession(0);
    }

    /** Connects the current session from the menu, as the user does; the screen takes the session's size. */
    public void clickConnect() {
        shadowOf(activity).clickMenuItem(R.id.action_connect);
        idle();
    }

    /** Connects and waits for the socket's host to take the call. */
    public void connect() throws Exception {
        clickConnect();
        mHost = mServer.accept();
        mHost.setSoTimeout(5000);
        for (int i = 0; i < 500 && !activity.getProcess(0).isConnected(); i++)
            Thread.sleep(10);
        assertTrue(activity.getProcess(0).isConnected());
        idle();
    }

    public void hostSends(String text) throws IOException {
        mHost.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
        mHost.getOutputStream().flush();
    }

    /** The host reads exactly these characters (as ISO-8859-1 bytes) next. */
    public void hostExpects(String text) throws IOException {
        byte[] expected = text.getBytes(StandardCharsets.ISO_8859_1);
        byte[] got = new byte[expected.length];
        InputStream in = mHost.getInputStream();
        for (int n = 0; n < got.length; ) {
            int read = in.read(got, n, got.length - n);
            assertTrue("host input ended", read > 0);
            n += read;
        }
        assertArrayEquals(new String(got, StandardCharsets.ISO_8859_1), expected, got);
    }

    /** A row of the first session's screen, without trailing blanks. */
    public String row(int y) {
        return new String(MainActivityRun.screen(activity, 0)[y]).replaceAll(" +$", "");
    }

    public void waitForRow(int y, String text) throws InterruptedException {
        for (int i = 0; i < 500 && (activity.getProcess(0).getTerminal() == null || !row(y).equals(text)); i++)
            Thread.sleep(10);
        assertEquals(text, row(y));
    }

    @Override
    public void close() throws IOException {
        controller.pause().stop().destroy();
        if (mHost != null)
            mHost.close();
        mServer.close();
    }
}

/*
 * Runs VT220 sessions with SSH turned on through TerminalProcess against the local SshTestServer.
 * It covers password and key-file logins, the disconnect codes of failed logins, the no-shell and
 * no-pseudo-terminal options, an HTTP proxy and the read timeout. setUp starts MainActivity so the
 * settings store has session 0, points that session at the server, and sets up a handler thread
 * whose messages are queued for the test. connect() starts a session and returns the first queued
 * message; tearDown disconnects and then stops the server.
 */
package terminals.telnet.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.te.UI.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import terminals.TerminalBase;
import terminals.setting.HostType;
import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;

/** VT220 sessions with SSH on, against an SSH server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SSHConnMgrTest {
    /**
     * The screen the session draws into; tests wait on its rows.
     */
    private final VtScreen mScreen = new VtScreen();
    /**
     * Messages from the terminal, copied by the handler thread and taken by the test thread.
     */
    private final LinkedBlockingQueue<Message> mMessages = new LinkedBlockingQueue<>();
    private final TerminalProcess mProcess = new TerminalProcess();
    private TESettings.SessionSetting mSession;
    private SshTestServer mServer;
    private Handler mHandler;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        mServer = new SshTestServer();
        mSession = TESettingsInfo.getSessionSetting(0);
        mSession.mHostIP = "127.0.0.1";
        mSession.mHostPort = String.valueOf(mServer.getPort());
        mSession.setHostType(HostType.VT220);
        // ISO-8859-1 maps each character from 0 to 255 to a single byte, so 0xFF can travel to the
        // echo shell and back unchanged.
        mSession.mCharSet = 2; // ISO-8859-1
        mSession.mSSH_IsUsed = true;
        mSession.mSSH_Name = "te";
        mSession.mSSH_Password = "pw";
        // A separate looper thread stands in for the UI thread, so messages are handled while the
        // test thread blocks in poll.
        HandlerThread ui = new HandlerThread("ui");
        ui.start();
        mHandler = new Handler(ui.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Invalidations and message 1005 are dropped, so the first queued message is the
                // connect or disconnect outcome. Message.obtain copies msg because the looper
                // recycles the original after handleMessage returns.
                if (msg.what != TerminalBase.MSG_INVALIDATE && msg.what != 1005)
                    mMessages.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        // The session is ended before its server goes away.
        mProcess.processDisconnect();
        mServer.close();
    }

    private Message connect() throws InterruptedException {
        mProcess.processConnect(0, mScreen, mHandler);
        // The wait allows up to twenty seconds for key exchange and login; a null result fails
        // with a clear message.
        Message msg = mMessages.poll(20, TimeUnit.SECONDS);
        assertNotNull("no message from the terminal", msg);
        return msg;
    }

    /**
     * Expects a connect attempt to end in MSG_DISCONNECTED with the given code in arg1, leaving
     * the process not connected.
     */
    private void assertDisconnected(int code) throws InterruptedException {
        Message msg = connect();
        assertEquals(TerminalBase.MSG_DISCONNECTED, msg.what);
        assertEquals(code, msg.arg1);
        assertFalse(mProcess.isConnected());
    }

    /**
     * Copies a key from the test resources into a new temporary directory under its own name, so
     * the session reads it from a plain file path.
     */
    private static String keyFile(String name) throws Exception {
        File file = new File(Files.createTempDirectory("key").toFile(), name);
        try (InputStream in = SSHConnMgrTest.class.getResourceAsStream(name)) {
            Files.copy(in, file.toPath());
        }
        return file.getPath();
    }

    @Test
    public void passwordLoginOpensAShellWithTheTerminalTypeAndSize() throws Exception {
        // The server's shell first writes the terminal type and size it was given, so row 0 shows
        // a pty requested as vt220 at 80 by 24.
        assertEquals(TerminalBase.MSG_CONNECTED, connect().what);
        assertTrue(mProcess.isConnected());
        mScreen.waitForRow(0, "TERM=vt220 80x24");
        // no telnet layer: 0xFF goes out once and comes back as a character
        mProcess.processCommitText("\u00ffok", 1);
        // 0xFF shows once on row 1: without telnet it is not doubled, and ISO-8859-1 maps the
        // echoed byte back to the same character.
        mScreen.waitForRow(1, "\u00ffok");

        mProcess.processDisconnect();
        Message msg = mMessages.poll(5, TimeUnit.SECONDS);
        // A disconnect asked for by the app reports code 0.
        assertEquals(TerminalBase.MSG_DISCONNECTED, msg.what);
        assertEquals(0, msg.arg1);
        // Only successful logins are recorded, so a set holding only te/password shows the
        // password method was used.
        assertEquals(Collections.singleton("te/password"), mServer.logins);
    }

    @Test
    public void keyFileLoginWithOpenSshAndPuttyKeys() throws Exception {
        // mSSH_IsAuType false switches to key-file login, and mSSH_Password then serves as the key
        // passphrase.
        mSession.mSSH_IsAuType = false;
        mSession.mSSH_Password = "phrase";
        // Both files share one passphrase. Each pass connects, checks the banner and disconnects
        // before trying the next key.
        for (String name : new String[] { "key_openssh", "key.ppk" }) {
            mSession.mSSH_KeyPath = keyFile(name);
            assertEquals(name, TerminalBase.MSG_CONNECTED, connect().what);
            mScreen.waitForRow(0, "TERM=vt220 80x24");
            mProcess.processDisconnect();
            assertEquals(TerminalBase.MSG_DISCONNECTED, mMessages.poll(5, TimeUnit.SECONDS).what);
        }
        // Both key formats sign in by key, and the set merges the two identical entries.
        assertEquals(Collections.singleton("te/key"), mServer.logins);
    }

    @Test
    public void refusedLoginIs2002AndUnusableParametersAre2001() throws Exception {
        mSession.mSSH_Password = "wrong";
        // A password the server rejects ends the session with EXCEPTION_SSH_USER_PASSWORD.
        assertDisconnected(ConnMgrDefine.EXCEPTION_SSH_USER_PASSWORD);

        mSession.mSSH_IsAuType = false;
        // The password field still holds the rejected value, which now acts as a wrong passphrase
        // for key.ppk.
        mSession.mSSH_KeyPath = keyFile("key.ppk");
        assertDisconnected(ConnMgrDefine.EXCEPTION_SSH_PARAMETER);   // wrong passphrase
        mSession.mSSH_Password = "phrase";
        // With the right passphrase the key loads, but the server accepts keys only for user te,
        // so the key itself is refused.
        mSession.mSSH_Name = "other";
        assertDisconnected(ConnMgrDefine.EXCEPTION_SSH_USER_PASSWORD);   // key refused

        // With the server stopped, no TCP connection can be made.
        mServer.close();
        assertDisconnected(ConnMgrDefine.EXCEPTION_CONNECT_FAILED);
    }

    @Test
    public void generalAndProxyPagesApply() throws Exception {
        // No host shell: connected, with no shell started.
        mSession.mSSH_IsNoHostShell = true;
        // The session reports connected without opening a shell. Half a second later row 0 is
        // still empty, so no banner came.
        assertEquals(TerminalBase.MSG_CONNECTED, connect().what);
        Thread.sleep(500);
        assertTrue(mProcess.isConnected());
        assertEquals("", mScreen.row(0));
        mProcess.processDisconnect();
        assertEquals(TerminalBase.MSG_DISCONNECTED, mMessages.poll(5, TimeUnit.SECONDS).what);
        mSession.mSSH_IsNoHostShell = false;

        // A one-client HTTP CONNECT proxy on a free local port. It reads the request head up to
        // the blank line, answers 200, then relays bytes both ways to the SSH server.
        ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        AtomicReference<String> request = new AtomicReference<>("");
        // When set, the proxy stops forwarding host output, so the host appears silent.
        AtomicBoolean silent = new AtomicBoolean(false);
        Thread proxyThread = new Thread(() -> {
            try (Socket client = proxy.accept(); Socket host = new Socket("127.0.0.1", mServer.getPort())) {
                InputStream in = client.getInputStream();
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n"))
                    head.append((char) in.read());
                request.set(head.toString());
                client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // Client-to-host bytes flow on their own thread while this thread copies
                // host-to-client bytes.
                new Thread(() -> {
                    try {
                        in.transferTo(host.getOutputStream());
                    } catch (Exception ignored) {
                    }
                }).start();
                byte[] buffer = new byte[8192];
                for (int n; (n = host.getInputStream().read(buffer)) > 0; )
                    if (!silent.get())
                        client.getOutputStream().write(buffer, 0, n);
            } catch (Exception ignored) {
            }
        });
        proxyThread.start();
        mSession.mSSH_ProxyType = "HTTP";
        mSession.mSSH_ProxyHostIp = "127.0.0.1";
        mSession.mSSH_ProxyPort = String.valueOf(proxy.getLocalPort());
        mSession.mSSH_ProxyUser = "pu";
        mSession.mSSH_ProxyPassword = "pp";
        // Without a pseudo-terminal the server gets no TERM, columns or lines, so its banner
        // prints null for each.
        mSession.mSSH_IsNoPseudoTer = true;
        // A read timeout of 1, so once the host goes silent the session ends within the ten-second
        // poll below.
        mSession.mReadTimeout = 1;
        try {
            assertEquals(TerminalBase.MSG_CONNECTED, connect().what);
            mScreen.waitForRow(0, "TERM=null nullxnull");
            // The proxy must see a CONNECT request for the SSH server's address and port.
            assertTrue(request.get(), request.get().startsWith("CONNECT 127.0.0.1:" + mServer.getPort() + " "));
            // Basic proxy authentication sends user:password in base64.
            String auth = Base64.getEncoder().encodeToString("pu:pp".getBytes(StandardCharsets.US_ASCII));
            assertTrue(request.get(), request.get().contains("Proxy-Authorization: Basic " + auth + "\r\n"));

            // The host falls silent: the read timeout ends the session.
            silent.set(true);
            Message msg = mMessages.poll(10, TimeUnit.SECONDS);
            assertNotNull("the session did not end", msg);
            assertEquals(TerminalBase.MSG_DISCONNECTED, msg.what);
        } finally {
            // Closing the proxy socket in finally frees the port even when an assertion fails.
            proxy.close();
        }
    }
}

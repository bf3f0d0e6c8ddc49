/*
 * Drives TerminalProcess through VT220 sessions against a host played by a local ServerSocket. It
 * checks telnet negotiation, screen drawing, keys and typed text, auto sign-on, answerback,
 * disconnect codes and the session log. setUp starts MainActivity for the settings store and
 * points session 0 at the socket. connect() starts the session, expects the column-count message,
 * accepts the socket and waits for MSG_CONNECTED. Tests then write host bytes with hostSends and
 * read the app's exact output with hostExpects, while terminal messages are queued for
 * nextMessage.
 */
package terminals.telnet.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;

import com.te.StdActivityRef;
import com.te.UI.CipherUtility;
import com.te.UI.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import terminals.TerminalBase;
import terminals.keydata.info.EntityInfo;
import terminals.setting.HostType;
import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;
import terminals.telnet.telnet_vt.vt_cmd.VTServerCommand;

/** A VT220 session against a host played by a socket on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TerminalProcessTest {
    /**
     * Telnet command bytes: interpret-as-command, subnegotiation begin and end, and the option
     * verbs.
     */
    private static final int IAC = 255, SB = 250, SE = 240, WILL = 251, WONT = 252, DO = 253;

    private final VtScreen mScreen = new VtScreen();
    private final LinkedBlockingQueue<Message> mMessages = new LinkedBlockingQueue<>();
    private TESettings.SessionSetting mSession;
    private ServerSocket mServer;
    private Socket mHost;
    private final TerminalProcess mProcess = new TerminalProcess();

    @Before
    public void setUp() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        mServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        mSession = TESettingsInfo.getSessionSetting(0);
        mSession.mHostIP = "127.0.0.1";
        mSession.mHostPort = String.valueOf(mServer.getLocalPort());
        mSession.setHostType(HostType.VT220);
        mSession.mCharSet = 1; // UTF-8
    }

    @After
    public void tearDown() throws IOException {
        // The session is ended before the sockets close.
        mProcess.processDisconnect();
        if (mHost != null)
            mHost.close();
        mServer.close();
    }

    private final Handler mHandler;

    {
        // The handler thread starts in an instance initializer, before setUp, and stands in for
        // the UI thread.
        HandlerThread ui = new HandlerThread("ui");
        ui.start();
        mHandler = new Handler(ui.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only invalidations are dropped. Message.obtain copies msg because the looper
                // recycles it after handleMessage.
                if (msg.what != TerminalBase.MSG_INVALIDATE)
                    mMessages.add(Message.obtain(msg));
            }
        };
    }

    private void connect() throws Exception {
        mProcess.processConnect(0, mScreen, mHandler);
        // The first message, 1005, carries the column count, 80 here, and arrives before
        // MSG_CONNECTED.
        Message size = nextMessage();
        assertEquals(1005, size.what);
        assertEquals(80, size.getData().getInt("col"));
        mHost = mServer.accept();
        // A five-second socket timeout makes hostExpects fail instead of blocking when expected
        // bytes never come.
        mHost.setSoTimeout(5000);
        assertEquals(TerminalBase.MSG_CONNECTED, nextMessage().what);
    }

    private Message nextMessage() throws InterruptedException {
        Message msg = mMessages.poll(5, TimeUnit.SECONDS);
        assertNotNull("no message from the terminal", msg);
        return msg;
    }

    private void hostSends(byte[] data) throws IOException {
        mHost.getOutputStream().write(data);
        mHost.getOutputStream().flush();
    }

    private void hostSends(String text) throws IOException {
        hostSends(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Casts each int to a byte, so 255 becomes the byte 0xFF.
     */
    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            data[i] = (byte) values[i];
        return data;
    }

    /**
     * Reads exactly as many bytes as expected, looping because one read may return fewer. Any
     * further output stays in the stream for the next call.
     */
    private void hostExpects(byte[] expected) throws IOException {
        InputStream in = mHost.getInputStream();
        byte[] got = new byte[expected.length];
        for (int n = 0; n < got.length; ) {
            int read = in.read(got, n, got.length - n);
            assertTrue("host input ended", read > 0);
            n += read;
        }
        assertArrayEquals(expected, got);
    }

    private void hostExpects(String text) throws IOException {
        // ISO-8859-1 maps each char to the one byte of the same value, so the expected text is
        // compared byte for byte.
        hostExpects(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Key input in the form handleKeyDown takes: the Android key code plus the Ctrl state.
     */
    private static EntityInfo key(int keyCode, boolean ctrl) {
        EntityInfo info = new EntityInfo();
        info.OriginalCode = keyCode;
        info.CtrlPress = ctrl;
        return info;
    }

    private static KeyEvent down(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    @Test
    public void telnetIsNegotiatedAndHostOutputDecodedAndDrawn() throws Exception {
        connect();
        // The host asks for terminal type (24), window size (31) and new-environment (39), and
        // offers echo (1).
        hostSends(bytes(IAC, DO, 24, IAC, DO, 31, IAC, WILL, 1, IAC, DO, 39));
        // The app agrees to send type and size, reports 80 columns by 24 rows as two 16-bit
        // values, accepts echo and refuses new-environment.
        hostExpects(bytes(IAC, WILL, 24, IAC, WILL, 31, IAC, SB, 31, 0, 80, 0, 24, IAC, SE, IAC, DO, 1, IAC, WONT, 39));
        hostSends(bytes(IAC, SB, 24, 1, IAC, SE));
        // Asked with SEND (1), the app answers with IS (0) followed by the type name VT220.
        hostExpects(bytes(IAC, SB, 24, 0, 'V', 'T', '2', '2', '0', IAC, SE));

        // a UTF-8 character split across two reads; DEC line drawing through G0
        byte[] text = "\u001b[2J\u001b[1;3HA \u4e2d\u001b(0q\u001b(B \u001b[5;2H\u001b[?1;7hB".getBytes(StandardCharsets.UTF_8);
        // ESC[2J and ESC[1;3H take 10 bytes, and A and a space 2 more. A split at 13 therefore
        // puts only the first of the three UTF-8 bytes of the CJK character in the first write.
        int split = 13;
        hostSends(Arrays.copyOf(text, split));
        // The pause lets the first part be read on its own, so the decoder must hold the partial
        // character until the rest arrives.
        Thread.sleep(100);
        hostSends(Arrays.copyOfRange(text, split, text.length));
        // ESC[5;2H puts B at row 5, column 2, which is row index 4 after one space; seeing it
        // shows that all the text was processed.
        mScreen.waitForRow(4, " B");
        // ESC[1;3H starts the text at column 3. ESC(0 switches G0 to line drawing, where q draws
        // the horizontal line U+2500, and ESC(B switches back.
        assertEquals("  A \u4e2d \u2500", mScreen.row(0));

        // erase a character on the last column, then the cursor position report
        hostSends("\u001b[1;80HZ\u001b[1;80H\u001b[X\u001b[6n");
        // ESC[X erases at the cursor without moving it, so the ESC[6n report still gives row 1,
        // column 80.
        hostExpects("\u001b[1;80R");
    }

    @Test
    public void keysAndTypedTextReachTheHost() throws Exception {
        // ISO-8859-1 makes é and ÿ single bytes.
        mSession.mCharSet = 2; // ISO-8859-1
        connect();
        // ESC[?1h sets application cursor keys; the K confirms the sequence was processed before
        // any key is pressed.
        hostSends("\u001b[?1hK");   // cursor keys in application mode
        mScreen.waitForRow(0, "K");

        mProcess.handleKeyDown(key(KeyEvent.KEYCODE_DPAD_UP, false), down(KeyEvent.KEYCODE_DPAD_UP));
        mProcess.handleKeyDown(key(KeyEvent.KEYCODE_C, true), down(KeyEvent.KEYCODE_C));
        mProcess.processCommitText("\u00e9\u00ff", 1);
        // The up arrow goes out as ESC O A in application mode and Ctrl+C as 0x03. é goes out as
        // 0xE9, and ÿ as 0xFF doubled, since telnet sends a data byte 255 as IAC IAC.
        hostExpects(bytes(0x1b, 'O', 'A', 0x03, 0xE9, 0xFF, 0xFF));

        // keyboard locked by the host
        hostSends("\u001b[2hL");
        // ESC[2h locks the keyboard, and the L shows it was applied.
        mScreen.waitForRow(0, "KL");
        mProcess.handleKeyDown(key(KeyEvent.KEYCODE_DPAD_UP, false), down(KeyEvent.KEYCODE_DPAD_UP));
        mProcess.processCommitText("x", 1);
        // The up arrow is dropped while the keyboard is locked, so the first byte the host gets is
        // the typed x.
        hostExpects("x");
    }

    @Test
    public void autoSignOnAnswerbackSendOnConnectAndServerCommands() throws Exception {
        mSession.mIsAutoSignOn = true;
        mSession.mLoginName = "joe";
        mSession.mLoginPassword = "secret";
        mSession.mNamePrompt = "Login:";
        mSession.mCommandPrompt = "$";
        // The Java source doubles the backslashes, so the settings hold literal backslash-r and
        // backslash-t text that the session turns into control characters.
        mSession.mLoginCommand = "menu\\r";
        mSession.mSendToHost = "\\rhi\\t\\t";
        mSession.mAnswerBack = "ACK";
        // The server command for code 32 is what the down arrow sends, as the end of the test
        // shows.
        mSession.mVT220ServerCmd.add(new VTServerCommand(32, "down"));
        connect();

        // The send-on-connect text arrives first, its escapes turned into a CR, hi and two tabs.
        hostExpects("\rhi\t\t");
        // each prompt on two rows is answered once
        hostSends("Login:\r\nLogin: ");
        hostExpects("joe\r\n");
        hostSends("\r\nPassword:\r\nPassword: ");
        // The name prompt appeared on two rows. Had the name gone out twice, this read would get
        // it again instead of the password; both answers end in CR LF.
        hostExpects("secret\r\n");
        hostSends("\r\n$\r\n$ ");
        // The login command keeps only its own CR, with no LF added.
        hostExpects("menu\r");
        // 0x05 (ENQ) from the host makes the app send the answerback string.
        hostSends(bytes(0x05));
        hostExpects("ACK");
        mProcess.handleKeyDown(key(KeyEvent.KEYCODE_DPAD_DOWN, false), down(KeyEvent.KEYCODE_DPAD_DOWN));
        hostExpects("down");
    }

    @Test
    public void disconnectsReportTheirCodes() throws Exception {
        connect();
        assertTrue(mProcess.isConnected());
        mProcess.processDisconnect();
        Message msg = nextMessage();
        assertEquals(TerminalBase.MSG_DISCONNECTED, msg.what);
        // A disconnect the app asked for reports code 0 and clears isConnected.
        assertEquals(0, msg.arg1);
        assertFalse(mProcess.isConnected());

        // Closing the old host socket and connecting again reuses the same listening socket.
        mHost.close();
        connect();
        // Ending host output makes the app read end of stream. It reports 1006 and closes its
        // side, so the host then reads -1.
        mHost.shutdownOutput();
        msg = nextMessage();
        assertEquals(TerminalBase.MSG_DISCONNECTED, msg.what);
        assertEquals(1006, msg.arg1);
        assertEquals(-1, mHost.getInputStream().read()); // the app closed its socket too

        // With nothing listening, a new connect still sends the column-count message first, then a
        // disconnect with code 1003.
        mServer.close();
        mProcess.processConnect(0, mScreen, mHandler);
        assertEquals(1005, nextMessage().what);
        assertEquals(1003, nextMessage().arg1);
    }

    @Test
    public void sessionLogRecordsTheSession() throws Exception {
        mSession.mIsSaveLog = true;
        // The log lives under the settings path with the file name for session 0; deleting it
        // first keeps earlier runs out of the check.
        File log = new File(CipherUtility.getTESettingsPath(StdActivityRef.getMainActivity()) + CipherUtility.getLogFileName(0));
        log.delete();
        connect();
        hostSends("hello");
        mScreen.waitForRow(0, "hello");
        // Ctrl+Enter is logged as a key entry beginning Key Ctrl+.
        mProcess.handleKeyDown(key(KeyEvent.KEYCODE_ENTER, true), down(KeyEvent.KEYCODE_ENTER));
        mProcess.processDisconnect();
        assertEquals(TerminalBase.MSG_DISCONNECTED, nextMessage().what);

        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The log starts with the host type line, and its last line is the END message written at
        // disconnect.
        assertTrue(text, text.startsWith("TE-HOST=vt220\n"));
        assertTrue(text, text.contains(" Receive hello\n"));
        assertTrue(text, text.contains(" Key Ctrl+"));
        assertTrue(text, text.contains(" Message [TelnetConnMgr] Disconnect\n"));
        assertTrue(text, text.endsWith(" Message [END]\n"));
    }
}

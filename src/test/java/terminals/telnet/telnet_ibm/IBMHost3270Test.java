/*
 * Drives a TN3270 session end to end. TerminalProcess connects over loopback to a
 * TN3270HostStandIn, and mListener draws the result into a 24 by 80 grid of characters and
 * attributes. Every test first calls connect(), which waits for the size message and the host's
 * first status row. The test then types, touches, scans or presses keys, and checks either the
 * host's echo rows in the grid or the raw record the host took, compared against bytes built with
 * record(). setUp configures session 0 before any connection, and tearDown disconnects, closes the
 * host and releases the barcode reader.
 */
package terminals.telnet.telnet_ibm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.cipherlab.barcode.ReaderManager;
import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;
import com.te.UI.MainActivity;
import com.te.UI.keymap.ServerKeyEvent;
import com.te.reader.TeReaderControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.tn3270.TN3270HostStandIn;
import terminals.CharAttrStruct;
import terminals.OnTerminalListener;
import terminals.keydata.info.EntityInfo;
import terminals.keydata.info.TNServerKeyInfo;
import terminals.setting.HostType;
import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;
import terminals.telnet.session.TerminalProcess;

/** A TN3270 session, opened by TerminalProcess, against the stand-in host on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class IBMHost3270Test {
    /**
     * Buffer addresses of the host's two input fields. They appear in the echoed status rows and
     * are used as touch targets.
     */
    private static final int NAME = TN3270HostStandIn.NAME_FIELD, AMOUNT = TN3270HostStandIn.AMOUNT_FIELD;

    /**
     * Holds one character per onDrawTN3270 call. Both the draws and row() lock on this array,
     * because draws can arrive while the test thread is reading.
     */
    private final char[][] mScreen = new char[24][80];
    private final ColorAttribute[][] mAttrs = new ColorAttribute[24][80];
    /**
     * Stores copies of the messages posted to the handler that connect() installs. The Looper
     * recycles the original message once handleMessage returns, so it cannot be kept.
     */
    private final LinkedBlockingQueue<Message> mMessages = new LinkedBlockingQueue<>();
    private TESettings.SessionSetting mSession;
    private TN3270HostStandIn mHost;
    private final TerminalProcess mProcess = new TerminalProcess();

    private final OnTerminalListener mListener = new OnTerminalListener() {
        @Override
        public void onContentViewChanged(int kind, int value) {
        }

        @Override
        public void onDrawTN3270(char[] chars, int x, int y, ColorAttribute attr) {
            synchronized (mScreen) {
                // Keeps only chars[0] at (x, y). The grid therefore shows the first character of
                // each draw call.
                mScreen[y][x] = chars[0];
                mAttrs[y][x] = attr;
            }
        }

        @Override
        public void onDrawTN5250(char[] chars, int x, int y, ColorAttribute attr) {
        }

        @Override
        public void onDrawVT(char[] chars, int x, int y, CharAttrStruct attr) {
        }
    };

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowBuild.setModel("RS35");  // a reader model, for the barcode
        Robolectric.buildActivity(MainActivity.class).setup();
        // The session below is pointed at whatever port the host reports through getPort().
        mHost = new TN3270HostStandIn(0);
        // This setting object is changed in place, and it is the same index 0 that connect()
        // passes to processConnect.
        mSession = TESettingsInfo.getSessionSetting(0);
        mSession.mHostIP = "127.0.0.1";
        mSession.mHostPort = String.valueOf(mHost.getPort());
        mSession.setHostType(HostType.TN3270);
        mSession.mTELanguage = 0; // IBM037
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects before closing the host. Releasing the reader here undoes the reader setup
        // done by the barcode test.
        mProcess.processDisconnect();
        mHost.close();
        TeReaderControl.releaseReader(RuntimeEnvironment.getApplication());
    }

    private void connect() throws Exception {
        // Gives the handler its own looper thread, so messages are handled there while the test
        // blocks in poll without having to idle Robolectric's main looper.
        HandlerThread ui = new HandlerThread("ui");
        ui.start();
        mProcess.processConnect(0, mListener, new Handler(ui.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mMessages.add(Message.obtain(msg));
            }
        });
        // poll returns null if no message comes within 5 seconds, and assertNotNull then fails
        // connect.
        Message size = mMessages.poll(5, TimeUnit.SECONDS);
        assertNotNull(size);
        assertEquals(1005, size.what);
        assertEquals(80, size.getData().getInt("col"));
        assertEquals(24, size.getData().getInt("row"));
        // Row 5 is the host's status line. Waiting for it to name the terminal type ensures
        // negotiation has finished and the first screen is drawn before any test input.
        waitForRow(5, "TERMINAL IBM-3278-2");
    }

    private String row(int y) {
        synchronized (mScreen) {
            // trim also strips leading blanks, so the protected label starting at column 1 reads
            // as "Name:".
            return new String(mScreen[y]).replace('\0', ' ').trim();
        }
    }

    private void waitForRow(int y, String text) throws InterruptedException {
        // Same five second poll as the other screen readers, ending in an assert that shows both
        // rows.
        for (int i = 0; i < 500 && !row(y).equals(text); i++)
            Thread.sleep(10);
        assertEquals(text, row(y));
    }

    /** The next record the host received. */
    private byte[] hostReceives() throws InterruptedException {
        // Waits up to 5000 ms. A null record means nothing was taken in time and fails the test.
        byte[] record = mHost.takeRecord(5000);
        assertNotNull("no record from the terminal", record);
        return record;
    }

    /**
     * Returns what handleKeyDown reports. The tests expect true for handled keys and false for
     * Delete on a protected position.
     */
    private boolean serverKey(int code) {
        EntityInfo info = new EntityInfo();
        info.OriginalCode = code;
        // ServerKeyEvent carries terminal functions that have no Android key code, such as PF24,
        // PA2 or Erase EOF.
        return mProcess.handleKeyDown(info, new ServerKeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private boolean key(int keyCode) {
        EntityInfo info = new EntityInfo();
        info.OriginalCode = keyCode;
        return mProcess.handleKeyDown(info, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private void touch(int addr) {
        // Splits a buffer address on an 80 column screen. For example, 2*80+1 = 161 becomes column
        // 1, row 2, which is the N of "Name:".
        mProcess.handleScreenTouch(addr % 80, addr / 80);
    }

    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            data[i] = (byte) values[i];
        return data;
    }

    private static byte[] record(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            // Strings are encoded with the host's EBCDIC charset so they match what the terminal
            // sends, and byte arrays are appended as they are. Any other part type fails the cast.
            byte[] data = part instanceof String ? ((String) part).getBytes(TN3270HostStandIn.EBCDIC) : (byte[]) part;
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    @Test
    public void hostScreenIsNegotiatedDecodedAndDrawnWithItsAttributes() throws Exception {
        connect();
        assertEquals("IBM-3278-2", mHost.getTerminalType());
        assertEquals("TN3270 STAND-IN HOST", row(0));
        assertEquals("Name:", row(2).substring(0, 5));
        // The cursor starts at the first unprotected position after the "Name:" label.
        assertEquals(new Point(11, 2), mProcess.getCursorGridPos());
        synchronized (mScreen) {
            assertTrue(mAttrs[0][1].IsAllow(ColorAttribute.White));   // intensified
            assertEquals(6, mAttrs[2][1].getColorIndex());             // protected: blue
            assertEquals(0, mAttrs[2][11].getColorIndex());            // unprotected: green
        }

        // extended colour and highlighting, and a non-display field that shows blanks
        mHost.send(record(bytes(0xF1, 0xC2, 0x11, 0x5B, 0x60, 0x29, 0x02, 0xC0, 0x60, 0x42, 0xF6),
                "Y", bytes(0x28, 0x41, 0xF2), "R", bytes(0x1D, 0x6C), "SECRET"));
        // The row reads only "YR" because the non-display field's SECRET is drawn as blanks, and
        // row() trims them away.
        waitForRow(22, "YR");
        synchronized (mScreen) {
            assertEquals(4, mAttrs[22][1].getColorIndex());            // yellow
            assertTrue(mAttrs[22][2].IsAllow(ColorAttribute.Reverse));
            assertTrue(mAttrs[22][4].IsAllow(ColorAttribute.NonDisplay));
        }
    }

    @Test
    public void typedFieldsAndAttentionKeysReachTheHost() throws Exception {
        connect();
        // connect() left the cursor in Name, so "joe" goes there. Tab then moves to Amount for
        // "12".
        mProcess.processCommitText("joe", 1);
        assertTrue(key(KeyEvent.KEYCODE_TAB));          // Next field
        mProcess.processCommitText("12", 1);
        assertTrue(key(KeyEvent.KEYCODE_ENTER));
        // Typing "12" from AMOUNT leaves the cursor at AMOUNT + 2. Rows 6 and 7 list each field
        // the host read from the record.
        waitForRow(5, "ENTER CURSOR " + (AMOUNT + 2));
        assertEquals("FIELD " + NAME + " joe", row(6));
        assertEquals("FIELD " + AMOUNT + " 12", row(7));

        // PF24 is sent as a server key, while PF1 uses a plain Android key code. Both should reach
        // the host as attention keys.
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_F24));
        waitForRow(5, "PF24 CURSOR " + NAME);
        assertTrue(key(KeyEvent.KEYCODE_F1));
        waitForRow(5, "PF1 CURSOR " + NAME);
        assertTrue(serverKey(TNServerKeyInfo.TN3270_KEYCODE_PA2));
        waitForRow(5, "PA2");
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_CLR));
        waitForRow(5, "CLEAR");
    }

    @Test
    public void editingKeysChangeTheFieldLocally() throws Exception {
        connect();
        mProcess.processCommitText("abcdef", 1);
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_HOME));
        // Home goes to the start of the first input field even though typing "abcdef" left the
        // cursor at column 17.
        assertEquals(new Point(11, 2), mProcess.getCursorGridPos());
        serverKey(TNServerKeyInfo.TN_KEYCODE_RIGHT);
        serverKey(TNServerKeyInfo.TN_KEYCODE_RIGHT);
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_DEL));          // abdef
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_INS));
        mProcess.processCommitText("X", 1);                              // abXdef
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_LEFTDELETE));   // abdef
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_FEND));
        // Field End stops after the last character: "abdef" is five characters from column 11, so
        // the cursor lands on column 16.
        assertEquals(new Point(16, 2), mProcess.getCursorGridPos());
        serverKey(TNServerKeyInfo.TN_KEYCODE_LEFT);
        serverKey(TNServerKeyInfo.TN_KEYCODE_LEFT);
        // Two Lefts from 16 put the cursor on column 14, the e, so Erase EOF keeps only columns 11
        // to 13.
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_CLREOF));       // abd
        assertEquals("Name:     abd", row(2));
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_NEWLINE));      // to Amount, on the next row
        assertEquals(new Point(11, 3), mProcess.getCursorGridPos());
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_DUP));
        assertEquals(new Point(11, 2), mProcess.getCursorGridPos());    // the next field, round the screen
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_PREV));         // back to Amount
        assertEquals(new Point(11, 3), mProcess.getCursorGridPos());
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_ENTER));
        // Compared byte for byte, with the field text encoded by record(). This catches extra,
        // missing or reordered bytes in what Enter sends.
        assertArrayEquals(record(bytes(0x7D, 0xC3, 0x7B, 0x11, 0xC2, 0x6B), "abd", bytes(0x11, 0xC3, 0x7B, 0x1C)),
                hostReceives());

        // The test waits for the echo before typing again, because the host's reply places the
        // cursor at AMOUNT where "zz" is typed.
        waitForRow(5, "ENTER CURSOR " + AMOUNT);
        mProcess.processCommitText("zz", 1);
        // Erase Input clears the Name field as well, not only Amount, and sends the cursor back to
        // the first input position.
        assertTrue(serverKey(TNServerKeyInfo.TN_KEYCODE_ERINPUT));
        assertEquals("Name:", row(2));
        assertEquals(new Point(11, 2), mProcess.getCursorGridPos());
    }

    @Test
    public void barcodeTypedTextAndTouchGoToTheCurrentField() throws Exception {
        ReaderOutputConfiguration cfg = new ReaderOutputConfiguration();
        // Configures the reader to append Return after the scanned data, so processReadBarcode is
        // followed by Enter.
        cfg.autoEnterWay = ReaderOutputConfiguration.OutputEnterWay.SuffixData;
        cfg.autoEnterChar = ReaderOutputConfiguration.OutputEnterChar.Return;
        // Releases the reader started with MainActivity so that initReader starts one with this
        // configuration. Idling the main looper lets that setup run before connect.
        TeReaderControl.releaseReader(RuntimeEnvironment.getApplication());  // a reader service of this test's own
        ReaderManager.InitInstance(RuntimeEnvironment.getApplication()).Set_ReaderOutputConfiguration(cfg);
        TeReaderControl.initReader(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        // Upper case turns "ab12" into "AB12". Clearing before scan data makes it replace "old"
        // instead of being inserted into it.
        mSession.mIsUpperCase = true;
        mSession.mIsClearingFieldBeforeInputtingScanData = true;
        connect();

        mProcess.processCommitText("old", 1);
        touch(AMOUNT + 3);
        mProcess.processCommitText("5", 1);
        // The touch lands inside "old", but the field is cleared first, so the four scanned
        // characters leave the cursor at NAME + 4 when Enter is sent.
        touch(NAME + 2);
        mProcess.processReadBarcode("ab12");        // clears the field first; Enter follows
        waitForRow(5, "ENTER CURSOR " + (NAME + 4));
        assertEquals("FIELD " + NAME + " AB12", row(6));
        assertEquals("FIELD " + AMOUNT + " 5", row(7));
    }

    @Test
    public void protectedAndNumericFieldsRefuseInputAndOnlyModifiedFieldsAreRead() throws Exception {
        connect();
        // Address 161 is on the protected label, so "x" is dropped and Delete reports false.
        touch(2 * 80 + 1);                                  // on "Name:"
        mProcess.processCommitText("x", 1);
        assertFalse(serverKey(TNServerKeyInfo.TN_KEYCODE_DEL));
        assertEquals("Name:", row(2));

        touch(AMOUNT);
        // Amount takes only numeric input: from "a7-b." only 7, - and . are kept.
        mProcess.processCommitText("a7-b.", 1);            // letters refused
        assertEquals("Amount:   7-.", row(3));
        // Three accepted characters plus five more fill the field. The cursor then skips to the
        // next input field, which is Name, found by wrapping round the screen.
        mProcess.processCommitText("12345", 1);            // fills the field, skips round to Name
        assertEquals(new Point(11, 2), mProcess.getCursorGridPos());
        assertTrue(key(KeyEvent.KEYCODE_ENTER));
        // Name is absent from the record because nothing was typed into it.
        assertArrayEquals(record(bytes(0x7D, 0xC2, 0x6B, 0x11, 0xC3, 0x7B), "7-.12345"), hostReceives());

        // Read Modified from the host: no AID, the cursor, and the one field typed into since
        waitForRow(5, "ENTER CURSOR " + NAME);
        // The host's reply put the cursor back in Name, so "q" makes Name the only field modified
        // since that reply.
        mProcess.processCommitText("q", 1);
        mHost.send(bytes(0xF6));
        assertArrayEquals(record(bytes(0x60, 0xC2, 0x6C, 0x11, 0xC2, 0x6B), "q"), hostReceives());
    }

    @Test
    public void bufferAddressesOrdersAndHostReads() throws Exception {
        connect();
        // "abc" goes into Name before the host's orders arrive, so the erase order below has
        // something to clear.
        mProcess.processCommitText("abc", 1);
        mHost.send(record(
                bytes(0xF1, 0xC2, 0x11, 0x06, 0x40), "14BIT",       // 14-bit address 1600: row 20
                bytes(0x11, 0x5A, 0x50, 0x3C, 0x5A, 0x55), "*",     // 12-bit 26*64+16 = 1680, repeat to 1685
                bytes(0x11, 0x40, 0x40, 0x12, 0xC3, 0xC4),          // erase unprotected from 0 to 196: Name
                bytes(0x11, 0xC3, 0xF0, 0x05), "9",                  // program tab from 240: into Amount
                bytes(0x13)));                                       // insert cursor
        // Waits for row 21, which is drawn near the end of the host's record, before reading the
        // rows above it.
        waitForRow(21, "*****");
        assertEquals("14BIT", row(20));
        assertEquals("Name:", row(2));
        assertEquals("Amount:   9", row(3));
        // The host wrote "9" at Amount's first position, column 11, and the insert cursor order
        // left the cursor one past it, at column 12.
        assertEquals(new Point(12, 3), mProcess.getCursorGridPos());

        mHost.send(bytes(0xF2));    // Read Buffer: AID, cursor, every position, SF + attribute for the 8 fields
        byte[] buffer = hostReceives();
        // 1920 is the 24 × 80 positions of the screen, so the length covers the whole buffer, not
        // only the input fields.
        assertEquals(3 + 1920 + 8, buffer.length);
        assertArrayEquals(bytes(0x60, 0xC3, 0x7C, 0x1D, 0xE8), Arrays.copyOf(buffer, 5));

        // The status row shows the host saw the cursor at AMOUNT + 1, just after the "9".
        waitForRow(5, "AID 60 CURSOR " + (AMOUNT + 1));
        touch(AMOUNT);
        mProcess.processCommitText("77", 1);
        // Erase All Unprotected clears "77" from Amount and moves the cursor to the first input
        // position.
        mHost.send(bytes(0x6F));    // Erase All Unprotected
        waitForRow(3, "Amount:");
        assertEquals(new Point(11, 2), mProcess.getCursorGridPos());
    }
}

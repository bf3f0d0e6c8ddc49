/*
 * Drives a TN5250 session: TerminalProcess connects over loopback to a TN5250HostStandIn and draws
 * through mListener into a 24 by 80 grid of characters and attributes. The host answers attention
 * keys by writing a report on row 0 (AID and cursor) and on rows 2 onward (each field it read).
 * Local errors appear on row 23. The last three tests skip the connection: they build IbmField or
 * IBMHost5250 directly and feed raw records through feed() into the same grid.
 */
package terminals.telnet.telnet_ibm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Environment;
import android.view.KeyEvent;

import com.te.UI.MainActivity;
import com.te.UI.keymap.ServerKeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import standin.tn5250.TN5250HostStandIn;
import terminals.CharAttrStruct;
import terminals.TerminalBaseEnum;
import terminals.OnTerminalListener;
import terminals.keydata.info.EntityInfo;
import terminals.keydata.info.TNServerKeyInfo;
import terminals.setting.HostType;
import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;
import terminals.telnet.session.TerminalProcess;

/** A TN5250 session through TerminalProcess against the stand-in host on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class IBMHost5250Test {
    /**
     * Holds one character per onDrawTN5250 call. Draws and row() lock on this array, while
     * waitForRow also waits on the terminal.
     */
    private final char[][] mScreen = new char[24][80];
    private final ColorAttribute[][] mAttrs = new ColorAttribute[24][80];
    private TN5250HostStandIn mHost;
    private TESettings.SessionSetting mSession;
    private final TerminalProcess mProcess = new TerminalProcess();

    private final OnTerminalListener mListener = new OnTerminalListener() {
        @Override
        public void onContentViewChanged(int kind, int value) {
        }

        @Override
        public void onDrawTN3270(char[] chars, int x, int y, ColorAttribute attr) {
        }

        @Override
        public void onDrawTN5250(char[] chars, int x, int y, ColorAttribute attr) {
            synchronized (mScreen) {
                mScreen[y][x] = chars[0];
                mAttrs[y][x] = attr;
            }
        }

        @Override
        public void onDrawVT(char[] chars, int x, int y, CharAttrStruct attr) {
        }
    };

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        mHost = new TN5250HostStandIn(0);
        mSession = TESettingsInfo.getSessionSetting(0);
        mSession.mHostIP = "127.0.0.1";
        mSession.mHostPort = String.valueOf(mHost.getPort());
        mSession.setHostType(HostType.TN5250);
        // Selects the IBM 037 code page through its enum value.
        mSession.mTELanguage = IBMCodePage.IBM_037.getValue();
    }

    @After
    public void tearDown() throws Exception {
        mProcess.processDisconnect();
        mHost.close();
    }

    private void connect() throws Exception {
        // No handler is passed, so no session messages are collected, unlike the 3270 test.
        mProcess.processConnect(0, mListener, null);
        // The title at column 35 of row 0 marks that the first screen is drawn.
        waitForRow(0, "                                   Sign On");
    }

    private String row(int y) {
        synchronized (mScreen) {
            // Keeps leading blanks, so expected rows carry their leading spaces, as in " AID F1
            // ...".
            return new String(mScreen[y]).replace('\0', ' ').replaceAll(" +$", "");
        }
    }

    private void waitForRow(int y, String text) throws InterruptedException {
        for (int i = 0; i < 500 && !row(y).equals(text); i++)
            Thread.sleep(10);
        assertEquals(text, row(y));
        // drawAll holds the terminal while it draws the screen: wait for the rest of it
        synchronized (mProcess.getTerminal()) {
            Thread.yield();
        }
    }

    /** The text of a row from a column, without trailing blanks */
    private String at(int y, int x) {
        // Clamps the start column to the row length, so a row shorter than x gives "" instead of
        // throwing.
        return row(y).substring(Math.min(x, row(y).length()));
    }

    private void serverKey(int serverKeyCode) {
        EntityInfo info = new EntityInfo();
        info.OriginalCode = serverKeyCode;
        mProcess.handleKeyDown(info, new ServerKeyEvent(KeyEvent.ACTION_DOWN, serverKeyCode));
    }

    private void key(int keyCode) {
        EntityInfo info = new EntityInfo();
        info.OriginalCode = keyCode;
        mProcess.handleKeyDown(info, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** Touch the first position of a sign-on field (1-based row, column 53) and type text. */
    private void type(int row, String text) {
        // Touch takes a 0-based column and row, so type(7, ...) lands on grid row 6, column 52.
        mProcess.handleScreenTouch(52, row - 1);
        mProcess.processCommitText(text, 1);
    }

    @Test
    public void connectsAndDrawsTheSignOnScreenWithItsAttributes() throws Exception {
        connect();
        assertEquals("IBM-3179-2", mHost.getTerminalType());
        // Grid row 5 is sign-on row 6, the user field.
        assertEquals(new Point(52, 5), mProcess.getCursorGridPos());
        waitForRow(23, " (C) STAND-IN TEST HOST");
        assertEquals(1, mAttrs[0][35].getColorIndex());     // white
        assertEquals(2, mAttrs[23][1].getColorIndex());     // red
        assertTrue(mAttrs[5][52].IsAllow(ColorAttribute.Underscored));
        assertEquals("READ ONLY", at(11, 52));

        // Typing gives the password field content, whose attribute is then checked on grid row 6.
        type(7, "secret");
        assertEquals(-1, mAttrs[6][52].getColorIndex());    // the password field is non-display
    }

    @Test
    public void typedFieldsAndServerKeysAreSentToTheHost() throws Exception {
        connect();
        // Typed as single Android key codes rather than committed text. The echo shows them in
        // upper case.
        for (int keyCode : new int[]{KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_M, KeyEvent.KEYCODE_I})
            key(keyCode);
        type(10, "7");
        key(KeyEvent.KEYCODE_ENTER);
        // only the modified fields come back, each after SBA; the user field is monocase
        waitForRow(0, " AID F1 CURSOR 10,54");
        assertEquals(" 06,53 'SMI'", row(2));
        assertEquals(" 10,53 '7'", row(3));
        // Only two fields were modified, so the report has nothing on row 4.
        assertEquals("", row(4));

        // "x" goes where the host left the cursor after Enter, 22,14, and the next report shows
        // the cursor one column past it.
        mProcess.processCommitText("x", 1);
        serverKey(TNServerKeyInfo.TN_KEYCODE_F13);
        waitForRow(0, " AID B1 CURSOR 22,15");
        assertEquals(" 22,14 'x'", row(2));
        serverKey(TNServerKeyInfo.TN_KEYCODE_ROLUP);
        waitForRow(0, " AID F5 CURSOR 22,14");
        mProcess.processCommitText("y", 1);
        serverKey(TNServerKeyInfo.TN_KEYCODE_HELP);
        waitForRow(0, " AID F3 CURSOR 22,15");
        // The cursor moved past "y", yet no field line is reported.
        assertEquals("", row(2));                            // Help carries no fields
        serverKey(TNServerKeyInfo.TN_KEYCODE_SYSRQ);
        waitForRow(0, " SYSTEM REQUEST");
    }

    @Test
    public void barcodeTextAndTouchGoIntoTheCurrentField() throws Exception {
        connect();
        mProcess.handleScreenTouch(52, 7);
        assertEquals(new Point(52, 7), mProcess.getCursorGridPos());
        // A Tab in scan data acts as Field Exit: "42" is right-adjusted and zero-filled in the
        // five position field, and the cursor moves to the next field on grid row 8.
        mProcess.processReadBarcode("42\t");                // Tab: Field Exit, right adjust zero fill
        assertEquals("00042", at(7, 52));
        assertEquals(new Point(52, 8), mProcess.getCursorGridPos());
        type(10, "123");
        mProcess.handleScreenTouch(52, 5);
        mProcess.processReadBarcode("ab1\n");              // CR / LF: Enter
        // "ab1" typed from column 53 leaves the cursor at 56. All three modified fields are
        // reported, in screen order.
        waitForRow(0, " AID F1 CURSOR 06,56");
        assertEquals(" 06,53 'AB1'", row(2));
        assertEquals(" 08,53 '00042'", row(3));
        assertEquals(" 10,53 '123'", row(4));
    }

    @Test
    public void typingFollowsTheShiftEditAndBypassOfTheFieldFormatWord() throws Exception {
        connect();
        // Each entry holds the 1-based sign-on row, the text typed there, and the message expected
        // on row 23.
        String[][] refused = {
                {"12", "X", "Cursor in protected area of display."},                      // bypass
                {"8", "a", "Only characters 0 - 9, comma, period, plus, minus and blank allowed."},
                {"10", "-", "Only characters 0 - 9 allowed."},                           // digits only
                {"9", "123456", "Cursor in sign position of field."},                    // signed numeric
                {"14", "ab7", "Only characters A - Z, comma, period, minus and blank allowed."},
                {"11", "ABCDE", "Field Exit key required."},                             // FER
        };
        for (String[] c : refused) {
            type(Integer.parseInt(c[0]), c[1]);
            // The row number is the failure message, so a failing case names its field.
            assertEquals(c[0], " " + c[2], row(23));
            // While the message shows, input is locked: the A press changes nothing, and only
            // Reset restores the footer.
            key(KeyEvent.KEYCODE_A);                          // locked until Reset
            assertEquals(" " + c[2], row(23));
            serverKey(TNServerKeyInfo.TN_KEYCODE_RESET);
            assertEquals(" (C) STAND-IN TEST HOST", row(23));
        }
        // After the loop, the fields keep what was accepted before each refusal: "ab" from "ab7",
        // "ABCD" from "ABCDE", and the bypass field unchanged.
        type(8, "1,.-+");
        assertEquals("1,.-+", at(7, 52));
        assertEquals("READ ONLY", at(11, 52));
        assertEquals("ab", at(13, 52));
        assertEquals("ABCD", at(10, 52));
    }

    @Test
    public void exitKeysAdjustSignAndDuplicateAndTheModifiedFieldsAreReadBack() throws Exception {
        connect();
        type(9, "15");
        serverKey(TNServerKeyInfo.TN_KEYCODE_FMINUS);         // signed numeric: sign position '-'
        // Field Minus on the signed numeric field right-adjusts "15" and puts '-' in the sign
        // position.
        assertEquals("   15-", at(8, 52));
        type(8, "42");
        serverKey(TNServerKeyInfo.TN_KEYCODE_FMINUS);         // numeric only: units digit zone D
        assertEquals("0004K", at(7, 52));
        type(6, "a");
        serverKey(TNServerKeyInfo.TN_KEYCODE_FMINUS);
        // The user field takes no Field Minus. The lock that follows must be cleared with Reset
        // before typing on row 13.
        assertEquals(" Field Minus key not allowed in this field.", row(23));
        serverKey(TNServerKeyInfo.TN_KEYCODE_RESET);
        type(13, "A");
        // Dup fills the rest of the four position field from the cursor and moves to the next
        // field, grid row 13 (sign-on row 14).
        serverKey(TNServerKeyInfo.TN_KEYCODE_DUP);
        assertEquals("A***", at(12, 52));
        assertEquals(new Point(52, 13), mProcess.getCursorGridPos());

        key(KeyEvent.KEYCODE_ENTER);
        waitForRow(0, " AID F1 CURSOR 14,53");
        assertEquals(" 06,53 'A'", row(2));
        assertEquals(" 08,53 '0004K'", row(3));
        assertEquals(" 09,53 '   1N'", row(4));             // the sign goes into the units digit
        assertEquals(" 13,53 'A***'", row(5));

        // This Enter is refused locally, and the cursor moves to the empty Required field at
        // 1-based 23,14, shown as grid position (13, 22).
        key(KeyEvent.KEYCODE_ENTER);                          // the mandatory Required field is empty
        assertEquals(" Mandatory data entry field. Must have data entered.", row(23));
        assertEquals(new Point(13, 22), mProcess.getCursorGridPos());
        serverKey(TNServerKeyInfo.TN_KEYCODE_RESET);
        mProcess.processCommitText("5", 1);
        key(KeyEvent.KEYCODE_ENTER);
        waitForRow(0, " AID F1 CURSOR 23,15");
        assertEquals(" 23,14 '5'", row(2));
    }

    @Test
    public void autoSignOnFillsUserAndPasswordAndSendsEnter() throws Exception {
        // With auto sign-on, the session fills the fields labelled with these prompts and sends
        // Enter. The test therefore waits for the host's report, not the Sign On title.
        mSession.mIsAutoSignOn = true;
        mSession.mLoginName = "qsecofr";
        mSession.mLoginPassword = "pw";
        mSession.mNamePrompt = "User";
        mSession.mPassPrompt = "Password";
        mProcess.processConnect(0, mListener, null);
        waitForRow(0, " AID F1 CURSOR 07,53");
        assertEquals(" 06,53 'QSECOFR'", row(2));
        assertEquals(" 07,53 'pw'", row(3));
    }

    @Test
    public void aFieldPastColumn80TakesOnlyItsRestOfTheNextRow() {
        // The field starts at column 70 of row 3 with length 20. Columns 70 to 79 take 10
        // positions, and the other 10 spill into columns 0 to 9 of row 4.
        IbmField field = new IbmField().setField(new TerminalBaseEnum.IbmCaret(new Point(70, 3)), (char) 0x20, 20,
                (char) 0, (char) 0, (char) 0, (char) 0);
        assertTrue(field.isInField(9, 4));
        assertFalse(field.isInField(10, 4));
    }

    @Test
    public void aFieldWithoutACaretAddressIsStillSet() {
        // The data length is stored even without a caret, but no position counts as inside the
        // field.
        IbmField field = new IbmField().setField(null, (char) 0x20, 5, (char) 0, (char) 0, (char) 0, (char) 0);
        assertEquals(5, field.getDataLength());
        assertFalse(field.isInField(0, 0));
    }

    /** One 5250 record as the host's data: length, 12A0, header, opcode put/get, data */
    private static void feed(IBMHost5250 terminal, int... data) {
        // The length covers the 10 header bytes plus the data and is written high byte first, so 6
        // data bytes give 0x00, 0x10. Header bytes not set stay zero.
        int length = 10 + data.length;
        int[] record = new int[length];
        record[0] = length >> 8;
        record[1] = length & 0xFF;
        record[2] = 0x12;
        record[3] = 0xA0;
        record[6] = 0x04;
        record[9] = 0x03;
        System.arraycopy(data, 0, record, 10, data.length);
        // Each byte goes through processChar as a char, and parseEnd follows the last byte of
        // every record.
        for (int b : record)
            terminal.processChar((char) b);
        terminal.parseEnd();
    }

    @Test
    public void hostErrorCodeHoldsInputUntilResetAndSavedScreensComeBack() {
        // Built directly on session 0's connection and login attributes, with no socket. Draws
        // still reach mListener's grid.
        IBMHost5250 terminal = new IBMHost5250(0, TESettingsInfo.getConnectionAttr(0), TESettingsInfo.getLoginAttr(0));
        terminal.setOnTerminalListener(mListener);
        // clear unit; WTD unlocking: "HI" at 1,2 and a 5-position field at 2,10
        feed(terminal, 0x04, 0x40, 0x04, 0x11, 0x00, 0x08, 0x11, 1, 1, 0x20, 0xC8, 0xC9,
                0x11, 2, 9, 0x1D, 0x40, 0x00, 0x24, 0, 5, 0x11, 2, 15, 0x20, 0x13, 2, 10);
        // write error code: an error text on the last row
        feed(terminal, 0x04, 0x21, 0x22, 0xC2, 0xC1, 0xC4);
        assertEquals(" BAD", row(23));
        terminal.handleCommitText("a", 1);
        // The field at 1-based 2,10 is grid row 1, column 9. It stays empty while the error holds
        // input.
        assertEquals("", at(1, 9));
        serverKeyTo(terminal, TNServerKeyInfo.TN_KEYCODE_RESET);
        assertEquals("", row(23));
        terminal.handleCommitText("a", 1);
        assertEquals("a", at(1, 9));

        feed(terminal, 0x04, 0x02, 0x04, 0x40);              // save screen, clear unit
        // Repaints the whole screen into the grid before row 0 is read.
        terminal.drawAll();
        assertEquals("", row(0));
        feed(terminal, 0x04, 0x12, 0x00);                    // restore screen 0
        // Restoring screen 0 brings back both the "HI" text and the "a" typed into the field.
        assertEquals(" HI", row(0));
        assertEquals("a", at(1, 9));
    }

    private static void serverKeyTo(IBMHost5250 terminal, int serverKeyCode) {
        EntityInfo info = new EntityInfo();
        info.OriginalCode = serverKeyCode;
        terminal.handleKeyDown(info, new ServerKeyEvent(KeyEvent.ACTION_DOWN, serverKeyCode));
    }
}

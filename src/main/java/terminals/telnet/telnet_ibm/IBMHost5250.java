/*
 * Emulates a 5250 display session over telnet: host bytes arrive one at a time through
 * processChar, are assembled into length-prefixed records, and each record's commands and orders
 * rewrite an EBCDIC display buffer and an ordered table of input fields. parseEnd redraws once a
 * record has marked the screen changed, and drawAll walks the buffer, turning each attribute byte
 * into the colour state for the cells after it. Key, touch, barcode and soft-keyboard input edit
 * the same buffer locally under each field's rules. An AID key packs the cursor and the field data
 * into an outgoing record and locks the keyboard until the host unlocks it again. Record handling
 * and the input entry points synchronize on the instance because both change the buffer, the field
 * table and the cursor.
 */
package terminals.telnet.telnet_ibm;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.KeyEvent;

import com.te.UI.keymap.ServerKeyEvent;
import com.te.UI.keymap.help.KeyMappingHelper;
import com.te.log.type.TerminalLogHostType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import sw.programme.help.conver.StringHelper;
import terminals.TerminalBase;
import terminals.TerminalBaseEnum;
import terminals.keydata.DefaultKeyCodeDataFactory;
import terminals.keydata.IDefaultKeyCodeData;
import terminals.keydata.info.EntityInfo;
import terminals.keydata.info.TNServerKeyInfo;
import terminals.setting.ConnAttr;
import terminals.setting.LoginAttr;
import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;
import terminals.telnet.type.AutoLoginState;

/**
 * TN5250 terminal (RFC 1205 / RFC 2877): a 24 x 80 IBM-3179-2 colour display.
 * The host's records (length-prefixed, type 0x12A0) are collected byte by byte from processChar,
 * their 5250 data stream is written into an EBCDIC display buffer with its format table of
 * IbmField input fields, and the buffer is drawn through onDrawTN5250. Keys are edited locally in
 * the input fields by their FFW; AID keys send the modified fields back in one record.
 */
public class IBMHost5250 extends TerminalBase {
    private static final String TAG = "CLTerminal";

    // Record header (RFC 1205): GDS record type, header flags and operation codes
    private static final int RECORD_TYPE = 0x12A0;
    /**
     * Bits of header byte 7. ERR is only logged when it arrives; ATN and SRQ are sent alone in a
     * record with no data, for Attention and System Request.
     */
    private static final int FLAG_ERR = 0x80, FLAG_ATN = 0x40, FLAG_SRQ = 0x04;
    /**
     * Opcodes carried in header byte 9. AID replies go out as PUT_GET, while the query reply,
     * Attention and System Request go out as NO_OP. A CANCEL_INVITE from the host is echoed back.
     */
    private static final int OP_NO_OP = 0x00, OP_PUT_GET = 0x03, OP_CANCEL_INVITE = 0x0A,
            OP_MSG_LIGHT_ON = 0x0B, OP_MSG_LIGHT_OFF = 0x0C;

    // 5250 commands, each after ESC
    private static final int ESC = 0x04;
    /**
     * Each value is the byte that follows ESC. parseCommands switches on these, and any other
     * value ends parsing of the rest of the record.
     */
    private static final int CMD_SAVE_SCREEN = 0x02, CMD_WTD = 0x11, CMD_RESTORE_SCREEN = 0x12,
            CMD_CLEAR_UNIT_ALT = 0x20, CMD_WRITE_ERROR_CODE = 0x21, CMD_WRITE_ERROR_CODE_WINDOW = 0x22,
            CMD_ROLL = 0x23, CMD_CLEAR_UNIT = 0x40, CMD_READ_INPUT_FIELDS = 0x42,
            CMD_CLEAR_FORMAT_TABLE = 0x50, CMD_READ_MDT_FIELDS = 0x52, CMD_READ_SCREEN = 0x62,
            CMD_READ_MDT_ALT = 0x82, CMD_WSF = 0xF3, CMD_WSSF = 0xF4;

    // Write To Display orders
    private static final int ORD_SOH = 0x01, ORD_RA = 0x02, ORD_EA = 0x03, ORD_TD = 0x10, ORD_SBA = 0x11,
            ORD_WEA = 0x12, ORD_IC = 0x13, ORD_MC = 0x14, ORD_WDSF = 0x15, ORD_SF = 0x1D;

    // AID codes
    private static final int AID_F1 = 0x31, AID_F13 = 0xB1, AID_CLEAR = 0xBD, AID_ENTER = 0xF1,
            AID_HELP = 0xF3, AID_ROLL_DOWN = 0xF4, AID_ROLL_UP = 0xF5, AID_PRINT = 0xF6,
            AID_RECORD_BACKSPACE = 0xF8, AID_QUERY_REPLY = 0x88;

    // Display buffer bytes
    private static final byte NUL = 0x00, SO = 0x0E, SI = 0x0F, DUP = 0x1C, BLANK = 0x40, MINUS = 0x60;
    /**
     * Every redraw starts with this attribute, and showError uses it to close the message row.
     * Bytes 0x20-0x3F in the buffer are read as screen attributes, not characters.
     */
    private static final int ATTR_NORMAL = 0x20;

    // Shift edit values (IbmField.getShiftEdit)
    private static final int SHIFT_ALPHA_ONLY = 1, SHIFT_NUM_ONLY = 3, SHIFT_DIGITS_ONLY = 5,
            SHIFT_MAG_READER = 6, SHIFT_SIGNED_NUM = 7;
    // Fill types (IbmField.getFillType)
    private static final int FILL_ZERO = 5, FILL_MANDATORY = 7;

    /** A saved screen (Save Screen / Restore Screen) */
    private static class SavedScreen {
        /**
         * A clone of the whole display buffer. restoreScreen copies it back into the existing
         * mBuffer array, so the live array itself is never replaced.
         */
        byte[] Buffer;
        /**
         * Only the list is new: it holds the same IbmField objects as the live table. A field
         * changed in place later (setModified, setField) is therefore changed in the saved screen
         * as well.
         */
        ArrayList<IbmField> Fields;
        /**
         * The cursor, insert cursor and error row are restored together with the buffer. The
         * error-row backup and the keyboard modes are not part of a saved screen.
         */
        int Cursor;
        int InsertCursor;
        int ErrorRow;
    }

    // Display buffer (EBCDIC bytes; 0x20-0x3F are screen attributes) and the format table
    private byte[] mBuffer;
    /**
     * Kept sorted by start address because startField inserts in order. nextInputField and
     * previousInputField depend on that order. Bypass fields are included, since any field with an
     * FFW is added.
     */
    private final ArrayList<IbmField> mFields = new ArrayList<>();
    /**
     * Linear, 0-based address row * columns + column. It is reported to the host 1-based by
     * sendAid.
     */
    private int mCursor = 0;
    /**
     * Address set by the IC order, or -1 when no IC was given. unlockKeyboard and Home prefer it
     * to the first input field.
     */
    private int mInsertCursor = -1;
    /**
     * 0-based error row chosen by the host: the last row unless an SOH names another.
     */
    private int mErrorRow;
    /**
     * The three SOH key-switch bytes. isDataIncluded tests one bit per command key to decide
     * whether field data goes with that AID.
     */
    private final byte[] mKeySwitches = new byte[3];
    /**
     * A save is referred to by its list index. At 256 saves the oldest is dropped, which shifts
     * the index of every later save down by one.
     */
    private final ArrayList<SavedScreen> mSavedScreens = new ArrayList<>();
    /**
     * Reused by every Write To Display to decode its second control character.
     */
    private final IbmCtrlChar mCtrlChar = new IbmCtrlChar();

    // Keyboard state
    private boolean mKeyboardLocked = true;
    /**
     * Toggled by Insert and cleared by errors, by AIDs, by Reset and by clearUnit.
     */
    private boolean mInsertMode = false;
    /**
     * Set when typing fills the last position of a field that waits for Field Exit. It blocks
     * further typing until the cursor is moved or a Field Exit or Dup is done.
     */
    private boolean mFieldExitRequired = false;
    /**
     * The read command the host last issued. It selects the field format in sendAid and goes back
     * to Read MDT after every AID.
     */
    private int mReadCommand = CMD_READ_MDT_FIELDS;
    /**
     * Non-null exactly while an operator or host error is shown. It holds the row content that
     * resetError puts back, and beforeInput and typeText treat it as the error flag.
     */
    private byte[] mErrorRowSaved = null;
    /**
     * The row actually overwritten by the error, chosen by saveErrorRow from the session setting
     * or the host's row.
     */
    private int mErrorRowShown;

    // Record being received
    private final ByteArrayOutputStream mRecord = new ByteArrayOutputStream();
    /**
     * Total record length from the first two bytes, which counts those two bytes themselves.
     */
    private int mRecordLength = 0;
    /**
     * Set by records and by auto sign-on, and consumed by parseEnd so the screen is drawn once per
     * change.
     */
    private boolean mScreenChanged = false;

    // Code page
    private final char[] mDecodeTable = new char[256];
    /**
     * Character to EBCDIC byte. When several bytes decode to the same character, the lowest byte
     * wins.
     */
    private final HashMap<Character, Byte> mEncodeTable = new HashMap<>();
    /**
     * Non-null only for the double-byte pages. drawAll then decodes SO ... SI runs in pairs.
     */
    private Charset mDbcsCharset = null;

    // Auto sign-on progress
    private boolean mSignOnSent = false;

    /**
     * Builds the 24 x 80 buffer and the code page tables, then takes the host type's default key
     * map. When the factory returns nothing, mTNKeyCodeMap keeps whatever TerminalBase holds.
     */
    public IBMHost5250(int nSessionIndex, ConnAttr attr, LoginAttr loginAttr) {
        mTerminalSessionIndex = nSessionIndex;
        mAttr = attr;
        mLoginAttr = loginAttr;

        // Must run before any use of mBuffer; it also puts the error row on the last row.
        setSize(24, 80);
        initCodePage();

        //取得預設鍵盤碼
        IDefaultKeyCodeData defaultKeyCodeData = DefaultKeyCodeDataFactory.getDefaultKeyCodeData(attr.mHostType);
        // A null factory result is skipped, so a host type without default data still constructs.
        if (defaultKeyCodeData != null) {
            mTNKeyCodeMap = defaultKeyCodeData.getDefaultKeyCodeMap();
        }
    }

    /**
     * The single-byte table of the session's EBCDIC code page. When the runtime has no charset for
     * the page (the session charset then does not encode 'A' as 0xC1), code page 037 is used.
     */
    private void initCodePage() {
        // Each byte is decoded with the session charset when it is an EBCDIC one, otherwise the
        // CP037 table is used.
        Charset charset = mAttr.mSessionCharSet;
        boolean isEbcdic = IBMCodePage.isEbcdic(charset);
        if (!isEbcdic)
            Log.w(TAG, "IBMHost5250: no EBCDIC charset " + IBMCodePage.fromValue(mAttr.mCharSetIndex) + ", code page 037 used");

        // Bytes below 0x40 are orders, controls and attributes. They are never decoded;
        // toDisplayChar shows them blank.
        for (int b = 0x40; b < 0x100; b++) {
            // The CP037 table begins at byte 0x40, so byte b is found at index b - 0x40.
            char c = isEbcdic ? new String(new byte[]{(byte) b}, charset).charAt(0) : IBMCodePage.CP037.charAt(b - 0x40);
            // Replacement and SUB characters become blanks, so an undecodable byte draws as a
            // space rather than a symbol.
            if (c == '\uFFFD' || c == 0x1A)
                c = ' ';
            mDecodeTable[b] = c;
            // Only the first byte to produce a character is kept for encoding, which gives the
            // lowest byte for duplicates.
            if (!mEncodeTable.containsKey(c))
                mEncodeTable.put(c, (byte) b);
        }
        // Forces a typed space to BLANK whatever the page decoded at 0x40, so padding and typed
        // blanks are always 0x40.
        mEncodeTable.put(' ', BLANK);

        // DBCS pages shift with SO / SI
        if (isEbcdic && mAttr.mCharSetIndex >= IBMCodePage.IBM_937.getValue() && mAttr.mCharSetIndex <= IBMCodePage.IBM_930.getValue())
            mDbcsCharset = charset;
    }

    @Override
    public void setSize(int nRows, int nColumns) {
        // Reallocates the buffer, so the screen content is lost and every cell becomes NUL, which
        // draws blank.
        Log.i(TAG, "setSize(rows=" + nRows + ",columns=" + nColumns + ")");
        _rows = nRows;
        _cols = nColumns;
        mBuffer = new byte[nRows * nColumns];
        // The error row goes back to the last row of the new size until an SOH sets another.
        mErrorRow = nRows - 1;
    }

    @Override
    public String getTerminalTypeName() {
        return "IBM-3179-2";
    }

    @Override
    protected TerminalLogHostType getTerminalLogHostType() {
        return TerminalLogHostType.TN5250;
    }

    @Override
    protected String getHostTypeName() {
        return mAttr.mHostType.getName();
    }

    @Override
    public void onConnected() {
        // The reset happens under the lock before the base class runs its connection logic, so a
        // record parsed right after connecting sees the cleared state.
        synchronized (this) {
            // Drops any partial record left from a previous connection, so the next two bytes are
            // read as a length.
            mRecord.reset();
            clearUnit();
            // Input waits for the host's first unlock (CC2 or a read command).
            mKeyboardLocked = true;
            // Allows one auto sign-on per connection.
            mSignOnSent = false;
            mSavedScreens.clear();
        }
        super.onConnected();
    }

    @Override
    public Point getCursorGridPos() {
        // Column and row of the linear cursor. For example, cursor 1000 with 80 columns gives x
        // 40, y 12.
        return new Point(mCursor % _cols, mCursor / _cols);
    }

    //region Receiving

    /** One byte of the host's data; a record is handled once its length has arrived. */
    @Override
    public void processChar(char c) {
        // ByteArrayOutputStream keeps only the low eight bits of the char, one byte per call.
        mRecord.write(c);
        int size = mRecord.size();
        // The first two bytes give the record length, which counts themselves. For example, 00 0E
        // means the record is complete at 14 bytes.
        if (size == 2) {
            byte[] head = mRecord.toByteArray();
            mRecordLength = ((head[0] & 0xFF) << 8) | (head[1] & 0xFF);
            // A record shorter than 10 cannot reach the opcode at byte 9. Resetting makes the next
            // byte the start of a new length.
            if (mRecordLength < 10) {
                Log.e(TAG, "IBMHost5250: bad record length " + mRecordLength);
                mRecord.reset();
            }
        } else if (size > 2 && size >= mRecordLength) {
            byte[] record = mRecord.toByteArray();
            mRecord.reset();
            processRecord(record);
        }
    }

    @Override
    public void parseEnd() {
        // Drawing happens once per batch of records rather than once per record.
        if (mScreenChanged) {
            mScreenChanged = false;
            onContentViewChanged(2, 0);
            drawAll();
        }
    }

    private synchronized void processRecord(byte[] record) {
        // The GDS record type sits in bytes 2-3; any other type is dropped whole.
        int type = ((record[2] & 0xFF) << 8) | (record[3] & 0xFF);
        if (type != RECORD_TYPE) {
            Log.e(TAG, "IBMHost5250: record type " + Integer.toHexString(type) + " ignored");
            return;
        }
        // Header flags are in byte 7 and the opcode in byte 9, the layout sendRecord also writes.
        int flags = record[7] & 0xFF;
        int opcode = record[9] & 0xFF;
        if ((flags & FLAG_ERR) != 0)
            Log.w(TAG, "IBMHost5250: host reports a data stream output error");

        switch (opcode) {
            case OP_CANCEL_INVITE:
                // Cancel Invite is acknowledged with a record of the same opcode and no data.
                sendRecord(0, OP_CANCEL_INVITE, new byte[0], 0);
                return;
            case OP_MSG_LIGHT_ON:
            case OP_MSG_LIGHT_OFF:
                Log.i(TAG, "IBMHost5250: message waiting " + (opcode == OP_MSG_LIGHT_ON));
                return;
        }

        // Byte 6 gives the variable header length counted from byte 6. With the usual 4, the data
        // stream starts at byte 10.
        int pos = 6 + (record[6] & 0xFF);
        // The end is taken from the record's own length, which equals the array length because
        // processChar hands over exactly that many bytes.
        int end = ((record[0] & 0xFF) << 8) | (record[1] & 0xFF);
        try {
            // A truncated command reads past the array. The exception is caught, and whatever was
            // parsed before it stays on the screen.
            parseCommands(record, pos, end, opcode);
        } catch (ArrayIndexOutOfBoundsException ex) {
            Log.e(TAG, "IBMHost5250: short data stream, " + ex.getMessage());
        }
        // Set even after an error, so a partly written screen is still drawn.
        mScreenChanged = true;
    }

    /**
     * Runs the ESC-led commands of one record in order. Each case advances pos past its own
     * parameters so the next ESC is found.
     */
    private void parseCommands(byte[] r, int pos, int end, int opcode) {
        while (pos < end) {
            // Bytes outside a command are skipped one at a time until an ESC appears.
            if (r[pos] != ESC) {
                Log.w(TAG, "IBMHost5250: data outside a command, " + Integer.toHexString(r[pos] & 0xFF));
                pos++;
                continue;
            }
            int cmd = r[pos + 1] & 0xFF;
            // pos now points at the command's first parameter.
            pos += 2;
            switch (cmd) {
                case CMD_CLEAR_UNIT:
                    clearUnit();
                    break;
                case CMD_CLEAR_UNIT_ALT:
                    // The alternate Clear Unit has one parameter byte, skipped here.
                    pos++;
                    clearUnit();
                    break;
                case CMD_CLEAR_FORMAT_TABLE:
                    // Only the format table goes; the displayed characters stay. The keyboard
                    // locks until a read or CC2 unlocks it.
                    mFields.clear();
                    mKeyboardLocked = true;
                    break;
                case CMD_WTD:
                    // The two Write To Display control characters sit at pos and pos + 1, and the
                    // orders start after them.
                    pos = writeToDisplay(r, pos + 2, end, r[pos] & 0xFF, r[pos + 1]);
                    break;
                case CMD_WRITE_ERROR_CODE:
                    // The plain Write Error Code has no parameter bytes, so the message starts at
                    // column 0 of the error row.
                    pos = writeErrorCode(r, pos, end, 0);
                    break;
                case CMD_WRITE_ERROR_CODE_WINDOW:
                    // The window variant has two parameter bytes. The first is a 1-based start
                    // column, so 1 becomes column 0; the second is skipped.
                    pos = writeErrorCode(r, pos + 2, end, (r[pos] & 0xFF) - 1);
                    break;
                case CMD_READ_INPUT_FIELDS:
                case CMD_READ_MDT_FIELDS:
                case CMD_READ_MDT_ALT:
                    // Read commands carry CC1 and CC2. Only CC1 is applied, both are skipped, and
                    // the command is remembered for the next AID.
                    applyControlCharacter1(r[pos] & 0xFF);
                    mReadCommand = cmd;
                    pos += 2;
                    unlockKeyboard();
                    break;
                case CMD_READ_SCREEN:
                    // Answers with the raw buffer, attributes included, under the opcode of the
                    // request.
                    sendRecord(0, opcode, mBuffer, mBuffer.length);
                    break;
                case CMD_SAVE_SCREEN:
                    // saveScreen sends its own reply with the restore index.
                    saveScreen(opcode);
                    break;
                case CMD_RESTORE_SCREEN:
                    // One parameter byte: the index that saveScreen reported.
                    restoreScreen(r[pos++] & 0xFF);
                    break;
                case CMD_ROLL:
                    // Parameters are the direction and count byte, then the top and bottom rows,
                    // 1-based, converted to 0-based.
                    roll(r[pos] & 0xFF, (r[pos + 1] & 0xFF) - 1, (r[pos + 2] & 0xFF) - 1);
                    pos += 3;
                    break;
                case CMD_WSF:
                case CMD_WSSF: {
                    // The structured field length counts its own two bytes. Adding it to pos lands
                    // on the byte after the field; for example, 00 05 skips the length and three
                    // more bytes.
                    int length = ((r[pos] & 0xFF) << 8) | (r[pos + 1] & 0xFF);
                    // Class 0xD9 with type 0x70 is the query, the only structured field answered.
                    // Others are skipped by their length.
                    if (cmd == CMD_WSF && (r[pos + 2] & 0xFF) == 0xD9 && (r[pos + 3] & 0xFF) == 0x70)
                        sendQueryReply();
                    pos += length;
                    break;
                }
                default:
                    // With an unknown command its parameter length is unknown, so nothing after it
                    // can be located.
                    Log.w(TAG, "IBMHost5250: command " + Integer.toHexString(cmd) + " not supported, rest of record skipped");
                    return;
            }
        }
    }

    /**
     * Blanks the screen and resets the cursors, fields, error row and modes. The keyboard lock and
     * mReadCommand are left as they were.
     */
    private void clearUnit() {
        Arrays.fill(mBuffer, NUL);
        mFields.clear();
        mCursor = 0;
        mInsertCursor = -1;
        mErrorRow = _rows - 1;
        mErrorRowSaved = null;
        mInsertMode = false;
        mFieldExitRequired = false;
        Arrays.fill(mKeySwitches, NUL);
    }

    /**
     * Write To Display: orders and data up to the next command. CC1 resets MDT / nulls fields and
     * locks the keyboard; CC2 (IbmCtrlChar) unlocks it, sounds the alarm, sets message waiting.
     */
    private int writeToDisplay(byte[] r, int pos, int end, int cc1, byte cc2) {
        // CC1 runs first so its MDT reset and field nulling affect the old fields before new data
        // arrives.
        applyControlCharacter1(cc1);
        // Data goes in at the cursor address until an SBA sets another.
        int addr = mCursor;
        while (pos < end && r[pos] != ESC) {
            int b = r[pos] & 0xFF;
            switch (b) {
                case ORD_SOH: {
                    int length = r[pos + 1] & 0xFF;
                    // SOH starts a new format table; its input fields arrive again through SF
                    // orders.
                    mFields.clear();
                    mInsertCursor = -1;
                    // pos + 5 is the fourth parameter byte, the 1-based error row. Values outside
                    // 1..rows keep the current row.
                    if (length >= 4 && (r[pos + 5] & 0xFF) >= 1 && (r[pos + 5] & 0xFF) <= _rows)
                        mErrorRow = (r[pos + 5] & 0xFF) - 1;
                    // Parameter bytes five to seven are the command key switches.
                    if (length >= 7)
                        System.arraycopy(r, pos + 6, mKeySwitches, 0, 3);
                    // Skips the order, its length byte and that many parameter bytes.
                    pos += 2 + length;
                    break;
                }
                case ORD_RA: {
                    // Fills from the current address through to, inclusive; when to is before addr
                    // nothing is written. For example, addr 0 and row 1 column 80 fill the whole
                    // first row.
                    int to = toAddress(r[pos + 1], r[pos + 2]);
                    byte c = r[pos + 3];
                    for (; addr <= to; addr++)
                        mBuffer[addr] = c;
                    pos += 4;
                    break;
                }
                // Erases through to like RA with NUL. The attribute list that follows is skipped
                // by its length byte at pos + 3, which counts itself.
                case ORD_EA: {
                    int to = toAddress(r[pos + 1], r[pos + 2]);
                    for (; addr <= to; addr++)
                        mBuffer[addr] = NUL;
                    pos += 3 + (r[pos + 3] & 0xFF);
                    break;
                }
                case ORD_TD: {
                    // Transparent data: the bytes are written as they are, even those that would
                    // otherwise be orders.
                    int length = ((r[pos + 1] & 0xFF) << 8) | (r[pos + 2] & 0xFF);
                    for (int i = 0; i < length; i++)
                        addr = put(addr, r[pos + 3 + i]);
                    pos += 3 + length;
                    break;
                }
                case ORD_SBA:
                    addr = toAddress(r[pos + 1], r[pos + 2]);
                    pos += 3;
                    break;
                case ORD_WEA:
                    // WEA is skipped with its two parameter bytes and changes nothing.
                    pos += 3;
                    break;
                case ORD_IC:
                    mInsertCursor = toAddress(r[pos + 1], r[pos + 2]);
                    pos += 3;
                    break;
                case ORD_MC:
                    mCursor = toAddress(r[pos + 1], r[pos + 2]);
                    pos += 3;
                    break;
                case ORD_WDSF:
                    // The two-byte length counts itself and the rest of the order, so 1 + length
                    // reaches the next byte.
                    pos += 1 + (((r[pos + 1] & 0xFF) << 8) | (r[pos + 2] & 0xFF));
                    break;
                case ORD_SF:
                    // startField returns the position after the SF parameters. The attribute takes
                    // addr, so data continues one address later.
                    pos = startField(r, pos + 1, addr);
                    addr = (addr + 1) % mBuffer.length;
                    break;
                default:
                    // Any other byte is display data. put wraps the address from the last cell to
                    // cell 0.
                    addr = put(addr, r[pos]);
                    pos++;
                    break;
            }
        }

        // CC2 is applied after the orders, so unlocking sees the new fields and IC address.
        mCtrlChar.setData(cc2);
        if (mCtrlChar.isAlarm()) {
            // The 5250 alarm sounds as the TN "message" alarm
            playHostAlarm(false);
        }
        if (mCtrlChar.isMessageWaitingIndicator())
            Log.i(TAG, "IBMHost5250: message waiting");
        if (mCtrlChar.isUnlock())
            unlockKeyboard();
        return pos;
    }

    /**
     * Start of Field: [FFW [FCW...]] attribute length. The attribute takes the current position and
     * the field starts after it; an FFW makes it an input field in the format table.
     */
    private int startField(byte[] r, int pos, int addr) {
        // The top two bits 01 mark an FFW. Without one, the first byte is already the attribute
        // and the field is output-only.
        boolean isInput = (r[pos] & 0xC0) == 0x40;
        char ffw1 = 0, ffw2 = 0, fcw1 = 0, fcw2 = 0;
        if (isInput) {
            ffw1 = (char) (r[pos] & 0xFF);
            ffw2 = (char) (r[pos + 1] & 0xFF);
            pos += 2;
            boolean isFirstFcw = true;
            // FCW pairs have the top bit set. Only the first pair is kept and any further pairs
            // are skipped.
            while ((r[pos] & 0x80) != 0) {
                if (isFirstFcw) {
                    fcw1 = (char) (r[pos] & 0xFF);
                    fcw2 = (char) (r[pos + 1] & 0xFF);
                    isFirstFcw = false;
                }
                pos += 2;
            }
        }
        // Then come the attribute byte and a two-byte field length.
        byte attr = r[pos];
        int length = ((r[pos + 1] & 0xFF) << 8) | (r[pos + 2] & 0xFF);
        pos += 3;
        // The attribute sits one cell before the field data.
        mBuffer[addr] = attr;

        if (isInput) {
            // The field starts at the next address, wrapping from the last cell to cell 0.
            int start = (addr + 1) % mBuffer.length;
            IbmField field = fieldStartingAt(start);
            // Rewriting an existing field keeps its length, and the length sent now is ignored.
            if (field != null) {
                // An existing field keeps its length; only its FFW changes
                length = field.getLength();
            } else {
                field = new IbmField();
                int index = 0;
                // Inserting before the first field that starts later keeps mFields sorted by
                // start.
                while (index < mFields.size() && fieldStart(mFields.get(index)) < start)
                    index++;
                mFields.add(index, field);
            }
            // The start is stored as column and row; fieldStart turns it back into an address.
            TerminalBaseEnum.IbmCaret caret = new TerminalBaseEnum.IbmCaret(new Point(start % _cols, start / _cols));
            field.setField(caret, (char) (attr & 0xFF), length, ffw1, ffw2, fcw1, fcw2);
        }
        return pos;
    }

    /**
     * Writes the host's message on the error row, saving the row first so Reset can bring it back.
     */
    private int writeErrorCode(byte[] r, int pos, int end, int startCol) {
        // The host's error message sounds as the TN "error" alarm
        playHostAlarm(true);
        // Must run before the row is cleared, or Reset would restore the message instead of the
        // screen.
        saveErrorRow();
        // A negative start column from the window variant is clamped to column 0.
        int addr = mErrorRowShown * _cols + Math.max(startCol, 0);
        Arrays.fill(mBuffer, mErrorRowShown * _cols, (mErrorRowShown + 1) * _cols, NUL);
        while (pos < end && r[pos] != ESC) {
            if ((r[pos] & 0xFF) == ORD_IC) {
                mInsertCursor = toAddress(r[pos + 1], r[pos + 2]);
                // An IC inside the message also moves the cursor there.
                mCursor = mInsertCursor;
                pos += 3;
            } else {
                addr = put(addr, r[pos++]);
            }
        }
        mInsertMode = false;
        return pos;
    }

    /** CC1 bits 0-2: lock the keyboard, and reset MDT / null fields. */
    private void applyControlCharacter1(int cc1) {
        // The top three bits of CC1 hold the code. For example, 0x20 gives code 1, which only
        // locks; 0xE0 gives code 7, which nulls every non-bypass field and resets every MDT.
        int code = (cc1 >> 5) & 0x07;
        if (code == 0)
            return;
        mKeyboardLocked = true;
        boolean resetMdtNonBypass = code == 2 || code == 5 || code == 6;
        boolean resetMdtAll = code == 3 || code == 7;
        boolean nullModifiedNonBypass = code == 4 || code == 5;
        boolean nullAllNonBypass = code == 6 || code == 7;
        for (IbmField field : mFields) {
            // Nulling covers the whole field length, the sign position included.
            if (!field.isBypass() && (nullAllNonBypass || (nullModifiedNonBypass && field.isModified())))
                Arrays.fill(mBuffer, fieldStart(field), fieldStart(field) + field.getLength(), NUL);
            if (resetMdtAll || (resetMdtNonBypass && !field.isBypass()))
                field.setModified(false);
        }
    }

    private void unlockKeyboard() {
        mKeyboardLocked = false;
        // An IC address wins. Otherwise the cursor moves only when it is outside every field,
        // bypass fields included.
        if (mInsertCursor >= 0) {
            mCursor = mInsertCursor;
        } else if (inputFieldAt(mCursor) == null) {
            IbmField first = nextInputField(-1);
            if (first != null)
                mCursor = fieldStart(first);
        }
    }

    /**
     * Saves the screen and answers with the command that would restore it.
     */
    private void saveScreen(int opcode) {
        SavedScreen screen = new SavedScreen();
        screen.Buffer = mBuffer.clone();
        screen.Fields = new ArrayList<>(mFields);
        screen.Cursor = mCursor;
        screen.InsertCursor = mInsertCursor;
        screen.ErrorRow = mErrorRow;
        if (mSavedScreens.size() >= 256)
            mSavedScreens.remove(0);
        mSavedScreens.add(screen);
        // The host sends this back to restore the screen
        byte[] data = {ESC, CMD_RESTORE_SCREEN, (byte) (mSavedScreens.size() - 1)};
        sendRecord(0, opcode, data, data.length);
    }

    private void restoreScreen(int index) {
        // An index beyond the list is logged and ignored.
        if (index >= mSavedScreens.size()) {
            Log.e(TAG, "IBMHost5250: no saved screen " + index);
            return;
        }
        SavedScreen screen = mSavedScreens.get(index);
        System.arraycopy(screen.Buffer, 0, mBuffer, 0, mBuffer.length);
        mFields.clear();
        mFields.addAll(screen.Fields);
        mCursor = screen.Cursor;
        mInsertCursor = screen.InsertCursor;
        mErrorRow = screen.ErrorRow;
    }

    /** Roll rows top..bottom up (bit 0 off) or down by the count in bits 3-7 of the first byte. */
    private void roll(int direction, int top, int bottom) {
        // The low five bits give the count and the top bit the direction.
        int lines = direction & 0x1F;
        boolean down = (direction & 0x80) != 0;
        if (lines == 0 || top < 0 || bottom >= _rows || top > bottom)
            return;
        // Copies the region, clears it, then puts back each row that stays inside it; vacated rows
        // stay NUL. For example, rolling rows 0-3 up by 2 moves row 2 to 0 and row 3 to 1. Field
        // positions are not moved.
        byte[] region = Arrays.copyOfRange(mBuffer, top * _cols, (bottom + 1) * _cols);
        Arrays.fill(mBuffer, top * _cols, (bottom + 1) * _cols, NUL);
        for (int row = top; row <= bottom; row++) {
            int target = down ? row + lines : row - lines;
            if (target >= top && target <= bottom)
                System.arraycopy(region, (row - top) * _cols, mBuffer, target * _cols, _cols);
        }
    }

    /** 5250 Query reply: a 3179-2 display on a workstation controller. */
    private void sendQueryReply() {
        // Builds the structured field answering the host's query and sends it as a no-op record.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);                        // cursor row / column
        out.write(0x00);
        out.write(AID_QUERY_REPLY);
        out.write(0x00);                        // structured field length
        out.write(0x3A);
        out.write(0xD9);                        // class: 5250
        out.write(0x70);                        // type: query
        out.write(0x80);                        // flags: query reply
        out.write(0x06);                        // controller hardware class
        out.write(0x00);
        out.write(0x01);                        // controller code level
        out.write(0x01);
        out.write(0x00);
        out.write(new byte[16], 0, 16);         // reserved
        out.write(0x01);                        // display station
        String type = getTerminalTypeName();    // IBM-3179-2: device type 3179, model 02
        // Characters 4-7 of the terminal type, 3179 for IBM-3179-2, encoded through the code page.
        out.write(encode(type.substring(4, 8)), 0, 4);
        out.write(encode("02"), 0, 2);
        out.write(0x02);                        // keyboard id
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[4], 0, 4);           // serial number
        out.write(0x01);                        // maximum input fields: 256
        out.write(0x00);
        // Pads to the 3 bytes of cursor and AID plus the 0x3A bytes of the structured field, 61
        // bytes in all.
        while (out.size() < 3 + 0x3A)
            out.write(0x00);
        byte[] data = out.toByteArray();
        sendRecord(0, OP_NO_OP, data, data.length);
    }

    //endregion

    //region Drawing

    @Override
    public synchronized void drawAll() {
        // The attribute in effect carries from cell to cell across row ends and starts as normal
        // on each redraw.
        int attr = ATTR_NORMAL;
        boolean isDbcs = false;
        for (int addr = 0; addr < mBuffer.length; addr++) {
            int b = mBuffer[addr] & 0xFF;
            int x = addr % _cols, y = addr / _cols;
            char c = ' ';
            boolean isWide = false;
            // An attribute cell draws as a blank in the normal attribute and sets the attribute
            // for the cells after it.
            if (b >= 0x20 && b <= 0x3F) {
                drawCharTN5250(new char[]{' '}, x, y, getColorAttribute(ATTR_NORMAL, false));
                attr = b;
                continue;
            } else if (b == SO || b == SI) {
                // SO and SI draw as blanks and switch double-byte decoding on or off.
                isDbcs = b == SO;
            } else if (isDbcs && mDbcsCharset != null && x + 1 < _cols && b >= 0x40) {
                c = decodeDbcs(mBuffer[addr], mBuffer[addr + 1]);
                isWide = true;
            } else {
                c = toDisplayChar(mBuffer[addr]);
            }
            drawCharTN5250(new char[]{c}, x, y, getColorAttribute(attr, isWide));
            // The wide glyph covers two cells, so the second byte is not drawn on its own.
            if (isWide)
                addr++;
        }
    }

    private char toDisplayChar(byte b) {
        // A DUP byte in a field shows as an asterisk.
        if (b == DUP)
            return '*';
        return (b & 0xFF) < 0x40 ? ' ' : mDecodeTable[b & 0xFF];
    }

    private char decodeDbcs(byte b1, byte b2) {
        // The pair is wrapped in SO and SI so the charset decodes it in double-byte mode. An empty
        // result draws blank.
        String s = mDbcsCharset.decode(ByteBuffer.wrap(new byte[]{SO, b1, b2, SI})).toString();
        return s.isEmpty() ? ' ' : s.charAt(0);
    }

    /**
     * Screen attribute 0x20-0x3F: bit 0x01 reverse, 0x04 underscore, 0x07 together non-display;
     * the colour comes from bits 0x18 with 0x02 (green/white, red, turquoise/yellow, pink/blue);
     * turquoise and yellow without underscore have column separators, 0x2E blinks.
     */
    private ColorAttribute getColorAttribute(int attr, boolean isWide) {
        // 0x02 selects the bright colour of each pair. For example, 0x22 gives white and 0x20
        // green; 0x28 gives red, which is bold when 0x02 is also set.
        boolean isHigh = (attr & 0x02) != 0;
        int color;
        switch (attr & 0x18) {
            case 0x00: color = isHigh ? Color.WHITE : Color.GREEN; break;
            case 0x08: color = Color.RED; break;
            case 0x10: color = isHigh ? Color.YELLOW : Color.CYAN; break;
            default:   color = isHigh ? Color.BLUE : Color.MAGENTA; break;
        }
        int flags = ColorAttribute.None;
        // Non-display suppresses every other visual flag; only MultiByte and OverrideColor may
        // still be added.
        if ((attr & 0x07) == 0x07) {
            flags |= ColorAttribute.NonDisplay;
        } else {
            if ((attr & 0x01) != 0)
                flags |= ColorAttribute.Reverse;
            if ((attr & 0x04) != 0)
                flags |= ColorAttribute.Underscored;
            if ((attr & 0x18) == 0x10 && (attr & 0x04) == 0)
                flags |= ColorAttribute.ColSeparator;
            if (attr == 0x2E)
                flags |= ColorAttribute.Blinking;
            if ((attr & 0x18) == 0x08 && isHigh)
                flags |= ColorAttribute.Bold;
            if (color == Color.WHITE)
                flags |= ColorAttribute.White;
        }
        if (isWide)
            flags |= ColorAttribute.MultiByte;
        // Marks that the session colour setting replaces the host's colour.
        if (mAttr.mIsOverrideServerColor)
            flags |= ColorAttribute.OverrideColor;

        return new ColorAttribute(color, flags);
    }

    private void redraw(String tag) {
        // Every input path ends here so the buffer change reaches the view.
        onContentViewChanged(2, 0);
        drawAll();
        viewPostInvalidate(tag);
    }

    //endregion

    //region Keyboard

    @Override
    public boolean handleKeyDown(EntityInfo keyInfo, KeyEvent event) {
        int serverKeyCode;
        if (event instanceof ServerKeyEvent) {
            // A ServerKeyEvent already carries the server key code in OriginalCode, so no mapping
            // is done.
            serverKeyCode = keyInfo.OriginalCode;
        } else {
            // The session key map gives -1 when the physical key has no server key.
            serverKeyCode = getServerKeyCode(KeyMappingHelper.getEncodePhyKeyCode(keyInfo));
            //找不到設定時，使用預設鍵盤碼
            if (serverKeyCode == -1) {
                IDefaultKeyCodeData defaultKeyCodeData = DefaultKeyCodeDataFactory.getDefaultKeyCodeData(mAttr.mHostType);
                if (defaultKeyCodeData != null)
                    serverKeyCode = defaultKeyCodeData.getDefaultKeyCode(keyInfo.OriginalCode);
            }
            // 透過按鍵取得腳本的資訊: a shortcut is left to the activity
            if (TESettingsInfo.getScriptEnable()) {
                String[] scriptInf = TESettingsInfo.getExecuteMethod(keyInfo.OriginalCode, keyInfo.Event);
                // Returning false lets the caller run the shortcut script instead of the terminal.
                if (scriptInf != null && scriptInf.length != 0 && scriptInf[0].equals("shortcut"))
                    return false;
            }
        }
        Log.i(TAG, "[pKbd] nTNKeyCode=" + serverKeyCode);

        synchronized (this) {
            // Without a server key the key's Unicode character is typed. A key with no character
            // is not consumed.
            if (serverKeyCode == -1) {
                char c = (char) event.getUnicodeChar();
                if (c == 0)
                    return false;
                // Typing happens only when the keyboard is unlocked and no error blocks it.
                if (beforeInput(false))
                    typeChar(c);
            } else {
                serverKey(serverKeyCode);
            }
        }
        // Redraws even after a refused key, so an error written to the row appears.
        redraw("handleKeyDown");
        return true;
    }

    /**
     * Whether input may go on: Reset ends an error; with auto reset on, any key does. Nothing is
     * accepted while the host holds the keyboard locked.
     */
    private boolean beforeInput(boolean isReset) {
        // For example: an error is shown and a letter is typed with auto reset off, so it returns
        // false and the error stays. Reset restores the row, then the lock decides.
        if (mErrorRowSaved != null) {
            if (!isReset && !isAutoReset())
                return false;
            resetError();
        }
        return !mKeyboardLocked;
    }

    private boolean isAutoReset() {
        TESettings.SessionSetting setting = TESettingsInfo.getSessionSetting(mTerminalSessionIndex);
        return setting != null && setting.mIsIBMAutoReset;
    }

    private boolean serverKey(int serverKeyCode) {
        // The result of beforeInput is ignored: Reset only clears the error and insert mode.
        if (serverKeyCode == TNServerKeyInfo.TN_KEYCODE_RESET) {
            beforeInput(true);
            mInsertMode = false;
            return true;
        }
        if (serverKeyCode == TNServerKeyInfo.TN_KEYCODE_SYSRQ || serverKeyCode == TNServerKeyInfo.TN_KEYCODE_ATTN) {
            // Both are heard even while the keyboard is locked
            if (mErrorRowSaved != null)
                resetError();
            // Attention and System Request are header-only records with ATN or SRQ set.
            sendRecord(serverKeyCode == TNServerKeyInfo.TN_KEYCODE_SYSRQ ? FLAG_SRQ : FLAG_ATN, OP_NO_OP, new byte[0], 0);
            return true;
        }
        if (!beforeInput(false))
            return false;

        // F1-F12 map from AID_F1 and F13-F24 from AID_F13. For example, F14 gives n 13 and AID
        // 0xB2. This relies on F1..F24 being consecutive codes.
        if (serverKeyCode >= TNServerKeyInfo.TN_KEYCODE_F1 && serverKeyCode <= TNServerKeyInfo.TN_KEYCODE_F24) {
            int n = serverKeyCode - TNServerKeyInfo.TN_KEYCODE_F1;
            return sendAid(n < 12 ? AID_F1 + n : AID_F13 + n - 12);
        }
        // May be null or a bypass field; the editing cases check that themselves.
        IbmField field = inputFieldAt(mCursor);
        switch (serverKeyCode) {
            case TNServerKeyInfo.TN_KEYCODE_ENTER:
                return sendAid(AID_ENTER);
            case TNServerKeyInfo.TN_KEYCODE_ROLUP:
                return sendAid(AID_ROLL_UP);
            case TNServerKeyInfo.TN_KEYCODE_ROLDN:
                return sendAid(AID_ROLL_DOWN);
            case TNServerKeyInfo.TN_KEYCODE_HELP:
                return sendAid(AID_HELP);
            case TNServerKeyInfo.TN_KEYCODE_PRINT:
                return sendAid(AID_PRINT);
            case TNServerKeyInfo.TN_KEYCODE_CLR:
                return sendAid(AID_CLEAR);
            case TNServerKeyInfo.TN_KEYCODE_RECORD:
                return sendAid(AID_RECORD_BACKSPACE);
            case TNServerKeyInfo.TN_KEYCODE_FEXIT:
                return fieldExit(field, false);
            case TNServerKeyInfo.TN_KEYCODE_FPLUS:
                return fieldExit(field, false);
            case TNServerKeyInfo.TN_KEYCODE_FMINUS:
                return fieldExit(field, true);
            case TNServerKeyInfo.TN_KEYCODE_DUP:
                return dup(field);
            case TNServerKeyInfo.TN_KEYCODE_NEXT:
                return moveToField(nextInputField(mCursor));
            case TNServerKeyInfo.TN_KEYCODE_PREV:
                // Inside a field but off its start, the search begins at cursor + 1, so the
                // current field is found first. For example, with a field at 100 and the cursor at
                // 105 it goes to 100; at 100 it goes to the previous field.
                return moveToField(previousInputField(field != null && mCursor != fieldStart(field) ? mCursor + 1 : mCursor));
            case TNServerKeyInfo.TN_KEYCODE_NEWLINE:
                // Searches from the last column of the cursor's row, so the first field starting
                // on a later row wins. For example, cursor 85 searches after 159.
                return moveToField(nextInputField((mCursor / _cols + 1) * _cols - 1));
            case TNServerKeyInfo.TN_KEYCODE_HOME:
                if (mInsertCursor >= 0)
                    return moveCursor(mInsertCursor);
                // Without an IC address, Home goes to the first non-bypass field.
                return moveToField(nextInputField(-1));
            case TNServerKeyInfo.TN_KEYCODE_LAST:
                // No field starts before 0, so this lands on the last non-bypass field.
                return moveToField(previousInputField(0));
            case TNServerKeyInfo.TN_KEYCODE_FBEGIN:
                return field != null && moveCursor(fieldStart(field));
            case TNServerKeyInfo.TN_KEYCODE_FEND:
                // The cursor goes after the last data, but no further than the last usable
                // position. For example, with usable 10 and 4 data bytes it goes to start + 4;
                // with 10 data bytes, to start + 9.
                return field != null && moveCursor(fieldStart(field) + Math.min(dataLength(field), usableLength(field) - 1));
            case TNServerKeyInfo.TN_KEYCODE_LEFT:
                // moveCursor wraps, so Left at cell 0 goes to the last cell.
                return moveCursor(mCursor - 1);
            case TNServerKeyInfo.TN_KEYCODE_RIGHT:
                return moveCursor(mCursor + 1);
            case TNServerKeyInfo.TN_KEYCODE_UP:
                return moveCursor(mCursor - _cols);
            case TNServerKeyInfo.TN_KEYCODE_DOWN:
                return moveCursor(mCursor + _cols);
            case TNServerKeyInfo.TN_KEYCODE_INS:
                mInsertMode = !mInsertMode;
                return true;
            case TNServerKeyInfo.TN_KEYCODE_LEFTDELETE:
                // At a field start, or outside a field, the key only moves left.
                if (field == null || mCursor == fieldStart(field))
                    return moveCursor(mCursor - 1);
                moveCursor(mCursor - 1);
                return deleteChar(field);
            case TNServerKeyInfo.TN_KEYCODE_DEL:
                return deleteChar(field);
            case TNServerKeyInfo.TN_KEYCODE_CLREOF:
                if (!isEditable(field))
                    return false;
                // Clears from the cursor through the whole field length, the sign position
                // included.
                Arrays.fill(mBuffer, mCursor, fieldStart(field) + field.getLength(), NUL);
                field.setModified(true);
                return true;
            case TNServerKeyInfo.TN_KEYCODE_ERINPUT:
                // Nulls every non-bypass field and resets its MDT, then homes to the first input
                // field.
                for (IbmField inputField : mFields) {
                    if (!inputField.isBypass()) {
                        Arrays.fill(mBuffer, fieldStart(inputField), fieldStart(inputField) + inputField.getLength(), NUL);
                        inputField.setModified(false);
                    }
                }
                return moveToField(nextInputField(-1));
            default:
                Log.w(TAG, "IBMHost5250: server key " + serverKeyCode + " not used on 5250");
                return false;
        }
    }

    private boolean moveCursor(int addr) {
        // Wraps either way; for example, -1 becomes 1919 on a 24 x 80 screen. Any move ends the
        // Field Exit wait.
        mCursor = (addr + mBuffer.length) % mBuffer.length;
        mFieldExitRequired = false;
        return true;
    }

    private boolean moveToField(IbmField field) {
        // With no input field the cursor goes to address 0.
        return moveCursor(field != null ? fieldStart(field) : 0);
    }

    /** The field at the cursor, when it takes input; otherwise the protected-area error. */
    private boolean isEditable(IbmField field) {
        // A bypass field counts as protected, the same as no field.
        if (field == null || field.isBypass()) {
            showError("Cursor in protected area of display.");
            return false;
        }
        return true;
    }

    /** Type one character at the cursor, as the field's FFW allows. */
    private boolean typeChar(char c) {
        IbmField field = inputFieldAt(mCursor);
        if (!isEditable(field))
            return false;
        // Set by typeChar after the last position of a field that waits for Field Exit.
        if (mFieldExitRequired) {
            showError("Field Exit key required.");
            return false;
        }
        // A mono-case field, or the session's upper-case option, turns input to upper case.
        if (field.isMonoCase() || mAttr.mIsUpperCase)
            c = Character.toUpperCase(c);

        // Offset of the cursor inside the field; the sign position check and canSend use it.
        int index = mCursor - fieldStart(field);
        switch (field.getShiftEdit()) {
            case SHIFT_ALPHA_ONLY:
                // Letters are accepted in any script that Character.isLetter accepts, plus comma,
                // period, minus and blank.
                if (!Character.isLetter(c) && ",.- ".indexOf(c) < 0) {
                    showError("Only characters A - Z, comma, period, minus and blank allowed.");
                    return false;
                }
                break;
            case SHIFT_NUM_ONLY:
                if ((c < '0' || c > '9') && "+,.- ".indexOf(c) < 0) {
                    showError("Only characters 0 - 9, comma, period, plus, minus and blank allowed.");
                    return false;
                }
                break;
            case SHIFT_DIGITS_ONLY:
            case SHIFT_SIGNED_NUM:
                if (c < '0' || c > '9') {
                    showError("Only characters 0 - 9 allowed.");
                    return false;
                }
                // In a signed numeric field the last position is the sign, so its index reaches
                // usableLength.
                if (index >= usableLength(field)) {
                    showError("Cursor in sign position of field.");
                    return false;
                }
                break;
            case SHIFT_MAG_READER:
                showError("Data only from a magnetic stripe reader allowed.");
                return false;
        }
        // A character the code page cannot encode is refused rather than stored as a blank.
        Byte b = mEncodeTable.get(c);
        if (b == null) {
            showError("Character not valid for the code page.");
            return false;
        }

        int start = fieldStart(field);
        // last = final usable position; in a signed numeric field this excludes the sign.
        int last = start + usableLength(field) - 1;
        if (mInsertMode) {
            // Insert needs a NUL in the last position. The bytes from the cursor to last - 1 shift
            // right by one.
            if (mBuffer[last] != NUL) {
                showError("No room to insert data.");
                return false;
            }
            System.arraycopy(mBuffer, mCursor, mBuffer, mCursor + 1, last - mCursor);
        }
        mBuffer[mCursor] = b;
        field.setModified(true);

        // Below the last position the cursor simply advances. A signed numeric field also advances
        // from its last digit onto the sign position.
        if (mCursor < last || field.isSignedNumeric()) {
            // A signed numeric field goes on to its sign position, which takes no data
            mCursor++;
        } else if (!isOverrideAutoEnter() && field.canSend(index, field.getCaretAddressPosX() + index)) {
            return sendAid(AID_ENTER);
        } else if (field.isFieldExit() || (mAttr.UnderTN != null && mAttr.UnderTN.mCheckFieldType != 0)) {
            // The cursor stays on the last position: FER waits for Field Exit, or input past
            // the field's length is refused
            mFieldExitRequired = true;
        } else {
            // Otherwise the cursor goes on to the next input field, wrapping to the first.
            moveToField(nextInputField(mCursor));
        }
        return true;
    }

    private boolean isOverrideAutoEnter() {
        return mAttr.UnderTN != null && mAttr.UnderTN.mOverrideAutoEnter;
    }

    /**
     * Shifts the rest of the usable part left by one and nulls its last position; the sign
     * position is untouched.
     */
    private boolean deleteChar(IbmField field) {
        if (!isEditable(field))
            return false;
        int last = fieldStart(field) + usableLength(field) - 1;
        System.arraycopy(mBuffer, mCursor + 1, mBuffer, mCursor, last - mCursor);
        mBuffer[last] = NUL;
        field.setModified(true);
        return true;
    }

    /**
     * Field Exit / Field+ / Field-: null the field from the cursor, right-adjust signed numeric and
     * right-adjust fields, put the sign of a signed numeric field in its last position (Field-
     * turns the units digit of a numeric-only field negative), then go to the next field or send
     * Enter for an auto-enter field.
     */
    private boolean fieldExit(IbmField field, boolean isMinus) {
        if (!isEditable(field))
            return false;
        // Field Minus is allowed only in signed numeric and numeric-only fields.
        int shiftEdit = field.getShiftEdit();
        boolean isSigned = shiftEdit == SHIFT_SIGNED_NUM;
        if (isMinus && !isSigned && shiftEdit != SHIFT_NUM_ONLY) {
            showError("Field Minus key not allowed in this field.");
            return false;
        }
        // A mandatory-enter field refuses to be left before anything was typed in it.
        if (field.isMandatoryEnter() && !field.isModified()) {
            showError("Mandatory data entry field. Must have data entered.");
            return false;
        }
        int start = fieldStart(field);
        int usable = usableLength(field);
        // After the last position of an FER field the cursor stands on typed data
        int eraseFrom = mFieldExitRequired ? mCursor + 1 : mCursor;
        // A mandatory-fill field that was modified must be full up to the erase point, with no NUL
        // in front of it.
        if (field.getFillType() == FILL_MANDATORY && field.isModified()
                && (eraseFrom < start + usable || containsNul(start, eraseFrom))) {
            showError("Mandatory fill field. Must fill to exit.");
            return false;
        }
        // The units position is the last usable one. For example: a signed field starting at 100
        // with length 6 has units at 104 and the sign at 105.
        int units = start + usable - 1;
        if (isMinus && !isSigned) {
            // The byte that ends up in the units position must be a digit
            int last = Math.min(eraseFrom, start + usable) - 1;
            if (field.isRightAdjustment()) {
                while (last >= start && mBuffer[last] == NUL)
                    last--;
            } else if (last != units) {
                last = -1;
            }
            // Only the EBCDIC digits F0-F9 can take the negative zone.
            if (last < start || (mBuffer[last] & 0xFF) < 0xF0 || (mBuffer[last] & 0xFF) > 0xF9) {
                showError("Field Minus key requires a digit in the last position.");
                return false;
            }
        }

        // Nulls from the erase point to the end of the usable part; the sign position is set
        // separately.
        Arrays.fill(mBuffer, Math.min(eraseFrom, start + usable), start + usable, NUL);
        if (isSigned || field.isRightAdjustment())
            rightAdjust(start, usable, field.getFillType() == FILL_ZERO ? (byte) 0xF0 : BLANK);
        if (isSigned) {
            mBuffer[start + usable] = isMinus ? MINUS : BLANK;
        } else if (isMinus) {
            // Replaces the zone with D and keeps the digit. For example, F5 becomes D5.
            mBuffer[units] = (byte) (0xD0 | (mBuffer[units] & 0x0F));
        }
        field.setModified(true);

        // An auto-enter field sends Enter at once instead of moving on, unless the session
        // overrides it.
        if (field.isAutoEnter() && !isOverrideAutoEnter())
            return sendAid(AID_ENTER);
        return moveToField(nextInputField(mCursor));
    }

    /** Move the field's data (its non-null bytes) to the right and fill the left with fill. */
    private void rightAdjust(int start, int length, byte fill) {
        // Nulls inside the data are dropped as well as at its end. For example, A B NUL C NUL with
        // length 5 becomes two fill bytes followed by A B C.
        byte[] data = new byte[length];
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (mBuffer[start + i] != NUL)
                data[count++] = mBuffer[start + i];
        }
        Arrays.fill(mBuffer, start, start + length - count, fill);
        System.arraycopy(data, 0, mBuffer, start + length - count, count);
    }

    /** Dup: fill the field from the cursor with DUP characters and go to the next field. */
    private boolean dup(IbmField field) {
        if (!isEditable(field))
            return false;
        if (!field.isDupEnabled()) {
            showError("Dup key not allowed in this field.");
            return false;
        }
        // After the last position of a field waiting for Field Exit, the cursor is on typed data,
        // which Dup keeps.
        int eraseFrom = mFieldExitRequired ? mCursor + 1 : mCursor;
        Arrays.fill(mBuffer, Math.min(eraseFrom, fieldStart(field) + usableLength(field)), fieldStart(field) + usableLength(field), DUP);
        field.setModified(true);
        return moveToField(nextInputField(mCursor));
    }

    /**
     * Send an AID with the cursor address, and the fields as the outstanding read asks: Read MDT
     * (SBA + data of each modified field) or Read Input Fields (every input field, when one is
     * modified). Clear, Help, Print, Record Backspace and the command keys that SOH marks carry
     * no field data. Enter is refused while a mandatory field is not entered.
     */
    private boolean sendAid(int aid) {
        // Enter stops at the first mandatory-enter field left empty, or mandatory-fill field left
        // with a NUL, and puts the cursor there.
        if (aid == AID_ENTER) {
            for (IbmField field : mFields) {
                int start = fieldStart(field);
                if ((field.isMandatoryEnter() && !field.isModified())
                        || (field.getFillType() == FILL_MANDATORY && field.isModified() && containsNul(start, start + usableLength(field)))) {
                    mCursor = start;
                    showError("Mandatory data entry field. Must have data entered.");
                    return false;
                }
            }
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Row and column go out 1-based. For example, cursor 1000 is sent as row 13, column 41.
        out.write(mCursor / _cols + 1);
        out.write(mCursor % _cols + 1);
        out.write(aid);
        if (isDataIncluded(aid)) {
            boolean isAnyModified = false;
            // Read Input Fields sends nothing unless at least one field is modified.
            for (IbmField field : mFields)
                isAnyModified |= field.isModified();
            for (IbmField field : mFields) {
                // Under Read Input Fields every field in the table is sent, bypass ones included,
                // with no SBA and nulls kept.
                if (mReadCommand == CMD_READ_INPUT_FIELDS) {
                    if (isAnyModified)
                        writeFieldData(out, field, true);
                } else if (field.isModified()) {
                    // Under Read MDT each modified field is led by an SBA to its 1-based start.
                    int start = fieldStart(field);
                    out.write(ORD_SBA);
                    out.write(start / _cols + 1);
                    out.write(start % _cols + 1);
                    // Only the alternate Read MDT keeps nulls in the data.
                    writeFieldData(out, field, mReadCommand == CMD_READ_MDT_ALT);
                }
            }
        }
        byte[] data = out.toByteArray();
        Log.i(TAG, "IBMHost5250: AID " + Integer.toHexString(aid) + ", " + data.length + " bytes");
        sendRecord(0, OP_PUT_GET, data, data.length);

        // The host must unlock again with a read command or CC2.
        mKeyboardLocked = true;
        mInsertMode = false;
        mFieldExitRequired = false;
        mReadCommand = CMD_READ_MDT_FIELDS;
        return true;
    }

    private boolean isDataIncluded(int aid) {
        if (aid == AID_CLEAR || aid == AID_HELP || aid == AID_PRINT || aid == AID_RECORD_BACKSPACE)
            return false;
        // SOH command key switches: byte 5 bit 0 = F24 ... byte 7 bit 7 = F1; set means no data
        int n = aid >= AID_F1 && aid < AID_F1 + 12 ? aid - AID_F1 + 1 : (aid >= AID_F13 && aid < AID_F13 + 12 ? aid - AID_F13 + 13 : 0);
        // For example, F10 gives n = 10, so the test reads switch byte 1, mask 0x02. F1 reads byte
        // 2, mask 0x01.
        return n == 0 || (mKeySwitches[2 - (n - 1) / 8] & (1 << ((n - 1) % 8))) == 0;
    }

    /**
     * A field's data: trailing nulls dropped and the others sent as blanks, unless keepNulls
     * (the whole field, nulls as they are). A signed numeric field leaves out its sign position;
     * a minus there makes the units digit negative (zone D).
     */
    private void writeFieldData(ByteArrayOutputStream out, IbmField field, boolean keepNulls) {
        int start = fieldStart(field);
        int length = usableLength(field);
        // Copies only the usable positions; the sign position is read separately.
        byte[] data = Arrays.copyOfRange(mBuffer, start, start + length);
        // The sign position is not sent; a minus there sets zone D on the last digit copied.
        if (field.isSignedNumeric() && mBuffer[start + length] == MINUS && length > 0)
            data[length - 1] = (byte) (0xD0 | (data[length - 1] & 0x0F));
        if (!keepNulls) {
            // Trailing nulls are dropped before the inner nulls become blanks.
            while (length > 0 && data[length - 1] == NUL)
                length--;
            for (int i = 0; i < length; i++) {
                if (data[i] == NUL)
                    data[i] = BLANK;
            }
        }
        out.write(data, 0, length);
    }

    /** One 5250 record: length, type 0x12A0, a 4-byte variable header (flags, opcode), data. */
    private void sendRecord(int flags, int opcode, byte[] data, int len) {
        // 10 header bytes plus the data. For example, 3 data bytes give length 13, written as 00
        // 0D.
        int total = 10 + len;
        byte[] record = new byte[total];
        record[0] = (byte) (total >> 8);
        record[1] = (byte) total;
        record[2] = (byte) (RECORD_TYPE >> 8);
        record[3] = (byte) RECORD_TYPE;
        // Byte 6 = the variable header length (4); bytes 4-5 and 8 stay zero.
        record[6] = 0x04;
        record[7] = (byte) flags;
        record[9] = (byte) opcode;
        System.arraycopy(data, 0, record, 10, len);
        dispatchRecord(record, total);
    }

    //endregion

    //region Fields

    private int fieldStart(IbmField field) {
        // The field's stored column and row turned back into a linear address.
        return field.getCaretAddressPosY() * _cols + field.getCaretAddressPosX();
    }

    /** The positions that take data: a signed numeric field keeps its last one for the sign. */
    private int usableLength(IbmField field) {
        // A signed numeric field keeps its last position for the sign, so its usable length is one
        // less.
        return field.isSignedNumeric() ? field.getLength() - 1 : field.getLength();
    }

    /** The position after the last non-null byte of the field */
    private int dataLength(IbmField field) {
        int start = fieldStart(field);
        int length = usableLength(field);
        // Counts back over trailing nulls; an all-null field gives 0.
        while (length > 0 && mBuffer[start + length - 1] == NUL)
            length--;
        return length;
    }

    private boolean containsNul(int from, int to) {
        for (int i = from; i < to; i++) {
            if (mBuffer[i] == NUL)
                return true;
        }
        return false;
    }

    private IbmField inputFieldAt(int addr) {
        for (IbmField field : mFields) {
            int start = fieldStart(field);
            // A field covers its full length, the sign position included.
            if (addr >= start && addr < start + field.getLength())
                return field;
        }
        return null;
    }

    private IbmField fieldStartingAt(int addr) {
        for (IbmField field : mFields) {
            if (fieldStart(field) == addr)
                return field;
        }
        return null;
    }

    /** The first non-bypass field starting after addr, wrapping to the first one */
    private IbmField nextInputField(int addr) {
        IbmField first = null;
        for (IbmField field : mFields) {
            if (field.isBypass())
                continue;
            if (first == null)
                first = field;
            // Works because mFields is sorted by start. With nothing after addr, the first
            // non-bypass field is returned, or null when there is none.
            if (fieldStart(field) > addr)
                return field;
        }
        return first;
    }

    /** The last non-bypass field starting before addr, wrapping to the last one */
    private IbmField previousInputField(int addr) {
        IbmField last = null;
        for (int i = mFields.size() - 1; i >= 0; i--) {
            IbmField field = mFields.get(i);
            if (field.isBypass())
                continue;
            if (last == null)
                last = field;
            // Same ordering rule in reverse. Wraps to the last non-bypass field when none starts
            // before addr.
            if (fieldStart(field) < addr)
                return field;
        }
        return last;
    }

    private int toAddress(byte row, byte col) {
        // Converts a 1-based row and column. For example, row 2, column 1 gives 80. Out-of-range
        // values are clamped to the buffer, so row 0 gives address 0.
        int addr = ((row & 0xFF) - 1) * _cols + (col & 0xFF) - 1;
        return Math.max(0, Math.min(addr, mBuffer.length - 1));
    }

    private int put(int addr, byte b) {
        mBuffer[addr] = b;
        // Returns the next address, wrapping from the last cell to 0.
        return (addr + 1) % mBuffer.length;
    }

    private byte[] encode(String text) {
        byte[] data = new byte[text.length()];
        for (int i = 0; i < text.length(); i++) {
            Byte b = mEncodeTable.get(text.charAt(i));
            // Characters missing from the code page are sent as blanks.
            data[i] = b != null ? b : BLANK;
        }
        return data;
    }

    //endregion

    //region Operator errors

    /** Show a message on the error row and hold the keyboard until Reset. */
    private void showError(String message) {
        Log.i(TAG, "IBMHost5250: " + message);
        saveErrorRow();
        int start = mErrorRowShown * _cols;
        Arrays.fill(mBuffer, start, start + _cols, NUL);
        // Leading attribute 0x22, which getColorAttribute draws in white, for the message.
        mBuffer[start] = 0x22;
        byte[] text = encode(message);
        // The text is cut to leave room for the leading and closing attribute bytes.
        System.arraycopy(text, 0, mBuffer, start + 1, Math.min(text.length, _cols - 2));
        // Closing the row with the normal attribute keeps the message colour from running into the
        // next row.
        mBuffer[start + _cols - 1] = ATTR_NORMAL;
        mInsertMode = false;
    }

    /** Keep the error row for Reset: the session's error row (1-based) when set, else the host's. */
    private void saveErrorRow() {
        // Only the first error's backup is kept, so after a second error Reset still brings back
        // the screen row.
        if (mErrorRowSaved != null)
            return;
        TESettings.SessionSetting setting = TESettingsInfo.getSessionSetting(mTerminalSessionIndex);
        // The session's 1-based error row is used when it is within the screen; otherwise the
        // host's row.
        mErrorRowShown = setting != null && setting.mErrorRowIndex >= 1 && setting.mErrorRowIndex <= _rows
                ? setting.mErrorRowIndex - 1 : mErrorRow;
        mErrorRowSaved = Arrays.copyOfRange(mBuffer, mErrorRowShown * _cols, (mErrorRowShown + 1) * _cols);
    }

    private void resetError() {
        // Puts back the saved row and clears the error flag; the caller must have checked that a
        // backup exists.
        System.arraycopy(mErrorRowSaved, 0, mBuffer, mErrorRowShown * _cols, _cols);
        mErrorRowSaved = null;
    }

    //endregion

    //region Touch, barcode, IME

    /** A touched cell (column, row) becomes the cursor position. */
    @Override
    public void onScreenBufferPos(int x, int y) {
        // Touches outside the grid are ignored.
        if (x < 0 || y < 0 || x >= _cols || y >= _rows)
            return;
        synchronized (this) {
            // A touch moves the cursor even while the keyboard is locked, since no beforeInput
            // check is made.
            moveCursor(y * _cols + x);
        }
        redraw("onScreenBufferPos");
    }

    /**
     * A scan goes into the field at the cursor (cleared first when the session says so). The
     * reader's enter character in the data sends Enter (CR / LF) or Field Exit (Tab).
     */
    @Override
    public void handleBarcodeFire(String barcodeData) {
        if (barcodeData == null) {
            Log.e(TAG, "No barcode, on handleBarcodeFire(barcodeData=null)");
            return;
        }
        synchronized (this) {
            if (beforeInput(false)) {
                IbmField field = inputFieldAt(mCursor);
                // Only a non-bypass field at the cursor is cleared, and the cursor moves to its
                // start.
                if (mAttr.UnderTN != null && mAttr.UnderTN.mClearField && field != null && !field.isBypass()) {
                    Arrays.fill(mBuffer, fieldStart(field), fieldStart(field) + usableLength(field), NUL);
                    moveCursor(fieldStart(field));
                }
                typeText(barcodeData);
            }
        }
        redraw("handleBarcodeFire");
    }

    /** Text from the soft keyboard goes into the field at the cursor. */
    @Override
    public void handleCommitText(String text, int newCursorPosition) {
        if (text == null) {
            Log.e(TAG, "No text, on handleCommitText(text=null ,newCursorPosition=" + newCursorPosition + ")");
            return;
        }
        Log.i(TAG, "handleCommitText(text=" + text + ",newCursorPosition=" + newCursorPosition + ")");
        synchronized (this) {
            if (beforeInput(false))
                typeText(text);
        }
        redraw("handleCommitText");
    }

    private void typeText(String text) {
        // The loop ends as soon as an AID locks the keyboard or an error appears; any remaining
        // text is dropped.
        for (int i = 0; i < text.length() && !mKeyboardLocked && mErrorRowSaved == null; i++) {
            char c = text.charAt(i);
            if (c == '\r' || c == '\n') {
                sendAid(AID_ENTER);
                // A CR followed by LF sends a single Enter.
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
                    i++;
            } else if (c == '\t') {
                // A Tab acts as Field Exit on the field at the cursor.
                fieldExit(inputFieldAt(mCursor), false);
            } else {
                typeChar(c);
            }
        }
    }

    //endregion

    /**
     * Auto sign-on: once a screen shows the name and password prompts, the name and password go
     * into the first input fields after them (and the command after its prompt, when one is set)
     * and Enter is sent.
     */
    @Override
    protected synchronized AutoLoginState autoLogin(AutoLoginState currentState) {
        // Runs at most once per connection, and only when the host has unlocked the keyboard and
        // both prompts are found.
        if (StringHelper.isNullOrEmpty(mLoginAttr.LoginName))
            return AutoLoginState.LoginState_Failure_Name;
        if (StringHelper.isNullOrEmpty(mLoginAttr.LoginPwd))
            return AutoLoginState.LoginState_Failure_Password;
        // Keeps the current state until the host unlocks the keyboard, and never signs on twice in
        // one connection.
        if (mSignOnSent || mKeyboardLocked)
            return currentState;

        IbmField nameField = fieldAfterPrompt(mLoginAttr.LoginNamePrompt);
        IbmField passwordField = fieldAfterPrompt(mLoginAttr.LoginPwdPrompt);
        // The prompts may not be on screen yet, so the state goes back to waiting.
        if (nameField == null || passwordField == null)
            return AutoLoginState.LoginState_First;

        fillField(nameField, mLoginAttr.LoginName);
        fillField(passwordField, mLoginAttr.LoginPwd);
        IbmField commandField = fieldAfterPrompt(mLoginAttr.LoginCmdPrompt);
        if (commandField != null && !StringHelper.isNullOrEmpty(mLoginAttr.LoginCmd))
            fillField(commandField, mLoginAttr.LoginCmd);
        // The cursor sits on the password field, so that position is reported with Enter.
        mCursor = fieldStart(passwordField);
        Log.i(TAG, "Te_Send(sign on)");
        mSignOnSent = true;
        mScreenChanged = true;
        // sendAid can refuse Enter for a mandatory field; the state then goes back to waiting.
        return sendAid(AID_ENTER) ? AutoLoginState.LoginState_Success : AutoLoginState.LoginState_First;
    }

    private IbmField fieldAfterPrompt(String prompt) {
        if (StringHelper.isNullOrEmpty(prompt))
            return null;
        for (int row = 0; row < _rows; row++) {
            StringBuilder rowText = new StringBuilder();
            for (int col = 0; col < _cols; col++)
                rowText.append(toDisplayChar(mBuffer[row * _cols + col]));
            // Only the row text is lowercased, so a prompt matches only when it is written in
            // lowercase.
            int index = rowText.toString().toLowerCase().indexOf(prompt);
            if (index >= 0) {
                IbmField field = nextInputField(row * _cols + index);
                // A field that lies before the prompt, reached by wrapping, is not taken.
                return field != null && fieldStart(field) > row * _cols + index ? field : null;
            }
        }
        return null;
    }

    private void fillField(IbmField field, String text) {
        int start = fieldStart(field);
        // The usable part is nulled first so shorter text leaves no old data behind.
        Arrays.fill(mBuffer, start, start + usableLength(field), NUL);
        byte[] data = encode(field.isMonoCase() || mAttr.mIsUpperCase ? text.toUpperCase() : text);
        // Text longer than the usable length is cut off.
        System.arraycopy(data, 0, mBuffer, start, Math.min(data.length, usableLength(field)));
        field.setModified(true);
    }
}

/*
 * Emulates a 3270 display over a byte stream: processChar collects the bytes of one host record,
 * processRecordEnd dispatches on its command byte to apply orders to four parallel per-position
 * arrays (EBCDIC data, field attribute, colour, highlight) or to answer a read, and parseEnd
 * redraws once after any handled record. Keys, committed text and barcodes edit unprotected fields
 * through typeChar, putByte and serverKey. An AID key locks the keyboard and sends the AID, cursor
 * address and modified fields through dispatchRecord; the keyboard stays locked until a host write
 * with the restore bit, Erase All Unprotected, or the Reset key. Characters map through tables
 * rebuilt from the session charset whenever it changes, and autoLogin fills the fields after
 * prompts over several calls.
 */
package terminals.telnet.telnet_ibm;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.KeyEvent;

import com.te.UI.keymap.ServerKeyEvent;
import com.te.UI.keymap.help.KeyMappingHelper;
import com.te.log.type.TerminalLogHostType;
import com.te.reader.TeReaderControl;
import com.te.reader.type.TeOutputEnterChar;
import com.te.reader.type.TeOutputEnterWay;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

import sw.programme.help.conver.StringHelper;

import terminals.TerminalBase;
import terminals.keydata.DefaultKeyCodeDataFactory;
import terminals.keydata.IDefaultKeyCodeData;
import terminals.keydata.info.EntityInfo;
import terminals.keydata.info.TNServerKeyInfo;
import terminals.setting.ConnAttr;
import terminals.setting.LoginAttr;
import terminals.setting.TESettingsInfo;
import terminals.telnet.type.AutoLoginState;

/**
 * IBM 3270 terminal (TN3270, model 2: 24 x 80). It keeps the 3270 buffer (EBCDIC bytes and field
 * attributes), runs the host's records (W, EW, EWA, EAU, RB, RM, RMA with the orders SF, SFE, SBA,
 * SA, MF, IC, PT, RA, EUA, GE), edits the unprotected fields locally and sends the AID keys with the
 * modified fields. Text goes through the session's EBCDIC code page.
 */
public class IBMHost3270 extends TerminalBase {
    private static final String TAG = "IBMHost3270";

    // Orders
    private static final int ORDER_PT = 0x05, ORDER_GE = 0x08, ORDER_SBA = 0x11, ORDER_EUA = 0x12,
            ORDER_IC = 0x13, ORDER_SF = 0x1D, ORDER_SA = 0x28, ORDER_SFE = 0x29, ORDER_MF = 0x2C, ORDER_RA = 0x3C;
    // Write control character
    private static final int WCC_ALARM = 0x04, WCC_RESTORE = 0x02, WCC_RESET_MDT = 0x01;
    // Field attribute
    private static final int FA_PROTECTED = 0x20, FA_NUMERIC = 0x10, FA_DISPLAY = 0x0C,
            FA_INTENSIFIED = 0x08, FA_NON_DISPLAY = 0x0C, FA_MDT = 0x01;
    // Extended attribute types (SFE, SA, MF)
    private static final int XA_ALL = 0x00, XA_3270 = 0xC0, XA_HIGHLIGHT = 0x41, XA_COLOR = 0x42;
    // Attention identifiers
    private static final int AID_NONE = 0x60, AID_ENTER = 0x7D, AID_CLEAR = 0x6D;
    /**
     * Indexed by the key code minus TN_KEYCODE_F1 in serverKey, so the 24 entries line up only if
     * the key codes from F1 to F24 are consecutive; for example F10 takes index 9.
     */
    private static final int[] AID_PF = {0xF1, 0xF2, 0xF3, 0xF4, 0xF5, 0xF6, 0xF7, 0xF8, 0xF9, 0x7A, 0x7B, 0x7C,
            0xC1, 0xC2, 0xC3, 0xC4, 0xC5, 0xC6, 0xC7, 0xC8, 0xC9, 0x4A, 0x4B, 0x4C};
    // EBCDIC DUP and FIELD MARK
    private static final byte CHAR_DUP = 0x1C, CHAR_FM = 0x1E;
    // The 6-bit codes of 12-bit buffer addresses and of attribute bytes sent to the host
    private static final int[] CODE_6BIT = {
            0x40, 0xC1, 0xC2, 0xC3, 0xC4, 0xC5, 0xC6, 0xC7, 0xC8, 0xC9, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x4F,
            0x50, 0xD1, 0xD2, 0xD3, 0xD4, 0xD5, 0xD6, 0xD7, 0xD8, 0xD9, 0x5A, 0x5B, 0x5C, 0x5D, 0x5E, 0x5F,
            0x60, 0x61, 0xE2, 0xE3, 0xE4, 0xE5, 0xE6, 0xE7, 0xE8, 0xE9, 0x6A, 0x6B, 0x6C, 0x6D, 0x6E, 0x6F,
            0xF0, 0xF1, 0xF2, 0xF3, 0xF4, 0xF5, 0xF6, 0xF7, 0xF8, 0xF9, 0x7A, 0x7B, 0x7C, 0x7D, 0x7E, 0x7F};

    /**
     * Rows times columns (24 * 80 = 1920), the length of all four buffers; every address is
     * reduced modulo this value, so the screen wraps from the last position to the first.
     */
    private int mSize;
    private byte[] mBuf;        // EBCDIC data
    /**
     * setField and modifyField keep only the low 6 bits, so a stored attribute is always 0-63 and
     * can index CODE_6BIT in readBuffer; fieldOf finds a position's field by scanning backwards
     * for the nearest non-negative entry.
     */
    private int[] mFa;          // the field attribute at a field's attribute position, -1 elsewhere
    private byte[] mColor;      // extended colour (SA for a character, SFE/MF for a field)
    private byte[] mHighlight;  // extended highlighting, as mColor
    /**
     * Linear position row * _cols + column; getCursorGridPos splits it back into column and row.
     */
    private int mCursor;
    /**
     * The last AID sent; Read Modified and Read Buffer from the host answer with it, and the
     * restore bit or Erase All Unprotected sets it back to AID_NONE.
     */
    private int mAid = AID_NONE;
    /**
     * Set by sendAid; while true, typing, putByte, deleteChar, eraseEof and every server key
     * except Reset are refused.
     */
    private boolean mLocked = false;
    /**
     * Toggled by the Ins key and cleared by Reset and by every AID that is sent.
     */
    private boolean mInsert = false;
    /**
     * Set by each handled command, so parseEnd redraws and notifies once and then clears it.
     */
    private boolean mUpdated = false;
    /**
     * Bytes of the record being received; processRecordEnd takes them and resets the stream for
     * the next record.
     */
    private final ByteArrayOutputStream mRecord = new ByteArrayOutputStream();

    // Code page tables, built from mAttr.mSessionCharSet
    private Charset mCodePage;
    /**
     * Byte-to-char table used for drawing and for the prompt search in fillFieldAfter.
     */
    private final char[] mDecode = new char[256];
    /**
     * Char-to-byte table for typing; when several bytes decode to one char, putIfAbsent keeps the
     * lowest byte.
     */
    private final HashMap<Character, Byte> mEncode = new HashMap<>();

    // Auto sign-on progress
    private boolean mFindName, mFindPassword;

    public IBMHost3270(int nSessionIndex, ConnAttr attr, LoginAttr loginAttr) {
        mTerminalSessionIndex = nSessionIndex;
        mAttr = attr;
        mLoginAttr = loginAttr;
        // Allocates the buffers; before this call they are null, so it must run before any record
        // or key is handled. 24 x 80 gives a 1920-position buffer.
        setSize(24, 80);

        //取得預設鍵盤碼
        IDefaultKeyCodeData defaultKeyCodeData = DefaultKeyCodeDataFactory.getDefaultKeyCodeData(attr.mHostType);
        // The key code map is replaced only when the factory has defaults for this host type;
        // otherwise mTNKeyCodeMap is left as it was.
        if (defaultKeyCodeData != null)
            mTNKeyCodeMap = defaultKeyCodeData.getDefaultKeyCodeMap();
    }

    /**
     * Reallocating the arrays discards the screen; eraseAll then marks every position as a
     * character (-1) and puts the cursor at 0.
     */
    @Override
    public synchronized void setSize(int nRows, int nColumns) {
        _rows = nRows;
        _cols = nColumns;
        mSize = nRows * nColumns;
        mBuf = new byte[mSize];
        mFa = new int[mSize];
        mColor = new byte[mSize];
        mHighlight = new byte[mSize];
        eraseAll();
    }

    @Override
    public String getTerminalTypeName() {
        // SSHConnMgr sends this name as the pseudo terminal type.
        return "IBM-3278-2";
    }

    @Override
    protected TerminalLogHostType getTerminalLogHostType() {
        return TerminalLogHostType.TN3270;
    }

    @Override
    protected String getHostTypeName() {
        return mAttr.mHostType.getName();
    }

    @Override
    public synchronized Point getCursorGridPos() {
        // For example mCursor 85 with 80 columns gives Point(5, 1): x is the column, y the row.
        return new Point(mCursor % _cols, mCursor / _cols);
    }

    //region Receiving

    @Override
    public void processChar(char c) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so a host byte handed in as a
        // char 0-255 is stored unchanged.
        mRecord.write(c);
    }

    @Override
    protected synchronized void processRecordEnd() {
        byte[] record = mRecord.toByteArray();
        // Resetting before dispatch leaves the stream empty for the next record; an empty record
        // returns without setting mUpdated.
        mRecord.reset();
        if (record.length == 0)
            return;

        // The first byte is the command; each command is accepted under two codes, as the case
        // pairs show.
        int command = record[0] & 0xFF;
        Log.i(TAG, "command=" + Integer.toHexString(command) + " length=" + record.length);
        switch (command) {
            case 0x05: case 0xF5:   // Erase/Write
            case 0x0D: case 0x7E:   // Erase/Write Alternate (model 2: the same size)
                // Erase/Write starts from an unformatted buffer with the cursor at 0, so the
                // write's addresses begin at position 0.
                eraseAll();
                write(record);
                break;
            case 0x01: case 0xF1:   // Write
                write(record);
                break;
            case 0x0F: case 0x6F:   // Erase All Unprotected
                eraseAllUnprotected();
                break;
            case 0x02: case 0xF2:   // Read Buffer
                readBuffer();
                break;
            case 0x06: case 0xF6:   // Read Modified
                // The reply uses the stored AID, which is AID_NONE after a restore.
                readModified(mAid, false);
                break;
            case 0x0E: case 0x6E:   // Read Modified All
                readModified(mAid, true);
                break;
            default:                // Write Structured Field (not asked of an IBM-3278-2) and others
                Log.w(TAG, "command not handled: " + Integer.toHexString(command));
                // Returning here skips mUpdated, so an unhandled command causes no redraw.
                return;
        }
        mUpdated = true;
    }

    @Override
    public void parseEnd() {
        // The flag is cleared before drawing, so each batch of changes is redrawn once.
        if (mUpdated) {
            mUpdated = false;
            onContentViewChanged(2, 0);
            drawAll();
        }
    }

    private void write(byte[] r) {
        // r[1] is the write control character; the orders and data begin at index 2.
        int wcc = at(r, 1);
        // Only attribute positions are masked; applying ~FA_MDT to a character's -1 would give -2
        // and break the rule that -1 marks a character.
        if ((wcc & WCC_RESET_MDT) != 0) {
            for (int p = 0; p < mSize; p++)
                if (mFa[p] >= 0)
                    mFa[p] &= ~FA_MDT;
        }

        // Writing starts at the cursor unless an SBA sets the address first; after Erase/Write the
        // cursor is 0.
        int addr = mCursor;
        // The current SA colour and highlight are applied to each character written until an SA of
        // type XA_ALL resets them to 0.
        byte color = 0, highlight = 0;
        // True only when the previous order stored a character, which tells PT whether to clear
        // the rest of that field.
        boolean afterData = false;
        int i = 2;
        // Each case advances i by the full length of its order, so the next byte read is always an
        // order or a character.
        while (i < r.length) {
            int order = r[i] & 0xFF;
            boolean data = false;
            switch (order) {
                case ORDER_SF:
                    // The attribute byte follows SF; setField masks it, clears the data at that
                    // position, and addr moves past the attribute.
                    setField(addr, at(r, i + 1), (byte) 0, (byte) 0);
                    addr = next(addr);
                    i += 2;
                    break;
                // count type/value pairs follow; the field starts as attribute 0 (unprotected,
                // normal) unless a pair of type XA_3270 sets it. With count 2, i moves by 2 + 4 =
                // 6.
                case ORDER_SFE: {
                    int count = at(r, i + 1);
                    setField(addr, 0, (byte) 0, (byte) 0);
                    modifyField(addr, r, i + 2, count);
                    addr = next(addr);
                    i += 2 + 2 * count;
                    break;
                }
                case ORDER_MF: {
                    int count = at(r, i + 1);
                    // Pairs are applied only at an attribute position; elsewhere they are still
                    // consumed and addr still advances.
                    if (mFa[addr] >= 0)
                        modifyField(addr, r, i + 2, count);
                    addr = next(addr);
                    i += 2 + 2 * count;
                    break;
                }
                case ORDER_SBA:
                    // For example bytes 0xC1 0x50 decode to (1 << 6) | 16 = 80, row 1 column 0.
                    addr = decodeAddress(at(r, i + 1), at(r, i + 2));
                    i += 3;
                    break;
                case ORDER_IC:
                    // The cursor goes to the current write address; addr itself does not move.
                    mCursor = addr;
                    i += 1;
                    break;
                case ORDER_PT:
                    // After data, the rest of that field is cleared first
                    if (afterData) {
                        // Clears up to the next attribute; the stop at position 0 keeps the loop
                        // from going round an unformatted buffer forever. At an attribute position
                        // nothing is cleared.
                        while (mFa[addr] < 0) {
                            mBuf[addr] = 0;
                            addr = next(addr);
                            if (addr == 0)
                                break;
                        }
                    }
                    // Without wrap the search ends at the last buffer position and returns 0 when
                    // no unprotected field follows.
                    addr = nextUnprotected(addr, false);
                    i += 1;
                    break;
                case ORDER_RA: {
                    // Fills from addr up to but not including stop; for example addr 10 and stop
                    // 15 writes positions 10-14. Because this is a do-while, stop equal to addr
                    // fills all 1920 positions.
                    int stop = decodeAddress(at(r, i + 1), at(r, i + 2));
                    int ch = at(r, i + 3);
                    i += 4;
                    // A GE inside RA means the following byte is the character to repeat.
                    if (ch == ORDER_GE) {
                        ch = at(r, i);
                        i += 1;
                    }
                    do {
                        putChar(addr, ch, color, highlight);
                        addr = next(addr);
                    } while (addr != stop);
                    break;
                }
                case ORDER_EUA: {
                    // Clears unprotected characters from addr up to stop, keeping attributes and
                    // protected data; as with RA, stop equal to addr covers the whole buffer.
                    int stop = decodeAddress(at(r, i + 1), at(r, i + 2));
                    do {
                        if (!isProtected(addr))
                            mBuf[addr] = 0;
                        addr = next(addr);
                    } while (addr != stop);
                    i += 3;
                    break;
                }
                case ORDER_SA: {
                    // Type XA_ALL resets both values; types other than colour and highlight change
                    // nothing but still take 3 bytes.
                    int type = at(r, i + 1);
                    byte value = (byte) at(r, i + 2);
                    if (type == XA_ALL) {
                        color = 0;
                        highlight = 0;
                    } else if (type == XA_COLOR) {
                        color = value;
                    } else if (type == XA_HIGHLIGHT) {
                        highlight = value;
                    }
                    i += 3;
                    break;
                }
                case ORDER_GE:
                    // The byte after GE is stored as data, even if it equals an order code.
                    putChar(addr, at(r, i + 1), color, highlight);
                    addr = next(addr);
                    data = true;
                    i += 2;
                    break;
                default:
                    // Any byte that is not an order is stored as a character at addr with the
                    // current SA values.
                    putChar(addr, order, color, highlight);
                    addr = next(addr);
                    data = true;
                    i += 1;
                    break;
            }
            // afterData holds only for the order just handled, so PT clears only when it directly
            // follows data.
            afterData = data;
        }

        if ((wcc & WCC_ALARM) != 0) {
            // The 3270 alarm sounds as the TN "message" alarm
            playHostAlarm(false);
        }
        // Applied after all orders, so the keyboard is unlocked only once the new screen content
        // is in place.
        if ((wcc & WCC_RESTORE) != 0) {
            mLocked = false;
            mAid = AID_NONE;
        }
    }

    /**
     * Reads a byte as unsigned; past the end it gives 0, so a truncated order is read with zeros
     * instead of throwing (an SBA at the very end addresses position 0).
     */
    private static int at(byte[] r, int i) {
        return i < r.length ? r[i] & 0xFF : 0;
    }

    /** 14-bit binary when the two high bits of the first byte are 00, otherwise 12-bit (6 + 6 bits). */
    private int decodeAddress(int b1, int b2) {
        int addr;
        // For example 0x07 0x80 is binary: (7 << 8) | 128 = 1920.
        if ((b1 & 0xC0) == 0)
            addr = (b1 << 8) | b2;
        else
            addr = ((b1 & 0x3F) << 6) | (b2 & 0x3F);
        // The modulo keeps every address inside the buffer; 1920 from the example above becomes 0.
        return addr % mSize;
    }

    private void setField(int addr, int attr, byte color, byte highlight) {
        // The 6-bit mask keeps the value in 0-63 and never -1; the attribute position holds no
        // character.
        mFa[addr] = attr & 0x3F;
        mBuf[addr] = 0;
        mColor[addr] = color;
        mHighlight[addr] = highlight;
    }

    private void modifyField(int addr, byte[] r, int from, int count) {
        // The bytes come in type/value pairs; XA_3270 replaces the basic attribute, and unknown
        // types are ignored.
        for (int n = 0; n < count; n++) {
            int type = at(r, from + 2 * n);
            int value = at(r, from + 2 * n + 1);
            if (type == XA_3270)
                mFa[addr] = value & 0x3F;
            else if (type == XA_COLOR)
                mColor[addr] = (byte) value;
            else if (type == XA_HIGHLIGHT)
                mHighlight[addr] = (byte) value;
        }
    }

    private void putChar(int addr, int ch, byte color, byte highlight) {
        // Writing a character over an attribute removes that field, so the previous field extends
        // over its area.
        mFa[addr] = -1;
        mBuf[addr] = (byte) ch;
        mColor[addr] = color;
        mHighlight[addr] = highlight;
    }

    /**
     * All -1 is an unformatted screen: fieldOf finds nothing, and no position is protected.
     */
    private void eraseAll() {
        Arrays.fill(mBuf, (byte) 0);
        Arrays.fill(mFa, -1);
        Arrays.fill(mColor, (byte) 0);
        Arrays.fill(mHighlight, (byte) 0);
        mCursor = 0;
    }

    /**
     * Also unlocks the keyboard and clears the AID, like a write with the restore bit.
     */
    private void eraseAllUnprotected() {
        eraseInput();
        mLocked = false;
        mAid = AID_NONE;
    }

    //endregion

    //region Fields

    private int next(int addr) {
        // Wraps from position 1919 to 0.
        return (addr + 1) % mSize;
    }

    private int prev(int addr) {
        // Adding mSize first keeps the value non-negative; prev(0) is 1919.
        return (addr + mSize - 1) % mSize;
    }

    /** The attribute position of the field holding addr; -1 on an unformatted screen. */
    private int fieldOf(int addr) {
        // Scans backwards starting at addr itself, wrapping at 0; position 5 with attributes at 3
        // and 1900 gives 3, and position 2 gives 1900. Each call can cost mSize steps.
        for (int n = 0; n < mSize; n++) {
            int p = (addr + mSize - n) % mSize;
            if (mFa[p] >= 0)
                return p;
        }
        return -1;
    }

    /** Attribute positions and the characters of protected fields refuse input. */
    private boolean isProtected(int addr) {
        int fa = fieldOf(addr);
        // On an unformatted screen (fa < 0) nothing is protected.
        return fa >= 0 && (fa == addr || (mFa[fa] & FA_PROTECTED) != 0);
    }

    /** The last character position of the field holding addr. */
    private int fieldEnd(int addr) {
        // An unformatted screen is one field, ending at the last position.
        if (fieldOf(addr) < 0)
            return mSize - 1;
        // Walks forward until the next position is an attribute; the last field wraps past
        // position 1919 up to the first attribute.
        while (mFa[next(addr)] < 0)
            addr = next(addr);
        return addr;
    }

    /**
     * The first character of the next unprotected field whose attribute is at or after from; 0 when
     * there is none (with wrap, the search goes round the buffer once).
     */
    private int nextUnprotected(int from, boolean wrap) {
        // An attribute counts only when unprotected and followed by at least one character
        // position. With wrap from 1900 the positions checked are 1900-1919 and then 0-1899;
        // without wrap only 1900-1919.
        for (int p = from; p < from + mSize && (wrap || p < mSize); p++) {
            int q = p % mSize;
            if (mFa[q] >= 0 && (mFa[q] & FA_PROTECTED) == 0 && mFa[next(q)] < 0)
                return next(q);
        }
        return 0;
    }

    /** The first unprotected character position at or after from. */
    private int firstUnprotected(int from) {
        // On an unformatted screen this returns from itself, since no position is protected.
        for (int n = 0; n < mSize; n++) {
            int p = (from + n) % mSize;
            if (!isProtected(p))
                return p;
        }
        return 0;
    }

    private void backTab() {
        // The first match is the field's own attribute only when the cursor is inside a field past
        // its first character; the next(p) != mCursor test skips a field the cursor already
        // starts, so Back Tab from a field's start goes to the previous field.
        for (int n = 1; n <= mSize; n++) {
            int p = (mCursor + mSize - n) % mSize;
            if (mFa[p] >= 0 && (mFa[p] & FA_PROTECTED) == 0 && mFa[next(p)] < 0 && next(p) != mCursor) {
                mCursor = next(p);
                return;
            }
        }
        // With no unprotected field, the cursor goes to 0.
        mCursor = 0;
    }

    private void setModified(int addr) {
        // On an unformatted screen there is no MDT to set; readModified then sends the whole
        // buffer anyway.
        int fa = fieldOf(addr);
        if (fa >= 0)
            mFa[fa] |= FA_MDT;
    }

    /** Type one character at the cursor: protected fields refuse it, numeric fields all but 0-9 . - */
    private boolean typeChar(char c) {
        // Control characters below space, including the 0 that getUnicodeChar gives for
        // non-printing keys, are refused.
        if (mLocked || c < ' ')
            return false;
        int fa = fieldOf(mCursor);
        // The numeric test uses the character as given, before upper-casing.
        if (fa >= 0 && (mFa[fa] & FA_NUMERIC) != 0 && !((c >= '0' && c <= '9') || c == '.' || c == '-'))
            return false;
        if (mAttr.mIsUpperCase)
            c = Character.toUpperCase(c);
        // A character with no byte in the current code page is refused.
        Byte b = encode(c);
        return b != null && putByte(b);
    }

    private boolean putByte(byte b) {
        if (mLocked || isProtected(mCursor))
            return false;
        if (mInsert) {
            // Room is made by a null between the cursor and the end of the field
            int end = fieldEnd(mCursor);
            int p = mCursor;
            while (mBuf[p] != 0 && p != end)
                p = next(p);
            // A full field has no null up to its end, so insert is refused.
            if (mBuf[p] != 0)
                return false;
            for (; p != mCursor; p = prev(p))
                mBuf[p] = mBuf[prev(p)];
        }
        mBuf[mCursor] = b;
        // Any change marks the field so readModified sends it.
        setModified(mCursor);
        mCursor = next(mCursor);
        // Past the end of the field: skip over an auto-skip (protected numeric) or unprotected attribute
        int fa = mFa[mCursor];
        // Skips when the position after the field is an unprotected attribute or an auto-skip
        // (protected and numeric) one; a protected non-numeric attribute leaves the cursor on it,
        // where isProtected refuses more typing.
        if (fa >= 0 && ((fa & (FA_PROTECTED | FA_NUMERIC)) == (FA_PROTECTED | FA_NUMERIC) || (fa & FA_PROTECTED) == 0))
            mCursor = nextUnprotected(mCursor, true);
        return true;
    }

    private boolean deleteChar() {
        if (mLocked || isProtected(mCursor))
            return false;
        // Shifts the field's characters after the cursor one place left and nulls the last one;
        // for data A B C with the cursor on A, the result is B C null.
        int end = fieldEnd(mCursor);
        for (int p = mCursor; p != end; p = next(p))
            mBuf[p] = mBuf[next(p)];
        mBuf[end] = 0;
        setModified(mCursor);
        return true;
    }

    private boolean eraseEof() {
        if (mLocked || isProtected(mCursor))
            return false;
        // Nulls from the cursor through the field's last position; nulls are left out when the
        // field is sent.
        int end = fieldEnd(mCursor);
        for (int p = mCursor; p != end; p = next(p))
            mBuf[p] = 0;
        mBuf[end] = 0;
        setModified(mCursor);
        return true;
    }

    /** Nulls in every unprotected field, their MDT reset, the cursor to the first of them. */
    private void eraseInput() {
        // isProtected is true for attribute positions, so the else branch handles an unprotected
        // field's attribute and resets its MDT; on an unformatted screen every position is
        // cleared.
        for (int p = 0; p < mSize; p++) {
            if (!isProtected(p))
                mBuf[p] = 0;
            else if (mFa[p] >= 0 && (mFa[p] & FA_PROTECTED) == 0)
                mFa[p] &= ~FA_MDT;
        }
        mCursor = firstUnprotected(0);
    }

    //endregion

    //region Sending

    /** Send an attention key: PA and Clear send the AID alone; the others the modified fields too. */
    private void sendAid(int aid) {
        mAid = aid;
        // Locking first means keys are refused until the host restores the keyboard.
        mLocked = true;
        mInsert = false;
        readModified(aid, false);
    }

    private void readModified(int aid, boolean all) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(aid);
        // Clear and the three PA keys make a short read: unless all is set, only the AID byte is
        // sent.
        boolean shortRead = aid == AID_CLEAR || aid == TNServerKeyInfo.TN3270_KEYCODE_PA1
                || aid == TNServerKeyInfo.TN3270_KEYCODE_PA2 || aid == TNServerKeyInfo.TN3270_KEYCODE_PA3;
        if (all || !shortRead) {
            // The cursor address follows the AID in two 6-bit coded bytes.
            writeAddress(out, mCursor);
            // An unformatted screen sends all its data without SBA orders, nulls left out.
            if (fieldOf(0) < 0) {
                writeData(out, 0, mSize - 1);
            } else {
                for (int p = 0; p < mSize; p++) {
                    // Each modified field with at least one character position is sent as SBA, the
                    // address of its first character, then its data without nulls.
                    if (mFa[p] >= 0 && (mFa[p] & FA_MDT) != 0 && mFa[next(p)] < 0) {
                        out.write(ORDER_SBA);
                        writeAddress(out, next(p));
                        writeData(out, next(p), fieldEnd(next(p)));
                    }
                }
            }
        }
        sendRecord(out);
    }

    private void readBuffer() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Read Buffer sends every position: attributes as SF plus the coded attribute, and data
        // bytes including nulls, unlike writeData.
        out.write(mAid);
        writeAddress(out, mCursor);
        for (int p = 0; p < mSize; p++) {
            if (mFa[p] >= 0) {
                out.write(ORDER_SF);
                // Stored attributes are 0-63, so the index always lies inside CODE_6BIT.
                out.write(CODE_6BIT[mFa[p]]);
            } else {
                out.write(mBuf[p]);
            }
        }
        sendRecord(out);
    }

    /** The data from first to last, nulls left out. */
    private void writeData(ByteArrayOutputStream out, int first, int last) {
        // Walks from first to last inclusive through next, so a field that wraps past position
        // 1919 is sent in order.
        for (int p = first; ; p = next(p)) {
            if (mBuf[p] != 0)
                out.write(mBuf[p]);
            if (p == last)
                break;
        }
    }

    private static void writeAddress(ByteArrayOutputStream out, int addr) {
        // The high and low 6 bits each index CODE_6BIT; address 80 uses indexes 1 and 16. The two
        // bytes hold 12 bits, enough for 1919.
        out.write(CODE_6BIT[(addr >> 6) & 0x3F]);
        out.write(CODE_6BIT[addr & 0x3F]);
    }

    private void sendRecord(ByteArrayOutputStream out) {
        byte[] data = out.toByteArray();
        dispatchRecord(data, data.length);
    }

    //endregion

    //region Code page

    private void loadCodePage() {
        Charset charset = mAttr.mSessionCharSet;
        if (charset == null || charset.equals(mCodePage))
            return;
        mCodePage = charset;
        mEncode.clear();
        // An EBCDIC charset decodes each byte itself; for any other charset the IBMCodePage.CP037
        // string is indexed from 0x40. Bytes below 0x40 always show as space.
        boolean bEbcdic = IBMCodePage.isEbcdic(charset);
        for (int b = 0; b < 256; b++) {
            String s = b < 0x40 ? "" : bEbcdic ? new String(new byte[]{(byte) b}, charset) : String.valueOf(IBMCodePage.CP037.charAt(b - 0x40));
            // A byte that does not decode to one character, or decodes to the replacement
            // character, shows as space.
            char c = s.length() == 1 && s.charAt(0) != '\uFFFD' ? s.charAt(0) : ' ';
            mDecode[b] = c;
            // Only 0x40 registers space, so unmapped bytes never become the encoding of space.
            if (c != ' ' || b == 0x40)
                mEncode.putIfAbsent(c, (byte) b);
        }
        // DUP and FIELD MARK are drawn as * and ; only; mEncode is not changed, so typing those
        // characters gives the code page's own bytes.
        mDecode[CHAR_DUP] = '*';
        mDecode[CHAR_FM] = ';';
    }

    private char decode(byte b) {
        // Each call checks for a charset change, so a new mSessionCharSet takes effect on the next
        // character.
        loadCodePage();
        return mDecode[b & 0xFF];
    }

    private Byte encode(char c) {
        loadCodePage();
        return mEncode.get(c);
    }

    //endregion

    //region Drawing

    @Override
    public synchronized void drawAll() {
        // Starting from the field that holds position 0 covers the area before the first
        // attribute, which belongs to the field wrapping from the end of the buffer.
        int fa = fieldOf(0);
        for (int p = 0; p < mSize; p++) {
            // Updating fa at each attribute keeps one forward pass instead of a fieldOf search per
            // position.
            if (mFa[p] >= 0)
                fa = p;
            // With no field (unformatted), attr 0 is unprotected and normal, which draws in green.
            int attr = fa >= 0 ? mFa[fa] : 0;
            ColorAttribute colorAttr = getColorAttribute(p, fa, attr);
            // Attribute positions and non-display fields are drawn as spaces, hiding for example
            // password fields.
            char c = mFa[p] >= 0 || colorAttr.IsAllow(ColorAttribute.NonDisplay) ? ' ' : decode(mBuf[p]);
            drawCharTN3270(new char[]{c}, p % _cols, p / _cols, colorAttr);
        }
    }

    private ColorAttribute getColorAttribute(int p, int fa, int attr) {
        // A character's own SA value wins; 0 falls back to its field's SFE or MF value.
        int color = mColor[p] != 0 || fa < 0 ? mColor[p] & 0xFF : mColor[fa] & 0xFF;
        int highlight = mHighlight[p] != 0 || fa < 0 ? mHighlight[p] & 0xFF : mHighlight[fa] & 0xFF;
        int flags = ColorAttribute.None;
        // FA_DISPLAY masks bits 0x0C: 0x08 is intensified and 0x0C non-display. Attribute 0x28
        // (protected, intensified) gets the White flag and a white base colour.
        if ((attr & FA_DISPLAY) == FA_INTENSIFIED)
            flags |= ColorAttribute.White;
        else if ((attr & FA_DISPLAY) == FA_NON_DISPLAY)
            flags |= ColorAttribute.NonDisplay;
        if (highlight == 0xF1)
            flags |= ColorAttribute.Blinking;
        else if (highlight == 0xF2)
            flags |= ColorAttribute.Reverse;
        else if (highlight == 0xF4)
            flags |= ColorAttribute.Underscored;
        if (mAttr.mIsOverrideServerColor)
            flags |= ColorAttribute.OverrideColor;

        int argb;
        // Colour codes 0xF1-0xF7 pick fixed colours; any other value, including 0, uses the base
        // colour from the field attribute.
        switch (color) {
            case 0xF1: argb = Color.BLUE; break;
            case 0xF2: argb = Color.RED; break;
            case 0xF3: argb = Color.MAGENTA; break;
            case 0xF4: argb = Color.GREEN; break;
            case 0xF5: argb = Color.CYAN; break;
            case 0xF6: argb = Color.YELLOW; break;
            case 0xF7: argb = Color.WHITE; break;
            default:
                // Base colours: protected blue / white (intensified), unprotected green / red (intensified)
                boolean intensified = (attr & FA_DISPLAY) == FA_INTENSIFIED;
                if ((attr & FA_PROTECTED) != 0)
                    argb = intensified ? Color.WHITE : Color.BLUE;
                else
                    argb = intensified ? Color.RED : Color.GREEN;
                break;
        }
        return new ColorAttribute(argb, flags);
    }

    private void redraw(String tag) {
        drawAll();
        viewPostInvalidate(tag);
    }

    //endregion

    //region Input

    @Override
    public synchronized boolean handleKeyDown(EntityInfo keyInfo, KeyEvent event) {
        // A ServerKeyEvent already carries the server key code; other events go through the user's
        // key map, then the host type's defaults.
        int serverKeyCode;
        if (event instanceof ServerKeyEvent) {
            serverKeyCode = keyInfo.OriginalCode;
        } else {
            serverKeyCode = getServerKeyCode(KeyMappingHelper.getEncodePhyKeyCode(keyInfo));
            if (serverKeyCode == -1) {
                //找不到設定時，使用預設鍵盤碼
                IDefaultKeyCodeData defaultKeyCodeData = DefaultKeyCodeDataFactory.getDefaultKeyCodeData(mAttr.mHostType);
                if (defaultKeyCodeData != null)
                    serverKeyCode = defaultKeyCodeData.getDefaultKeyCode(keyInfo.OriginalCode);
            }
        }
        Log.i(TAG, "handleKeyDown serverKeyCode=" + serverKeyCode);

        // With no server key code, the event's Unicode character is typed instead.
        boolean handled = serverKeyCode != -1 ? serverKey(serverKeyCode) : typeChar((char) event.getUnicodeChar());
        // Only handled keys redraw, so a refused key leaves the view unchanged.
        if (handled)
            redraw("handleKeyDown");
        return handled;
    }

    private boolean serverKey(int code) {
        // Reset is checked before the lock test, so it is the one key that works on a locked
        // keyboard.
        if (code == TNServerKeyInfo.TN_KEYCODE_RESET) {
            mLocked = false;
            mInsert = false;
            return true;
        }
        if (mLocked)
            return false;
        // For example F10 gives index 9 in AID_PF.
        if (code >= TNServerKeyInfo.TN_KEYCODE_F1 && code <= TNServerKeyInfo.TN_KEYCODE_F24) {
            sendAid(AID_PF[code - TNServerKeyInfo.TN_KEYCODE_F1]);
            return true;
        }
        switch (code) {
            case TNServerKeyInfo.TN_KEYCODE_ENTER:
                sendAid(AID_ENTER);
                break;
            case TNServerKeyInfo.TN3270_KEYCODE_PA1:
            case TNServerKeyInfo.TN3270_KEYCODE_PA2:
            case TNServerKeyInfo.TN3270_KEYCODE_PA3:
                sendAid(code);  // the key codes are the PA AIDs
                break;
            case TNServerKeyInfo.TN_KEYCODE_CLR:
                // Clear blanks the whole screen locally, fields included, then sends the AID alone
                // as a short read.
                eraseAll();
                sendAid(AID_CLEAR);
                break;
            case TNServerKeyInfo.TN_KEYCODE_NEXT:
                mCursor = nextUnprotected(mCursor, true);
                break;
            case TNServerKeyInfo.TN_KEYCODE_PREV:
                backTab();
                break;
            case TNServerKeyInfo.TN_KEYCODE_HOME:
                mCursor = firstUnprotected(0);
                break;
            case TNServerKeyInfo.TN_KEYCODE_NEWLINE:
                // Moves to the first unprotected position from the start of the next row: cursor
                // 85 with 80 columns starts at 160; on the last row, 24 * 80 % 1920 = 0 wraps to
                // the top.
                mCursor = firstUnprotected((mCursor / _cols + 1) * _cols % mSize);
                break;
            case TNServerKeyInfo.TN_KEYCODE_LEFT:
                mCursor = prev(mCursor);
                break;
            case TNServerKeyInfo.TN_KEYCODE_RIGHT:
                mCursor = next(mCursor);
                break;
            case TNServerKeyInfo.TN_KEYCODE_UP:
                // Up from row 0 wraps to the same column on the last row: 5 becomes (5 + 1920 -
                // 80) % 1920 = 1845.
                mCursor = (mCursor + mSize - _cols) % mSize;
                break;
            case TNServerKeyInfo.TN_KEYCODE_DOWN:
                mCursor = (mCursor + _cols) % mSize;
                break;
            case TNServerKeyInfo.TN_KEYCODE_FBEGIN:
                if (isProtected(mCursor))
                    return false;
                // On an unformatted screen the field begins at 0.
                mCursor = fieldOf(mCursor) < 0 ? 0 : next(fieldOf(mCursor));
                break;
            case TNServerKeyInfo.TN_KEYCODE_FEND: {
                if (isProtected(mCursor))
                    return false;
                // After the last character of the field (on it when the field is full)
                int first = fieldOf(mCursor) < 0 ? 0 : next(fieldOf(mCursor));
                int end = fieldEnd(mCursor);
                mCursor = first;
                // With data A B null null from first, the cursor ends on the first null; a full
                // field leaves it on the last position.
                for (int p = first; ; p = next(p)) {
                    if (mBuf[p] != 0)
                        mCursor = p == end ? p : next(p);
                    if (p == end)
                        break;
                }
                break;
            }
            case TNServerKeyInfo.TN_KEYCODE_INS:
                mInsert = !mInsert;
                break;
            case TNServerKeyInfo.TN_KEYCODE_DEL:
                return deleteChar();
            case TNServerKeyInfo.TN_KEYCODE_LEFTDELETE: {
                int fa = fieldOf(mCursor);
                // Refused at a field's first character, or at position 0 on an unformatted screen,
                // since there is nothing to the left to delete.
                if (isProtected(mCursor) || (fa < 0 ? mCursor == 0 : prev(mCursor) == fa))
                    return false;
                mCursor = prev(mCursor);
                return deleteChar();
            }
            case TNServerKeyInfo.TN_KEYCODE_CLREOF:
                return eraseEof();
            case TNServerKeyInfo.TN_KEYCODE_ERINPUT:
                eraseInput();
                break;
            case TNServerKeyInfo.TN_KEYCODE_DUP:
                // A DUP is typed like a character; on a formatted screen the cursor then moves on
                // to the start of an unprotected field found from its new position.
                if (!putByte(CHAR_DUP))
                    return false;
                if (mFa[mCursor] < 0 && fieldOf(mCursor) >= 0)
                    mCursor = nextUnprotected(mCursor, true);
                break;
            case TNServerKeyInfo.TN_KEYCODE_FMARK:
                return putByte(CHAR_FM);
            default:
                // Unknown codes are reported as not handled, so nothing is redrawn.
                return false;
        }
        return true;
    }

    @Override
    public synchronized void onScreenBufferPos(int x, int y) {
        // Touches outside the grid are ignored; inside it the cursor moves there even onto a
        // protected position.
        if (x < 0 || x >= _cols || y < 0 || y >= _rows)
            return;
        mCursor = y * _cols + x;
        viewPostInvalidate("onScreenBufferPos");
    }

    @Override
    public synchronized void handleBarcodeFire(String barcodeData) {
        if (barcodeData == null) {
            Log.e("CLTerminal", "No barcode, on handleBarcodeFire(barcodeData=null)");
            return;
        }
        if (mAttr.mIsUpperCase)
            barcodeData = barcodeData.toUpperCase();

        // The enter setting is sent either before or after the barcode data, depending on the
        // output enter way.
        TeOutputEnterWay teOutputEnterWay = TeReaderControl.getTeOutputEnterWay();
        TeOutputEnterChar teOutputEnterChar = TeReaderControl.getTeOutputEnterChar();
        if (teOutputEnterWay == TeOutputEnterWay.PrefixData)
            outputEnterChar(teOutputEnterChar);

        // With clear field set and the cursor in an unprotected field, the cursor moves to the
        // field start and the field is erased, so the barcode replaces its contents.
        if (mAttr.UnderTN != null && mAttr.UnderTN.mClearField && !isProtected(mCursor)) {
            int fa = fieldOf(mCursor);
            mCursor = fa < 0 ? 0 : next(fa);
            eraseEof();
        }
        // Refused characters, for example letters in a numeric field, are dropped and the rest is
        // still typed.
        for (int i = 0; i < barcodeData.length(); i++)
            typeChar(barcodeData.charAt(i));

        if (teOutputEnterWay == TeOutputEnterWay.SuffixData)
            outputEnterChar(teOutputEnterChar);
        redraw("handleBarcodeFire");
    }

    private void outputEnterChar(TeOutputEnterChar teOutputEnterChar) {
        // Return sends Enter with the typed data, Tab moves to the next field; any other setting
        // sends nothing.
        if (teOutputEnterChar == TeOutputEnterChar.Return)
            serverKey(TNServerKeyInfo.TN_KEYCODE_ENTER);
        else if (teOutputEnterChar == TeOutputEnterChar.Tab)
            serverKey(TNServerKeyInfo.TN_KEYCODE_NEXT);
    }

    @Override
    public synchronized void handleCommitText(String text, int newCursorPosition) {
        if (text == null) {
            Log.e("CLTerminal", "No text, on handleCommitText(text=null ,newCursorPosition=" + newCursorPosition + ")");
            return;
        }
        // The text is typed one character at a time, with one redraw at the end.
        for (int i = 0; i < text.length(); i++)
            typeChar(text.charAt(i));
        redraw("handleCommitText");
    }

    //endregion

    //region Auto sign-on

    /**
     * Fills the field after the name prompt (Enter follows it when TermLogin is set), then the field
     * after the password prompt with Enter, then the field after the command prompt with Enter.
     */
    @Override
    protected synchronized AutoLoginState autoLogin(AutoLoginState currentState) {
        // While locked, nothing is done and LoginState_First is returned.
        if (mLocked)
            return AutoLoginState.LoginState_First;

        // mFindName and mFindPassword keep the progress between calls; they are set to true only
        // here.
        if (!mFindName) {
            if (StringHelper.isNullOrEmpty(mLoginAttr.LoginName))
                return AutoLoginState.LoginState_Failure_Name;
            if (!fillFieldAfter(mLoginAttr.LoginNamePrompt, mLoginAttr.LoginName))
                return AutoLoginState.LoginState_First;
            mFindName = true;
            // With TermLogin set, the name is sent alone, and the password is filled on a later
            // call after the host's next screen.
            if (mLoginAttr.TermLogin != 0) {
                sendAid(AID_ENTER);
                return AutoLoginState.LoginState_First;
            }
        }

        if (!mFindPassword) {
            if (StringHelper.isNullOrEmpty(mLoginAttr.LoginPwd))
                return AutoLoginState.LoginState_Failure_Password;
            if (!fillFieldAfter(mLoginAttr.LoginPwdPrompt, mLoginAttr.LoginPwd))
                return AutoLoginState.LoginState_First;
            mFindPassword = true;
            sendAid(AID_ENTER);
            return AutoLoginState.LoginState_First;
        }

        // A command prompt is required; the command itself may be null, in which case the field is
        // only erased before Enter.
        if (StringHelper.isNullOrEmpty(mLoginAttr.LoginCmdPrompt))
            return AutoLoginState.LoginState_Failure_Command;
        if (!fillFieldAfter(mLoginAttr.LoginCmdPrompt, mLoginAttr.LoginCmd))
            return AutoLoginState.LoginState_First;
        sendAid(AID_ENTER);
        return AutoLoginState.LoginState_Success;
    }

    /** Types text into the first unprotected field after the prompt on the screen. */
    private boolean fillFieldAfter(String prompt, String text) {
        StringBuilder screen = new StringBuilder(mSize);
        // Attributes become spaces and the screen is lower-cased while the prompt is not, so
        // prompts must be given in lower case to match.
        for (int p = 0; p < mSize; p++)
            screen.append(mFa[p] >= 0 ? ' ' : Character.toLowerCase(decode(mBuf[p])));
        // A null prompt is searched as the empty string and matches at 0.
        int index = screen.indexOf(prompt == null ? "" : prompt);
        // A missing prompt or an unformatted screen leaves the field unfilled, so the caller tries
        // again later.
        if (index < 0 || fieldOf(0) < 0)
            return false;
        // The match index is a buffer position; the search starts just after the prompt, for
        // example at 170 for a five-letter prompt at 165, and without wrap gives 0 if no field
        // follows.
        mCursor = nextUnprotected(index + (prompt == null ? 0 : prompt.length()), false);
        // The field is erased first, so old contents never mix with the text typed in.
        eraseEof();
        if (text != null) {
            for (int i = 0; i < text.length(); i++)
                typeChar(text.charAt(i));
        }
        return true;
    }

    //endregion
}

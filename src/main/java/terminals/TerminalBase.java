package terminals;

import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.te.StdActivityRef;
import com.te.UI.CipherUtility;
import com.te.UI.keymap.KeyMapItem;
import com.te.UI.keymap.KeyMapList;
import com.te.log.TerminalLogWriter;
import com.te.log.type.TerminalLogHostType;
import com.te.log.type.TerminalLogType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import sw.programme.help.sound.CipherPlaySoundHelper;

import terminals.keydata.info.EntityInfo;
import terminals.setting.ConnAttr;
import terminals.setting.LoginAttr;
import terminals.setting.TESettingsInfo;
import terminals.telnet.session.SSHConnMgr;
import terminals.telnet.session.TelnetConnMgr;
import terminals.telnet.telnet_ibm.ColorAttribute;
import terminals.telnet.type.AutoLoginState;

/**
 * Base of every terminal. It owns the connection manager, the telnet protocol layer (IAC and option
 * negotiation), decoding of the host's data with the session charset, the auto sign-on driver and
 * the session log, and hands screen changes to the OnTerminalListener and the UI handler.
 * Subclasses feed on processChar / parseEnd and send with dispatchMessage / dispatchMessageRaw.
 */
public abstract class TerminalBase extends TerminalBaseEnum {
    /** UI handler message: connected */
    public static final int MSG_CONNECTED = 1012;
    /** UI handler message: disconnected, arg1 = ConnMgrDefine code (0 when the user disconnected) */
    public static final int MSG_DISCONNECTED = 1013;
    /** UI handler message: the screen should be redrawn, obj = caller tag */
    public static final int MSG_INVALIDATE = 1014;

    // Telnet (RFC 854) commands and options
    private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240, EOR = 239;
    private static final int OPT_BINARY = 0, OPT_ECHO = 1, OPT_SGA = 3, OPT_TTYPE = 24, OPT_EOR = 25, OPT_NAWS = 31;
    private static final int TTYPE_IS = 0, TTYPE_SEND = 1;
    private static final int TS_DATA = 0, TS_IAC = 1, TS_OPTION = 2, TS_SB = 3, TS_SB_IAC = 4;

    public int _cols;
    public int _rows;
    protected int mTopMargin;
    protected int mBottomMargin;
    protected ConnAttr mAttr;
    protected LoginAttr mLoginAttr;
    protected int mTerminalSessionIndex;

    private OnTerminalListener mTerminalListener;
    private Handler mHandler;
    private TelnetConnMgr mConnMgr;
    private final TerminalLogWriter mLogWriter = new TerminalLogWriter();
    private boolean mIsLogging = false;
    private AutoLoginState mAutoLoginState = AutoLoginState.LoginState_First;

    // Receiving: the character being parsed, and the decoder that keeps a split multi-byte
    // character for the next buffer
    private char mCurChar;
    private CharsetDecoder mDecoder;
    private byte[] mPendingBytes = new byte[0];

    // Telnet state
    private int mTelnetState = TS_DATA;
    private int mTelnetVerb;
    private final ByteArrayOutputStream mSubOption = new ByteArrayOutputStream();
    private final boolean[] mLocalOptions = new boolean[256];
    private final boolean[] mRemoteOptions = new boolean[256];
    // Data offsets of the IAC EOR (end of record) marks in the block being parsed
    private final ArrayList<Integer> mRecordEnds = new ArrayList<>();

    public void setOnTerminalListener(OnTerminalListener listener) {
        mTerminalListener = listener;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setConnAttr(ConnAttr attr) {
        mAttr = attr;
    }

    public ConnAttr getConnectAttr() {
        return mAttr;
    }

    /** 開始連線: a new manager each time, since one cannot be reused */
    public void telnetsStart() {
        mTelnetState = TS_DATA;
        Arrays.fill(mLocalOptions, false);
        Arrays.fill(mRemoteOptions, false);
        mDecoder = null;
        mPendingBytes = new byte[0];
        mAutoLoginState = AutoLoginState.LoginState_First;

        mConnMgr = mAttr.mUseSSH ? new SSHConnMgr(this, TESettingsInfo.getSSHAttr(mTerminalSessionIndex)) : new TelnetConnMgr(this);
        mConnMgr.Start();
    }

    public void telnetDisconnect() {
        if (mConnMgr == null) {
            Log.e("CLTerminal", "telnetDisconnect: no connection");
            return;
        }
        mConnMgr.Disconnect();
    }

    public boolean isConnected() {
        return mConnMgr != null && mConnMgr.isConnected();
    }

    /** Called on the connection thread once the socket is connected. */
    public void onConnected() {
        Log.i("CLTerminal", "onConnected(session=" + mTerminalSessionIndex + ")");
        if (mAttr.mIsSaveLog) {
            try {
                mLogWriter.startLog(getHostTypeName(), mTerminalSessionIndex);
                mIsLogging = true;
            } catch (Exception ex) {
                Log.e("CLTerminal", "startLog failed", ex);
            }
        }
        sendHandlerMessage(MSG_CONNECTED, 0, null);
    }

    /** Called on the connection thread when the connection has ended. */
    public void onDisconnected(int code) {
        Log.i("CLTerminal", "onDisconnected(code=" + code + ")");
        if (mIsLogging) {
            mIsLogging = false;
            mLogWriter.endLog();
        }
        sendHandlerMessage(MSG_DISCONNECTED, code, null);
    }

    /** Called on the connection thread with each block read from the host. */
    public void handleBufferReceived(byte[] data, int len) {
        byte[] hostData = mAttr.mUseSSH ? Arrays.copyOf(data, len) : telnetReceive(data, len);

        if (hostData.length > 0) {
            if (getTerminalLogHostType() == TerminalLogHostType.VT) {
                String text = decode(hostData);
                if (mIsLogging)
                    mLogWriter.writeOutputData(TerminalLogType.Receive, text);
                for (int i = 0; i < text.length(); i++) {
                    mCurChar = text.charAt(i);
                    processChar(mCurChar);
                }
            } else {
                if (mIsLogging)
                    mLogWriter.writeHexData(TerminalLogType.Receive, hostData, hostData.length);
                for (int i = 0; i < hostData.length; i++) {
                    endRecords(i);
                    mCurChar = (char) (hostData[i] & 0xFF);
                    processChar(mCurChar);
                }
            }
        }
        endRecords(hostData.length);

        parseEnd();

        // 自動登入
        if (mLoginAttr != null && mLoginAttr.IsAutoSignOn && mAutoLoginState == AutoLoginState.LoginState_First) {
            mAutoLoginState = autoLogin(mAutoLoginState);
            if (mAutoLoginState != AutoLoginState.LoginState_First)
                Log.i("CLTerminal", "autoLogin=" + mAutoLoginState);
        }

        viewPostInvalidate("handleBufferReceived");
    }

    public void writeToLogFile(TerminalLogType terminalLogType, String message) {
        if (mIsLogging)
            mLogWriter.writeOutputData(terminalLogType, message);
    }

    /** Physical key code to server key code of the TN hosts; CVT100 keeps its own map. */
    protected LinkedHashMap<Integer, Integer> mTNKeyCodeMap;

    public void setKeyMapList(KeyMapList list) {
        if (list != null) {
            mTNKeyCodeMap = new LinkedHashMap<>();
            for (int i = 0; i < list.listSize(); i++) {
                KeyMapItem item = list.getItem(i);
                if (item.getPhysicalKeycode() != -1)
                    mTNKeyCodeMap.put(item.getPhysicalKeycode(), item.getServerKeycode());
            }
        }
    }

    /** The server key mapped to a physical key, or -1. */
    protected int getServerKeyCode(int physicalKeyCode) {
        if (mTNKeyCodeMap != null) {
            Integer serverKeyCode = mTNKeyCodeMap.get(physicalKeyCode);
            if (serverKeyCode != null)
                return serverKeyCode;
        }
        return -1;
    }

    public abstract boolean handleKeyDown(EntityInfo keyInfo, KeyEvent event);

    /** The grid cell (column, row) that was touched */
    public abstract void onScreenBufferPos(int x, int y);

    public abstract void handleBarcodeFire(String barcodeData);

    public abstract void handleCommitText(String text, int newCursorPosition);

    /** x = column, y = row */
    public abstract Point getCursorGridPos();

    public abstract void drawAll();

    /** One received character (VT: decoded; TN: one byte). */
    public abstract void processChar(char c);

    /** After each received block. */
    public abstract void parseEnd();

    public abstract void setSize(int nRows, int nColumns);

    /** The telnet terminal type. */
    public abstract String getTerminalTypeName();

    protected abstract AutoLoginState autoLogin(AutoLoginState currentState);

    protected abstract TerminalLogHostType getTerminalLogHostType();

    protected abstract String getHostTypeName();

    /** TN: a record of the host (ended by IAC EOR) is complete. */
    protected void processRecordEnd() {
    }

    /** Send text in the session charset. */
    protected void dispatchMessage(String message) {
        if (message == null) {
            Log.e("CLTerminal", "dispatchMessage: message is null");
            return;
        }
        byte[] data = message.getBytes(mAttr.mSessionCharSet);
        dispatchMessageRaw(data, data.length);
    }

    /** Send the first len bytes as they are (a data byte 0xFF is doubled on telnet). */
    protected void dispatchMessageRaw(byte[] data, int len) {
        send(data, len, false);
    }

    /** Send one TN record (RFC 885): the data with 0xFF doubled, then IAC EOR, in one write. */
    protected void dispatchRecord(byte[] data, int len) {
        send(data, len, true);
    }

    /** A TN host's alarm: the session's TN message alarm, or its error alarm, with their vibration. */
    protected void playHostAlarm(boolean bError) {
        CipherPlaySoundHelper.playSound(bError ? TESettingsInfo.getHostErrorFeedbackSoundByIndex(mTerminalSessionIndex)
                : TESettingsInfo.getHostGoodFeedbackSoundByIndex(mTerminalSessionIndex));
        if (mAttr.mExtraParam != null)
            CipherUtility.vibration(StdActivityRef.getMainActivity(),
                    (bError ? mAttr.mExtraParam.mErrorFeedVibrationTime : mAttr.mExtraParam.mGoodFeedVibrationTime) * 500);
    }

    private void send(byte[] data, int len, boolean bRecordEnd) {
        if (mConnMgr == null) {
            Log.e("CLTerminal", "send: no connection");
            return;
        }
        if (mIsLogging) {
            if (getTerminalLogHostType() == TerminalLogHostType.VT)
                mLogWriter.writeOutputData(TerminalLogType.Send, new String(data, 0, len, mAttr.mSessionCharSet));
            else
                mLogWriter.writeHexData(TerminalLogType.Send, Arrays.copyOf(data, len), len);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(len + 4);
        for (int i = 0; i < len; i++) {
            out.write(data[i]);
            if (data[i] == (byte) IAC && !mAttr.mUseSSH)
                out.write(IAC);
        }
        if (bRecordEnd) {
            out.write(IAC);
            out.write(EOR);
        }
        mConnMgr.send(out.toByteArray());
    }

    /** kind 0: the column count changed to value; 1: text cursor on (1) / off (0); 2: a full redraw follows */
    protected void onContentViewChanged(int kind, int value) {
        if (mTerminalListener != null)
            mTerminalListener.onContentViewChanged(kind, value);
    }

    protected void drawCharVT(char[] chars, int x, int y, CharAttrStruct attr) {
        if (mTerminalListener != null)
            mTerminalListener.onDrawVT(chars, x, y, attr);
    }

    protected void drawCharTN3270(char[] chars, int x, int y, ColorAttribute attr) {
        if (mTerminalListener != null)
            mTerminalListener.onDrawTN3270(chars, x, y, attr);
    }

    protected void drawCharTN5250(char[] chars, int x, int y, ColorAttribute attr) {
        if (mTerminalListener != null)
            mTerminalListener.onDrawTN5250(chars, x, y, attr);
    }

    /** Ask the UI to redraw; any thread. */
    protected void viewPostInvalidate(String tag) {
        sendHandlerMessage(MSG_INVALIDATE, 0, tag);
    }

    /** The character being printed, when it takes two cells (CJK); otherwise null. */
    protected CharResult tryGetMultiChar() {
        if (!isWideChar(mCurChar))
            return null;
        CharResult result = new CharResult();
        result.Objective = mCurChar;
        result.MultiChar = true;
        return result;
    }

    /** The character being printed, decoded with the session charset. */
    protected Character getSingleChar() {
        return mCurChar;
    }

    private static boolean isWideChar(char c) {
        return (c >= 0x1100 && c <= 0x115F) || (c >= 0x2E80 && c <= 0xA4CF && c != 0x303F)
                || (c >= 0xAC00 && c <= 0xD7A3) || (c >= 0xF900 && c <= 0xFAFF)
                || (c >= 0xFE30 && c <= 0xFE4F) || (c >= 0xFF00 && c <= 0xFF60)
                || (c >= 0xFFE0 && c <= 0xFFE6);
    }

    private String decode(byte[] data) {
        Charset charset = mAttr.mSessionCharSet;
        if (mDecoder == null || !mDecoder.charset().equals(charset)) {
            mDecoder = charset.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPLACE)
                    .onUnmappableCharacter(CodingErrorAction.REPLACE);
        }

        ByteBuffer in = ByteBuffer.allocate(mPendingBytes.length + data.length);
        in.put(mPendingBytes).put(data).flip();
        CharBuffer out = CharBuffer.allocate(in.remaining() * 2 + 2);
        mDecoder.decode(in, out, false);
        // An incomplete character at the end waits for the next block
        mPendingBytes = new byte[in.remaining()];
        in.get(mPendingBytes);
        out.flip();
        return out.toString();
    }

    private void sendHandlerMessage(int what, int arg1, Object obj) {
        if (mHandler != null)
            mHandler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }

    /** Hand on each record end that came before the data byte at index. */
    private void endRecords(int index) {
        while (!mRecordEnds.isEmpty() && mRecordEnds.get(0) <= index) {
            mRecordEnds.remove(0);
            processRecordEnd();
        }
    }

    /** Telnet layer: answers the negotiation and returns the data bytes. */
    private byte[] telnetReceive(byte[] data, int len) {
        ByteArrayOutputStream hostData = new ByteArrayOutputStream(len);
        mRecordEnds.clear();

        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            switch (mTelnetState) {
                case TS_DATA:
                    if (b == IAC)
                        mTelnetState = TS_IAC;
                    else
                        hostData.write(b);
                    break;
                case TS_IAC:
                    mTelnetState = TS_DATA;
                    if (b == IAC) {
                        hostData.write(b);
                    } else if (b >= WILL) {
                        mTelnetVerb = b;
                        mTelnetState = TS_OPTION;
                    } else if (b == SB) {
                        mSubOption.reset();
                        mTelnetState = TS_SB;
                    } else if (b == EOR) {
                        mRecordEnds.add(hostData.size());
                    }
                    // other commands (NOP, GA, ...) carry no data
                    break;
                case TS_OPTION:
                    mTelnetState = TS_DATA;
                    negotiate(mTelnetVerb, b);
                    break;
                case TS_SB:
                    if (b == IAC)
                        mTelnetState = TS_SB_IAC;
                    else
                        mSubOption.write(b);
                    break;
                case TS_SB_IAC:
                    if (b == SE) {
                        mTelnetState = TS_DATA;
                        subNegotiate(mSubOption.toByteArray());
                    } else {
                        mSubOption.write(b);
                        mTelnetState = TS_SB;
                    }
                    break;
            }
        }

        return hostData.toByteArray();
    }

    private void negotiate(int verb, int option) {
        Log.i("CLTerminal", "telnet recv " + verb + " " + option);
        switch (verb) {
            case DO:
                if (option == OPT_BINARY || option == OPT_SGA || option == OPT_TTYPE || option == OPT_EOR || option == OPT_NAWS) {
                    if (!mLocalOptions[option]) {
                        mLocalOptions[option] = true;
                        sendTelnet(WILL, option);
                        if (option == OPT_NAWS)
                            sendWindowSize();
                    }
                } else {
                    sendTelnet(WONT, option);
                }
                break;
            case DONT:
                if (mLocalOptions[option]) {
                    mLocalOptions[option] = false;
                    sendTelnet(WONT, option);
                }
                break;
            case WILL:
                if (option == OPT_BINARY || option == OPT_ECHO || option == OPT_SGA || option == OPT_EOR) {
                    if (!mRemoteOptions[option]) {
                        mRemoteOptions[option] = true;
                        sendTelnet(DO, option);
                    }
                } else {
                    sendTelnet(DONT, option);
                }
                break;
            case WONT:
                if (mRemoteOptions[option]) {
                    mRemoteOptions[option] = false;
                    sendTelnet(DONT, option);
                }
                break;
        }
    }

    private void subNegotiate(byte[] sub) {
        if (sub.length >= 2 && sub[0] == OPT_TTYPE && sub[1] == TTYPE_SEND) {
            String name = getTerminalTypeName().toUpperCase();
            Log.i("CLTerminal", "telnet terminal type " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(IAC);
            out.write(SB);
            out.write(OPT_TTYPE);
            out.write(TTYPE_IS);
            out.write(name.getBytes(), 0, name.length());
            out.write(IAC);
            out.write(SE);
            sendTelnetRaw(out.toByteArray());
        }
    }

    private void sendWindowSize() {
        // The last row is left out: VT line feeds scroll above it (CVT100.executeChar), as on a
        // screen with a status line
        int rows = _rows - 1;
        int[] values = {_cols >> 8, _cols & 0xFF, rows >> 8, rows & 0xFF};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(IAC);
        out.write(SB);
        out.write(OPT_NAWS);
        for (int value : values) {
            out.write(value);
            if (value == IAC)
                out.write(IAC);
        }
        out.write(IAC);
        out.write(SE);
        sendTelnetRaw(out.toByteArray());
    }

    private void sendTelnet(int verb, int option) {
        sendTelnetRaw(new byte[]{(byte) IAC, (byte) verb, (byte) option});
    }

    private void sendTelnetRaw(byte[] data) {
        if (mConnMgr != null)
            mConnMgr.send(data);
    }
}

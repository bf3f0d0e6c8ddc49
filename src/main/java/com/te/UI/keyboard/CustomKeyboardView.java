package com.te.UI.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.te.StdActivityRef;
import com.te.UI.CipherUtility;
import com.te.UI.keymap.ServerKeyEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import sw.programme.help.UtilityHelp;
import sw.programme.help.conver.StringHelper;
import sw.programme.te.R;

import terminals.setting.KeyboardSetting;
import terminals.view.ContentView;

/**
 * Keyboard view that shows either built-in XML layouts or custom layouts read from a file. It
 * turns key presses into Android key events or server key events, all sent to mTargetView.
 */
public class CustomKeyboardView extends KeyboardView {

    // HEX:xxxx 鍵值對應到鍵盤內部使用的代碼
    private static final Hashtable<String, Integer> keyConversion = new Hashtable<String, Integer>() {
        {
            // Keys are four upper-case hex digits without the "HEX:" prefix. Positive values are
            // Android KeyEvent codes. Negative values are this keyboard's own codes, which onKey
            // handles.
            put("0008", 112);

            put("0009", 61);
            put("000A", -49);
            put("000D", 66);
            put("001B", 111);
            put("0020", 62);
            put("0021", -240);
            put("0022", -241);
            put("0023", 18);
            put("0024", -242);
            put("0025", -243);
            put("0026", -244);
            put("0027", -245);
            put("0028", -246);
            put("0029", -247);
            put("002A", 17);
            put("002B", 81);
            put("002C", 55);
            put("002D", 69);
            put("002E", 158);
            put("002F", 76);
            put("0030", 7);
            put("0031", 8);
            put("0032", 9);
            put("0033", 10);
            put("0034", 11);
            put("0035", 12);
            put("0036", 13);
            put("0037", 14);
            put("0038", 15);
            put("0039", 16);
            put("003A", -248);
            put("003B", 74);
            put("003C", -249);
            put("003D", 70);
            put("003E", -250);
            put("003F", -251);
            put("0040", 77);
            put("005B", -252);
            put("005C", 73);
            put("005D", -253);
            put("005E", -254);
            put("005F", -255);
            put("0060", -256);
            put("0061", 29);
            put("0062", 30);
            put("0063", 31);
            put("0064", 32);
            put("0065", 33);
            put("0066", 34);
            put("0067", 35);
            put("0068", 36);
            put("0069", 37);
            put("006A", 38);
            put("006B", 39);
            put("006C", 40);
            put("006D", 41);
            put("006E", 42);
            put("006F", 43);
            put("0070", 44);
            put("0071", 45);
            put("0072", 46);
            put("0073", 47);
            put("0074", 48);
            put("0075", 49);
            put("0076", 50);
            put("0077", 51);
            put("0078", 52);
            put("0079", 53);
            put("007A", 54);
            put("007B", -257);
            put("007C", -258);
            put("007D", -259);
            put("007E", -260);

            put("A001", 131);
            put("A002", 132);
            put("A003", 133);
            put("A004", 134);
            put("A005", 135);
            put("A006", 136);
            put("A007", 137);
            put("A008", 138);
            put("A009", 139);
            put("A00A", 140);
            put("A00B", 141);
            put("A00C", 142);

            put("A00D", -100);
            put("A00E", -101);
            put("A00F", -102);
            put("A010", -103);
            put("A011", -104);
            put("A012", -105);
            put("A013", -106);
            put("A014", -107);
            put("A015", -108);
            put("A016", -109);
            put("A017", -110);
            put("A018", -111);

            put("A019", 19);
            put("A01A", 20);
            put("A01B", 21);
            put("A01C", 22);

            put("A01D", -1);
            put("A01E", -121);
            put("A01F", 297);

            put("A020", -200);
            put("A021", -201);
            put("A022", -202);
            put("A023", -203);
            put("A024", -204);
            put("A025", -205);
            put("A026", -206);
            put("A027", -207);
            put("A028", -208);
            put("A029", -209);
            put("A02A", -210);
            put("A02B", -211);
            put("A02C", -212);
            put("A02D", -213);
            put("A02E", -214);
            put("A02F", -215);
            put("A030", -216);
            put("A031", -217);
            put("A032", -218);
            put("A033", -219);
            put("A034", -220);
            put("A035", -221);
            put("A036", -222);
            put("A037", -223);
            put("A038", -224);
            put("A039", -225);
            put("A03A", -226);
            put("A03B", -227);
            put("A03C", -228);
            put("A03D", -229);
            put("A03E", -230);
            put("A03F", -231);

            put("A040", -18);
            put("A041", -21);
            put("A042", -28);
            put("A043", -29);
            put("A044", -31);
            put("A045", -30);
            put("A046", -25);
            put("A047", -65);
            put("A048", -67);
            put("A049", -36);
            put("A04A", -37);
            put("A04B", -38);

            put("A061", -49);
            put("A062", -52);
            put("A063", -53);
            put("A064", -67);
            put("A065", -54);
            put("A066", -55);
            put("A067", -56);
        }
    };

    /**
     * Static, so all instances share it. It maps each code handed out for a multi-code key to that
     * key's code list, and it is cleared on every custom layout load.
     */
    private static final Hashtable<Integer, String> mTable = new Hashtable<>();
    private boolean mCustomFlag = false;
    private KeyboardSetting mCurrentKbdSetting;
    private ContentView mTargetView;
    private String mPath;
    private OnTEKeyboardViewListener mOnTEKeyboardViewListener = null;
    private Keyboard mCurrentKbd;
    /**
     * Custom keyboards from the last layout load, at most five. mKeyboardIndex points at the one
     * shown.
     */
    private final List<Keyboard> mDynamic = new ArrayList<>();
    private int mKeyboardIndex;
    /**
     * Next code to hand out for a multi-code key. It counts down from -500, so handed-out codes
     * stay below the fixed codes onKey handles, which stop at -260.
     */
    private int mKeyboardStart = -500;
    private Drawable mColorDraw;
    private final Paint mPaint = new Paint();
    private final int mForeground = Color.BLACK;
    private KeyCharacterMap mKeyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);

    private KeyboardType mCurKeyboardType = KeyboardType.KT_None;

    private final KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        // Needs setKeyAttributes to have run, since the settings are read on every press.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // 按鍵就震動一次
            if (mCurrentKbdSetting.mFeedbackVibration) CipherUtility.vibration(getContext(), 120);
            // Positive codes below are Android KeyEvent codes. Negative codes are this keyboard's
            // own, from the XML layouts or from keyConversion.
            switch (primaryCode) {
                case Keyboard.KEYCODE_SHIFT:
                    // All keys are redrawn so their labels take the new case from adjustCase.
                    getKeyboard().setShifted(!getKeyboard().isShifted());
                    invalidateAllKeys();
                    break;

                // 直接送出 Android 按鍵
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 55:
                case 62:
                case 66:
                case 69:
                case 70:
                case 73:
                case 74:
                case 76:
                case 77:
                case 81:
                case 131:
                case 132:
                case 133:
                case 134:
                case 135:
                case 136:
                case 137:
                case 138:
                case 139:
                case 140:
                case 141:
                case 142:
                    keyDownUp(primaryCode);
                    break;

                // 英文字母
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                    // mCurrentKbd must be the keyboard on screen, because SHIFT toggles
                    // getKeyboard() while this reads mCurrentKbd. Shifted letters carry the Shift
                    // meta state rather than a separate Shift press.
                    if (mCurrentKbd.isShifted())
                        keyDownUpAndShift(primaryCode);
                    else
                        keyDownUp(primaryCode);
                    break;

                // Ctrl 組合鍵
                case -200:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_A);
                    break;
                case -201:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_B);
                    break;
                case -202:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_C);
                    break;
                case -203:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_D);
                    break;
                case -204:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_E);
                    break;
                case -205:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_F);
                    break;
                case -206:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_G);
                    break;
                case -207:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_H);
                    break;
                case -208:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_I);
                    break;
                case -209:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_J);
                    break;
                case -210:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_K);
                    break;
                case -211:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_L);
                    break;
                case -212:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_M);
                    break;
                case -213:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_N);
                    break;
                case -214:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_O);
                    break;
                case -215:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_P);
                    break;
                case -216:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_Q);
                    break;
                case -217:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_R);
                    break;
                case -218:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_S);
                    break;
                case -219:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_T);
                    break;
                case -220:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_U);
                    break;
                case -221:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_V);
                    break;
                case -222:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_W);
                    break;
                case -223:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_X);
                    break;
                case -224:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_Y);
                    break;
                case -225:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_Z);
                    break;
                case -226:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_LEFT_BRACKET);
                    break;
                case -227:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_BACKSLASH);
                    break;
                case -228:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_RIGHT_BRACKET);
                    break;
                case -229:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_AT);
                    break;

                case -240:
                    serverKeyDownUp(202);
                    break;
                case -241:
                    serverKeyDownUp(203);
                    break;
                case -242:
                    serverKeyDownUp(204);
                    break;
                case -243:
                    serverKeyDownUp(205);
                    break;
                case -244:
                    serverKeyDownUp(206);
                    break;
                case -245:
                    serverKeyDownUp(207);
                    break;
                case -246:
                    serverKeyDownUp(208);
                    break;
                case -247:
                    serverKeyDownUp(209);
                    break;
                case -248:
                    serverKeyDownUp(210);
                    break;
                case -249:
                    serverKeyDownUp(211);
                    break;
                case -250:
                    serverKeyDownUp(212);
                    break;
                case -251:
                    serverKeyDownUp(213);
                    break;
                case -252:
                    serverKeyDownUp(214);
                    break;
                case -253:
                    serverKeyDownUp(215);
                    break;
                case -254:
                    serverKeyDownUp(216);
                    break;
                case -255:
                    serverKeyDownUp(217);
                    break;
                case -256:
                    serverKeyDownUp(218);
                    break;
                case -257:
                    serverKeyDownUp(219);
                    break;
                case -258:
                    serverKeyDownUp(220);
                    break;
                case -259:
                    serverKeyDownUp(221);
                    break;
                case -260:
                    serverKeyDownUp(222);
                    break;

                // Several server codes here depend on mIsTN, so the same key sends a different
                // server code in TN mode.
                case 61:
                    if (mCurrentKbdSetting.mIsTN) serverKeyDownUp(34);
                    else serverKeyDownUp(27);
                    break;
                case 111:
                    serverKeyDownUp(34);
                    break;
                case 112:
                    if (mCurrentKbdSetting.mIsTN) serverKeyDownUp(47);
                    else serverKeyDownUp(26);
                    break;
                case 127:
                    if (mCurrentKbdSetting.mIsTN) serverKeyDownUp(27);
                    else serverKeyDownUp(30);
                    break;
                case 158:
                    serverKeyDownUp(201);
                    break;
                case 297:
                    // Without a listener this key does nothing. The keyboard hides before the
                    // listener opens the app.
                    if (mOnTEKeyboardViewListener != null) {
                        hide();
                        mOnTEKeyboardViewListener.onOpenApp();
                    }
                    break;

                // Steps one keyboard back through mDynamic, wrapping from the first to the last.
                // For example, with 3 keyboards, index 0 goes to 2. On an empty list get throws;
                // the exception is caught and the shown keyboard stays.
                case -122:
                    try {
                        mKeyboardIndex--;
                        if (mKeyboardIndex < 0) {
                            int kbdSize = mDynamic.size();
                            Log.i("CLTerminal", "[counterclockwise] kbd size=" + kbdSize);
                            mKeyboardIndex = kbdSize - 1;
                        }
                        mCurrentKbd = mDynamic.get(mKeyboardIndex);
                        setKeyboard(mCurrentKbd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Steps forward, wrapping from the last keyboard to 0. For example, with 3
                // keyboards, index 2 goes to 0.
                case -121:
                    try {
                        mKeyboardIndex++;
                        int kbdSize = mDynamic.size();
                        Log.i("CLTerminal", "[clockwise] kbd size=" + kbdSize);
                        if (mKeyboardIndex >= kbdSize) {
                            mKeyboardIndex = 0;
                        }
                        mCurrentKbd = mDynamic.get(mKeyboardIndex);
                        setKeyboard(mCurrentKbd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Nothing happens beyond the vibration above.
                case -120:
                    return;
                // The switch keys call the listener with no null check, so setListener must have
                // run. The listener is notified even when changeKeyboard keeps the current
                // keyboard.
                case -119: {
                    changeKeyboard(KeyboardType.KT_Ctrl);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_Ctrl);
                    break;
                }
                // Hides this keyboard and asks the system input method to show its own soft
                // keyboard.
                case -118: {
                    hide();
                    ctrlGboard(true);
                    break;
                }
                case -117: {
                    hide();
                    break;
                }
                case -116: {
                    changeKeyboard(KeyboardType.KT_Server);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_Server);
                    break;
                }
                case -115: {
                    changeKeyboard(KeyboardType.KT_Function);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_Function);
                    break;
                }
                case -114: {
                    changeKeyboard(KeyboardType.KT_Symbol);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_Symbol);
                    break;
                }
                case -113: {
                    changeKeyboard(KeyboardType.KT_ABC);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_ABC);
                    break;
                }
                case -112: {
                    changeKeyboard(KeyboardType.KT_Number);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_Number);
                    break;
                }

                case -100:
                    serverKeyDownUp(13);
                    break;
                case -101:
                    serverKeyDownUp(14);
                    break;
                case -102:
                    serverKeyDownUp(15);
                    break;
                case -103:
                    serverKeyDownUp(16);
                    break;
                case -104:
                    serverKeyDownUp(17);
                    break;
                case -105:
                    serverKeyDownUp(18);
                    break;
                case -106:
                    serverKeyDownUp(19);
                    break;
                case -107:
                    serverKeyDownUp(20);
                    break;
                case -108:
                    serverKeyDownUp(21);
                    break;
                case -109:
                    serverKeyDownUp(22);
                    break;
                case -110:
                    serverKeyDownUp(23);
                    break;
                case -111:
                    serverKeyDownUp(24);
                    break;

                case -67:
                    if (mCurrentKbdSetting.mIsTN) serverKeyDownUp(40);
                    else serverKeyDownUp(25);
                    break;
                case -66:
                    serverKeyDownUp(24);
                    break;
                case -65:
                    if (mCurrentKbdSetting.mIsTN) serverKeyDownUp(57);
                    else serverKeyDownUp(23);
                    break;

                case -56:
                    serverKeyDownUp(40);
                    break;
                case -55:
                    serverKeyDownUp(39);
                    break;
                case -54:
                    serverKeyDownUp(38);
                    break;
                case -53:
                    serverKeyDownUp(37);
                    break;
                case -52:
                    serverKeyDownUp(36);
                    break;
                case -51:
                    serverKeyDownUp(22);
                    break;
                case -50:
                    serverKeyDownUp(21);
                    break;
                case -49:
                    serverKeyDownUp(35);
                    break;

                case -43:
                    serverKeyDownUp(48);
                    break;
                case -42:
                    serverKeyDownUp(42);
                    break;
                case -41:
                    serverKeyDownUp(38);
                    break;
                case -40:
                    serverKeyDownUp(34);
                    break;
                case -39:
                    serverKeyDownUp(39);
                    break;
                case -38:
                    serverKeyDownUp(35);
                    break;
                case -37:
                    serverKeyDownUp(36);
                    break;
                case -36:
                    serverKeyDownUp(44);
                    break;
                case -35:
                    serverKeyDownUp(60);
                    break;

                case -32:
                    serverKeyDownUp(33);
                    break;
                case -31:
                    serverKeyDownUp(31);
                    break;
                case -30:
                    serverKeyDownUp(30);
                    break;
                case -29:
                    serverKeyDownUp(29);
                    break;
                case -28:
                    serverKeyDownUp(41);
                    break;
                case -27:
                    serverKeyDownUp(28);
                    break;
                case -26:
                    serverKeyDownUp(26);
                    break;
                case -25:
                    serverKeyDownUp(32);
                    break;
                case -24:
                    serverKeyDownUp(59);
                    break;

                case -22:
                    serverKeyDownUp(61);
                    break;
                case -21:
                    serverKeyDownUp(43);
                    break;
                case -20:
                    serverKeyDownUp(37);
                    break;
                case -19:
                    serverKeyDownUp(47);
                    break;
                case -18:
                    serverKeyDownUp(25);
                    break;

                default:
                    // 自定義鍵盤的多碼按鍵
                    if (mCurKeyboardType == KeyboardType.KT_Custom && primaryCode < -400) {
                        serverKeyDownUpAttach(primaryCode);
                        break;
                    }

                    // Any other code is taken as a character. A single char becomes the key
                    // sequence of the virtual keyboard map. When KeyCharacterMap returns null for
                    // it, the text is sent as one event carrying the characters.
                    char[] chars = StringHelper.toString((char) primaryCode).toCharArray();
                    if (chars.length == 1) {
                        if (mKeyCharacterMap == null) {
                            mKeyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
                        }
                        Log.i("CLTerminal", "[sKbd] keycode=" + primaryCode + ",char=" + chars[0]);

                        KeyEvent[] events = mKeyCharacterMap.getEvents(chars);
                        if (events != null) {
                            for (KeyEvent event : events) {
                                sendKeyEvent(event);
                            }
                            break;
                        }
                    }

                    String code = "";

                    // Code 8216 is sent as a plain apostrophe rather than as its own character.
                    if (primaryCode == 8216)
                        code = "\'";
                    else
                        code = new String(chars);

                    // This KeyEvent constructor builds an ACTION_MULTIPLE event with
                    // KEYCODE_UNKNOWN that carries the string.
                    KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), code, KeyCharacterMap.VIRTUAL_KEYBOARD, 0);
                    sendKeyEvent(event);
                    break;
            }
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * Key presses go to the internal listener. setTargetView, setKeyboardPath and setKeyAttributes
     * must still run before the view takes input.
     */
    public CustomKeyboardView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    public void setTargetView(ContentView view) {
        mTargetView = view;
    }

    public void setKeyboardPath(String Path) {
        mPath = Path;
    }

    public boolean getKeyAttributesReady() {
        return mCurrentKbdSetting != null;
    }

    /**
     * Stores the settings that every later key press and keyboard switch reads, so this must run
     * before use. Returns 1 when a custom layout was built and 0 for a non-custom layout. It
     * returns -1 if the file is missing, -2 if it could not be read or built, -3 if not activated,
     * and -4 on a version mismatch. Every result other than 1 asks for the ABC keyboard.
     */
    public int setKeyAttributes(KeyboardSetting kbdSetting) {
        int iRet = 0;

        mCurrentKbdSetting = kbdSetting;

        setPreviewEnabled(kbdSetting.mPreviewPopup);

        if (kbdSetting.mLayout == 2) {
            if (!StdActivityRef.isActivated()) {
                changeKeyboard(KeyboardType.KT_ABC);
                iRet = -3;   // 系統未開通
            } else {
                // Path and file name are joined with no separator, so mPath must already end with
                // one.
                String fileID = String.format("%s%s", mPath, kbdSetting.mKbdBin);
                Log.i("CLTerminal", "Keyboard path=" + fileID);

                boolean ret = false;
                boolean mismatch = false;

                File f = new File(fileID);
                if (f.exists()) {
                    try {
                        // A null result or any exception leaves ret false, which is reported as
                        // -2.
                        KbdList layout = (KbdList) UtilityHelp.DecryptAndDeserializeJson(fileID, KbdList.class);
                        if (layout != null) {
                            // Only a layout whose Version equals this fixed string exactly is
                            // used. Any other value gives -4 and falls back to ABC.
                            if (layout.Version.compareTo("ce834dba-3e2a-4055-9fd2-25d20417728e") != 0) {
                                mismatch = true;   // 檔案版本不能用
                            } else
                                ret = loadCustomLayout(layout);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (ret) {
                        changeKeyboard(KeyboardType.KT_Custom);
                        iRet = 1; // 自定義鍵盤建立成功
                    } else {
                        changeKeyboard(KeyboardType.KT_ABC);
                        iRet = mismatch ? -4 : -2; // mismatch, 檔案對不上 ; -2, 檔案無法使用
                    }
                } else {
                    changeKeyboard(KeyboardType.KT_ABC);
                    iRet = -1;  // 檔案不存在
                }
            }
        } else
            changeKeyboard(KeyboardType.KT_ABC);

        return iRet;
    }

    // 自定義鍵盤
    private boolean loadCustomLayout(KbdList Layout) {
        int listNum;
        // The rotation index restarts at the first keyboard even when loading then fails.
        listNum = mKeyboardIndex = 0;

        if (Layout == null)
            return false;

        listNum = Layout.Collection.size();
        Log.i("CLTerminal", "layout ver=" + Layout.Version + " ,kbd num=" + listNum);
        if (listNum <= 0)
            return false;

        // 最多 5 組鍵盤
        if (listNum > 5) listNum = 5;

        // The code allocator and the code table restart on every load, so codes from an earlier
        // layout no longer resolve after this point.
        mKeyboardStart = -500;
        mDynamic.clear();
        mTable.clear();

        for (int idx = 0; idx < listNum; idx++) {
            // 清單解析
            try {
                Keyboard kbd;
                KbdLayout layOut = Layout.Collection.get(idx);

                // Type picks the base XML layout whose keys get redefined. Unknown types add no
                // keyboard, so mDynamic can hold fewer entries than listNum.
                switch (layOut.Type) {
                    case 0:
                        kbd = new Keyboard(this.getContext(), R.xml.kbd_num_simple);
                        break;
                    case 1:
                        // 特殊功能
                        kbd = new Keyboard(this.getContext(), R.xml.kbd_fun_vt_n);
                        break;
                    case 2:
                        // 特殊功能
                        kbd = new Keyboard(this.getContext(), R.xml.kbd_fun_tn_n);
                        break;
                    case 3:
                        kbd = new Keyboard(this.getContext(), R.xml.kbd_qwerty);
                        break;
                    case 4:
                        kbd = new Keyboard(this.getContext(), R.xml.kbd_abc_n);
                        break;
                    default:
                        kbd = null;
                        break;
                }

                if (kbd != null) {
                    int idKey;
                    List<Keyboard.Key> keys;

                    keys = kbd.getKeys();

                    // The last two keys of each base layout are never redefined and keep their XML
                    // label and code. Keys past the end of layOut.List keep their XML content but
                    // still lose repeat, modifier and sticky.
                    for (idKey = 0; idKey < (keys.size() - 2); idKey++) {
                        Keyboard.Key key;

                        key = keys.get(idKey);
                        key.repeatable = false;
                        key.modifier = false;
                        key.sticky = false;

                        // A bad entry only affects its own key, and loading goes on with the next
                        // one.
                        try {
                            if (idKey < layOut.List.size())
                                convertContent(layOut.List.get(idKey), key);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    mDynamic.add(kbd);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                break;
            }
        }

        return !mDynamic.isEmpty();
    }

    // 設定符合規則的鍵值
    private void convertContent(KbdRedefine order, Keyboard.Key key) {
        // Known names get an icon or a fixed label plus their key flags. Any other name is shown
        // as the label text itself.
        switch (order.KeyLabel) {
            case "switch":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.global);
                key.label = null;
                break;
            case "bs":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.keyboard_backspace);
                key.label = null;
                key.repeatable = true;
                break;
            case "space":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.keyboard_space);
                key.label = null;
                key.repeatable = true;
                break;
            case "shift":
                key.icon = null;
                key.label = "\u21EA";
                key.modifier = true;
                key.sticky = true;
                break;
            case "app":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.add_photo);
                key.label = null;
                break;
            case "roll_up":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.roll_up);
                key.label = null;
                break;
            case "roll_down":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.roll_down);
                key.label = null;
                break;
            case "clear":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.clear);
                key.label = null;
                break;
            case "reset":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.restart_alt);
                key.label = null;
                break;
            case "attn":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.attn);
                key.label = null;
                break;
            case "tab":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.keyboard_tab);
                key.label = null;
                break;
            case "insert":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.insert);
                key.label = null;
                break;
            case "remove":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.remove);
                key.label = null;
                break;
            case "erase_input":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.erase);
                key.label = null;
                break;
            case "dup":
                key.icon = null;
                key.label = "Dup";
                break;
            case "esc":
                key.icon = null;
                key.label = "ESC";
                break;
            case "find":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.find);
                key.label = null;
                break;
            case "select":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.select);
                key.label = null;
                break;
            case "field_exit":
                key.icon = null;
                key.label = "FE";
                break;
            case "field_plus":
                key.icon = null;
                key.label = "F+";
                break;
            case "field_minus":
                key.icon = null;
                key.label = "F-";
                break;
            case "next":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.next);
                key.label = null;
                break;
            case "previous":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.previous);
                key.label = null;
                break;
            case "up":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.arrow_up);
                key.label = null;
                break;
            case "home":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.home);
                key.label = null;
                break;
            case "left":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.arrow_left);
                key.label = null;
                break;
            case "down":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.arrow_down);
                key.label = null;
                break;
            case "right":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.arrow_right);
                key.label = null;
                break;

            case "ampersand":
                key.icon = null;
                key.label = "&";
                break;
            case "at":
                key.icon = null;
                key.label = "@";
                break;
            case "backquote":
                key.icon = null;
                key.label = "`";
                break;
            case "backslash":
                key.icon = null;
                key.label = "\\";
                break;
            case "caret":
                key.icon = null;
                key.label = "^";
                break;
            case "colon":
                key.icon = null;
                key.label = ":";
                break;
            case "comma":
                key.icon = null;
                key.label = ",";
                break;
            case "dash":
                key.icon = null;
                key.label = "-";
                break;
            case "dollar":
                key.icon = null;
                key.label = "$";
                break;
            case "dot":
                key.icon = null;
                key.label = ".";
                break;
            case "enter":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.keyboard_return);
                key.label = null;
                break;
            case "equal":
                key.icon = null;
                key.label = "=";
                break;
            case "exclamation":
                key.icon = null;
                key.label = "!";
                break;
            case "left_angle":
                key.icon = null;
                key.label = "<";
                break;
            case "left_curly":
                key.icon = null;
                key.label = "{";
                break;
            case "left_round":
                key.icon = null;
                key.label = "(";
                break;
            case "left_square":
                key.icon = null;
                key.label = "[";
                break;
            case "pound":
                key.icon = null;
                key.label = "#";
                break;
            case "percent":
                key.icon = null;
                key.label = "%";
                break;
            case "pipe":
                key.icon = null;
                key.label = "|";
                break;
            case "plus":
                key.icon = null;
                key.label = "+";
                break;
            case "question":
                key.icon = null;
                key.label = "?";
                break;
            case "quote":
                key.icon = null;
                key.label = "\"";
                break;
            case "single_quote":
                key.icon = null;
                key.label = "\'";
                break;
            case "right_angle":
                key.icon = null;
                key.label = ">";
                break;
            case "right_curly":
                key.icon = null;
                key.label = "}";
                break;
            case "right_round":
                key.icon = null;
                key.label = ")";
                break;
            case "right_square":
                key.icon = null;
                key.label = "]";
                break;
            case "semicolon":
                key.icon = null;
                key.label = ";";
                break;
            case "slash":
                key.icon = null;
                key.label = "/";
                break;
            case "star":
                key.icon = null;
                key.label = "*";
                break;
            case "tilde":
                key.icon = null;
                key.label = "~";
                break;
            case "underline":
                key.icon = null;
                key.label = "_";
                break;

            case "ctrl_a":
                key.icon = null;
                key.label = "^A";
                break;
            case "ctrl_b":
                key.icon = null;
                key.label = "^B";
                break;
            case "ctrl_c":
                key.icon = null;
                key.label = "^C";
                break;
            case "ctrl_d":
                key.icon = null;
                key.label = "^D";
                break;
            case "ctrl_e":
                key.icon = null;
                key.label = "^E";
                break;
            case "ctrl_f":
                key.icon = null;
                key.label = "^F";
                break;
            case "ctrl_g":
                key.icon = null;
                key.label = "^G";
                break;
            case "ctrl_h":
                key.icon = null;
                key.label = "^H";
                break;
            case "ctrl_i":
                key.icon = null;
                key.label = "^I";
                break;
            case "ctrl_j":
                key.icon = null;
                key.label = "^J";
                break;
            case "ctrl_k":
                key.icon = null;
                key.label = "^K";
                break;
            case "ctrl_l":
                key.icon = null;
                key.label = "^L";
                break;
            case "ctrl_m":
                key.icon = null;
                key.label = "^M";
                break;
            case "ctrl_n":
                key.icon = null;
                key.label = "^N";
                break;
            case "ctrl_o":
                key.icon = null;
                key.label = "^O";
                break;
            case "ctrl_p":
                key.icon = null;
                key.label = "^P";
                break;
            case "ctrl_q":
                key.icon = null;
                key.label = "^Q";
                break;
            case "ctrl_r":
                key.icon = null;
                key.label = "^R";
                break;
            case "ctrl_s":
                key.icon = null;
                key.label = "^S";
                break;
            case "ctrl_t":
                key.icon = null;
                key.label = "^T";
                break;
            case "ctrl_u":
                key.icon = null;
                key.label = "^U";
                break;
            case "ctrl_v":
                key.icon = null;
                key.label = "^V";
                break;
            case "ctrl_w":
                key.icon = null;
                key.label = "^W";
                break;
            case "ctrl_x":
                key.icon = null;
                key.label = "^X";
                break;
            case "ctrl_y":
                key.icon = null;
                key.label = "^Y";
                break;
            case "ctrl_z":
                key.icon = null;
                key.label = "^Z";
                break;
            case "ctrl_at":
                key.icon = null;
                key.label = "^@";
                break;
            case "ctrl_es":
                key.icon = null;
                key.label = "^[";
                break;
            case "ctrl_fs":
                key.icon = null;
                key.label = "^\\";
                break;
            case "ctrl_gs":
                key.icon = null;
                key.label = "^]";
                break;

            default:
                key.label = order.KeyLabel;
                key.icon = null;
                break;
        }

        // A null or empty KeyCode sets code 0. A code that does not start with "HEX:" leaves the
        // XML code untouched. Only codes[0] is rewritten; the other entries from the XML stay.
        if (order.KeyCode != null && order.KeyCode.length() != 0) {
            String content = order.KeyCode.toUpperCase();
            if (content.startsWith("HEX:")) {
                content = content.substring(4);

                // Four characters or fewer means one exact lookup in keyConversion. For example,
                // "HEX:001b" matches after upper-casing, while "HEX:1B" finds nothing. A miss
                // leaves the key's XML code.
                if (content.length() <= 4) {
                    Integer kn;

                    if (keyConversion.containsKey(content)) {
                        kn = keyConversion.get(content);
                        key.codes[0] = kn;
                    }
                } else {
                    String[] codes = content.split(",");
                    if (codes.length == 1) {
                        // A single value longer than four characters is parsed as a decimal int,
                        // so "HEX:12345" gives 12345. Letters throw NumberFormatException, which
                        // the caller logs; the key keeps the label already set.
                        key.codes[0] = Integer.parseInt(codes[0]);
                    } else if (codes.length >= 2) {
                        // 多碼按鍵配發自訂代碼，並記錄原始字串
                        key.codes[0] = mKeyboardStart--;
                        if (!mTable.containsKey(key.codes[0])) {
                            mTable.put(key.codes[0], content);
                        }
                    }
                }
            }
        } else
            key.codes[0] = 0;
    }

    private void keyDownUp(int keyEventCode) {
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * Down time and event time are both "now". The generic Ctrl meta bit and both side bits are
     * set, so a receiver checking any of them sees Ctrl held.
     */
    private KeyEvent CtrlKeyEvent(int action, int key) {
        long when = SystemClock.uptimeMillis();
        long now = SystemClock.uptimeMillis();

        return new KeyEvent(when, now, action, key, 0,
                KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON | KeyEvent.META_CTRL_RIGHT_ON);
    }

    /**
     * Same as CtrlKeyEvent, but with the Shift meta bits.
     */
    private KeyEvent ShiftKeyEvent(int action, int key) {
        long when = SystemClock.uptimeMillis();
        long now = SystemClock.uptimeMillis();

        return new KeyEvent(when, now, action, key, 0,
                KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON);
    }

    private void keyDownUpWhitCtrl(int key) {
        sendKeyEvent(CtrlKeyEvent(KeyEvent.ACTION_DOWN, key));
        sendKeyEvent(CtrlKeyEvent(KeyEvent.ACTION_UP, key));
        // After each Ctrl pair, the thread that ran onKey pauses through CipherUtility.systemSleep
        // with 120.
        CipherUtility.systemSleep("CLTerminal", 120);
    }

    private void keyDownUpAndShift(int key) {
        sendKeyEvent(ShiftKeyEvent(KeyEvent.ACTION_DOWN, key));
        sendKeyEvent(ShiftKeyEvent(KeyEvent.ACTION_UP, key));
    }

    // 送出Down/Up
    private void serverKeyDownUp(int keyEventCode) {
        sendKeyEvent(new ServerKeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        sendKeyEvent(new ServerKeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    // 用定義好的字串送出Down/Up
    private void serverKeyDownUpAttach(int keyEventCode) {
        String attach;
        try {
            attach = "";
            // An unknown code sends an empty attachment rather than skipping the key.
            if (mTable.containsKey(keyEventCode)) {
                attach = mTable.get(keyEventCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // The stored code list travels only on the down event. The up event carries just the code.
        sendKeyEvent(new ServerKeyEvent(KeyEvent.ACTION_DOWN, keyEventCode, attach));
        sendKeyEvent(new ServerKeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    private void sendKeyEvent(KeyEvent event) {
        // mTargetView must be set through setTargetView before any key press, because it is used
        // here without a check.
        mTargetView.dispatchKeyEvent(event);
    }

    // 系統鍵盤訊息
    public void setListener(OnTEKeyboardViewListener listener) {
        mOnTEKeyboardViewListener = listener;
    }

    public void changeKeyboard(KeyboardType type) {
        // Only a change of type rebuilds the keyboard, and the custom type, whose keyboards each
        // layout load builds anew. Another call with the current type keeps what is shown, even
        // if mCurrentKbdSetting changed since.
        if (mCurKeyboardType == type && type != KeyboardType.KT_Custom) return;
        // TN mode has no Ctrl keyboard, so the keyboard shown stays.
        if (type == KeyboardType.KT_Ctrl && mCurrentKbdSetting.mIsTN) return;

        Log.i("CLTerminal", "changeKeyboard=" + type);
        mCurrentKbd = null;
        mCurKeyboardType = type;

        switch (type) {
            case KT_Symbol:
                mCurrentKbd = new Keyboard(this.getContext(), R.xml.kbd_symbol_n);
                setKeyboard(mCurrentKbd);
                break;
            case KT_Number:
                if (mCurrentKbdSetting.mLayout == 1)
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.custom_num_n);
                else
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.kbd_num_n);
                setKeyboard(mCurrentKbd);
                break;
            case KT_Function:
                if (mCurrentKbdSetting.mIsTN)
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.kbd_fun_tn_n);
                else
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.kbd_fun_vt_n);
                setKeyboard(mCurrentKbd);
                break;
            case KT_Server:
                if (mCurrentKbdSetting.mIsTN)
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.kbd_server_tn_n);
                else
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.kbd_server_vt_n);
                setKeyboard(mCurrentKbd);
                break;
            case KT_Ctrl:
                // TN模式不支援Ctrl鍵
                if (!mCurrentKbdSetting.mIsTN) {
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.kbd_ctrl_vt_n);
                    setKeyboard(mCurrentKbd);
                }
                break;
            case KT_Custom:
                // With no loaded custom keyboards, mCurrentKbd stays null and no new keyboard is
                // shown.
                if (mDynamic.size() != 0) {
                    mCurrentKbd = mDynamic.get(0);
                    setKeyboard(mCurrentKbd);
                }
                break;
            case KT_ABC:
            default:
                if (mCurrentKbdSetting.mLayout == 1)
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.custom_abc_n);
                else
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.kbd_abc_n);
                setKeyboard(mCurrentKbd);
                break;

        }
    }

    // 顯示系統鍵盤
    public void show() {
        this.setVisibility(VISIBLE);
        this.setEnabled(true);
        // Showing this keyboard hides the system soft keyboard, so only one of them is visible.
        ctrlGboard(false);
        if (mOnTEKeyboardViewListener != null) {
            mOnTEKeyboardViewListener.onSetKeyboardVisible(true);
        }
    }

    // 隱藏系統鍵盤
    public void hide() {
        // Hiding does not bring the system keyboard back; only key -118 does that.
        this.setVisibility(GONE);
        this.setEnabled(false);
        if (mOnTEKeyboardViewListener != null) {
            mOnTEKeyboardViewListener.onSetKeyboardVisible(false);
        }
    }

    private void ctrlGboard(boolean flag) {
        // Without a target view there is no window token, so the system keyboard is left as it is.
        if (mTargetView == null) {
            Log.e("CLTerminal", "mTargetView is null");
            return;
        }

        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (flag) {
                // toggleSoftInputFromWindow flips the system keyboard: it shows it if hidden and
                // hides it if already shown.
                imm.toggleSoftInputFromWindow(mTargetView.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
            } else {
                imm.hideSoftInputFromWindow(mTargetView.getWindowToken(), 0);
            }
        }
    }

    private CharSequence adjustCase(CharSequence label) {
        if (getKeyboard().isShifted()) {
            // Only labels shorter than 3 chars that start with a lowercase letter change case. So
            // "a" becomes "A" while "esc" stays as it is. The label must not be empty, or
            // charAt(0) throws.
            if ((label != null) && (label.length() < 3)
                    && Character.isLowerCase(label.charAt(0))) {
                label = label.toString().toUpperCase();
            }
        }

        return label;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // onBufferDraw runs only when mCustomFlag is set, and mColorDraw must be non-null at that
        // point.
        if (!mCustomFlag) {
            super.onDraw(canvas);
        } else
            onBufferDraw(canvas);
    }

    // 自行繪製按鍵背景、標籤與圖示
    private void onBufferDraw(Canvas canvas) {
        final List<Keyboard.Key> keys;
        Drawable colorDraw;
        Rect bgPadding = new Rect(0, 0, 0, 0);
        Keyboard.Key[] keyList;
        Rect mPadding = new Rect(0, 0, 0, 0);

        keys = getKeyboard().getKeys();

        colorDraw = mColorDraw;

        keyList = keys.toArray(new Keyboard.Key[keys.size()]);

        // The canvas is cleared to transparent, because every key is painted again below.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

        String label;

        int paddingLeft = mPadding.left;
        int paddingTop = mPadding.top;
        final Paint paint = mPaint;
        final int keyBackgroundPadding = 2;

        for (Keyboard.Key key : keyList) {
            // One drawable serves as every key's background, so its state and bounds are set per
            // key before it is drawn.
            colorDraw.setState(key.getCurrentDrawableState());
            label = key.label == null ? null : adjustCase(key.label).toString();

            final Rect bounds = colorDraw.getBounds();
            if (key.width != bounds.right || key.height != bounds.bottom) {
                colorDraw.setBounds(keyBackgroundPadding, keyBackgroundPadding,
                        key.width - 2 * keyBackgroundPadding, key.height - 2 * keyBackgroundPadding);
            }
            // Each key is drawn in its own coordinates. The translation is undone at the end of
            // the loop, and the icon offset is undone separately, so the canvas is back at its
            // origin after each key.
            canvas.translate(key.x + paddingLeft, key.y + paddingTop);
            colorDraw.draw(canvas);

            if (label != null) {
                // Multi-character labels on single-code keys, such as "ESC" or "F+", use size 24
                // bold. Single characters and multi-code keys use size 28 normal.
                if (label.length() > 1 && key.codes.length < 2) {
                    paint.setTextSize(24);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    paint.setTextSize(28);
                    paint.setTypeface(Typeface.DEFAULT);
                }

                // Both padding rects are zero, so x and y are the key centre. The halving is
                // integer division done before the float conversion.
                float x = (key.width - bgPadding.left - bgPadding.right) / 2 + bgPadding.left;
                float y = (key.height - bgPadding.top - bgPadding.bottom) / 2;

                // The baseline moves down by half of text size minus descent. For example, with
                // height 80, size 28 and descent 7, y = 40 + 10.5 = 50.5.
                y = y + ((paint.getTextSize() - paint.descent()) / 2) + bgPadding.top;

                canvas.drawText(label, x, y, paint);

                paint.setShadowLayer(0, 0, 0, 0);
            } else if (key.icon != null) {
                int setColorFilterColor = mForeground;

                int kbdIconLeft = (key.width - bgPadding.left - bgPadding.right - key.icon.getIntrinsicWidth()) / 2 + bgPadding.left;
                int kbdIconTop = (key.height - bgPadding.top - bgPadding.bottom - key.icon.getIntrinsicHeight()) / 2 + bgPadding.top;

                canvas.translate(kbdIconLeft, kbdIconTop);

                key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                // Icons are tinted with mForeground through SRC_ATOP, so only their opaque pixels
                // take the colour.
                key.icon.setColorFilter(setColorFilterColor, PorterDuff.Mode.SRC_ATOP);
                key.icon.draw(canvas);
                canvas.translate(-kbdIconLeft, -kbdIconTop);
            }
            canvas.translate(-key.x - paddingLeft, -key.y - paddingTop);
        }
    }

}

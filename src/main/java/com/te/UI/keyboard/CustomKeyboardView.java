/*
 * Renders an on-screen terminal keyboard and turns each key press into events sent to a
 * ContentView. A press can go out as a plain Android key event, as a Ctrl- or Shift-modified
 * event, or as a ServerKeyEvent carrying a host key code, picked for TN or VT by the current
 * KeyboardSetting. setKeyAttributes takes that setting and, in layout mode 2, reads a KbdList file
 * from the path given to setKeyboardPath and checks its version; loadCustomLayout and
 * convertContent then build up to five keyboards from XML templates and relabel and recode their
 * keys. Keys whose code is a comma list get negative codes counting down from -500, and their text
 * is kept in a static table that onKey reads back on a press. setTargetView and setKeyAttributes
 * must run before any key is pressed, because sending and the key handler use the target view and
 * the setting without null checks.
 */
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

import terminals.keydata.info.TNServerKeyInfo;
import terminals.keydata.info.VTServerKeyInfo;
import terminals.setting.KeyboardSetting;
import terminals.view.ContentView;

/**
 * The constructor registers the class's own action listener, so every key press from the framework
 * lands in the onKey switch below, and outside code hears only what is passed to
 * OnTEKeyboardViewListener.
 */
public class CustomKeyboardView extends KeyboardView {

    // HEX:xxxx 鍵值對應到鍵盤內部使用的代碼
    private static final Hashtable<String, Integer> keyConversion = new Hashtable<String, Integer>() {
        {
            // convertContent looks keys up here only after it has upper-cased the whole code and
            // stripped "HEX:", so "hex:000d" also becomes "000D" and maps to KEYCODE_ENTER. "0008"
            // maps to KEYCODE_FORWARD_DEL, which onKey turns into VT_KEYCODE_BS, or
            // TN_KEYCODE_LEFTDELETE in TN mode.
            put("0008", KeyEvent.KEYCODE_FORWARD_DEL);

            put("0009", KeyEvent.KEYCODE_TAB);
            // Both "000A" and "A061" map to KEYCODE_VT_LF, so either code on a custom key sends
            // VT_KEYCODE_LINEFEED through onKey.
            put("000A", TEKeyboardDeclare.KEYCODE_VT_LF);
            put("000D", KeyEvent.KEYCODE_ENTER);
            put("001B", KeyEvent.KEYCODE_ESCAPE);
            put("0020", KeyEvent.KEYCODE_SPACE);
            // These punctuation entries map to TEKeyboardDeclare SYMBOL codes rather than Android
            // codes, and onKey sends each of them as a VT server key whatever the session mode.
            put("0021", TEKeyboardDeclare.SYMBOL_EXCLAMATION);
            put("0022", TEKeyboardDeclare.SYMBOL_QUOTE);
            put("0023", KeyEvent.KEYCODE_POUND);
            put("0024", TEKeyboardDeclare.SYMBOL_DOLLAR);
            put("0025", TEKeyboardDeclare.SYMBOL_PERCENT);
            put("0026", TEKeyboardDeclare.SYMBOL_AMPERSAND);
            put("0027", TEKeyboardDeclare.SYMBOL_SINGLE_QUOTE);
            put("0028", TEKeyboardDeclare.SYMBOL_LEFT_ROUND);
            put("0029", TEKeyboardDeclare.SYMBOL_RIGHT_ROUND);
            put("002A", KeyEvent.KEYCODE_STAR);
            put("002B", KeyEvent.KEYCODE_PLUS);
            put("002C", KeyEvent.KEYCODE_COMMA);
            put("002D", KeyEvent.KEYCODE_MINUS);
            // The "." code maps to KEYCODE_NUMPAD_DOT, which onKey sends as VT_KEYCODE_DOT rather
            // than as an Android key.
            put("002E", KeyEvent.KEYCODE_NUMPAD_DOT);
            put("002F", KeyEvent.KEYCODE_SLASH);
            put("0030", KeyEvent.KEYCODE_0);
            put("0031", KeyEvent.KEYCODE_1);
            put("0032", KeyEvent.KEYCODE_2);
            put("0033", KeyEvent.KEYCODE_3);
            put("0034", KeyEvent.KEYCODE_4);
            put("0035", KeyEvent.KEYCODE_5);
            put("0036", KeyEvent.KEYCODE_6);
            put("0037", KeyEvent.KEYCODE_7);
            put("0038", KeyEvent.KEYCODE_8);
            put("0039", KeyEvent.KEYCODE_9);
            put("003A", TEKeyboardDeclare.SYMBOL_COLON);
            put("003B", KeyEvent.KEYCODE_SEMICOLON);
            put("003C", TEKeyboardDeclare.SYMBOL_LEFT_ANGLE);
            put("003D", KeyEvent.KEYCODE_EQUALS);
            put("003E", TEKeyboardDeclare.SYMBOL_RIGHT_ANGLE);
            put("003F", TEKeyboardDeclare.SYMBOL_QUESTION);
            put("0040", KeyEvent.KEYCODE_AT);
            put("005B", TEKeyboardDeclare.SYMBOL_LEFT_SQUARE);
            put("005C", KeyEvent.KEYCODE_BACKSLASH);
            put("005D", TEKeyboardDeclare.SYMBOL_RIGHT_SQUARE);
            put("005E", TEKeyboardDeclare.SYMBOL_CARET);
            put("005F", TEKeyboardDeclare.SYMBOL_UNDERLINE);
            put("0060", TEKeyboardDeclare.SYMBOL_BACKQUOTE);
            // Only lower-case letters are listed, so a custom key can name only a lower-case
            // letter code; the upper-case form comes from the keyboard's shift state when onKey
            // sends the letter.
            put("0061", KeyEvent.KEYCODE_A);
            put("0062", KeyEvent.KEYCODE_B);
            put("0063", KeyEvent.KEYCODE_C);
            put("0064", KeyEvent.KEYCODE_D);
            put("0065", KeyEvent.KEYCODE_E);
            put("0066", KeyEvent.KEYCODE_F);
            put("0067", KeyEvent.KEYCODE_G);
            put("0068", KeyEvent.KEYCODE_H);
            put("0069", KeyEvent.KEYCODE_I);
            put("006A", KeyEvent.KEYCODE_J);
            put("006B", KeyEvent.KEYCODE_K);
            put("006C", KeyEvent.KEYCODE_L);
            put("006D", KeyEvent.KEYCODE_M);
            put("006E", KeyEvent.KEYCODE_N);
            put("006F", KeyEvent.KEYCODE_O);
            put("0070", KeyEvent.KEYCODE_P);
            put("0071", KeyEvent.KEYCODE_Q);
            put("0072", KeyEvent.KEYCODE_R);
            put("0073", KeyEvent.KEYCODE_S);
            put("0074", KeyEvent.KEYCODE_T);
            put("0075", KeyEvent.KEYCODE_U);
            put("0076", KeyEvent.KEYCODE_V);
            put("0077", KeyEvent.KEYCODE_W);
            put("0078", KeyEvent.KEYCODE_X);
            put("0079", KeyEvent.KEYCODE_Y);
            put("007A", KeyEvent.KEYCODE_Z);
            put("007B", TEKeyboardDeclare.SYMBOL_LEFT_CURLY);
            put("007C", TEKeyboardDeclare.SYMBOL_PIPE);
            put("007D", TEKeyboardDeclare.SYMBOL_RIGHT_CURLY);
            put("007E", TEKeyboardDeclare.SYMBOL_TILDE);

            // F1 to F12 map to Android codes and are sent as plain key events, while F13 to F24
            // below map to TEKeyboardDeclare codes that onKey sends as TN server keys.
            put("A001", KeyEvent.KEYCODE_F1);
            put("A002", KeyEvent.KEYCODE_F2);
            put("A003", KeyEvent.KEYCODE_F3);
            put("A004", KeyEvent.KEYCODE_F4);
            put("A005", KeyEvent.KEYCODE_F5);
            put("A006", KeyEvent.KEYCODE_F6);
            put("A007", KeyEvent.KEYCODE_F7);
            put("A008", KeyEvent.KEYCODE_F8);
            put("A009", KeyEvent.KEYCODE_F9);
            put("A00A", KeyEvent.KEYCODE_F10);
            put("A00B", KeyEvent.KEYCODE_F11);
            put("A00C", KeyEvent.KEYCODE_F12);

            put("A00D", TEKeyboardDeclare.KEYCODE_F13);
            put("A00E", TEKeyboardDeclare.KEYCODE_F14);
            put("A00F", TEKeyboardDeclare.KEYCODE_F15);
            put("A010", TEKeyboardDeclare.KEYCODE_F16);
            put("A011", TEKeyboardDeclare.KEYCODE_F17);
            put("A012", TEKeyboardDeclare.KEYCODE_F18);
            put("A013", TEKeyboardDeclare.KEYCODE_F19);
            put("A014", TEKeyboardDeclare.KEYCODE_F20);
            put("A015", TEKeyboardDeclare.KEYCODE_F21);
            put("A016", TEKeyboardDeclare.KEYCODE_F22);
            put("A017", TEKeyboardDeclare.KEYCODE_F23);
            put("A018", TEKeyboardDeclare.KEYCODE_F24);

            // The arrow codes map to DPAD keys, which onKey passes on as plain Android down/up
            // pairs.
            put("A019", KeyEvent.KEYCODE_DPAD_UP);
            put("A01A", KeyEvent.KEYCODE_DPAD_DOWN);
            put("A01B", KeyEvent.KEYCODE_DPAD_LEFT);
            put("A01C", KeyEvent.KEYCODE_DPAD_RIGHT);

            // "A01D" gives a key the framework SHIFT code, which onKey handles by toggling the
            // shift state and redrawing.
            put("A01D", Keyboard.KEYCODE_SHIFT);
            put("A01E", TEKeyboardDeclare.KEYCODE_CLOCKWISE);
            // This code is the one onKey's 297 branch handles by hiding the view and calling the
            // listener's onOpenApp.
            put("A01F", 297);

            // "A020" to "A03F" map to the VT Ctrl codes; onKey sends the letter and bracket ones
            // as the matching Android key with Ctrl meta bits set.
            put("A020", TEKeyboardDeclare.KEYCODE_VT_CTRL_A);
            put("A021", TEKeyboardDeclare.KEYCODE_VT_CTRL_B);
            put("A022", TEKeyboardDeclare.KEYCODE_VT_CTRL_C);
            put("A023", TEKeyboardDeclare.KEYCODE_VT_CTRL_D);
            put("A024", TEKeyboardDeclare.KEYCODE_VT_CTRL_E);
            put("A025", TEKeyboardDeclare.KEYCODE_VT_CTRL_F);
            put("A026", TEKeyboardDeclare.KEYCODE_VT_CTRL_G);
            put("A027", TEKeyboardDeclare.KEYCODE_VT_CTRL_H);
            put("A028", TEKeyboardDeclare.KEYCODE_VT_CTRL_I);
            put("A029", TEKeyboardDeclare.KEYCODE_VT_CTRL_J);
            put("A02A", TEKeyboardDeclare.KEYCODE_VT_CTRL_K);
            put("A02B", TEKeyboardDeclare.KEYCODE_VT_CTRL_L);
            put("A02C", TEKeyboardDeclare.KEYCODE_VT_CTRL_M);
            put("A02D", TEKeyboardDeclare.KEYCODE_VT_CTRL_N);
            put("A02E", TEKeyboardDeclare.KEYCODE_VT_CTRL_O);
            put("A02F", TEKeyboardDeclare.KEYCODE_VT_CTRL_P);
            put("A030", TEKeyboardDeclare.KEYCODE_VT_CTRL_Q);
            put("A031", TEKeyboardDeclare.KEYCODE_VT_CTRL_R);
            put("A032", TEKeyboardDeclare.KEYCODE_VT_CTRL_S);
            put("A033", TEKeyboardDeclare.KEYCODE_VT_CTRL_T);
            put("A034", TEKeyboardDeclare.KEYCODE_VT_CTRL_U);
            put("A035", TEKeyboardDeclare.KEYCODE_VT_CTRL_V);
            put("A036", TEKeyboardDeclare.KEYCODE_VT_CTRL_W);
            put("A037", TEKeyboardDeclare.KEYCODE_VT_CTRL_X);
            put("A038", TEKeyboardDeclare.KEYCODE_VT_CTRL_Y);
            put("A039", TEKeyboardDeclare.KEYCODE_VT_CTRL_Z);
            put("A03A", TEKeyboardDeclare.KEYCODE_VT_CTRL_LEFT);
            put("A03B", TEKeyboardDeclare.KEYCODE_VT_CTRL_BACKSLASH);
            put("A03C", TEKeyboardDeclare.KEYCODE_VT_CTRL_RIGHT);
            put("A03D", TEKeyboardDeclare.KEYCODE_VT_CTRL_AT);
            put("A03E", TEKeyboardDeclare.KEYCODE_VT_CTRL_RS);
            put("A03F", TEKeyboardDeclare.KEYCODE_VT_CTRL_US);

            // "A040" onward map to TN field and screen keys, plus the shared HOME and INS codes
            // that onKey routes to TN or VT by mIsTN at press time.
            put("A040", TEKeyboardDeclare.KEYCODE_TN_ATTN);
            put("A041", TEKeyboardDeclare.KEYCODE_TN_CLR);
            put("A042", TEKeyboardDeclare.KEYCODE_TN_FIELD_DUP);
            put("A043", TEKeyboardDeclare.KEYCODE_TN_ERA_INP);
            put("A044", TEKeyboardDeclare.KEYCODE_TN_FIELD_MIN);
            put("A045", TEKeyboardDeclare.KEYCODE_TN_FIELD_PLUS);
            put("A046", TEKeyboardDeclare.KEYCODE_TN_FIELD_EXIT);
            put("A047", TEKeyboardDeclare.KEYCODE_COMMON_HOME);
            // "A048" here and "A064" below both map to KEYCODE_COMMON_INS, so either one sends
            // TN_KEYCODE_INS or VT_KEYCODE_INS depending on the session mode.
            put("A048", TEKeyboardDeclare.KEYCODE_COMMON_INS);
            put("A049", TEKeyboardDeclare.KEYCODE_TN_RESET);
            put("A04A", TEKeyboardDeclare.KEYCODE_TN_ROLLUP);
            put("A04B", TEKeyboardDeclare.KEYCODE_TN_ROLLDN);

            // "A061" to "A067" map to VT editing and screen keys, which onKey sends as VT server
            // codes.
            put("A061", TEKeyboardDeclare.KEYCODE_VT_LF);
            put("A062", TEKeyboardDeclare.KEYCODE_VT_FIND);
            put("A063", TEKeyboardDeclare.KEYCODE_VT_SELECT);
            put("A064", TEKeyboardDeclare.KEYCODE_COMMON_INS);
            put("A065", TEKeyboardDeclare.KEYCODE_VT_REMOVE);
            put("A066", TEKeyboardDeclare.KEYCODE_VT_PRE_SCREEN);
            put("A067", TEKeyboardDeclare.KEYCODE_VT_NEXT_SCREEN);
        }
    };

    /**
     * Maps each negative code given to a multi-code key to its comma-separated hex text, for
     * example -500 to "001B,005B,0041". It is static, so all instances share it, and
     * loadCustomLayout clears it on every load.
     */
    private static final Hashtable<Integer, String> mTable = new Hashtable<>();
    /**
     * Selects the drawing path in onDraw: false leaves drawing to KeyboardView, true uses
     * onBufferDraw.
     */
    private boolean mCustomFlag = false;
    /**
     * Set by setKeyAttributes; onKey reads its vibration flag and mIsTN, and changeKeyboard reads
     * mIsTN and mLayout to pick XML templates.
     */
    private KeyboardSetting mCurrentKbdSetting;
    /**
     * Every event goes to this view through sendKeyEvent, and ctrlGboard takes its window token
     * from it.
     */
    private ContentView mTargetView;
    /**
     * Prefix joined directly to the setting's mKbdBin with no separator, so it has to end with a
     * path separator.
     */
    private String mPath;
    /**
     * show, hide and the 297 branch check it for null, but the keyboard-type keys in onKey call it
     * directly, so it must be set before those keys can be pressed.
     */
    private OnTEKeyboardViewListener mOnTEKeyboardViewListener = null;
    /**
     * The keyboard last handed to setKeyboard by changeKeyboard or the rotation keys; the letter
     * case in onKey reads its shift state.
     */
    private Keyboard mCurrentKbd;
    /**
     * Custom keyboards built by loadCustomLayout, at most five, in layout order; KT_Custom shows
     * the first one and the rotation keys step through the rest.
     */
    private final List<Keyboard> mDynamic = new ArrayList<>();
    /**
     * Position in mDynamic of the custom keyboard shown; loadCustomLayout resets it to 0 and the
     * clockwise and counterclockwise keys wrap it at both ends.
     */
    private int mKeyboardIndex;
    /**
     * Next code for a multi-code key, reset to -500 on each load and decremented per key, so the
     * first three such keys get -500, -501 and -502, all below the -400 bound onKey checks.
     */
    private int mKeyboardStart = -500;
    /**
     * Background drawable onBufferDraw paints behind each key, with its state set from the key
     * before each draw.
     */
    private Drawable mColorDraw;
    /**
     * One Paint shared by every label onBufferDraw draws; text size and typeface are set again for
     * each key.
     */
    private final Paint mPaint = new Paint();
    private final int mForeground = Color.BLACK;
    /**
     * Map for the virtual keyboard device that onKey uses to turn a single character into key
     * events; onKey reloads it if it is null.
     */
    private KeyCharacterMap mKeyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);

    /**
     * Starts as KT_None, so the first changeKeyboard call always passes the same-type check and
     * builds a keyboard.
     */
    private KeyboardType mCurKeyboardType = KeyboardType.KT_None;

    /**
     * Only onKey does any work; press, release, text and swipe callbacks are left empty.
     */
    private final KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        // Each press goes through one switch: Android keys go out as down/up pairs, terminal keys
        // as ServerKeyEvent pairs, layout keys change or rotate the keyboard, and anything else
        // falls to a character-based default.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // 按鍵就震動一次
            if (mCurrentKbdSetting.mFeedbackVibration) CipherUtility.vibration(getContext(), 120);
            // The vibration check runs before the switch, so every code, including KEYCODE_EMPTY,
            // which returns at once, gives feedback when it is enabled.
            switch (primaryCode) {
                case Keyboard.KEYCODE_SHIFT:
                    // KeyboardView keeps drawn keys cached, so invalidateAllKeys is needed for
                    // labels to switch case after the shift state flips.
                    getKeyboard().setShifted(!getKeyboard().isShifted());
                    invalidateAllKeys();
                    break;

                // 直接送出 Android 按鍵
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                case KeyEvent.KEYCODE_STAR:
                case KeyEvent.KEYCODE_POUND:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_COMMA:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MINUS:
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_BACKSLASH:
                case KeyEvent.KEYCODE_SEMICOLON:
                case KeyEvent.KEYCODE_SLASH:
                case KeyEvent.KEYCODE_AT:
                case KeyEvent.KEYCODE_PLUS:
                case KeyEvent.KEYCODE_F1:
                case KeyEvent.KEYCODE_F2:
                case KeyEvent.KEYCODE_F3:
                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_F5:
                case KeyEvent.KEYCODE_F6:
                case KeyEvent.KEYCODE_F7:
                case KeyEvent.KEYCODE_F8:
                case KeyEvent.KEYCODE_F9:
                case KeyEvent.KEYCODE_F10:
                case KeyEvent.KEYCODE_F11:
                case KeyEvent.KEYCODE_F12:
                    // These codes reach the target view unchanged as a down/up pair built with no
                    // timestamp or meta state.
                    keyDownUp(primaryCode);
                    break;

                // 英文字母
                case KeyEvent.KEYCODE_A:
                case KeyEvent.KEYCODE_B:
                case KeyEvent.KEYCODE_C:
                case KeyEvent.KEYCODE_D:
                case KeyEvent.KEYCODE_E:
                case KeyEvent.KEYCODE_F:
                case KeyEvent.KEYCODE_G:
                case KeyEvent.KEYCODE_H:
                case KeyEvent.KEYCODE_I:
                case KeyEvent.KEYCODE_J:
                case KeyEvent.KEYCODE_K:
                case KeyEvent.KEYCODE_L:
                case KeyEvent.KEYCODE_M:
                case KeyEvent.KEYCODE_N:
                case KeyEvent.KEYCODE_O:
                case KeyEvent.KEYCODE_P:
                case KeyEvent.KEYCODE_Q:
                case KeyEvent.KEYCODE_R:
                case KeyEvent.KEYCODE_S:
                case KeyEvent.KEYCODE_T:
                case KeyEvent.KEYCODE_U:
                case KeyEvent.KEYCODE_V:
                case KeyEvent.KEYCODE_W:
                case KeyEvent.KEYCODE_X:
                case KeyEvent.KEYCODE_Y:
                case KeyEvent.KEYCODE_Z:
                    // A shifted keyboard sends the letter with Shift meta bits, so the target
                    // reads it as upper case; otherwise the bare key goes out and reads as lower
                    // case.
                    if (mCurrentKbd.isShifted())
                        keyDownUpAndShift(primaryCode);
                    else
                        keyDownUp(primaryCode);
                    break;

                // Ctrl 組合鍵
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_A:
                    // Each VT Ctrl code is turned back into the Android key it stands for and sent
                    // with Ctrl meta bits, so CTRL_A reaches the view as Ctrl+A.
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_A);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_B:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_B);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_C:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_C);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_D:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_D);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_E:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_E);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_F:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_F);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_G:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_G);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_H:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_H);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_I:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_I);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_J:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_J);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_K:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_K);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_L:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_L);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_M:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_M);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_N:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_N);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_O:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_O);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_P:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_P);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_Q:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_Q);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_R:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_R);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_S:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_S);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_T:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_T);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_U:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_U);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_V:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_V);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_W:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_W);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_X:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_X);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_Y:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_Y);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_Z:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_Z);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_LEFT:
                    // The bracket and symbol Ctrl codes reuse the Android keys for "[", "\" and
                    // "]" with the Ctrl bits set.
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_LEFT_BRACKET);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_BACKSLASH:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_BACKSLASH);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_RIGHT:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_RIGHT_BRACKET);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_CTRL_AT:
                    keyDownUpWhitCtrl(KeyEvent.KEYCODE_AT);
                    break;

                // Symbol codes are sent as VT server keys even in TN mode, because none of these
                // cases checks mIsTN.
                case TEKeyboardDeclare.SYMBOL_EXCLAMATION:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_EXCLAMATION);
                    break;
                case TEKeyboardDeclare.SYMBOL_QUOTE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_QUOTE);
                    break;
                case TEKeyboardDeclare.SYMBOL_DOLLAR:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_DOLLAR);
                    break;
                case TEKeyboardDeclare.SYMBOL_PERCENT:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_PERCENT);
                    break;
                case TEKeyboardDeclare.SYMBOL_AMPERSAND:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_AMPERSAND);
                    break;
                case TEKeyboardDeclare.SYMBOL_SINGLE_QUOTE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_SINGLE_QUOTE);
                    break;
                case TEKeyboardDeclare.SYMBOL_LEFT_ROUND:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_LEFT_ROUND);
                    break;
                case TEKeyboardDeclare.SYMBOL_RIGHT_ROUND:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_RIGHT_ROUND);
                    break;
                case TEKeyboardDeclare.SYMBOL_COLON:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_COLON);
                    break;
                case TEKeyboardDeclare.SYMBOL_LEFT_ANGLE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_LEFT_ANGLE);
                    break;
                case TEKeyboardDeclare.SYMBOL_RIGHT_ANGLE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_RIGHT_ANGLE);
                    break;
                case TEKeyboardDeclare.SYMBOL_QUESTION:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_QUESTION);
                    break;
                case TEKeyboardDeclare.SYMBOL_LEFT_SQUARE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_LEFT_SQUARE);
                    break;
                case TEKeyboardDeclare.SYMBOL_RIGHT_SQUARE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_RIGHT_SQUARE);
                    break;
                case TEKeyboardDeclare.SYMBOL_CARET:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_CARET);
                    break;
                case TEKeyboardDeclare.SYMBOL_UNDERLINE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_UNDERLINE);
                    break;
                case TEKeyboardDeclare.SYMBOL_BACKQUOTE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_BACKQUOTE);
                    break;
                case TEKeyboardDeclare.SYMBOL_LEFT_CURLY:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_LEFT_CURLY);
                    break;
                case TEKeyboardDeclare.SYMBOL_PIPE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_PIPE);
                    break;
                case TEKeyboardDeclare.SYMBOL_RIGHT_CURLY:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_RIGHT_CURLY);
                    break;
                case TEKeyboardDeclare.SYMBOL_TILDE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_TILDE);
                    break;

                // TAB becomes the TN "next field" key in TN sessions and a VT tab otherwise.
                case KeyEvent.KEYCODE_TAB:
                    if (mCurrentKbdSetting.mIsTN) serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_NEXT);
                    else serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_TAB);
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_ESC);
                    break;
                // FORWARD_DEL, reached from a "0008" custom code, acts as backspace: TN
                // left-delete or VT BS.
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    if (mCurrentKbdSetting.mIsTN) serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_LEFTDELETE);
                    else serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_BS);
                    break;
                // TEKeyboardDeclare's own DEL code sends the delete key of the active mode,
                // separate from the backspace case above.
                case TEKeyboardDeclare.KEYCODE_DEL:
                    if (mCurrentKbdSetting.mIsTN) serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_DEL);
                    else serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_DEL);
                    break;
                case KeyEvent.KEYCODE_NUMPAD_DOT:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_DOT);
                    break;
                // This code is sent by "A01F" custom keys; with no listener set it does nothing,
                // otherwise the keyboard hides before onOpenApp runs.
                case 297:
                    if (mOnTEKeyboardViewListener != null) {
                        hide();
                        mOnTEKeyboardViewListener.onOpenApp();
                    }
                    break;

                // Steps back through mDynamic and wraps to the end: with three keyboards, index 0
                // becomes -1 and then 2. With mDynamic empty the index becomes -1 and get throws;
                // the catch logs it and the keyboard shown stays the same.
                case TEKeyboardDeclare.KEYCODE_COUNTERCLOCKWISE:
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
                // Steps forward and wraps to the start: with three keyboards, index 2 becomes 3,
                // which is not below the size, so it resets to 0. An empty mDynamic makes get(0)
                // throw, which the catch logs.
                case TEKeyboardDeclare.KEYCODE_CLOCKWISE:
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
                // Returns before any event is sent, so blank keys do nothing beyond the vibration
                // feedback above.
                case TEKeyboardDeclare.KEYCODE_EMPTY:
                    return;
                // The view switches first and then reports the new type to the listener;
                // changeKeyboard returns early in TN mode, but the listener is still told KT_Ctrl.
                case TEKeyboardDeclare.KEYCODE_CTRL: {
                    changeKeyboard(KeyboardType.KT_Ctrl);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_Ctrl);
                    break;
                }
                // Hides this view and then toggles the system input method, handing input over to
                // the system keyboard.
                case TEKeyboardDeclare.KEYCODE_SYS_KEY: {
                    hide();
                    ctrlGboard(true);
                    break;
                }
                case TEKeyboardDeclare.KEYCODE_HIDE: {
                    hide();
                    break;
                }
                case TEKeyboardDeclare.KEYCODE_SERVER: {
                    changeKeyboard(KeyboardType.KT_Server);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_Server);
                    break;
                }
                case TEKeyboardDeclare.KEYCODE_FUNC: {
                    changeKeyboard(KeyboardType.KT_Function);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_Function);
                    break;
                }
                case TEKeyboardDeclare.KEYCODE_SYMBOL: {
                    changeKeyboard(KeyboardType.KT_Symbol);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_Symbol);
                    break;
                }
                case TEKeyboardDeclare.KEYCODE_ABC: {
                    changeKeyboard(KeyboardType.KT_ABC);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_ABC);
                    break;
                }
                case TEKeyboardDeclare.KEYCODE_NUMBER: {
                    changeKeyboard(KeyboardType.KT_Number);
                    mOnTEKeyboardViewListener.onSetKeyboardType(KeyboardType.KT_Number);
                    break;
                }

                // F13 to F24 always go out as TN server codes, whatever the session mode.
                case TEKeyboardDeclare.KEYCODE_F13:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F13);
                    break;
                case TEKeyboardDeclare.KEYCODE_F14:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F14);
                    break;
                case TEKeyboardDeclare.KEYCODE_F15:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F15);
                    break;
                case TEKeyboardDeclare.KEYCODE_F16:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F16);
                    break;
                case TEKeyboardDeclare.KEYCODE_F17:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F17);
                    break;
                case TEKeyboardDeclare.KEYCODE_F18:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F18);
                    break;
                case TEKeyboardDeclare.KEYCODE_F19:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F19);
                    break;
                case TEKeyboardDeclare.KEYCODE_F20:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F20);
                    break;
                case TEKeyboardDeclare.KEYCODE_F21:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F21);
                    break;
                case TEKeyboardDeclare.KEYCODE_F22:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F22);
                    break;
                case TEKeyboardDeclare.KEYCODE_F23:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F23);
                    break;
                case TEKeyboardDeclare.KEYCODE_F24:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_F24);
                    break;

                // INS and HOME choose TN or VT codes by mIsTN at press time, while END below
                // always sends the VT code.
                case TEKeyboardDeclare.KEYCODE_COMMON_INS:
                    if (mCurrentKbdSetting.mIsTN) serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_INS);
                    else serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_INS);
                    break;
                case TEKeyboardDeclare.KEYCODE_COMMON_END:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_END);
                    break;
                case TEKeyboardDeclare.KEYCODE_COMMON_HOME:
                    if (mCurrentKbdSetting.mIsTN) serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_HOME);
                    else serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_HOME);
                    break;

                case TEKeyboardDeclare.KEYCODE_VT_NEXT_SCREEN:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_NEXT);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_PRE_SCREEN:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_PREVIOUS);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_REMOVE:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_REMOVE);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_SELECT:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_SELECT);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_FIND:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_FIND);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_PGDW:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_PAGE_DOWN);
                    break;
                case TEKeyboardDeclare.KEYCODE_VT_PGUP:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_PAGE_UP);
                    break;
                // The linefeed code, reached from "000A" or "A061", sends the VT linefeed server
                // key.
                case TEKeyboardDeclare.KEYCODE_VT_LF:
                    serverKeyDownUp(VTServerKeyInfo.VT_KEYCODE_LINEFEED);
                    break;

                case TEKeyboardDeclare.KEYCODE_TN_PRINT:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_PRINT);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_HELP:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_HELP);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_RECORD:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_RECORD);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_NEXT:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_NEXT);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_SYSREQ:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_SYSRQ);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_ROLLDN:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_ROLDN);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_ROLLUP:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_ROLUP);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_RESET:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_RESET);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_NEWLINE:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_NEWLINE);
                    break;

                case TEKeyboardDeclare.KEYCODE_TN_LAST:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_LAST);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_FIELD_MIN:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_FMINUS);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_FIELD_PLUS:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_FPLUS);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_ERA_INP:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_ERINPUT);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_FIELD_DUP:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_DUP);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_FIELD_END:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_FEND);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_FIELD_BEG:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_FBEGIN);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_FIELD_EXIT:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_FEXIT);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_FIELD_MARK:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_FMARK);
                    break;

                case TEKeyboardDeclare.KEYCODE_TN_CLR_EOF:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_CLREOF);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_CLR:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_CLR);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_PRVS:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_PREV);
                    break;
                // TN backspace sends TN left-delete, the same code the FORWARD_DEL case uses in TN
                // mode.
                case TEKeyboardDeclare.KEYCODE_TN_BKSP:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_LEFTDELETE);
                    break;
                case TEKeyboardDeclare.KEYCODE_TN_ATTN:
                    serverKeyDownUp(TNServerKeyInfo.TN_KEYCODE_ATTN);
                    break;

                // In the custom keyboard type, any code below -400 is one given out by
                // convertContent for a multi-code key (counting from -500), and its stored text is
                // sent with the down event.
                default:
                    // 自定義鍵盤的多碼按鍵
                    if (mCurKeyboardType == KeyboardType.KT_Custom && primaryCode < -400) {
                        serverKeyDownUpAttach(primaryCode);
                        break;
                    }

                    // The cast keeps only the low 16 bits of primaryCode, and the helper's result
                    // is treated as text to type.
                    char[] chars = StringHelper.toString((char) primaryCode).toCharArray();
                    if (chars.length == 1) {
                        if (mKeyCharacterMap == null) {
                            mKeyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
                        }
                        Log.i("CLTerminal", "[sKbd] keycode=" + primaryCode + ",char=" + chars[0]);

                        // getEvents returns null when the virtual keyboard cannot produce the
                        // character; only then does the code fall through to the string event
                        // below.
                        KeyEvent[] events = mKeyCharacterMap.getEvents(chars);
                        if (events != null) {
                            for (KeyEvent event : events) {
                                sendKeyEvent(event);
                            }
                            break;
                        }
                    }

                    String code = "";

                    // A primaryCode of 8216 is sent as an ASCII apostrophe string; any other code
                    // sends the characters from the helper unchanged.
                    if (primaryCode == 8216)
                        code = "\'";
                    else
                        code = new String(chars);

                    // This Android constructor builds an ACTION_MULTIPLE event with
                    // KEYCODE_UNKNOWN that carries the text, so characters with no key mapping can
                    // still reach the view.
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
     * Registering the listener here means presses are handled from construction on, but
     * setTargetView and setKeyAttributes still have to run before the first press.
     */
    public CustomKeyboardView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    /**
     * sendKeyEvent and ctrlGboard use this view; sendKeyEvent has no null check, so this must be
     * set before any key is pressed.
     */
    public void setTargetView(ContentView view) {
        mTargetView = view;
    }

    /**
     * Must be set before setKeyAttributes loads a layout; if it is null, String.format writes
     * "null" at the start of the file name.
     */
    public void setKeyboardPath(String Path) {
        mPath = Path;
    }

    /**
     * True once setKeyAttributes has stored a setting, which onKey and changeKeyboard both read.
     */
    public boolean getKeyAttributesReady() {
        return mCurrentKbdSetting != null;
    }

    /**
     * Returns 0 for any layout other than 2. For layout 2 it returns -3 if not activated, -1 if
     * the file is missing, -4 on a version mismatch, -2 if the file is otherwise unusable, and 1
     * when the custom keyboards are built. Every failure leaves the ABC keyboard showing.
     */
    public int setKeyAttributes(KeyboardSetting kbdSetting) {
        int iRet = 0;

        mCurrentKbdSetting = kbdSetting;

        // Turns the framework's key preview popup on or off from the setting.
        setPreviewEnabled(kbdSetting.mPreviewPopup);

        // Only layout 2 reads a layout file; layout 1 changes which ABC and number templates
        // changeKeyboard uses, and any other value gets the standard ones.
        if (kbdSetting.mLayout == 2) {
            if (!StdActivityRef.isActivated()) {
                changeKeyboard(KeyboardType.KT_ABC);
                iRet = -3;   // 系統未開通
            } else {
                // The path and file name are joined with no separator, so "/data/kbd/" and "a.bin"
                // give "/data/kbd/a.bin".
                String fileID = String.format("%s%s", mPath, kbdSetting.mKbdBin);
                Log.i("CLTerminal", "Keyboard path=" + fileID);

                boolean ret = false;
                boolean mismatch = false;

                File f = new File(fileID);
                if (f.exists()) {
                    try {
                        // Any exception while reading or building, including a null Collection in
                        // loadCustomLayout, is caught here; ret stays false and the result is -2.
                        KbdList layout = (KbdList) UtilityHelp.DecryptAndDeserializeJson(fileID, KbdList.class);
                        if (layout != null) {
                            // The layout's Version must equal this fixed string exactly; any other
                            // value sets mismatch and skips building, so the result is -4, not -2.
                            if (layout.Version.compareTo("ce834dba-3e2a-4055-9fd2-25d20417728e") != 0) {
                                mismatch = true;   // 檔案版本不能用
                            } else
                                ret = loadCustomLayout(layout);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // A true ret means loadCustomLayout left at least one keyboard in mDynamic,
                    // which KT_Custom then shows starting from the first.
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
        // Builds one Keyboard per layout entry from an XML template picked by the entry's Type,
        // then maps the entry's List onto the template's keys in index order. Returns true only if
        // mDynamic ends up non-empty.
        int listNum;
        // The rotation index is reset before the null and empty checks, so it returns to 0 even
        // when this call fails.
        listNum = mKeyboardIndex = 0;

        // A null or empty layout returns before mDynamic and mTable are cleared, so keyboards from
        // an earlier load are kept.
        if (Layout == null)
            return false;

        listNum = Layout.Collection.size();
        Log.i("CLTerminal", "layout ver=" + Layout.Version + " ,kbd num=" + listNum);
        if (listNum <= 0)
            return false;

        // 最多 5 組鍵盤
        if (listNum > 5) listNum = 5;

        // The code counter, keyboard list and code table are reset together, so codes from an
        // earlier load cannot map to stale text.
        mKeyboardStart = -500;
        mDynamic.clear();
        mTable.clear();

        // At most five entries are read; an entry whose Type is not 0 to 4 adds no keyboard, so
        // later keyboards move up in mDynamic.
        for (int idx = 0; idx < listNum; idx++) {
            // 清單解析
            try {
                Keyboard kbd;
                KbdLayout layOut = Layout.Collection.get(idx);

                // Types 0 to 4 pick the simple number, VT function, TN function, QWERTY and ABC
                // templates respectively.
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

                    // The keys come from the template XML; the layout changes only their codes,
                    // labels, icons and flags.
                    keys = kbd.getKeys();

                    // The loop stops two short of the key count, so the last two keys of each
                    // template keep their XML setup. With 30 keys, entries 0 to 27 are applied and
                    // any later layout entries are ignored.
                    for (idKey = 0; idKey < (keys.size() - 2); idKey++) {
                        Keyboard.Key key;

                        key = keys.get(idKey);
                        // Flags are cleared on every key the loop covers, so only convertContent
                        // can make a key repeatable or sticky; keys past the end of the List keep
                        // their template code and label but lose these flags.
                        key.repeatable = false;
                        key.modifier = false;
                        key.sticky = false;

                        // Errors are caught per key, so one bad entry, such as a non-numeric code
                        // or a null label, leaves that key partly set and the rest still load.
                        try {
                            if (idKey < layOut.List.size())
                                convertContent(layOut.List.get(idKey), key);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The keyboard is added even if some of its keys failed to convert.
                    mDynamic.add(kbd);
                }
            } catch (Exception ex) {
                // A failure outside the per-key catch stops the loop, but keyboards already built
                // stay in mDynamic and still count toward the result.
                ex.printStackTrace();
                break;
            }
        }

        return !mDynamic.isEmpty();
    }

    // 設定符合規則的鍵值
    private void convertContent(KbdRedefine order, Keyboard.Key key) {
        // The label decides how the key looks: named labels get an icon (with the label cleared so
        // the icon is drawn) or a fixed text; a null label makes this string switch throw, and the
        // caller's per-key catch logs it.
        switch (order.KeyLabel) {
            case "switch":
                key.icon = ContextCompat.getDrawable(getContext(), R.drawable.global);
                key.label = null;
                break;
            // Backspace and space are set repeatable, so KeyboardView keeps calling onKey while
            // they are held.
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
            // Shift gets a text label and is marked as a sticky modifier, so KeyboardView shows it
            // as toggled; onKey's SHIFT case flips the shift state only if the key's code is
            // Keyboard.KEYCODE_SHIFT, for example through "HEX:A01D".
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

            // These labels only set the visible text; what the key sends still comes from its
            // KeyCode below or stays the template's code.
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

            // Ctrl labels use caret notation, "^A" for Ctrl+A; the matching codes come from the
            // "A020" onward entries in keyConversion.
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

            // Any other label is shown exactly as written, with no icon.
            default:
                key.label = order.KeyLabel;
                key.icon = null;
                break;
        }

        // An empty or null KeyCode sets the code to 0, which matches no case in onKey and so falls
        // to its default branch.
        if (order.KeyCode != null && order.KeyCode.length() != 0) {
            // The whole code is upper-cased before the prefix test, so "hex:" works as well as
            // "HEX:"; a code without the prefix leaves the template's code alone.
            String content = order.KeyCode.toUpperCase();
            if (content.startsWith("HEX:")) {
                content = content.substring(4);

                // Four characters or fewer means a single table lookup: "HEX:0061" gives
                // KEYCODE_A. A value not in keyConversion leaves the template's code.
                if (content.length() <= 4) {
                    if (keyConversion.containsKey(content)) {
                        key.codes[0] = keyConversion.get(content);
                    }
                } else {
                    // Longer text is split on commas. One part is parsed as a decimal int, so
                    // "HEX:12345" gives 12345 and non-digits throw to the per-key catch. Two or
                    // more parts, such as "HEX:001B,005B,0041", get the next code from
                    // mKeyboardStart (-500 first), and the text "001B,005B,0041" is stored under
                    // it.
                    String[] codes = content.split(",");
                    if (codes.length == 1) {
                        key.codes[0] = Integer.parseInt(codes[0]);
                    } else if (codes.length >= 2) {
                        // 多碼按鍵配發自訂代碼，並記錄原始字串
                        key.codes[0] = mKeyboardStart--;
                        // mTable was cleared at the start of this load, and mKeyboardStart only
                        // counts down, so each multi-code key here gets its own entry.
                        if (!mTable.containsKey(key.codes[0])) {
                            mTable.put(key.codes[0], content);
                        }
                    }
                }
            }
        } else
            key.codes[0] = 0;
    }

    /**
     * The constructor with only action and code gives events with no timing or meta state, which
     * the target view gets as a bare press and release.
     */
    private void keyDownUp(int keyEventCode) {
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * Both timestamps come from the uptime clock, and the meta state sets the general, left and
     * right Ctrl bits, so a receiver testing any of them sees Ctrl held.
     */
    private KeyEvent CtrlKeyEvent(int action, int key) {
        long when = SystemClock.uptimeMillis();
        long now = SystemClock.uptimeMillis();

        return new KeyEvent(when, now, action, key, 0,
                KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON | KeyEvent.META_CTRL_RIGHT_ON);
    }

    /**
     * Same as the Ctrl version but with all three Shift bits, which makes the target turn a letter
     * key into its upper-case character.
     */
    private KeyEvent ShiftKeyEvent(int action, int key) {
        long when = SystemClock.uptimeMillis();
        long now = SystemClock.uptimeMillis();

        return new KeyEvent(when, now, action, key, 0,
                KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON);
    }

    /**
     * After the Ctrl pair is sent, the helper systemSleep is called with 120 before control
     * returns to onKey.
     */
    private void keyDownUpWhitCtrl(int key) {
        sendKeyEvent(CtrlKeyEvent(KeyEvent.ACTION_DOWN, key));
        sendKeyEvent(CtrlKeyEvent(KeyEvent.ACTION_UP, key));
        CipherUtility.systemSleep("CLTerminal", 120);
    }

    private void keyDownUpAndShift(int key) {
        sendKeyEvent(ShiftKeyEvent(KeyEvent.ACTION_DOWN, key));
        sendKeyEvent(ShiftKeyEvent(KeyEvent.ACTION_UP, key));
    }

    // 送出Down/Up
    private void serverKeyDownUp(int keyEventCode) {
        // ServerKeyEvent is a KeyEvent subtype, so terminal key codes take the same dispatch path
        // as Android keys.
        sendKeyEvent(new ServerKeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        sendKeyEvent(new ServerKeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    // 用定義好的字串送出Down/Up
    private void serverKeyDownUpAttach(int keyEventCode) {
        // Looks up the text stored for a multi-code key's negative code; a code with no entry
        // sends an empty string.
        String attach;
        try {
            attach = "";
            if (mTable.containsKey(keyEventCode)) {
                attach = mTable.get(keyEventCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // Only the down event carries the stored text; the up event has just the code.
        sendKeyEvent(new ServerKeyEvent(KeyEvent.ACTION_DOWN, keyEventCode, attach));
        sendKeyEvent(new ServerKeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * All output goes through the target view's dispatchKeyEvent, so the keyboard itself never
     * changes terminal state.
     */
    private void sendKeyEvent(KeyEvent event) {
        mTargetView.dispatchKeyEvent(event);
    }

    // 系統鍵盤訊息
    public void setListener(OnTEKeyboardViewListener listener) {
        // The listener is told of visibility changes, keyboard-type changes and open-app requests.
        mOnTEKeyboardViewListener = listener;
    }

    /**
     * Reads mCurrentKbdSetting for the Ctrl check and most templates, so setKeyAttributes has to
     * have stored a setting first; setKeyAttributes does this before its own calls.
     */
    public void changeKeyboard(KeyboardType type) {
        // Only a change of type rebuilds the keyboard, and the custom type, whose keyboards each
        // layout load builds anew. Another call with the current type keeps what is shown, even
        // if mCurrentKbdSetting changed since.
        if (mCurKeyboardType == type && type != KeyboardType.KT_Custom) return;
        // TN mode has no Ctrl keyboard, so the keyboard shown stays.
        if (type == KeyboardType.KT_Ctrl && mCurrentKbdSetting.mIsTN) return;

        Log.i("CLTerminal", "changeKeyboard=" + type);
        // The type is recorded before the switch, so in the custom case with an empty mDynamic the
        // type becomes KT_Custom while the keyboard on screen stays as it was.
        mCurrentKbd = null;
        mCurKeyboardType = type;

        switch (type) {
            case KT_Symbol:
                mCurrentKbd = new Keyboard(this.getContext(), R.xml.kbd_symbol_n);
                setKeyboard(mCurrentKbd);
                break;
            case KT_Number:
                // Layout 1 uses the custom number template; all other layouts use the standard
                // one, matching the ABC choice below.
                if (mCurrentKbdSetting.mLayout == 1)
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.custom_num_n);
                else
                    mCurrentKbd = new Keyboard(this.getContext(), R.xml.kbd_num_n);
                setKeyboard(mCurrentKbd);
                break;
            case KT_Function:
                // Function and server keyboards have separate TN and VT templates, chosen from
                // mIsTN when the keyboard is built.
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
            // Custom always restarts at the first keyboard in mDynamic; it does not reset
            // mKeyboardIndex, which loadCustomLayout already set to 0.
            case KT_Custom:
                if (mDynamic.size() != 0) {
                    mCurrentKbd = mDynamic.get(0);
                    setKeyboard(mCurrentKbd);
                }
                break;
            case KT_ABC:
            default:
                // KT_ABC and any type not listed, including KT_None, build the ABC keyboard, so a
                // type with no case of its own still shows something.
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
        // Showing this view also hides the system input method through ctrlGboard(false), so the
        // two keyboards are not on screen together.
        this.setVisibility(VISIBLE);
        this.setEnabled(true);
        ctrlGboard(false);
        if (mOnTEKeyboardViewListener != null) {
            mOnTEKeyboardViewListener.onSetKeyboardVisible(true);
        }
    }

    // 隱藏系統鍵盤
    public void hide() {
        // Hiding does not bring back the system input method; only the SYS_KEY case calls
        // ctrlGboard(true) after hiding.
        this.setVisibility(GONE);
        this.setEnabled(false);
        if (mOnTEKeyboardViewListener != null) {
            mOnTEKeyboardViewListener.onSetKeyboardVisible(false);
        }
    }

    /**
     * Needs the target view's window token; without a target view it logs an error and does
     * nothing.
     */
    private void ctrlGboard(boolean show) {
        if (mTargetView == null) {
            Log.e("CLTerminal", "mTargetView is null");
            return;
        }

        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (show) {
                // toggleSoftInputFromWindow flips the system keyboard, so it shows the keyboard
                // when hidden and hides it when already shown.
                imm.toggleSoftInputFromWindow(mTargetView.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
            } else {
                imm.hideSoftInputFromWindow(mTargetView.getWindowToken(), 0);
            }
        }
    }

    /**
     * When shifted, a label of one or two characters that starts with a lower-case letter is
     * upper-cased: "a" becomes "A", "ab" becomes "AB", while "abc" and "Esc" stay as they are.
     */
    private CharSequence adjustCase(CharSequence label) {
        if (getKeyboard().isShifted()) {
            if ((label != null) && (label.length() < 3)
                    && Character.isLowerCase(label.charAt(0))) {
                label = label.toString().toUpperCase();
            }
        }

        return label;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The framework draws the keys unless mCustomFlag is set, in which case onBufferDraw
        // paints background, label and icon itself.
        if (!mCustomFlag) {
            super.onDraw(canvas);
        } else
            onBufferDraw(canvas);
    }

    // 自行繪製按鍵背景、標籤與圖示
    private void onBufferDraw(Canvas canvas) {
        // Each key is drawn in its own coordinates: the canvas is moved to the key's origin, the
        // background and then the label or icon are drawn, and the move is undone, so keys do not
        // pick up each other's offsets.
        final List<Keyboard.Key> keys;
        Drawable colorDraw;
        Rect bgPadding = new Rect(0, 0, 0, 0);
        Keyboard.Key[] keyList;
        Rect padding = new Rect(0, 0, 0, 0);

        keys = getKeyboard().getKeys();

        colorDraw = mColorDraw;

        keyList = keys.toArray(new Keyboard.Key[keys.size()]);

        // PorterDuff CLEAR wipes the canvas to transparent whatever the color, so only the key
        // backgrounds drawn next are visible.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

        String label;

        // padding and bgPadding are all-zero rects, so these offsets and the centring sums below
        // reduce to the key's own width and height.
        int paddingLeft = padding.left;
        int paddingTop = padding.top;
        final Paint paint = mPaint;
        final int keyBackgroundPadding = 2;

        for (Keyboard.Key key : keyList) {
            // The shared background takes each key's pressed or checked state before it is drawn,
            // so one drawable serves every key.
            colorDraw.setState(key.getCurrentDrawableState());
            label = key.label == null ? null : adjustCase(key.label).toString();

            final Rect bounds = colorDraw.getBounds();
            // Bounds are set inset by 2 on the left and top and by 4 on the right and bottom
            // edges: a 100 by 80 key gets (2, 2, 96, 76).
            if (key.width != bounds.right || key.height != bounds.bottom) {
                colorDraw.setBounds(keyBackgroundPadding, keyBackgroundPadding,
                        key.width - 2 * keyBackgroundPadding, key.height - 2 * keyBackgroundPadding);
            }
            canvas.translate(key.x + paddingLeft, key.y + paddingTop);
            colorDraw.draw(canvas);

            if (label != null) {
                // A label longer than one character on a key with a single code is drawn smaller
                // and bold, so "ESC" gets 24 bold and "a" gets 28 regular.
                if (label.length() > 1 && key.codes.length < 2) {
                    paint.setTextSize(24);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    paint.setTextSize(28);
                    paint.setTypeface(Typeface.DEFAULT);
                }

                // x is half the key width (for example 50 on a 100-wide key) and y starts at half
                // its height, both measured from the key's own origin.
                float x = (key.width - bgPadding.left - bgPadding.right) / 2 + bgPadding.left;
                float y = (key.height - bgPadding.top - bgPadding.bottom) / 2;

                // The baseline is moved down by half of textSize minus descent: for an 80-high key
                // with size 28 and descent d, y is 40 + (28 - d) / 2.
                y = y + ((paint.getTextSize() - paint.descent()) / 2) + bgPadding.top;

                canvas.drawText(label, x, y, paint);

                paint.setShadowLayer(0, 0, 0, 0);
            } else if (key.icon != null) {
                // The icon is centred at its natural size: a 24 by 24 icon on a 100 by 80 key is
                // placed at (38, 28).
                int kbdIconLeft = (key.width - bgPadding.left - bgPadding.right - key.icon.getIntrinsicWidth()) / 2 + bgPadding.left;
                int kbdIconTop = (key.height - bgPadding.top - bgPadding.bottom - key.icon.getIntrinsicHeight()) / 2 + bgPadding.top;

                // This extra move is undone right after the icon is drawn, so the key-level move
                // back below returns the canvas to where it started.
                canvas.translate(kbdIconLeft, kbdIconTop);

                key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                // SRC_ATOP tints every icon with mForeground (black) wherever the icon has pixels,
                // whatever its own colors.
                key.icon.setColorFilter(mForeground, PorterDuff.Mode.SRC_ATOP);
                key.icon.draw(canvas);
                canvas.translate(-kbdIconLeft, -kbdIconTop);
            }
            canvas.translate(-key.x - paddingLeft, -key.y - paddingTop);
        }
    }

}

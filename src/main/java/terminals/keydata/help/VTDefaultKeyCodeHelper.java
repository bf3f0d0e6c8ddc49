/*
 * Supplies the common blue-key table for the VT220 key data, keyed by the Android code pressed
 * with the blue key. Every caller gets its own new map and may add entries to it.
 */
package terminals.keydata.help;

import android.view.KeyEvent;

import java.util.LinkedHashMap;

// Prepare Data definition : VT220DefaultKeyCodeData
public class VTDefaultKeyCodeHelper {

    // Maps a key pressed together with the blue key to the key code it produces
    public static LinkedHashMap<Integer, Integer> getBlueKeyCombinedMap() {
        // A new map on every call lets a caller such as the terminal subclass add model entries
        // without altering other callers' tables.
        LinkedHashMap<Integer, Integer> bluekeyMap = new LinkedHashMap<Integer, Integer>();

        // Punctuation, numpad and two high function keys give letters; among A to W, the letters
        // D, H, I, M, O, P and Q are never produced here.
        bluekeyMap.put(KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_A);
        bluekeyMap.put(KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_B);
        bluekeyMap.put(KeyEvent.KEYCODE_APOSTROPHE, KeyEvent.KEYCODE_C);
        bluekeyMap.put(KeyEvent.KEYCODE_LEFT_BRACKET, KeyEvent.KEYCODE_E);
        bluekeyMap.put(KeyEvent.KEYCODE_RIGHT_BRACKET, KeyEvent.KEYCODE_F);
        bluekeyMap.put(KeyEvent.KEYCODE_BACKSLASH, KeyEvent.KEYCODE_G);
        bluekeyMap.put(KeyEvent.KEYCODE_GRAVE, KeyEvent.KEYCODE_J);
        bluekeyMap.put(KeyEvent.KEYCODE_F12, KeyEvent.KEYCODE_K);
        bluekeyMap.put(KeyEvent.KEYCODE_F11, KeyEvent.KEYCODE_L);
        bluekeyMap.put(KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_N);
        bluekeyMap.put(KeyEvent.KEYCODE_SEMICOLON, KeyEvent.KEYCODE_R);
        bluekeyMap.put(KeyEvent.KEYCODE_NUMPAD_ADD, KeyEvent.KEYCODE_S);
        bluekeyMap.put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, KeyEvent.KEYCODE_T);
        bluekeyMap.put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, KeyEvent.KEYCODE_U);
        bluekeyMap.put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, KeyEvent.KEYCODE_V);
        bluekeyMap.put(KeyEvent.KEYCODE_NUMPAD_EQUALS, KeyEvent.KEYCODE_W);
        // These four give non-letter results: Tab gives a space, Page Up a period, Page Down a
        // star and Move End the Android DEL key code.
        bluekeyMap.put(KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_SPACE);
        bluekeyMap.put(KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_PERIOD);
        bluekeyMap.put(KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_STAR);
        bluekeyMap.put(KeyEvent.KEYCODE_MOVE_END, KeyEvent.KEYCODE_DEL);
        // F1 to F9 give the digits 1 to 9 and F10 gives 0, following the top-row digit order.
        bluekeyMap.put(KeyEvent.KEYCODE_F1, KeyEvent.KEYCODE_1);
        bluekeyMap.put(KeyEvent.KEYCODE_F2, KeyEvent.KEYCODE_2);
        bluekeyMap.put(KeyEvent.KEYCODE_F3, KeyEvent.KEYCODE_3);
        bluekeyMap.put(KeyEvent.KEYCODE_F4, KeyEvent.KEYCODE_4);
        bluekeyMap.put(KeyEvent.KEYCODE_F5, KeyEvent.KEYCODE_5);
        bluekeyMap.put(KeyEvent.KEYCODE_F6, KeyEvent.KEYCODE_6);
        bluekeyMap.put(KeyEvent.KEYCODE_F7, KeyEvent.KEYCODE_7);
        bluekeyMap.put(KeyEvent.KEYCODE_F8, KeyEvent.KEYCODE_8);
        bluekeyMap.put(KeyEvent.KEYCODE_F9, KeyEvent.KEYCODE_9);
        bluekeyMap.put(KeyEvent.KEYCODE_F10, KeyEvent.KEYCODE_0);

        return bluekeyMap;
    }

}

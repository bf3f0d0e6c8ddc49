/*
 * Tests a key event's meta state for Ctrl, Shift or Alt, treating the left, right or generic flag
 * of each modifier as pressed.
 */
package com.te.UI.keymap.help;

import android.view.KeyEvent;

/**
 * {@link KeyEvent}'s helper class.
 */

public class KeyEventHelper {

    /**
     * Masks the meta state with all three Ctrl flags, so any one set bit makes this true.
     */
    public static boolean isCtrlPressed(KeyEvent keyEvent) {
        return (keyEvent.getMetaState() & (KeyEvent.META_CTRL_LEFT_ON | KeyEvent.META_CTRL_RIGHT_ON | KeyEvent.META_CTRL_ON)) != 0;
    }

    public static boolean isShiftPressed(KeyEvent keyEvent) {
        return (keyEvent.getMetaState() & (KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON | KeyEvent.META_SHIFT_ON)) != 0;
    }

    public static boolean isAltPressed(KeyEvent keyEvent) {
        return (keyEvent.getMetaState() & (KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON | KeyEvent.META_ALT_ON)) != 0;
    }

}

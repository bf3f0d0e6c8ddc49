/*
 * Reads soft-keyboard options from a nested bundle in the constructor and writes them to a
 * TESettings.SessionSetting, mostly into its nested mKeyboard object. Nothing is applied unless
 * the nested bundle was found.
 */
package terminals.setting.remocloud.session.screen;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class KeyboardBundle {

    private static final String TAG = "KeyboardBundle";

    /**
     * Null when either bundle lookup failed; updateTESettings returns early in that case.
     */
    private Bundle mKeyboardBundle;

    private boolean mAutoPopupSipOnConnection;
    private boolean mHapticFeedback;
    private boolean mPopupKeypress;
    private int mKeyLayout;

    public KeyboardBundle(Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "[" + TAG + "] screenBundle is null");
            return;
        }
        this.mKeyboardBundle = BundleHelper.getBundle(bundle, "screen_keyboard_bundle_1");
        if (this.mKeyboardBundle == null) {
            Log.e(TAG, "[" + TAG + "] getBundle error");
            return;
        }

        // A throw here leaves later fields false or 0 while the bundle stays set, so those
        // defaults are applied on update.
        try {
            this.mAutoPopupSipOnConnection = BundleHelper.getBoolean(this.mKeyboardBundle, "screen_auto_pop_sip_conn_1");
            this.mHapticFeedback = BundleHelper.getBoolean(this.mKeyboardBundle, "screen_haptic_feedback_1");
            this.mPopupKeypress = BundleHelper.getBoolean(this.mKeyboardBundle, "screen_popup_keypress_1");
            this.mKeyLayout = BundleHelper.getIntChoice(this.mKeyboardBundle, "screen_keyboard_layout_1");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateTESettings(TESettings.SessionSetting teSettings) {
        if (this.mKeyboardBundle == null) {
            Log.e(TAG, "[" + TAG + "] session settings is empty");
            return;
        }
        try {
            // Only the auto-popup flag lives on the session setting itself; the rest go to
            // mKeyboard. A null mKeyboard would throw after this first write, and the catch would
            // leave a partial update.
            teSettings.mIsAutoPopSIPOnConn = this.mAutoPopupSipOnConnection;
            teSettings.mKeyboard.mFeedbackVibration = this.mHapticFeedback;
            teSettings.mKeyboard.mPreviewPopup = this.mPopupKeypress;
            // Layout is the raw int choice, passed through with no range check here.
            teSettings.mKeyboard.mLayout = this.mKeyLayout;
            Log.i(TAG, "Update " + TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

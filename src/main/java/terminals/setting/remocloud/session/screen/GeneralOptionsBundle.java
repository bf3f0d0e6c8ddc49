/*
 * Reads general screen options from a nested session bundle in the constructor and applies them to
 * a TESettings.SessionSetting later. These are floating-button transparency level, session status,
 * panning, macro activation, cursor type and auto-tracking. Most values are copied as read. The
 * transparency level is turned into an opacity factor, and the tracking choice into an
 * AutoTrackType. As in the other screen bundles, the stored nested bundle gates the update.
 */
package terminals.setting.remocloud.session.screen;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.AutoTrackType;
import terminals.setting.TESettings;

public class GeneralOptionsBundle {

    private static final String TAG = "GeneralOptionsBundle";

    private Bundle mGeneralOptionsBundle;

    /**
     * A level index from the bundle, not an opacity; the switch in updateTESettings maps it.
     */
    private int mFABTransparency;
    private boolean mShowConnectingHostIP;
    private boolean mScreenPanning;
    private boolean mActivateMacro;
    private int mCursorType;
    private boolean mAutoTrackingEnabled;
    /**
     * Converted from its int choice by AutoTrackType.fromValue at read time, not at update time.
     */
    private AutoTrackType mAutoTracking;

    public GeneralOptionsBundle(Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "[" + TAG + "] sessionBundle is empty");
            return;
        }
        this.mGeneralOptionsBundle = BundleHelper.getBundle(bundle, "screen_general_options_bundle_1");
        if (this.mGeneralOptionsBundle == null) {
            Log.e(TAG, "[" + TAG + "] getBundle error");
            return;
        }

        // One try covers all reads: a throw leaves the remaining fields at Java defaults (0,
        // false, null) while updateTESettings still applies them.
        try {
            this.mFABTransparency = BundleHelper.getIntChoice(this.mGeneralOptionsBundle, "screen_floating_transparency_1");
            this.mShowConnectingHostIP = BundleHelper.getBoolean(this.mGeneralOptionsBundle, "screen_session_status_1");
            this.mScreenPanning = BundleHelper.getBoolean(this.mGeneralOptionsBundle, "screen_screen_panning_1");
            this.mActivateMacro = BundleHelper.getBoolean(this.mGeneralOptionsBundle, "screen_act_macro_1");
            this.mCursorType = BundleHelper.getIntChoice(this.mGeneralOptionsBundle, "screen_cursor_type_1");
            this.mAutoTrackingEnabled = BundleHelper.getBoolean(this.mGeneralOptionsBundle, "screen_auto_tracking_enabled_1");
            this.mAutoTracking = AutoTrackType.fromValue(BundleHelper.getIntChoice(this.mGeneralOptionsBundle, "screen_auto_track_1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateTESettings(TESettings.SessionSetting teSettings) {
        if (mGeneralOptionsBundle == null) {
            Log.e(TAG, "[" + TAG + "] Bundle is null");
            return;
        }

        try {
            // Each level step lowers opacity by 0.1, e.g. level 2 gives 0.8. Level 0 is fully
            // opaque, and every value outside 0 to 5, including negatives, falls to 0.4.
            switch (mFABTransparency) {
                case 0:
                    teSettings.mButtonTranslucent = 1.0f;
                    break;
                case 1:
                    teSettings.mButtonTranslucent = 0.9f;
                    break;
                case 2:
                    teSettings.mButtonTranslucent = 0.8f;
                    break;
                case 3:
                    teSettings.mButtonTranslucent = 0.7f;
                    break;
                case 4:
                    teSettings.mButtonTranslucent = 0.6f;
                    break;
                case 5:
                    teSettings.mButtonTranslucent = 0.5f;
                    break;
                default:
                    teSettings.mButtonTranslucent = 0.4f;
                    break;
            }

            teSettings.mIsShowSessionStatus = this.mShowConnectingHostIP;

            teSettings.mIsScreenPanning = this.mScreenPanning;

            teSettings.mIsActMacro = this.mActivateMacro;

            teSettings.mCursorType = this.mCursorType;

            // The on/off flag and the tracking type are stored separately, and both are passed
            // through unchanged.
            teSettings.mIsCursorTracking = this.mAutoTrackingEnabled;

            teSettings.setAutoTrackType(this.mAutoTracking);

            Log.i(TAG, "Update " + TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

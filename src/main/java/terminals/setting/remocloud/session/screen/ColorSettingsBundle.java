/*
 * Reads a session's screen color choices from a nested Bundle once, in the constructor, and later
 * copies them onto a TESettings.SessionSetting. The constructor stores the nested bundle only when
 * it is found. updateTESettings checks that stored reference, so a missing outer or nested bundle
 * turns the update into a logged no-op.
 */
package terminals.setting.remocloud.session.screen;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;
import sw.programme.help.conver.ColorHelper;

import terminals.setting.TESettings;

public class ColorSettingsBundle {

    private static final String TAG = "ColorSettingsBundle";

    /**
     * Null when the outer bundle or its nested color bundle was absent; updateTESettings tests
     * this rather than the color fields.
     */
    private Bundle mColorSettingsBundle;
    private int mFontColor;
    private int mBackgroundColor;
    private boolean mOverrideServerColor;

    public ColorSettingsBundle(Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "[" + TAG + "] sessionBundle is empty");
            return;
        }
        this.mColorSettingsBundle = BundleHelper.getBundle(bundle, "screen_color_bundle_1");
        if (this.mColorSettingsBundle == null) {
            Log.e(TAG, "[" + TAG + "] getBundle error");
            return;
        }

        // If a read throws, fields assigned before it keep their values and later ones stay at
        // Java defaults (0 and false). The nested bundle is already stored, so updateTESettings
        // still applies those defaults.
        try {
            this.mFontColor = ColorHelper.toColor(BundleHelper.getString(this.mColorSettingsBundle, "font_color_title_1"));
            this.mBackgroundColor = ColorHelper.toColor(BundleHelper.getString(this.mColorSettingsBundle, "bg_color_title_1"));
            this.mOverrideServerColor = BundleHelper.getBoolean(this.mColorSettingsBundle, "screen_override_server_color_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTESettings(TESettings.SessionSetting teSettings) {
        if (this.mColorSettingsBundle == null) {
            Log.e(TAG, "[" + TAG + "] Bundle is null");
            return;
        }
        try {
            teSettings.setFontColor(mFontColor);
            teSettings.setBGColor(mBackgroundColor);
            teSettings.mIsOverrideServerColor = mOverrideServerColor;
            Log.i(TAG, "Update " + TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

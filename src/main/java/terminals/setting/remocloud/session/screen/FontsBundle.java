/*
 * Reads font type, line spacing and font size from a nested session bundle in the constructor and
 * applies them to a TESettings.SessionSetting on demand. Type and spacing are copied as read; the
 * size string becomes the font height, and the width is derived from it.
 */
package terminals.setting.remocloud.session.screen;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;
import sw.programme.help.conver.IntHelper;

import terminals.setting.TESettings;

public class FontsBundle {

    private static final String TAG = "FontsBundle";
    private Bundle mFontsBundle;

    private int mFontType;
    private int mLineSpacing;
    /**
     * Kept as text and parsed only in updateTESettings, so a bad value surfaces there rather than
     * in the constructor.
     */
    private String mFontSize;


    public FontsBundle(Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "[" + TAG + "] sessionBundle is empty");
            return;
        }
        this.mFontsBundle = BundleHelper.getBundle(bundle, "screen_font_bundle_1");
        if (this.mFontsBundle == null) {
            Log.e(TAG, "[" + TAG + "] getBundle error");
            return;
        }

        try {
            this.mFontType = BundleHelper.getIntChoice(this.mFontsBundle, "screen_font_1");
            this.mLineSpacing = BundleHelper.getIntChoice(this.mFontsBundle, "screen_line_spacing_1");
            this.mFontSize = BundleHelper.getString(this.mFontsBundle, "screen_font_size_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTESettings(TESettings.SessionSetting teSettings) {
        if (mFontsBundle == null) {
            Log.e(TAG, "[" + TAG + "] Bundle is null");
            return;
        }

        // Separate try blocks let the size step run even if copying type and spacing throws.
        try {
            teSettings.mFontType = this.mFontType;
            teSettings.mLineSpacing = this.mLineSpacing;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A null size leaves the existing height and width untouched.
            if (mFontSize != null) {
                teSettings.mFontHeight = IntHelper.toInt(mFontSize);
                // Width is half the height by integer division, e.g. size "17" gives height 17 and
                // width 8.
                teSettings.mFontWidth = teSettings.mFontHeight / 2;
                Log.i(TAG, "Update " + TAG);
            }
        } catch (Exception e) {
            // The height is assigned only after parsing returns, so on a parse failure neither
            // value has been set yet and both fall back to an 8 wide by 16 high cell.
            e.printStackTrace();
            teSettings.mFontWidth = 8;
            teSettings.mFontHeight = 16;
        }
    }

}

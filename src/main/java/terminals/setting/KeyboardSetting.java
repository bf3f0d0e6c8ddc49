/*
 * Keyboard preferences serialized by Gson under the Kbd keys. Defaults are type and layout 0,
 * translucency 1.0, vibration on and preview off. mIsTN is transient, so Gson skips it.
 */
package terminals.setting;

import com.google.gson.annotations.SerializedName;

public class KeyboardSetting {
    @SerializedName("KbdType")
    public int mType = 0;

    @SerializedName("KbdLayout")
    public int mLayout = 0;

    @SerializedName("KbdBin")
    public String mKbdBin;

    @SerializedName("KbdTranslucent")
    public float mTranslucent = 1.0f;

    @SerializedName("KbdFeedbackVibration")
    public boolean mFeedbackVibration = true;

    @SerializedName("KbdPreviewPopup")
    public boolean mPreviewPopup = false;

    public transient boolean mIsTN;
}

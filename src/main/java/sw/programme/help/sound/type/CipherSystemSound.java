/*
 * Built-in sound choices, each pairing a selection value with a raw resource id and a display
 * name; Mute and UserDefined have resource id 0, and the helper never passes either to the core.
 */
package sw.programme.help.sound.type;

import sw.programme.te.R;

public enum CipherSystemSound {
    Mute(0, 0, "Mute"),
    Sound_1(1, R.raw.default_beep, "Beep"),
    Sound_2(2, R.raw.alarm2, "Alarm2"),
    Sound_3(3, R.raw.alarm3, "Alarm3"),
    Sound_4(4, R.raw.hwandsw, "Hwandsw"),
    Sound_5(5, R.raw.lowbatt, "Lowbatt"),
    Sound_6(6, R.raw.menupop, "Menupop"),
    Sound_7(7, R.raw.msgbox, "Msgbox"),
    Sound_8(8, R.raw.notify, "Notify"),
    Sound_9(9, R.raw.voicbeep, "Voicbeep"),
    UserDefined(14, 0, "UserDefined");

    private int mValue;
    private int mResID;
    private String mName;

    CipherSystemSound(int value, int resID, String name) {
        this.mValue = value;
        this.mResID = resID;
        this.mName = name;
    }

    public int getValue() {
        return this.mValue;
    }

    public int getResID() {
        return this.mResID;
    }

    /**
     * Returns the display name, for example Beep for Sound_1.
     */
    public String getFileName() { return this.mName; }

    public boolean isMute() {
        return this == Mute;
    }

    /**
     * True only for Sound_1 to Sound_9, the entries with a resource.
     */
    public boolean isSystemSound() {
        switch (this) {
            case Sound_1:
            case Sound_2:
            case Sound_3:
            case Sound_4:
            case Sound_5:
            case Sound_6:
            case Sound_7:
            case Sound_8:
            case Sound_9:
                return true;
            default:
                return false;
        }
    }

    public boolean isUserDefined() {
        return this == UserDefined;
    }

    /**
     * Values 0 to 9 give the entry with that value, 10 gives UserDefined, and everything else,
     * including 14 and negatives, gives Mute. So getSystemSound(UserDefined.getValue()) returns
     * Mute, while the other entries map back to themselves.
     */
    public static CipherSystemSound getSystemSound(int value) {
        switch (value) {
            case 0:
                return Mute;
            case 1:
                return Sound_1;
            case 2:
                return Sound_2;
            case 3:
                return Sound_3;
            case 4:
                return Sound_4;
            case 5:
                return Sound_5;
            case 6:
                return Sound_6;
            case 7:
                return Sound_7;
            case 8:
                return Sound_8;
            case 9:
                return Sound_9;
            case 10:
                return UserDefined;
            default:
        }
        return Mute;
    }
}

/*
 * Immutable sound setting that playSound reads: the system sound decides the mode, and the
 * user-defined slot matters only when that sound is UserDefined. The two getters the helper uses
 * are package-private, while the file path and the mode checks are public.
 */
package sw.programme.help.sound;

import sw.programme.help.sound.type.CipherSystemSound;
import sw.programme.help.sound.type.CipherUserDefinedSoundWithSessionID;

public class CipherSoundSettingInfo {
    private final CipherSystemSound mSystemSound;
    private final CipherUserDefinedSoundWithSessionID mUserDefinedSoundWithSessionID;
    private final String mUserDefinedSoundFile;

    public CipherSoundSettingInfo(CipherSystemSound systemSound,
                                  CipherUserDefinedSoundWithSessionID userDefinedSoundWithSessionID, String userDefinedSoundFile) {
        mSystemSound = systemSound;
        mUserDefinedSoundWithSessionID = userDefinedSoundWithSessionID;
        mUserDefinedSoundFile = userDefinedSoundFile;
    }

    CipherSystemSound getSystemSound() {
        return this.mSystemSound;
    }

    CipherUserDefinedSoundWithSessionID getUserDefinedSoundWithSessionID() {
        return this.mUserDefinedSoundWithSessionID;
    }

    public String getUserDefinedSoundFile() {
        return this.mUserDefinedSoundFile;
    }

    /**
     * isMute and isUserDefined test the same field, so they can never both be true.
     */
    public boolean isMute() {
        return this.mSystemSound == CipherSystemSound.Mute;
    }

    public boolean isUserDefined() {
        return this.mSystemSound == CipherSystemSound.UserDefined;
    }
}

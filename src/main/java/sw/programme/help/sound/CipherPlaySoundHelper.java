/*
 * Static front end for one shared CipherPlaySoundCore held in sCipherPlaySoundCore:
 * initCipherPlaySound creates it, the play and update methods route to it, and
 * releaseCipherPlaySound frees it and clears the field. playSound reads a CipherSoundSettingInfo
 * and picks a path. Muted settings stop at once, user-defined settings pass a slot check before
 * the core plays the loaded sound, and the rest play one of the built-in system sounds. The init
 * call has to come before any play or update call.
 */
package sw.programme.help.sound;

import android.content.Context;
import android.util.Log;

import com.te.log.CipherLog;

import sw.programme.help.sound.type.CipherSystemSound;
import sw.programme.help.sound.type.CipherUserDefinedSound;
import sw.programme.help.sound.type.CipherUserDefinedSoundWithSessionID;

public class CipherPlaySoundHelper {
    private static final String TAG = "CipherPlaySound";

    /**
     * Shared by every static method; null before the first init and again after a release.
     */
    private static CipherPlaySoundCore sCipherPlaySoundCore;

    /**
     * Index 10 is the only value that gives true, since getSystemSound maps 10 to UserDefined; 14,
     * the enum's own value for UserDefined, maps to Mute and gives false.
     */
    public static boolean isUserDefined(int nSelectedIndex) {
        return CipherSystemSound.getSystemSound(nSelectedIndex) == CipherSystemSound.UserDefined;
    }

    /**
     * A null context leaves any earlier core in place. Each valid call releases the previous core
     * and replaces it with a new one.
     */
    public static void initCipherPlaySound(Context context) {
        if (context == null) {
            CipherLog.log(TAG, "No context!! on initCipherPlaySound(context=null)");
            return;
        }
        if (sCipherPlaySoundCore != null) sCipherPlaySoundCore.release();
        sCipherPlaySoundCore = new CipherPlaySoundCore();
        sCipherPlaySoundCore.initSystemSounds(context);
    }

    public static void releaseCipherPlaySound() {
        if (sCipherPlaySoundCore == null) {
            CipherLog.log(TAG, "No CipherPlaySoundCore!! on releaseCipherPlaySound()");
            return;
        }
        sCipherPlaySoundCore.release();
        sCipherPlaySoundCore = null;
    }

    /**
     * Maps kind and session to one slot; for example GoodSound with session 2 gives GoodSound_2.
     * Does nothing without a core. After a successful update it waits 300 ms for the load, and
     * an interrupted wait is only logged, then plays the new sound.
     */
    public static void updateUserDefinedSoundAndPlay(CipherUserDefinedSound userDefinedSound, int nSessionIndex, String userDefinedSoundFile) {
        if (sCipherPlaySoundCore == null) {
            CipherLog.log(TAG, "No CipherPlaySoundCore!! on updateUserDefinedSound" +
                    "(userDefinedSound=" + userDefinedSound +
                    ",nSessionIndex=" + nSessionIndex +
                    ",userDefinedSoundFile=" + userDefinedSoundFile + ")");
            return;
        }
        // A session outside 0 to 4, or an Unknown kind, yields the Unknown slot, and the core is
        // then asked to update that slot.
        CipherUserDefinedSoundWithSessionID cipherUserDefinedSoundWithSessionID = userDefinedSound.getCipherUserDefinedSoundWithSessionID(nSessionIndex);
        boolean bUpdate = sCipherPlaySoundCore.updateUserDefinedSound(cipherUserDefinedSoundWithSessionID, userDefinedSoundFile);
        if (!bUpdate) {
            CipherLog.log(TAG, "Updated error!! on updateUserDefinedSound" +
                    "(userDefinedSound=" + userDefinedSound +
                    ",nSessionIndex=" + nSessionIndex +
                    ",userDefinedSoundFile=" + userDefinedSoundFile + ")");
            return;
        }
        try {
            Thread.sleep(300L);
        } catch (Exception ex) {
            Log.e(TAG, "Thread.sleep =" + ex.getMessage());
        }
        sCipherPlaySoundCore.playUserDefinedSound(cipherUserDefinedSoundWithSessionID);
    }

    public static void playSound(CipherSoundSettingInfo soundSettingInfo) {
        if (soundSettingInfo == null) {
            Log.e(TAG, "No soundSettingInfo!! on playSound(soundSettingInfo=null)");
            return;
        }
        // Mute and UserDefined are values of the same field, so at most one of these tests is
        // true; a muted setting returns here.
        if (soundSettingInfo.isMute()) return;
        if (soundSettingInfo.isUserDefined()) {
            playUserDefinedSound(soundSettingInfo.getUserDefinedSoundWithSessionID());
        } else {
            playSystemSound(soundSettingInfo.getSystemSound());
        }
    }

    public static void playSystemSound(int nSelectedIndex) {
        // Indexes below 1 cover Mute and negatives. Example: 3 maps to Sound_3 and plays; 10 is
        // UserDefined and returns on the next line; 12 maps to Mute, which the private overload
        // ignores.
        if (nSelectedIndex < 1) return;
        if (isUserDefined(nSelectedIndex)) return;
        playSystemSound(CipherSystemSound.getSystemSound(nSelectedIndex));
    }

    public static void playDefaultSound() {
        playSystemSound(CipherSystemSound.Sound_1);
    }

    /**
     * Mute and UserDefined carry no resource, so only Sound_1 to Sound_9 reach the core, each with
     * the fixed second argument 1.
     */
    private static void playSystemSound(CipherSystemSound cipherSystemSound) {
        if (cipherSystemSound == CipherSystemSound.Mute || cipherSystemSound == CipherSystemSound.UserDefined) {
            return;
        } else {
            sCipherPlaySoundCore.playSystemSound(cipherSystemSound, 1);
        }
    }

    /**
     * Returns 0 when the slot is Unknown or nothing is loaded in it, otherwise the core's result;
     * playSound ignores the value.
     */
    private static int playUserDefinedSound(CipherUserDefinedSoundWithSessionID cipherUserDefinedSoundWithSessionID) {
        int streamID = 0;
        if (cipherUserDefinedSoundWithSessionID == CipherUserDefinedSoundWithSessionID.Unknown) {
            CipherLog.log(TAG, "Unknown!! on playUserDefinedSound(cipherUserDefinedSoundWithSessionID=" + cipherUserDefinedSoundWithSessionID + ")");
            return streamID;
        }
        boolean bExisted = sCipherPlaySoundCore.existForUserDefinedSound(cipherUserDefinedSoundWithSessionID);
        if (!bExisted) {
            CipherLog.log(TAG, "bExisted=false!! on playUserDefinedSound(cipherUserDefinedSoundWithSessionID=" + cipherUserDefinedSoundWithSessionID + ")");
            return streamID;
        }
        return sCipherPlaySoundCore.playUserDefinedSound(cipherUserDefinedSoundWithSessionID);
    }
}

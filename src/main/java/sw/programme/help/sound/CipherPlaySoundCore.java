/*
 * Keeps one SoundPool of feedback sounds: nine built-in resources plus per-session reader, good
 * and error sounds loaded from files named in TESettingsInfo. mSoundPoolMap links each sound
 * type's getValue() to its SoundPool sample ID, and every lookup, replacement and play call goes
 * through it. initSystemSounds must run before anything else, since it sets the context, builds
 * the pool and fills the map. Replacing a user sound unloads the old sample before loading the new
 * file. Play calls pause the calling thread briefly after starting playback, and release frees the
 * pool and empties the map.
 */
package sw.programme.help.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.te.UI.CipherUtility;

import java.io.File;
import java.util.HashMap;

import sw.programme.help.sound.type.CipherSystemSound;
import sw.programme.help.sound.type.CipherUserDefinedSound;
import sw.programme.help.sound.type.CipherUserDefinedSoundWithSessionID;

import terminals.setting.TESettingsInfo;

public class CipherPlaySoundCore
{
    private static final String TAG = "CipherPlaySoundCore";
    /**
     * Set by initSystemSounds; the load helpers return early while it is null.
     */
    private       Context      mContext           = null;
    private       SoundPool    mSoundPool         = null;
    /**
     * The key is a sound type's getValue() and the value is the sample ID returned by
     * SoundPool.load; initSystemSounds replaces this map with a fresh one.
     */
    private       HashMap<Integer, Integer> mSoundPoolMap = new HashMap<>();

    public void initSystemSounds(Context context)
    {
        if (context == null)
        {
            Log.e(TAG, "No context, on initSystemSounds(context=" + context + ")");
            return;
        }

        mContext = context;
        // Drops the old reference; a new pool is built only on API 21 and later.
        mSoundPool = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            SoundPool.Builder builder = new SoundPool.Builder();
            // Up to 20 sounds can play at once, routed as the legacy music stream.
            builder.setMaxStreams(20);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
            // Loading is asynchronous; this listener only logs each finished sample and its
            // status.
            mSoundPool.setOnLoadCompleteListener((oSoundPool, sampleId, status) -> Log.d(TAG, "onLoadComplete(oSoundPool,sampleId=" + sampleId + ",status=" + status + ")"));
        }

        // A fresh map, with initial capacity 30, forgets sample IDs from any earlier
        // initialisation.
        mSoundPoolMap = new HashMap<>(30);
        // Both loaders read mContext and mSoundPool, so they must run after the assignments above.
        loadSystemSound();
        loadUserDefinedSound();
    }

    private void loadSystemSound()
    {
        if (mContext == null)
        {
            Log.e(TAG, "No context, on loadSystemSound(context=" + mContext + ")");
            return;
        }
        // The third argument of SoundPool.load is the priority, which here receives the type's
        // value; the returned sample ID is stored under that same value.
        mSoundPoolMap.put(CipherSystemSound.Sound_1.getValue(), mSoundPool.load(mContext, CipherSystemSound.Sound_1.getResID(), CipherSystemSound.Sound_1.getValue()));
        mSoundPoolMap.put(CipherSystemSound.Sound_2.getValue(), mSoundPool.load(mContext, CipherSystemSound.Sound_2.getResID(), CipherSystemSound.Sound_2.getValue()));
        mSoundPoolMap.put(CipherSystemSound.Sound_3.getValue(), mSoundPool.load(mContext, CipherSystemSound.Sound_3.getResID(), CipherSystemSound.Sound_3.getValue()));
        mSoundPoolMap.put(CipherSystemSound.Sound_4.getValue(), mSoundPool.load(mContext, CipherSystemSound.Sound_4.getResID(), CipherSystemSound.Sound_4.getValue()));
        mSoundPoolMap.put(CipherSystemSound.Sound_5.getValue(), mSoundPool.load(mContext, CipherSystemSound.Sound_5.getResID(), CipherSystemSound.Sound_5.getValue()));
        mSoundPoolMap.put(CipherSystemSound.Sound_6.getValue(), mSoundPool.load(mContext, CipherSystemSound.Sound_6.getResID(), CipherSystemSound.Sound_6.getValue()));
        mSoundPoolMap.put(CipherSystemSound.Sound_7.getValue(), mSoundPool.load(mContext, CipherSystemSound.Sound_7.getResID(), CipherSystemSound.Sound_7.getValue()));
        mSoundPoolMap.put(CipherSystemSound.Sound_8.getValue(), mSoundPool.load(mContext, CipherSystemSound.Sound_8.getResID(), CipherSystemSound.Sound_8.getValue()));
        mSoundPoolMap.put(CipherSystemSound.Sound_9.getValue(), mSoundPool.load(mContext, CipherSystemSound.Sound_9.getResID(), CipherSystemSound.Sound_9.getValue()));
    }

    private void loadUserDefinedSound()
    {
        if (mContext == null)
        {
            Log.e(TAG, "No context, on loadUserDefinedSound(context=" + mContext + ")");
            return;
        }

        // For each session, each of the three sound settings that exists is loaded from its file;
        // an empty path or a missing file is logged and skipped.
        int sessionCount = TESettingsInfo.getSessionCount();
        for (int sessionIndex = 0; sessionIndex < sessionCount; sessionIndex++)
        {
            CipherSoundSettingInfo mReaderSound = TESettingsInfo.getHostReaderSoundByIndex(sessionIndex);
            if (mReaderSound != null)
            {
                updateUserDefinedSound(CipherUserDefinedSound.ReaderSound, sessionIndex, mReaderSound.getUserDefinedSoundFile());
            }

            CipherSoundSettingInfo mGoodSound = TESettingsInfo.getHostGoodFeedbackSoundByIndex(sessionIndex);
            if (mGoodSound != null)
            {
                updateUserDefinedSound(CipherUserDefinedSound.GoodSound, sessionIndex, mGoodSound.getUserDefinedSoundFile());
            }

            CipherSoundSettingInfo mErrorSound = TESettingsInfo.getHostErrorFeedbackSoundByIndex(sessionIndex);
            if (mErrorSound != null)
            {
                updateUserDefinedSound(CipherUserDefinedSound.ErrorSound, sessionIndex, mErrorSound.getUserDefinedSoundFile());
            }
        }
    }

    public boolean updateUserDefinedSound(CipherUserDefinedSound type, int nSessionID, String soundFilePath)
    {
        // The path is rejected before any unloading, so the current sample for this slot stays
        // loaded.
        if (soundFilePath == null || soundFilePath.length() == 0)
        {
            Log.e(TAG, "sessionIndex=" + nSessionID + ", " + type + ", No sound file path");
            return false;
        }

        // Combines the sound kind with the session index into the per-session type whose value is
        // the map key.
        CipherUserDefinedSoundWithSessionID mCipherType = type.getCipherUserDefinedSoundWithSessionID(nSessionID);
        return updateUserDefinedSound(mCipherType, soundFilePath);
    }

    public boolean updateUserDefinedSound(CipherUserDefinedSoundWithSessionID type, String soundFilePath)
    {
        // A missing file also leaves the existing sample untouched and returns false.
        File file = new File(soundFilePath);
        if (file.exists() == false)
        {
            Log.d(TAG, "updateUserDefinedSoundFile(type=" + type + ",soundFilePath=" + soundFilePath + "), the soundFilePath do not exists!!");
            return false;
        }

        // The old sample must be unloaded first; if that fails, the new file is not loaded and the
        // old sample stays mapped.
        boolean bResult = cleanUserDefinedSound(type);
        if (bResult)
        {
            int sampleId = this.mSoundPool.load(soundFilePath, type.getValue());
            // Overwrites any previous entry with the new sample ID; playback works once the
            // asynchronous load completes.
            mSoundPoolMap.put(type.getValue(), sampleId);
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean existForUserDefinedSound(CipherUserDefinedSoundWithSessionID type)
    {
        // True only when a positive sample ID is mapped for this type.
        return getUserDefinedSoundSampleId(type) > 0;
    }

    public int getSystemSoundSampleId(CipherSystemSound type)
    {
        // Muted types report 0 without consulting the map.
        if (type.isMute())
        {
            return 0;
        }

        Integer oSampleId = null;
        if (this.mSoundPoolMap != null && this.mSoundPoolMap.size() > 0)
        {
            oSampleId = this.mSoundPoolMap.get(type.getValue());
        }

        if (oSampleId != null)
        {
            return oSampleId;
        }
        else
        {
            // A missing system sound is logged as an error, whereas the user-sound lookup below
            // returns 0 silently.
            Log.e(TAG, "getSystemSoundSampleId(type=" + type + "), return null!!");
            return 0;
        }
    }

    public int getUserDefinedSoundSampleId(CipherUserDefinedSoundWithSessionID type)
    {
        Integer oSampleId = null;
        if (this.mSoundPoolMap != null && this.mSoundPoolMap.size() > 0)
        {
            oSampleId = this.mSoundPoolMap.get(type.getValue());
        }
        if (oSampleId != null)
        {
            return oSampleId;
        }
        else
        {
            return 0;
        }
    }

    public boolean cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID type)
    {
        boolean bResult = false;

        int nSampleId = getUserDefinedSoundSampleId(type);
        // A slot with no mapped sample counts as already clean and returns true, which lets an
        // update go ahead.
        if (nSampleId < 1)
        {
            bResult = true;
        }
        else
        {
            // unload reports success; the map entry is removed only when it succeeds.
            bResult = mSoundPool.unload(nSampleId);
            if (bResult)
            {
                mSoundPoolMap.remove(type.getValue());
            }
        }
        return bResult;
    }

    public void release()
    {
        // System entries are only dropped from the map; the pool release below frees their
        // samples.
        mSoundPoolMap.remove(CipherSystemSound.Sound_1.getValue());
        mSoundPoolMap.remove(CipherSystemSound.Sound_2.getValue());
        mSoundPoolMap.remove(CipherSystemSound.Sound_3.getValue());
        mSoundPoolMap.remove(CipherSystemSound.Sound_4.getValue());
        mSoundPoolMap.remove(CipherSystemSound.Sound_5.getValue());
        mSoundPoolMap.remove(CipherSystemSound.Sound_6.getValue());
        mSoundPoolMap.remove(CipherSystemSound.Sound_7.getValue());
        mSoundPoolMap.remove(CipherSystemSound.Sound_8.getValue());
        mSoundPoolMap.remove(CipherSystemSound.Sound_9.getValue());

        // Only sessions 0 to 4 are unloaded here, and each result is ignored.
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.ReaderSound_0);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.GoodSound_0);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.ErrorSound_0);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.ReaderSound_1);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.GoodSound_1);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.ErrorSound_1);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.ReaderSound_2);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.GoodSound_2);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.ErrorSound_2);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.ReaderSound_3);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.GoodSound_3);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.ErrorSound_3);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.ReaderSound_4);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.GoodSound_4);
        cleanUserDefinedSound(CipherUserDefinedSoundWithSessionID.ErrorSound_4);

        this.mSoundPool.release();
        // Clearing afterwards drops any entries left over, such as sessions beyond 4 or failed
        // unloads.
        this.mSoundPoolMap.clear();
    }

    public int playSystemSound(CipherSystemSound type, int nLoop)
    {
        // An empty map, as after release, logs an error and returns 0.
        if (mSoundPoolMap != null && mSoundPoolMap.size() > 0)
        {
            try
            {
                int nType = type.getValue();
                // get returns an Integer, so a type with no entry unboxes null and throws; the
                // exception is caught and 0 is returned.
                int sampleId = mSoundPoolMap.get(nType);
                if (sampleId > 0)
                {
                    // Plays at full volume on both channels with priority 1 and normal rate; nLoop
                    // sets the extra repeats, where 0 plays once and -1 loops forever.
                    int nStreamFeedBackSoundID = mSoundPool.play(sampleId, 1, 1, 1, nLoop, 1);
                    // Blocks the calling thread for 150 ms after starting playback; the returned
                    // stream ID is 0 if SoundPool could not play.
                    CipherUtility.systemSleep(TAG, 150);
                    return nStreamFeedBackSoundID;
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "playSystemSound(type=" + type + ") error!!", e);
            }
        }
        else
        {
            Log.e(TAG, "No mSoundPoolMap, on playSystemSound(type=" + type + ")");
        }
        return 0;
    }

    public int playUserDefinedSound(CipherUserDefinedSoundWithSessionID type)
    {
        if (this.mSoundPoolMap != null && this.mSoundPoolMap.size() > 0)
        {
            try
            {
                // A null type returns 0 without logging.
                if (type != null)
                {
                    int nType = type.getValue();
                    int sampleId = this.mSoundPoolMap.get(nType);
                    if (sampleId > 0)
                    {
                        // Always plays once (loop 0) at full volume, then pauses the caller for
                        // 100 ms.
                        int nStreamFeedBackSoundID = this.mSoundPool.play(sampleId, 1, 1, 1, 0, 1);
                        CipherUtility.systemSleep(TAG, 100);
                        return nStreamFeedBackSoundID;
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "playUserDefinedSound(ID=" + type + ") error!!", e);
            }
        }
        else
        {
            Log.e(TAG, "No mSoundPoolMap, on playUserDefinedSound(ID=" + type + ")");
        }
        return 0;
    }
}

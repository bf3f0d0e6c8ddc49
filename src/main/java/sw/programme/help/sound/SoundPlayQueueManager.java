/*
 * Paces sound ids to a Handler from one background thread. addSoundID appends to a synchronized
 * list, and on each pass the worker takes the head and posts it as a message with what 1 and the
 * id in arg1, then sleeps 150 ms. Call start once after construction and stop at the end; mRunning
 * is never set back to true, so a restarted manager's loop exits at once.
 */
package sw.programme.help.sound;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.te.UI.CipherUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundPlayQueueManager {
    private static final String TAG = "SoundPlayQueueManager";
    private List<Integer> mSoundIDList = Collections.synchronizedList(new ArrayList<Integer>());
    private volatile boolean mRunning = true;
    private Handler mSoundPlayHandler;
    private Thread mSoundPlayThread;
    private Runnable mSoundPlayRunnable = new Runnable() {
        public void run() {
            while (SoundPlayQueueManager.this.mRunning) {
                if (SoundPlayQueueManager.this.mSoundIDList.size() > 0) {
                    int soundID = 0;
                    try {
                        soundID = SoundPlayQueueManager.this.mSoundIDList.get(0);
                        SoundPlayQueueManager.this.mSoundIDList.remove(0);
                    } catch (Exception e) {
                        Log.e(SoundPlayQueueManager.TAG, "SoundPlayRunnable.run() error!!", e);
                    }
                    // A failed read leaves soundID at 0, so nothing is posted on that pass.
                    if (soundID > 0) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = soundID;
                        SoundPlayQueueManager.this.mSoundPlayHandler.sendMessage(msg);
                        Log.d(SoundPlayQueueManager.TAG, "Send SoundPlay(soundID=" + soundID + ")");
                    }
                }
                CipherUtility.systemSleep(SoundPlayQueueManager.TAG, 150);
            }
        }
    };

    public SoundPlayQueueManager(Handler handler) {
        this.mSoundPlayHandler = handler;
    }

    public void addSoundID(final int soundID) {
        // Ids below 1 are dropped, matching the worker's soundID > 0 test; duplicates are kept and
        // post once each, in order.
        if (soundID < 1) {
            return;
        }
        this.mSoundIDList.add(soundID);
    }

    public void start() {
        this.mSoundPlayThread = new Thread(this.mSoundPlayRunnable);
        this.mSoundPlayThread.setName("SoundPlayThread");
        this.mSoundPlayThread.start();
    }

    public void stop() {
        try {
            this.mRunning = false;
            // The pause gives the loop one sleep period to see the cleared flag before the
            // interrupt; without a prior start the thread is null, and the resulting exception is
            // only logged.
            CipherUtility.systemSleep(TAG, 150);
            this.mSoundPlayThread.interrupt();
        } catch (Exception e) {
            Log.e(TAG, "Stopping error!!", e);
        }
    }
}

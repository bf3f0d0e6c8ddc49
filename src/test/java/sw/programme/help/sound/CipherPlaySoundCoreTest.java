package sw.programme.help.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.te.UI.MainScreenHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import sw.programme.help.sound.type.CipherUserDefinedSound;
import sw.programme.te.R;

@RunWith(RobolectricTestRunner.class)
public class CipherPlaySoundCoreTest {
    @Test
    public void hostBellPlaysTheDefaultBeep() throws Exception {
        try (MainScreenHost screen = new MainScreenHost(null)) {
            CipherPlaySoundCore core = ReflectionHelpers.getStaticField(CipherPlaySoundHelper.class, "sCipherPlaySoundCore");
            ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(core, "mSoundPool"));
            screen.connect();
            screen.hostSends("\u0007");
            for (int i = 0; i < 500 && !pool.wasResourcePlayed(R.raw.default_beep); i++)
                Thread.sleep(10);
            assertTrue(pool.wasResourcePlayed(R.raw.default_beep));
            assertFalse(pool.wasResourcePlayed(R.raw.alarm2));
        }
    }

    @Test
    public void chosenSoundFileIsPlayed() throws Exception {
        try (MainScreenHost screen = new MainScreenHost(null)) {
            CipherPlaySoundCore core = ReflectionHelpers.getStaticField(CipherPlaySoundHelper.class, "sCipherPlaySoundCore");
            ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(core, "mSoundPool"));
            File sound = File.createTempFile("good", ".wav");
            CipherPlaySoundHelper.updateUserDefinedSoundAndPlay(CipherUserDefinedSound.GoodSound, 0, sound.getPath());
            assertTrue(pool.wasPathPlayed(sound.getPath()));
        }
    }
}

/*
 * Checks two UtilityHelp routines under Robolectric. A string list written as JSON into the app's
 * external files directory must read back equal. Byte arrays must turn into lowercase hex, two
 * digits per byte.
 */
package sw.programme.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sw.programme.te.R;

@RunWith(RobolectricTestRunner.class)
public class UtilityHelpTest {
    @Test
    public void jsonWrittenToExternalStorageReadsBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Terminal Emulation", context.getString(R.string.app_name));
        String path = new File(context.getExternalFilesDir(null), "list.json").getPath();
        List<String> list = new ArrayList<>(Arrays.asList("vt100", "tn5250"));

        assertTrue(UtilityHelp.SerializeJson(context, path, list));
        // The anonymous TypeToken subclass keeps the element type List<String> at runtime, so the
        // value read back can be compared with the ArrayList by equals.
        Object read = UtilityHelp.DeserializeJson(path, new TypeToken<List<String>>() {}.getType());

        assertEquals(list, read);
    }

    @Test
    public void hexStringPadsSmallBytes() {
        // 0x0a needs its leading zero, and (byte) 0xff is -1 as a Java byte but must still print
        // as ff.
        assertEquals("0a10ff", UtilityHelp.toHexString(new byte[]{0x0a, 0x10, (byte) 0xff}));
    }
}

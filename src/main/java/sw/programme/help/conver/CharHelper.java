/*
 * Boxes a primitive char into a Character object.
 */
package sw.programme.help.conver;

import android.util.Log;

public class CharHelper {
    private static final String TAG = "CharHelper";

    public static Character toCharacter(char charValue) {
        char c = 0;
        try {
            // The result always equals the input, e.g. 'A' returns Character 'A'.
            c = charValue;
        }
        catch (Exception e) {
            Log.w(TAG, "toCharacter(c=" + charValue + ") error!!", e);
        }
        return c;
    }
}

/*
 * Turns strings and ints into booleans, falling back to false.
 */
package sw.programme.help.conver;

import android.util.Log;

public class BoolHelper {
    private static final String TAG = "BoolHelper";

    public static boolean toBoolean(String s) {
        boolean flag = false;

        try {
            flag = Boolean.parseBoolean(s);
        } catch (Exception exception) {
            Log.w(TAG, "toBoolean(s=" + s + ") Error!!", exception);
        }

        return flag;
    }

    public static boolean toBoolean(int i) {
        // Only exactly 1 is true; 0, 2 and -1 all give false.
        return i == 1;
    }
}

/*
 * Thin formatting helpers over StringHelper.format, including a hex dump of a char array.
 */
package sw.programme.help;

import android.util.Log;

import sw.programme.help.conver.StringHelper;

/**
 * Class help  to print string
 */
public class PrintStringHelper {
    private static final String TAG = "PrintStringHelper";

    public static String toPrintString(String fmt, Object... args) {
        return StringHelper.format(fmt, args);
    }

    /**
     * Each char is narrowed to a byte, which keeps only its low 8 bits, and is written as two hex
     * digits plus a space, so the output ends with a space. A null array gives an empty string.
     */
    public static String toPrintHexString(char[] byteArray) {
        StringBuilder result = new StringBuilder();
        try {
            if (byteArray != null) {
                for (char byteChar : byteArray) {
                    result.append(StringHelper.format("%02x ", (byte) byteChar));
                }
            }
        } catch (Exception ex) {
            Log.w(TAG, "toHexString(byteArray)", ex);
        }
        return result.toString();
    }
}

/*
 * Narrows characters and integers to one byte, returning 0 for null instead of throwing.
 */
package sw.programme.help.conver;

import android.util.Log;

public class ByteHelper {
    private static final String TAG = "ByteHelper";

    public static byte Character2Byte(Character ch) {
        byte b = 0;
        if (ch != null)
        {
            try {
                // The cast keeps only the low 8 bits, so char 0x141 becomes 0x41 and char 0xE9
                // becomes -23.
                b = (byte) ch.charValue();
            } catch (Exception e) {
                Log.w(TAG, "Character2Byte(charValue=" + ch + ")", e);
            }
        }
        return b;
    }

    public static byte Integer2Byte(Integer intValue) {
        byte b = 0;
        if (intValue != null)
        {
            try
            {
                // byteValue also keeps the low 8 bits: 300 gives 44, and 128 gives -128.
                b = intValue.byteValue();
            }
            catch (Exception e)
            {
                Log.w(TAG, "Integer2Byte(intValue=" + intValue + ")", e);
            }
        }
        return b;
    }

    public static byte toByte(char c) {
        return (byte) c;
    }
}

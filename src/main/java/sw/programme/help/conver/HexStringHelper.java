/*
 * Renders characters and bytes as hex text in three layouts: a 0x-prefixed single value, a
 * bracketed code per element, or two-digit values each followed by a space. Each two-digit form
 * narrows chars to a byte first and goes through StringHelper.format, which returns an empty
 * string if formatting fails. The array overloads return an empty string for null or empty input.
 */
package sw.programme.help.conver;

import android.util.Log;

import java.util.ArrayList;

public class HexStringHelper
{
    private static final String TAG = "HexStringHelper";

    public static String toHexString(char c)
    {
        // 'A' yields "0x41"; %x prints a negative byte as unsigned, so char 0xE9 yields "0xe9".
        return "0x" + StringHelper.format("%02x", (byte) c);
    }

    public static String convertStringToHex(String str)
    {
        char[] chars = str.toCharArray();
        StringBuffer hexString = new StringBuffer();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            // There is no byte narrowing or padding here: 'A' followed by a newline gives [41][a],
            // and char 0x4E2D gives [4e2d].
            hexString.append("[" + Integer.toHexString(chars[i]) + "]");
        }
        return hexString.toString();
    }

    public static String CharArray2HexString(ArrayList<Character> charArray)
    {
        if (charArray == null || charArray.size() == 0)
            return "";

        StringBuilder sb = new StringBuilder();
        try
        {
            for (char cTempData : charArray)
            {
                // A null list element fails on unboxing; the catch then returns the hex built so
                // far.
                byte bTempData = (byte) cTempData;
                sb.append(StringHelper.format("%02x ", bTempData));
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "CharArray2HexString(charArray=" + sb + ")", e);
        }
        return sb.toString();
    }

    public static String CharArray2HexString(char[] charArray)
    {
        if (charArray == null || charArray.length == 0)
            return "";

        StringBuilder sb = new StringBuilder();
        try
        {
            int nSize = charArray.length;
            for (int i = 0; i < nSize; i++)
            {
                sb.append(StringHelper.format("[%02x]", (byte) charArray[i]));
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "CharArray2HexString(charArray=" + sb + ")", e);
        }
        return sb.toString();
    }

    public static String ByteArray2HexString(byte[] byteArray)
    {
        if (byteArray == null || byteArray.length == 0)
            return "";

        StringBuilder sb = new StringBuilder();
        try
        {
            int nSize = byteArray.length;
            for (int i = 0; i < nSize; i++)
            {
                // Bytes 0x0A and 0xFF give "0a ff ", with a trailing space.
                sb.append(StringHelper.format("%02x ", byteArray[i]));
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "ByteArray2HexString(byteArray=" + sb + ") Error!!", e);
        }
        return sb.toString();
    }
}

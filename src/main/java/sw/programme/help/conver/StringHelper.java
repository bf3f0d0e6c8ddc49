/*
 * Wraps String conversion, substring and formatting so that the string results are never null:
 * null input or a thrown exception yields an empty string, and exceptions are logged. Two checks
 * also treat blank text and all-NUL char arrays as empty. HexStringHelper builds its hex output
 * through format.
 */
package sw.programme.help.conver;

import android.util.Log;

import java.util.Locale;

public class StringHelper
{
    private static final String TAG = "StringHelper";

    public static String toString(char c)
    {
        try
        {
            return String.valueOf(c);
        }
        catch (Exception e)
        {
            Log.w(TAG, "toString(charArray) error!!", e);
            return "";
        }
    }

    public static String toString(char[] arraychar)
    {
        if (arraychar == null)
        {
            return "";
        }
        try
        {
            return String.valueOf(arraychar);
        }
        catch (Exception e)
        {
            Log.w(TAG, "toString(charArray) error!!", e);
            return "";
        }
    }

    public static String toString(int n)
    {
        try
        {
            return Integer.toString(n);
        }
        catch (Exception e)
        {
            Log.w(TAG, "toString(value) error!!", e);
            return "";
        }
    }

    public static String toString(Integer intSource)
    {
        if (intSource != null)
        {
            // Delegates to the int overload, so 42 becomes "42", while null becomes an empty
            // string.
            return toString(intSource.intValue());
        }
        return "";
    }

    public static String toString(String strSource)
    {
        if (strSource != null)
        {
            return strSource;
        }
        else
        {
            return "";
        }
    }

    public static String toString(Boolean bSource)
    {
        if (bSource != null)
        {
            try{
                return bSource.toString();
            }
            catch (Exception e)
            {
                Log.w(TAG, "toString(Boolean=" + bSource + ") error!!", e);
            }
        }
        return "";
    }

    public static String toString(CharSequence charseqSource)
    {
        if (charseqSource == null)
        {
            // Unlike the other overloads, a null CharSequence is logged as a warning.
            Log.w(TAG, "toString(charSequence=null) error!! return empty");
            return "";
        }
        try
        {
            return charseqSource.toString();
        }
        catch (Exception e)
        {
            Log.w(TAG, "toString(charSequence=" + charseqSource + ") error!!", e);
            return "";
        }
    }

    public static boolean isEmpty(char[] arraychar)
    {
        if (arraychar == null)
        {
            return true;
        }
        for (char tempry : arraychar)
        {
            // char is unsigned, so any nonzero char ends the scan: {0,0} and a zero-length array
            // count as empty, but {0,'a'} does not.
            if (tempry > 0)
            {
                return false;
            }
        }
        return true;
    }

    public static String substring(String sText, int nBeginIndex, int nEndIndex)
    {
        // Blank text such as "  " also returns an empty result, since the check trims.
        if(isNullOrEmpty(sText))
        {
            return "";
        }

        String sResult = "";
        try
        {
            // Out-of-range indexes, e.g. 2 to 10 on "abc", throw and yield an empty string rather
            // than a clipped part.
            sResult=sText.substring(nBeginIndex,nEndIndex);
        }
        catch (Exception e)
        {
            Log.e(TAG, sText + ".substring(nBeginIndex="+nBeginIndex+",nEndIndex="+ nEndIndex +") error!!", e);
        }
        return sResult;
    }

    public static String substring(String sText, int nBeginIndex)
    {
        if(isNullOrEmpty(sText))
        {
            return "";
        }

        String sResult = "";
        try
        {
            // A begin index equal to the length gives an empty string; a begin index beyond it
            // throws and also gives an empty string.
            sResult=sText.substring(nBeginIndex);
        }
        catch (Exception e)
        {
            Log.e(TAG, sText + ".substring(nBeginIndex="+nBeginIndex+") error!!", e);
        }
        return sResult;
    }

    public static String format(String format, Object... args)
    {
        String sResult = "";
        try
        {
            // The default locale controls digits and separators, e.g. %.1f of 1.5 gives "1,5"
            // under a German locale. A format that does not match its args throws and yields an
            // empty string.
            sResult = String.format(Locale.getDefault(), format, args);
        }
        catch (Exception e)
        {
            Log.e(TAG, "format(format=" + format + ",args) error!!", e);
        }
        return sResult;
    }

    public static boolean isNullOrEmpty(String sText)
    {
        // trim removes leading and trailing chars up to space, so whitespace-only text counts as
        // empty.
        return sText == null || sText.trim().isEmpty();
    }
}

/*
 * Converts strings, characters, boxed values, booleans and arbitrary objects to int. It returns 0
 * when the input is null or cannot be converted, and it logs parse errors. Because of this, a
 * result of 0 stands for both a real zero and a failure.
 */
package sw.programme.help.conver;

import android.util.Log;

public class IntHelper
{
    private static final String TAG = "IntHelper";

    public static int toInt(String str)
    {
        int nValue = 0;
        if (str != null)
        {
            try
            {
                // Trimming lets " 42 " parse to 42; "4.2", "abc" and "3000000000" throw and give
                // 0.
                nValue = Integer.parseInt(str.trim());
            }
            catch (Exception e)
            {
                Log.w(TAG, "toInt(str=" + str + ")", e);
            }
        }
        return nValue;
    }

    public static int toInt(String str, int radix)
    {
        // Radix 0 means plain decimal with trimming. Other radixes skip the trim, so "ff" in radix
        // 16 gives 255 but " ff" gives 0, as do null and radixes outside 2 to 36.
        if (radix == 0) { return toInt(str); }

        int nValue = 0;
        try
        {
            nValue = Integer.valueOf(str, radix);
        }
        catch (Exception e)
        {
            Log.w(TAG, "String2Int(str=" + str + ",radix=" + radix + ")", e);
        }
        return nValue;
    }

    public static int toInt(Character ch) {
        int nValue = 0;
        if (ch != null)
        {
            try
            {
                // A char widens to its UTF-16 code: 'A' gives 65.
                nValue = ch.charValue();
            }
            catch (Exception e)
            {
                Log.w(TAG, "CharacterObjectToInt(charValue=" + ch + ")", e);
            }
        }
        return nValue;
    }

    public static int toInt(Integer intValue)
    {
        int nValue = 0;
        if (intValue != null)
        {
            try
            {
                nValue = intValue.intValue();
            }
            catch (Exception e)
            {
                Log.w(TAG, "CharacterObjectToInt(intValue=" + intValue + ")", e);
            }
        }
        return nValue;
    }

    public static int toInt(Boolean b)
    {
        // Null and false both give 0; only true gives 1.
        if (b == null ||(b != null && b.booleanValue() == false)){
            return 0;
        }
        return 1;
    }

    public static int toInt(Object o)
    {
        int nValue = 0;
        if (o != null)
        {
            try
            {
                // Types other than these four, such as Long or Double, fall through and return 0.
                if( o instanceof Character )
                {
                    char cTempry = (Character) o;
                    nValue = cTempry;
                }
                else if( o instanceof Integer )
                {
                    int nTempry = (Integer) o;
                    nValue = nTempry;
                }
                else if( o instanceof String )
                {
                    String strTempry = String.valueOf(o);
                    // Unlike toInt(String), this branch does no trimming, so " 7" throws and gives
                    // 0.
                    nValue = Integer.parseInt(strTempry);
                }
                else if( o instanceof Boolean)
                {
                    if( (Boolean)o == true)
                    {
                        nValue = 1;
                    }
                    else
                    {
                        nValue = 0;
                    }
                }
            }
            catch (Exception e)
            {
                Log.w(TAG, "Object2Int(objValue=" + o + ")", e);
            }
        }
        return nValue;
    }
}

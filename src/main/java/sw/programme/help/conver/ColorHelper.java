/*
 * Parses color strings into packed ARGB ints, returning 0 when parsing fails.
 */
package sw.programme.help.conver;

import android.graphics.Color;
import android.util.Log;

public class ColorHelper
{
    private static final String TAG = "ColorHelper";

    public static int toColor(String color)
    {
        int nColor = 0;
        try
        {
            // "#FF0000" gives 0xFFFF0000; an unparseable string throws, so 0 is returned.
            nColor = Color.parseColor(color);
        }
        catch (Exception e)
        {
            Log.w(TAG, "toColor(" + "colorString=" + color + ")", e);
        }
        return nColor;
    }
}

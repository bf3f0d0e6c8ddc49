/*
 * Turns an int into its decimal text, so -42 gives "-42"; if that conversion throws, a warning is
 * logged and an empty string is returned.
 */
package com.te.UI.help;

import android.util.Log;

public class ConvertHelper
{
	private static final String TAG = "ConvertHelper";

	/**
	 * Converting int to String
	 */
	public static String Integer2String(int value)
	{
		try
		{
			return Integer.toString(value);
		}
		catch (Exception ex)
		{
			Log.w(TAG, "Integer2String(value=" + value + ") Error!!", ex);
			return "";
		}
	}
}

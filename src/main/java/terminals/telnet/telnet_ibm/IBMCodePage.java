package terminals.telnet.telnet_ibm;

import java.nio.charset.Charset;

public enum IBMCodePage
{
	  /**
	   * These numbers must stay in step with the cases in fromValue.
	   */
	  IBM_037	(0)  // Code page 37 — EBCDIC 037 US/Canada (Latin 1)
	, IBM_937	(1)
	, IBM_935	(2)	// Code page 935 — EBCDIC 935 Simplified Chinese
	, IBM_933	(3)	// Code page 933 - Multiple-byte character set (MBCS) Korean
	, IBM_930	(4)	// Code page 930 - EBCDIC Katakana + Latin Japanese/English
	, IBM_1154	(5)
	, IBM_1123	(6)	// Code page 1123 — codified character set for the Ukrainian language 
	;

	private final int mValue;
	
	private IBMCodePage(int value)
	{
		mValue = value;
	}
	
	public int getValue()
	{
		return mValue;
	}

	
	/**
	 * Values outside 0-6 fall back to "IBM037", the same as 0.
	 */
	public static String fromValue(int type)
	{
		String strType = "IBM037";
		
		switch (type)
		{
		case 0:		strType = "IBM037";		break;
		case 1:		strType = "IBM937";		break;
		case 2:		strType = "IBM935";		break;
		case 3:		strType = "IBM933";		break;
		case 4:		strType = "IBM930";		break;
		case 5:		strType = "IBM1154";	break;
		case 6:		strType = "IBM1123";	break;
		}
		
		return strType;
	}

	/** EBCDIC code page 037, bytes 0x40-0xFF, for code pages the runtime has no charset for */
	static final String CP037 =
			"\u0020\u00A0\u00E2\u00E4\u00E0\u00E1\u00E3\u00E5\u00E7\u00F1\u00A2\u002E\u003C\u0028\u002B\u007C" +
			"\u0026\u00E9\u00EA\u00EB\u00E8\u00ED\u00EE\u00EF\u00EC\u00DF\u0021\u0024\u002A\u0029\u003B\u00AC" +
			"\u002D\u002F\u00C2\u00C4\u00C0\u00C1\u00C3\u00C5\u00C7\u00D1\u00A6\u002C\u0025\u005F\u003E\u003F" +
			"\u00F8\u00C9\u00CA\u00CB\u00C8\u00CD\u00CE\u00CF\u00CC\u0060\u003A\u0023\u0040\u0027\u003D\"" +
			"\u00D8\u0061\u0062\u0063\u0064\u0065\u0066\u0067\u0068\u0069\u00AB\u00BB\u00F0\u00FD\u00FE\u00B1" +
			"\u00B0\u006A\u006B\u006C\u006D\u006E\u006F\u0070\u0071\u0072\u00AA\u00BA\u00E6\u00B8\u00C6\u00A4" +
			"\u00B5\u007E\u0073\u0074\u0075\u0076\u0077\u0078\u0079\u007A\u00A1\u00BF\u00D0\u00DD\u00DE\u00AE" +
			"\u005E\u00A3\u00A5\u00B7\u00A9\u00A7\u00B6\u00BC\u00BD\u00BE\u005B\u005D\u00AF\u00A8\u00B4\u00D7" +
			"\u007B\u0041\u0042\u0043\u0044\u0045\u0046\u0047\u0048\u0049\u00AD\u00F4\u00F6\u00F2\u00F3\u00F5" +
			"\u007D\u004A\u004B\u004C\u004D\u004E\u004F\u0050\u0051\u0052\u00B9\u00FB\u00FC\u00F9\u00FA\u00FF" +
			"\\\u00F7\u0053\u0054\u0055\u0056\u0057\u0058\u0059\u005A\u00B2\u00D4\u00D6\u00D2\u00D3\u00D5" +
			"\u0030\u0031\u0032\u0033\u0034\u0035\u0036\u0037\u0038\u0039\u00B3\u00DB\u00DC\u00D9\u00DA\u009F";

	/**
	 * Whether the charset is an EBCDIC one ("A" is 0xC1).
	 */
	static boolean isEbcdic(Charset charset)
	{
		try
		{
			byte[] a = "A".getBytes(charset);
			return a.length == 1 && a[0] == (byte) 0xC1;
		}
		catch (Exception ex)
		{
			return false;
		}
	}
}

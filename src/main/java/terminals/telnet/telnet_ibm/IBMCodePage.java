package terminals.telnet.telnet_ibm;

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
	
}

/*
 * Holds one 5250 control byte set through setData and reports its blink, alarm, unlock and
 * message-waiting bits. Each query tests the stored byte, so call setData first; until then the
 * byte is 0 and every query is false.
 */
package terminals.telnet.telnet_ibm;

public class IbmCtrlChar
{
	private static final int TN5250_CTL_SET_BLINK	= 0x10;
	private static final int TN5250_CTL_CLR_BLINK	= 0x20;
	private static final int TN5250_CTL_ALARM		= 0x04;
	private static final int TN5250_CTL_UNLOCK		= 0x08;
	private static final int TN5250_CTL_IC_ULOCK	= 0x40;

	// Message waiting stuff.
	private static final int TN5250_MESSAGE_ON		= 0x01;
	private static final int TN5250_MESSAGE_OFF		= 0x02;

	private byte mCtrl;
	
	public IbmCtrlChar()
	{
	}

	public void setData(byte data)
	{
		mCtrl = data;
	}

	/**
	 * True whenever bit 0x10 is set, with or without 0x20; a byte of 0x20 alone gives false.
	 */
	public boolean isBlinks()
	{
		if (((mCtrl & TN5250_CTL_SET_BLINK) == TN5250_CTL_SET_BLINK)
		&&	((mCtrl & TN5250_CTL_CLR_BLINK) == TN5250_CTL_CLR_BLINK))
		{
			return true;
		}
		
		return (mCtrl & TN5250_CTL_SET_BLINK) == TN5250_CTL_SET_BLINK;
	}
	
	public boolean isAlarm()
	{
		return (mCtrl & TN5250_CTL_ALARM) == TN5250_CTL_ALARM;
	}
	
	public boolean isUnlock()
	{
		return (mCtrl & TN5250_CTL_UNLOCK) == TN5250_CTL_UNLOCK;
	}
	
	/**
	 * Same pattern on the low bits: 0x01 or 0x03 gives true, and 0x02 alone gives false.
	 */
	public boolean isMessageWaitingIndicator()
	{
		if (((mCtrl & TN5250_MESSAGE_ON) == TN5250_MESSAGE_ON)
		&&	((mCtrl & TN5250_MESSAGE_OFF) == TN5250_MESSAGE_OFF))
		{
			return true;
		}
		
		return (mCtrl & TN5250_MESSAGE_ON) == TN5250_MESSAGE_ON;
	}
}

/*
 * Models one 5250 input field: its start position, length, attribute, two FFW bytes, mFCW1 and
 * mFCW2, and buffers for data, outgoing data and double-byte flags. setField must run first. It
 * stores these values, decides whether the field wraps past column 80 and allocates the buffers.
 * The boolean queries decode the FFW bits, isInField hit-tests a screen cell, and canSend checks
 * the auto-enter condition.
 */
package terminals.telnet.telnet_ibm;

import android.util.Log;

import java.util.Arrays;

import sw.programme.help.conver.HexStringHelper;

import terminals.TerminalBaseEnum;

public class IbmField extends TerminalBaseEnum
{
	private final static String TAG = "IbmField";

	// bit mask for Field Format Word (FFW)
	private static final int TN5250_FIELD_BYPASS		= 0x20;	// bypass-only
	private static final int TN5250_FIELD_DUP_ENABLE	= 0x10;	// DUP key enabled
	private static final int TN5250_FIELD_MODIFIED		= 0x08;	// modified data tag
	private static final int TN5250_FIELD_FIELD_MASK	= 0x07;
	
		// Shift edit/key cap definitions (001-110).
		private static final int TN5250_FIELD_ALPHA_SHIFT	= 0x0;
		private static final int TN5250_FIELD_ALPHA_ONLY	= 0x1;
		private static final int TN5250_FIELD_NUM_SHIFT		= 0x2;
		private static final int TN5250_FIELD_NUM_ONLY		= 0x3;
		private static final int TN5250_FIELD_KATA_SHIFT	= 0x4;
		private static final int TN5250_FIELD_DIGIT_ONLY	= 0x5;
		private static final int TN5250_FIELD_MAG_READER	= 0x6;
		private static final int TN5250_FIELD_SIGNED_NUM	= 0x7;
	
	// Bit masks for the second FFW byte.
	private static final int TN5250_FIELD_AUTO_ENTER		= 0x80;
	private static final int TN5250_FIELD_FER				= 0x40;
	private static final int TN5250_FIELD_MONOCASE			= 0x20;
	private static final int TN5250_FIELD_RESERVED			= 0x10;
	private static final int TN5250_FIELD_MANDATORY			= 0x08;
	private static final int TN5250_FIELD_MAND_FILL_MASK	= 0x07;

		// Adjust and Mandatory fill definitions (000-111).
		private static final int TN5250_FIELD_NO_ADJUST			= 0;
		private static final int TN5250_FIELD_RIGHT_ZERO		= 5;
		private static final int TN5250_FIELD_RIGHT_BLANK		= 6;
		private static final int TN5250_FIELD_MANDATORY_FILL	= 7;
		private static final int TN5250_FIELD_MF_RESERVED_1		= 1;
		private static final int TN5250_FIELD_MF_RESERVED_2		= 2;
		private static final int TN5250_FIELD_MF_RESERVED_3		= 3;
		private static final int TN5250_FIELD_MF_RESERVED_4		= 4;
	
	/**
	 * Set only by setField, and left null if setField got a null caret; isInField then returns
	 * false.
	 */
	private TerminalBaseEnum.IbmCaret mCaretAddress;	// absolute caret address
	/**
	 * True when the field runs past column 80 onto the next row; computed once in setField.
	 */
	private boolean mWrap;
	private char mAttr;
	private int mLength;
	/**
	 * One char per field position; null until setField runs with a non-zero length.
	 */
	private char[] mData;
	private char[] mOutData;
	private boolean[] mDBCS_Flag;
	
	private char mFFW1;
	private char mFFW2;
	private char mFCW1;
	private char mFCW2;


	
	// Constructor
	public IbmField()
	{
	}


	/**
	 * Example: a field at x=75 with length 10 gives nEX=85. On its own row x 75-84 match, and
	 * because it wraps, x 0-4 on the next row match too; later rows never match.
	 */
	public boolean isInField(int nX, int nY)
	{
		if (mCaretAddress != null)
		{
			int nSX = mCaretAddress.mPos.x;
			int nEX = nSX + mLength;
			
			if (nY == mCaretAddress.mPos.y)	// Y 좌표가 같은 경우만..
			{
				if (nX >= nSX)
				{
					if (nX < nEX)
					{
						return true;
					}
				}
			}
			else if (nY == (mCaretAddress.mPos.y + 1))	// 다음 줄인 경우..
			{
				// Check wrap around: only the part past column 80 lies on the next row
				if (mWrap)
				{
					if (nX < (nEX - 80))
					{
						return true;
					}
				}
			}
			
		}

		return false;
	}
	

	/**
	 * Calling this again reallocates all three buffers and drops earlier data, but with length 0
	 * the old buffers stay.
	 */
	public IbmField setField(TerminalBaseEnum.IbmCaret caretAddress, char attr, int length
			             ,char ffw1, char ffw2, char fcw1, char fcw2)
	{
		if (caretAddress != null)
		{
			// Copy of the caret address
			mCaretAddress = new TerminalBaseEnum.IbmCaret(caretAddress.mPos);
		}
		else
		{
			Log.w(TAG, "No caretAddress!! on setField()");
		}

		mAttr   = attr;
		mLength = length;

		mFFW1 = ffw1;
		mFFW2 = ffw2;
		
		mFCW1 = fcw1;
		mFCW2 = fcw2;
		
		// Check wrap around (80 columns per line)
		if ((mCaretAddress != null) && ((mCaretAddress.mPos.x + mLength) > 80))
		{
			mWrap = true;
		}
		else
		{
			mWrap = false;
		}
		
		
		initFieldData();
		
		
		return this;	// for method chain..
	}


	
	public boolean isBypass()
	{
		return ((mFFW1 & TN5250_FIELD_BYPASS) == TN5250_FIELD_BYPASS);
	}

	public boolean isDupEnabled()
	{
		return ((mFFW1 & TN5250_FIELD_DUP_ENABLE) == TN5250_FIELD_DUP_ENABLE);
	}

	public boolean isModified()
	{
		return ((mFFW1 & TN5250_FIELD_MODIFIED) == TN5250_FIELD_MODIFIED);
	}

	/**
	 * Leaves the other FFW1 bits as they are; isModified and canSend read this bit.
	 */
	public void setModified(boolean modified)
	{
		if (modified)
		{
			mFFW1 |= TN5250_FIELD_MODIFIED;
		}
		else
		{
			// bit clear
			mFFW1 &= ~TN5250_FIELD_MODIFIED;
		}
	}


	/**
	 * Returns the low three FFW1 bits (0-7), matching the shift-edit codes above.
	 */
	public int getShiftEdit()
	{
		return mFFW1 & TN5250_FIELD_FIELD_MASK;
	}

	public boolean isSignedNumeric()
	{
		int shiftEdit = mFFW1 & TN5250_FIELD_FIELD_MASK;
		return (shiftEdit == TN5250_FIELD_SIGNED_NUM);
	}
	


	public boolean isAutoEnter()
	{
		return ((mFFW2 & TN5250_FIELD_AUTO_ENTER) == TN5250_FIELD_AUTO_ENTER);
	}
	
	public boolean isFieldExit()
	{
		return ((mFFW2 & TN5250_FIELD_FER) == TN5250_FIELD_FER);
	}
	
	public boolean isMonoCase()
	{
		return ((mFFW2 & TN5250_FIELD_MONOCASE) == TN5250_FIELD_MONOCASE);
	}
	
	public boolean isMandatoryEnter()
	{
		// mandatory enter
		return ((mFFW2 & TN5250_FIELD_MANDATORY) == TN5250_FIELD_MANDATORY);
	}
	
	/**
	 * Example: an FFW2 of 0x0D masks to 5 and 0x0E masks to 6, so both give true; 0 and 7 give
	 * false.
	 */
	public boolean isRightAdjustment()
	{
		int rightAdjust = mFFW2 & TN5250_FIELD_MAND_FILL_MASK;
		return (rightAdjust == TN5250_FIELD_RIGHT_ZERO)
			|| (rightAdjust == TN5250_FIELD_RIGHT_BLANK);
	}
	
	/**
	 * The adjust / mandatory fill code, FFW2 bits 5-7: 5 right adjust zero fill, 6 blank fill,
	 * 7 mandatory fill.
	 */
	public int getFillType()
	{
		return mFFW2 & TN5250_FIELD_MAND_FILL_MASK;
	}
	
	public char getAttr()
	{
		return mAttr;
	}
	
	public int getLength()
	{
		return mLength;
	}
	
	/**
	 * Returns 0 while no buffer exists, otherwise the length given to the last setField that had a
	 * non-zero length.
	 */
	public int getDataLength()
	{
		if (mData == null)
		{
			return 0;
		}
		
		return mData.length;
	}

	
	/**
	 * An index outside the buffer, or a null buffer, is caught, logged and read as 0.
	 */
	public char getData(int nIndex)
	{
		char data = 0;
		
		try
		{
			data = mData[nIndex];
		}
		catch (Exception e)
		{
			data = 0;
			
			Log.w(TAG, "getData(nIndex=" + nIndex + ") error!!");
		}
		
		return data;
	}

	/**
	 * Writes out of range are logged and dropped.
	 */
	public void setData(int nIndex, char c)
	{
		try
		{
			mData[nIndex] = c;
		}
		catch (Exception e)
		{
			Log.w(TAG, "setData(nIndex=" + nIndex + ", c=" + HexStringHelper.toHexString(c) + ") error!!");
		}
	}
	
	/**
	 * Needs mData to be allocated; it clears the buffer in place to '\0'.
	 */
	public void resetData()
	{
		if (mLength == 0)
		{
			return;
		}

		Arrays.fill(mData, 0, mData.length, '\0');
	}



	public void setOutData(int nIndex, char c)
	{
		try
		{
			mOutData[nIndex] = c;
		}
		catch (Exception e)
		{
			Log.w(TAG, "setOutData(nIndex=" + nIndex + ", c=" + HexStringHelper.toHexString(c) + ") error!!");
		}
	}	
	
	
	/**
	 * Needs setField to have received a non-null caret; otherwise this throws
	 * NullPointerException.
	 */
	public int getCaretAddressPosX()
	{
		return mCaretAddress.mPos.x;
	}
	
	public int getCaretAddressPosY()
	{
		return mCaretAddress.mPos.y;
	}
	
	public TerminalBaseEnum.IbmCaret getCaretAddress()
	{
		return mCaretAddress;
	}
	
	public void setDBCS_Flag(int nIndex, boolean b)
	{
		try
		{
			mDBCS_Flag[nIndex] = b;
		}
		catch (Exception e)
		{
			Log.w(TAG, "setDBCS_Flag(nIndex=" + nIndex + ", b=" + b + ") error!!");
		}
	}	

	/**
	 * Like getData, a bad index is logged and reads as false.
	 */
	public boolean isDBCS_Flag(int nIndex)
	{
		boolean b = false;
		
		try
		{
			b = mDBCS_Flag[nIndex];
		}
		catch (Exception e)
		{
			b = false;
			
			Log.w(TAG, "isDBCS_Flag(nIndex=" + nIndex + ") error!!");
		}
		
		return b;
	}	
	
	/**
	 * Rebuilds every buffer for the current length without changing the field's header values.
	 */
	public void initFieldData()
	{
		initData();
		initOutData();
		initDBCS_Flag();
	}
	
	private void initData()
	{
		if (mLength == 0)
		{
			return;
		}
		
		mData = null;
		mData = new char[mLength];
		
		Arrays.fill(mData, 0, mData.length, '\0');
	}
	
	public void initOutData()
	{
		if (mLength == 0)
		{
			return;
		}
	

		// Twice the field length, so 10 positions give 20 slots.
		int nSIZE = mLength * 2;
		
		mOutData = null;
		mOutData = new char[nSIZE];
		
		Arrays.fill(mOutData, 0, nSIZE, '\0');
	}

	private void initDBCS_Flag()
	{
		if (mLength == 0)
		{
			return;
		}

		int nSIZE = mLength * 2;
		
		mDBCS_Flag = null;
		mDBCS_Flag = new boolean[nSIZE];
		
		Arrays.fill(mDBCS_Flag, 0, nSIZE, false);
	}	
	
	
	// True when a modified auto-enter field has reached its last position
	public boolean canSend(int nIndex, int nCaretPosX)
	{
		// Example: a modified auto-enter field at x=10 with length 5 returns true for nIndex 4
		// with caret x 14; either value off by one gives false.
		if (isModified() && isAutoEnter())
		{
			int nLength = getLength();
			
			// Check enter key
			if (nIndex == (nLength - 1))
			{
				if (nCaretPosX == (getCaretAddressPosX() + nLength - 1))
				{
					return true;
				}
			}
		}
		
		return false;
	}
}

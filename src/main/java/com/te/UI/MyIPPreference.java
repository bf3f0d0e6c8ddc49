package com.te.UI;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.Toast;

import sw.programme.te.R;

/**
 * An IPv4 address typed in a dialog. OK takes only a dotted address of four numbers 0-255, or an
 * empty one when the address is not required; the change listener may still refuse it.
 */
public class MyIPPreference extends EditTextPreference
{
	private boolean mIsRequired = true;

	public MyIPPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789."));
	}

	/**
	 * bRequired: an empty address is refused; otherwise OK with an empty field clears it.
	 */
	public void setAddress(String address, boolean bRequired)
	{
		mIsRequired = bRequired;
		setText(address);
	}

	public String getAddress()
	{
		return getText();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		if (!positiveResult)
			return;
		String address = getEditText().getText().toString().trim();
		if (!isValidAddress(address, mIsRequired))
		{
			Toast.makeText(getContext(), R.string.msg_invalid_ip, Toast.LENGTH_LONG).show();
			return;
		}
		if (callChangeListener(address))
			setText(address);
	}

	static boolean isValidAddress(String address, boolean bRequired)
	{
		if (address.isEmpty())
			return !bRequired;
		if (!address.matches("(\\d{1,3}\\.){3}\\d{1,3}"))
			return false;
		for (String part : address.split("\\."))
		{
			if (Integer.parseInt(part) > 255)
				return false;
		}
		return true;
	}
}

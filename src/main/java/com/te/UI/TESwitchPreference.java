package com.te.UI;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

/**
 * A switch whose row and switch act apart once a listener is set: a tap on the row calls
 * onClick() and leaves the switch as it is, the switch itself turns the value on or off and then
 * calls onChecked(). Without a listener it is a plain SwitchPreference.
 */
public class TESwitchPreference extends SwitchPreference
{
	public interface OnTESwitchListener
	{
		void onClick();

		void onChecked(boolean checked);
	}

	private OnTESwitchListener mListener = null;

	public TESwitchPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnTESwitchListener(OnTESwitchListener listener)
	{
		mListener = listener;
	}

	@Override
	protected void onClick()
	{
		if (mListener == null)
		{
			super.onClick();
			return;
		}
		mListener.onClick();
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		if (mListener == null)
			return;
		View widget = view.findViewById(android.R.id.switch_widget);
		if (!(widget instanceof Switch))
			return;
		Switch switchView = (Switch) widget;
		switchView.setClickable(true);
		switchView.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			if (isChecked == isChecked())
				return;
			if (!callChangeListener(isChecked))
			{
				buttonView.setChecked(!isChecked);
				return;
			}
			setChecked(isChecked);
			mListener.onChecked(isChecked);
		});
	}
}

/*
 * Highlights a target view with an overlay and an accent-colored tooltip from the TourGuide
 * library, with one method per tip. Each show method returns early once disable() has been called.
 * Otherwise it builds the tooltip from string resources and stores the running tour in a static
 * field. The tooltip's click handler reads that field when clicked, so it cleans up whichever tour
 * was started last.
 */
package com.te.UI.help;

import android.app.Activity;
import android.graphics.Color;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import sw.programme.te.R;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class TourGuideHelper
{
	private static final String TAG = "TourGuideHelper";

	/**
	 * Holds only the most recently started tour; each show call overwrites it without cleaning up
	 * the one before.
	 */
	private static TourGuide gTourGuideHandler;
	
	/**
	 * Starts true, and nothing in this class sets it back after disable(), so once disabled the
	 * tips stay off for the rest of the process.
	 */
	private static boolean gEnabled = true;
	public static void disable()
	{
		gEnabled = false;
	}
	
	public static boolean isEnabled()
	{
		return gEnabled;
	}

	/**
	 * Resolves colorAccent through the context's theme, following references, and returns the raw
	 * data, which is the packed ARGB value when the attribute is a color.
	 */
	public static int getThemeAccentColor(final Context context)
	{
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
		return value.data;
	}

	public static void showTourEditProfile(final Context context, View targetView)
	{
		if (isEnabled() != true)
		{
			Log.d(TAG, "Connected, stop showTourEditProfile()");
			return;
		}
		
		Log.d(TAG, "showTourEditProfile()");

		int colorCode = getThemeAccentColor(context);
		ToolTip toolTip = new ToolTip().setTitle(context.getString(R.string.msg_edit_profile_title)).setDescription(context.getString(R.string.msg_edit_profile))
				.setBackgroundColor(colorCode).setTextColor(Color.WHITE).setShadow(true)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The field is read when the click happens, not captured here, so this
						// dismisses the tour stored by this call or by any later one.
						gTourGuideHandler.cleanUp();
					}
				});

		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here. The result is stored so that the click listener above can clean it up.
		gTourGuideHandler = TourGuide.init((Activity) context).setToolTip(toolTip).setOverlay(new Overlay().disableClickThroughHole(true)).playOn(targetView);
	}

	public static void showAddSession(final Context context, View targetView)
	{
		if (isEnabled() != true)
		{
			Log.d(TAG, "Connected, stop showAddSession()");
			return;
		}
		
		Log.d(TAG, "showAddSession()");

		int colorCode = getThemeAccentColor(context);

		ToolTip toolTip = new ToolTip().setTitle(context.getString(R.string.msg_add_session_title)).setDescription(context.getString(R.string.msg_add_session))
				.setBackgroundColor(colorCode).setTextColor(Color.WHITE).setShadow(true)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Same cleanup as the edit-profile tip: it dismisses whichever tour was
						// stored last.
						gTourGuideHandler.cleanUp();
					}
				});

		gTourGuideHandler = TourGuide.init((Activity) context).setToolTip(toolTip).setOverlay(new Overlay().disableClickThroughHole(true)).playOn(targetView);
	}

	public static void showDelSession(final Context context, View targetView)
	{
		if (isEnabled() != true)
		{
			Log.d(TAG, "Connected, stop showDelSession()");
			return;
		}
		
		Log.d(TAG, "showDelSession()");

		int colorCode = getThemeAccentColor(context);
		ToolTip toolTip = new ToolTip().setTitle(context.getString(R.string.msg_del_session_title)).setDescription(context.getString(R.string.msg_del_session))
				.setBackgroundColor(colorCode).setTextColor(Color.WHITE).setShadow(true)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						gTourGuideHandler.cleanUp();
					}
				});

		gTourGuideHandler = TourGuide.init((Activity) context).setToolTip(toolTip).setOverlay(new Overlay().disableClickThroughHole(true)).playOn(targetView);
	}

	public static void showResetFullScreen(final Context context, View targetView)
	{
		if (isEnabled() != true)
		{
			Log.d(TAG, "Connected, stop showResetFullScreen()");
			return;
		}
		
		Log.d(TAG, "showResetFullScreen()");

		int colorCode = getThemeAccentColor(context);
		// Takes its title from the exit-full-screen string, unlike the other tips, whose titles
		// have their own *_title resources.
		ToolTip toolTip = new ToolTip().setTitle(context.getString(R.string.exit_full_screen)).setDescription(context.getString(R.string.msg_tour_screen))
				.setBackgroundColor(colorCode).setTextColor(Color.WHITE).setShadow(true)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						gTourGuideHandler.cleanUp();
					}
				});

		gTourGuideHandler = TourGuide.init((Activity) context).setToolTip(toolTip).setOverlay(new Overlay().disableClickThroughHole(true)).playOn(targetView);
	}
}

package com.te.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Locale;

import sw.programme.help.UtilityHelp;

/**
 * Static helpers shared by the screens, the engine and the settings.
 */
public class CipherUtility {
    private static final String TAG = "CipherUtility";

    public static boolean checkAppAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.w(TAG, "launchApp(packageName=" + packageName + "), no launch intent");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Enables or disables every view below the group, nested groups included.
     */
    public static void enableAllChild(ViewGroup viewGroup, boolean bEnabled) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(bEnabled);
            if (child instanceof ViewGroup)
                enableAllChild((ViewGroup) child, bEnabled);
        }
    }

    public static boolean isFileByExt(File file, String ext) {
        return UtilityHelp.isFileByExt(file, ext);
    }

    public static void systemSleep(String tag, int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Log.w(tag, "systemSleep(ms=" + ms + ") interrupted", e);
        }
    }

    /**
     * Nothing happens for ms <= 0.
     */
    public static void vibration(Context context, int ms) {
        if (context == null || ms <= 0)
            return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(ms);
    }

    /**
     * Log file name of a session (index from 0), in the settings folder.
     */
    public static String getLogFileName(int nSessionIndex) {
        return String.format(Locale.US, "TE_Session%d.log", nSessionIndex + 1);
    }

    /**
     * Folder of the settings file and the session logs, ending with a separator: the app's
     * external files folder on Android Q and later, otherwise external storage.
     */
    public static String getTESettingsPath(Context context) {
        File root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? context.getExternalFilesDir(null)
                : Environment.getExternalStorageDirectory();
        return root.getPath() + File.separator;
    }

    /**
     * {width, height} of the screen in pixels, or null without an activity.
     */
    public static int[] getScreenParameter(Activity activity) {
        if (activity == null)
            return null;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}

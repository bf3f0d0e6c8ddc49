/*
 * Formats the current system time as strings in the US locale, using either a shared fixed
 * clock-time pattern or a pattern the caller gives. Each formatting call catches its own errors,
 * logs them and returns an empty string instead of throwing.
 */
package sw.programme.help;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class help date time
 */
public class DatetimeHelper {
    private static final String TAG = "DatetimeHelper";

    public static Date getCurrentDate() {
        return new Date(System.currentTimeMillis());
    }

    //- time stamp variables.
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat sTimestampFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.US);

    /**
     * Synchronized because the single shared SimpleDateFormat is not thread-safe. Output looks
     * like 14:05:09:123, with a colon before the milliseconds too.
     */
    public static synchronized String getTimestamp() {
        String result = "";
        try {
            result = sTimestampFormat.format(getCurrentDate());
        } catch (Exception ex) {
            Log.e(TAG, "getTimestamp() error!!", ex);
        }
        return result;
    }

    /**
     * A new formatter is built on each call, so no locking is needed. A null pattern, or one that
     * SimpleDateFormat rejects, yields an empty string.
     */
    public static String getDateTime(String pattern) {
        String result = "";
        if (pattern != null) {
            try {
                SimpleDateFormat dateTimeFormat;
                dateTimeFormat = new SimpleDateFormat(pattern, Locale.US);
                result = dateTimeFormat.format(getCurrentDate());
            } catch (Exception ex) {
                Log.e(TAG, "getDateTime(pattern=" + pattern + ") error!!", ex);
            }
        }
        return result;
    }

    /**
     * The quoted at is written literally, and the time part is separated by hyphens rather than
     * colons.
     */
    public static String getLogDateTime() {
        return getDateTime("yyyy-MM-dd 'at' HH-mm-ss");
    }
}

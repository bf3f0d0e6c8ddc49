package sw.programme.device.help;

import android.util.Log;

import java.lang.reflect.Method;

public class PropertyUtils {

	/** The TAG for logging */
	private static final String TAG = "PropertyUtils";

	/** Method holder */
	private static volatile Method _get, _set;

	/*
	 * Java class name: android.os.SystemProperties
	 * Method 1: void set(String key, String val)
	 * Method 2: String get(String key, String def)
	 */
	public static void set(String propertyName, String value) {
		try {
			if (null == _set) {
				synchronized (PropertyUtils.class) {
					if (null == _set) {
						// Reflect to find method
						Class<?> clazz = Class.forName("android.os.SystemProperties");
						// Any failure, from the class lookup through the invoke, is caught as
						// Throwable and only logged, so set never throws.
						_set = clazz.getDeclaredMethod("set", String.class, String.class);
					}
				}
			}

			// Invoke
			_set.invoke(null, propertyName, value);
		} catch (Throwable e) {
			Log.w(TAG, "set(propertyName=" + propertyName + ",value=" + value + ") error!!", e);
		}
	}

	public static String get(String propertyName) {
		return get(propertyName, "");
	}

	public static String get(String propertyName, String defaultValue) {
		try {
			if (null == _get) {
				synchronized (PropertyUtils.class) {
					if (null == _get) {
						// Reflect to find method
						Class<?> clazz = Class.forName("android.os.SystemProperties");
						_get = clazz.getDeclaredMethod("get", String.class, String.class);
					}
				}
			}

			// Invoke
			defaultValue  = (String)_get.invoke(null, propertyName, defaultValue);
		} catch (Throwable e) {
			Log.w(TAG, "get(propertyName=" + propertyName + ",defaultValue=" + defaultValue + ") error!!", e);
		}
		return	defaultValue;
	}

}

/*
 * Gives static access to one TeReaderControlImpl held in a static field. initReader must run
 * first: it builds the instance, unless the device model is None, in which case it stores null.
 * While the field is null, each method logs a warning and returns, and the getters fall back to
 * Disable or None. initReader replaces the field without releasing a previous instance, so
 * releaseReader belongs before any second call.
 */
package com.te.reader;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.te.StdActivityRef;
import com.te.reader.type.TeOutputEnterChar;
import com.te.reader.type.TeOutputEnterWay;
import com.te.reader.type.TeReaderEvent;
import com.te.reader.type.TeReaderOutputConfiguration;

import sw.programme.device.type.EDeviceModelID;

public class TeReaderControl {
    private static final String TAG = "TeReaderControl";

    /**
     * Null before initReader and on devices whose model ID is None; every method checks it before
     * delegating.
     */
    private static TeReaderControlImpl gTeReaderControlImpl;

    public static void initReader(Context context, Handler uiHandler) {
        if(StdActivityRef.getDeviceModelID() == EDeviceModelID.None) {
            gTeReaderControlImpl = null;
        } else {
            gTeReaderControlImpl = new TeReaderControlImpl(context,uiHandler);
        }
    }
    public static void releaseReader(Context context) {
        if(gTeReaderControlImpl == null) {
            Log.w(TAG,"No gTeReaderControlImpl!! on releaseReader(context="+context+")");
            return ;
        }
        gTeReaderControlImpl.releaseReader(context);
    }
    public static void setReaderDecodeRequire(Context context, boolean bEnabled) {
        if(gTeReaderControlImpl == null) {
            Log.w(TAG,"No gTeReaderControlImpl!! on releaseReader(context="+context+")");
            return ;
        }

        gTeReaderControlImpl.setReaderDecodeRequire(context,bEnabled);
    }
    public static void setActive(boolean bEnabled) {
        if(gTeReaderControlImpl == null) {
            Log.w(TAG,"No gTeReaderControlImpl!! on setActive(bEnabled="+bEnabled+")");
            return ;
        }

        gTeReaderControlImpl.setActive(bEnabled);
    }
    public static void setListenerForActivationKey(TeReaderEvent.OnReaderControlListener listener) {
        if(gTeReaderControlImpl == null) {
            Log.w(TAG,"No gTeReaderControlImpl!! on setListenerForActivationKey(listener="+listener+")");
            return ;
        }

        gTeReaderControlImpl.setListenerForActivationKey(listener);
    }

    /**
     * Any exception from loading the configuration is logged as a warning and not passed to the
     * caller.
     */
    public static void loadOutputConfiguration() {
        if(gTeReaderControlImpl == null) {
            Log.w(TAG,"No gTeReaderControlImpl, on loadOutputConfiguration()");
            return ;
        }

        try {
            gTeReaderControlImpl.loadTeReaderOutputConfiguration();
        } catch (Exception e) {
            Log.w(TAG,"loadOutputConfiguration() Error!!",e);
        }
    }

    /**
     * The instance's getter loads the configuration lazily and can still return null, for example
     * before the reader service has connected. In that case this returns Disable, as it does when
     * there is no instance.
     */
    public static TeOutputEnterWay getTeOutputEnterWay() {
        if(gTeReaderControlImpl == null) {
            Log.w(TAG,"No gTeReaderControlImpl, on getTeOutputEnterWay()");
            return TeOutputEnterWay.Disable;
        }
        TeReaderOutputConfiguration teReaderOutputConfiguration = gTeReaderControlImpl.getTeReaderOutputConfiguration();
        if(teReaderOutputConfiguration == null) {
            Log.w(TAG,"No teReaderOutputConfiguration, on getTeOutputEnterWay()");
            return TeOutputEnterWay.Disable;
        }
        return teReaderOutputConfiguration.getAutoEnterWay();
    }
    /**
     * Falls back to None in the same two cases as getTeOutputEnterWay.
     */
    public static TeOutputEnterChar getTeOutputEnterChar() {
        if(gTeReaderControlImpl == null) {
            Log.w(TAG,"No gTeReaderControlImpl, on getTeOutputEnterChar()");
            return TeOutputEnterChar.None;
        }
        TeReaderOutputConfiguration teReaderOutputConfiguration = gTeReaderControlImpl.getTeReaderOutputConfiguration();
        if(teReaderOutputConfiguration == null) {
            Log.w(TAG,"No teReaderOutputConfiguration, on getTeOutputEnterChar()");
            return TeOutputEnterChar.None;
        }
        return teReaderOutputConfiguration.getAutoEnterChar();
    }
    /**
     * With no reader or no configuration, this returns the key event of TeOutputEnterChar.None.
     */
    public static KeyEvent getTeOutputEnterCharKeyEvent() {
        return getTeOutputEnterChar().getKeyEvent();
    }
}

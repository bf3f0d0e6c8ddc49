/*
 * Connects the app to the barcode reader service through ReaderManager and broadcasts. The
 * constructor initialises the manager and registers a receiver for decode-complete and
 * service-connected broadcasts. When the service reports a reader type other than None, the
 * connection is marked and a decode-require broadcast enables decoding. Decoded text goes to the
 * activation-key listener if one is set, and otherwise to the UI handler. The reader's output
 * settings can be copied and cached only after that connection. releaseReader disables decoding,
 * unregisters the receiver and releases the manager.
 */
package com.te.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cipherlab.barcode.ReaderManager;
import com.cipherlab.barcode.decoder.BcReaderType;
import com.cipherlab.barcode.decoder.Enable_State;
import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;
import com.te.log.CipherLog;
import com.te.reader.type.TeKeyboardEmulationType;
import com.te.reader.type.TeOutputEnterChar;
import com.te.reader.type.TeOutputEnterWay;
import com.te.reader.type.TeReaderEvent;
import com.te.reader.type.TeReaderOutputConfiguration;

public class TeReaderControlImpl {
    private final String TAG = "TeReaderControl";

    /**
     * Receives decoded text as a message, but only while no activation-key listener is set.
     */
    private Handler mUIHandler;
    /**
     * The message what value the UI handler sees for scanned data.
     */
    private final int BARCODE_MESSAGE = 1003;
    /**
     * When set, this takes every decode result in place of the UI handler.
     */
    private TeReaderEvent.OnReaderControlListener m_ListenerForActivationKey;
    /**
     * Cache filled by loadTeReaderOutputConfiguration. It is null until a load succeeds and is set
     * back to null when fetching from the service throws.
     */
    private TeReaderOutputConfiguration m_TeReaderOutputConfiguration = null;

    private ReaderManager m_ReaderManager;
    /**
     * Set true only by a service-connected broadcast whose reader type is not None; configuration
     * loads are refused until then.
     */
    private boolean mReaderServiceConnected = false;
    private int mProfileIndex = -1;

    /**
     * A null context or handler returns before the manager exists and before the receiver is
     * registered. Every later manager call then logs and returns, and the unregister in
     * releaseReader throws and is caught.
     */
    public TeReaderControlImpl(Context context, Handler uiHandler) {
        if(context == null) {
            Log.e(TAG,"No context, on TeReaderControlImpl");
            return ;
        }
        if(uiHandler == null) {
            Log.e(TAG,"No Handler, on TeReaderControlImpl");
            return ;
        }

        mUIHandler = uiHandler;

        try {
            // Reset here because connection is reported later, by the SERVICE_CONNECTED broadcast
            // and not by InitInstance.
            mReaderServiceConnected = false;
            m_ReaderManager = ReaderManager.InitInstance(context);
        } catch (Exception e) {
            Log.e(TAG, "TeReaderControlImpl() = " + e.getMessage());
        }

        // A null manager is only logged; the receiver is still registered, and a later connect
        // broadcast will be ignored.
        if (m_ReaderManager == null) {
            CipherLog.log(TAG, "No ReaderManager, on ReaderManager.InitInstance(context="+context+")");
        }

        IntentFilter iFilter=new IntentFilter();
        iFilter.addAction("sw.reader.decode.complete");
        iFilter.addAction("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED");
        // The reader service is another app, so its broadcasts need an exported receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(m_DataReceiver,iFilter,Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(m_DataReceiver,iFilter);
    }
    /**
     * The steps run in order: decoding is switched off by broadcast, the receiver is removed so no
     * more decode or connect callbacks arrive, and then the manager is released. A failing
     * unregister is caught, so the manager is still released.
     */
    public void releaseReader(Context context) {
        if(context == null) {
            Log.e(TAG,"No context, on releaseReader(context=null)");
            return ;
        }

        setReaderDecodeRequire(context,false);
        try {
            Log.i(TAG,"unregisterReceiver(ReaderDataReceiver)");
            context.unregisterReceiver(m_DataReceiver);
        } catch (Exception e) {
            Log.e(TAG,"releaseReader(context="+context+") = "+e.getMessage());
        }

        if(m_ReaderManager == null) {
            Log.e(TAG,"No ReaderManager, on releaseReader(context="+context+")");
            return ;
        }

        m_ReaderManager.Release();
        m_ReaderManager = null;
        mReaderServiceConnected = false;
    }
    public void setActive(boolean bEnabled) {
        if(m_ReaderManager == null) {
            Log.e(TAG,"No ReaderManager, on setActive(bEnabled="+bEnabled+")");
            return ;
        }

        m_ReaderManager.SetActive(bEnabled);
    }
    public void setListenerForActivationKey(TeReaderEvent.OnReaderControlListener listener) {
        m_ListenerForActivationKey = listener;
    }

    /**
     * Loads on first use and retries on each call while the cache is null. It can still return
     * null when the manager is missing, the service is not connected, or the fetch fails.
     */
    public TeReaderOutputConfiguration getTeReaderOutputConfiguration() {
        if(m_TeReaderOutputConfiguration == null) {
            loadTeReaderOutputConfiguration();
        }
        return m_TeReaderOutputConfiguration;
    }

    // Copies the reader's output configuration from the CipherLab reader service
    public void loadTeReaderOutputConfiguration() {
        // Both early returns leave any previously cached configuration in place.
        if(this.m_ReaderManager==null) {
            Log.e(TAG,"No ReaderManager, on getTeReaderOutputConfiguration()");
            return ;
        }
        if(this.mReaderServiceConnected == false) {
            Log.e(TAG,"No ReaderServiceConnected, on getTeReaderOutputConfiguration()");
            return ;
        }

        // The service fills this object in place; only its fields are read below.
        ReaderOutputConfiguration readerOutputConfig = new ReaderOutputConfiguration();
        try {
            this.m_ReaderManager.Get_ReaderOutputConfiguration(readerOutputConfig);
        } catch (Exception e) {
            Log.e(TAG,"loadTeReaderOutputConfiguration() = "+e.getMessage());
            m_TeReaderOutputConfiguration = null;
            return;
        }

        TeReaderOutputConfiguration trc = new TeReaderOutputConfiguration();
        // Each reader-service value maps to the same-named Te value, and null maps to None. A
        // value not listed in the switch leaves the setter uncalled.
        if(readerOutputConfig.enableKeyboardEmulation == null) {
            trc.setEnableKeyboardEmulation(TeKeyboardEmulationType.None);
        } else {
            switch (readerOutputConfig.enableKeyboardEmulation) {
                case None:
                    trc.setEnableKeyboardEmulation(TeKeyboardEmulationType.None);
                    break;
                case KeyEvent:
                    trc.setEnableKeyboardEmulation(TeKeyboardEmulationType.KeyEvent);
                    break;
                case InputMethod:
                    trc.setEnableKeyboardEmulation(TeKeyboardEmulationType.InputMethod);
                    break;
                case NotSupport:
                    trc.setEnableKeyboardEmulation(TeKeyboardEmulationType.NotSupport);
                    break;
            }
        }

        // Null maps to Disable, and the service's PreffixData maps to PrefixData.
        if(readerOutputConfig.autoEnterWay == null) {
            trc.setAutoEnterWay(TeOutputEnterWay.Disable);
        } else {
            switch (readerOutputConfig.autoEnterWay) {
                case Disable:
                    trc.setAutoEnterWay(TeOutputEnterWay.Disable);
                    break;
                case PreffixData:
                    trc.setAutoEnterWay(TeOutputEnterWay.PrefixData);
                    break;
                case SuffixData:
                    trc.setAutoEnterWay(TeOutputEnterWay.SuffixData);
                    break;
                case NotSupport:
                    trc.setAutoEnterWay(TeOutputEnterWay.NotSupport);
                    break;
            }
        }

        // Null maps to None; each listed separator maps one-to-one.
        if(readerOutputConfig.autoEnterChar == null) {
            trc.setAutoEnterChar(TeOutputEnterChar.None);
        } else {
            switch (readerOutputConfig.autoEnterChar) {
                case None:
                    trc.setAutoEnterChar(TeOutputEnterChar.None);
                    break;
                case Return:
                    trc.setAutoEnterChar(TeOutputEnterChar.Return);
                    break;
                case Tab:
                    trc.setAutoEnterChar(TeOutputEnterChar.Tab);
                    break;
                case Space:
                    trc.setAutoEnterChar(TeOutputEnterChar.Space);
                    break;
                case Comma:
                    trc.setAutoEnterChar(TeOutputEnterChar.Comma);
                    break;
                case Semicolon:
                    trc.setAutoEnterChar(TeOutputEnterChar.Semicolon);
                    break;
                case NotSupport:
                    trc.setAutoEnterChar(TeOutputEnterChar.NotSupport);
                    break;
            }
        }

        // Only Enable_State.TRUE gives true; null and any other state give false.
        if(readerOutputConfig.showCodeType == null) {
            trc.setShowCodeType(false);
        } else {
            trc.setShowCodeType((readerOutputConfig.showCodeType== Enable_State.TRUE));
        }
        if(readerOutputConfig.showCodeLen == null) {
            trc.setShowCodeLen(false);
        } else {
            trc.setShowCodeLen((readerOutputConfig.showCodeLen== Enable_State.TRUE));
        }

        // Prefix, suffix, delimiter and charset are copied as given, null included.
        trc.setPrefixCode(readerOutputConfig.szPrefixCode);
        trc.setSuffixCode(readerOutputConfig.szSuffixCode);
        trc.setUseDelimit(readerOutputConfig.useDelim);
        trc.setCharsetName(readerOutputConfig.szCharsetName);

        // The cache is replaced only here, after every field is set, so an early return or an
        // exception never stores a half-filled object.
        m_TeReaderOutputConfiguration = trc;
    }

    /**
     * The request is a broadcast carrying the boolean extra Enable. It is sent whether or not the
     * manager exists or the service is connected.
     */
    public void setReaderDecodeRequire(Context context, boolean bEnabled) {
        if(context == null) {
            Log.e(TAG,"No context, on setReaderDecodeRequire(context=null,bEnabled="+bEnabled+")");
            return ;
        }

        try {
            Intent intent = new Intent("sw.reader.decode.require");
            intent.putExtra("Enable", bEnabled);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG,"setReaderDecodeRequire(context="+context+",bEnabled="+bEnabled+") = "+e.getMessage());
        }
    }

    /**
     * The listener has priority. If there is neither a listener nor a handler, the decoded text is
     * dropped.
     */
    private void doReaderDecodeCompleted(String decodeData) {
        if(m_ListenerForActivationKey != null) {
            m_ListenerForActivationKey.onData(decodeData);
        } else if (mUIHandler != null) {
            // The handler reads the text from the bundle key "scan" on a message whose what is
            // BARCODE_MESSAGE.
            Message barcodeMsg = new Message();
            barcodeMsg.what = BARCODE_MESSAGE;
            Bundle bundle = new Bundle();
            bundle.putString("scan", decodeData);
            barcodeMsg.setData(bundle);
            mUIHandler.sendMessage(barcodeMsg);
        }
    }
    /**
     * Both actions handled here are the ones added to the IntentFilter in the constructor.
     */
    private final BroadcastReceiver m_DataReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent aIntent) {
            String action = aIntent.getAction();
            if (action == null) {
                Log.e(TAG,"No action, on onReceive(context="+context+",intent="+aIntent+")");
                return ;
            }

            switch (action) {
                case "sw.reader.decode.complete":
                    String strDecodeData = aIntent.getStringExtra("Decoder_Data");
                    // A decode broadcast without Decoder_Data is ignored.
                    if(strDecodeData != null) {
                        doReaderDecodeCompleted(strDecodeData);
                    }
                    break;

                case "com.cipherlab.barcodebaseapi.SERVICE_CONNECTED":
                    // Read once into a local, so a release happening meanwhile cannot null the
                    // field between the check and the call.
                    ReaderManager readerManager = m_ReaderManager;
                    if (readerManager == null) {
                        Log.e(TAG,"No ReaderManager, on Intent_READERSERVICE_CONNECTED");
                        break;
                    }
                    BcReaderType type = readerManager.GetReaderType();

                    Log.i(TAG, "Intent_READERSERVICE_CONNECTED type = "+ type.toString());
                    // A reader type of None leaves the service marked as not connected, so
                    // configuration loads stay refused.
                    if ( type != BcReaderType.None )
                    {
                        mReaderServiceConnected = true;

                        // Decoding is enabled only here, once a real reader is reported.
                        setReaderDecodeRequire(context,true);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}

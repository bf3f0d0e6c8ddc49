package com.cipherlab.barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cipherlab.barcode.decoder.BcReaderType;
import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;

/**
 * Stand-in for the device reader SDK's ReaderManager. The SDK ships only with the handhelds and is
 * not served by any registry, so this plain device stand-in lets the app's reader code run: it says
 * the reader service is connected (broadcast com.cipherlab.barcodebaseapi.SERVICE_CONNECTED), holds
 * the reader's state (active, decode data asked for by the app through sw.reader.decode.require
 * {Enable}, output configuration), and on triggerScan(data) delivers a decode as the broadcast
 * sw.reader.decode.complete {Decoder_Data}, with the configured prefix, suffix and enter character.
 * No scanning hardware is emulated.
 */
public class ReaderManager {
    private static final String TAG = "ReaderManager";
    private static final String ACTION_SERVICE_CONNECTED = "com.cipherlab.barcodebaseapi.SERVICE_CONNECTED";
    private static final String ACTION_DECODE_REQUIRE = "sw.reader.decode.require";
    private static final String ACTION_DECODE_COMPLETE = "sw.reader.decode.complete";

    private static ReaderManager gInstance;

    private final Context mContext;
    private final ReaderOutputConfiguration mOutputConfig = new ReaderOutputConfiguration();
    private volatile boolean mActive = true;
    private volatile boolean mDecodeRequired = false;

    private final BroadcastReceiver mRequireReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mDecodeRequired = intent.getBooleanExtra("Enable", false);
            Log.i(TAG, "decode data required = " + mDecodeRequired);
        }
    };

    /** Returns the reader of this device, connecting to it on the first call. */
    public static synchronized ReaderManager InitInstance(Context context) {
        if (gInstance == null)
            gInstance = new ReaderManager(context.getApplicationContext());
        return gInstance;
    }

    private ReaderManager(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter(ACTION_DECODE_REQUIRE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mContext.registerReceiver(mRequireReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            mContext.registerReceiver(mRequireReceiver, filter);
        // The service reports itself connected once the caller has had a chance to listen.
        new Handler(Looper.getMainLooper()).post(() -> mContext.sendBroadcast(new Intent(ACTION_SERVICE_CONNECTED)));
    }

    /** The app lets go of the reader service: no decode goes to it any more. */
    public void Release() {
        mDecodeRequired = false;
        synchronized (ReaderManager.class) {
            if (gInstance == this)
                gInstance = null;
        }
        try {
            mContext.unregisterReceiver(mRequireReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Release() = " + e.getMessage());
        }
    }

    public BcReaderType GetReaderType() {
        return BcReaderType.Imager2D;
    }

    /** Turns the reader on or off; an inactive reader decodes nothing. */
    public boolean SetActive(boolean active) {
        mActive = active;
        return true;
    }

    public boolean Get_ReaderOutputConfiguration(ReaderOutputConfiguration config) {
        copy(mOutputConfig, config);
        return true;
    }

    public boolean Set_ReaderOutputConfiguration(ReaderOutputConfiguration config) {
        copy(config, mOutputConfig);
        return true;
    }

    /**
     * The trigger is pulled on a label holding data. When the reader is active and the app asks for
     * decode data, the decode goes out as sw.reader.decode.complete; returns whether it did.
     */
    public boolean triggerScan(String data) {
        if (!mActive || !mDecodeRequired) {
            Log.i(TAG, "no decode delivered, active=" + mActive + ", required=" + mDecodeRequired);
            return false;
        }
        ReaderOutputConfiguration cfg = mOutputConfig;
        String enter = enterChar(cfg.autoEnterChar);
        StringBuilder out = new StringBuilder();
        if (cfg.autoEnterWay == ReaderOutputConfiguration.OutputEnterWay.PreffixData)
            out.append(enter);
        if (cfg.szPrefixCode != null)
            out.append(cfg.szPrefixCode);
        out.append(data);
        if (cfg.szSuffixCode != null)
            out.append(cfg.szSuffixCode);
        if (cfg.autoEnterWay == ReaderOutputConfiguration.OutputEnterWay.SuffixData)
            out.append(enter);

        Intent intent = new Intent(ACTION_DECODE_COMPLETE);
        intent.putExtra("Decoder_Data", out.toString());
        mContext.sendBroadcast(intent);
        return true;
    }

    private static String enterChar(ReaderOutputConfiguration.OutputEnterChar c) {
        if (c == null)
            return "";
        switch (c) {
            case Return: return "\n";
            case Tab: return "\t";
            case Space: return " ";
            case Comma: return ",";
            case Semicolon: return ";";
            default: return "";
        }
    }

    private static void copy(ReaderOutputConfiguration from, ReaderOutputConfiguration to) {
        to.enableKeyboardEmulation = from.enableKeyboardEmulation;
        to.autoEnterWay = from.autoEnterWay;
        to.autoEnterChar = from.autoEnterChar;
        to.showCodeType = from.showCodeType;
        to.showCodeLen = from.showCodeLen;
        to.szPrefixCode = from.szPrefixCode;
        to.szSuffixCode = from.szSuffixCode;
        to.useDelim = from.useDelim;
        to.szCharsetName = from.szCharsetName;
    }
}

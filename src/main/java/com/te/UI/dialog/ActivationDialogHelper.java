/*
 * Shows an activation-key dialog whose text field can be typed in or filled by a barcode scan.
 * While the dialog is open, reader decoding is switched on and a scan listener is registered that
 * writes each non-empty scan into the key field. Pressing Activate checks the field's text with
 * StdActivityRef.checkInputKey and reports 1 (valid) or 0 (invalid) to the caller's listener.
 */
package com.te.UI.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.te.StdActivityRef;
import com.te.reader.TeReaderControl;
import com.te.reader.type.TeReaderEvent;

import sw.programme.te.R;

/**
 * 1.控制激活 UI
 */
public class ActivationDialogHelper {

    private static final String TAG = "ActivationDialogHelper";

    public interface OnActivationListener {
        void onResult(int trueOrFalse);
    }

    /**
     * The listener may be null, and it is called only from the Activate button. Cancel, Back or a
     * touch outside close the dialog without any callback.
     */
    public static void doActivationDialog(final Context context, final OnActivationListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.activation, null);
        final EditText editKey = (EditText) view.findViewById(R.id.ed_key);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.activation_key);
        builder.setView(view);

        // 监控扫描激活, 扫描到的数据填入激活码输入框
        TeReaderEvent.OnReaderControlListener readerListener = new TeReaderEvent.OnReaderControlListener() {

            @Override
            public void onData(String barcodeData) {

                Log.w(TAG, "Scan barcode:" + barcodeData);
                // An empty or null scan returns early, so text already in the field is not wiped.
                if (barcodeData == null || barcodeData.length() == 0) {
                    return;
                }

                try {
                    // Trims both ends and then removes every newline and tab inside the text; for
                    // example "  AB\tCD\n" becomes "AB\tCD" after trimming and "ABCD" after the
                    // replacements.
                    String key = barcodeData.trim().replace("\n", "").replace("\t", "");
                    editKey.setText(key);
                } catch (Exception es) {
                    Log.w(TAG, "onData(barcodeData=" + barcodeData + ") Error!!", es);
                }
            }

            @Override
            public void onReaderServiceConnected() {

            }
        };

        // Both buttons and a cancel (Back or a touch outside) undo these two calls, so the reader
        // is off and the scan listener cleared once the dialog closes.
        TeReaderControl.setReaderDecodeRequire(context, true); // open reader
        TeReaderControl.setListenerForActivationKey(readerListener);

        builder.setPositiveButton(R.string.activate, (dialog, which) -> {

            // The key is read from the field as it stands at the moment of the press, before the
            // reader is turned off.
            boolean isActivate = StdActivityRef.checkInputKey(editKey.getText().toString());
            TeReaderControl.setReaderDecodeRequire(context, false); // close reader
            TeReaderControl.setListenerForActivationKey(null);

            // With a null listener the reader is still closed, but the check result is discarded.
            if (listener != null) {
                if (isActivate) {
                    listener.onResult(1);
                } else {
                    listener.onResult(0);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            TeReaderControl.setReaderDecodeRequire(context, false); // close reader
            TeReaderControl.setListenerForActivationKey(null);
        });

        builder.setOnCancelListener(dialog -> {
            TeReaderControl.setReaderDecodeRequire(context, false); // close reader
            TeReaderControl.setListenerForActivationKey(null);
        });

        builder.create();
        builder.show();
    }
}

/*
 * Manages one app-wide progress dialog held in static fields. A show request creates a
 * non-cancelable, translucent dialog sized to the screen, and a hide request dismisses it and
 * clears the state. The gBShow flag stops a second show request from stacking another dialog, so a
 * repeated show is ignored together with its message.
 */
package com.te.UI.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import sw.programme.te.R;

public class ProgressDlgHelper {

    private final static String TAG ="ProgressDlgHelper";

    /**
     * Holds the last computed dialog size and starts at 0,0. If the WindowManager is unavailable,
     * the previous size is applied unchanged.
     */
    private static Point gPrgDlgSize = new Point();
    private static ProgressDialog gPDialog = null;
    private static boolean gBShow = false;

    public static void showProgressDlg(Context context, boolean bShow, int messageID) {

        try {
            // 控制 shows a message on the screen during intensive work
            if (bShow == true && !gBShow) {

                gPDialog = new ProgressDialog(context, R.style.MyProgressDlg);
                gPDialog.setCancelable(false);
                gPDialog.setMessage(context.getText(messageID));
                gPDialog.show();
                gBShow = true;
                // The window attributes are changed after show(), on the window the dialog has
                // just created.
                Window window = gPDialog.getWindow();
                if(window != null )
                {
                    WindowManager wt = window.getWindowManager();
                    if( wt != null ) {
                        Display display = wt.getDefaultDisplay();
                        Point displaySize = new Point();
                        display.getSize(displaySize);
                        // 窗口大小按屏幕尺寸自适应
                        gPrgDlgSize.x = (displaySize.x * 4) / 5;
                        gPrgDlgSize.y = displaySize.y / 4;
                    }

                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 0.6f; // 透明度
                    lp.dimAmount = 0.0f; // 黑暗度
                    lp.width = gPrgDlgSize.x;
                    lp.height = gPrgDlgSize.y;
                    window.setAttributes(lp);
                }
            } else if (!bShow) {

                if (gPDialog != null) {
                    gPDialog.dismiss();
                    gPDialog = null;
                }
                gBShow = false;
            }
        } catch (Exception es) {
            Log.e(TAG, "showProgressDlg(context=" + context + ",bShow=" + bShow + ",messageID=" + messageID + ")", es);
        }
    }
}

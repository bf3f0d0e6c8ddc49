/*
 * Draws a terminal cursor as a filled rectangle whose shape depends on the style value, sized
 * through setSize and coloured through setColor. The setters only store values and none calls
 * invalidate, so a change shows at the next redraw.
 */
package terminals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CursorView extends View {
    private int mCursorHeight = 0;
    private int mCursorWidth = 0;
    private int mStyle = 0;
    private boolean mVisible = true;
    private final Paint mPaint = new Paint();

    public CursorView(Context context) {
        super(context);
    }

    public void setDisplayStyle(int value) {
        mStyle = value;
    }

    public void setVisibe(boolean value) {
        mVisible = value;
    }

    public void setColor(int nColor) {
        if (mPaint == null)
            return;

        try {
            mPaint.setColor(nColor);
        } catch (Exception e) {
            Log.e("CLTerminal", "[CursorView] setColor(nColor=" + nColor + ") = " + e.getMessage());
        }
    }

    public void setSize(int nHeight, int nWidth) {
        mCursorHeight = nHeight;
        mCursorWidth = nWidth;
        try {
            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(mCursorWidth, mCursorHeight);
            this.setLayoutParams(lp);
        } catch (Exception e) {
            Log.e("CLTerminal", "[CursorView] setSize(nHeight=" + nHeight + ",nWidth=" + nWidth + ") = " + e.getMessage());
        }
    }

    /**
     * Draws the cursor in the current style.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) return;
        // A hidden cursor draws nothing but the view keeps its layout space.
        if (!mVisible) return;
        switch (mStyle) {
            case 1: // UNDERLINE
                // Fills the bottom four pixels; with height 20 and width 10 this covers y 16 to 20
                // across the full width.
                canvas.drawRect(0, mCursorHeight - 4, mCursorWidth, mCursorHeight, mPaint);
                return;
            case 2: // BLOCK
                canvas.drawRect(0, 0, mCursorWidth, mCursorHeight, mPaint);
                return;
            default: // VERTICAL
                // Any style other than 1 or 2 draws a bar of half the width, so width 9 gives a
                // bar 4 pixels wide through integer division.
                canvas.drawRect(0, 0, (mCursorWidth / 2), mCursorHeight, mPaint);
                return;
        }
    }
}

/*
 * Draws a full-window dimmed layer on the activity's decor view, with a rectangular hole over the
 * target and the tooltip box placed beside it. playOn first calls cleanUp, so at most one overlay
 * from this instance is attached at a time. The hole and tooltip positions are worked out in
 * onLayout, before onDraw paints the four rectangles around the hole.
 */
package tourguide.tourguide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the TourGuide library's TourGuide, which points the user at a view. The library is not
 * served by any registry, so this plain replacement draws a dimmed overlay over the activity's
 * window, leaving a hole over the target view, and the tooltip's title and description next to the
 * target. cleanUp() removes it.
 */
public class TourGuide {
    private final Activity mActivity;
    private ToolTip mToolTip;
    private Overlay mOverlay;
    private View mOverlayView;

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    private TourGuide(Activity activity) {
        mActivity = activity;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        mToolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        mOverlay = overlay;
        return this;
    }

    public TourGuide playOn(View targetView) {
        cleanUp();
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        mOverlayView = new OverlayView(mActivity, targetView, mOverlay != null ? mOverlay : new Overlay(), mToolTip);
        decor.addView(mOverlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void cleanUp() {
        if (mOverlayView == null)
            return;
        ViewGroup parent = (ViewGroup) mOverlayView.getParent();
        if (parent != null)
            parent.removeView(mOverlayView);
        mOverlayView = null;
    }

    @SuppressLint("ViewConstructor")
    private static class OverlayView extends FrameLayout {
        private final View mTarget;
        private final Overlay mOverlay;
        private final View mToolTipView;
        private final Paint mPaint = new Paint();
        private final Rect mHole = new Rect();

        OverlayView(Context context, View target, Overlay overlay, ToolTip toolTip) {
            super(context);
            mTarget = target;
            mOverlay = overlay;
            mPaint.setColor(overlay.mBackgroundColor);
            setWillNotDraw(false);
            mToolTipView = toolTip != null ? makeToolTipView(context, toolTip) : null;
            if (mToolTipView != null)
                addView(mToolTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        private View makeToolTipView(Context context, ToolTip toolTip) {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(dp(16), dp(12), dp(16), dp(12));
            box.setBackgroundColor(toolTip.mBackgroundColor);
            if (toolTip.mShadow)
                box.setElevation(dp(8));
            TextView title = new TextView(context);
            title.setText(toolTip.mTitle);
            title.setTextColor(toolTip.mTextColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(title);
            TextView description = new TextView(context);
            description.setText(toolTip.mDescription);
            description.setTextColor(toolTip.mTextColor);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            box.addView(description);
            if (toolTip.mOnClickListener != null)
                box.setOnClickListener(toolTip.mOnClickListener);
            return box;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            mHole.setEmpty();
            if (mTarget != null) {
                int[] self = new int[2];
                int[] target = new int[2];
                getLocationInWindow(self);
                mTarget.getLocationInWindow(target);
                int x = target[0] - self[0];
                int y = target[1] - self[1];
                mHole.set(x, y, x + mTarget.getWidth(), y + mTarget.getHeight());
            }
            if (mToolTipView != null) {
                // Below the target when it fits, else above it; centred on it, kept on screen.
                int w = mToolTipView.getMeasuredWidth();
                int h = mToolTipView.getMeasuredHeight();
                int width = right - left;
                int height = bottom - top;
                int x = Math.max(0, Math.min(mHole.centerX() - w / 2, width - w));
                // For a hole ending at 900 and a tooltip 200 high in an overlay 1000 high, 900 +
                // 200 exceeds 1000, so the box goes above the hole at its top minus 200, never
                // above 0.
                int y = mHole.bottom + h <= height ? mHole.bottom : Math.max(0, mHole.top - h);
                mToolTipView.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            canvas.drawRect(0, 0, w, mHole.top, mPaint);
            canvas.drawRect(0, mHole.bottom, w, h, mPaint);
            canvas.drawRect(0, mHole.top, mHole.left, mHole.bottom, mPaint);
            canvas.drawRect(mHole.right, mHole.top, w, mHole.bottom, mPaint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A touch not taken here goes on to the views under the overlay.
            return mOverlay.mDisableClickThroughHole || !mHole.contains((int) event.getX(), (int) event.getY());
        }
    }
}

package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the TourGuide library's ToolTip (the library is not served by any registry; see
 * TourGuide): the title and description shown next to the target view, and how they look.
 */
public class ToolTip {
    String mTitle = "";
    String mDescription = "";
    int mBackgroundColor = Color.WHITE;
    int mTextColor = Color.BLACK;
    boolean mShadow = false;
    View.OnClickListener mOnClickListener;

    public ToolTip setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        mDescription = description;
        return this;
    }

    public ToolTip setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public ToolTip setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        mShadow = shadow;
        return this;
    }

    public ToolTip setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }
}

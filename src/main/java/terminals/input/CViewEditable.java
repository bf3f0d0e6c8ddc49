/*
 * Keeps typed text in a plain String for an input connection to read and write, without any span
 * support. Text grows only at its end through insert and append, while replace overwrites the
 * whole buffer and clear empties it. Reads through length, charAt and toString treat a null buffer
 * as empty. The connection and view passed to the constructor are stored but not used by any
 * method here.
 */
package terminals.input;

import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;

import terminals.view.ContentView;

public class CViewEditable implements Editable {
    private final static String TAG = "CViewEditable";
    private CViewInputConnection mBaseInputConnection;
    private ContentView mTargetView;
    private InputFilter[] mInputFilter;
    /**
     * Starts empty so the first append or insert can concatenate onto it.
     */
    private String mText = "";

    public CViewEditable(CViewInputConnection baseInputConnection, ContentView targetView) {
        mBaseInputConnection = baseInputConnection;
        mTargetView = targetView;
    }

    @Override
    public int length() {
        // A null buffer reads as zero length, in line with toString returning "" for it.
        if (mText == null) {
            return 0;
        } else {
            return mText.length();
        }
    }

    @Override
    public char charAt(int i) {
        if (mText == null) {
            return 0;
        } else {
            // An index out of range is logged and reads as char 0 instead of throwing; for example
            // charAt(5) on "abc" gives 0.
            try {
                return mText.charAt(i);
            } catch (Exception e) {
                Log.e(TAG, "charAt(index=" + i + ") error!!", e);
                return 0;
            }
        }
    }

    @Override
    public int getSpanStart(Object tag) {
        return 0;
    }

    @Override
    public int getSpanEnd(Object tag) {
        return 0;
    }

    @Override
    public int getSpanFlags(Object tag) {
        return 0;
    }

    @Override
    public <T> T[] getSpans(int start, int end, Class<T> type) {
        return null;
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        return 0;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return null;
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
    }

    @Override
    public void removeSpan(Object what) {
    }

    @Override
    public void clearSpans() {
    }

    @Override
    public InputFilter[] getFilters() {
        return mInputFilter;
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        StringBuilder sb = new StringBuilder();
        if (filters != null) {
            for (InputFilter f : filters) {
                sb.append(f);
                sb.append(",");
            }
        }
        // The array is kept as given and handed back by getFilters; no edit method in this class
        // applies it to text.
        mInputFilter = filters;
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        StringBuilder sb = new StringBuilder();
        if (dest != null) {
            for (char c : dest) {
                sb.append(c);
                sb.append(",");
            }
        }
    }

    @Override
    public Editable insert(int where, CharSequence text, int start, int end) {
        if (mText == null) mText = "";
        // The text goes at the end whatever where is; for example insert(0, "x") on "ab" gives
        // "abx". A null text throws NullPointerException here.
        mText += text.toString();
        return this;
    }

    @Override
    public Editable insert(int where, CharSequence text) {
        if (mText == null) mText = "";
        mText += text.toString();
        return this;
    }

    @Override
    public Editable delete(int st, int en) {
        return this;
    }

    @Override
    public Editable append(CharSequence text) {
        if (null != text) {
            // A null text is ignored, and the start and end range is not applied, so the whole
            // text is appended.
            mText += text.toString();
        }
        return this;
    }

    @Override
    public Editable append(CharSequence text, int start, int end) {
        if (null != text) {
            mText += text.toString();
        }
        return this;
    }

    @Override
    public Editable append(char text) {
        mText += text;
        return this;
    }

    @Override
    public Editable replace(int st, int en, CharSequence source, int start, int end) {
        if (null != source) {
            Log.d(TAG, "replace(st=" + st + ",en=" + en + ",source=" + source + ",start=" + start + ",end=" + end + ")");
            // The whole buffer becomes the source text, not just the st to en range; for example
            // replace(1, 2, "z") on "abc" leaves "z". A null source leaves the buffer unchanged.
            mText = source.toString();
        }
        return this;
    }

    @Override
    public Editable replace(int st, int en, CharSequence text) {
        if (null != text) {
            Log.d(TAG, "replace(st=" + st + ",en=" + en + ",text=" + text + ")");
            mText = text.toString();
        }
        return this;
    }

    @Override
    public void clear() {
        mText = "";
    }

    @Override
    public String toString() {
        return null == mText ? "" : mText;
    }
}

package terminals.input;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;

import terminals.view.ContentView;

/**
 * Forwards IME input to the ContentView as key events. mSelectedText mirrors the characters sent
 * while composing, so later composing updates send only the difference.
 */
public class CViewInputConnection extends BaseInputConnection {
    private final String TAG = "CViewInput";
    private final ContentView mTargetView;
    private final CViewEditable mEditable;
    // Characters sent to the view while composing.
    private String mSelectedText;

    public CViewInputConnection(ContentView targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        mTargetView = targetView;
        mEditable = new CViewEditable(this, mTargetView);
        mSelectedText = "";
    }

    /**
     * Tab and Enter end the current word by restarting input. Delete clears the mirror only when a
     * single character is left, since sendDeleteEvent already trims longer text.
     */
    public void resetSelectedText(final int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_ENTER:
                restartInput();
                break;
            case KeyEvent.KEYCODE_DEL:
                if (mSelectedText.length() == 1) {
                    mSelectedText = "";
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns "" when nothing is composed, otherwise the last space-separated word, e.g. "ab cd"
     * gives "cd". When the text holds only spaces, split returns an empty array, the index throws,
     * and null is returned.
     */
    private String getLastSelectedText() {
        String lastText = null;

        if (mSelectedText.isEmpty() == false) {
            String[] textAry = mSelectedText.split(" ");

            try {
                lastText = textAry[textAry.length - 1];
                if (lastText.length() <= 0) {
                    lastText = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "getLastSelectedText() = " + e.getMessage());
            }
        } else {
            lastText = "";
        }
        return lastText;
    }

    /**
     * Sends only ACTION_DOWN, then drops the last mirrored character so the mirror stays in step
     * with the view.
     */
    private void sendDeleteEvent() {
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        int len = mSelectedText.length();
        if (len > 0) {
            mSelectedText = mSelectedText.substring(0, (len - 1));
        }
    }

    /**
     * mSelectedText is cleared only when the InputMethodManager is obtained. Otherwise the mirror
     * is kept and false is returned.
     */
    public boolean restartInput() {
        boolean bSuccess = false;
        try {
            InputMethodManager imm = (InputMethodManager) mTargetView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.restartInput(mTargetView);
                mSelectedText = "";
                bSuccess = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "RestartInput = " + e.getMessage());
        }
        return bSuccess;
    }

    /**
     * Keys go straight to the view's dispatchKeyEvent, not into the editable.
     */
    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return mTargetView.dispatchKeyEvent(event);
    }

    @Override
    public Editable getEditable() {
        return mEditable;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Original Java Doc:
        // Commit text to the text box and set the new cursor position.
        // This method is called by the IMF when a new input string is generated
        // from the user.
        boolean needRestart = false;

        if (text == null) {
            // Do nothing
            mSelectedText = "";
            return false;
        } else if (text.length() == 0) {
            mSelectedText = "";
            return false;
        } else if (text.equals("\n")) {
            // Special key: Enter
            sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                Log.e(TAG, "Thread.sleep = " + e.getMessage());
            }
            restartInput();
            return true;
        }

        String inputText = text.toString();
        // Check if selected text is one of input texts.
        // If it already has, do nothing and return.
        String selectedText = getLastSelectedText();
        // If the last composed word starts with the committed text, those characters were already
        // sent while composing, so nothing more is sent and the word ends.
        if ((selectedText != null) && (selectedText.length() > 0) &&
                selectedText.startsWith(inputText)) {
            mSelectedText = "";
            return true;
        }

        // This KeyEvent constructor builds an ACTION_MULTIPLE event that carries the whole string.
        KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(),
                inputText,
                KeyCharacterMap.VIRTUAL_KEYBOARD,
                0);

        // Text committed after composing ends the word: the mirror is cleared and input is
        // restarted after a short pause.
        if (mSelectedText.length() > 0) {
            mSelectedText = "";
            needRestart = true;
        }
        // The composed characters of the last word were already sent, so they are deleted before
        // the committed text replaces them.
        for (int i = 0; (selectedText != null) && (i < selectedText.length()); i++) {
            sendDeleteEvent();
        }
        sendKeyEvent(event);
        if (needRestart) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                Log.e(TAG, "Thread.sleep = " + e.getMessage());
            }
            restartInput();
        }
        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Original Java Doc:
        // Mark a certain region of text as composing text.
        if (text == null) {
            return false;
        } else if (text.length() == 0) {
            // An empty composing text is handled as one backspace.
            sendDeleteEvent();
            return false;
        }

        String inputText = text.toString();

        // Only the last character is sent. Composing "ab" after "a" sends "b" and makes the mirror
        // "ab". idx is at least 0 because the text is not empty.
        int idx = inputText.length() - 1;
        String targetKey = "";

        try {
            targetKey = inputText.substring(idx);
        } catch (Exception e) {
            Log.e(TAG, inputText + ".substring(" + idx + ") = " + e.getMessage());
        }

        // Check if selected text is one of input texts.
        // If it already has, do delete event and return.
        String selectedText = getLastSelectedText();
        // A composing text that the last word starts with, e.g. "abc" shrinking to "ab", counts as
        // one backspace.
        if ((selectedText != null) && (selectedText.length() > 0) &&
                selectedText.startsWith(inputText)) {
            sendDeleteEvent();
            return true;
        }

        KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(),
                targetKey,
                KeyCharacterMap.VIRTUAL_KEYBOARD,
                0);

        mSelectedText += targetKey;
        sendKeyEvent(event);
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Original Java Doc:
        // Delete the given number of characters both before and after the cursor
        // position.
        if (beforeLength > 0) {
            // Sends one Delete per character before the cursor. A value of zero or less sends
            // nothing.
            for (int i = 0; i < beforeLength; i++) {
                sendDeleteEvent();
            }
        }
        return true;
    }

    @Override
    public boolean beginBatchEdit() {

        return true;
    }

    @Override
    public boolean endBatchEdit() {

        return true;
    }
}

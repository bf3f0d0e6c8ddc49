package terminals.telnet.telnet_vt;

import android.view.KeyEvent;

/**
 * Holds a key event together with the key code recorded for it.
 */
public class KeyEventVal
{
    private   KeyEvent mEvent = null;

    private   int      mKeyCode = KeyEvent.KEYCODE_UNKNOWN;
    
    public KeyEventVal() {
        //default
    }

    /**
     * Stores the code as given, without checking it against e; until called, the event is null and
     * the code KEYCODE_UNKNOWN.
     */
    public void set( KeyEvent e, int keyCodeAndroid) {
        mKeyCode  = keyCodeAndroid;
        mEvent    = e;
    }

    public KeyEvent getEvent() { return mEvent ; }
    public int      getEventKeyCode() { return mKeyCode; }
}

/*
 * Maps each enter-suffix choice to the character code it emits, with 0 for None and -1 for
 * NotSupport. It turns codes back into constants, and can turn Tab and Return into key-down
 * events.
 */
package com.te.reader.type;

import android.view.KeyEvent;

/**
 * Enter字符输出类型
 */
public enum TeOutputEnterChar
{
    None(0),
    Return('\r'),
    Tab('\t'),
    Space(' '),
    Comma(','),
    Semicolon(';'),
    NotSupport(-1);

    private final int mValue;

    private TeOutputEnterChar(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }

    /**
     * Overloads the built-in name lookup with a lookup by code. Any code not listed, including 0,
     * falls through to None; for example '\n' yields None, not Return.
     */
    public static TeOutputEnterChar valueOf(int value)
    {
        switch ( value )
        {
            case ',':
                return Comma;
            case ';':
                return Semicolon;
            case '\r':
                return Return;
            case '\t':
                return Tab;
            case ' ':
                return Space;
            case -1:
                return NotSupport;
        }

        return None;
    }


    /**
     * Callers must handle null, because Comma, Semicolon, Space, None and NotSupport have no key
     * event here.
     */
    public KeyEvent getKeyEvent()
    {
        switch ( this )
        {
            case Tab :
                return new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB );

            case Return :
                return new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER );

            default:
                return null;
        }
    }

    public int value()
    {
        return mValue;
    }
}

/*
 * Collects what a VT session draws into a 25 by 132 character grid so tests can read it a row at a
 * time. onDrawVT writes each drawn run into the grid, and row and waitForRow read it back under
 * the same lock. The 3270 and 5250 draw callbacks are ignored.
 */
package terminals.telnet.session;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import terminals.CharAttrStruct;
import terminals.OnTerminalListener;
import terminals.telnet.telnet_ibm.ColorAttribute;

/** A session's VT screen as the terminal draws it, for the session tests to read row by row. */
class VtScreen implements OnTerminalListener {
    /**
     * Filled with spaces by the constructor, so cells nothing has drawn read as blanks.
     */
    private final char[][] mScreen = new char[25][132];

    VtScreen() {
        for (char[] row : mScreen)
            Arrays.fill(row, ' ');
    }

    @Override
    public void onContentViewChanged(int kind, int value) {
    }

    @Override
    public void onDrawTN3270(char[] chars, int x, int y, ColorAttribute attr) {
    }

    @Override
    public void onDrawTN5250(char[] chars, int x, int y, ColorAttribute attr) {
    }

    @Override
    public synchronized void onDrawVT(char[] chars, int x, int y, CharAttrStruct attr) {
        // Copies the whole run starting at column x, so a run that goes past column 132 throws
        // instead of wrapping onto the next row.
        System.arraycopy(chars, 0, mScreen[y], x, chars.length);
    }

    synchronized String row(int y) {
        // Reads only columns 0 to 79, turns NULs into blanks and drops trailing blanks while
        // keeping leading ones.
        return new String(mScreen[y], 0, 80).replace('\0', ' ').replaceAll(" +$", "");
    }

    void waitForRow(int y, String text) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, then asserts, so a timeout reports
        // the expected row next to the actual one.
        for (int i = 0; i < 500 && !row(y).equals(text); i++)
            Thread.sleep(10);
        assertEquals(text, row(y));
    }
}

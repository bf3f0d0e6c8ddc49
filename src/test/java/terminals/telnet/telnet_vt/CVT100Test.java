/*
 * Feeds VT220 host output as UTF-8 bytes into a CVT100 and checks the text and attributes that its
 * VT draw callback leaves in a 25-by-80 grid. Each drawn run is copied into mScreen at its row and
 * column. A clone of the run's attributes goes to the run's first cell only, and mDraws logs the
 * run as column:text. Tests reach the terminal through host() and read the result through row() or
 * the grids. JUnit builds a fresh instance and runs setUp for each test, so no screen state
 * carries between tests.
 */
package terminals.telnet.telnet_vt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import terminals.CharAttrStruct;
import terminals.OnTerminalListener;
import terminals.setting.ConnAttr;
import terminals.setting.HostType;
import terminals.setting.LoginAttr;
import terminals.setting.TESettingsInfo;
import terminals.telnet.telnet_ibm.ColorAttribute;

/** Host output through a VT220 screen, as the telnet session hands it on, and what gets drawn. */
@RunWith(RobolectricTestRunner.class)
public class CVT100Test {
    /**
     * One row more than the 24 the tests address, so index 24 shows whether anything was ever
     * drawn below the last line.
     */
    private final char[][] mScreen = new char[25][80];
    /**
     * Only the first cell of each drawn run is set. Other cells keep an earlier run's attributes
     * or stay null.
     */
    private final CharAttrStruct[][] mAttrs = new CharAttrStruct[25][80];
    private final List<String> mDraws = new ArrayList<>();
    private ConnAttr mAttr;
    private CVT100 mVT;

    @Before
    public void setUp() {
        // The test on server colours changes this same settings object after the terminal is
        // built.
        mAttr = TESettingsInfo.getConnectionAttr(0);
        mAttr.mHostType = HostType.VT220;
        mAttr.mSessionCharSet = StandardCharsets.UTF_8;
        mVT = new CVT100(0, mAttr, new LoginAttr());
        mVT.setOnTerminalListener(new OnTerminalListener() {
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
            public void onDrawVT(char[] chars, int x, int y, CharAttrStruct attr) {
                // Only the cells the run covers are overwritten; the rest keep earlier draws, so
                // row() shows the accumulated screen rather than the last redraw.
                System.arraycopy(chars, 0, mScreen[y], x, chars.length);
                // Cloned so that later changes to the passed object cannot alter what was recorded
                // for this run.
                mAttrs[y][x] = attr.clone();
                mDraws.add(x + ":" + new String(chars));
            }
        });
    }

    private void host(String text) {
        // UTF-8 matches mSessionCharSet, and the whole array goes in one call, so no sequence is
        // split across calls.
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        mVT.handleBufferReceived(data, data.length);
    }

    private String row(int y) {
        // Unwritten cells hold '\0'. They become spaces and trailing spaces are stripped, so an
        // empty row reads as "" and a leading gap stays, e.g. " Y".
        return new String(mScreen[y]).replace('\0', ' ').replaceAll(" +$", "");
    }

    @Test
    public void linesAndCharactersAreInsertedDeletedAndErasedAtTheCursor() {
        // Clears the screen, homes, writes 1 to 4 on rows 0 to 3, moves to row 2 column 1
        // (1-based) and inserts a line, so rows from the cursor shift down one; ESC[M then closes
        // the gap.
        host("\u001b[2J\u001b[H1\r\n2\r\n3\r\n4\u001b[2;1H\u001b[L");
        assertEquals("1,,2,3,4", String.join(",", row(0), row(1), row(2), row(3), row(4)));
        host("\u001b[M");
        assertEquals("1,2,3,4,", String.join(",", row(0), row(1), row(2), row(3), row(4)));

        // AB plain, CD bold, EF plain on row 0, then two blanks are inserted at column 3
        // (1-based). CDEF moves right two cells, so the bold C run starts at index 4.
        host("\u001b[1;1HAB\u001b[1mCD\u001b[0mEF\u001b[1;3H\u001b[2@");
        assertEquals("AB  CDEF", row(0));
        assertTrue(mAttrs[0][4].IsAllow(CharAttrStruct.Bold));
        // Two deletes at column 3 pull CDEF back, so index 2 now starts the bold run.
        host("\u001b[P\u001b[P");
        assertEquals("ABCDEF", row(0));
        assertTrue(mAttrs[0][2].IsAllow(CharAttrStruct.Bold));
        // ESC[X blanks the cell at the cursor without shifting, so C becomes a space.
        host("\u001b[X");
        assertEquals("AB DEF", row(0));
        // A full redraw must reproduce the erased cell, so the erase has to reach the terminal's
        // buffer and not only the drawing.
        mVT.drawAll();
        assertEquals("AB DEF", row(0));
    }

    @Test
    public void scrollRegionRowsAreOneBasedAndRowsAboveItStay() {
        // Region rows 2 to 24, then a line feed on row 24: rows 2 to 24 scroll up one, ONE is lost
        // and HEAD, above the region, stays.
        host("\u001b[2J\u001b[HHEAD\r\nONE\r\nTWO\u001b[2;24r\u001b[24;1H\n");
        assertEquals("HEAD,TWO,", String.join(",", row(0), row(1), row(2)));

        // a bottom row past the screen scrolls at the screen's last row
        host("\u001b[1;30r\u001b[24;1HX\n\nY");
        // X is written on index 23, and the two line feeds scroll twice, leaving X on 21. The line
        // feeds keep column 1, so Y lands after a space.
        assertEquals("X", row(21));
        assertEquals(" Y", row(23));

        // a line wrapped at the last row scrolls, as a line feed does
        host("\u001b[r\u001b[24;80HZW\u001bDV");
        // The wrap and ESC D each scroll once, so Z moves from index 23 to 21. ESC D keeps column
        // 1, so V lands after a space.
        assertTrue(row(21).endsWith("Z"));
        assertEquals("W", row(22));
        assertEquals(" V", row(23));
        assertEquals("", row(24));
        // a reverse index at the top pushes the last row off the screen
        host("\u001b[H\u001bM");
        // ESC M on the top row scrolls down: W goes from index 22 to 23, " V" leaves the screen
        // and nothing is drawn on index 24.
        assertEquals("W", row(23));
        assertEquals("", row(24));
    }

    @Test
    public void renditionGoesOnAfterAColorWhenServerColorsAreOverridden() {
        // With the override on, the bold in the same sequence must still apply after 31, while the
        // red is not taken as an alternate colour.
        mAttr.mIsOverrideServerColor = true;
        host("\u001b[31;1mB");
        assertTrue(mAttrs[0][0].IsAllow(CharAttrStruct.Bold));
        assertFalse(mAttrs[0][0].UseAltColor);
    }

    @Test
    public void thaiTextFromTheFirstCodeIsDrawnCombined() {
        // U+0E01 followed by the combining vowel U+0E34 must reach the view as one run at column
        // 0, not as two cells.
        host("\u0e01\u0e34");
        assertTrue(mDraws.contains("0:\u0e01\u0e34"));
    }
}

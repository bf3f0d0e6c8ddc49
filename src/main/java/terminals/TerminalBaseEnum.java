package terminals;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Types shared by every terminal: the VT cursor, its saved state, tab stops, the G0-G3 character
 * sets with their tables, CSI parameters, and the IBM field caret.
 */
public class TerminalBaseEnum {

    /** 字符集 (ECMA-35 / DEC VT220 designations) */
    public enum Sets {
        ASCII(null),
        DEC_Supplemental_Graphic(null),
        DEC_Special_Graphics(null),
        // National replacement sets: the characters replacing #@[\]^_`{|}~ in that order
        National_British("£@[\\]^_`{|}~"),
        National_Dutch("£¾ĳ½|^_`¨ƒ¼´"),
        National_Finnish("#@ÄÖÅÜ_éäöåü"),
        National_French("£à°ç§^_`éùè¨"),
        National_French_Canadian("#àâçêî_ôéùèû"),
        National_German("#§ÄÖÜ^_`äöüß"),
        National_Italian("£§°çé^_ùàòèì"),
        National_Norwegian_Danish("#ÄÆØÅÜ_äæøåü"),
        National_Portuguese("#@ÃÇÕ^_`ãçõ~"),
        National_Spanish("£§¡Ñ¿^_`°ñç~"),
        National_Swedish("#ÉÄÖÅÜ_éäöåü"),
        National_Swiss("ùàéçêîèôäöüû");

        private static final String NRC_POSITIONS = "#@[\\]^_`{|}~";
        private final String mReplacement;

        Sets(String replacement) {
            mReplacement = replacement;
        }

        /** Translate a GL character (0x20-0x7E) through this set. */
        char translate(char c) {
            if (mReplacement != null) {
                int index = NRC_POSITIONS.indexOf(c);
                return index < 0 ? c : mReplacement.charAt(index);
            }
            if (this == DEC_Special_Graphics) {
                return (c >= 0x5F && c <= 0x7E) ? SPECIAL_GRAPHICS.charAt(c - 0x5F) : c;
            }
            if (this == DEC_Supplemental_Graphic) {
                return supplemental((char) (c | 0x80));
            }
            return c;
        }

        /** Translate a GR character (0xA0-0xFF) through this set. */
        char translateRight(char c) {
            if (this == DEC_Special_Graphics || this == DEC_Supplemental_Graphic)
                return translate((char) (c & 0x7F));
            return c;
        }

        // DEC line drawing for 0x5F-0x7E
        private static final String SPECIAL_GRAPHICS =
                "\u00A0\u25C6\u2592\u2409\u240C\u240D\u240A\u00B0\u00B1\u2424\u240B\u2518\u2510\u250C\u2514\u253C"
                + "\u23BA\u23BB\u2500\u23BC\u23BD\u251C\u2524\u2534\u252C\u2502\u2264\u2265\u03C0\u2260\u00A3\u00B7";

        // DEC Supplemental is ISO Latin-1 except for these positions
        private static char supplemental(char c) {
            switch (c) {
                case 0xA8: return '\u00A4';
                case 0xD7: return '\u0152';
                case 0xDD: return '\u0178';
                case 0xF7: return '\u0153';
                case 0xFD: return '\u00FF';
                default: return c;
            }
        }
    }

    /** 光標 */
    public static class UcCaret {
        private int mX = 0;
        private int mY = 0;
        private int mMaxX = 0;
        private int mMaxY = 0;
        private boolean mEOL = false;    // 等待換行 (pending wrap)

        public void setLimit(int maxX, int maxY) {
            mMaxX = maxX;
            mMaxY = maxY;
            setPos(mX, mY);
        }

        public int getPosX() {
            return mX;
        }

        public int getPosY() {
            return mY;
        }

        public void setPos(int x, int y) {
            mX = Math.max(0, Math.min(x, mMaxX));
            mY = Math.max(0, Math.min(y, mMaxY));
            mEOL = false;
        }

        public Point getPoint() {
            return new Point(mX, mY);
        }

        public void setPoint(Point p) {
            setPos(p.x, p.y);
        }

        public void moveLeft() {
            setPos(mX - 1, mY);
        }

        public void moveRight(int n, boolean autoWrap) {
            if (mX + n > mMaxX) {
                mX = mMaxX;
                mEOL = autoWrap;
            } else {
                mX += n;
            }
        }

        public boolean getEOL() {
            return mEOL;
        }

        /** row: the target row */
        public void moveUp(int row) {
            setPos(mX, row);
        }

        /** row: the target row */
        public void moveDown(int row) {
            setPos(mX, row);
        }

        public void Reset() {
            setPos(0, 0);
        }
    }

    /** 保存的光標與屬性 (DECSC) */
    public static class UcCaretAttrs {
        public Point Pos;
        public Sets G0Set;
        public Sets G1Set;
        public Sets G2Set;
        public Sets G3Set;
        public CharAttrStruct Attrs;

        public UcCaretAttrs(Point pos, Sets g0, Sets g1, Sets g2, Sets g3, CharAttrStruct attrs) {
            Pos = pos;
            G0Set = g0;
            G1Set = g1;
            G2Set = g2;
            G3Set = g3;
            Attrs = attrs;
        }
    }

    /** 制表符, one per column up to 132 columns; a stop every 8 columns at power-up */
    public static class UcTabStops {
        public boolean[] Columns = new boolean[132];

        public UcTabStops() {
            for (int i = 8; i < Columns.length; i += 8)
                Columns[i] = true;
        }
    }

    /** One of G0-G3 */
    public static class UcChars {
        private Sets mSet;

        public UcChars(Sets set) {
            mSet = set;
        }

        public void setCharValue(Sets set) {
            mSet = set;
        }

        public Sets getCharValue() {
            return mSet;
        }

        /** c through this set when it is GL, through grSet when it is GR; others unchanged */
        public char getSelection(char c, Sets grSet) {
            if (c >= 0x20 && c < 0x7F)
                return mSet.translate(c);
            if (c >= 0xA0 && c <= 0xFF)
                return grSet.translateRight(c);
            return c;
        }
    }

    /** CSI 參數, one string per ';' separated parameter ("" when omitted) */
    public static class UcParams {
        public final ArrayList<String> Elements = new ArrayList<>();

        public int count() {
            return Elements.size();
        }
    }

    /** IBM 欄位位址 */
    public static class IbmCaret {
        public Point mPos;

        public IbmCaret(Point pos) {
            mPos = new Point(pos);
        }
    }
}

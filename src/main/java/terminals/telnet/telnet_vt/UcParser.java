/*
 * Turns characters fed one at a time through processChar into events delivered synchronously to
 * the single VtParserImplement set by setUcParserEvent. The States value records the position
 * inside a sequence, while mCollect, mParam, mParams and mHasParam build up the sequence; they are
 * reset only when an ESC arrives. Whole ESC and CSI sequences leave through dispatch, and single
 * characters go out through raise.
 */
package terminals.telnet.telnet_vt;

import terminals.TerminalBaseEnum;

/**
 * VT escape-sequence parser after the DEC ANSI parser state machine (vt100.net): printable
 * characters are raised as Print, C0/C1 controls as Execute, and every complete ESC or CSI sequence
 * as one dispatch. OSC, DCS, SOS, PM and APC strings are consumed without any event.
 */
public class UcParser {
    private enum States {
        Ground,
        Escape,
        EscapeIntermediate,
        CsiEntry,
        CsiParam,
        CsiIntermediate,
        CsiIgnore,
        IgnoreString,
        StringEscape
    }

    /**
     * Parameters beyond the sixteenth are dropped rather than stored, but their digits are still
     * consumed, so the final byte dispatches normally.
     */
    private static final int MAX_PARAMS = 16;
    /**
     * One shared empty parameter set is sent with every Print and Execute event, so listeners get
     * the same instance each time.
     */
    private static final TerminalBaseEnum.UcParams NO_PARAMS = new TerminalBaseEnum.UcParams();

    private VtParserImplement mEvent;
    private States mState = States.Ground;
    private final StringBuilder mCollect = new StringBuilder();    // 私有標記與中間字元
    private final StringBuilder mParam = new StringBuilder();      // 目前的參數
    private TerminalBaseEnum.UcParams mParams = new TerminalBaseEnum.UcParams();
    /**
     * Separates CSI m, which dispatches an empty list, from CSI ; m, which dispatches two empty
     * strings.
     */
    private boolean mHasParam;
    /**
     * True only for OSC (ESC ]), the one string type that BEL also ends; DCS, SOS, PM and APC wait
     * for ST.
     */
    private boolean mBellEndsString;

    public void setUcParserEvent(VtParserImplement event) {
        mEvent = event;
    }

    public void processChar(char c) {
        // Transitions from any state
        if (c == 0x18 || c == 0x1A) {   // CAN, SUB
            // CAN and SUB abort any sequence in progress and are still executed; the partial
            // sequence is discarded without a dispatch.
            raise(ParserEventArgs.Actions.Execute, c, "", NO_PARAMS);
            mState = States.Ground;
            return;
        }
        if (c == 0x1B) {
            // Every ESC starts a fresh sequence, even when it interrupts another, so collected
            // characters and parameters never carry over into the next dispatch.
            clear();
            // ESC \ (ST) ends a string
            mState = (mState == States.IgnoreString) ? States.StringEscape : States.Escape;
            return;
        }

        switch (mState) {
            case Ground:
                if (isControl(c))
                    raise(ParserEventArgs.Actions.Execute, c, "", NO_PARAMS);
                else
                    raise(ParserEventArgs.Actions.Print, c, "", NO_PARAMS);
                break;

            case Escape:
                if (c < 0x20) {
                    raise(ParserEventArgs.Actions.Execute, c, "", NO_PARAMS);
                } else if (c <= 0x2F) {
                    mCollect.append(c);
                    mState = States.EscapeIntermediate;
                } else if (c == '[') {
                    mState = States.CsiEntry;
                } else if (c == ']') {
                    mBellEndsString = true;
                    mState = States.IgnoreString;
                } else if (c == 'P' || c == 'X' || c == '^' || c == '_') {
                    mBellEndsString = false;
                    mState = States.IgnoreString;
                } else if (c <= 0x7E) {
                    // A final byte right after ESC, as in ESC c, dispatches the two-character
                    // sequence; characters from 0x7F up fall through every branch and are ignored.
                    dispatch(ParserEventArgs.Actions.EscDispatch, "\u001b" + mCollect + c);
                }
                break;

            case EscapeIntermediate:
                if (c < 0x20) {
                    raise(ParserEventArgs.Actions.Execute, c, "", NO_PARAMS);
                } else if (c <= 0x2F) {
                    mCollect.append(c);
                } else if (c <= 0x7E) {
                    dispatch(ParserEventArgs.Actions.EscDispatch, "\u001b" + mCollect + c);
                }
                break;

            case CsiEntry:
            case CsiParam:
                if (c < 0x20) {
                    raise(ParserEventArgs.Actions.Execute, c, "", NO_PARAMS);
                } else if (c <= 0x2F) {
                    mCollect.append(c);
                    mState = States.CsiIntermediate;
                } else if ((c >= '0' && c <= '9') || c == ';') {
                    // For ESC [ ? 2 5 h, '?' is collected in CsiEntry, '2' and '5' build "25", and
                    // 'h' dispatches the sequence ESC [ ? h with parameters ["25"].
                    param(c);
                    mState = States.CsiParam;
                } else if (c <= 0x3F) {
                    // private markers < = > ? only lead the parameters; ':' is not supported
                    if (mState == States.CsiEntry && c != ':') {
                        mCollect.append(c);
                        mState = States.CsiParam;
                    } else {
                        mState = States.CsiIgnore;
                    }
                } else if (c <= 0x7E) {
                    csiDispatch(c);
                }
                break;

            case CsiIntermediate:
                if (c < 0x20) {
                    raise(ParserEventArgs.Actions.Execute, c, "", NO_PARAMS);
                } else if (c <= 0x2F) {
                    mCollect.append(c);
                } else if (c <= 0x3F) {
                    mState = States.CsiIgnore;
                } else if (c <= 0x7E) {
                    csiDispatch(c);
                }
                break;

            // Controls still execute while an invalid CSI is skipped; its final byte returns to
            // Ground without any dispatch.
            case CsiIgnore:
                if (c < 0x20)
                    raise(ParserEventArgs.Actions.Execute, c, "", NO_PARAMS);
                else if (c >= 0x40 && c <= 0x7E)
                    mState = States.Ground;
                break;

            case StringEscape:
                // Only an ESC inside a string leads here. A backslash completes ST; any other
                // character is reprocessed as if it followed a plain ESC, so ESC [ inside an OSC
                // starts a CSI.
                mState = States.Escape;
                if (c == '\\')
                    mState = States.Ground;
                else
                    processChar(c);
                break;

            case IgnoreString:
                // 0x9C is the single-character ST and ends any string; every other character in
                // the string is discarded.
                if ((c == 0x07 && mBellEndsString) || c == 0x9C)
                    mState = States.Ground;
                break;
        }
    }

    private static boolean isControl(char c) {
        return c < 0x20 || (c >= 0x7F && c <= 0x9F);
    }

    private void clear() {
        mCollect.setLength(0);
        mParam.setLength(0);
        mParams = new TerminalBaseEnum.UcParams();
        mHasParam = false;
    }

    /**
     * Digits accumulate in mParam and each ';' closes one parameter, so 1;;3 yields "1", "" and
     * "3", with the last one added by csiDispatch.
     */
    private void param(char c) {
        mHasParam = true;
        if (c == ';') {
            addParam();
        } else {
            mParam.append(c);
        }
    }

    private void addParam() {
        if (mParams.count() < MAX_PARAMS)
            mParams.Elements.add(mParam.toString());
        mParam.setLength(0);
    }

    private void csiDispatch(char c) {
        if (mHasParam)
            addParam();
        dispatch(ParserEventArgs.Actions.CsiDispatch, "\u001b[" + mCollect + c);
    }

    private void dispatch(ParserEventArgs.Actions action, String sequence) {
        // Ground is set before the listener runs, so a listener that feeds more characters starts
        // from Ground.
        mState = States.Ground;
        raise(action, sequence.charAt(sequence.length() - 1), sequence, mParams);
    }

    private void raise(ParserEventArgs.Actions action, char c, String sequence, TerminalBaseEnum.UcParams params) {
        if (mEvent != null)
            mEvent.onEventUcParser(this, new ParserEventArgs(action, c, sequence, params));
    }
}

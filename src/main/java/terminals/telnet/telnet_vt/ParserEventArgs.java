package terminals.telnet.telnet_vt;

import terminals.TerminalBaseEnum;

/**
 * One parser event. Print and Execute carry CurChar with an empty CurSequence; a dispatch carries
 * the sequence without its parameters (for example ESC [ ? h) and the parameters in CurParams.
 */
public class ParserEventArgs {
    public enum Actions {
        Print,          // 顯示字元
        Execute,        // 控制字元
        EscDispatch,    // ESC 序列
        CsiDispatch     // CSI 序列
    }

    public Actions Action;
    public char CurChar;
    public String CurSequence;
    public TerminalBaseEnum.UcParams CurParams;

    public ParserEventArgs(Actions action, char curChar, String curSequence, TerminalBaseEnum.UcParams curParams) {
        Action = action;
        CurChar = curChar;
        CurSequence = curSequence;
        CurParams = curParams;
    }
}

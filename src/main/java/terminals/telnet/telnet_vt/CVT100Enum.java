package terminals.telnet.telnet_vt;

import terminals.TerminalBase;

/**
 * Base of the VT terminals. The VT parser types (UcParser, ParserEventArgs, VtParserImplement and
 * UcMode) are in this package; the shared types are in TerminalBaseEnum.
 */
public abstract class CVT100Enum extends TerminalBase {
}

package terminals.telnet.telnet_vt;

/**
 * Receives the events that UcParser raises, synchronously, while it processes a character.
 */
public interface VtParserImplement {
    void onEventUcParser(Object sender, ParserEventArgs args);
}

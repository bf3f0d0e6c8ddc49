package terminals.telnet.telnet_vt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UcParserTest {
    private static List<String> parse(String input) {
        List<String> events = new ArrayList<>();
        UcParser parser = new UcParser();
        parser.setUcParserEvent((sender, args) -> events.add(args.Action + " "
                + (args.CurSequence.isEmpty() ? Integer.toHexString(args.CurChar) : args.CurSequence.replace('\u001b', '^'))
                + " " + args.CurParams.Elements));
        for (char c : input.toCharArray())
            parser.processChar(c);
        return events;
    }

    @Test
    public void sequencesAreDispatchedWholeWithTheirParameters() {
        assertEquals(List.of("CsiDispatch ^[?h [1, 25]", "CsiDispatch ^[H []", "CsiDispatch ^[H [, 5]",
                        "CsiDispatch ^[\"q [1]", "EscDispatch ^(%5 []", "EscDispatch ^#8 []", "Print 41 []"),
                parse("\u001b[?1;25h\u001b[H\u001b[;5H\u001b[1\"q\u001b(%5\u001b#8A"));
    }

    @Test
    public void stringsAreSwallowedAndCancelAbortsASequence() {
        assertEquals(List.of("Print 61 []", "Execute 18 []", "Print 62 []", "Execute d []", "Execute 85 []", "Print e9 []"),
                parse("\u001b]0;title\u0007a\u001bP1$r\u001b\\\u001b[12\u0018b\r\u0085\u00e9"));
    }
}

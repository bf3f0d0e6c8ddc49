/*
 * Checks that writes and endLog on a TerminalLogWriter with no open log file complete without
 * throwing.
 */
package com.te.log;

import com.te.log.type.TerminalLogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TerminalLogWriterTest {
    @Test
    public void writesWithoutAnOpenLogAreDropped() {
        // No log is opened, so the test passes only if none of the three calls throws.
        TerminalLogWriter writer = new TerminalLogWriter();
        writer.writeOutputData(TerminalLogType.Send, "ls\r");
        writer.writeHexData(TerminalLogType.Receive, new byte[] {0x1b}, 1);
        writer.endLog();
    }
}

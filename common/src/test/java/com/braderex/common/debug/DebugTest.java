/*
 * Checks that Debug writes CRITICAL lines to System.err at once and INFORMATIONAL ones only after
 * quickStart(), by swapping System.err for an in-memory buffer.
 */
package com.braderex.common.debug;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DebugTest {

    @Test
    public void criticalLinesAlwaysPrintAndTheRestOnlyAfterQuickStart() {
        DebugTag tag = DebugTag.createDebugTag("page", DebugTag.createDebugTag("install", null));
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setErr(new PrintStream(trace, true));
        try {
            // Expects the trace still off; quickStart() sets a static flag that lasts for the JVM,
            // so no earlier test may have called it.
            Debug.println(Debug.INFORMATIONAL, tag, "hidden");
            Debug.println(Debug.CRITICAL, tag, "failed");
            Debug.quickStart();
            Debug.println(Debug.INFORMATIONAL, tag, "shown");
        } finally {
            System.setErr(err);
        }
        // Line ends are normalized to \n so the comparison holds on any platform.
        assertEquals("[install.page] failed\n[install.page] shown\n", trace.toString().replace(System.lineSeparator(), "\n"));
    }
}

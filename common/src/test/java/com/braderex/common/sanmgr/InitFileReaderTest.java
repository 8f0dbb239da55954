/*
 * Checks InitFileReader against temporary files: three lines give the first two as server and
 * user, and a short or missing file fails with an IOException.
 */
package com.braderex.common.sanmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class InitFileReaderTest {

    @Test
    public void readsTheServerAndUserButNeverShowsThePassword() throws IOException {
        File init = File.createTempFile("serverinit", ".txt");
        Files.write(init.toPath(), "braderex-host\nadmin\nsecret\n".getBytes("UTF-8"));
        InitFileReader.InitFileContents contents = InitFileReader.readInitFile(init);
        assertEquals("braderex-host", contents.getServerName());
        assertEquals("admin", contents.getUserName());
        // toString() shows server and user only; the third line, the password, is read but never
        // kept.
        assertEquals("server braderex-host, user admin", contents.toString());
        init.delete();
    }

    @Test
    public void refusesAMissingOrShortFile() throws IOException {
        File init = File.createTempFile("serverinit", ".txt");
        Files.write(init.toPath(), "braderex-host\nadmin\n".getBytes("UTF-8"));
        // First pass reads two lines, short of three; after the delete, the second pass finds no
        // file and readAllLines throws.
        for (int i = 0; i < 2; i++) {
            try {
                InitFileReader.readInitFile(init);
                fail("read " + init);
            } catch (IOException expected) {
            }
            init.delete();
        }
    }
}

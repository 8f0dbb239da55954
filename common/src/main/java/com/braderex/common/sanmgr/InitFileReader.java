package com.braderex.common.sanmgr;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Reads a server's serverinit.txt: the host name, user ID and password lines
 * that the configuration wizard writes.
 */
public class InitFileReader {

    private InitFileReader() {
    }

    /**
     * @throws IOException when the file is missing or short of its three lines.
     */
    public static InitFileContents readInitFile(File initFile) throws IOException {
        List<String> lines = Files.readAllLines(initFile.toPath(), StandardCharsets.UTF_8);
        if (lines.size() < 3) {
            throw new IOException(initFile + " does not hold a host name, user ID and password");
        }
        return new InitFileContents(lines.get(0), lines.get(1));
    }

    /**
     * The server and user that a serverinit.txt names.
     */
    public static class InitFileContents {
        private final String _serverName;
        private final String _userName;

        InitFileContents(String serverName, String userName) {
            _serverName = serverName;
            _userName = userName;
        }

        public String getServerName() {
            return _serverName;
        }

        public String getUserName() {
            return _userName;
        }

        public String toString() {
            return "server " + _serverName + ", user " + _userName;
        }
    }
}

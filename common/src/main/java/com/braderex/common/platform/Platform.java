package com.braderex.common.platform;

/**
 * Tells which platform the program runs on.
 */
public class Platform {

    private Platform() {
    }

    public static boolean isWindowsPlatform() {
        return System.getProperty("os.name").startsWith("Windows");
    }
}

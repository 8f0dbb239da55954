package com.braderex.common.util;

/**
 * String helpers.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Is the string null, or blank?
     */
    public static boolean isStringEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}

package com.braderex.common.util;

import java.util.Properties;

/**
 * Typed reads of properties.
 */
public class PropertiesUtil {

    private PropertiesUtil() {
    }

    /**
     * Returns the property as an int, or the default when it is missing or no number.
     */
    public static int getInt(Properties properties, String key, int defaultValue) {
        try {
            return Integer.parseInt(properties.getProperty(key).trim());
        } catch (RuntimeException ex) {
            return defaultValue;
        }
    }
}

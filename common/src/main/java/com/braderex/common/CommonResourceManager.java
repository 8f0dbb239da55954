/*
 * Singleton that loads resources.properties from this class's package on first use and answers
 * text lookups from it. getInstance() is synchronized, so the file is read once, and getString()
 * returns null for a key the file lacks.
 */
package com.braderex.common;

import com.braderex.common.util.IResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Resource manager of the common texts, read from resources.properties beside this class.
 */
public class CommonResourceManager implements IResourceManager {
    private final static String _RESOURCES = "resources.properties";

    private static CommonResourceManager _instance = null;

    private final Properties _texts = new Properties();

    private CommonResourceManager() {
        // A read failure becomes an unchecked IllegalStateException, so getInstance() needs no
        // checked handling; the stream is closed either way.
        try (InputStream in = CommonResourceManager.class.getResourceAsStream(_RESOURCES)) {
            _texts.load(in);
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot read " + _RESOURCES, ex);
        }
    }

    public static synchronized CommonResourceManager getInstance() {
        if (_instance == null) {
            _instance = new CommonResourceManager();
        }
        return _instance;
    }

    public String getString(String key) {
        return _texts.getProperty(key);
    }
}

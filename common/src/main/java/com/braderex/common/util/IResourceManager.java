package com.braderex.common.util;

/**
 * Gives the localized texts of the BradeRex programs by key.
 */
public interface IResourceManager {

    /**
     * Returns the text of the given key, or null if there is none.
     */
    String getString(String key);
}

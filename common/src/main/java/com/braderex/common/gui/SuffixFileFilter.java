/*
 * File chooser filter that passes every directory, so the user can browse, and each file whose
 * name ends with a dot and one of the suffixes, ignoring case. With an empty suffix array only
 * directories pass.
 */
package com.braderex.common.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows the directories and the files with one of the given suffixes.
 */
public class SuffixFileFilter extends FileFilter {
    private final String[] _suffixes;
    private final String _description;

    public SuffixFileFilter(String[] suffixes, String description) {
        _suffixes = suffixes;
        _description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (int i = 0; i < _suffixes.length; i++) {
            // The dot is added before the suffix, so suffix 'zip' accepts 'Data.ZIP' but not
            // 'datazip'.
            if (name.endsWith("." + _suffixes[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return _description;
    }
}

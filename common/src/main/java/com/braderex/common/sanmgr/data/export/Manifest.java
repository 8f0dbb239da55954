package com.braderex.common.sanmgr.data.export;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The manifest of a BradeRex data export zip: its entry manifest.properties,
 * which names the exporting version, for example version=SN2.7.
 */
public class Manifest {
    private final static String _ENTRY = "manifest.properties";
    private final static String _VERSION = "version";

    private final Properties _properties = new Properties();

    /**
     * Reads the manifest of the export file.
     *
     * @throws IOException when the file is no zip, or has no manifest entry.
     */
    public Manifest(File exportFile) throws IOException {
        try (ZipFile zip = new ZipFile(exportFile)) {
            ZipEntry entry = zip.getEntry(_ENTRY);
            if (entry == null) {
                throw new IOException("No " + _ENTRY + " in " + exportFile);
            }
            try (InputStream in = zip.getInputStream(entry)) {
                _properties.load(in);
            }
        }
    }

    /**
     * Does the manifest name a version?
     */
    public boolean isValid() {
        return getVersion() != null;
    }

    public String getVersion() {
        return _properties.getProperty(_VERSION);
    }
}

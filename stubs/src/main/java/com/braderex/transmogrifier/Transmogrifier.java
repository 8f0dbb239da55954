/*
 * Stand-in for the BradeRex migration tool, which is outside this project. It
 * migrates for real: from a prior install folder it copies that folder's
 * Server tree, and from a 2.7 data export zip it extracts the entries but the
 * manifest, into the Server folder of the new install.
 */
package com.braderex.transmogrifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Transmogrifier {
    private final static String _MANIFEST = "manifest.properties";

    /**
     * Migrates the prior install folder or export zip into installRoot/Server.
     *
     * @return 0, or 1 when the migration failed.
     */
    public static int main(String source, String installRoot) {
        Path target = new File(installRoot, "Server").toPath();
        System.out.println("Migrating " + source + " to " + target);
        try {
            File from = new File(source);
            if (from.isDirectory()) {
                _copyTree(new File(from, "Server").toPath(), target);
            } else {
                _extract(from, target);
            }
            return 0;
        } catch (IOException ex) {
            ex.printStackTrace();
            return 1;
        }
    }

    private static void _copyTree(Path from, Path target) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = target.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    System.out.println("Copying " + p);
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void _extract(File exportFile, Path target) throws IOException {
        try (ZipFile zip = new ZipFile(exportFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path to = target.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(to);
                } else if (!_MANIFEST.equals(entry.getName())) {
                    System.out.println("Extracting " + entry.getName());
                    Files.createDirectories(to.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}

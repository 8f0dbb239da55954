/*
 * Stand-in for the BradeRex migration tool's version guesser, which is outside
 * this project: it reads the Implementation-Version of the server jar of a
 * prior install folder.
 */
package com.braderex.transmogrifier;

import java.io.File;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class BradeRexVersionGuesser {

    /**
     * Returns the BradeRex version installed in the folder, or null when it holds no BradeRex install.
     */
    public static String getBradeRexVersion(File installDir) {
        File serverJar = new File(installDir, "lib" + File.separator + "BradeRexServer.jar");
        try (JarFile jar = new JarFile(serverJar)) {
            Manifest manifest = jar.getManifest();
            return (manifest == null) ? null : manifest.getMainAttributes().getValue("Implementation-Version");
        } catch (Exception ex) {
            return null;
        }
    }
}

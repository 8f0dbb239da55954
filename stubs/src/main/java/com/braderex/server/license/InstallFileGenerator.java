/*
 * Stand-in for the BradeRex server's install file generator, which is outside
 * this project: it writes the licence verifier file ./LicenseVerifier, which
 * the wizard's licence page removes when it writes the licence.
 */
package com.braderex.server.license;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class InstallFileGenerator {

    public void generateFile() {
        try {
            new FileOutputStream("." + File.separator + "LicenseVerifier").close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}

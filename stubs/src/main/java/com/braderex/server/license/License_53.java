/*
 * Stand-in for the BradeRex 5.3 server's licence key class, which is outside
 * this project. It knows no key format, so it refuses every key: the wizard's
 * licence check stays in force.
 */
package com.braderex.server.license;

import com.braderex.common.license.ILicense;

public class License_53 implements ILicense {

    /**
     * Parses a licence key; this stand-in refuses every key.
     *
     * @throws IllegalArgumentException always.
     */
    public License_53(String key) {
        throw new IllegalArgumentException("Not a BradeRex 5.3 licence key");
    }

    public int getLicenseVersion() {
        return 53;
    }

    public boolean isPerformanceEnabled() {
        return false;
    }

    public boolean isPolicyEngineEnabled() {
        return false;
    }

    public boolean isPlanningEnabled() {
        return false;
    }

    public boolean isADSIEnabled() {
        return false;
    }

    public boolean isEvalLicense() {
        return false;
    }

    public boolean isRegistered() {
        return false;
    }

    public long getExpirationDate() {
        return 0;
    }

    public int getPortCountLimit() {
        return 0;
    }

    public int getClientLimit() {
        return 0;
    }

    /**
     * Returns the licence lines of the wizard's summary.
     */
    public static String toViewerString(License_53 license) {
        if (license == null) {
            return "License: no licence\n";
        }
        return "License: version " + license.getLicenseVersion()
            + ", ports " + license.getPortCountLimit()
            + ", clients " + license.getClientLimit() + "\n";
    }
}

package com.braderex.common.license;

/**
 * A BradeRex server licence: what it allows, and until when.
 */
public interface ILicense {

    boolean isPerformanceEnabled();

    boolean isPolicyEngineEnabled();

    boolean isPlanningEnabled();

    boolean isADSIEnabled();

    /**
     * Only when this is true does getExpirationDate give the documented end of the evaluation.
     */
    boolean isEvalLicense();

    boolean isRegistered();

    /**
     * Returns the expiration date of an evaluation licence, in milliseconds since the epoch.
     */
    long getExpirationDate();

    int getPortCountLimit();

    int getClientLimit();
}

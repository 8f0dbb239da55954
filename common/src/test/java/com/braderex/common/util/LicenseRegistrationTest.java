/*
 * Checks validateData's flags, one per field in the order name, company, email, phone, where 0
 * marks a good field.
 */
package com.braderex.common.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class LicenseRegistrationTest {

    @Test
    public void goodFieldsPass() {
        assertArrayEquals(new int[] { 0, 0, 0, 0 },
            LicenseRegistration.validateData("Ada", "Analytical", "ada@engine.org", "+44 (20) 555-0100. 7"));
    }

    @Test
    public void eachBadFieldIsMarked() {
        assertArrayEquals(new int[] { 1, 1, 1, 1 }, LicenseRegistration.validateData(" ", "", "ada@engine", "555-01OO"));
        assertArrayEquals(new int[] { 0, 0, 1, 1 }, LicenseRegistration.validateData("Ada", "A", "ada engine.org", "+-()"));
        // An empty phone fails because the pattern needs at least one digit; the email needs text
        // before the @.
        assertArrayEquals(new int[] { 0, 0, 1, 1 }, LicenseRegistration.validateData("Ada", "A", "@engine.org", ""));
    }
}

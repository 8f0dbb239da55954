package com.braderex.common.util;

/**
 * Checks the data of a licence registration before it is sent.
 */
public class LicenseRegistration {
    private final static String _EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private final static String _PHONE = "[0-9 +\\-().]*[0-9][0-9 +\\-().]*";

    private LicenseRegistration() {
    }

    /**
     * Returns for name, company, email and phone, in that order, 0 where the field is good.
     */
    public static int[] validateData(String name, String company, String email, String phone) {
        return new int[] {
            StringUtil.isStringEmpty(name) ? 1 : 0,
            StringUtil.isStringEmpty(company) ? 1 : 0,
            email.matches(_EMAIL) ? 0 : 1,
            phone.matches(_PHONE) ? 0 : 1,
        };
    }
}

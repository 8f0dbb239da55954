/*
 * Stand-in for the BradeRex server's registration check, which is outside
 * this project: the server is never registered.
 */
package com.braderex.server.util;

public class RegistrationCheck {

    public static boolean registeredStatus() {
        return false;
    }
}

/*
 * Stand-in for the BradeRex server's version class, which is outside this
 * project: the version is the Implementation-Version of the server jar.
 */
package com.braderex.server;

public class ServerVersion {

    public String getVersion() {
        return ServerVersion.class.getPackage().getImplementationVersion();
    }
}

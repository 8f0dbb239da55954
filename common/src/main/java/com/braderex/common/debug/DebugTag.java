package com.braderex.common.debug;

/**
 * Names the part of the program that a debug line comes from.
 */
public class DebugTag {
    private final String _name;

    private DebugTag(String name, DebugTag parent) {
        _name = (parent == null) ? name : parent + "." + name;
    }

    public static DebugTag createDebugTag(String name, DebugTag parent) {
        return new DebugTag(name, parent);
    }

    public String toString() {
        return _name;
    }
}

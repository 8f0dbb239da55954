package com.braderex.newclient.application;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The look and feel of the BradeRex client programs: Metal under its own name.
 */
public class ClientLookAndFeel extends MetalLookAndFeel {

    public String getName() {
        return "BradeRex";
    }

    public String getID() {
        return "BradeRex";
    }

    public String getDescription() {
        return "The look and feel of the BradeRex client programs";
    }
}

package com.braderex.common.gui;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * An empty component of a fixed width, to indent a layout.
 */
public class Spacer extends JComponent {

    public Spacer(int width) {
        Dimension size = new Dimension(width, 0);
        setMinimumSize(size);
        setPreferredSize(size);
    }
}

package com.braderex.common.gui;

import static org.junit.Assert.assertSame;

import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GUIUtilTest {

    @Test
    public void focusRingKeepsItsOrderWrapsAroundAndSkipsDisabledComponents() throws Exception {
        JTextField field = new JTextField(10);
        JButton disabled = new JButton("Back");
        JButton last = new JButton("Next");
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().setLayout(new FlowLayout());
            frame.getContentPane().add(last);
            frame.getContentPane().add(disabled);
            frame.getContentPane().add(field);
            disabled.setEnabled(false);
            frame.pack();
            frame.setVisible(true);
            GUIUtil.setFocusRing(new JComponent[] { field, disabled, last });
        });
        FocusTraversalPolicy ring = frame.getFocusTraversalPolicy();
        assertSame(last, ring.getComponentAfter(frame, field));
        assertSame(field, ring.getComponentAfter(frame, last));
        assertSame(last, ring.getComponentBefore(frame, field));
        assertSame(field, ring.getFirstComponent(frame));
        assertSame(frame, GUIUtil.getNearestContainingFrame(field));
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}

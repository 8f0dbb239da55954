package com.braderex.common.gui;

import static org.junit.Assert.assertSame;

import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GUIUtilTest {

    @Test
    public void focusRingKeepsItsOrderWrapsAroundAndSkipsDisabledComponentsGroupedButtonsAndThoseInNoWindow() throws Exception {
        JTextField outside = new JTextField(10);
        JTextField field = new JTextField(10);
        JButton disabled = new JButton("Back");
        JButton last = new JButton("Next");
        JRadioButton no = new JRadioButton("No");
        JRadioButton yes = new JRadioButton("Yes");
        ButtonGroup group = new ButtonGroup();
        group.add(no);
        group.add(yes);
        JFrame frame = new JFrame();
        // Swing work runs on the event dispatch thread. Creating a JFrame throws HeadlessException
        // where there is no display.
        SwingUtilities.invokeAndWait(() -> {
            // Components are added in another order than the ring array, so the checks show the
            // ring follows the array, not the layout.
            frame.getContentPane().setLayout(new FlowLayout());
            frame.getContentPane().add(last);
            frame.getContentPane().add(disabled);
            frame.getContentPane().add(field);
            frame.getContentPane().add(yes);
            frame.getContentPane().add(no);
            disabled.setEnabled(false);
            frame.pack();
            frame.setVisible(true);
            // The field outside is in no window, disabled cannot take focus, and yes shares a
            // group with no. The ring must pass over all three.
            GUIUtil.setFocusRing(new JComponent[] { outside, field, disabled, no, yes, last });
        });
        FocusTraversalPolicy ring = frame.getFocusTraversalPolicy();
        assertSame(no, ring.getComponentAfter(frame, field));
        assertSame(last, ring.getComponentAfter(frame, no));
        // After its last member, the ring wraps around to the first one that can take focus.
        assertSame(field, ring.getComponentAfter(frame, last));
        assertSame(last, ring.getComponentBefore(frame, field));
        assertSame(field, ring.getFirstComponent(frame));
        assertSame(frame, GUIUtil.getNearestContainingFrame(field));
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}

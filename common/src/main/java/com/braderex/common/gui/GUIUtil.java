package com.braderex.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Swing helpers of the BradeRex programs.
 */
public class GUIUtil {

    private GUIUtil() {
    }

    /**
     * Makes Tab and Shift+Tab move through the given components in their order,
     * wrapping around, and skipping those that can't take the focus, such as
     * those that are in no window.
     */
    public static void setFocusRing(JComponent[] components) {
        for (int i = 0; i < components.length; i++) {
            Container root = components[i].getFocusCycleRootAncestor();
            if (root != null) {
                root.setFocusTraversalPolicy(new _RingPolicy(Arrays.asList(components)));
                return;
            }
        }
    }

    /**
     * Returns the frame that holds the component, or null if it is in none.
     */
    public static Frame getNearestContainingFrame(Component component) {
        if (component instanceof Frame) {
            return (Frame) component;
        }
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, component);
    }

    private static class _RingPolicy extends FocusTraversalPolicy {
        private final List<JComponent> _ring;

        _RingPolicy(List<JComponent> ring) {
            _ring = ring;
        }

        private Component _step(Component from, int step) {
            int size = _ring.size();
            int index = _ring.indexOf(from);
            if (index < 0) {
                index = (step > 0) ? -1 : size;
            }
            for (int i = 1; i <= size; i++) {
                Component c = _ring.get(Math.floorMod(index + i * step, size));
                if (c.isShowing() && c.isEnabled() && c.isFocusable() && _isGroupStop(c)) {
                    return c;
                }
            }
            return null;
        }

        /*
         * As in Swing's own policy, a button group takes the focus at its first
         * button only: Tab on a grouped button moves on from that first button.
         */
        private boolean _isGroupStop(Component c) {
            if (!(c instanceof JToggleButton)) {
                return true;
            }
            ButtonGroup group = ((JToggleButton) c).getModel().getGroup();
            return group == null || group.getElements().nextElement() == c;
        }

        public Component getComponentAfter(Container root, Component c) {
            return _step(c, 1);
        }

        public Component getComponentBefore(Container root, Component c) {
            return _step(c, -1);
        }

        public Component getFirstComponent(Container root) {
            return _step(null, 1);
        }

        public Component getLastComponent(Container root) {
            return _step(null, -1);
        }

        public Component getDefaultComponent(Container root) {
            return getFirstComponent(root);
        }
    }
}

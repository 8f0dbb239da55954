package com.braderex.common.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

/**
 * Debug trace on System.err. CRITICAL lines are always printed, the others
 * only while the trace is on: after quickStart(), or from the debug control.
 */
public class Debug {
    public final static int CRITICAL = 0;
    public final static int INFORMATIONAL = 1;

    private static volatile boolean _traceOn = false;

    private static JFrame _control = null;

    private Debug() {
    }

    /**
     * Turns the trace on.
     */
    public static void quickStart() {
        _traceOn = true;
    }

    public static void println(int level, DebugTag tag, String message) {
        if (level == CRITICAL || _traceOn) {
            System.err.println("[" + tag + "] " + message);
        }
    }

    public static void printStackTrace(int level, Throwable ex) {
        if (level == CRITICAL || _traceOn) {
            ex.printStackTrace();
        }
    }

    public static void printStackTrace(int level, DebugTag tag, String message, Throwable ex) {
        println(level, tag, message);
        printStackTrace(level, ex);
    }

    /**
     * Shows or hides a small window with a check box that turns the trace on and off.
     */
    public static synchronized void setShowDebugControl(boolean show) {
        if (_control == null) {
            final JCheckBox traceBox = new JCheckBox("Trace", _traceOn);
            traceBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    _traceOn = traceBox.isSelected();
                }
            });
            _control = new JFrame("Debug");
            _control.getContentPane().add(traceBox);
            _control.pack();
        }
        _control.setVisible(show);
    }
}

package com.braderex.newclient.common;

import javax.swing.SwingUtilities;

/**
 * Does a piece of work off the event thread: start() runs construct() on a
 * new thread, then finished() on the event thread.
 */
public abstract class SwingWorker {

    /**
     * Does the work, on the worker's thread.
     */
    public abstract Object construct();

    /**
     * Called on the event thread once construct() has returned.
     */
    public void finished() {
    }

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                construct();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        }).start();
    }
}

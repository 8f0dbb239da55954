package com.braderex.common.gui;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the BradeRex images from the classpath.
 */
public class BradeRexImageManager {
    private static BradeRexImageManager _instance = null;

    private BradeRexImageManager() {
    }

    public static synchronized BradeRexImageManager getInstance() {
        if (_instance == null) {
            _instance = new BradeRexImageManager();
        }
        return _instance;
    }

    /**
     * Returns the image at the given classpath resource name, or null if there is none.
     */
    public Image getImage(String name) {
        URL url = BradeRexImageManager.class.getClassLoader().getResource(name);
        return (url == null) ? null : new ImageIcon(url).getImage();
    }
}

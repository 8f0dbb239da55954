/*
 * Paints one image centered in a white panel with a lowered bevel border.
 */
package com.braderex.install;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Displays an image.
 */
class ImagePanel extends JPanel
{
  Image image;

  public ImagePanel( Image image )
  {
    this.image = image;
    BevelBorder lowerBeveledBorder = new BevelBorder(BevelBorder.LOWERED);
    this.setBorder(lowerBeveledBorder);
    this.setBackground(Color.white);
  }

  public void paintComponent( Graphics g )
  {
    super.paintComponent(g);
    int pWidth = getWidth();
    int pHeight = getHeight();
    int iWidth = image.getWidth(this);
    int iHeight = image.getHeight(this);
    // Each offset is half the spare space: a 400x300 panel with a 100x50 image draws at (150,
    // 125). While the image is still loading, its width and height read as -1, and the panel,
    // acting as ImageObserver, is repainted once the image arrives.
    g.drawImage(image, pWidth / 2 - iWidth / 2, pHeight / 2 - iHeight / 2, this);
  }
}

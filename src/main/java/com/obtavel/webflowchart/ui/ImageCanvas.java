package com.obtavel.webflowchart.ui;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Displays a given image in a canvas instance.
 * Useful for positioning the image with FlowLayout and such.
 */
public final class ImageCanvas
        extends Canvas {

    /**
     * A reference to the image which is displayed inside this canvas.
     */
    private Image image = null;

    /**
     * Instanitates a new image canvas and attaches the given image; the canvas is
     * automatically sized to fit the given image's width and height.
     *
     * @param img The image to display.
     */
    public ImageCanvas(Image img) {
        // The canvas takes its size from the image once, at construction. An image whose size is
        // still unknown reports -1 for its width and height.
        super();
        image = img;
        setSize(image.getWidth(this), image.getHeight(this));
        setVisible(true);
        validate();
        repaint();
    }

    /**
     * Draws the image.
     *
     * @param g The graphics instance to draw to.
     */
    public final void paint(Graphics g) {
        g.drawImage(image, 0, 0, this);
    }
}

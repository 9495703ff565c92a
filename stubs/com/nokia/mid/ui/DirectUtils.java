/*
 * Stand-in for the Nokia UI API's DirectUtils, which no package registry serves: makes filled
 * mutable images and wraps a Graphics in a DirectGraphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    /**
     * Creates a mutable image filled with one colour. MIDP's mutable images are opaque, so the
     * alpha byte is dropped.
     *
     * @param width the width in pixels
     * @param height the height in pixels
     * @param argb the fill colour as 0xAARRGGBB
     * @return the new image
     */
    public static Image createImage(int width, int height, int argb) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(argb & 0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return image;
    }

    /**
     * Gives the DirectGraphics that draws on a graphics context.
     *
     * @param g the graphics context
     * @return a DirectGraphics drawing on g
     */
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}

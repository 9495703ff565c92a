/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves: draws an
 * image flipped or rotated by handing on to MIDP 2's Graphics.drawRegion. Each manipulation
 * holds the matching Sprite transform; Nokia's rotations turn counter-clockwise, Sprite's
 * clockwise.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = Sprite.TRANS_MIRROR;
    public static final int FLIP_VERTICAL = Sprite.TRANS_MIRROR_ROT180;
    public static final int ROTATE_90 = Sprite.TRANS_ROT270;
    public static final int ROTATE_180 = Sprite.TRANS_ROT180;
    public static final int ROTATE_270 = Sprite.TRANS_ROT90;

    private final Graphics graphics;

    /**
     * Wraps a MIDP graphics context.
     *
     * @param graphics the context to draw on
     */
    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Draws the whole image with a flip or rotation.
     *
     * @param img the image to draw
     * @param x the x position
     * @param y the y position
     * @param anchor the anchor, 0 meaning TOP | LEFT
     * @param manipulation one of the flip and rotate constants
     */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), manipulation, x, y, anchor);
    }
}

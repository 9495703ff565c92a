/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a Canvas that
 * takes the whole screen, built on MIDP 2's full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    /**
     * Creates a canvas that covers the whole screen.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}

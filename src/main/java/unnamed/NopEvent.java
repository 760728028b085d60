/*
 * A map event whose activation halts the scroller and marks the event active; its input, update
 * and paint do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NopEvent extends Widget {
    public final void keyPressed(int keyStates, int keyCode) {
    }

    public final void update() {
    }

    public final void paint(Graphics g, int w, int h) {
    }

    public final void activate(TileScroller t) {
        t.halt();
        super.active = true;
    }
}

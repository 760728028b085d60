/*
 * A widget that does nothing each frame; enter resumes the given TileScroller and marks the widget
 * active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EmptyScene extends Widget {
    public final void keyPressed(int keyStates, int keyCode) {
    }

    public final void update() {
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
    }

    public final void enter(TileScroller world) {
        world.resume();
        active = true;
    }
}

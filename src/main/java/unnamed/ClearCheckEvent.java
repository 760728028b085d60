/*
 * A map event that does nothing until activate finds both the enemy and boss lists empty. It then
 * resumes the scroller and marks itself active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ClearCheckEvent extends Widget {
    public final void keyPressed(int keyStates, int keyCode) {
    }

    public final void update() {
    }

    public final void paint(Graphics g, int w, int h) {
    }

    public final void activate(TileScroller t, World w) {
        if (w.enemies.size() == 0 && w.bosses.size() == 0) {
            t.resume();
            super.active = true;
        }

    }
}

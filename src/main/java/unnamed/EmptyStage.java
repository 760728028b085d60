/*
 * A widget that never draws or reacts to input; it only marks itself active once the world has no
 * enemies and no bosses left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EmptyStage extends Widget {
    @Override
    public final void keyPressed(final int keyStates, final int keyCode) {
    }

    @Override
    public final void update() {
    }

    @Override
    public final void paint(final Graphics graphics, final int n, final int n2) {
    }

    public final void checkCleared(final World world) {
        if (world.enemies.size() == 0 && world.bosses.size() == 0) {
            this.active = true;
        }
    }
}

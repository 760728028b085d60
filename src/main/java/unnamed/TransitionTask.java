/*
 * A widget whose key, update and paint hooks do nothing. finish starts the tile scroller moving
 * right and marks the widget active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TransitionTask extends Widget {

   public final void keyPressed(int keyStates, int keyCode) {}

   public final void update() {}

   public final void paint(Graphics g, int x, int y) {}

   public final void finish(TileScroller tileScroller) {
      tileScroller.startMoveRight();
      this.active = true;
   }
}

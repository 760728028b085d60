/*
 * Base for widgets that handle keys, per-frame updates and positioned painting; both flags start
 * false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {

    public boolean enabled = false;
    public boolean active = false;

    public abstract void keyPressed(int keyStates, int keyCode);

    public abstract void update();

    public abstract void paint(Graphics g, int x, int y);

}

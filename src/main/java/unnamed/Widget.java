package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {

    public boolean enabled = false;
    public boolean active = false;

    public abstract void onPointer(int x, int y);

    public abstract void update();

    public abstract void paint(Graphics g, int x, int y);

}

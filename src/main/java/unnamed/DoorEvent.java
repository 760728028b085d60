package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Map event 14: a door the boss comes through.
 * Record: UTF boss role under /file/, 1B side it enters from (0 left, 1 right), 1B AI mode.
 */
public final class DoorEvent extends Widget {

    private String bossName = "";
    private byte side = 0;
    private byte mode = 1;

    public DoorEvent(DataInputStream in) {
        try {
            bossName = in.readUTF();
            side = in.readByte();
            mode = in.readByte();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void keyPressed(int keyStates, int keyCode) {}

    public final void update() {}

    public final void paint(Graphics g, int x, int y) {}

    public final void activate(TileScroller tileScroller, World world) {
        world.loadBoss(new StringBuffer().append("/file/").append(bossName).toString());
        world.currentBoss.state = mode;
        // These screen x values lie outside either edge, so the boss starts off screen and walks
        // in.
        world.currentBoss.worldX = (short) tileScroller.toWorldX(side == 0 ? -80 : 245);
        world.target = world.currentBoss;
        super.active = true;
    }
}

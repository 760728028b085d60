/*
 * Widget that reads one mode byte and, when executed, frees World caches before requesting garbage
 * collection and marking itself active.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SceneTransition extends Widget {
	
	private byte mode = 0;

	public SceneTransition(DataInputStream in){
		readMode(in);
	}
	
    private void readMode(DataInputStream in) {
        try {
            mode = in.readByte();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	public final void keyPressed(int keyStates, int keyCode) { }
	
	public final void update() { }
	
	public final void paint(Graphics g,int width, int height) { }
	
	public final void execute(World world) {
		// Mode 0 clears sprites, mode 1 clears static and text caches; any other mode frees
		// nothing but still requests gc.
		if (mode == 0) {
			world.clearSpriteCache();
		}
		else {
			if (mode == 1) {
				world.clearStaticCache();
				world.clearTextCache();
			}
		}
		System.gc();
		super.active = true;
	}
}

/*
 * Loads a role image by name and cuts it into a grid of sprite frames: a 96x64 image with 4
 * columns and 2 rows gives 24x32 frames.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RoleSprite {

    public String roleName;
	public Sprite sprite;
	public byte frame = 0;
	
	public RoleSprite(String rn, int column, int row) {
		this.roleName = rn;
		try {
			Image image = Image.createImage("/images/roleimg/" + this.roleName);
			sprite = new Sprite(image, image.getWidth() / column, image.getHeight() / row);
		} catch (Exception ex) {ex.printStackTrace();}
		
	}

	
}

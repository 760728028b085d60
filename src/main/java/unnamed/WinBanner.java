/*
 * A map event that shows a result banner over a given image. The constructor reads one frame byte.
 * init must run before update or paint, because it loads both sprites, positions the banner and
 * sets phase 1. update then moves from phase 1 to 2 for frame 0, or through 3 to 4 for frame 1.
 * Phases 2 and 3 block the calling thread with Thread.sleep, and phase 4 is finished by paint.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class WinBanner extends Widget {
    private SaveManager owner;
    private Image image;
    private Sprite pulseSprite;
    private Sprite winSprite;
    private byte frame = 0;
    private byte pulseCount = 0;
    private byte phase = 0;

    public WinBanner(DataInputStream stream) {
        this.readFrame(stream);
    }

    private void readFrame(DataInputStream stream) {
        try {
            this.frame = stream.readByte();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void keyPressed(int keyStates, int keyCode) {
    }

    public final void update() {
        switch(this.phase) {
            case 1:
                // A frame value other than 0 or 1 leaves the phase at 1.
                if (this.frame == 0) {
                    this.phase = 2;
                } else if (this.frame == 1) {
                    this.phase = 3;
                }
                break;
            case 2:
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                }

                this.pulseSprite = null;
                this.winSprite = null;
                super.enabled = true;
                break;
            case 3:
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                }

                this.phase = 4;
        }

    }

    /**
     * Here w and h serve as the drawing position, not as a size.
     */
    public final void paint(Graphics g, int w, int h) {
        g.drawImage(this.image, w, h, Graphics.TOP | Graphics.LEFT);
        this.winSprite.paint(g);
        if (this.phase == 4) {
            // Each paint draws the pulse sprite pulseCount times at the same spot and then
            // increments the count. After the sixth phase-4 paint, pulseCount exceeds 5 and the
            // banner ends.
            for(int i = 0; i < this.pulseCount; ++i) {
                this.pulseSprite.setPosition(w, h);
                this.pulseSprite.paint(g);
            }

            ++this.pulseCount;
            if (this.pulseCount > 5) {
                this.pulseSprite = null;
                this.winSprite = null;
                super.enabled = true;
            }
        }

    }

    public final void init(Image img, SaveManager save) {
        this.owner = save;
        this.image = img;
        this.phase = 1;

        try {
            Image image = Image.createImage("/images/alpha_b.png");
            this.pulseSprite = new Sprite(image, image.getWidth(), image.getHeight());
            image = Image.createImage("/images/start_win.png");
            // The strip is split into two frames, each half the image width, and frame selects
            // which one is shown.
            this.winSprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
            this.winSprite.setFrame(this.frame);
            // Because - binds tighter than >>, an image 240 wide with a frame 100 wide puts the
            // banner at offsetX plus (240 - 100) >> 1, which is 70. Vertically, the banner is
            // centred within the 160 pixels below startRect[1].
            this.winSprite.setPosition(this.owner.offsetX + (img.getWidth() - this.winSprite.getWidth() >> 1), this.owner.offsetY + GameConstants.startRect[1] + (160 - this.winSprite.getHeight() >> 1));
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.active = true;
    }
}

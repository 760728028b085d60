/*
 * Runs a continue prompt: it fades in from black over a layered background, lets the player pick
 * one of two options, then fades out to black and reports the choice. The fades are driven by
 * paint, which advances frame on each call and jumps to returnPhase once a fade's frame count
 * wraps to zero. keyPressed acts only in phase 1, and update only waits for phase 6 to stop the
 * music and mark the screen finished. The caller polls isFinished and then reads getResult.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class ContinueScreen extends Screen {
    private Screen subScreen = null;
    private SaveManager game = null;
    private LayerManager layers;
    public Image alphaWhite;
    public Image alphaBlack;
    private Sprite againSprite;
    private Sprite continueSprite;
    private Sprite ynSprite;
    public SoundPlayer music;
    private short selection = 0;
    private boolean finished = false;
    private int frame;
    // 20/21: fade in over white/black, 22/23: fade out over white/black, 1: choice, 6: done
    private byte phase = 0;
    /**
     * Phase entered when the running fade completes: 1 after the opening fade, 6 after the closing
     * one.
     */
    private byte returnPhase = 0;

    /**
     * Outcome for the caller: 7 when selection is 1 and 3 when it is 0; it stays 0 until a choice
     * is confirmed.
     */
    private byte result = 0;

    public final boolean keyPressed(final int keyStates, final int keyCode) {
        // A key state that includes up or down is ignored entirely, even if another key is set in
        // the same state.
        if ((keyStates & GameCanvas.UP_PRESSED) == 0 && (keyStates & GameCanvas.DOWN_PRESSED) == 0) {
            if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
                if (this.phase == 1) {
                    // With only two options, left and right both just toggle selection between 0
                    // and 1, wrapping at either end.
                    --this.selection;
                    if (this.selection < 0) {
                        this.selection = 1;
                    }
                }
            }
            else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
                if (this.phase == 1) {
                    ++this.selection;
                    if (this.selection > 1) {
                        this.selection = 0;
                    }
                }
            }
            else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0 && this.phase == 1) {
                // Confirming starts the 5-frame fade-out over black, after which phase 6 lets
                // update finish the screen; hasSave on the shared SaveManager is set to match the
                // choice.
                this.frame = 0;
                this.phase = 23;
                this.returnPhase = 6;
                if (this.selection == 1) {
                    this.game.hasSave = true;
                    this.result = 7;
                }
                else {
                    this.game.hasSave = false;
                    this.result = 3;
                }
            }
        }
        return false;
    }

    public final boolean update() {
        if (this.phase == 6) {
            this.finish();
        }
        return false;
    }

    public final boolean paint(final Graphics graphics) {
        if (this.subScreen != null) {
            this.subScreen.paint(graphics);
        }
        else if (this.phase == 22) {
            // Only the first frame of a fade-out draws the background; later frames draw just the
            // overlay, without repainting the layers.
            if (this.frame == 0) {
                this.layers.paint(graphics, this.game.offsetX, this.game.offsetY);
            }
            graphics.drawImage(this.alphaWhite, 0, 0, Graphics.TOP | Graphics.LEFT);
            MainCanvas.requestRepaint();
            this.frame = nextFrame(this.frame, 8);
            if (this.frame == 0) {
                this.phase = this.returnPhase;
            }
        }
        else if (this.phase == 23) {
            if (this.frame == 0) {
                this.layers.paint(graphics, this.game.offsetX, this.game.offsetY);
            }
            graphics.drawImage(this.alphaBlack, 0, 0, Graphics.TOP | Graphics.LEFT);
            MainCanvas.requestRepaint();
            this.frame = nextFrame(this.frame, 5);
            if (this.frame == 0) {
                this.phase = this.returnPhase;
            }
        }
        else if (this.phase == 20) {
            this.layers.paint(graphics, this.game.offsetX, this.game.offsetY);
            // The overlay is stacked 6 - frame - 1 times: 5 copies at frame 0, one at frame 4 and
            // none at frame 5, so the background clears over six paints before returnPhase takes
            // over.
            for (int i = 6 - this.frame; i > 1; --i) {
                graphics.drawImage(this.alphaWhite, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            this.frame = nextFrame(this.frame, 6);
            MainCanvas.requestRepaint();
            if (this.frame == 0) {
                this.phase = this.returnPhase;
            }
        }
        else if (this.phase == 21) {
            this.layers.paint(graphics, this.game.offsetX, this.game.offsetY);
            for (int j = 6 - this.frame; j > 1; --j) {
                graphics.drawImage(this.alphaBlack, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            this.frame = nextFrame(this.frame, 6);
            MainCanvas.requestRepaint();
            if (this.frame == 0) {
                this.phase = this.returnPhase;
            }
        }
        else if (this.phase == 1) {
            this.layers.paint(graphics, this.game.offsetX, this.game.offsetY);
            this.continueSprite.paint(graphics);
            // Both option buttons share ynSprite, whose image holds four frames stacked
            // vertically. The first button sits 35 px right of the prompt and 15 px below it, and
            // the second sits 75 px further right. Frames 2 and 3 are used when selection is 1 and
            // 0 respectively, frames 0 and 1 otherwise.
            this.ynSprite.setPosition(this.continueSprite.getX() + 35, this.continueSprite.getY() + this.continueSprite.getHeight() + 15);
            this.ynSprite.setFrame(this.selection == 1 ? 2 : 0);
            this.ynSprite.paint(graphics);
            this.ynSprite.setPosition(this.ynSprite.getX() + 75, this.ynSprite.getY());
            this.ynSprite.setFrame(this.selection == 0 ? 3 : 1);
            this.ynSprite.paint(graphics);
            MainCanvas.requestRepaint();
        }
        return false;
    }

    private void finish() {
        this.finished = true;
        this.music.stop();
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final byte getResult() {
        return this.result;
    }

    /**
     * Events 10 and 11 reapply the shared volume setting to the music.
     */
    public final void onSoundChange(final int event) {
        switch (event) {
            case 10:
            case 11: {
                this.music.setVolume(this.game.volume);
                break;
            }
        }
    }

    private void loadAssets() {
        try {
            this.music = new SoundPlayer("/sounds/continue.mid", "audio/midi");
            this.alphaWhite = Image.createImage("/images/alpha_w.png");
            this.alphaBlack = Image.createImage("/images/alpha_b.png");
            Image image = Image.createImage("/images/again.png");
            this.againSprite = new Sprite(image, image.getWidth(), image.getHeight());
            image = Image.createImage("/images/continue_w.png");
            this.continueSprite = new Sprite(image, image.getWidth(), image.getHeight());
            image = Image.createImage("/images/yn.png");
            this.ynSprite = new Sprite(image, image.getWidth(), image.getHeight() / 4);
        }
        catch (IOException ex) {
            System.err.println("Failed loading images! 1");
        }
        this.layers.append(this.againSprite);
        // The shift binds after the subtraction, so the sprite is centred in the 274-pixel-high
        // view: a 74-pixel image lands at y 100.
        this.againSprite.setPosition(0, 274 - this.againSprite.getHeight() >> 1);
        this.continueSprite.setPosition(this.game.offsetX + GameConstants.spritePos[0], this.game.offsetY + GameConstants.spritePos[1]);
        this.music.setLooping(false);
        this.music.setVolume(this.game.volume);
        this.music.play(1);
    }

    /**
     * Starts in phase 21, a fade-in over black that hands over to the choice phase 1; layers must
     * exist before loadAssets appends to them.
     */
    public ContinueScreen(final SaveManager game) {
        this.game = game;
        this.frame = 0;
        this.phase = 21;
        this.returnPhase = 1;
        this.layers = new LayerManager();
        this.layers.setViewWindow(0, 0, 240, 274);
        this.loadAssets();
    }

    /**
     * Advances a frame counter that wraps to 0 once it reaches n; for example, nextFrame(3, 5)
     * returns 4 and nextFrame(4, 5) returns 0.
     */
    private static short nextFrame(int frame, final int n) {
        if (++frame >= n) {
            frame = 0;
        }
        return (short)frame;
    }
}

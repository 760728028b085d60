/*
 * Plays the opening logo sequence: a popup dialog is shown first, and dismissing it with a key
 * starts the logo music and a fade in from white. Work is split between update, which advances or
 * holds the logo and decides when to leave, and paint, which draws the fades. Paint moves state to
 * nextState once a fade's frame count wraps to zero, so a fade only ends inside paint. When state
 * reaches 6, update stops the music, isFinished turns true and getResult gives 2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class LogoScreen extends Screen {

    // ── Public fields ──────────────────────────────────────────────────────────
    public Image fadeWhite;
    public Image fadeBlack;
    public InjectScreen dialog;        // popup dialog
    public SoundPlayer logoMusic;

    // ── Private fields ────────────────────────────────────────────────────────
    private Screen subScreen = null;
    private SaveManager settings = null;
    /**
     * Holds only the logo sprite; it is removed when the white fade-out that leads to state 6
     * ends.
     */
    private LayerManager layers;           // holds the logo Sprite
    private Sprite logoSprite;
    private long startTime = 0;
    private long now = 0;
    private boolean finished = false;
    /**
     * Counts paints within the current fade; when wrapIndex brings it back to 0, paint switches
     * state to nextState.
     */
    private int frameCounter;
    /**
     * Phase code: 20 fades in from white, 2 shows the logo, 22 fades out to white and 6 finishes;
     * 21 and 23 are black fades that paint also handles.
     */
    private byte state = 0;
    private byte nextState = 0;
    /**
     * Returned by getResult; set to 2 when the logo hold ends.
     */
    private byte result = 0;

    // ── Lifecycle ─────────────────────────────────────────────────────────────
    public LogoScreen(Graphics g, SaveManager config) {
        settings = config;

        dialog = new InjectScreen(g, config);

        layers = new LayerManager();
        // The view is 240 by 274, the same size used to centre the logo in loadAssets.
        layers.setViewWindow(0, 0, 240, 274);
        frameCounter = 0;

        loadAssets();
    }

    // ── Asset loading ─────────────────────────────────────────────────────────
    private void loadAssets() {
        try {
            logoMusic = new SoundPlayer("/sounds/logo.mid", "audio/midi");

            // Shared transition overlays
            fadeWhite = Image.createImage("/images/alpha_w.png");
            fadeBlack = Image.createImage("/images/alpha_b.png");

            // Logo sprite uses the whole image as one frame
            Image logoStrip = Image.createImage("/images/logo.png");
            // Frame width and height equal the image size, so the sprite has exactly one frame.
            logoSprite = new Sprite(logoStrip,
                    logoStrip.getWidth(), logoStrip.getHeight());
        } catch (IOException e) {
            System.err.println("Failed loading images! 1");
        }

        // Centre the logo on screen
        layers.append(logoSprite);
        // Example: a 200 by 100 logo sits at ((240-200)/2, (274-100)/2) = (20, 87).
        logoSprite.setPosition(
                (240 - logoSprite.getWidth()) / 2,
                (274 - logoSprite.getHeight()) / 2);
        logoSprite.setFrame(0);

        logoMusic.setLooping(false);
        logoMusic.setVolume(settings.volume);

        // The dialog opens over the full screen at construction; while it is active, keyPressed,
        // update and paint all defer to it.
        dialog.show((short) 3, (short) 1,
                -1, -1, 0, 0, settings.screenWidth, settings.screenHeight);
    }

    // ── Input ─────────────────────────────────────────────────────────────────
    @Override
    public boolean keyPressed(int keyStates, int keyCode) {
        // Keys go only to the dialog, and the intro starts once the dialog reports inactive after
        // handling a key; keys after that are ignored.
        if (dialog.active) {
            dialog.handleInput(keyStates, keyCode);

            if (!dialog.active) { // dialog just dismissed → start intro
                state = 20; // fade in from white
                nextState = 2;    // LOGO_ANIM
                logoMusic.play(1);

            }
            return false;
        }

        return false;
    }

    // ── Update ────────────────────────────────────────────────────────────────
    @Override
    public boolean update() {
        if (dialog.active) {
            return false;
        }

        if (state == 2) {
            // With the one-frame sprite from loadAssets the sequence length is 1, so this test
            // already holds on the first update in state 2.
            if (logoSprite.getFrame() == (logoSprite.getFrameSequenceLength() - 1)) {
                try {
                    // This blocks the thread calling update, so nothing else on that thread runs
                    // during the hold; an interrupt just ends the wait early.
                    Thread.sleep(2000); // Hold the last frame for two seconds
                } catch (InterruptedException e) {
                }
                // Reset so the white fade-out counts its 8 paints from zero.
                frameCounter = 0;
                state = 22;      // fade out to white
                nextState = 6;
                result = 2;

            } else if (hasElapsed(20)) {
                // hasElapsed(20) is true at most once per interval, so frames advance no faster
                // than about every 20 ms.
                logoSprite.nextFrame();
            }
        } else if (state == 6) {
            // State 6 is only set by paint at the end of the white fade-out, so finishing happens
            // on the first update after that fade.
            finish();
        }

        return false;
    }

    // ── Paint ─────────────────────────────────────────────────────────────────
    @Override
    public boolean paint(Graphics g) {
        if (dialog.active) {
            dialog.paint(g);
            return false;
        }

        if (subScreen != null) {
            subScreen.paint(g);
        } else {
            // Clear background each frame
            g.setColor(250, 250, 250);
            // The whole 240 by 320 area is cleared every paint, so each fade frame is drawn from
            // scratch.
            g.fillRect(0, 0, 240, 320);
            g.setColor(0, 108, 183);

            if (state == 22) {
                // Fade out to white, then drop the logo
                if (frameCounter == 0) {
                    // The logo is drawn only on the first of the 8 fade-out paints; later paints
                    // show the background under the white overlay.
                    layers.paint(g, settings.offsetX, settings.offsetY);
                }

                g.drawImage(fadeWhite, 0, 0, Graphics.TOP | Graphics.LEFT);
                MainCanvas.requestRepaint();
                // frameCounter runs 0 to 7 and then wraps to 0, ending the fade after 8 paints.
                frameCounter = wrapIndex(frameCounter, 8);

                if (frameCounter == 0) {
                    state = nextState;

                    if (nextState == 6) {
                        layers.remove(logoSprite);
                    }
                }
            } else if (state == 23) {
                // Fade out to black
                if (frameCounter == 0) {
                    layers.paint(g, settings.offsetX, settings.offsetY);
                }

                g.drawImage(fadeBlack, 0, 0, Graphics.TOP | Graphics.LEFT);
                MainCanvas.requestRepaint();
                frameCounter = wrapIndex(frameCounter, 5);

                if (frameCounter == 0) {
                    state = nextState;
                }
            } else if (state == 20) {
                // Fade in from white
                layers.paint(g, settings.offsetX, settings.offsetY);

                // Overlay count is 5 - frameCounter: for frameCounter 0 through 5 the logo gets 5,
                // 4, 3, 2, 1 and then 0 white overlays over six paints.
                for (int i = (6 - frameCounter); i > 1; i--) {
                    g.drawImage(fadeWhite, 0, 0, Graphics.TOP | Graphics.LEFT);
                }

                frameCounter = wrapIndex(frameCounter, 6);

                MainCanvas.requestRepaint();
                if (frameCounter == 0) {
                    state = nextState;
                }

                // While heading to LOGO_ANIM, advance the logo animation each frame
                if (nextState == 2) {
                    // Steps the logo frame once per paint during this fade, in addition to the
                    // timed steps in update.
                    logoSprite.nextFrame();
                }
            } else if (state == 21) {
                // Fade in from black
                layers.paint(g, settings.offsetX, settings.offsetY);

                for (int i = (6 - frameCounter); i > 1; i--) {
                    g.drawImage(fadeBlack, 0, 0, Graphics.TOP | Graphics.LEFT);
                }

                frameCounter = wrapIndex(frameCounter, 6);
                MainCanvas.requestRepaint();

                if (frameCounter == 0) {
                    state = nextState;
                }
            } else if (state == 2) {
                layers.paint(g, settings.offsetX, settings.offsetY);
                // STATE_LOGO: just draw the logo, no fade
                MainCanvas.requestRepaint();
            }

        }

        return false;
    }

    // ── Screen contract ───────────────────────────────────────────────────────
    private void finish() {
        // Sets the flag read by isFinished and stops the logo music.
        finished = true;
        logoMusic.stop();
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public byte getResult() {
        return result;
    }

    @Override
    public void onSoundChange(int event) {
        // Codes 10 and 11 re-read settings.volume; other codes are ignored.
        switch (event) {
            case 10:
            case 11:
                logoMusic.setVolume(settings.volume);
                break;
        }
    }

    /**
     * Pre-increments and wraps to 0 at length; for example, index 7 with length 8 gives 0, and
     * index 3 gives 4.
     */
    private static short wrapIndex(int index, int length) {
        if (++index >= length) {
            index = 0;
        }
        return (short) index;
    }

    /**
     * The first call only records the start time and returns false. A later call returns true once
     * more than duration ms have passed and clears startTime, so the next call begins a new
     * interval.
     */
    private boolean hasElapsed(long duration) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        } else {
            now = System.currentTimeMillis();

            if ((now - startTime) > duration) {
                startTime = 0;
                now = 0;

                return true;
            }
        }

        return false;
    }
}

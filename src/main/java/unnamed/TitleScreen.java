/*
 * Runs the title and main menu: after a fade in from black, a blinking prompt waits for a first
 * key, and then the menu shows one option at a time that up and down scroll. Input in state 1 sets
 * scrollTarget, update steps scrollOffset toward it, and paint draws the sliding rows and rotates
 * frameOrder when the scroll ends, which changes the option in slot 1. Choosing an option either
 * opens the shared dialog or starts a fade out to black that leads to state 5, where update
 * finishes the screen. The state and nextState codes are shared by input, update and paint, and
 * fades only complete in paint. getResult reports 3 for the right soft key, 6 for options 0 and 1,
 * and 50 for options 4 and 5.
 */
package unnamed;

import game.GameMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class TitleScreen extends Screen {

    // ── Public fields ──────────────────────────────────────────────────────────
    public Image fadeWhite;
    public Image fadeBlack;

    // ── Private fields ────────────────────────────────────────────────────────
    private Graphics graphics = null;
    private SaveManager settings;
    private SoundPlayer titleMusic;
    private SoundPlayer titleSound;
    private MathUtil animator;
    private InjectScreen dialog;
    private Screen subScreen = null;
    private LayerManager layers;

    // ── Sprites ───────────────────────────────────────────────────────────────
    private Sprite titleSprite;
    private Sprite menuSprite;
    private Sprite optionSprite;
    private Sprite anykeyPrompt; // "Press any key" hint
    private Sprite arrowSprite;  // selection arrows
    /**
     * False until the first key; until then only the blinking prompt is drawn and no option is
     * shown.
     */
    private boolean pressed = false;
    /**
     * Counts updates between visibility toggles of the prompt.
     */
    private byte blinkTimer = 0;
    private short frameCounter;
    /**
     * Frame number of the option last activated, taken from frameOrder[1].
     */
    private short menuChoice = 0;

    // ── Menu index sequence ───────────────────────────────────────────────────
    private short[] frameOrder;
    /**
     * Pixel gap between option rows; one row step is option height plus this.
     */
    private short spacing = 1;
    /**
     * Y of row 0 of the option list; drawMenu places row i at menuY + i * (height + spacing).
     */
    private short menuY = 0;
    /**
     * Current pixel shift of the drawn rows; update moves it toward scrollTarget.
     */
    private short scrollOffset = 0;
    /**
     * One row up (positive, from UP) or down (negative, from DOWN); zero when no scroll is
     * running.
     */
    private short scrollTarget = 0;
    private boolean finished = false;
    /**
     * Phase code: 1 is the menu, 5 finishes, 7 swaps to the menu window, 8 and 9 fade in from
     * white and black, and 10 and 11 fade out to white and black.
     */
    private byte state = 0;
    private byte nextState = 0;
    private byte result;

    // ── Lifecycle ─────────────────────────────────────────────────────────────
    public TitleScreen(Graphics g, SaveManager config) {
        settings = config;
        graphics = g;

        dialog = new InjectScreen(g, config);   // popup dialog
        animator = new MathUtil();

        layers = new LayerManager();
        layers.setViewWindow(0, 0, 240, 274);
        frameCounter = 0;

        // Start by fading in from black, then show the menu
        state = 9;  // fade in from black
        nextState = 1;  // STATE_MENU

        // Blacks out the passed Graphics before assets load, so the screen is dark ahead of the
        // first fade paint.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 274);

        loadAssets();
        // With state already 9, enterMenu only zeroes frameCounter.
        enterMenu();
    }

    // ── Asset loading ─────────────────────────────────────────────────────────
    private void loadAssets() {
        try {
            titleMusic = new SoundPlayer("/sounds/title.mid", "audio/midi");

            fadeWhite = Image.createImage("/images/alpha_w.png");
            fadeBlack = Image.createImage("/images/alpha_b.png");

            // Title background
            titleSprite = new Sprite(Image.createImage("/images/title.png"));

            // Menu window
            menuSprite = new Sprite(Image.createImage("/images/menu_bes.png"));

            anykeyPrompt = new Sprite(Image.createImage("/images/p_anykey.png"));

            // Option strip (all six options in one image)
            Image optionStrip = Image.createImage("/images/menu_w.png");
            // Strip height divided by 6 gives six frames stacked vertically, one per option.
            optionSprite = new Sprite(optionStrip,
                    optionStrip.getWidth(),
                    optionStrip.getHeight() / 6);

            Image arrowStrip = Image.createImage("/images/opt_aw.png");
            // Two frames side by side; drawMenu draws frame 1 left of the option and frame 0 to
            // its right.
            arrowSprite = new Sprite(arrowStrip,
                    arrowStrip.getWidth() / 2,
                    arrowStrip.getHeight());

            // titleSound exists only when soundOn was true at load; finish and onSoundChange test
            // the same flag before using it.
            if (settings.soundOn) {
                titleSound = new SoundPlayer("/sounds/title.wav", "audio/x-wav");
                titleSound.setLooping(false);
                titleSound.setVolume(settings.volume);
            }

            System.gc();
        } catch (IOException e) {
            System.err.println("Failed loading images! ");
        }

        // Copy the initial menu order
        frameOrder = new short[GameConstants.indexSeq.length];
        for (int i = 0; i < GameConstants.indexSeq.length; i++) {
            frameOrder[i] = GameConstants.indexSeq[i];
        }

        // Position title
        titleSprite.setPosition(settings.offsetX, settings.offsetY);

        // Top of the option list, one row above the first option slot
        menuY = (short) (titleSprite.getY()
                + GameConstants.pair[1]
                - optionSprite.getHeight() - spacing);

        // Position the option strip
        optionSprite.setPosition(titleSprite.getX() + GameConstants.pair[0], menuY);

        // "Press any key" centred below menu
        anykeyPrompt.setPosition(
                titleSprite.getX() + (titleSprite.getWidth() - anykeyPrompt.getWidth()) / 2,
                menuY + optionSprite.getHeight() + spacing);

        // Arrows beside the option strip
        arrowSprite.setPosition(
                optionSprite.getX() - arrowSprite.getWidth(),
                menuY + optionSprite.getHeight() + spacing + 1);

        // add background layer
        layers.append(titleSprite);
        // Moved to the origin only after the positions above were worked out from the offset;
        // layers.paint applies the offset when drawing.
        titleSprite.setPosition(0, 0);

        // title music
        titleMusic.setLooping(true);
        titleMusic.setVolume(settings.volume);
        // The music loops until finish stops it, while titleSound below plays once.
        titleMusic.play(1);

        if (settings.soundOn) {
            titleSound.play(1);
        }
    }

    // ── State transitions ─────────────────────────────────────────────────────
    private void enterMenu() {
        // Case 7 replaces the title with the menu window at the title's position, recomputes menuY
        // from the offset, and starts a fade in from black back to state 1. Each other handled
        // state only zeroes frameCounter so its fade counts from the start.
        switch (state) {
            case 7: { // swap the title image for the menu window
                menuSprite.setPosition(titleSprite.getX(), titleSprite.getY());
                layers.remove(titleSprite);

                menuY = (short) (settings.offsetY + GameConstants.pair[1]);
                optionSprite.setPosition(settings.offsetX + GameConstants.pair[0], menuY);

                layers.append(menuSprite);
                frameCounter = 0;
                state = 9;   // fade in from black
                nextState = 1;   // MENU
                break;
            }
            case 10: // fade out to white
                frameCounter = 0;
                break;
            case 9: // fade in from black
                frameCounter = 0;
                break;
            case 8: // fade in from white
                frameCounter = 0;
                break;

            case 11: // fade out to black
                frameCounter = 0;
                break;

        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────
    @Override
    public boolean keyPressed(int keyStates, int keyCode) {
        // While the dialog is open it gets every key; menu keys are handled only in state 1, so
        // keys pressed during fades are dropped.
        if (dialog.active) {
            dialog.handleInput(keyStates, keyCode);
            return false;
        }
        if (subScreen != null) {
            subScreen.keyPressed(keyStates, keyCode);
        } else {
            switch (state) {
                case 1: // STATE_MENU
                    handleInput(keyStates, keyCode);

                    break;
            }
        }

        return false;
    }

    private void handleInput(int keyStates, int keyCode) {
        if (subScreen != null) {
            subScreen.keyPressed(keyStates, keyCode);
            return;
        }

        // The first key press only reveals the menu
        if ((keyStates != 0 || keyCode != 0) && !pressed) {
            pressed = true;
            return;
        }

        // ── DPad scroll ────────────────────────────────────────────────
        if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
            // UP sets a positive one-row target and narrows the clip to a band one row (height +
            // spacing) tall, spanning from x pair[0] to the right edge of the option strip.
            scrollTarget = (short) (optionSprite.getHeight() + spacing);
            graphics.setClip(GameConstants.pair[0], menuSprite.getY() + menuY + optionSprite.getHeight() + spacing,
                    optionSprite.getX() - GameConstants.pair[0] + optionSprite.getWidth(),
                    1 * (optionSprite.getHeight() + spacing));

            return;
        } else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
            // DOWN does the same with a negative target, which makes drawMenu show rows 1 and 2
            // instead of rows 1 and 0.
            scrollTarget = (short) -(optionSprite.getHeight() + spacing);
            graphics.setClip(GameConstants.pair[0], menuSprite.getY() + menuY + optionSprite.getHeight() + spacing,
                    optionSprite.getX() - GameConstants.pair[0] + optionSprite.getWidth(),
                    1 * (optionSprite.getHeight() + spacing));

            return;
        } else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0 || (keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
            // Left/right are ignored
            return;
        } else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
            // Selects the current option below
        } else if (keyCode == GameConstants.rightSoftKey) {
            // The right soft key leaves at once with result 3 and a full-screen clip, without any
            // fade.
            result = 3;
            graphics.setClip(0, 0, settings.screenWidth, settings.screenHeight);
            finish();

            return;
        } else if (keyCode != GameConstants.leftSoftKey) {
            // Any key other than FIRE and the left soft key ends here, so only those two reach
            // activateMenuItem.
            return;
        }

        activateMenuItem();
    }

    // ── Menu activation ───────────────────────────────────────────────────────
    private void activateMenuItem() {
        if (state != 1) {
            return;
        } // STATE_MENU

        // Slot 1 of frameOrder is the highlighted row that drawMenu draws at rest, so its frame
        // number is the chosen option.
        menuChoice = frameOrder[1];

        if (menuChoice == 0) { // clears the saved progress and leaves

            // Starts a fade out to black that ends in state 5, where update finishes with result
            // 6; stage and player are cleared first.
            frameCounter = 0;
            state = 11;       // fade out to black
            nextState = 5;
            result = 6;
            settings.stage = 0;
            settings.player = null;
            if (settings.stage == 0) {
                settings.player = null;
            }

            graphics.setClip(0, 0, settings.screenWidth, settings.screenHeight);
        } else if (menuChoice == 1) { // leaves only if saved data was found
            // loadShoot runs before hasRecord is checked; without a record, state stays 1 and the
            // menu remains active.
            settings.loadShoot();
            if (settings.hasRecord) {
                frameCounter = 0;
                state = 11;       // fade out to black
                nextState = 5;
                result = 6;
                graphics.setClip(0, 0, settings.screenWidth, settings.screenHeight);
            }

        } else if (menuChoice == 2) {
            // Opens the dialog over the menu window, shifted by the screen offset; state stays 1,
            // and update and paint defer to the dialog until it closes.
            dialog.show((short) 4, (short) 4,
                    -1, -1,
                    menuSprite.getX() + settings.offsetX,
                    menuSprite.getY() + settings.offsetY,
                    menuSprite.getWidth(), menuSprite.getHeight());
            return;
        } else if (menuChoice == 3) { // Information
            // The array takes the length of menuTexts, but only the first four entries are filled,
            // so menuTexts needs at least four. Each of the last three is followed by a value from
            // the application descriptor.
            String[] lines = new String[GameConstants.menuTexts.length];
            lines[0] = GameConstants.menuTexts[0];
            lines[1] = GameConstants.menuTexts[1]
                    + GameMIDlet.instance.getAppProperty("MIDlet-Name");
            lines[2] = GameConstants.menuTexts[2]
                    + GameMIDlet.instance.getAppProperty("MIDlet-Vendor");
            lines[3] = GameConstants.menuTexts[3]
                    + GameMIDlet.instance.getAppProperty("MIDlet-Version");
            dialog.setTextLines(lines, GameConstants.infoBoxSize[0], GameConstants.infoBoxSize[1]);
            dialog.show((short) 2, (short) 5,
                    -1, -1,
                    menuSprite.getX() + settings.offsetX,
                    menuSprite.getY() + settings.offsetY,
                    menuSprite.getWidth(), menuSprite.getHeight());

        } else if (menuChoice == 4) { // Corporate website
            // State and result are set before the platform request, so once any error dialog is no
            // longer active, the fade out still runs and the screen ends with result 50.
            frameCounter = 0;
            state = 11;       // fade out to black
            nextState = 5;
            result = 50;
            graphics.setClip(0, 0, settings.screenWidth, settings.screenHeight);
            try {
                GameMIDlet.instance.platformRequest(
                        GameMIDlet.instance.getAppProperty("Corp-URL"));
            } catch (Exception e) {
                e.printStackTrace();
                dialog.setText("您的手機未開通網路或是無法連線，請檢查手機和網路設定是否正確。",
                        GameConstants.infoBoxSize[0], GameConstants.infoBoxSize[1]);
                dialog.show((short) 2, (short) 5,
                        -1, -1,
                        menuSprite.getX() + settings.offsetX,
                        menuSprite.getY() + settings.offsetY,
                        menuSprite.getWidth(), menuSprite.getHeight());
            }

        } else if (menuChoice == 5) {
            // Same exit path as option 4, with result 50, but without opening an address.
            frameCounter = 0;
            state = 11;      // fade out to black
            nextState = 5;
            result = 50;
            graphics.setClip(0, 0, settings.screenWidth, settings.screenHeight);

        }
    }

    // ── Update ────────────────────────────────────────────────────────────────
    @Override
    public boolean update() {
        // Block all logic while a dialog is open
        if (dialog.active) {
            return false;
        }

        if (subScreen != null) {
            subScreen.update();

            if (subScreen.isFinished()) {
                subScreen = null;

                frameCounter = 0;
                state = 9;   // fade in from black
                nextState = 1;   // MENU
            }
        } else {
            switch (state) {
                // State 1 animates the menu; state 5, set by paint when a fade out ends, drops the
                // menu window and finishes.
                case 1: updateScroll();
                    break; // STATE_MENU
                case 5: layers.remove(menuSprite);
                    finish();
                    break; // STATE_FINISH
            }
        }

        return false;
    }

    private void updateScroll() {
        if (!pressed) {
            // Blink the "press any key" prompt
            if (++blinkTimer > 20) {
                anykeyPrompt.setVisible(!anykeyPrompt.isVisible());
                blinkTimer = 0;
            }
            return;
        }
        // Animate option scroll
        if (scrollOffset != scrollTarget) {
            // Each update moves scrollOffset toward scrollTarget with MathUtil.stepToward;
            // drawMenu clears both when they meet.
            scrollOffset += MathUtil.stepToward(scrollOffset, scrollTarget);
            return;
        }

        // Scroll finished: restore the clip to the menu window
        if (graphics.getClipX() != menuSprite.getX()) {
            // The narrowed clip from handleInput is widened back to the menu window at the screen
            // offset, only while the clip's x differs from the menu window's x.
            graphics.setClip(settings.offsetX, settings.offsetY,
                    menuSprite.getWidth(), menuSprite.getHeight());
        }
    }

    // ── Paint ─────────────────────────────────────────────────────────────────
    @Override
    public boolean paint(Graphics g) {
        // Dialog takes the full screen
        if (dialog.active) {
            dialog.paint(g);
            return false;
        }

        if (subScreen != null) {
            subScreen.paint(g);
        } else if (state == 10) {
            // Fade out to white
            if (frameCounter == 0) {
                // Nothing is cleared in this branch; the layers are drawn only while frameCounter
                // is 0, and every paint draws one more white overlay.
                layers.paint(g, settings.offsetX, settings.offsetY);
            }

            g.drawImage(fadeWhite, 0, 0, Graphics.TOP | Graphics.LEFT);
            MainCanvas.requestRepaint();
            // animator.wrapIndex advances the count with limit 5, and the phase changes when it
            // returns 0.
            frameCounter = animator.wrapIndex(frameCounter, 5);

            if (frameCounter == 0) {
                state = nextState;
                if (nextState == 7) {
                    layers.remove(titleSprite);
                }
            }
        } else if (state == 11) {
            // Fade out to black
            if (frameCounter == 0) {
                layers.paint(g, settings.offsetX, settings.offsetY);
            }

            g.drawImage(fadeBlack, 0, 0, Graphics.TOP | Graphics.LEFT);
            MainCanvas.requestRepaint();
            frameCounter = animator.wrapIndex(frameCounter, 5);

            if (frameCounter == 0) {
                state = nextState;
                if (nextState == 7) {
                    // enterMenu then sees state 7, swaps in the menu window and starts a fade in
                    // from black.
                    enterMenu();
                }
            }
        } else if (state == 8) {
            // Fade in from white
            g.setColor(0, 0, 0);
            // The 240 by 274 area is blacked out on each paint before the layers are drawn, so
            // overlays from earlier paints do not build up.
            g.fillRect(0, 0, 240, 274);
            layers.paint(g, settings.offsetX, settings.offsetY);

            // Overlays drawn are 5 - frameCounter while that is positive: frameCounter 0 gives 5,
            // 3 gives 2, and 5 gives 0.
            for (int i = (6 - frameCounter); i > 1; i--) {
                g.drawImage(fadeWhite, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            MainCanvas.requestRepaint();
            frameCounter = animator.wrapIndex(frameCounter, 6);

            if (frameCounter == 0) {
                state = nextState;
            }
        } else if (state == 9) {
            // Fade in from black
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 240, 274);
            layers.paint(g, settings.offsetX, settings.offsetY);

            // Same count as the white fade in, using black overlays.
            for (int i = (6 - frameCounter); i > 1; i--) {
                g.drawImage(fadeBlack, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            MainCanvas.requestRepaint();
            frameCounter = animator.wrapIndex(frameCounter, 6);

            if (frameCounter == 0) {
                state = nextState;
            }
        } else if (state == 7) {
            // Black overlay while switching to the menu window
            for (int i = (5 - frameCounter); i > 0; i--) {
                g.drawImage(fadeBlack, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            switch (state) {
                case 1: drawMenu(g);
                    break; // STATE_MENU
            }
        }

        return false;
    }

    private void drawMenu(Graphics g) {
        // Starts as the blinking prompt and is swapped for the right arrow once pressed, so the
        // single paint call at the end covers both cases.
        Sprite promptSprite = anykeyPrompt;
        layers.paint(g, settings.offsetX, settings.offsetY);

        if (pressed) {
            // A zero target means the menu is at rest: only row 1 is drawn, at menuY plus one row,
            // showing frameOrder[1].
            if (scrollTarget == 0) {
                // Static: draw the highlighted option at the menu slot
                for (int i = 1; i < 2; i++) {
                    optionSprite.setPosition(optionSprite.getX(),
                            menuY + i * (optionSprite.getHeight() + spacing));
                    optionSprite.setFrame(
                            i >= optionSprite.getRawFrameCount()
                            ? frameOrder[i - optionSprite.getRawFrameCount() - 1]
                            : frameOrder[i]);
                    optionSprite.paint(g);
                }
            } else {
                // A negative target comes from DOWN: rows 1 and 2 are drawn shifted by
                // scrollOffset, and frameOrder is rotated with cycleForward once the scroll
                // completes.
                if (scrollTarget < 0) {
                    // Scroll up: two options visible
                    for (int i = 1; i < 3; i++) {
                        optionSprite.setPosition(optionSprite.getX(),
                                menuY + i * (optionSprite.getHeight() + spacing)
                                + scrollOffset);
                        optionSprite.setFrame(
                                i >= optionSprite.getRawFrameCount()
                                ? frameOrder[i - optionSprite.getRawFrameCount() - 1]
                                : frameOrder[i]);
                        optionSprite.paint(g);
                    }
                    if (scrollOffset == scrollTarget) {
                        // Offset and target are cleared together with the rotation, so the next
                        // rest paint shows the new frameOrder[1] with no shift.
                        scrollOffset = 0;
                        scrollTarget = 0;
                        frameOrder = MathUtil.cycleForward(frameOrder);
                    }
                } else {
                    // Scroll down: two options visible
                    for (int i = 1; i >= 0; i--) {
                        // A positive target comes from UP: rows 1 and 0 are drawn shifted by
                        // scrollOffset, and the order is rotated with cycleBackward at the end.
                        optionSprite.setPosition(optionSprite.getX(),
                                menuY + i * (optionSprite.getHeight() + spacing)
                                + scrollOffset);
                        optionSprite.setFrame(
                                i >= optionSprite.getRawFrameCount()
                                ? frameOrder[i - optionSprite.getRawFrameCount() - 1]
                                : frameOrder[i]);
                        optionSprite.paint(g);
                    }
                    if (scrollOffset == scrollTarget) {
                        scrollOffset = 0;
                        scrollTarget = 0;
                        frameOrder = MathUtil.cycleBackward(frameOrder);
                    }
                }
            }
            // Draw arrows flanking the option
            arrowSprite.setPosition(
                    optionSprite.getX() - arrowSprite.getWidth() - 4,
                    arrowSprite.getY());
            // The left arrow uses frame 1, four pixels left of the option strip, and keeps its y
            // from loadAssets; the right arrow, frame 0, is painted by the shared call below.
            arrowSprite.setFrame(1);
            arrowSprite.paint(g);

            arrowSprite.setPosition(
                    optionSprite.getX() + optionSprite.getWidth() + 4,
                    arrowSprite.getY());
            arrowSprite.setFrame(0);
            promptSprite = arrowSprite;
        }

        promptSprite.paint(g);
        // A repaint is requested on every menu paint, so the blink and scroll keep being drawn.
        MainCanvas.requestRepaint();
    }

    // ── Screen contract ───────────────────────────────────────────────────────
    private void finish() {
        finished = true;

        // Stops the looping music; the one-shot sound exists only under soundOn, hence the guard.
        titleMusic.stop();

        if (settings.soundOn) {
            titleSound.stop();
        }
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

        // Codes 10 and 11 re-read settings.volume for the music and, when soundOn, for the
        // one-shot sound; other codes are ignored.
        switch (event) {
            case 10:
            case 11:
                titleMusic.setVolume(settings.volume);

                if (settings.soundOn) {
                    titleSound.setVolume(settings.volume);
                }
                break;
        }
    }
}

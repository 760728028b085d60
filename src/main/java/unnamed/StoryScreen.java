/*
 * Plays a stage's story text as a typewriter scene over a background with looping music. It then
 * shows a stage card, or from stage 6 on an ending picture, and reports a result byte once done.
 * One byte state drives both methods: update types a character per call and picks transitions,
 * while paint draws each state and advances the fade frames, so fades move only as paint runs.
 * Normal flow is black fade-in, typing, stage card, black fade-out, then finish with result 7. The
 * ending flow fades out, swaps in the ending image, fades in, holds, fades out and finishes with
 * result 3.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class StoryScreen extends Screen {

    public Image whiteFade;
    public Image blackFade;
    public SoundPlayer music;

    /**
     * When set, paint draws only this screen and skips the state machine.
     */
    private Screen overlay = null;
    /**
     * Supplies the stage, the volume and the screen offset added to every drawn position.
     */
    private SaveManager game = null;
    private LayerManager layers;
    private Sprite backgroundSprite;
    private Sprite stageSprite;
    private Font font;

    /**
     * Index in the story text of the next character to type; it advances only when that character
     * stays on the current line.
     */
    private short charIndex = 0;
    private short lineStart = 0;
    private Vector lines;
    /**
     * Look-ahead cursor used to measure the word after a space.
     */
    public short charPos;
    private StringBuffer lineBuffer;

    private boolean finished = false;
    /**
     * Frame counter for the fade states, wrapped by wrapIncrement.
     */
    private int frameIndex;

    /**
     * Scene states: 1 typing, 2 stage card, 3 and 5 start the final fade, 4 one held frame, 6
     * finish, 20 and 21 fade in from white or black, 22 and 23 fade out to white or black, 24
     * ending image swap.
     */
    private byte state = 0;
    private byte nextState = 0;
    /**
     * Read by getResult: 7 after a stage card, 3 after the ending, 0 before either.
     */
    private byte result = 0;

    public StoryScreen(Graphics g, SaveManager game) {
        charPos = 0;
        this.game = game;
        frameIndex = 0;
        state = 21;
        nextState = 1;
        layers = new LayerManager();
        layers.setViewWindow(0, 0, 240, 274);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        try {
            music = new SoundPlayer("/sounds/middle.mid", "audio/midi");
            whiteFade = Image.createImage("/images/alpha_w.png");
            blackFade = Image.createImage("/images/alpha_b.png");
            Image backgroundImage = Image.createImage("/images/menu_bes.png");
            backgroundSprite = new Sprite(backgroundImage, backgroundImage.getWidth(), backgroundImage.getHeight());
            Image stageImage = Image.createImage("/images/stage.png");
            // The stage image holds six stacked frames, one per stage, chosen later with setFrame.
            stageSprite = new Sprite(stageImage, stageImage.getWidth(), stageImage.getHeight() / 6);
            lines = new Vector();
            lineBuffer = new StringBuffer();
        } catch (IOException e) {
            System.err.println("Failed loading images! 1");
        }
        layers.append(backgroundSprite);
        backgroundSprite.setPosition(0, 0);
        music.setLooping(true);
        music.setVolume(this.game.volume);
        music.play(1);
    }

    public final boolean keyPressed(int keyStates, int keyCode) {
        return false;
    }

    public StringBuffer lineBuilder = new StringBuffer();
    public String typedText;
    public String currentLine;
    public boolean lineFull;

    /**
     * In state 1 each call types at most one character. After a space it first measures the
     * following word, and if the typed text plus that word plus two spaces would pass the limit,
     * it ends the line instead. The limit is 180 pixels rounded down to whole space widths; a
     * 7-pixel space gives 25 * 7 = 175.
     */
    public final boolean update() {
        if (state == 1) {
            try {
                if (typedText != null) {
                    if (typedText.substring(typedText.length() - 1).equals(" ")) {
                        // look ahead to the end of the next word to see whether it still fits on the line
                        if (charPos < GameConstants.storyTexts[game.stage].length() - 1)
                            charPos++;
                        // charPos starts one past charIndex, so the measured word leaves out its
                        // first letter and runs up to and including the next space or the final
                        // character.
                        lineBuilder.append(GameConstants.storyTexts[game.stage].charAt(charPos));
                        currentLine = lineBuilder.toString();
                        while (!currentLine.substring(currentLine.length() - 1).equals(" ")) {
                            if (charPos < GameConstants.storyTexts[game.stage].length() - 1)
                                charPos++;
                            lineBuilder.append(GameConstants.storyTexts[game.stage].charAt(charPos));
                            currentLine = lineBuilder.toString();
                            // Stops at the last character, so the loop ends even when the text
                            // doesn't end in a space.
                            if (charPos == GameConstants.storyTexts[game.stage].length() - 1)
                                break;
                        }
                        // If the word won't fit, nothing is typed on this call, and lineFull makes
                        // the block below commit the line, so the word starts the next line.
                        if ((font.stringWidth(typedText) + font.stringWidth(currentLine)
                                + font.stringWidth("  ") >
                                180 / font.stringWidth(" ") * font.stringWidth(" ")))
                            lineFull = true;
                        else {
                            lineBuffer.append(GameConstants.storyTexts[game.stage].charAt(charIndex));
                            typedText = lineBuffer.toString();
                        }
                        if (charPos < GameConstants.storyTexts[game.stage].length() - 1) charPos = (short) (charIndex + 1);

                        currentLine = null;
                        lineBuilder.delete(0, lineBuilder.length());
                    } else {
                        lineBuffer.append(GameConstants.storyTexts[game.stage].charAt(charIndex));
                        typedText = lineBuffer.toString();
                    }
                } else {
                    lineBuffer.append(GameConstants.storyTexts[game.stage].charAt(charIndex));
                    typedText = lineBuffer.toString();
                    if (charPos < GameConstants.storyTexts[game.stage].length() - 1) charPos = (short) (charIndex + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if ((font.stringWidth(typedText)) >
                        180 / font.stringWidth(" ") * font.stringWidth(" ") | lineFull) {
                    // A line that overflowed on its own loses the character just typed. charIndex
                    // hasn't advanced, so that character is typed first on the new line.
                    if (!lineFull)
                        lineBuffer.deleteCharAt(lineBuffer.length() - 1);
                    lines.addElement(lineBuffer.toString());
                    lineBuffer.delete(0, lineBuffer.length());
                    typedText = null;
                    lineFull = false;
                    // The page fills once lines times (font height + 3) passes 200; with a
                    // 12-pixel font that happens at 14 lines (210).
                    if (lines.size() * (font.getHeight() + 3) > 200) {
                        lines.lastElement();
                        lines.removeAllElements();
                        lineStart = (short) (charIndex - lineStart);
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    // Only a character that stayed on the line moves the cursor on.
                    charIndex++;
                    charPos = charIndex;
                    if (charIndex == GameConstants.storyTexts[game.stage].length()) {
                        state = 2;
                        // Card frames exist for stages 0 to 5.
                        if (game.stage < 6)
                            stageSprite.setFrame(game.stage);
                        else {
                            frameIndex = 0;
                            state = 23;
                            nextState = 24;
                        }
                        // Centres the card over the background, offset included.
                        stageSprite.setPosition(game.offsetX + backgroundSprite.getX() +
                                (backgroundSprite.getWidth() - stageSprite.getWidth()) / 2,
                                game.offsetY + backgroundSprite.getY() +
                                        (backgroundSprite.getHeight() - stageSprite.getHeight()) / 2);
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (state == 24) {
            // Swaps in the ending image, then fades in from black and moves to state 4.
            layers.remove(backgroundSprite);
            try {
                Image im = Image.createImage("/images/ending.png");
                backgroundSprite = new Sprite(im, im.getWidth(), im.getHeight());
            } catch (IOException e) {
                System.err.println("Failed loading images! 1");
            }
            layers.append(backgroundSprite);
            backgroundSprite.setPosition(0, 0);
            frameIndex = 0;
            state = 21;
            nextState = 4;
        } else if (state == 3) {
            // Reached after the card has been painted once: waits two seconds, then fades to black
            // and finishes with result 7.
            frameIndex = 0;
            state = 23;
            nextState = 6;
            result = 7;
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
            }
        } else if (state == 5) {
            frameIndex = 0;
            state = 23;
            nextState = 6;
            result = 3;
            try {
                Thread.sleep(4000L);
            } catch (InterruptedException e) {
            }
        } else if (state == 6) finish();
        return false;
    }

    public final boolean paint(Graphics g) {
        if (overlay != null) overlay.paint(g);
        else if (state == 22) {
            // Only the first fade-out frame draws the scene; later frames just add another
            // overlay, over 8 frames for white and 5 for black.
            if (frameIndex == 0)
                layers.paint(g, game.offsetX, game.offsetY);
            g.drawImage(whiteFade, game.offsetX, game.offsetY, Graphics.LEFT | Graphics.TOP);
            MainCanvas.requestRepaint();
            frameIndex = wrapIncrement(frameIndex, 8);
            if (frameIndex == 0)
                state = nextState;
        } else if (state == 23) {
            if (frameIndex == 0)
                layers.paint(g, game.offsetX, game.offsetY);
            g.drawImage(blackFade, game.offsetX, game.offsetY, Graphics.LEFT | Graphics.TOP);
            MainCanvas.requestRepaint();
            frameIndex = wrapIncrement(frameIndex, 5);
            if (frameIndex == 0)
                state = nextState;
        } else if (state == 20) {
            layers.paint(g, game.offsetX, game.offsetY);
            // Draws 5 - frameIndex overlays: 5 at frame 0, none at frame 5. The counter then wraps
            // to 0 and the next state takes over.
            int argb = 6 - frameIndex;
            while (argb > 1) {
                g.drawImage(whiteFade, game.offsetX, game.offsetY, Graphics.LEFT | Graphics.TOP);
                --argb;
            }
            frameIndex = wrapIncrement(frameIndex, 6);
            MainCanvas.requestRepaint();
            if (frameIndex == 0)
                state = nextState;
        } else if (state == 21) {
            layers.paint(g, game.offsetX, game.offsetY);
            int argb = 6 - frameIndex;
            while (argb > 1) {
                g.drawImage(blackFade, game.offsetX, game.offsetY, Graphics.LEFT | Graphics.TOP);
                --argb;
            }
            frameIndex = wrapIncrement(frameIndex, 6);
            MainCanvas.requestRepaint();
            if (frameIndex == 0)
                state = nextState;
        } else if (state == 4) {
            layers.paint(g, game.offsetX, game.offsetY);
            MainCanvas.requestRepaint();
            state = 5;
        } else if (state == 1) {
            layers.paint(g, game.offsetX, game.offsetY);
            g.setColor(255, 255, 255);
            if (lines.size() == 0)
                g.drawString(lineBuffer.toString(), game.offsetX + 30, game.offsetY + 45, Graphics.LEFT | Graphics.TOP);
            else {
                for (int i = 0; i < lines.size(); i++) {
                    // Lines are spaced by font height plus 3, starting 30 and 45 pixels inside the
                    // offset; the line in progress goes under the last one.
                    g.drawString((String) lines.elementAt(i), game.offsetX + 30, game.offsetY + 45 + i * (3 + font.getHeight()), Graphics.LEFT | Graphics.TOP);
                    if (i == lines.size() - 1)
                        g.drawString(lineBuffer.toString(), game.offsetX + 30, game.offsetY + 45 + (i + 1) * (3 + font.getHeight()), Graphics.LEFT | Graphics.TOP);
                }
            }
            MainCanvas.requestRepaint();
        } else if (state == 2) {
            layers.paint(g, game.offsetX, game.offsetY);
            stageSprite.paint(g);
            state = 3;
            MainCanvas.requestRepaint();
        }
        return false;
    }

    private void finish() {
        finished = true;
        music.stop();
    }

    public final boolean isFinished() {
        return finished;
    }

    public final byte getResult() {
        return result;
    }

    /**
     * Events 10 and 11 re-apply the game volume; any other event is ignored.
     */
    public final void onSoundChange(int event) {
        switch (event) {
            default:
                break;
            case 10:
            case 11:
                music.setVolume(game.volume);
                break;
        }
    }

    /**
     * Adds one and wraps to 0 at limit (with limit 6, 5 becomes 0), which is how paint spots the
     * end of a fade.
     */
    private static short wrapIncrement(int value, int limit) {
        ++value;
        if (value >= limit) value = 0;
        return (short) value;
    }

}

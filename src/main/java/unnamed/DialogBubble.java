/*
 * Shows one dialog entry. A portrait slides in from the left or right edge of a 240-pixel-wide
 * area, an optional effect sprite plays a short frame sequence, the text is typed one character
 * per paint call with word wrapping, and a bouncing arrow waits for Fire before the next page or
 * the slide-out. The constructor reads the entry from a stream, and start must then supply the
 * background, font, settings and world before update or paint run. update drives movement and
 * animation by state, paint advances the typing, and keyPressed switches between waiting, typing
 * and leaving.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class DialogBubble extends Widget {
    private World world;

    private SaveManager settings;

    private Image background;

    /**
     * 0 places the portrait on the left, unmirrored; any other value places it on the right,
     * mirrored.
     */
    public byte side = 0;

    public String portraitName;

    public Sprite portrait;

    public String effectName;

    public byte frameIndex = 0;

    /**
     * One entry is used per update in state 4, and -1 hides the effect, so frames 0, 1 and 2 each
     * show for two updates and then the effect stays hidden for two.
     */
    public byte[] frameSequence = new byte[] {0, 0, 1, 1, 2, 2, -1, -1};

    public Sprite effect;

    /**
     * Offset of the effect from the portrait's top-left corner on the left side; on the right side
     * the x offset is measured inward from the portrait's right edge.
     */
    public short[] effectOffset = new short[] {0, 0};

    public Sprite arrow;

    /**
     * Per-update vertical moves of the arrow; they sum to zero, so it drops 3 pixels and climbs
     * back, returning to its start every six updates.
     */
    public byte[] arrowBounce = new byte[] {1, 1, 1, -1, -1, -1};

    public byte arrowStep = 0;

    /**
     * Index in fullText of the next character to type; it equals fullText.length() once everything
     * is shown, which keyPressed checks before starting the slide-out.
     */
    public short charIndex = 0;

    public StringBuffer fullText = new StringBuffer();

    public StringBuffer shownText = new StringBuffer();

    public String visibleText;

    private Font font;

    // 1 setup, 2 slide in, 4 effect animation, 5 typing text, 6 waiting for key, 7 slide out
    private byte state = 0;

    /**
     * Set by the word lookahead when the next word will not fit, so the page ends before that
     * word; cleared when the page ends.
     */
    public boolean lineFull;

    public String pendingWord;

    /**
     * Scan position for the lookahead; set back to charIndex after each typed character.
     */
    public short wordIndex = 0;

    public StringBuffer wordBuffer = new StringBuffer();

    public DialogBubble(DataInputStream stream) {
        load(stream);
    }

    /**
     * Fields are read in a fixed order: side, portrait name, effect name, the two offsets, one
     * byte that is read and dropped, then the text. On an IOException the trace is printed and the
     * fields not yet read keep their defaults.
     */
    private void load(DataInputStream stream) {
        try {
            side = stream.readByte();
            portraitName = stream.readUTF();
            effectName = stream.readUTF();
            effectOffset[0] = stream.readShort();
            effectOffset[1] = stream.readShort();
            stream.readByte();
            fullText.append(stream.readUTF());
            arrow = new Sprite(Image.createImage("/images/arrow_2.png"));
            arrow.setVisible(false);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Any directional key returns at once, even when Fire is held too, and keyCode is not used.
     * Fire matters only in state 6: with all text typed it starts the slide-out, otherwise it
     * empties the page and resumes typing at charIndex.
     */
    public final void keyPressed(int keyStates, int keyCode) {
        if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
            return;
        } else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
            return;
        } else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
            return;
        } else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
            return;
        }
        if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
            if (state == 6) {
                if (charIndex == fullText.length()) {
                    state = 7;
                } else {
                    shownText.delete(0, shownText.length());
                    state = 5;
                    arrow.setVisible(false);
                }
                return;
            }
            return;
        }
    }

    /**
     * Advances one step per call; state 5 does nothing here because the typing happens in paint.
     */
    public final void update() {
        switch (state) {
            case 1:
                // The sprites are fetched here rather than in load because world is only set by
                // start.
                portrait = world.getStaticSprite(portraitName);
                if (effectName != null && effectName.length() > 0) {
                    effect = world.getTextSprite(effectName);
                }
                if (side == 0) {
                    portrait.setTransform(Sprite.TRANS_NONE);
                    // Starts just off the left edge of the area, with the portrait's bottom at
                    // offsetY + startRect[2] + 80.
                    portrait.setPosition(
                        settings.offsetX - portrait.getWidth(),
                        settings.offsetY + GameConstants.startRect[2] + 80 -
                            portrait.getHeight());
                    if (effect != null) {
                        effect.setTransform(Sprite.TRANS_NONE);
                        effect.setVisible(false);
                    }
                } else {
                    portrait.setTransform(Sprite.TRANS_MIRROR);
                    // Starts one full portrait width beyond the right edge, so it travels two
                    // widths to reach its place.
                    portrait.setPosition(settings.offsetX + 240 +
                                            portrait.getWidth(),
                        settings.offsetY + GameConstants.startRect[2] + 80 -
                            portrait.getHeight());
                    if (effect != null) {
                        effect.setTransform(Sprite.TRANS_MIRROR);
                        effect.setVisible(false);
                    }
                }
                state = 2;
                return;
            case 2:
                if (side == 0) {
                    // Moves 30 pixels per update and clamps at offsetX; a 50-pixel portrait goes
                    // from offsetX - 50 to offsetX - 20, then to offsetX + 10, which is clamped to
                    // offsetX, taking two updates.
                    portrait.setPosition(
                        portrait.getX() + 30, portrait.getY());
                    if (portrait.getX() >= settings.offsetX) {
                        portrait.setPosition(settings.offsetX, portrait.getY());
                        if (effect != null) {
                            effect.setTransform(Sprite.TRANS_NONE);
                            effect.setFrame(0);
                            effect.setPosition(portrait.getX() +
                                                effectOffset[0],
                                portrait.getY() +
                                    effectOffset[1]);
                            effect.setVisible(true);
                            frameIndex = 0;
                            state = 4;
                        } else {
                            state = 5;
                        }
                        return;
                    }
                    return;
                } else {
                    portrait.setPosition(portrait.getX() - 30,
                        portrait.getY());
                    // The target puts the portrait's right edge on offsetX + 240; a 60-pixel
                    // portrait starting at offsetX + 300 reaches offsetX + 180 after four 30-pixel
                    // steps.
                    if (portrait.getX() <=
                        settings.offsetX + 240 - portrait.getWidth()) {
                        portrait.setPosition(settings.offsetX + 240 -
                                                portrait.getWidth(),
                            portrait.getY());
                        if (effect != null) {
                            effect.setTransform(Sprite.TRANS_MIRROR);
                            effect.setFrame(0);
                            // The mirrored placement measures effectOffset[0] inward from the
                            // portrait's right edge, mirroring the left-side placement.
                            effect.setPosition(portrait.getX() +
                                                    portrait.getWidth() -
                                                    effectOffset[0] -
                                                    effect.getWidth(),
                                portrait.getY() +
                                    effectOffset[1]);
                            effect.setVisible(true);
                            frameIndex = 0;
                            state = 4;
                        } else {
                            state = 5;
                        }
                        return;
                    }
                    return;
                }
            case 3:
                return;
            case 4:
                // Shows frameSequence entries one per update; after the last one it hides the
                // effect and starts typing.
                if (frameIndex < frameSequence.length) {
                    if (frameSequence[frameIndex] != -1) {
                        effect.setVisible(true);
                        effect.setFrame(frameSequence[frameIndex]);
                    } else {
                        effect.setVisible(false);
                    }
                    frameIndex++;
                } else {
                    if (side == 0) {
                    } else {
                    }
                    state = 5;
                    effect.setVisible(false);
                }
                return;
            case 5:
                return;
            case 6:
                // Moves the arrow by the current step and wraps arrowStep to 0 after six steps.
                arrow.setPosition(arrow.getX(),
                    arrow.getY() + arrowBounce[arrowStep]);
                arrowStep++;
                if (arrowStep == arrowBounce.length) {
                    arrowStep = 0;
                }
                return;
            case 7:
                // Slides the portrait out 30 pixels per update until it is fully past its starting
                // edge, then sets enabled; the state stays 7, so later updates keep moving it and
                // setting enabled again.
                if (side == 0) {
                    portrait.setPosition(
                        portrait.getX() - 30, portrait.getY());
                    if (portrait.getX() > settings.offsetX - portrait.getWidth()) {
                        return;
                    }
                } else {
                    portrait.setPosition(
                        portrait.getX() + 30, portrait.getY());
                    if (
                            portrait.getX() <
                                settings.offsetX + 240 + portrait.getWidth()) {
                        return;
                    }
                }
                enabled = true;
                return;
            default:
                return;
        }
    }

    /**
     * Besides drawing, each call in state 5 types one more character, so the typing speed follows
     * the paint rate.
     */
    public final void paint(Graphics g, int offsetX, int offsetY) {
        // Drawing is clipped to the background's area; the clip is reset to the full screen at the
        // end.
        g.setClip(offsetX, offsetY, background.getWidth(),
            background.getHeight());
        g.drawImage(background, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
        if (state == 5) {
            try {
                if (visibleText != null) {
                    if (
                            visibleText.substring(visibleText.length() - 1).
                                equals(" ")) {
                        // look ahead at the next word to decide whether it still fits on the line
                        if (wordIndex < fullText.length() - 1) {
                            wordIndex++;
                        }
                        wordBuffer.append(fullText.charAt(wordIndex));
                        pendingWord = wordBuffer.toString();
                        // Collects characters from just past wordIndex until the buffer ends in a
                        // space or the last character of fullText is added; the break stops the
                        // loop when the text ends without a space.
                        while (
                                !(pendingWord.substring(pendingWord.length() -
                                    1)).
                                    equals(" ")) {
                            if (wordIndex < fullText.length() - 1) {
                                wordIndex++;
                            }
                            wordBuffer.append(fullText.charAt(wordIndex));
                            pendingWord = wordBuffer.toString();
                            if (wordIndex == fullText.length() - 1) {
                                break;
                            }
                        }
                        // The limit is rectA[2] rounded down to a whole number of space widths,
                        // with three spaces kept as a margin; with rectA[2] = 200 and a 3-pixel
                        // space, the limit is 66 * 3 = 198.
                        if (
                                font.stringWidth(visibleText) +
                                        font.stringWidth(pendingWord) +
                                        font.stringWidth("   ") >
                                    GameConstants.rectA[2] /
                                            font.stringWidth(" ") *
                                            font.stringWidth(" ")) {
                            // The character at charIndex is not typed, so the next page begins
                            // with that word.
                            lineFull = true;
                        } else {
                            shownText.append(fullText.charAt(charIndex));
                            visibleText = shownText.toString();
                        }
                        if (wordIndex < fullText.length() - 1) {
                            wordIndex = (short) (charIndex + 1);
                        }
                        pendingWord = null;
                        wordBuffer.delete(0, wordBuffer.length());
                    } else {
                        shownText.append(fullText.charAt(charIndex));
                        visibleText = shownText.toString();
                    }
                } else {
                    // This branch types the first character, when nothing has been shown yet.
                    shownText.append(fullText.charAt(charIndex));
                    visibleText = shownText.toString();
                    if (wordIndex < fullText.length() - 1) {
                        wordIndex = (short) (charIndex + 1);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Ends the page when the text is past the limit or lineFull is set, and removes the
            // last character of shownText. After an overflow that character is the one at
            // charIndex, which is not advanced and is typed again on the next page; after lineFull
            // it is the trailing space.
            if (font.stringWidth(visibleText) >
                GameConstants.rectA[2] / font.stringWidth(" ") *
                    font.stringWidth(" ") |
                lineFull) {
                shownText.deleteCharAt(shownText.length() - 1);
                state = 6;
                // Places the arrow 5 pixels right of the text area and 25 pixels below its top.
                arrow.setPosition(offsetX + GameConstants.rectA[0] +
                                    GameConstants.rectA[2] +
                                    5,
                    offsetY + GameConstants.rectA[1] +
                        25);
                arrow.setVisible(true);
                lineFull = false;
            } else {
                // The character fit. Once the text is used up the bubble waits in state 6, where
                // Fire leads to the slide-out because charIndex equals the text length.
                charIndex++;
                wordIndex = charIndex;
                if (charIndex >= fullText.length()) {
                    state = 6;
                    arrow.setPosition(offsetX + GameConstants.rectA[0] +
                                        GameConstants.rectA[2] +
                                        5,
                        offsetY + GameConstants.rectA[1] +
                            25);
                    arrow.setVisible(true);
                }
            }
            // Refreshes visibleText so that a removed character is not drawn.
            visibleText = shownText.toString();
        }
        // Nothing is drawn over the background in state 1, because portrait is only fetched in
        // that state's update.
        if (state != 1) {
            portrait.paint(g);
            if (effect != null) {
                effect.paint(g);
            }
            if (visibleText != null) {
                g.setColor(255, 255, 255);
                g.drawString(visibleText, offsetX + GameConstants.rectA[0],
                    offsetY + GameConstants.startRect[2] +
                        95,
                    Graphics.LEFT | Graphics.TOP);
            }
            arrow.paint(g);
        }
        g.setClip(0, 0, settings.screenWidth, settings.screenHeight);
    }

    /**
     * Must run before update or paint, which use these references; state 1 makes the next update
     * fetch and place the sprites.
     */
    public final void start(Image background, Font font, SaveManager settings, World world) {
        this.settings = settings;
        this.background = background;
        this.world = world;
        this.font = font;
        this.state = 1;
        active = true;
    }
}

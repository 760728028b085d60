/*
 * Shows one modal popup at a time over the game screen: a three-row menu, a scrolling text box, a
 * two-button question, or a volume meter. A caller picks the kind with show(), which saves the
 * clip to restore later, marks the popup active and runs updateLayout() to position sprites and
 * clip to the popup. While it is active, handleInput() and paint() each dispatch on the same mode
 * value. Confirming or cancelling calls deactivate(), which clears active and restores the saved
 * clip. Menu key presses also feed two direction-sequence matchers, whose results applyFlags()
 * hands to an Actor and then clears.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

//Popup dialogs: the in-game menu, text boxes, yes/no questions and the volume

public final class InjectScreen {
	private Graphics graphics = null;
	public SaveManager settings;
	
    private Sprite injectFrame, menuSprite, messageSprite, yesNoSprite, 
    volumeSprite, volumeMarkSprite, arrowSprite;
	
	/**
	 * Caller's clip area (x, y, width, height) saved by show() and put back by deactivate().
	 */
	private short[] clipRect = new short[]{0, 0, 0, 0};
	/**
	 * Offsets of the two answer buttons from the frame's top-left corner, left button first.
	 */
	private short[][] buttonPositions = new short[][]{new short[]{20, 30}, new short[]{55, 30}};
	public short selectedIndex;
    private short volumeLevel;
    
    private Vector lineBuffer;
    private String[] textLines;
    private short scrollOffset;
    private short visibleLineCount; //lines shown at the time
    private short lineHeight; //height of one line in pixels
    private short boxWidth, boxHeight;
    private byte blinkInterval, blinkCounter;
    
    /**
     * RGB of the text box border, which paintTextBox also uses for the text.
     */
    private short[] borderColor = new short[]{148, 97, 82};
    private short boxX, boxY;
    
    //flag states
    private boolean patternAMatched;
    private boolean patternBMatched;
    
    //secret code detection
    private final byte[] patternA = new byte[]{8, 8, 2, 2, 4, 6, 4, 6, 2, 8};
    /**
     * Both patterns use the codes set in handleMenuInput: 8 up, 2 down, 4 left, 6 right.
     */
    private final byte[] patternB = new byte[]{4, 6, 4, 6, 4, 4, 4, 2, 8};
    private byte patternAIndex;
    private byte patternBIndex;
    /**
     * Direction code of the current menu key, or 0 when no direction was pressed.
     */
    private byte pendingDirection;
    
	public boolean active;
	private short mode;
	public short subMode;
	
	public InjectScreen(Graphics g, SaveManager s) {
        graphics = g;
        settings = s;
        active = false;
        subMode = selectedIndex = volumeLevel = mode = patternAIndex = patternBIndex = pendingDirection = 0;
        
        lineBuffer = new Vector();
        patternAMatched = patternBMatched = false;
        
        blinkInterval = 3;
        blinkCounter = 0;
        
        lineHeight = 15;
        scrollOffset = 0;
        visibleLineCount = 10;
        
        boxWidth = boxHeight = 0;
        
        loadImages();
	}
	
	/**
	 * Each sheet is cut into equal frames: the menu into 6 rows (3 plain, 3 highlighted), the
	 * message into 2, the answer buttons into 4, the volume marks into 5 columns and the arrows
	 * into 2. If a load fails, the sprites from that point on stay null.
	 */
	private void loadImages() {
		try {
            
            Image image = Image.createImage("/images/injectFrame.png");
            injectFrame = new Sprite(image, image.getWidth(), image.getHeight());
            image = Image.createImage("/images/sysmenu_w.png");
            menuSprite = new Sprite(image, image.getWidth(), image.getHeight() / 6);
            image = Image.createImage("/images/msg.png");
            messageSprite = new Sprite(image, image.getWidth(), image.getHeight() / 2);
            image = Image.createImage("/images/yn2.png");
            yesNoSprite = new Sprite(image, image.getWidth(), image.getHeight() / 4);
            image = Image.createImage("/images/volume.png");
            volumeSprite = new Sprite(image, image.getWidth(), image.getHeight());
            image = Image.createImage("/images/volume_mark.png");
            volumeMarkSprite = new Sprite(image, image.getWidth() / 5, image.getHeight());
            image = Image.createImage("/images/arrow_small.png");
            arrowSprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
            
            image = null;
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images in InjectScreen");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	
	/**
	 * Places the popup for the current mode and sets the clip. A box position of (-1, -1) means
	 * centre it: with subMode 5 the text box rectangle is centred, otherwise the frame sprite. Any
	 * other position places the frame there.
	 */
	private void updateLayout() {
		if(boxX == -1 && boxY == -1) {
			if(subMode == 5) {
				boxX = (short)((settings.screenWidth - boxWidth) / 2);
				boxY = (short)((settings.screenHeight - boxHeight) / 2);
			} else {
				injectFrame.setPosition((settings.screenWidth - injectFrame.getWidth())/2, (settings.screenHeight - injectFrame.getHeight())/2);
			}
		} else {
			injectFrame.setPosition(boxX, boxY);
		}	
			
		switch (mode) {
		case 1:
            selectedIndex = 0;
            patternAIndex = patternBIndex = 0; //reset the secret code detection
			break;
			
		// The text box background and its triple border are drawn once here, with the clip left on
		// the box. It returns early so the frame clip below is not applied. paintTextBox later
		// draws only the lines and arrows.
		case 2:
            graphics.setClip(boxX, boxY, boxWidth, boxHeight);
            graphics.setColor(250, 250, 250);
            graphics.fillRect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
            graphics.setColor(borderColor[0], borderColor[1], borderColor[2]);
            int i;
            // Each pass grows the rectangle by one pixel on every side, so three passes give a
            // border three pixels thick, 3 to 5 pixels in from the box edge.
            for(i = 0; i < 3; ++i)
                graphics.drawRect(graphics.getClipX() + 5 - i, graphics.getClipY() + 5 - i, graphics.getClipWidth() - 10 + i*2, graphics.getClipHeight() - 10 + i*2);
            
            // Only the arrow's x is set here; paintTextBox changes just its y for the up and down
            // arrows.
            arrowSprite.setPosition(boxX + boxWidth - 15, boxY + 10);
			return;
			
		case 3:
            selectedIndex = 0;
            messageSprite.setPosition(injectFrame.getX() + 8, injectFrame.getY() + 15);
            if(subMode == 1)
                messageSprite.setFrame(0);
            else if(subMode == 2)
                messageSprite.setFrame(1);
			break;
		
		case 4:
            if(subMode == 4) {
                volumeSprite.setPosition(injectFrame.getX() + 15, injectFrame.getY() + 15);
                // Turns the stored volume into meter steps of 20, for example 60 / 20 = 3 lit
                // marks.
                volumeLevel = (short)(settings.volume / 20); //the meter's step for the current volume
            }
            break;
            
		default:
			return;
		}
		
		// Menu, question and volume modes draw only inside the frame until deactivate() restores
		// the saved clip.
		graphics.setClip(injectFrame.getX(), injectFrame.getY(), injectFrame.getWidth(), injectFrame.getHeight());
	}
	
	/**
	 * Returns false in every mode. Any mode other than 1 to 4 ignores the keys.
	 */
	public final boolean handleInput(int keyStates, int keyCode) {
		switch (mode) {
		case 1:
			handleMenuInput(keyStates, keyCode);
			break;
				
		case 2:
			handleTextInput(keyStates, keyCode);
			break;
				
		case 3:
			handleYesNoInput(keyStates, keyCode);
			break;
			
		case 4:
			handleVolumeInput(keyStates, keyCode);
			break;
		}
		
		return false;
	}
	
	/**
	 * Up and down move through the three rows with wraparound, so up from 0 goes to 2. Fire on row
	 * 0 closes the menu. Row 1 switches to the volume popup and row 2 to question subMode 2, both
	 * in place without closing.
	 */
	private void handleMenuInput(int keyStates, int keyCode) {
        pendingDirection = 0;
		if((keyStates & GameCanvas.UP_PRESSED) != 0) {
			--selectedIndex;
            if(selectedIndex < 0)
                selectedIndex = 2;
            
            pendingDirection = 8;
		} else if((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
			++selectedIndex;
            if(selectedIndex > 2)
                selectedIndex = 0;
            
            pendingDirection = 2;
		} else if((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
            pendingDirection = 4;
        } else if((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
            pendingDirection = 6;
        } else if((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
			if(selectedIndex == 0)
				deactivate();
			else if(selectedIndex == 1) {
				mode = 4;
                subMode = 4;
                updateLayout();
			} else if(selectedIndex == 2) {
				mode = 3;
                subMode = 2;
                updateLayout();
			}
		}
		
        if(pendingDirection > 0) {
            //secret code detection!!
            patternAIndex = (byte)(patternA[patternAIndex] == pendingDirection ? patternAIndex + 1 : 0);
            patternBIndex = (byte)(patternB[patternBIndex] == pendingDirection ? patternBIndex + 1 : 0);
            
            // A full match sets a flag that stays set until applyFlags() uses it, and restarts the
            // matcher so the code can be entered again.
            if(patternAIndex == patternA.length) {
                patternAMatched = true;
                patternAIndex = 0;
            }
             
            if(patternBIndex == patternB.length) {
                patternBMatched = true;
                patternBIndex = 0;
            }
        }
	}
	
	private void handleTextInput(int keyStates, int keyCode) {
		if((keyStates & GameCanvas.UP_PRESSED) != 0) {
            --scrollOffset;
            if(scrollOffset < 0)
                scrollOffset = 0;
		} else if((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
            ++scrollOffset;
            // Scrolling down stops once the last line is showing. With 12 lines and 8 visible,
            // offset 5 would give 13 > 12, so it goes back to 4.
            if(scrollOffset + visibleLineCount > textLines.length)
                --scrollOffset;
		} else if((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
			
		} else if((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
			
		} else if((keyStates & GameCanvas.FIRE_PRESSED) != 0 || keyCode == GameConstants.rightSoftKey) {
			deactivate();
		}			
	}
	
	private void handleYesNoInput(int keyStates, int keyCode) {
		if((keyStates & GameCanvas.UP_PRESSED) != 0) {
		
		} else if((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
		
		} else if((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
            // With only two buttons, left and right both just toggle between 0 and 1 and wrap.
            ++selectedIndex;
            if(selectedIndex > 1)
                selectedIndex = 0;
		} else if((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
            --selectedIndex;
            if(selectedIndex < 0)
                selectedIndex = 1;
		} else if((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
            // In subMode 1 the answer sets the volume directly: index 0 gives 0, index 1 gives 40.
            // Other subModes only close.
            if(subMode == 1) {
                settings.volume = (short)(selectedIndex == 0 ? 0 : 40);
                MainCanvas.notifyScene(11);
            }
            
            deactivate();
		} else if(keyCode == GameConstants.rightSoftKey) {
			selectedIndex = 0;
            deactivate();
		} else if(keyCode == GameConstants.leftSoftKey) {
            selectedIndex = 1;
            deactivate();
		}
	}
	
	private void handleVolumeInput(int keyStates, int keyCode) {
		if((keyStates & GameCanvas.UP_PRESSED) != 0) {
			
		} else if((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
			
		} else if((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
			// Each step is 20 units, clamped to 0..5 steps, so volume always stays between 0 and
			// 100. Every change is written to settings at once and reported with notifyScene(11).
			--volumeLevel;
            if(volumeLevel < 0)
                volumeLevel = 0;
            
            settings.volume = (short)(volumeLevel * 20);
            MainCanvas.notifyScene(11);
		} else if((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
			++volumeLevel;
            if(volumeLevel > 5)
                volumeLevel = 5;
            
            settings.volume = (short)(volumeLevel * 20);
            MainCanvas.notifyScene(11);
		} else if((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
            settings.volume = (short)(volumeLevel * 20);
            if(subMode == 4)
                MainCanvas.notifyScene(11);
            
            deactivate();
		} else if(keyCode == GameConstants.rightSoftKey) {
            deactivate();
        }				
	}
	
	/**
	 * Restores the clip saved in show(); the mode is not reset.
	 */
	private void deactivate() {
		active = false;	
		graphics.setClip(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
	}
	
	/**
	 * Always returns false and asks MainCanvas for another repaint, so the popup keeps being
	 * redrawn each frame, which drives the arrow blinking.
	 */
	public final boolean paint(Graphics g) {
		switch (mode) {
		case 1:
			injectFrame.paint(g);
			paintMenu(g);
			break;
		
		case 2:
            paintTextBox(g);
			break;
		
		case 3:
			injectFrame.paint(g);
			messageSprite.paint(g);
			paintYesNo(g);
			break;
			
		case 4:
			injectFrame.paint(g);
			volumeSprite.paint(g);
			
			if(volumeLevel > 0) { //paint the volume meter
				int i;
				for(i = 0; i < volumeLevel; ++i) {
					// Marks sit 3 pixels apart, starting 21 pixels into the volume image. Mark i
					// uses frame i, so each step has its own picture.
					volumeMarkSprite.setPosition(volumeSprite.getX() + (volumeMarkSprite.getWidth() + 3) * i + 21, volumeSprite.getY() + 13);
					volumeMarkSprite.setFrame(i);
					volumeMarkSprite.paint(g);
				}
			}
			
			break;
		default:
		}	
		
		MainCanvas.requestRepaint();
		return false;
	}
	
	private void paintYesNo(Graphics g) {
		yesNoSprite.setPosition(injectFrame.getX() + buttonPositions[0][0], injectFrame.getY() + buttonPositions[0][1]);
        // The left button uses frame 0 when selected and frame 2 otherwise. The right button uses
        // frame 1 when selected and frame 3 otherwise.
        yesNoSprite.setFrame(selectedIndex == 0 ? 0 : 2);
        yesNoSprite.paint(g);
        yesNoSprite.setPosition(injectFrame.getX() + buttonPositions[1][0], injectFrame.getY() + buttonPositions[1][1]);
        yesNoSprite.setFrame(selectedIndex == 0 ? 3 : 1);
        yesNoSprite.paint(g);
	}
	
	private void paintMenu(Graphics g) {
		int i;
        for(i = 0; i < 3; ++i) {
                menuSprite.setPosition(injectFrame.getX() + 12, injectFrame.getY() + 13 + i*(menuSprite.getHeight() + 4));
                // Frame i is row i plain and frame i + 3 is the same row highlighted.
                menuSprite.setFrame(selectedIndex == i ? i + 3 : i);
                menuSprite.paint(g);
        }
	}
	
    /**
     * Relies on the clip set by updateLayout() for mode 2 to mark the box. It fills only the area
     * inside the border and sets the border colour, which the lines are then drawn in.
     */
    private void paintTextBox(Graphics g) {
        //light background
        graphics.setColor(250, 250, 250);
        graphics.fillRect(graphics.getClipX() + 5, graphics.getClipY() + 5, graphics.getClipWidth() - 10, graphics.getClipHeight() - 10);
        //border
        graphics.setColor(borderColor[0], borderColor[1], borderColor[2]);
        
        int i;
        for(i = 0; i < visibleLineCount; ++i) {
            // Draws the visible lines starting from scrollOffset, one lineHeight apart. The bounds
            // check skips rows past the end when the text is shorter than the box.
            if(scrollOffset + i >= 0 && scrollOffset + i < textLines.length)
                g.drawString(textLines[scrollOffset + i], graphics.getClipX() + 7, graphics.getClipY() + 10 + i * lineHeight, Graphics.LEFT | Graphics.TOP);
        }
        
        //arrows
        if(blinkCounter++ >= blinkInterval) {
            if(scrollOffset > 0) {
                arrowSprite.setPosition(arrowSprite.getX(), graphics.getClipY() + 10);
                arrowSprite.setFrame(0);
                arrowSprite.paint(g);
            }
            // The down arrow shows only when lines remain below the last visible one.
            if(scrollOffset + visibleLineCount <= textLines.length - 1) {
                arrowSprite.setPosition(arrowSprite.getX(), graphics.getClipY() + graphics.getClipHeight() - 15);
                arrowSprite.setFrame(1);
                arrowSprite.paint(g);
            }
            
            if(blinkCounter >= blinkInterval * 2)
                blinkCounter = 0;
        }
	}
	
	/**
	 * The mode codes are those in the comment below, and s is the subMode each handler checks.
	 * Passing x = y = -1 centres the popup. For a text box, setText or setTextLines must set the
	 * lines and box size before this call, since updateLayout() and paint use them.
	 */
	public final void show(short m, short s, int x, int y, int cx, int cy, int cw, int ch) {
		mode = m;//0: invalid, 1:menu, 2: text box, 3: yes/no, 4: volume
		subMode = s;
		boxX = (short)x;
		boxY = (short)y;
		
		clipRect[0] = (short)cx;
   	    clipRect[1] = (short)cy;
   	 	clipRect[2] = (short)cw;
   		clipRect[3] = (short)ch;
					      
        active = true;
		updateLayout();
	}
    
	/**
	 * Wraps text to fit boxW pixels. The visible line count is the box height in font lines minus
	 * 2, so a 150-pixel box with 15-pixel lines shows 8.
	 */
	public final void setText(String text, int boxW, int boxH) {
        if(text == null)
            return;
        
        String s = text;
        
        boxWidth = (short)boxW;
        boxHeight = (short)boxH;
        scrollOffset = 0;
        lineHeight = (short)Font.getDefaultFont().getHeight();
        visibleLineCount = (short)(boxHeight / lineHeight);
        visibleLineCount -= 2; //margin
        
        int i;
        lineBuffer.removeAllElements();
        int width = 0;
        for(i = 0; i < s.length(); ++i) {
            width += Font.getDefaultFont().charWidth(s.charAt(i));
            // A line ends before the character whose width would leave less than that character's
            // width of room. With 8-pixel characters and boxW 50, the check first holds at index 5
            // (48 >= 42), so the line keeps characters 0 to 4. Setting i to -1 restarts the loop
            // at 0 on the rest.
            if(width >= boxW - Font.getDefaultFont().charWidth(s.charAt(i))) {
                lineBuffer.addElement(s.substring(0, i));
                s = s.substring(i);
                width = 0;
                i = -1;
            }
        }
        
        if(s.length() > 0) {
            //add the remaining characters
            lineBuffer.addElement(s);
        }
        
        s = null;
        String[] lines = new String[lineBuffer.size()];
        for(i = 0; i < lineBuffer.size(); ++i) {
            lines[i] = (String)lineBuffer.elementAt(i); //convert vector to string[]
        }
        lineBuffer.removeAllElements();
        textLines = lines;
	}
    
    /**
     * Works like setText, but each array entry is wrapped as its own paragraph. The entries are
     * copied first, so cutting them does not change the caller's array.
     */
    public final void setTextLines(String[] text, int boxW, int boxH) {
        if(text == null)
            return;
        
        String s[] = new String[text.length];
        int k;
        for(k = 0; k < text.length; ++k) {
            s[k] = text[k];
        }
        
        boxWidth = (short)boxW;
        boxHeight = (short)boxH;
        scrollOffset = 0;
        lineHeight = (short)Font.getDefaultFont().getHeight();
        visibleLineCount = (short)(boxHeight / lineHeight);
        visibleLineCount -= 2; //margin
        
        int i, width;
        lineBuffer.removeAllElements();
        for(k = 0; k < s.length; ++k) {
            width = 0;
            for(i = 0; i < s[k].length(); ++i) {
                width += Font.getDefaultFont().charWidth(s[k].charAt(i));
                if(width >= boxW - Font.getDefaultFont().charWidth(s[k].charAt(i))) {
                    lineBuffer.addElement(s[k].substring(0, i));
                    s[k] = s[k].substring(i);
                    width = 0;
                    i = -1;
                }
            }
            
            // Also adds empty entries, so blank strings in the input stay as blank lines.
            if(s[k].length() > 0 || s[k].equals("")) {
                //add the remaining characters
                lineBuffer.addElement(s[k]);
            }
        }
        
        String[] lines = new String[lineBuffer.size()];
        for(i = 0; i < lineBuffer.size(); ++i) {
            lines[i] = (String)lineBuffer.elementAt(i); //convert vector to string[]
        }
        lineBuffer.removeAllElements();
        textLines = lines;
    }
    
    /**
     * Pattern A adds 2 to bonusPoints and pattern B fills gauge to 100. Each flag is cleared once
     * used, so each completed code rewards only once.
     */
    public final void applyFlags(Actor p) {
        //rewards for the entered secret codes
        if(patternAMatched) {
            p.bonusPoints += 2;
            patternAMatched = false;
        }
        if(patternBMatched) {
            p.gauge = 100;
            patternBMatched = false;
        }
    }
}

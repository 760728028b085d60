package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text is revealed one character per paint call in state 4, with a word-wrap check. State 5 waits
 * for fire with the arrow shown.
 */
public final class TextDialog extends Widget {
	
	// 4 = printing characters, 5 = waiting for the player with the arrow shown
	private byte state = 0;
	private Image image;
	private Font font;
	public Sprite arrow;
	public byte waitFlag = 0;
	
	// arrow bobbing offsets
	public byte[] bobOffsets = {1,1,1,-1,-1,-1};
	public byte bobIndex = 0;
	
	public short charIndex = 0;
	public short wordIndex = 0;
	
	// Strings for character display
	public StringBuffer text;
	public StringBuffer line;
	public StringBuffer wordBuf = new StringBuffer();
	
	public String wordText;
	public String lineText;
	
	// set when the next word does not fit on the line
	public boolean lineFull;
	
	
	public TextDialog(DataInputStream in){
		
		text = new StringBuffer();
		line = new StringBuffer();
		readText(in);
	}

    private void readText(DataInputStream in) {
        try {
            text.append(in.readUTF());
            
			arrow = new Sprite(Image.createImage("/images/arrow_2.png"));
			arrow.setVisible(false);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Any directional key cancels handling, even when fire is pressed at the same time.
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
		
		// At the end of the text, fire enables the widget. Otherwise the line is emptied and
		// printing resumes from charIndex.
		if (((keyStates & GameCanvas.FIRE_PRESSED) != 0) && (state == 5)) { // go on
			if (charIndex == text.length()) {
				super.enabled = true;
			} else {
				line.delete(0, line.length());
				state = 4;
				
				// arrow is invisible
				arrow.setVisible(false);
			}
		}
	}
	
	public final void update() { 
		switch(state) {
			case 1:
				if (waitFlag == 0) {
					return;
				}
				break;
			case 2:
				return;
			case 3:
				return;
			case 4:
				return;
			case 5:
				// The six offsets sum to zero, so the arrow returns to its start every six
				// updates.
				arrow.setPosition(arrow.getX(), arrow.getY() + bobOffsets[bobIndex]);
				bobIndex++;
				if (bobIndex == bobOffsets.length) bobIndex = 0;
				break;
			default:
				break;
			}
	}
	
	/**
	 * Printing advances inside paint, so reveal speed follows the paint rate.
	 */
	public final void paint(Graphics g, int x, int y) { 
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		
		if (state == 4){
			try {
				// lineText is null only before the first character is printed.
				if (lineText != null){ // Not first occasion
					// After a space, scan ahead to collect the next word with its trailing space,
					// or up to the end of the text, to measure it.
					if (lineText.substring(lineText.length()-1).equals(" ")){ // find words at first: 				
						if (wordIndex < text.length()-1)
							wordIndex++;
						wordBuf.append(text.charAt(wordIndex));
						wordText = wordBuf.toString();
						while (!(wordText.substring(wordText.length()-1).equals(" "))){
							if (wordIndex < text.length()-1)
								wordIndex++;
							wordBuf.append(text.charAt(wordIndex));
							wordText = wordBuf.toString();
							
							if (wordIndex == text.length()-1) // The word is the last one
								break;
						}
						
						// the word would reach past the end of the line
						if (font.stringWidth(lineText) + font.stringWidth(wordText) + font.stringWidth("   ") 
							> GameConstants.rectA[2] / font.stringWidth(" ") * font.stringWidth(" ")){ 
							lineFull = true;
						}
						else { // print the next character if the line is not full
							line.append(text.charAt(charIndex));
							lineText = line.toString();
						}
						
						// reset the wordIndex to the next character
						if (wordIndex < text.length()-1)
							wordIndex = (short)(charIndex + 1);
						
						// clear wordText and wordBuf
						wordText = null;
						wordBuf.delete(0, wordBuf.length());
					}
					else { // the last character is not a space
						line.append(text.charAt(charIndex));
						lineText = line.toString();
					}
				}
				else{ // The first time, only when charIndex == 0
					line.append(text.charAt(charIndex));
					lineText = line.toString();
					if (wordIndex < text.length()-1) // not at the last character
						wordIndex = (short)(charIndex + 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The limit is rectA[2] rounded down to whole space widths: 100 with a 3-pixel space
			// gives 99. The non-short-circuit | evaluates both sides.
			if (font.stringWidth(lineText) > GameConstants.rectA[2] / font.stringWidth(" ") * font.stringWidth(" ") | lineFull) {
				// This removes the overflowing character, or the trailing space when the next word
				// will not fit. charIndex is not advanced, so that character begins the next line.
				line.deleteCharAt(line.length()-1); // delete the last character
				state = 5;
				arrow.setPosition(x + GameConstants.rectA[0] + GameConstants.rectA[2] + 5, y + GameConstants.rectA[1] + 25);
				arrow.setVisible(true);
				lineFull = false;
			}
			else {
				charIndex++;
				wordIndex = charIndex;
				// the whole text has been printed
				if (charIndex >= text.length()){ 
					state = 5;
					arrow.setPosition(x + GameConstants.rectA[0] + GameConstants.rectA[2] + 5, y + GameConstants.rectA[1] + 25);
					arrow.setVisible(true);
				}
			}
			lineText = line.toString();
		}
			
		if (lineText != null ) {
			g.setColor(255, 255, 255);
			g.drawString(lineText, x + GameConstants.rectA[0], y + GameConstants.startRect[2] + 95, Graphics.TOP | Graphics.LEFT);
		}
		arrow.paint(g);
	} 
	
	/**
	 * Must run before paint, since paint uses the image and font set here. Printing starts in
	 * state 4.
	 */
	public final void start(Image textBlock, Font aFont, SaveManager saveManager) { 
		image = textBlock;
		font = aFont;
		state = 4;
		super.active = true;
	 	
	}

}

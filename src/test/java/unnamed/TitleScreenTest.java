/*
 * Drives the title menu through Phone with the midlet booted from its manifest, so the information
 * dialog can show the midlet's properties. Setup shows the menu and leaves the screen unfinished.
 * The helpers work together: scroll moves the cursor, choose presses FIRE, and shown reads the
 * selected option's frame number. Options are named by those frame numbers, which skip 4, rather
 * than by menu position.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;

import game.GameMIDlet;

public class TitleScreenTest {

    private SaveManager metrics;
    private TitleScreen title;

    @Before
    public void showTheMenu() {
        Phone.boot("game.GameMIDlet", "--propertiesjad", "src/main/jad/MANIFEST.MF").initMIDlet(false);
        metrics = Phone.metrics();
        title = new TitleScreen(Phone.screen(), metrics);
        Phone.frames(title, 8);
        // The same FIRE later selects an option, so one press is spent here first.
        Phone.press(title, Phone.FIRE, -5); // the first key only shows the menu
        assertFalse(title.isFinished());
    }

    /**
     * Each key gets 20 frames to finish its scroll before the next one.
     */
    private void scroll(int keys, int times) {
        for (int i = 0; i < times; i++) {
            Phone.press(title, keys, 0);
            Phone.frames(title, 20);
        }
    }

    private short shown() {
        // Element 1 of frameOrder is the frame of the selected option.
        return ((short[]) Phone.get(title, "frameOrder"))[1];
    }

    private void choose() {
        Phone.press(title, Phone.FIRE, -5);
        Phone.frames(title, 10);
    }

    @Test
    public void menuCyclesThroughItsFiveOptions() {
        // Five DOWNs pass frames 0, 1, 2, 3 and 5 and wrap back to 0; one UP from 0 wraps to 5.
        short[] seen = new short[5];
        for (int i = 0; i < 5; i++) {
            seen[i] = shown();
            scroll(Phone.DOWN, 1);
        }
        assertArrayEquals(new short[] {0, 1, 2, 3, 5}, seen); // new game, continue, options, information, exit
        assertEquals(0, shown());
        scroll(Phone.UP, 1);
        assertEquals(5, shown());
    }

    @Test
    public void newGameClearsProgressAndGoesToTheStory() {
        // Choosing new game resets stage 3 to 0.
        metrics.stage = 3;
        choose();
        assertTrue(title.isFinished());
        assertEquals(6, title.getResult());
        assertEquals(0, metrics.stage);
    }

    @Test
    public void continueGoesToTheSavedStageOnlyWhenThereIsOne() {
        scroll(Phone.DOWN, 1);
        // With no save, continue leaves the menu open.
        choose();
        assertFalse(title.isFinished());

        // Once another instance has saved stage 4, the same choice loads it into metrics and
        // finishes with 6.
        SaveManager earlier = Phone.metrics();
        earlier.stage = 4;
        earlier.saveShoot();
        choose();
        assertTrue(title.isFinished());
        assertEquals(6, title.getResult());
        assertEquals(4, metrics.stage);
    }

    @Test
    public void optionsSetTheVolumeOfTheTitleMusic() {
        Phone.set(MainCanvas.class, "currentScene", title); // MainCanvas hands the dialog's change to its scene
        // Options is two steps down; RIGHT raises 40 to 60, and two LEFTs lower it to 20, which
        // the title music also gets.
        scroll(Phone.DOWN, 2);
        choose();
        Phone.press(title, Phone.RIGHT, 0);
        assertEquals(60, metrics.volume);
        Phone.press(title, Phone.LEFT, 0);
        Phone.press(title, Phone.LEFT, 0);
        assertEquals(20, metrics.volume);
        assertEquals((short) 20, Phone.get(Phone.get(title, "titleMusic"), "initialVolume"));
    }

    @Test
    public void informationShowsTheMidletsNameVendorAndVersion() {
        scroll(Phone.DOWN, 3);
        choose();
        // The dialog's lines, read as one string for the checks.
        String text = Arrays.toString((String[]) Phone.get(Phone.get(title, "dialog"), "textLines"));
        assertTrue(text, text.contains("Zombie Street"));
        assertTrue(text, text.contains("Street Games"));
        assertTrue(text, text.contains("1.0.0"));
    }

    @Test
    public void tappingTheBottomCornersActsAsTheSoftKeys() {
        MainCanvas canvas = new MainCanvas(Display.getDisplay(GameMIDlet.instance));
        // A tap at the bottom left gives pendingKey -6, and one at the bottom right gives -7.
        canvas.pointerReleased(10, 310);
        assertEquals(-6, Phone.get(canvas, "pendingKey"));
        canvas.pointerReleased(230, 315);
        assertEquals(-7, Phone.get(canvas, "pendingKey"));
    }
}

/*
 * Boots the real GameMIDlet in the headless phone and sends key events through its DisplayAccess.
 * MainCanvas's current scene is read by reflection at each step. The run goes from the logo,
 * through the sound prompt and the title menu, to exit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import game.GameMIDlet;

/** The real MIDlet and its MainCanvas loop, keys through the phone. */
public class GameMIDletTest {

    private DisplayAccess keys;

    /**
     * Press, release, then wait 400 ms, so MainCanvas's own loop polls the key before the next one
     * is sent.
     */
    private void key(int code) throws InterruptedException {
        keys.keyPressed(code);
        keys.keyReleased(code);
        Thread.sleep(400);
    }

    /**
     * Polls every 50 ms, at most 300 times (about 15 s), then asserts once more so a timeout fails
     * with the message.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static Object scene() {
        return Phone.get(MainCanvas.class, "currentScene");
    }

    @Test
    public void startsAtTheLogoAsksForSoundShowsTheTitleAndExits() throws Exception {
        Common phone = Phone.boot("game.GameMIDlet", "--propertiesjad", "src/main/jad/MANIFEST.MF");
        phone.initMIDlet(true);
        MIDlet midlet = GameMIDlet.instance;
        keys = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        await("the logo", () -> scene() instanceof LogoScreen);
        SaveManager metrics = (SaveManager) Phone.get(scene(), "settings");
        assertEquals(240, metrics.screenWidth);
        // 23 = (320 - 274) / 2, the same value Phone.metrics sets.
        assertEquals(23, metrics.offsetY);
        assertEquals(40, metrics.volume);

        key(-5); // "no" to sound
        assertEquals(0, metrics.volume);
        await("the title", () -> scene() instanceof TitleScreen);

        // A pause so the title is showing before the key that opens its menu.
        Thread.sleep(500);
        key(-5); // shows the menu
        key(-1); // up: from New game round to Exit
        key(-5);
        await("the end", () -> GameMIDlet.instance == null);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the screens driven by keyPressed, update and paint. The owner polls isFinished and reads
 * getResult to leave. LogoScreen and TitleScreen return false from all three.
 */
public abstract class Screen {

    // ── Fields ─────────────────────────────────────────────────────────────────
    public boolean exitRequested = false;

    // ── Abstract contract ──────────────────────────────────────────────────────

    /**
     * Handle a key event.
     */
    public abstract boolean keyPressed(int keyStates, int keyCode);

    /**
     * Advance the screen logic by one tick.
     */
    public abstract boolean update();

    /**
     * Render this screen's content.
     */
    public abstract boolean paint(Graphics g);

    /**
     * Return true when this screen has finished and can be replaced.
     */
    public abstract boolean isFinished();

    /**
     * Return the exit result code.
     */
    public abstract byte getResult();

    /**
     * Notify the screen of an event code; 10 and 11 reapply the sound volume.
     */
    public abstract void onSoundChange(int event);
}

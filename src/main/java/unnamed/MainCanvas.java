/*
 * Runs the game loop on a full-screen GameCanvas. When no scene exists, run builds one from
 * sceneId. Otherwise each frame updates and paints the current scene, flushes the screen only if a
 * scene called requestRepaint, and every pollInterval + 1 frames passes the scene the key states
 * and the last pending key. Key presses and touch releases only store pendingKey, which the loop
 * reads and clears, so each key is delivered once and only the latest one since the last poll is
 * kept. When a scene finishes, its result selects the next sceneId and the scene is dropped.
 */
package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements Runnable {
    /**
     * Static so that notifyScene can reach it; null means the loop must build the next scene.
     */
    private static Screen currentScene = null;

    private SaveManager metrics = null;

    private boolean finished;

    private long frameDelay;

    private int frameCounter;

    private static boolean repaintPending;

    public byte sceneId = 0;

    private int pendingKey;

    private short gcCounter;

    public MainCanvas(Display display) {
        // Passing false keeps key events reaching keyPressed alongside getKeyStates.
        super(false);
        display.setCurrent(this);
        setFullScreenMode(true);
        gcCounter = 0;
        sceneId = 1;
        metrics = new SaveManager();
        metrics.resetShoot();

        getGraphics();
        frameDelay = 32;
        frameCounter = 0;
        finished = false;
        // Runs after full-screen mode is set, so getWidth and getHeight return the full-screen
        // size.
        measureScreen();
    }

    /**
     * Centres a 240 by 274 area: a width of 320 gives offsetX 40, and a height of 320 gives
     * offsetY 23. Widths of 176 or less, and heights of 195 or less or from 220 to 274, leave the
     * offsets unchanged; a height of 208 gives -33, so the area hangs over both edges.
     */
    private void measureScreen() {
        metrics.screenWidth = (short) getWidth();
        metrics.screenHeight = (short) getHeight();
        if (metrics.screenWidth > 176) {
            metrics.offsetX = (short) ((metrics.screenWidth - 240) / 2);
        }
        if ((metrics.screenHeight > 195 && metrics.screenHeight < 220) ||
            metrics.screenHeight > 274) {
            metrics.offsetY = (short) ((metrics.screenHeight - 274) / 2);
        }
    }

    private void quit() {
        finished = true;
        GameMIDlet.shutdown();
    }

    public final void keyPressed(int key) {
        pendingKey = key;
    }

    public final void pointerPressed(int x, int y) {
    }

    /**
     * Each screenRects row is {left, top, right, bottom}, inclusive; the rows are tested in order,
     * so a later match overwrites an earlier one.
     */
    public final void pointerReleased(int x, int y) {
        if (x >= GameConstants.screenRects[0][0] &&
            x <= GameConstants.screenRects[0][2]) {
            if (y >= GameConstants.screenRects[0][1] &&
                y <= GameConstants.screenRects[0][3]) {
                pendingKey = GameConstants.leftSoftKey;
            }
        }

        if (x >= GameConstants.screenRects[1][0] &&
            x <= GameConstants.screenRects[1][2]) {
            if (y >= GameConstants.screenRects[1][1] &&
                y <= GameConstants.screenRects[1][3]) {
                pendingKey = GameConstants.rightSoftKey;
            }
        }

        if (x >= GameConstants.screenRects[2][0] &&
            x <= GameConstants.screenRects[2][2]) {
            if (y >= GameConstants.screenRects[2][1] &&
                y <= GameConstants.screenRects[2][3]) {
                pendingKey = -8;
            }
        }

        if (x >= GameConstants.screenRects[3][0] &&
            x <= GameConstants.screenRects[3][2]) {
            if (y >= GameConstants.screenRects[3][1] &&
                y <= GameConstants.screenRects[3][3]) {
                pendingKey = -9;
            }
        }
    }

    public final void pointerDragged(int x, int y) {
    }

    public final void run() {
        Graphics g = getGraphics();
        while (!finished) {
            if (currentScene == null) {
                // A sceneId with no case leaves currentScene null, so the loop only sleeps; 50
                // calls quit, which ends the loop after this frame's sleep.
                switch (sceneId) {
                    case 1:
                        currentScene = new LogoScreen(g, metrics);
                        break;
                    case 2:
                        currentScene = new TitleScreen(g, metrics);
                        break;
                    case 3:
                        currentScene = new TitleScreen(g, metrics);
                        currentScene.onSoundChange(3);
                        break;
                    case 6:
                        currentScene = new StoryScreen(g, metrics);
                        break;
                    case 7:
                        currentScene = new GameScreen(g, metrics);
                        break;
                    case 8:
                        currentScene = new ContinueScreen(metrics);
                        break;
                    case 50:
                        quit();
                        break;
                }
            } else {
                frameCounter++;
                // frameCounter must exceed pollInterval, so input is passed on once every
                // pollInterval + 1 frames.
                if (frameCounter > GameConstants.pollInterval) {
                    int key = pendingKey;
                    pendingKey = 0;
                    currentScene.keyPressed(getKeyStates(), key);
                    frameCounter = 0;
                    // The check uses the value before the increment, so the collector runs on the
                    // 101st poll and the counter resets.
                    if (gcCounter++ >= 100) {
                        System.gc();
                        gcCounter = 0;
                    }
                }
                currentScene.update();
                currentScene.paint(g);
                if (repaintPending) {
                    flushGraphics();
                    repaintPending = false;
                }
                if (currentScene.isFinished()) {
                    // 999 keeps the current scene id
                    if (currentScene.getResult() != 999) {
                        sceneId = currentScene.getResult();
                    }
                    // Clearing currentScene makes the next pass construct a new scene, even when
                    // sceneId is unchanged.
                    currentScene = null;
                    System.gc();
                }
            }
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }

    public static void requestRepaint() {
        repaintPending = true;
    }

    /**
     * Forwards the event to the current scene's onSoundChange when a scene exists; the return
     * value is always false.
     */
    public static boolean notifyScene(int event) {
        if (currentScene != null) {
            currentScene.onSoundChange(event);
        }
        return false;
    }
}

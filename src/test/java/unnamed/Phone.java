/*
 * Sets up MicroEmulator headless as a 240x320 device with in-memory record stores, and drives
 * screens the way MainCanvas would. For each poll it presses the keys, then runs frames of update
 * and paint onto an off-screen image. It also reads and writes private fields by reflection. It
 * builds big-endian records in the game's file format, so event and trigger constructors can be
 * fed directly. Call boot before creating any screen, world or image; the other helpers rely on
 * the device it sets up.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** The phone for the tests: MicroEmulator's 240x320 device without a window, memory record stores. */
final class Phone {

    /**
     * GameCanvas key-state bit masks; a test may OR several of them into one held state.
     */
    static final int UP = GameCanvas.UP_PRESSED, DOWN = GameCanvas.DOWN_PRESSED, LEFT = GameCanvas.LEFT_PRESSED,
            RIGHT = GameCanvas.RIGHT_PRESSED, FIRE = GameCanvas.FIRE_PRESSED;
    static final int LEFT_SOFT = GameConstants.leftSoftKey, RIGHT_SOFT = GameConstants.rightSoftKey;

    private Phone() {
    }

    /** A device like the one org.microemu.app.Headless builds; extra arguments as on its command line. */
    static Common boot(String... args) {
        // Supplies the display with no window, J2SE input and fonts, and refuses every platform
        // request.
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public boolean platformRequest(String url) { return false; }

            // Resources resolve against the running MIDlet's class, or this class when none runs,
            // so test-classpath files under /file, /images and /sounds are found.
            public InputStream getResourceAsStream(String name) {
                MIDlet midlet = MIDletBridge.getCurrentMIDlet();
                return (midlet != null ? midlet.getClass() : Phone.class).getResourceAsStream(name);
            }
        };
        Common emulator = new Common(context);
        // Saves stay in memory, game classes load from the test classpath, and the device is sized
        // to 240x320. Any caller arguments are appended after these.
        ArrayList list = new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320"}));
        list.addAll(Arrays.asList(args));
        emulator.initParams(list, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        // without a current MIDlet the device looks images up where the classpath can't be seen
        MIDletBridge.setCurrentMIDlet(emulator.getLauncher());
        ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
        return emulator;
    }

    static Graphics screen() {
        // A new off-screen image on each call, so nothing is drawn to a display.
        return Image.createImage(240, 320).getGraphics();
    }

    /** The settings as MainCanvas measures a 240x320 screen. */
    static SaveManager metrics() {
        SaveManager metrics = new SaveManager();
        metrics.resetShoot();
        metrics.screenWidth = 240;
        metrics.screenHeight = 320;
        // (320 - 274) / 2 = 23 centres a 274-pixel-high area on the 320-pixel screen.
        metrics.offsetY = (320 - 274) / 2;
        return metrics;
    }

    /** One poll of MainCanvas: the keys, then a frame. */
    static void press(Screen screen, int keys, int code) {
        screen.keyPressed(keys, code);
        frames(screen, 1);
    }

    /** Keys held for a number of MainCanvas polls (one every four frames). */
    static void hold(Screen screen, int keys, int polls) {
        for (int i = 0; i < polls; i++) {
            // Only the bitmask is passed; key code 0 stands for no single key. Four frames per
            // poll match MainCanvas's rate.
            screen.keyPressed(keys, 0);
            frames(screen, 4);
        }
    }

    /** A stage as the story hands it on, its opening events played through with the fire key. */
    static GameScreen stage(SaveManager metrics, int stage) {
        // The stage number is set before the constructor, which loads that stage.
        metrics.stage = (short) stage;
        GameScreen game = new GameScreen(screen(), metrics);
        // Two frames start the stage. Then fire is held a poll at a time while an event is active,
        // for at most 500 polls.
        frames(game, 2);
        for (int i = 0; i < 500 && get(game, "activeEvent") != null; i++) {
            hold(game, FIRE, 1);
        }
        return game;
    }

    static World world(GameScreen game) {
        return (World) get(game, "scene");
    }

    static TileScroller map(GameScreen game) {
        return (TileScroller) get(game, "level");
    }

    /** Puts map events in the first column on the screen, as MapData would. */
    static java.util.Vector put(GameScreen game, Object[] events) {
        TileScroller map = map(game);
        java.util.Vector column = new java.util.Vector();
        for (int i = 0; i < events.length; i++) {
            column.addElement(events[i]);
        }
        ((java.util.Vector[]) get(map, "rowLists"))[((Short) get(map, "tileIndex")).intValue()] = column;
        return column;
    }

    static void frames(Screen screen, int count) {
        Graphics g = screen();
        // Stops early once the screen reports it is finished, so extra frames after a stage end do
        // nothing.
        for (int i = 0; i < count && !screen.isFinished(); i++) {
            screen.update();
            screen.paint(g);
        }
    }

    static Object get(Object owner, String name) {
        try {
            // A Class owner reads a static field; any other owner reads an instance field of its
            // own class. Inherited fields are not found, because only getDeclaredField is used.
            Field field = field(owner instanceof Class ? (Class) owner : owner.getClass(), name);
            return field.get(owner instanceof Class ? null : owner);
        } catch (IllegalAccessException e) {
            // A reflection failure is rethrown as AssertionError, so it fails the test rather than
            // being caught as an exception.
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            Field field = field(owner instanceof Class ? (Class) owner : owner.getClass(), name);
            field.set(owner instanceof Class ? null : owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** A record as the game's files hold it: Strings as UTF, Bytes, Shorts. */
    static DataInputStream record(Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < values.length; i++) {
                Object value = values[i];
                // Strings are written as modified UTF with a two-byte length, Bytes as one byte,
                // and any other Number truncated to a short. An Integer argument therefore becomes
                // two bytes.
                if (value instanceof String) {
                    out.writeUTF((String) value);
                } else if (value instanceof Byte) {
                    out.writeByte(((Byte) value).byteValue());
                } else {
                    out.writeShort(((Number) value).shortValue());
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The stream starts at the first value written, ready for a constructor to read in the
        // same order.
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }
}

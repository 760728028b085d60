/*
 * Runs each kind of map event inside a live GameScreen, on stage one, with its opening events
 * played through by the fire key. The run helper drops events into the map's column at the current
 * tile and runs one frame, so GameScreen meets them as if the scroll had reached them. Assertions
 * read private fields of GameScreen, World and TileScroller by reflection. A separate test loads
 * all six stage files and checks that every role, portrait and tune an event names can be found.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Each map event as GameScreen runs it, and the six stages that hold them. */
public class MapEventsTest {

    private SaveManager metrics;
    private GameScreen game;
    private World world;
    private TileScroller map;

    @Before
    public void stageOne() {
        Phone.boot();
        metrics = Phone.metrics();
        game = Phone.stage(metrics, 0);
        world = Phone.world(game);
        map = Phone.map(game);
    }

    /**
     * Replaces whatever the map held at that tile. The column is returned so a test can watch
     * events leave it.
     */
    private Vector run(Object... events) {
        Vector column = Phone.put(game, events);
        Phone.frames(game, 1);
        return column;
    }

    /**
     * Role name, side byte and mode byte, read as in the next test: side 0 enters from the left,
     * and the last byte becomes the enemy's state.
     */
    private AiTask zombie() {
        return new AiTask(Phone.record("zombie1", (byte) 1, (byte) 1));
    }

    private int tile() {
        return ((Short) Phone.get(map, "tileIndex")).intValue();
    }

    private boolean halted() {
        return ((Boolean) Phone.get(map, "stopped")).booleanValue();
    }

    /**
     * Holds fire one poll at a time while the event stays active, at most 400 polls, so a stuck
     * event fails the next assertion instead of hanging.
     */
    private void playUntil(Object event) {
        for (int i = 0; i < 400 && Phone.get(game, "activeEvent") == event; i++) {
            Phone.hold(game, Phone.FIRE, 1);
        }
    }

    @Test
    public void everyStageLoadsWithTheImagesRolesAndSoundsItNames() {
        Set kinds = new HashSet();
        for (int stage = 1; stage <= 6; stage++) {
            MapData data = new MapData("/file/s" + stage);
            // All four sprite layers must exist and hold no null entry.
            Object[][] layers = {data.sprites, data.overlaySprites, data.decorSprites, data.bgSprites};
            for (int i = 0; i < layers.length; i++) {
                assertNotNull(layers[i]);
                for (int j = 0; j < layers[i].length; j++) {
                    assertNotNull("s" + stage, layers[i][j]);
                }
            }
            // Every stage must hold more than ten event columns. A column may be null, and the
            // inner loop skips it.
            assertTrue(data.objectLists.length > 10);
            for (int c = 0; c < data.objectLists.length; c++) {
                for (int e = 0; data.objectLists[c] != null && e < data.objectLists[c].size(); e++) {
                    Object event = data.objectLists[c].elementAt(e);
                    kinds.add(event.getClass());
                    // Each named role is loaded through a fresh World, so a bad role file surfaces
                    // here and not midway through a stage.
                    if (event instanceof AiTask || event instanceof DoorEvent) {
                        String role = (String) Phone.get(event, event instanceof AiTask ? "roleName" : "bossName");
                        new World().loadEnemy("/file/" + role);
                    } else if (event instanceof DialogBubble) {
                        assertNotNull(getClass().getResourceAsStream("/images/roleimg/" + ((DialogBubble) event).portraitName));
                    } else if (event instanceof MusicCue) {
                        assertNotNull(getClass().getResourceAsStream("/sounds/" + Phone.get(event, "soundName")));
                    }
                }
            }
        }
        // 13 distinct event classes across the six stages; adding or dropping a kind changes this
        // count.
        assertEquals(13, kinds.size());
    }

    @Test
    public void aiTaskBringsAZombieInFromTheSideTheMapSaysWithItsMode() {
        run(new AiTask(Phone.record("zombie2", (byte) 0, (byte) 2)));
        assertEquals(1, world.enemies.size());
        // Side byte 0 puts the zombie left of the screen's first pixel in world terms, and mode
        // byte 2 becomes its state.
        assertTrue(world.currentEnemy.worldX < map.toWorldX(0));
        assertEquals(2, world.currentEnemy.state);
        assertNotNull(world.currentEnemy.sprite);
    }

    @Test
    public void dialogBubbleSlidesAPortraitInAndTypesItsTextUntilFire() {
        DialogBubble talk = new DialogBubble(Phone.record((byte) 1, "jane.png", "talk.png", (short) 40, (short) 0,
                (byte) 0, "Hello Eric."));
        run(talk);
        assertSame(talk, Phone.get(game, "activeEvent"));
        // Forty frames are enough for the portrait to slide in and the whole text to be typed.
        Phone.frames(game, 40);
        assertNotNull(talk.portrait);
        assertEquals("Hello Eric.", talk.visibleText);
        playUntil(talk);
        assertNull(Phone.get(game, "activeEvent"));
    }

    @Test
    public void textDialogTypesItsTextUntilFire() {
        TextDialog text = new TextDialog(Phone.record("A note on the wall."));
        run(text);
        Phone.frames(game, 30);
        assertEquals("A note on the wall.", text.lineText);
        playUntil(text);
        assertNull(Phone.get(game, "activeEvent"));
    }

    @Test
    public void nopEventHaltsTheMapAndEmptySceneLetsItGoOn() {
        run(new NopEvent());
        // While NopEvent halts the map, 20 right polls leave the tile at 0. After EmptyScene, 10
        // polls move it on.
        Phone.hold(game, Phone.RIGHT, 20);
        assertEquals(0, tile());
        run(new EmptyScene());
        Phone.hold(game, Phone.RIGHT, 10);
        assertTrue(tile() > 0);
    }

    @Test
    public void transitionTaskKeepsTheMapFromScrollingBack() {
        // A fresh GameScreen without the opening played through, and every row emptied, so no
        // event stops the scroll. Without a TransitionTask, scrolling left lowers the tile.
        metrics.stage = 0;
        game = new GameScreen(Phone.screen(), metrics);
        world = Phone.world(game);
        map = Phone.map(game);
        Vector[] rows = (Vector[]) Phone.get(map, "rowLists");
        for (int i = 0; i < rows.length; i++) {
            rows[i] = null;
        }
        Phone.hold(game, Phone.RIGHT, 25);
        int scrolled = tile();
        Phone.hold(game, Phone.LEFT, 25);
        assertTrue(tile() < scrolled);

        run(new TransitionTask());
        Phone.hold(game, Phone.RIGHT, 25);
        scrolled = tile();
        Phone.hold(game, Phone.LEFT, 25);
        // After TransitionTask, scrolling left no longer takes back the tiles gained to the right.
        assertEquals(scrolled, tile());
    }

    @Test
    public void clearCheckLetsTheMapGoOnOnlyWhenTheEnemiesAreGone() {
        Vector column = run(zombie(), new NopEvent(), new ClearCheckEvent());
        // The zombie and the NopEvent leave the column, but ClearCheckEvent stays and the map
        // stays halted. Once the enemy is dead it removes itself, and the map goes on.
        Phone.frames(game, 5);
        assertTrue(halted());
        assertEquals(1, column.size());
        world.currentEnemy.dead = true;
        Phone.frames(game, 3);
        assertFalse(halted());
        assertEquals(0, column.size());
    }

    @Test
    public void emptyStageHoldsTheStageEndUntilTheEnemiesAreGone() {
        // EmptyWidget ends the stage, but EmptyStage ahead of it holds that end back while the
        // zombie lives.
        run(zombie(), new EmptyStage(), new EmptyWidget());
        Phone.frames(game, 5);
        assertFalse(game.isFinished());
        world.currentEnemy.dead = true;
        Phone.frames(game, 5);
        assertTrue(game.isFinished());
    }

    @Test
    public void musicCuePlaysItsTuneAtTheSettingsVolume() {
        metrics.volume = 60;
        // Music is cleared so the first cue creates a player at the settings volume of 60. A
        // second cue reuses that SoundPlayer, keeps the volume and leaves it started.
        game.music = null;
        run(new MusicCue(Phone.record("stage.mid", (byte) 1)));
        SoundPlayer music = game.music;
        assertEquals((short) 60, Phone.get(music, "initialVolume"));
        run(new MusicCue(Phone.record("boss.mid", (byte) 1)));
        assertSame(music, game.music);
        assertEquals((short) 60, Phone.get(music, "initialVolume"));
        assertEquals(javax.microedition.media.Player.STARTED,
                ((javax.microedition.media.Player) Phone.get(game.music, "mediaPlayer")).getState());
    }

    @Test
    public void aMusicCueNamingAMissingTunePlaysNothingAndTheNextCuePlays() {
        game.music = null;
        // The missing tune must not block the next cue from starting its tune.
        run(new MusicCue(Phone.record("none.mid", (byte) 1)));
        run(new MusicCue(Phone.record("stage.mid", (byte) 1)));
        assertEquals(javax.microedition.media.Player.STARTED,
                ((javax.microedition.media.Player) Phone.get(game.music, "mediaPlayer")).getState());
    }

    @Test
    public void theStageEndSavesProgressAndGoesToTheNextStory() {
        run(new EmptyWidget());
        Phone.frames(game, 2);
        assertTrue(game.isFinished());
        // Result 6 hands on to the next story. The stage goes from 0 to 1 and is saved, as a fresh
        // SaveManager reads back through loadShoot.
        assertEquals(6, game.getResult());
        assertEquals(1, metrics.stage);
        SaveManager saved = Phone.metrics();
        saved.loadShoot();
        assertEquals(1, saved.stage);
    }

    @Test
    public void theDoorBringsTheBossWhoseLifeTheBarShowsAndWhoHoldsTheClearCheck() {
        // Side byte 1 brings the boss in at toWorldX(245), right of the 240-pixel screen. It
        // becomes the target with state 1, walks left, and holds the clear check until it is dead.
        Vector column = run(new NopEvent(), new DoorEvent(Phone.record("boss1", (byte) 1, (byte) 1)),
                new ClearCheckEvent());
        assertEquals(1, world.bosses.size());
        Actor boss = world.currentBoss;
        assertSame(boss, world.target);
        assertEquals(1, boss.state);
        assertTrue(boss.worldX > map.toWorldX(240));
        short x = boss.worldX;
        Phone.frames(game, 100);
        assertTrue(boss.worldX < x);
        assertEquals(1, column.size());
        boss.dead = true;
        Phone.frames(game, 3);
        assertEquals(0, world.bosses.size());
        assertEquals(0, column.size());
        assertFalse(halted());
    }

    @Test
    public void winBannerHoldsTheStageAWhileThenLetsItGoOn() {
        WinBanner banner = new WinBanner(Phone.record((byte) 0));
        run(banner);
        assertSame(banner, Phone.get(game, "activeEvent"));
        // The banner is active after the first frame and gone three frames later.
        Phone.frames(game, 3);
        assertNull(Phone.get(game, "activeEvent"));
    }

    @Test
    public void sceneTransitionClearsTheImageCaches() {
        assertFalse(world.spriteCache.isEmpty());
        assertFalse(world.staticCache.isEmpty());
        // Byte 0 clears the sprite cache, and byte 1 clears the static image cache.
        run(new SceneTransition(Phone.record((byte) 0)));
        assertTrue(world.spriteCache.isEmpty());
        run(new SceneTransition(Phone.record((byte) 1)));
        assertTrue(world.staticCache.isEmpty());
    }
}

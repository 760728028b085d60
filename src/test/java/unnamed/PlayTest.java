/*
 * Drives a booted stage through the Phone helper: key presses, held keys and frame steps go into a
 * GameScreen, and the tests read back the world's player and enemies, the map offset, the shared
 * metrics and the music volume. Each test starts from stageOne, which boots the phone and builds
 * stage 0 again. A zombie is added by putting an AiTask into the game and running one frame, after
 * which World.currentEnemy holds it. Tests set player fields such as lives and health directly to
 * shorten long scenarios.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** A stage as GameScreen runs it: the player, the zombies, the in-game menu. */
public class PlayTest {

    /**
     * Settings and progress shared with the stage and, in the lose test, with both
     * ContinueScreens; the tests read its volume and hasSave from here.
     */
    private SaveManager metrics;
    private GameScreen game;
    private World world;
    /**
     * The world's active sprite at setup; its fields are read and set directly.
     */
    private Actor player;

    @Before
    public void stageOne() {
        // Order matters: the stage is built from the metrics, and the world is taken from the
        // stage.
        Phone.boot();
        metrics = Phone.metrics();
        game = Phone.stage(metrics, 0);
        world = Phone.world(game);
        player = world.activeSprite;
    }

    /**
     * Adds one zombie and moves it 10 units right of the player on the same row, so a bite lands
     * without the long walk-in.
     */
    private Actor zombieBesideThePlayer() {
        Phone.put(game, new Object[] {new AiTask(Phone.record("zombie1", (byte) 1, (byte) 1))});
        // One frame lets the stage take the task and set currentEnemy.
        Phone.frames(game, 1);
        Actor zombie = world.currentEnemy;
        zombie.worldX = (short) (player.worldX + 10);
        zombie.worldY = player.worldY;
        return zombie;
    }

    /** Left soft key, volume, one step up from 40, fire. */
    private void raiseTheVolumeInTheMenu(GameScreen screen) {
        // The left soft key opens the menu, DOWN moves to the volume entry and FIRE opens it.
        Phone.press(screen, 0, Phone.LEFT_SOFT);
        Phone.press(screen, Phone.DOWN, 0);
        Phone.press(screen, Phone.FIRE, 0);
        // One RIGHT step takes the volume from 40 to 60, and FIRE confirms it.
        Phone.press(screen, Phone.RIGHT, 0);
        Phone.press(screen, Phone.FIRE, 0);
        assertEquals(60, metrics.volume);
    }

    @Test
    public void arrowsMoveThePlayerWhoTakesTheMapAlongWithinTheStreet() {
        short x = player.worldX;
        // Holding RIGHT for 20 frames must carry the player over 100 units and scroll the map, so
        // screen column 0 lies at a positive world X.
        Phone.hold(game, Phone.RIGHT, 20);
        assertTrue(player.worldX > x + 100);
        assertTrue(Phone.map(game).toWorldX(0) > 0);
        // The first 8 frames after release let any leftover motion end; the next 8 must leave X
        // unchanged.
        Phone.frames(game, 8);
        short stopped = player.worldX;
        Phone.frames(game, 8);
        assertEquals(stopped, player.worldX);
        // Thirty frames of DOWN clamp Y at maxY.
        Phone.hold(game, Phone.DOWN, 30);
        assertEquals(player.maxY, player.worldY);
    }

    @Test
    public void fireShootsTheCurrentGunAndTheRightSoftKeySwitchesAmongThree() {
        // Gun 0 fires with action 5 and leaves 30 ammo; after one switch, gun 1 fires with action
        // 6 and leaves 29.
        Phone.press(game, Phone.FIRE, -5);
        assertEquals(5, player.actionIndex);
        assertEquals(30, player.ammo);
        // Eight frames let the shot end before the next key.
        Phone.frames(game, 8);
        Phone.press(game, 0, Phone.RIGHT_SOFT);
        assertEquals(1, player.gunIndex);
        Phone.press(game, Phone.FIRE, -5);
        assertEquals(6, player.actionIndex);
        assertEquals(29, player.ammo);
        Phone.frames(game, 8);
        Phone.press(game, 0, Phone.RIGHT_SOFT);
        // Two more switches wrap from gun 1 back to 0, which makes three guns.
        Phone.press(game, 0, Phone.RIGHT_SOFT);
        assertEquals(0, player.gunIndex);
    }

    @Test
    public void aZombieComesInApproachesBitesAndDiesToShots() {
        Phone.put(game, new Object[] {new AiTask(Phone.record("zombie1", (byte) 1, (byte) 1))});
        Phone.frames(game, 1);
        Actor zombie = world.currentEnemy;
        int gap = zombie.worldX - player.worldX;
        // The zombie enters more than 100 units away.
        assertTrue(gap > 100);
        // Up to 1500 frames, stopping at the first lost health point.
        for (int i = 0; i < 1500 && player.health == player.maxHp; i++) {
            Phone.frames(game, 1);
        }
        assertTrue(zombie.worldX - player.worldX < gap);
        assertTrue(player.health < player.maxHp);

        for (int i = 0; i < 300 && world.enemies.size() > 0; i++) {
            // Each pass faces the player toward the zombie and matches its row before one frame of
            // held FIRE, for up to 300 passes.
            player.flipped = zombie.worldX > player.worldX;
            player.worldY = zombie.worldY;
            Phone.hold(game, Phone.FIRE, 1);
        }
        assertEquals(0, world.enemies.size());
    }

    @Test
    public void aLostLifeBringsThePlayerBackAndTheLastOneEndsInTheContinueScreen() {
        // One life and one health point let the first bite end that life.
        player.lives = 1;
        player.health = 1;
        zombieBesideThePlayer();
        for (int i = 0; i < 2000 && player.lives > 0; i++) {
            Phone.frames(game, 1);
        }
        assertEquals(0, player.lives);
        // One more frame brings the respawn: full health and within 60 units of the map's left
        // screen edge.
        Phone.frames(game, 1);
        assertEquals(player.maxHp, player.health);
        assertTrue(player.worldX - Phone.map(game).toWorldX(0) < 60);

        // With lives already at 0, the next death finishes the stage with result 8.
        player.health = 1;
        zombieBesideThePlayer();
        for (int i = 0; i < 2000 && !game.isFinished(); i++) {
            Phone.frames(game, 1);
        }
        assertEquals(8, game.getResult());

        // Built on the same metrics; RIGHT then FIRE gives result 7 and sets hasSave, while FIRE
        // alone gives 3.
        ContinueScreen yes = new ContinueScreen(metrics);
        Phone.frames(yes, 6);
        Phone.press(yes, Phone.RIGHT, 0);
        Phone.press(yes, Phone.FIRE, 0);
        Phone.frames(yes, 6);
        assertEquals(7, yes.getResult());
        assertTrue(metrics.hasSave);
        ContinueScreen no = new ContinueScreen(metrics);
        Phone.frames(no, 6);
        Phone.press(no, Phone.FIRE, 0);
        Phone.frames(no, 6);
        assertEquals(3, no.getResult());
    }

    @Test
    public void theMenuResumesSetsTheMusicVolumeRewardsItsCodesAndQuits() {
        // MainCanvas must point at this stage, or the menu's volume change would not reach
        // game.music.
        Phone.set(MainCanvas.class, "currentScene", game);
        // The in-game menu is the hud field; its active flag shows whether it is open.
        InjectScreen menu = (InjectScreen) Phone.get(game, "hud");
        Phone.press(game, 0, Phone.LEFT_SOFT);
        assertTrue(menu.active);
        Phone.press(game, Phone.FIRE, 0);
        assertFalse(menu.active);

        raiseTheVolumeInTheMenu(game);
        assertEquals((short) 60, Phone.get(game.music, "initialVolume"));

        // Both codes go into one open menu before a single FIRE; afterwards ammo has grown by 2 *
        // maxShots and health is back at maxHp.
        int[] ammoCode = {Phone.UP, Phone.UP, Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.RIGHT, Phone.LEFT,
            Phone.RIGHT, Phone.DOWN, Phone.UP};
        int[] lifeCode = {Phone.LEFT, Phone.RIGHT, Phone.LEFT, Phone.RIGHT, Phone.LEFT, Phone.LEFT, Phone.LEFT,
            Phone.DOWN, Phone.UP};
        int ammo = player.ammo;
        // Lowering health to 10 makes the refill visible.
        player.health = 10;
        Phone.press(game, 0, Phone.LEFT_SOFT);
        for (int i = 0; i < ammoCode.length; i++) {
            Phone.press(game, ammoCode[i], 0);
        }
        for (int i = 0; i < lifeCode.length; i++) {
            Phone.press(game, lifeCode[i], 0);
        }
        Phone.press(game, Phone.FIRE, 0);
        Phone.frames(game, 2);
        assertEquals(ammo + 2 * player.maxShots, player.ammo);
        assertEquals(player.maxHp, player.health);

        // Left soft, UP, FIRE, LEFT, FIRE quits, and the stage finishes with result 3.
        Phone.press(game, 0, Phone.LEFT_SOFT);
        Phone.press(game, Phone.UP, 0);
        Phone.press(game, Phone.FIRE, 0);
        Phone.press(game, Phone.LEFT, 0);
        Phone.press(game, Phone.FIRE, 0);
        Phone.frames(game, 2);
        assertTrue(game.isFinished());
        assertEquals(3, game.getResult());
    }

    @Test
    public void theMenuSetsTheVolumeBeforeTheStageHasPlayedAnyTune() {
        // This stage has run only one frame, so no tune has played, yet the volume must still
        // reach its music.
        GameScreen fresh = new GameScreen(Phone.screen(), metrics);
        Phone.set(MainCanvas.class, "currentScene", fresh);
        Phone.frames(fresh, 1);
        raiseTheVolumeInTheMenu(fresh);
        assertEquals((short) 60, Phone.get(fresh.music, "initialVolume"));
    }

    @Test
    public void aMapWithoutTheDecorLayerStaysPutAsThePlayerMoves() {
        MapData data = new MapData("/file/s1");
        // Without decorSprites the scroller still loads; after update(400), screen X equals world
        // X, so the map has not moved.
        data.decorSprites = null;
        TileScroller street = new TileScroller();
        street.load(data);
        street.update(400);
        assertEquals(400, street.toScreenX(400));
    }
}

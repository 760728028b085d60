/*
 * Drives Actor through a live World with the game's own stage and role files. Each test starts
 * with the player at x 40, facing right toward a zombie at x 100 on the same ground line, and one
 * update already run. The zombie's AI is held off by a long timer. The shot helper fires a gun and
 * returns the health the zombie lost over a single update. The defence helper patches the zombie's
 * current frame, so several tests change the target's defence type without editing its file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/** The rules World and the frame events rest on, with the game's own role files. */
public class ActorTest {

    private World world;
    private TileScroller map;
    private Graphics g;
    private Actor player, zombie;

    @Before
    public void playerFacingAZombie() {
        // Boot first: it sets the current MIDlet, and the role files' sprite images are looked up
        // through it.
        Phone.boot();
        g = Phone.screen();
        map = new TileScroller();
        map.load(new MapData("/file/s1"));
        world = new World();
        world.setViewport(0, 145, 240, 225);
        world.loadPlayer("/file/role1");
        world.loadEnemy("/file/zombie1");
        player = world.activeSprite;
        zombie = world.currentEnemy;
        player.worldX = 40;
        player.worldY = zombie.worldY = 100;
        // flipped true draws with TRANS_NONE, so the player faces right, toward the zombie.
        player.flipped = true;
        // Actor.fire refuses any gun above 0 while ammo is 0 or less, so the heavy-gun test needs
        // this.
        player.ammo = 30;
        zombie.worldX = 100;
        zombie.timer = 200; // the AI waits
        updates(1);
    }

    private void updates(int count) {
        for (int i = 0; i < count; i++) {
            world.update(map, g);
        }
    }

    /**
     * Returns 0 if the shot lands on an unhittable zombie, or if fire itself returned early during
     * a delay or a reload.
     */
    private int shot(int gun) {
        int health = zombie.health;
        player.fire(gun);
        updates(1);
        return health - zombie.health;
    }

    /**
     * Only the frame the zombie shows now changes, so the new type holds while it stays on that
     * frame.
     */
    private void defence(int type) {
        zombie.roleData.frames[zombie.frameIndex].defenceType = (byte) type;
    }

    @Test
    public void aShotCostsTheDamageBaseAndHalfThePowerLessTheDefence() {
        // 10 + 10 / 2 - 2 = 13: the damage base, plus half the attack power, less the zombie's
        // defence.
        assertEquals(10 + 10 / 2 - 2, shot(0));
        assertTrue(world.hit);
        assertEquals(zombie, world.target);
    }

    @Test
    public void aHitLeavesBothSidesUnhittableForItsStun() {
        shot(0);
        assertEquals(0, zombie.teamMask);
        assertEquals(0, player.teamMask);
        // Two updates are still inside the hit's unhittable time; six more end it, and a shot
        // lands again.
        updates(2);
        assertEquals(0, shot(0));
        updates(6);
        assertTrue(shot(0) > 0);
    }

    @Test
    public void defenceTypesHalveTheDamageTurnItOrShieldWhileTheRageBarIsUp() {
        defence(3);
        // Type 3 halves the damage: 13 / 2 = 6 in integer division.
        assertEquals((10 + 10 / 2 - 2) / 2, shot(0));
        // Twelve updates let the previous hit's unhittable time run out before the next shot.
        updates(12);
        defence(1);
        assertEquals(0, shot(0));
        updates(12);
        // With the rage bar emptied, type 4 takes the full 13 and raises the bar to 104. The next
        // type-4 shot, with the bar up, does nothing.
        zombie.rage = 0;
        defence(4);
        assertEquals(13, shot(0));
        assertEquals(104, zombie.rage);
        updates(12);
        defence(4);
        assertEquals(0, shot(0));
    }

    @Test
    public void aKillThrowsTheEnemyDownAndRemovesItOnceItHasLain() {
        // 5 is below the 13 a shot does, so this shot kills. The test expects health to stop at 0
        // and a fall action from the first two moveSequence entries.
        zombie.health = 5;
        shot(0);
        assertEquals(0, zombie.health);
        assertTrue(zombie.actionIndex == zombie.moveSequence[0] || zombie.actionIndex == zombie.moveSequence[1]);
        updates(10);
        assertTrue(world.enemies.contains(zombie));
        // After 10 updates the body still lies; by 50 it is gone from the list and no longer the
        // target.
        updates(40);
        assertFalse(world.enemies.contains(zombie));
        assertNull(world.target);
    }

    @Test
    public void aHeavyShotThrowsTheEnemyWhichLandsLiesAndGetsUp() {
        // Gun 2 throws: phase 1 means the zombie is in a throw arc, not just hurt.
        shot(2);
        assertEquals(1, zombie.phase);
        updates(4);
        assertTrue(zombie.offsetY < 0);
        int x = zombie.worldX;
        updates(30);
        // Landed: offsetY is back at 0, and frozen holds it down, away from where it stood. After
        // 60 more updates its recover count has run out and it is up again.
        assertEquals(0, zombie.offsetY);
        assertTrue(zombie.frozen);
        assertTrue(zombie.worldX > x);
        updates(60);
        assertEquals(0, zombie.phase);
        assertFalse(zombie.frozen);
        assertTrue(world.enemies.contains(zombie));
    }

    @Test
    public void theAiDecidesOnlyWhenItsTimerRunsOut() {
        // At 3 the timer reads 1 after two updates, with behaviour and action both still 0. The
        // third update reaches 0, the AI decides, and a new positive timer is set.
        zombie.timer = 3;
        updates(2);
        assertEquals(1, zombie.timer);
        assertEquals(0, zombie.behavior + zombie.actionIndex);
        updates(1);
        assertTrue(zombie.timer > 0);
    }

    @Test
    public void aMoveKeysCooldownOutlastsTheGapBetweenKeyPolls() {
        world.resetCooldown();
        // Direction 0 moves toward larger x; setMoveParams uses 0 to bring an actor back in from
        // the left edge.
        player.startAnimation(4, 1, 0);
        int x = player.worldX;
        updates(GameConstants.pollInterval + 1); // MainCanvas polls the keys again now
        assertEquals(4, player.actionIndex);
        assertTrue(player.worldX > x);
        // world.moveTime more updates end the walk: the player is back on action 0 and stays where
        // it stopped.
        updates(world.moveTime);
        assertEquals(0, player.actionIndex);
        int stopped = player.worldX;
        updates(3);
        assertEquals(stopped, player.worldX);
    }

    @Test
    public void resetAndRangeTriggersSwitchTheAction() {
        Vector zombieIdle = zombie.roleData.frames[zombie.frameIndex].events;
        // With counter 0 the reset trigger leaves the zombie standing. At counter 1 it switches
        // the zombie to action 2, the hurt action.
        zombieIdle.addElement(new ResetTrigger(Phone.record((short) 2)));
        updates(1);
        assertEquals(0, zombie.actionIndex);
        zombie.counter = 1;
        updates(1);
        assertEquals(2, zombie.actionIndex);

        LevelData playerIdle = player.roleData.frames[player.frameIndex];
        // A fresh event list, so only the range trigger runs for the player. It switches to action
        // 1 once worldY reaches minY.
        playerIdle.events = new Vector();
        playerIdle.events.addElement(new RangeTrigger(Phone.record((short) 1)));
        updates(1);
        assertEquals(0, player.actionIndex);
        player.worldY = player.minY;
        updates(1);
        assertEquals(1, player.actionIndex);
    }
}

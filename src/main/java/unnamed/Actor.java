package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A player, enemy or boss, driven by the frames of its role file.
 *
 * <p>Role file (/file/&lt;name&gt;, big-endian):</p>
 * <pre>
 * UTF    image under /images/roleimg/
 * 1B 1B  columns, rows of the image's frame grid (one row per gun)
 * 2B     life
 * 1B     lives
 * 2B 2B  attack power, defence
 * 2B     team mask: the attack ids that can hit this role
 * 1B 1B 1B  walking speed, lowest and highest speed a map may give
 * 1B 1B  speed and gravity of a throw
 * 2B     clip: shots before a reload
 * 2B     starting y
 * 1B     action count; per action: 1B loops (1) or plays once (0),
 *        1B frame count, then one byte a frame: its index in the frame table
 * 1B     fall action count, then one byte each: the actions a kill may play
 * then the frame table (EntryTable): 2B damage base, 2B frame count, the frames (LevelData):
 *   1B image column, 1B attack type (1 none), 2B attack bits, 1B defence type, 1B ticks shown,
 *   1B 1B draw offset x, y, 1B 1B hurt point x, y, 2B 2B 2B 2B attack box y, x, width, height,
 *   1B event count and the events
 * </pre>
 *
 * <p>Actions 0 stand, 1 walk, 2 hurt, 3 back off (the player's walk up and down),
 * 4 the player's walk, 5.. attacks (one per gun or attack kind); the falls are named by the file.</p>
 */
public final class Actor {

    /**
     * Action numbers in the role file's action list: 2 is the hurt action and 5 the first attack.
     * A gun or attack kind is added to ATTACK, so that action must exist in the file.
     */
    private static final byte HURT = 2, ATTACK = 5;

    public EntryTable roleData;
    public Sprite sprite;
    public short frameIndex = 0;

    // position: world x, ground y (the sprite's top), height above ground
    public short worldX = 0, worldY = 0, screenX = 0, screenY = 0, offsetY = 0;
    public short minX = 0, maxX = 0, minY = 0, maxY = 0;

    // movement run by World.moveActor
    public byte behavior = 0, phaseShift = 0;
    public short baseX = 0, baseY = 0, baseOffset = 0, offset = 0, amp = 0, radius = 0,
            scale = 0, scaleTwo = 0, angle = 0, angleStep = 0, coefA = 0, coefB = 0;
    public short speed = 0, speedX = 0;
    public byte baseSpeed = 0, minSpeed = 0, maxSpeed = 0;

    // fighting
    public short health = 0, maxHp = 0, attack = 0, defence = 0, teamMask = 0;
    public short rage = 0, stun = 0, recover = 20, flashTimer = 0, score = 0;
    public byte lives = 0, phase = 0;
    public boolean dead = false, frozen = false, flipped = false, busy = false;
    public byte[] moveSequence;
    public short ammo = 0, shots = 0, maxShots = 0, delay = 0;
    public byte gunIndex = 0, animId = 0, startLives = 0, bonusPoints = 0, gauge = 0;

    // actions and AI
    public short actionIndex = 0, actionFrame = 0, timer = 0, state = 0, stateTimer = -1, boundX = 0;
    public byte counter = 0, baseValue = 0, facing = 0, moveDir = 0, gravity = 0; // moveDir: the stance
    public short velocityY = 0;
    public boolean actionChanged = false, toggled = true, flagEnabled = false, flagged = false,
            outOfBounds = false;

    private byte[][] actions;
    private byte[] actionLoop;
    private byte columns = 1, moveIndex = 0, frameTime = 0;
    private short team = 0;

    public Actor(DataInputStream in, World world) throws IOException {
        String image = in.readUTF();
        columns = in.readByte();
        // The second readByte, the row count, is read as an argument after columns, so the reads
        // still follow the file's order. Every read here must keep the order given in the class
        // comment.
        sprite = world.getSprite(image, columns, in.readByte());
        maxHp = health = in.readShort();
        lives = in.readByte();
        attack = in.readShort();
        defence = in.readShort();
        // team keeps the file's mask, so tick can restore teamMask when the flashTimer set by
        // setInvincible runs out.
        team = teamMask = in.readShort();
        baseSpeed = in.readByte();
        speed = baseSpeed;
        minSpeed = in.readByte();
        maxSpeed = in.readByte();
        // velocityY starts as the file's throw speed, and playAnim uses it to launch the actor.
        velocityY = in.readByte();
        gravity = in.readByte();
        maxShots = shots = in.readShort();
        worldY = in.readShort();
        // Counts are signed bytes, so the file may hold at most 127 of each.
        actions = new byte[in.readByte()][];
        actionLoop = new byte[actions.length];
        for (int a = 0; a < actions.length; a++) {
            actionLoop[a] = in.readByte();
            actions[a] = new byte[in.readByte()];
            in.readFully(actions[a]);
        }
        moveSequence = new byte[in.readByte()];
        in.readFully(moveSequence);
        roleData = new EntryTable(in);
        // This must come last, because updateAction reads the frame's ticks from roleData.
        startAction(0);
    }

    public final void setViewport(short x, short y, short right, short bottom) {
        minX = x;
        // With a 40-pixel-high sprite, y 145 and bottom 225 give minY 105 and maxY 185.
        maxX = (short) (right - sprite.getWidth());
        minY = (short) (y - sprite.getHeight());
        maxY = (short) (bottom - sprite.getHeight());
    }

    // ── Frames ──────────────────────────────────────────────────────────────

    private void startAction(int action) {
        actionIndex = (short) action;
        actionFrame = 0;
        counter = 0;
        updateAction(0);
    }

    public final void updateAction(int step) {
        actionFrame += step;
        // The caller keeps actionFrame inside the action; tick only steps while actionFrame + 1 is
        // below the length.
        frameIndex = actions[actionIndex][actionFrame];
        frameTime = roleData.getFrame(frameIndex).ticks;
        // busy is true for the whole of a play-once action and false for a looping one.
        busy = actionLoop[actionIndex] == 0;
    }

    public final Vector triggers() {
        return roleData.getEvents(frameIndex);
    }

    public final void tick() {
        // Once the countdown ends, the actor can be hit again by the attack ids in its file mask.
        if (flashTimer > 0 && --flashTimer == 0) {
            teamMask = team;
        }
        if (delay > 0) delay--;
        if (stun > 0) stun--;
        if (speedX != 0) {
            worldX += speedX;
            // The push fades by one each tick, so a push of 4 moves 4 + 3 + 2 + 1 = 10 pixels over
            // four ticks.
            speedX -= speedX > 0 ? 1 : -1;
        }
        // a mode set by a frame lasts 150 ticks, then the actor approaches again
        if (stateTimer >= 0 && ++stateTimer > 150) {
            state = 1;
            stateTimer = -1;
        }
        if (gauge > 0) {
            // gauge is a percentage applied once: gauge 50 with maxHp 200 sets health to 100.
            health = (short) (maxHp * gauge / 100);
            gauge = 0;
        }
        if (bonusPoints > 0) {
            // Each bonus point is one full clip of ammo.
            ammo += bonusPoints * maxShots;
            bonusPoints = 0;
        }
        // Only one life is given per tick; any score past 50 carries over.
        if (score >= 50) { // every 50 hits landed give a life
            score -= 50;
            lives++;
        }
        if (health <= 0 && phase == 0) { // brought back after a lost life
            health = maxHp;
        }
        if (outOfBounds && screenX >= minX + boundX && screenX <= maxX - boundX) {
            outOfBounds = false;
        }
        // angle > 1 stops a throw just begun (angle 0, offsetY 0) from counting as landed. Only a
        // throw by a hit (phase 1) leaves the actor lying.
        if ((behavior == 3 || behavior == 4) && angle > 1 && offsetY >= 0) { // landed
            offsetY = 0;
            behavior = 0;
            frozen = phase == 1;
        }
        if (frozen) { // knocked down: lies until recovered, or is done
            if (--recover <= 0) {
                frozen = false;
                // Back to 20, so the next knockdown lies the full time unless setRecover changes
                // it.
                recover = 20;
                if (health <= 0) {
                    dead = true;
                } else {
                    phase = 0;
                    moveIndex = 0;
                    startAction(baseValue);
                }
            }
            return;
        }
        // The tick in which the action changed does not count down the new frame.
        if (actionChanged) {
            actionChanged = false;
            return;
        }
        // A frame with ticks 0 or 1 is shown for a single tick.
        if (--frameTime > 0) {
            return;
        }
        if (rage > 0) { // the rage bar falls a step a frame
            rage--;
        }
        if (actionFrame + 1 < actions[actionIndex].length) {
            updateAction(1);
        } else if (actionLoop[actionIndex] != 0) {
            // This rewinds without clearing counter, unlike startAction, so hit counts survive
            // across loops.
            reset(0);
        } else if (flagged) {
            dead = true;
        } else if (phase == 0) {
            behavior = 0;
            startAction(baseValue);
        }
    }

    public final void paint(Graphics g, int x, int y) {
        // While flashing, the actor is hidden two ticks out of every four.
        if (!toggled || (flashTimer & 2) != 0) {
            return;
        }
        LevelData frame = roleData.getFrame(frameIndex);
        // animId picks the grid row, one row per gun. With 6 columns, row 2 and column 3 give
        // frame 15.
        sprite.setFrame(frame.column + animId * columns);
        // Images face right. The image and its draw offset are mirrored when the actor faces left.
        sprite.setTransform(flipped ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
        sprite.setPosition(screenX + x + (flipped ? frame.getDrawX() : -frame.getDrawX()),
                screenY + y + offsetY + frame.getDrawY());
        sprite.paint(g);
    }

    public final short zOrder() {
        return worldY;
    }

    // ── Position ────────────────────────────────────────────────────────────

    public final short getY() {
        return worldY;
    }

    public final void setX(int x) {
        worldX = (short) x;
    }

    public final void setY(int y) {
        worldY = (short) y;
    }

    public final void setOffsetY(int y) {
        offsetY = (short) y;
    }

    public final void setScreenX(int x) {
        screenX = (short) x;
    }

    public final void setScreenY(int y) {
        screenY = (short) y;
    }

    public final void setFacingRight(boolean flip) {
        flipped = flip;
    }

    // ── Movement ────────────────────────────────────────────────────────────

    private void startMove(int action, int kind, int dir) {
        if (actionIndex != action) {
            startAction(action);
        }
        behavior = (byte) kind;
        baseX = worldX;
        baseOffset = worldY;
        scale = (short) dir;
        facing = (byte) dir;
        // Speed 3 gives a step of 3 when walking and 6 when running.
        radius = (short) (speed << moveDir); // stance 1 runs
        offset = 0;
        angle = 1; // a step at once: the AI may decide again next tick
        angleStep = 1;
    }

    public final void startAnimation(int action, int kind, int dir) {
        startMove(action, kind, dir);
    }

    public final void setMoveParams(int action, int kind, int dir) {
        if (outOfBounds) { // off the screen: come back in first
            // Directions run over 36 steps, with 0 to the right and 18 to the left. An actor off
            // the left edge moves right.
            dir = screenX < minX ? 0 : 18;
        } else if (action == 3) { // backing off, still facing the target
            // Adding 18 turns the direction around: 9 becomes 27.
            dir = (dir + 18) % 36;
        }
        startMove(action, kind, dir);
    }

    public final void setAnim(int action, int kind, int dir) {
        if (!flagEnabled) {
            startMove(action, kind, dir);
        }
    }

    public final void setPath(byte kind, byte fall, short launch, short dir, short groundStep, short groundDir) {
        if (behavior != kind) { // a path from a frame: a jump or lunge the way the actor faces
            // When facing left, the direction is mirrored to 18 - dir mod 36: 10 becomes 8 and 30
            // becomes 24.
            throwFrom(kind, launch, flipped ? dir : (54 - dir) % 36, fall);
            coefA = groundStep;
            coefB = 0;
            scaleTwo = groundDir;
            baseOffset = worldY;
            offset = 0;
        }
    }

    // an arc from where the actor stands (World.moveActor's behaviours 3 and 4)
    private void throwFrom(int kind, int power, int dir, int fall) {
        behavior = (byte) kind;
        amp = (short) power;
        scale = (short) dir;
        phaseShift = (byte) fall;
        baseX = worldX;
        // The arc is measured from the ground.
        baseY = 0;
        angle = 0;
        angleStep = 1;
    }

    public final void resetParams(int kind, int step, int launch, int dir, int time, int timeStep, int fall) {
        behavior = (byte) kind;
        radius = (short) step;
        amp = (short) launch;
        scale = (short) dir;
        angle = (short) time;
        angleStep = (short) timeStep;
        phaseShift = (byte) fall;
    }

    public final void clearAnim() {
        behavior = 0;
        angle = 0;
        offsetY = 0;
        speedX = 0;
        frozen = false;
    }

    public final void setMoveOffset(int push) {
        stun = 10;
        speedX = (short) push;
        if (!flagEnabled) {
            behavior = 0;
            // With flagEnabled the actor is pushed and stunned but keeps its action.
            startAction(HURT);
        }
    }

    // ── Hits ────────────────────────────────────────────────────────────────

    public final void setHitStun(int ms) {
        // ms becomes ticks at 30 each, so 240 ms gives 8 ticks with no hits taken.
        setInvincible(ms / 30);
        counter++;
        // score grows only while the current frame attacks; attack type 1 means none.
        if (roleData.getFrame(frameIndex).attackType != 1) {
            score++;
        }
    }

    public final void setInvincible(int ticks) {
        flashTimer = (short) ticks;
        teamMask = 0;
    }

    public final void setStun(int ticks) {
        stun = (short) ticks;
    }

    public final void setRecover(int ticks) {
        recover = (short) ticks;
    }

    public final void setMoveIndex(int index) {
        moveIndex = (byte) index;
    }

    public final void playAnim(int dir) {
        // moveIndex must be below moveSequence's length; it picks which fall the kill plays.
        startAction(moveSequence[moveIndex]);
        phase = 1;
        frozen = false;
        throwFrom(3, velocityY, dir, gravity);
        if (timer == 0) {
            timer = 1;
        }
    }

    public final void setFlag(int flag) {
        flagged = flag != 0;
    }

    // ── Actions chosen by the player and the AI ─────────────────────────────

    public final void fire(int gun) {
        // Gun 0 needs no ammo; the other guns spend one shot of ammo each.
        if (delay > 0 || (gun > 0 && ammo <= 0)) {
            return;
        }
        // This call reloads instead of firing and blocks firing for 15 ticks.
        if (shots == 0) { // reload
            shots = maxShots;
            delay = 15;
            return;
        }
        shots--;
        if (gun > 0) {
            ammo--;
        }
        behavior = 0;
        startAction(ATTACK + gun);
    }

    public final void setGun(int gun) {
        animId = (byte) gun;
    }

    public final void setPose(int gun) {
        animId = (byte) gun;
        startAction(baseValue);
    }

    public final void setAttack(int kind) {
        behavior = 0;
        startAction(ATTACK + kind);
    }

    public final void setMode(byte action) {
        baseValue = action;
        startAction(action);
    }

    public final void setAction(byte kind) {
        behavior = kind;
        angle = 0;
    }

    public final void setStance(byte stance) {
        moveDir = stance;
    }

    public final void setState(int kind) { // stop, and let the AI decide again
        setAction((byte) kind);
        timer = 0;
    }

    public final void setValue(int action) {
        startAction(action);
    }

    public final void reset() {
        health = maxHp;
        lives = startLives;
        score = 0;
        phase = 0;
        dead = false;
        startAction(baseValue);
    }

    public final void reset(int frame) {
        // Unlike startAction, this keeps counter and the action.
        actionFrame = (short) frame;
        updateAction(0);
    }

    // ── Frame effects (ItemAction now, Trigger after a delay) ───────────────

    public final void setSpeed(int value) {
        speed = (short) value;
    }

    public final void setJumpPower(int value) {
        velocityY = (short) value;
    }

    public final void setAmmo(int value) {
        ammo = (short) value;
    }

    public final void setShield(int value) {
        defence = (short) value;
    }

    public final void setHealth(int value) {
        // Capped at maxHp; there is no lower bound.
        health = (short) Math.min(value, maxHp);
    }

    public final void setDamage(int value) {
        attack = (short) value;
    }

    public final void setRange(int value) {
        radius = (short) value;
    }

    public final void setCooldown(int value) {
        delay = (short) value;
    }
}

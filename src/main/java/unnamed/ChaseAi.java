/*
 * Chooses the next action for an enemy actor relative to a target each time decide runs. decide
 * dispatches on chaser.state to one of three behaviours. Each behaviour computes the gap between
 * the two sprite centres and turns the chaser toward the target. It then keeps drawing random
 * rolls against its row of probabilityTable until a branch writes a non-zero chaser.timer. The
 * chosen branch sets mode, stance, move parameters, attack and action on the chaser, and that
 * non-zero timer is what ends the loop.
 */
package unnamed;


public final class ChaseAi {
    /**
     * Rows 0, 1 and 2 are read by approach, evade and ambush respectively. Each entry is compared
     * with a roll from nextRandomAtLeast(1, 100), and a roll at or below the entry passes. Column
     * 0 gates idling, column 1 moving and column 3 the plain attack 0. Column 2 gates a short idle
     * in evade and the special attack in ambush.
     */
    private byte[][] probabilityTable = {{20, 70, 30, 70}, {40, 60, 30, 40}, {5, 100, 30, 80}, {5, 100, 30, 80}, {5, 100, 30, 80}, {30, 70, 30, 70}};
    private MathUtil random = new MathUtil();

    /**
     * State 2 selects evade and state 3 selects ambush; state 1 and any other value fall through
     * to approach.
     */
    public final void decide(Actor chaser, Actor target, FixedMath fixedMath) {
        switch(chaser.state) {
            case 2:
                this.evadeBehavior(chaser, target);
                break;
            case 3:
                this.ambushBehavior(chaser, target);
                break;
            case 1:
            default:
                this.approachBehavior(chaser, target);
        }

    }

    private void approachBehavior(Actor chaser, Actor target) {
        // deltaX is the chaser's sprite centre minus the target's, with >> 1 halving each width.
        // Example: a chaser at 100 with width 20 has its centre at 110, and a target at 50 with
        // width 30 has its centre at 65. That gives a deltaX of 45, which means the chaser is to
        // the right.
        int deltaX = chaser.worldX + (chaser.sprite.getWidth() >> 1) - (target.worldX + (target.sprite.getWidth() >> 1));
        int deltaY = chaser.getY() - target.getY();
        // The chaser faces right when the target's centre is at or to the right of its own, that
        // is, when deltaX <= 0.
        chaser.setFacingRight(deltaX <= 0);

        // keep rolling until some action sets a non-zero timer
        do {
            // A horizontal gap over 15 is handled first, so the vertical gap is only tested once
            // the chaser is within 15 horizontally. If both rolls in a band fail, the timer stays
            // 0 and the loop rolls again. If timer is already non-zero on entry, the body runs
            // once whatever the rolls give.
            if (Math.abs(deltaX) > 15) {
                if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[0][0]) {
                    chaser.setMode((byte)0);
                    chaser.timer = (short)this.random.nextRandomAtLeast(2, 5);
                    chaser.setAction((byte)0);
                } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[0][1]) {
                    // Only a draw of 2 or more passes, giving stance 1 with timer 5; any other
                    // draw gives stance 0 with timer 6. In both cases the move's direction code
                    // comes from the sign of deltaX.
                    if (this.random.nextRandomAtLeast(0, 2) > 1) {
                        chaser.setStance((byte)1);
                        chaser.setMoveParams(1, 1, deltaX > 0 ? 18 : 0);
                        chaser.timer = 5;
                    } else {
                        chaser.setStance((byte)0);
                        chaser.setMoveParams(1, 1, deltaX > 0 ? 18 : 0);
                        chaser.timer = 6;
                    }
                }
            } else if (Math.abs(deltaY) > 3) {
                // A vertical gap over 3 while horizontally close uses the same idle and move
                // rolls. Here the direction code follows the sign of deltaY and the move timers
                // are shorter, 2 or 1.
                if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[0][0]) {
                    chaser.setMode((byte)0);
                    chaser.timer = (short)this.random.nextRandomAtLeast(2, 5);
                    chaser.setAction((byte)0);
                } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[0][1]) {
                    if (this.random.nextRandomAtLeast(0, 2) > 1) {
                        chaser.setStance((byte)1);
                        chaser.setMoveParams(1, 1, deltaY > 0 ? 27 : 9);
                        chaser.timer = 2;
                    } else {
                        chaser.setStance((byte)0);
                        chaser.setMoveParams(1, 1, deltaY > 0 ? 27 : 9);
                        chaser.timer = 1;
                    }
                }
            } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[0][0]) {
                chaser.setMode((byte)0);
                chaser.timer = (short)this.random.nextRandomAtLeast(5, 7);
                chaser.setAction((byte)0);
            } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[0][3]) {
                chaser.setAttack(0);
                chaser.setAction((byte)0);
                chaser.timer = 1;
            }
        } while(chaser.timer == 0);

    }

    private void evadeBehavior(Actor chaser, Actor target) {
        int deltaX = chaser.worldX + (chaser.sprite.getWidth() >> 1) - (target.worldX + (target.sprite.getWidth() >> 1));
        int deltaY = chaser.getY() - target.getY();
        chaser.setFacingRight(deltaX <= 0);

        do {
            // When the chaser is far on both axes, a column-0 roll idles for 10 to 15. Otherwise a
            // column-1 roll moves, and a further roll against 50 picks between a horizontal move
            // (first argument 3, timer 4 to 8) and a vertical one (argument 1, timer 3 to 6).
            if (Math.abs(deltaX) > 40 && Math.abs(deltaY) > 3) {
                if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[1][0]) {
                    chaser.setMode((byte)0);
                    chaser.timer = (short)this.random.nextRandomAtLeast(10, 15);
                    chaser.setAction((byte)0);
                } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[1][1]) {
                    chaser.setStance((byte)0);
                    if (this.random.nextRandomAtLeast(1, 100) <= 50) {
                        chaser.setMoveParams(3, 1, deltaX > 0 ? 18 : 0);
                        chaser.timer = (short)this.random.nextRandomAtLeast(4, 8);
                    } else {
                        chaser.setMoveParams(1, 1, deltaY > 0 ? 27 : 9);
                        chaser.timer = (short)this.random.nextRandomAtLeast(3, 6);
                    }
                }
            } else if (Math.abs(deltaX) > 40) {
                if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[1][0]) {
                    chaser.setMode((byte)0);
                    chaser.timer = (short)this.random.nextRandomAtLeast(10, 15);
                    chaser.setAction((byte)0);
                } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[1][1]) {
                    chaser.setStance((byte)0);
                    chaser.setMoveParams(3, 1, deltaX > 0 ? 18 : 0);
                    chaser.timer = (short)this.random.nextRandomAtLeast(5, 9);
                }
            } else if (Math.abs(deltaY) > 3) {
                if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[1][0]) {
                    chaser.setMode((byte)0);
                    chaser.timer = (short)this.random.nextRandomAtLeast(10, 15);
                    chaser.setAction((byte)0);
                } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[1][1]) {
                    chaser.setStance((byte)0);
                    chaser.setMoveParams(1, 1, deltaY > 0 ? 27 : 9);
                    chaser.timer = (short)this.random.nextRandomAtLeast(3, 5);
                }
            } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[1][0]) {
                chaser.setMode((byte)0);
                chaser.timer = (short)this.random.nextRandomAtLeast(5, 9);
                chaser.setAction((byte)0);
            } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[1][2]) {
                chaser.setMode((byte)0);
                chaser.timer = (short)this.random.nextRandomAtLeast(2, 4);
                chaser.setAction((byte)0);
            } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[1][3]) {
                chaser.setAttack(0);
                chaser.setAction((byte)0);
                chaser.timer = 1;
            }
        } while(chaser.timer == 0);

    }

    private void ambushBehavior(Actor chaser, Actor target) {
        int deltaX = chaser.worldX + (chaser.sprite.getWidth() >> 1) - (target.worldX + (target.sprite.getWidth() >> 1));
        int deltaY = chaser.getY() - target.getY();
        chaser.setFacingRight(deltaX <= 0);

        do {
            // Inside 35 horizontally and 5 vertically, the chaser idles for 3 to 6 (column 0),
            // uses a special attack (column 2) or uses attack 0 (column 3).
            if (Math.abs(deltaX) <= 35 && Math.abs(deltaY) <= 5) {
                if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[2][0]) {
                    chaser.setAction((byte)0);
                    chaser.setMode((byte)0);
                    chaser.timer = (short)this.random.nextRandomAtLeast(3, 6);
                } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[2][2]) {
                    // A roll below 50 picks attack 1; a roll of 50 or more picks attack 2.
                    chaser.setAttack(this.random.nextRandomAtLeast(1, 100) < 50 ? 1 : 2);
                    chaser.setAction((byte)0);
                    chaser.timer = 1;
                } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[2][3]) {
                    chaser.setAttack(0);
                    chaser.setAction((byte)0);
                    chaser.timer = 1;
                }
            } else if (this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[2][0]) {
                chaser.setAction((byte)0);
                chaser.setMode((byte)0);
                chaser.timer = (short)this.random.nextRandomAtLeast(3, 6);
            } else if (this.random.nextRandomAtLeast(1, 100) > this.probabilityTable[2][2] && this.random.nextRandomAtLeast(1, 100) <= this.probabilityTable[2][1]) {
                chaser.setStance((byte)0);
                if (this.random.nextRandomAtLeast(1, 100) <= 40) {
                    chaser.setMoveParams(3, 1, deltaX > 0 ? 18 : 0);
                    chaser.timer = (short)this.random.nextRandomAtLeast(4, 8);
                } else {
                    chaser.setMoveParams(1, 1, deltaY > 0 ? 27 : 9);
                    chaser.timer = (short)this.random.nextRandomAtLeast(3, 5);
                }
            }
        } while(chaser.timer == 0);

    }
}

/*
 * Counts an actor's timer down by one per call and never leaves it below zero.
 */
package unnamed;

public final class TimerUtil {
    public static void decrement(Actor actor) {
        // The test uses the old value, so 1 becomes 0 and stays there, while 0 becomes -1 and is
        // reset to 0.
        if (actor.timer-- <= 0) {
            actor.timer = 0;
        }

    }
}

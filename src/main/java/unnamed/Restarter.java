/*
 * Resets an actor by calling its reset method with zero.
 */
package unnamed;

public final class Restarter {
    public static void reset(Actor actor) { actor.reset(0); }
}

/*
 * Sets the flagged field of the given actor to true.
 */
package unnamed;

public final class Flags {
    public static void enableFlag(Actor actor) {
        actor.flagged = true;
    }
}

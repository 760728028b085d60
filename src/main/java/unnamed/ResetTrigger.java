package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A trigger that switches an actor to a fixed action index.
 *
 * <p>Binary layout (read by {@link #readValue}, big-endian):</p>
 * <pre>
 * 2B  target index
 * </pre>
 *
 * <p>Once triggered, the actor's counter is cleared and the actor is
 * switched to the target index via {@link Actor#updateAction(int)}.</p>
 */
public final class ResetTrigger {

    // ── Fields ────────────────────────────────────────────────────────────────

    /** The index to switch the actor to. */
    public short targetIndex = 0;

    // ── Construction ──────────────────────────────────────────────────────────

    /**
     * Construct a trigger from a binary-data dump.
     *
     * @param in input stream positioned at the start of a ResetTrigger record
     */
    public ResetTrigger(DataInputStream in) {
        readValue(in);
    }

    // ── Binary I/O ────────────────────────────────────────────────────────────

    /**
     * Populate all fields from the supplied stream.
     * On I/O error the error is logged and fields retain their default values.
     *
     * @param in input stream
     */
    private void readValue(DataInputStream in) {
        try {
            // Signed 16-bit big-endian value; a stream that ends early leaves targetIndex at 0.
            targetIndex = in.readShort();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ── Behaviour ─────────────────────────────────────────────────────────────

    /**
     * If the actor's counter is positive, clear it and switch the actor
     * to the target index.
     *
     * @param actor the actor to test against
     */
    public final void applyTo(Actor actor) {
        // A zero or negative counter leaves the actor as it is. Clearing the counter means a
        // repeat call does nothing until it becomes positive again.
        if (actor.counter > 0) {
            actor.actionChanged = true;
            actor.counter = 0;
            actor.actionIndex = targetIndex;
            actor.actionFrame = 0;
            actor.updateAction(0);
        }
    }
}

package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A trigger that activates when an actor's position falls outside a given range.
 *
 * <p>Binary layout (read by {@link #readValue}, big-endian):</p>
 * <pre>
 * 2B  target index — index to switch to when out of range
 * </pre>
 *
 * <p>Once activated, the actor is switched to {@code targetIndex},
 * frame 0, via {@link Actor#updateAction(int)}.</p>
 */
public final class RangeTrigger {

    // ── Fields ────────────────────────────────────────────────────────────────

    /** The index to switch to when the range condition is met. */
    public short targetIndex = 0;

    // ── Construction ──────────────────────────────────────────────────────────

    /**
     * Construct a trigger from a binary-data dump.
     *
     * @param in input stream positioned at the start of a RangeTrigger record
     */
    public RangeTrigger(DataInputStream in) {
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
     * Check whether the actor's position is outside the open range
     * {@code (lowerBound, upperBound)} and, if so, switch the actor to the
     * configured index.
     *
     * <ul>
     *   <li>Triggers when {@code position <= lowerBound} or
     *       {@code position >= upperBound}.</li>
     * </ul>
     *
     * @param actor      the actor to test and reset
     * @param lowerBound exclusive lower boundary of the acceptable range
     * @param upperBound exclusive upper boundary of the acceptable range
     */
    public final void applyIfOutsideRange(Actor actor,
                                          int lowerBound, int upperBound) {
        // Only worldY is tested, and a value equal to either bound counts as outside. If
        // lowerBound is not below upperBound, every position triggers.
        if (actor.worldY <= lowerBound || actor.worldY >= upperBound) {
            actor.actionChanged = true;
            // Index and frame are set before updateAction(0) is called, and actionChanged marks
            // the switch.
            actor.actionIndex = targetIndex;
            actor.actionFrame = 0;
            actor.updateAction(0);
        }
    }
}

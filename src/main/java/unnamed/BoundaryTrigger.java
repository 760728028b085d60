/*
 * Holds a short threshold read from a data stream and uses it to halt an actor whose screen X
 * falls outside a given range.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class BoundaryTrigger {
    public short threshold;

    public BoundaryTrigger(final DataInputStream dataInputStream) {
        this.threshold = 0;
        this.readData(dataInputStream);
    }

    private void readData(final DataInputStream dataInputStream) {
        try {
            this.threshold = dataInputStream.readShort();
        }
        catch (IOException detail) {
            detail.printStackTrace();
        }
    }

    /**
     * Both bounds are inclusive: with n 0 and n2 240, a screenX of 241 flags the actor, sets its
     * boundX to threshold, zeroes its X speed and puts it in state 0.
     */
    public final void applyBounds(final Actor actor, final int n, final int n2) {
        if (actor.screenX < n || actor.screenX > n2) {
            actor.outOfBounds = true;
            actor.boundX = this.threshold;
            actor.speedX = 0;
            actor.setState(0);
        }
    }
}

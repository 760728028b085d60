/*
 * Reads one short from a stream when constructed, keeping 0 if the read fails. apply later copies
 * that value into an actor's state and zeroes the actor's state timer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class StateLoader {

    public short savedValue;

    public StateLoader(DataInputStream stream) {
        this.savedValue = 0;
        this.readValue(stream);
    }

    private void readValue(DataInputStream stream) {
        try {
            this.savedValue = stream.readShort();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void apply(Actor actor) {
        actor.state = this.savedValue;
        actor.stateTimer = 0;
    }

}

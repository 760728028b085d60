/*
 * Reads one byte from a stream and applies it to an actor: 0 clears the actor's toggled field, and
 * any other value sets it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ToggleSetting {
    public byte mode = 1;

    public ToggleSetting(DataInputStream stream) {
        load(stream);
    }

    private void load(DataInputStream stream) {
        try {
            // If the read fails, mode stays 1, so applyTo sets toggled.
            mode = stream.readByte();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public final void applyTo(Actor actor) {
        if (mode == 0) {
            actor.toggled = false;
            return;
        }
        actor.toggled = true;
    }
}

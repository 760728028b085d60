/*
 * Holds a path read from a map stream and hands it to an actor. readFrom reads kind and level as
 * bytes, then startX, startY, endX and endY as shorts, and applyTo forwards all six to setPath. On
 * an IOException, the fields not yet read keep their defaults.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class PositionData {
    public byte kind = 0;
    public byte level = 1;
    public short startX = 0;
    public short startY = 1;
    public short endX = 0;
    public short endY = 0;

    public PositionData(DataInputStream stream) {
        this.readFrom(stream);
    }

    private void readFrom(DataInputStream stream) {
        try {
            this.kind = stream.readByte();
            this.level = stream.readByte();
            this.startX = stream.readShort();
            this.startY = stream.readShort();
            this.endX = stream.readShort();
            this.endY = stream.readShort();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void applyTo(Actor actor) {
        actor.setPath(this.kind, this.level, this.startX, this.startY, this.endX, this.endY);
    }
}

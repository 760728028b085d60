/*
 * Reads one byte as a boolean, where zero is false and any other value is true, and copies it onto
 * an actor's flagEnabled when applied.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class FlagAction {

   public FlagAction(DataInputStream dataInputStream) {
      this.isEnable = false;
      this.readObjectData(dataInputStream);
   }

   private void readObjectData(DataInputStream in) {
      try {
         byte value = in.readByte();
         if(value == 0) {
            this.isEnable = false;
         } else {
            this.isEnable = true;
         }
      } catch (IOException e) {
         // On a failed read the flag keeps its default, false.
         e.printStackTrace();
      }

   }

   public final void apply(Actor actor) {
      actor.flagEnabled = this.isEnable;
   }

   public boolean isEnable = false;
}

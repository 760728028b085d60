/*
 * Reads a type byte and a value byte, and on apply calls the one actor setter that the type
 * selects, passing the value. Type 0 ignores the value and restores the actor's baseSpeed. Types
 * outside 0 to 9 do nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ItemAction {

   public ItemAction(DataInputStream dataInputStream) {
      this.actionType = 0;
      this.actionValue = 0;
      this.readObjectData(dataInputStream);
   }

   /**
    * Both bytes are signed, so a stored 200 arrives as -56. If the read fails, the fields keep 0,
    * or only the type is set.
    */
   private void readObjectData(DataInputStream in) {
      try {
         this.actionType = in.readByte();
         this.actionValue = in.readByte();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void apply(Actor actor) {
      switch (this.actionType) {
         case 0:
            actor.setSpeed(actor.baseSpeed);
            break;
         case 1:
            actor.setSpeed(this.actionValue);
            break;
         case 2:
            actor.setJumpPower(this.actionValue);
            break;
         case 3:
            actor.setAmmo(this.actionValue);
            break;
         case 4:
            actor.setShield(this.actionValue);
            break;
         case 5:
            actor.setHealth(this.actionValue);
            break;
         case 6:
            actor.setDamage(this.actionValue);
            break;
         case 7:
            actor.setRange(this.actionValue);
            break;
         case 8:
            actor.setCooldown(this.actionValue);
            break;
         case 9:
            actor.setInvincible(this.actionValue);
            break;
         // Unknown types leave the actor unchanged.
         default:
            break;
      }
   }

   public byte actionType = 0;
   public byte actionValue = 0;
}

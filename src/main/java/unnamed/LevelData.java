package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class LevelData {

   public byte type;
   public byte subtype;
   public short id;
   public byte fireDelay;
   public byte speed;
   public byte[] shootRange;
   public byte[] moveRange;
   public short width;
   public short height;
   public short hp;
   public short score;
   public Vector events;

   public LevelData(DataInputStream dataInputStream) {
      this.type = 0;
      this.subtype = 0;
      this.id = 0;
      this.fireDelay = 0;
      this.speed = 0;
      this.shootRange = new byte[]{0, 0};
      this.moveRange = new byte[]{0, 0};
      this.width = 0;
      this.height = 0;
      this.hp = 0;
      this.score = 0;
      this.readLevelData(dataInputStream);
   }

   private void readLevelData(DataInputStream in) {
      try {
         this.type = in.readByte();
         this.subtype = in.readByte();
         this.id = in.readShort();
         this.fireDelay = in.readByte();
         this.speed = in.readByte();
         this.shootRange[0] = in.readByte();
         this.shootRange[1] = in.readByte();
         this.moveRange[0] = in.readByte();
         this.moveRange[1] = in.readByte();
         this.width = in.readShort();
         this.height = in.readShort();
         this.hp = in.readShort();
         this.score = in.readShort();
         byte eventCount = in.readByte();
         if(eventCount > 0) {
            this.events = new Vector();

            for(int i = 0; i < eventCount; ++i) {
               short eventType = in.readShort();
               switch(eventType) {
               case 1:
                  this.events.addElement(new PositionData(in));
                  break;
               case 2:
                  this.events.addElement(new ToggleSetting(in));
                  break;
               case 3:
                  this.events.addElement(new StateLoader(in));
                  break;
               case 6:
                  this.events.addElement(new ItemAction(in));
                  break;
               case 7:
                  this.events.addElement(new Trigger(in));
                  break;
               case 8:
                  this.events.addElement(new TimerUtil());
                  break;
               case 9:
                  this.events.addElement(new Restarter());
                  break;
               case 10:
                  this.events.addElement(new FlagAction(in));
                  break;
               case 11:
                  this.events.addElement(new ResetTrigger(in));
                  break;
               case 12:
                  this.events.addElement(new Flags());
                  break;
               case 13:
                  this.events.addElement(new BoundaryTrigger(in));
                  break;
               case 14:
                  this.events.addElement(new RangeTrigger(in));
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final byte getShootMinX() {
      return this.shootRange[0];
   }

   public final byte getShootMaxX() {
      return this.shootRange[1];
   }

   public final byte getMoveMinX() {
      return this.moveRange[0];
   }

   public final byte getMoveMaxX() {
      return this.moveRange[1];
   }
}

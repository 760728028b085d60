/*
 * Parses one fixed-layout record of attack, defence and drawing numbers, followed by an optional
 * list of events. Each event starts with a short type code that picks the class, and that class
 * reads its own payload from the same stream. The getters return the two halves of drawOffset and
 * hurtPoint.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class LevelData {

   public byte column;
   public byte attackType;
   public short attackBits;
   public byte defenceType;
   public byte ticks;
   public byte[] drawOffset;
   public byte[] hurtPoint;
   public short attackY;
   public short attackX;
   public short attackWidth;
   public short attackHeight;
   /**
    * Stays null when the event count is zero or negative, so callers must check for null before
    * iterating.
    */
   public Vector events;

   public LevelData(DataInputStream dataInputStream) {
      this.column = 0;
      this.attackType = 0;
      this.attackBits = 0;
      this.defenceType = 0;
      this.ticks = 0;
      // Allocated before the read so that readLevelData can fill them by index.
      this.drawOffset = new byte[]{0, 0};
      this.hurtPoint = new byte[]{0, 0};
      this.attackY = 0;
      this.attackX = 0;
      this.attackWidth = 0;
      this.attackHeight = 0;
      this.readLevelData(dataInputStream);
   }

   /**
    * Layout: column, attackType (bytes), attackBits (short), defenceType, ticks, two draw bytes,
    * two hurt bytes, then attackY before attackX, width and height as shorts, then a count byte.
    * That makes 19 bytes before the first event.
    */
   private void readLevelData(DataInputStream in) {
      try {
         this.column = in.readByte();
         this.attackType = in.readByte();
         this.attackBits = in.readShort();
         this.defenceType = in.readByte();
         this.ticks = in.readByte();
         this.drawOffset[0] = in.readByte();
         this.drawOffset[1] = in.readByte();
         this.hurtPoint[0] = in.readByte();
         this.hurtPoint[1] = in.readByte();
         this.attackY = in.readShort();
         this.attackX = in.readShort();
         this.attackWidth = in.readShort();
         this.attackHeight = in.readShort();
         // A signed byte, so stored counts above 127 read as negative and no events are parsed.
         byte eventCount = in.readByte();
         if(eventCount > 0) {
            this.events = new Vector();

            // Each event costs its two-byte type plus its own payload. Types 8, 9 and 12 are built
            // without the stream and consume nothing more. Codes with no case add nothing and read
            // no payload, but still count toward eventCount.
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
         // Events parsed before the failure stay in the list. The rest are dropped.
         e.printStackTrace();
      }

   }

   public final byte getDrawX() {
      return this.drawOffset[0];
   }

   public final byte getDrawY() {
      return this.drawOffset[1];
   }

   public final byte getHurtX() {
      return this.hurtPoint[0];
   }

   public final byte getHurtY() {
      return this.hurtPoint[1];
   }
}

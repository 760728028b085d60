/*
 * Holds one enemy spawn read from a stream: a role name, a side and a mode. start loads the enemy
 * from "/file/" plus the role name, sets its state to the mode, places it by side, gives it a
 * random speed and then marks the task active.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class AiTask extends Widget {

   public AiTask(DataInputStream dataInputStream) {
      this.roleName = "";
      this.side = 0;
      this.mode = 0;
      this.readAiData(dataInputStream);
   }

   /**
    * Reads a UTF string and then two signed bytes. A mode of 0 is replaced by 1 even after a
    * failed read, so the mode is never 0 afterwards.
    */
   private void readAiData(DataInputStream in) {
      try {
         this.roleName = in.readUTF();
         this.side = in.readByte();
         this.mode = in.readByte();
      } catch (IOException e) {
         e.printStackTrace();
      }

      if(this.mode == 0) {
         System.out.println("AI setup error !");
         this.mode = 1;
      }

   }

   public final void keyPressed(int keyStates, int keyCode) {}

   public final void update() {}

   public final void paint(Graphics g, int x, int y) {}

   public final void start(TileScroller tileScroller, World world, MathUtil mathUtil) {
      StringBuffer pathBuffer = (new StringBuffer()).append("/file/");
      world.loadEnemy(pathBuffer.append(this.roleName).toString());
      world.currentEnemy.state = this.mode;
      // Side 0 uses toWorldX(-80) and side 1 uses toWorldX(245), each with a speed drawn from
      // [minSpeed, maxSpeed]. Any other side leaves position and speed as loaded.
      if(this.side != 0) {
         if(this.side == 1) {
            world.currentEnemy.worldX = (short)tileScroller.toWorldX(245);
            world.currentEnemy.speed = (short)mathUtil.nextRandomAtLeast(world.currentEnemy.minSpeed, world.currentEnemy.maxSpeed);
         }
      } else {
         world.currentEnemy.worldX = (short)tileScroller.toWorldX(-80);
         world.currentEnemy.speed = (short)mathUtil.nextRandomAtLeast(world.currentEnemy.minSpeed, world.currentEnemy.maxSpeed);
      }

      super.active = true;
   }

   private String roleName = "";
   private byte side = 0;
   private byte mode = 0;
}

package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class AiTask extends Widget {

   public AiTask(DataInputStream dataInputStream) {
      this.nodeName = "";
      this.objectType = 0;
      this.isEnabled = 0;
      this.readAiData(dataInputStream);
   }

   private void readAiData(DataInputStream in) {
      try {
         this.nodeName = in.readUTF();
         this.objectType = in.readByte();
         this.isEnabled = in.readByte();
      } catch (IOException e) {
         e.printStackTrace();
      }

      if(this.isEnabled == 0) {
         System.out.println("AI setup error !");
         this.isEnabled = 1;
      }

   }

   public final void keyPressed(int keyStates, int keyCode) {}

   public final void update() {}

   public final void paint(Graphics g, int x, int y) {}

   public final void start(TileScroller tileScroller, World world, MathUtil mathUtil) {
      StringBuffer pathBuffer = (new StringBuffer()).append("/file/");
      world.loadEnemy(pathBuffer.append(this.nodeName).toString());
      world.currentEnemy.state = this.isEnabled;
      if(this.objectType != 0) {
         if(this.objectType == 1) {
            world.currentEnemy.worldX = (short)tileScroller.toWorldX(245);
            world.currentEnemy.speed = (short)mathUtil.nextRandomAtLeast(world.currentEnemy.minSpeed, world.currentEnemy.maxSpeed);
         }
      } else {
         world.currentEnemy.worldX = (short)tileScroller.toWorldX(-80);
         world.currentEnemy.speed = (short)mathUtil.nextRandomAtLeast(world.currentEnemy.minSpeed, world.currentEnemy.maxSpeed);
      }

      super.active = true;
   }

   private String nodeName = "";
   private byte objectType = 0;
   private byte isEnabled = 0;
}

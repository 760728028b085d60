/*
 * Integer trigonometry from a quarter-wave table where 256 stands for 1.0, with 36 steps per full
 * turn. Small helpers wrap counters, rotate short arrays, step toward a target and draw bounded
 * random numbers.
 */
package unnamed;

import java.util.Random;

public final class MathUtil {

   /**
    * Folds the four quadrants onto the table. For example, 20 falls in 19 to 27, giving
    * -sinTable[2] = -88. Input must be non-negative, because a negative remainder would index
    * below zero.
    */
   public final short sine(int degrees) {
      short index = (short)(degrees % 36);
      return (short)(index <= 9?sinTable[index]:(index <= 18?sinTable[18 - index]:(index <= 27?-sinTable[index - 18]:-sinTable[36 - index])));
   }

   public final short cosine(int x) {
      // A quarter turn is 9 steps, so cosine(0) is sine(9), which is 256.
      return this.sine(9 + x);
   }

   public final short wrapIndex(int value, int max) {
      return wrapValue(value, 0, max);
   }

   /**
    * Increments first and then wraps to min past max: wrapIndex(3, 5) gives 4 and wrapIndex(5, 5)
    * gives 0.
    */
   private static short wrapValue(int value, int min, int max) {
      value++;
      if(value > max) {
         value = min;
      }

      return (short)value;
   }

   /**
    * Swaps by adding and subtracting without a temporary, which still holds under short overflow.
    * {1,2,3} becomes {2,3,1}, a left rotation done in place.
    */
   public static short[] cycleForward(short[] sArray) {
      for(int i = sArray.length - 1; i > 0; --i) {
         sArray[0] += sArray[i];
         sArray[i] = (short)(sArray[0] - sArray[i]);
         sArray[0] -= sArray[i];
      }

      return sArray;
   }

   /**
    * The reverse rotation, also done in place: {1,2,3} becomes {3,1,2}.
    */
   public static short[] cycleBackward(short[] sArray) {
      for(int i = 0; i < sArray.length - 1; i++) {
         sArray[i] += sArray[sArray.length - 1];
         sArray[sArray.length - 1] = (short)(sArray[i] - sArray[sArray.length - 1]);
         sArray[i] -= sArray[sArray.length - 1];
      }

      return sArray;
   }
   
   /**
    * Halves the gap when it is more than 2, otherwise takes a unit step. From 0 to 10 gives 5,
    * from 0 to -7 gives -3, and from 0 to 2 gives 1.
    */
   public static short stepToward(int currentPos, int targetPos) {
      int difference = targetPos - currentPos;
      if (difference == 0) {
         return 0;
      } else if (difference > 2 || difference < -2) {
         return (short) (difference / 2);
      } else {
         return difference > 0 ? (short) 1 : (short) -1;
      }
   }

    /**
     * Redraws from 0 to max until the value is at least min, so the result lies in [min, max]. It
     * is also kept in oldRandom.
     */
    public final int nextRandomAtLeast(int min, int max) {
        do {
            this.oldRandom = this.random.nextInt(max + 1);
        } while(this.oldRandom < min);

        return this.oldRandom;
    }

   private final short[] sinTable = new short[]{0, 44, 88, 128, 165, 196, 222, 241, 252, 256};
   private int oldRandom = 0;
   private Random random = new Random();
}

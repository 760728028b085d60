/*
 * Provides 16-bit integer helpers, including polar offsets that scale a radius by the table's sine
 * or cosine and drop 8 or 9 fractional bits; all results wrap to short.
 */
package unnamed;

public final class FixedMath {

    private MathUtil table = new MathUtil();	

    public static short addProduct(short add1, short mul1, short mul2, short k) {
        return (short)(add1 + (mul1 + mul2 * k));
    }
    
    public static short multiply(short mul1, short mul2) {
        return (short)(mul1 * mul2);
    }
    
    public final short offsetByCos(short base, short r, short theta) {
        // The shift applies to the whole product: with r 100 and a cosine of 128, 12800 >> 8 adds
        // 50 to base.
        return (short)(base + (r * table.cosine(theta) >> 8));
    }


    public final short offsetBySin(short base, short r, short theta) {
        return (short)(base + (r * table.sine(theta) >> 8));
    }
    
    
    public final short offsetByCosScaled(short base, short r, short theta, short scale) {
        return (short)(base + (r * table.cosine(theta) * scale >> 9) / 5);
    }


    public final short offsetBySinScaled(short base, short r, short theta, short k, byte offset) {
        return (short) (base + ((r * table.sine(theta) * k >> 9) / 5) + (offset * k * k >> 3) / 25);
    }
	
}

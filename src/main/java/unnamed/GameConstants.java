/*
 * Shared constants kept as static final arrays, plus a few scalars copied from their first entries
 * when the interface is initialized. final fixes only the array reference, so writing an element
 * changes it for every reader.
 */
package unnamed;

public interface GameConstants {

	/**
	 * Each row pairs two key codes. The derived constants read only row 0, so leftSoftKey is -6
	 * and rightSoftKey is -7. Row 6 holds the same two codes in swapped order.
	 */
	public static final short softKeyCodes[][] = {
		{ -6, -7 }, 
		{ -6, -7 },
		{ -21, -22 }, 
		{ -21, -22 }, 
		{ -21, -22 }, 
		{ -21, -22 }, 
		{ -7, -6 }, 
		{ -6, -7 } };
	/**
	 * These are copied once at initialization, so later writes to softKeyCodes do not change them.
	 */
	public static final short leftSoftKey = softKeyCodes[0][0];
	public static final short rightSoftKey = softKeyCodes[0][1];

	public static final short pollIntervals[] = { 3, 6, 12 };
	/**
	 * Fixed to the first entry, 3. The other intervals are reachable only through the array.
	 */
	public static final short pollInterval = pollIntervals[0];

	public static final short screenRects[][] = {
		{ 0, 300, 33, 320 },
		{ 216, 309, 240, 320 },
		{ 0, 0, 33, 20 },
		{ 216, 0, 240, 11 } 
	};

	public static final short startRect[] = new short[] { 
			65, 65, 145, 177 }; 
	/**
	 * The third entry, so it is 145.
	 */
	public static final short startRectValue = startRect[2];

	public static final short rectA[] = new short[] { 
		30, 220, 160, 20 };

	public static final short indexSeq[] = new short[] { 
		5, 0, 1, 2, 3 };

	public static final short infoBoxSize[] = new short[] { 
		0x00aa, 0x00a0 };

	public static final short pair[] = new short[] { 
		80, 205 };

	public static final String menuTexts[] = new String[] { 
		"Game：", "  ", "Vendor：", "Version：" };

	/**
	 * sectionNames, enabledFlags and storyTexts each have seven entries, so an index valid in one
	 * is valid in the others. The last section name is empty.
	 */
	public static final String sectionNames[] = new String[] { 
		"s1", "s2", "s3", "s4", "s5", "s6", "" };

	public static final boolean enabledFlags[] = new boolean[] { 
		true, true, true, true, true, true, true };

	/**
	 * Each entry is shown as a whole string. No wrapping or splitting is done here.
	 */
	public static final String storyTexts[] = new String[] {
		"July 1998, strange murder cases occured in West U.S. Survivals were found with marks of being bitten and they gradually evolved to blood-thirsty zombies in 2 weeks. August, a 10-men team was sent in to investigate but never make it back. September, Secret Mercenary Service FLY was called upon to infiltrate this dangerours zone...",
		"Following Jane's directions, Eric entered East Residences and was surprised that zombie rushed to him as if they knew where he was.",
		"Eric returned back to City Centerbut zombies who were previously killed returned… in greater numbers!",
		"Finally Eric reached West Residences. But the chopper crashes on the ground right in front of Eric's eyes. The situation doesn't look good for Eric.",
		"The factory is filled with zombies! Eric carefully infiltrated with Jane's instructions…",
		"These data shows that there's a secret lab beneath the factory! Following Jane's direction Eric enters the eerie underground labs…",
		"After a hard fight against the bio-weapon, Eric destroyed the factory and returned to HQ, not without fending off zombies on the way. Unfortunately some data was lost in the fighting and those zombie experiments remained a mystery until now." 
	};

	public static final short pos[] = new short[] { 
		145, 15 };

	public static final short arrowPos[] = new short[] { 
		175, 20 };

	public static final short spritePos[] = new short[] { 
		37, 125 };
}

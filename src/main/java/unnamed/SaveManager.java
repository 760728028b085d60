/*
 * Persists the stage and starting lives through a RecordManager buffer into the store
 * "crsShoot_RMS". The layout is the marker 10000, then stage as a short, then lives as a byte.
 * loadShoot restores these only when the load succeeds and the marker matches; otherwise it
 * deletes the store. The other fields are not saved here.
 */
package unnamed;

public final class SaveManager {

	private  RecordManager crsMemory;
	public  short volume = 40;
	public  boolean hasOverWorldGod = false;
	public  short savedBackgroundY = 0;
	public  short enemyX = 0;
	public  short enemyY = 0;
	public  short gameScore = 0;
	public  Actor player;
	public  short stage = 0;
	public  byte startLives = 1;
	public  boolean isGodMode = false;
	public  short playerIdInGame = 0;
	public  boolean hasRecord = false;
	public  short screenWidth = 0;
	public  short screenHeight = 0;
	public  short offsetX = 0;
	public  short offsetY = 0;
	public  boolean soundOn = false;
	public  boolean hasSave = false;

	public SaveManager() {
		crsMemory = new RecordManager();
	}

	public final void resetShoot() {
		this.volume = 40;
		this.stage = 0;
	}

	/**
	 * Lives come from the current player when one is set, otherwise from startLives.
	 */
	public final void saveShoot() {
		crsMemory.clear();
		crsMemory.putShort((short) 10000);
		crsMemory.putShort(this.stage);
		crsMemory
				.putByte(this.player != null ? this.player.startLives
						: this.startLives);
		crsMemory.save("crsShoot_RMS", 1);
	}

	public final void loadShoot() {
		this.hasRecord = RecordManager.exists("crsShoot_RMS");

		// Fills the buffer with the same three slots as saveShoot before loading. Whenever a
		// record exists the player is cleared. On a failed load, stage and startLives keep their
		// current values.
		if (this.hasRecord) {
			this.player = null;
			this.crsMemory.clear();
			this.crsMemory.putShort((short) 10000);
			this.crsMemory.putShort(this.stage);
			this.crsMemory.putByte(this.startLives);
			if (!this.crsMemory.load("crsShoot_RMS", 1) || this.crsMemory.getShort(0) != 10000) {
				RecordManager.deleteStore("crsShoot_RMS");
			} else {
				this.stage = this.crsMemory.getShort(1);
				this.startLives = this.crsMemory.getByte(2);
			}
		}
	}
}

package unnamed;

public final class SaveManager {

	private  RecordManager crsMemory;
	public  short cooldown = 40;
	public  boolean hasOverWorldGod = false;
	public  short savedBackgroundY = 0;
	public  short enemyX = 0;
	public  short enemyY = 0;
	public  short gameScore = 0;
	public  Actor savedState;
	public  short savedPos = 0;
	public  byte savedVolume = 1;
	public  boolean isGodMode = false;
	public  short playerIdInGame = 0;
	public  boolean hasRecord = false;
	public  short scoreX = 0;
	public  short scoreY = 0;
	public  short lives = 0;
	public  short level = 0;
	public  boolean soundOn = false;
	public  boolean hasSave = false;

	public SaveManager() {
		crsMemory = new RecordManager();
	}

	public final void resetShoot() {
		this.cooldown = 40;
		this.savedPos = 0;
	}

	public final void saveShoot() {
		crsMemory.clear();
		crsMemory.putShort((short) 10000);
		crsMemory.putShort(this.savedPos);
		crsMemory
				.putByte(this.savedState != null ? this.savedState.shootCount
						: this.savedVolume);
		crsMemory.save("crsShoot_RMS", 1);
	}

	public final void loadShoot() {
		this.hasRecord = RecordManager.exists("crsShoot_RMS");

		if (this.hasRecord) {
			this.savedState = null;
			this.crsMemory.clear();
			this.crsMemory.putShort((short) 10000);
			this.crsMemory.putShort(this.savedPos);
			this.crsMemory.putByte(this.savedVolume);
			if (!this.crsMemory.load("crsShoot_RMS", 1) || this.crsMemory.getShort(0) != 10000) {
				RecordManager.deleteStore("crsShoot_RMS");
			} else {
				this.savedPos = this.crsMemory.getShort(1);
				this.savedVolume = this.crsMemory.getByte(2);
			}
		}
	}
}

package unnamed;

public final class SaveManager {

	private  RecordManager crsMemory;
	public  short lowerEventTimer = 40;
	public  boolean hasOverWorldGod = false;
	public  short savedBackgroundY = 0;
	public  short enemyX = 0;
	public  short enemyY = 0;
	public  short gameScore = 0;
	public  Actor playerInGame;
	public  short shootEnemyID = 0;
	public  byte playerID = 1;
	public  boolean isGodMode = false;
	public  short playerIdInGame = 0;
	public  boolean isCrashed = false;

	public SaveManager() {
		crsMemory = new RecordManager();
	}

	public final void resetShoot() {
		this.lowerEventTimer = 40;
		this.shootEnemyID = 0;
	}

	public final void saveShoot() {
		crsMemory.clear();
		crsMemory.putShort((short) 10000);
		crsMemory.putShort(this.shootEnemyID);
		crsMemory
				.putByte(this.playerInGame != null ? this.playerInGame.shootCount
						: this.playerID);
		crsMemory.save("crsShoot_RMS", 1);
	}

	public final void loadShoot() {
		this.isCrashed = RecordManager.exists("crsShoot_RMS");

		if (this.isCrashed) {
			this.playerInGame = null;
			this.crsMemory.clear();
			this.crsMemory.putShort((short) 10000);
			this.crsMemory.putShort(this.shootEnemyID);
			this.crsMemory.putByte(this.playerID);
			this.crsMemory.load("crsShoot_RMS", 1);

			if (this.crsMemory.getShort(0) != 10000) {
				RecordManager.deleteStore("crsShoot_RMS");
			} else {
				this.shootEnemyID = this.crsMemory.getShort(1);
				this.playerID = this.crsMemory.getByte(2);
			}
		}
	}
}

/*
 * Runs one stage of play. The constructor loads the stage's map, builds the world and player, then
 * loads the HUD images and a 240x274 off-screen buffer. update moves from state 2 to 3, steps the
 * game on each tick in state 3, and in state 6 stops the music and raises exitRequested, after
 * which the caller reads nextState through getResult. While the screen held in hud is active, it
 * takes all input and painting. During play, events found in the level's rows are started, and a
 * started dialog or banner becomes activeEvent, which owns input and painting until it reports
 * enabled.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends Screen {
	private Graphics graphics = null;
	private SaveManager game;
	private Screen overlay = null;
	private InjectScreen hud;
	private boolean redraw = true;
	private Image buffer;
	public Graphics bufferGraphics;
	private Font font;
	/**
	 * 2 until the first update, 3 while playing, and 6 once the stage is ending.
	 */
	private byte state = 0;
	private TileScroller level;
	private World scene;
	private Widget activeEvent;
	/**
	 * Scratch list of the events handled during one row scan; it is emptied after that row's
	 * removals.
	 */
	private Vector removedEvents;

	/**
	 * Result for the caller: 3 after leaving through the hud menu, 6 or 7 at the end of a stage,
	 * and 8 on game over.
	 */
	private byte nextState = 0;
	public SoundPlayer music;
	public SoundPlayer gunSound;
	public MathUtil random;
	private Sprite hudPanel;
	private Sprite lifeBar;
	private Sprite lifeFill;
	private Sprite numberSprite;
	private Sprite gameBar;
	private Sprite menuSprite;

	private Sprite gunSprite;

	public final boolean keyPressed(final int keyStates, final int keyCode) {
		if (this.hud.active) {
			this.hud.handleInput(keyStates, keyCode);
			if (!this.hud.active) {
				this.redraw = true;
				// When the hud closes with subMode 2 and item 1 selected, the stage ends with
				// result 3.
				if (this.hud.subMode == 2 && this.hud.selectedIndex == 1) {
					this.state = 6;
					this.nextState = 3;
				}
			}
		} else {
			switch (this.state) {
				case 3: {
					this.handleKeyPress(keyStates, keyCode);
					break;
				}
			}
		}
		return false;
	}

	private void handleKeyPress(final int keyStates, final int keyCode) {
		// An open overlay or an active event takes the key exclusively, so the player cannot act
		// while a dialog is shown.
		if (this.overlay != null) {
			this.overlay.keyPressed(keyStates, keyCode);
			return;
		}
		if (this.activeEvent != null) {
			this.activeEvent.keyPressed(keyStates, keyCode);
			return;
		}
		// Only one key is handled per call, checked in the order up, down, left, right, fire, then
		// the soft keys; every action except opening the menu is ignored while the player sprite
		// is busy.
		if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
			if (!this.scene.activeSprite.busy) {
				this.scene.resetCooldown();
				this.scene.activeSprite.setGun(this.scene.activeSprite.gunIndex);
				this.scene.activeSprite.startAnimation(3, 1, 27);
			}
		}
		else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
			if (!this.scene.activeSprite.busy) {
				this.scene.resetCooldown();
				this.scene.activeSprite.setGun(this.scene.activeSprite.gunIndex);
				this.scene.activeSprite.startAnimation(3, 1, 9);
			}
		}
		else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
			if (!this.scene.activeSprite.busy) {
				this.scene.activeSprite.setFacingRight(false);
				this.scene.resetCooldown();
				this.scene.activeSprite.startAnimation(4, 1, 18);
				this.scene.activeSprite.setGun(this.scene.activeSprite.gunIndex);
			}
		}
		else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
			if (!this.scene.activeSprite.busy) {
				this.scene.activeSprite.setFacingRight(true);
				this.scene.resetCooldown();
				this.scene.activeSprite.startAnimation(4, 1, 0);
				this.scene.activeSprite.setGun(this.scene.activeSprite.gunIndex);
			}
		}
		else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
			if (!this.scene.activeSprite.busy) {
				// Gun indices 0 to 2 each fire their own shot type; the gun sound exists only when
				// sound was on at load time.
				if (this.scene.activeSprite.gunIndex == 0) {
					this.scene.activeSprite.fire(0);
				}
				else if (this.scene.activeSprite.gunIndex == 1) {
					this.scene.activeSprite.fire(1);
				}
				else if (this.scene.activeSprite.gunIndex == 2) {
					this.scene.activeSprite.fire(2);
				}
				if (this.game.soundOn) {
					this.gunSound.replay(1);
				}
				// Forces the HUD to be repainted on the next paint.
				this.redraw = true;
			}
		}
		else if (keyCode == GameConstants.rightSoftKey) {
			if (!this.scene.activeSprite.busy) {
				// Cycles the gun through 0, 1 and 2, then back to 0.
				++this.scene.activeSprite.gunIndex;
				if (this.scene.activeSprite.gunIndex > 2) {
					this.scene.activeSprite.gunIndex = 0;
				}
				this.scene.activeSprite.setPose(this.scene.activeSprite.gunIndex);
				this.redraw = true;
			}
		}
		else if (keyCode == GameConstants.leftSoftKey) {
			// Opens the hud screen over the whole screen; update and paint go to it until it
			// closes.
			this.hud.show((short)1, (short)0, -1, -1, 0, 0, this.game.screenWidth, this.game.screenHeight);
		}
	}

	public final boolean update() {
		// While the hud is open the game is frozen; only the player sprite receives the hud's
		// flags.
		if (this.hud.active) {
			if (this.scene.activeSprite != null) {
				this.hud.applyFlags(this.scene.activeSprite);
			}
			return false;
		}
		switch (this.state) {
			case 2: {
				this.state = 3;
				break;
			}
			case 3: {
				this.updateGame();
				break;
			}
			case 6: {
				this.endLevel();
				break;
			}
		}
		return false;
	}

	/**
	 * Scans the first six rows returned by the level and starts each event object found there,
	 * dispatching on its type. An element that is active after handling is queued and removed from
	 * its row once that row's scan ends, so one-shot events run once; elements that are still
	 * inactive stay and are retried on later ticks.
	 */
	private void processEvents() {
		for (int r = 0; r < 6; ++r) {
			Vector vector = this.level.getRowAt(r);
			if (vector != null && vector.size() > 0) {
				final int size = vector.size();
				for (int j = 0; j < size; ++j) {
					Object element = vector.elementAt(j);
					if (element instanceof AiTask) {
						((AiTask)element).start(this.level, this.scene, this.random);
					}
					else if (element instanceof DoorEvent) {
						((DoorEvent)element).activate(this.level, this.scene);
						this.redraw = true;
					}
					else if (element instanceof DialogBubble) {
						((DialogBubble)element).start(this.buffer, this.font, this.game, this.scene);
						this.activeEvent = (Widget)element;
					}
					else if (element instanceof TextDialog) {
						((TextDialog)element).start(this.buffer, this.font, this.game);
						this.activeEvent = (Widget)element;
					}
					else if (element instanceof NopEvent) {
						((NopEvent)element).activate(this.level);
					}
					else if (element instanceof EmptyScene) {
						((EmptyScene)element).enter(this.level);
					}
					else if (element instanceof TransitionTask) {
						((TransitionTask)element).finish(this.level);
					}
					else if (element instanceof ClearCheckEvent) {
						((ClearCheckEvent)element).activate(this.level, this.scene);
					}
					else if (element instanceof EmptyStage) {
						((EmptyStage)element).checkCleared(this.scene);
						// A stage-clear check always stops this row's scan here, so the elements
						// after it in the same row wait until the world has been cleared.
						if (((Widget)element).active) {
							this.removedEvents.addElement(element);
						}
						break;
					}
					else if (element instanceof MusicCue) {
						this.music = ((MusicCue) element).playMusic(this.music, this.game.volume);
					}
					else if (element instanceof EmptyWidget) {
						((EmptyWidget)element).activate();
						// Reaching the stage end stores the player sprite in the SaveManager,
						// advances the stage, saves while stage is below 6, and picks result 6 or
						// 7 from enabledFlags at the new stage index.
						this.game.player = this.scene.activeSprite;
						++this.game.stage;
						if (this.game.stage < 6) {
							System.out.println("Save...");
							this.game.saveShoot();
						}
						if (GameConstants.enabledFlags[this.game.stage]) {
							this.nextState = 6;
						}
						else {
							this.nextState = 7;
						}
						this.state = 6;
					}
					else if (element instanceof WinBanner) {
						((WinBanner)element).init(this.buffer, this.game);
						this.activeEvent = (Widget)element;
					}
					else if (element instanceof SceneTransition) {
						((SceneTransition)element).execute(this.scene);
					}
					// Once a handled element is active and a blocking event has been set, the rest
					// of this row is left for later ticks.
					if (((Widget)element).active) {
						this.removedEvents.addElement(element);
						if (this.activeEvent != null) {
							break;
						}
					}
				}
				if (this.removedEvents.size() > 0) {
					for (int k = 0; k < this.removedEvents.size(); ++k) {
						Object clearObj = this.removedEvents.elementAt(k);
						// Only entries that are still active are removed; removeElement drops the
						// first matching entry in the row.
						if (((Widget)clearObj).active) {
							vector.removeElement(clearObj);
						}
					}
					this.removedEvents.removeAllElements();
				}
			}
		}
	}

	private void updateGame() {
		// While an event is blocking play, only that event is updated; once it reports enabled, it
		// is dropped and the event scan resumes in the same tick.
		if (this.activeEvent != null) {
			this.activeEvent.update();
			if (this.activeEvent.enabled) {
				this.activeEvent = null;
				this.processEvents();
			}
		}
		else {
			this.processEvents();
			if (this.scene.activeSprite != null) {
				// Scrolls the level to follow the player's world X.
				this.level.update(this.scene.activeSprite.worldX);
			}
			// The world is stepped only while no HUD repaint is pending, and its return value
			// decides whether one is needed.
			if (!this.redraw) {
				this.redraw = this.scene.update(this.level, this.graphics);
			}
		}
		// Game over overrides any other pending result with 8 and ends the stage.
		if (this.scene.gameOver) {
			this.nextState = 8;
			this.state = 6;
		}
	}

	public final boolean paint(final Graphics graphics) {
		if (this.hud.active) {
			this.hud.paint(graphics);
			return false;
		}
		switch (this.state) {
			case 3: {
				this.paintGame(graphics);
				break;
			}
		}
		return false;
	}

	private void paintGame(final Graphics graphics) {
		// A blocking event paints straight to the screen instead of to the buffer, so the game
		// view is not redrawn while that event is shown.
		if (this.activeEvent != null) {
			this.activeEvent.paint(graphics, this.game.offsetX, this.game.offsetY);
		}
		else {
			if (this.redraw) {
				this.bufferGraphics.setColor(0, 0, 0);
				this.bufferGraphics.fillRect(0, 0, this.buffer.getWidth(), this.buffer.getHeight());
			}
			// Draw order matters: three map layers go under the actors and the fourth layer is
			// drawn over them.
			this.level.paintLayerA(this.bufferGraphics);
			this.level.paintLayerB(this.bufferGraphics);
			this.level.paintLayerC(this.bufferGraphics);
			this.scene.drawAll(this.bufferGraphics, 0);
			this.level.paintLayerD(this.bufferGraphics);
			// the HUD is only repainted when something on it changed
			if (this.redraw) {
				this.drawGunIndicators(this.bufferGraphics);
				this.drawPlayerPanel(this.bufferGraphics);
				this.drawEnemyBar(this.bufferGraphics);
				this.redraw = false;
			}
			graphics.drawImage(this.buffer, this.game.offsetX, this.game.offsetY, Graphics.TOP | Graphics.LEFT);
		}
		MainCanvas.requestRepaint();
	}

	private void drawGunIndicators(final Graphics graphics) {
		// Two bar graphics frame the play area: one just above startRect[0] and the other 82 px
		// below startRect[2].
		this.gameBar.setPosition(0, GameConstants.startRect[0] - this.gameBar.getHeight() - 4);
		this.gameBar.paint(graphics);
		this.gameBar.setPosition(0, GameConstants.startRect[2] + 82);
		this.gameBar.paint(graphics);
		this.menuSprite.paint(graphics);
		// Three gun icons are drawn from the bottom-right corner leftward for guns 2, 1 and 0.
		// gun.png holds six frames, where frame i marks gun i as selected and frame i + 3 shows it
		// unselected.
		this.gunSprite.setPosition(240 - this.gunSprite.getWidth(), 274 - this.gunSprite.getHeight());
		this.gunSprite.setFrame(this.scene.activeSprite.gunIndex == 2 ? 2 : 5);
		this.gunSprite.paint(graphics);
		this.gunSprite.setPosition(this.gunSprite.getX() - this.gunSprite.getWidth(), this.gunSprite.getY());
		this.gunSprite.setFrame(this.scene.activeSprite.gunIndex == 1 ? 1 : 4);
		this.gunSprite.paint(graphics);
		this.gunSprite.setPosition(this.gunSprite.getX() - this.gunSprite.getWidth(), this.gunSprite.getY());
		this.gunSprite.setFrame(this.scene.activeSprite.gunIndex == 0 ? 0 : 3);
		this.gunSprite.paint(graphics);
	}

	private void drawEnemyBar(final Graphics graphics) {
		if (this.scene.target != null) {
			this.drawBar(graphics, GameConstants.pos[0], GameConstants.pos[1], this.scene.target.health, this.scene.target.maxHp, false);
		}
	}

	private void drawPlayerPanel(final Graphics graphics) {
		if (this.scene.activeSprite != null) {
			this.hudPanel.paint(graphics);
			// The player's bar and ammo count sit at fixed offsets inside the panel, with the ammo
			// digits ending at the panel's x + 83.
			this.drawBar(graphics, this.hudPanel.getX() + 2, this.hudPanel.getY() + 23, this.scene.activeSprite.health, this.scene.activeSprite.maxHp, true);
			drawNumber(graphics, this.numberSprite, this.scene.activeSprite.ammo, this.hudPanel.getX() + 83, this.hudPanel.getY() + 35);
		}
	}

	/**
	 * Draws the frame and the full fill, then blacks out the part for the missing fraction. With
	 * value 30, max 100 and a 50-pixel fill, missing is 35: a left-anchored bar keeps its left 15
	 * px and a mirrored bar keeps its right 15 px.
	 */
	private void drawBar(final Graphics graphics, final int x, final int y, final int value, final int max, final boolean fromLeft) {
		this.lifeBar.setPosition(x, y);
		this.lifeBar.paint(graphics);
		this.lifeFill.setTransform(fromLeft ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
		this.lifeFill.setPosition(this.lifeBar.getX() + 6, this.lifeBar.getY() + 3);
		this.lifeFill.paint(graphics);
		// width of the missing part, blacked out over the full fill
		final int missing = (int)((1.0f - value / (float)max) * this.lifeFill.getWidth());
		graphics.setColor(0, 0, 0);
		final int missingX = fromLeft ? this.lifeFill.getX() + this.lifeFill.getWidth() - missing : this.lifeFill.getX();
		graphics.fillRect(missingX, this.lifeFill.getY(), missing, this.lifeFill.getHeight());
	}

	public final void onSoundChange(final int event) {
		switch (event) {
			case 10:
			case 11: {
				if (this.music != null) {
					this.music.setVolume(this.game.volume);
				}
				// The gun sound is created only when sound is on, so its volume is changed only in
				// that case.
				if (this.game.soundOn) {
					this.gunSound.setVolume(this.game.volume);
					break;
				}
				break;
			}
		}
	}

	private void endLevel() {
		if (this.music != null) {
			this.music.stop();
		}
		// isFinished reports exitRequested, so the caller sees the stage end on its next check.
		super.exitRequested = true;
	}

	public final boolean isFinished() {
		return super.exitRequested;
	}

	public final byte getResult() {
		return this.nextState;
	}

	private void loadImages() {
		try {
			Image image = Image.createImage("/images/gui1.png");
			this.hudPanel = new Sprite(image, image.getWidth(), image.getHeight());
			this.hudPanel.setPosition(0, 5);
			image = Image.createImage("/images/lifeBar.png");
			this.lifeBar = new Sprite(image, image.getWidth(), image.getHeight());
			image = Image.createImage("/images/life.png");
			this.lifeFill = new Sprite(image, image.getWidth(), image.getHeight());
			image = Image.createImage("/images/gameBar.png");
			this.gameBar = new Sprite(image, image.getWidth(), image.getHeight());
			image = Image.createImage("/images/menu.png");
			this.menuSprite = new Sprite(image, image.getWidth(), image.getHeight());
			this.menuSprite.setPosition(0, 274 - this.menuSprite.getHeight());
			image = Image.createImage("/images/gun.png");
			// gun.png is cut into six frames stacked vertically, and number_s.png into ten digit
			// frames side by side.
			this.gunSprite = new Sprite(image, image.getWidth(), image.getHeight() / 6);
			image = Image.createImage("/images/number_s.png");
			this.numberSprite = new Sprite(image, image.getWidth() / 10, image.getHeight());
			System.gc();
			if (this.game.soundOn) {
				System.out.println("sound on...");
				this.gunSound = new SoundPlayer("/sounds/gun2.wav", "audio/x-wav");
				this.gunSound.setLooping(false);
				this.gunSound.setVolume(this.game.volume);
			}
			// All play drawing goes into this 240x274 buffer, which paintGame copies to the screen
			// at the game's offsets.
			this.buffer = Image.createImage(240, 274);
			this.bufferGraphics = this.buffer.getGraphics();
			System.gc();
		}
		catch (Exception detail) {
			detail.printStackTrace();
		}
	}

	private void loadLevel() {
		this.level = new TileScroller();
		// The map resource path is /file/ followed by the section name for the current stage
		// index.
		this.level.load(new MapData(new StringBuffer().append("/file/").append(GameConstants.sectionNames[this.game.stage]).toString()));
		this.level.setLayerY(GameConstants.startRect[0], GameConstants.startRect[1], GameConstants.startRect[2], GameConstants.startRect[3]);
		this.level.setBounds(0, GameConstants.startRectValue, 240, 80);
	}

	private void setupPlayer() {
		this.scene = new World();
		// The world's viewport comes from the loaded level, so loadLevel must run before this.
		this.scene.setViewport(this.level.x, this.level.y, this.level.getRightEdge(), this.level.getBottomEdge());
		this.scene.loadPlayer("/file/role1");
		this.scene.activeSprite.worldX = 90;
		this.scene.activeSprite.worldY = 110;
		this.scene.activeSprite.screenX = (short)this.level.toScreenX(this.scene.activeSprite.worldX);
		this.scene.activeSprite.ammo = 3;
		this.scene.activeSprite.gunIndex = 0;
		// A player carried over from an earlier stage replaces the freshly loaded sprite;
		// otherwise the new sprite gets the starting lives and is reset.
		if (this.game.player != null) {
			this.scene.replacePlayer(this.game.player, 0);
			if (this.game.hasSave) {
				this.game.hasSave = false;
				this.scene.activeSprite.ammo = 3;
				this.scene.activeSprite.gunIndex = 0;
			}
		}
		else {
			this.scene.activeSprite.startLives = this.game.startLives;
			this.scene.activeSprite.reset();
		}
		// In every branch the stage starts with 30 ammo, full health and full shots, overriding
		// the ammo of 3 set above.
		this.scene.activeSprite.ammo = 30;
		if (this.game.hasSave) {
			this.game.hasSave = false;
		}
		this.scene.activeSprite.health = this.scene.activeSprite.maxHp;
		this.scene.activeSprite.shots = this.scene.activeSprite.maxShots;
	}

	public GameScreen(final Graphics graphics, final SaveManager game) {
		this.graphics = graphics;
		this.game = game;
		this.random = new MathUtil();
		this.hud = new InjectScreen(graphics, game);
		this.removedEvents = new Vector();
		this.loadLevel();
		this.setupPlayer();
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		graphics.setFont(this.font);
		this.state = 2;
		this.loadImages();
	}

	// draws the digits of the number from right to left, starting at x
	private static void drawNumber(final Graphics graphics, final Sprite sprite, int frame, int x, final int y) {
		// Negative values are drawn as their absolute value, and 0 is drawn as a single digit. For
		// 305, the digits 5, 0 and 3 land at x, x - (w + 1) and x - 2(w + 1), where w is the digit
		// width.
		if (frame < 0) {
			frame *= -1;
		}
		if (frame == 0) {
			sprite.setPosition(x, y);
			sprite.setFrame(frame);
			sprite.paint(graphics);
		}
		else {
			do {
				sprite.setPosition(x, y);
				sprite.setFrame(frame % 10);
				sprite.paint(graphics);
				x -= sprite.getWidth() + 1;
			}
			while ((frame /= 10) > 0);
		}
	}
}

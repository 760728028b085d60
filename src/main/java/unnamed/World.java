package unnamed;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class World
{

	/**
	 * moveTime is cast to byte, so pollInterval + 2 must fit in -128..127; resetCooldown copies it
	 * into cooldown.
	 */
	public byte state = 0,
			moveTime = (byte) (GameConstants.pollInterval + 2), cooldown = 0;

	public short viewX = 0, viewY = 0, viewWidth = 0, viewHeight = 0;// 视角大小
	private Random random;

	public FixedMath mathHelper = null;
	public ChaseAi chaseAi = null;

	public boolean hit = false, gameOver = false;

	// Actor
	public Actor activeSprite, currentEnemy, currentBoss, target;

	// Vector
	public Vector enemies, playerSprites, drawList, bosses, spriteCache, staticCache, textCache;

    public World()
    {
        // initialize the Random functionality
        this.random = new Random();

        // initialize the math helper
        this.mathHelper = new FixedMath();

        // initialize the enemy AI
        this.chaseAi = new ChaseAi();
        

        playerSprites = new Vector();
        enemies = new Vector();
        bosses = new Vector();
        drawList = new Vector();
        spriteCache = new Vector();
        staticCache = new Vector();
        textCache = new Vector();
    }

	/**
	 * 设置玩家可视范围
	 */
	public final void setViewport(int x, int y, int w, int h)
	{
		// Truncated to 16 bits. Actors receive these values when loaded, so call this before the
		// load methods; later changes do not reach loaded actors.
		this.viewX = (short) x;
		this.viewY = (short) y;
		this.viewWidth = (short) w;
		this.viewHeight = (short) h;
	}

	// 给布景中移动精灵加载资源，并设置起始位置和显示区域
	public final void loadPlayer(String path)
	{
		Actor player = null;
		// If loading throws, the error is printed and the actor is not added to the list.
		try
		{
			// open the setup file
			DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));

			// create the Actor
			player = new Actor(input, this);

			// add the player to the Vector
			playerSprites.addElement(player);

			// close the input stream
			input.close();
		}
		catch (Exception e)
		{
			// print debugging information
			e.printStackTrace();
		}

		// set the positioning and the viewport bounds
		player.setViewport(viewX, viewY, viewWidth, viewHeight);

		// store the active playable sprite
		activeSprite = player;
	}

	// 根据上面加载到列表中的精灵进行替换并初始化
	public final void replacePlayer(Actor oldPlayer, int index)
	{
		// An out-of-range index leaves activeSprite as it was. Fields not copied, such as
		// position, keep the replacement's own values.
		if (index < playerSprites.size())
		{
			// store this sprite instance as the active player
			activeSprite = (Actor) playerSprites.elementAt(index);

			// initialize the player sprite
			activeSprite.lives = oldPlayer.lives;
			activeSprite.facing = oldPlayer.facing;
			activeSprite.health = oldPlayer.health;
			activeSprite.timer = oldPlayer.timer;
			activeSprite.delay = oldPlayer.delay;
			activeSprite.moveDir = oldPlayer.moveDir;
			activeSprite.gravity = oldPlayer.gravity;
			activeSprite.velocityY = oldPlayer.velocityY;
			activeSprite.attack = oldPlayer.attack;
			activeSprite.defence = oldPlayer.defence;
			activeSprite.ammo = oldPlayer.ammo;
			activeSprite.animId = oldPlayer.animId;
			activeSprite.flashTimer = oldPlayer.flashTimer;
			activeSprite.score = oldPlayer.score;
		}
	}

	// 加载敌人
	public final void loadEnemy(String path)
	{
		Actor enemy = null;
		try
		{
			// open the setup file
			DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));

			// create the Enemy
			enemy = new Actor(input, this);

			// add the enemy Actor
			enemies.addElement(enemy);

			// close the input stream
			input.close();
		}
		catch (Exception e)
		{
			// print debugging information
			e.printStackTrace();
		}

		// set the positioning and the viewport bounds
		enemy.setViewport(viewX, viewY, viewWidth, viewHeight);

		// store a reference to the currently allocated sprite
		this.currentEnemy = enemy;
	}

	// 加载Boss
	public final void loadBoss(String path)
	{
		Actor boss = null;
		try
		{
			// open the setup file
			DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));

			// create the Boss
			boss = new Actor(input, this);

			// add the boss Actor
			bosses.addElement(boss);

			// close the input stream
			input.close();
		}
		catch (Exception e)
		{
			// print debugging information
			e.printStackTrace();
		}

		// set the positioning and the viewport bounds
		boss.setViewport(viewX, viewY, viewWidth, viewHeight);

		// store a reference to the currently allocated sprite
		this.currentBoss = boss;
	}

	// Sprite缓存
	public final Sprite getSprite(String path, int length, int frame)
	{
		RoleSprite cacheSprite = null;
		int cacheLength = spriteCache.size();
		int i = 0;

		// Entries scanned before a match get frame incremented, the match is reset to 0, and
		// entries after it are untouched. Nothing here evicts by that count.
		for (i = 0; i < cacheLength; i++)
		{
			// get the next RoleSprite instance
			cacheSprite = (RoleSprite) spriteCache.elementAt(i);

			// check for duplicate sprite role
			if (cacheSprite.roleName.equals(path))
			{
				// reset the miss counter of this entry
				cacheSprite.frame = 0;

				// return the Sprite
				return cacheSprite.sprite;
			}
			else
			{
				// count a miss for this entry
				cacheSprite.frame++;
			}
		}

		// add a new role to the Vector
		spriteCache.addElement(new RoleSprite(path, length, frame));

		// retrieve the most recently added sprite to the Vector
		cacheSprite = (RoleSprite) spriteCache.lastElement();

		// return the new Sprite
		return cacheSprite.sprite;
	}

	// 清除Sprite缓存
	public final void clearSpriteCache()
	{
		// remove the all elements from the Vector
		spriteCache.removeAllElements();
	}

	public final Sprite getStaticSprite(String path)
	{
		RoleSprite cacheSprite = null;
		int cacheLength = staticCache.size();
		int i = 0;

		// check for duplicate sprite role
		for (i = 0; i < cacheLength; i++)
		{
			// get the next RoleSprite instance
			cacheSprite = (RoleSprite) staticCache.elementAt(i);

			// check for duplicate sprite role
			if (cacheSprite.roleName.equals(path))
			{
				// return the Sprite
				return cacheSprite.sprite;
			}
		}

		// add a new role to the Vector
		staticCache.addElement(new RoleSprite(path, 1, 1));

		// retrieve the most recently added sprite to the Vector
		cacheSprite = (RoleSprite) staticCache.lastElement();

		// return the new Sprite
		return cacheSprite.sprite;
	}

	public final void clearStaticCache()
	{
		// verify that the Vector contains elements
		if (staticCache.size() > 0)
		{
			// remove the all elements from the Vector
			staticCache.removeAllElements();
		}
	}

	public final Sprite getTextSprite(String path)
	{
		// Null or empty paths are not cached and give null.
		if (path == null || path.length() == 0)
		{
			return null;
		}
		RoleSprite cacheSprite = null;
		int cacheLength = textCache.size();
		int i = 0;

		// check for duplicate sprite role
		for (i = 0; i < cacheLength; i++)
		{
			// get the next RoleSprite instance
			cacheSprite = (RoleSprite) textCache.elementAt(i);

			// check for duplicate sprite role
			if (cacheSprite.roleName.equals(path))
			{
				// return the Sprite
				return cacheSprite.sprite;
			}
		}

		// add a new role to the Vector
		textCache.addElement(new RoleSprite(path, 3, 1));

		// retrieve the most recently added sprite to the Vector
		cacheSprite = (RoleSprite) textCache.lastElement();

		// return the new Sprite
		return cacheSprite.sprite;
	}

	public final void clearTextCache()
	{
		// verify that the Vector contains elements
		if (textCache.size() > 0)
		{
			// remove the all elements from the Vector
			textCache.removeAllElements();
		}
	}

	public final void resetCooldown()
	{
		// reset the cooldown
		this.cooldown = this.moveTime;
	}

	public final void drawAll(Graphics g, int offset)
	{
		for (int b = 0; b < drawList.size(); b++)
		{
			Actor tempSprite = (Actor) drawList.elementAt(b);
			// The same offset is passed for both x and y.
			tempSprite.paint(g,offset, offset);
		}
	}

	/**
	 * Collisions are checked against last frame's drawList before it is cleared and rebuilt, so on
	 * the first frame nothing can collide. Returns true if any hit landed or a player lost a life
	 * this frame.
	 */
	public final boolean update(TileScroller map, Graphics g)
	{
		// reset the sprite collision result
		this.hit = false;

		// check for sprite collision
		this.resolveCollisions(drawList);

		// clear the current list of objects
		this.drawList.removeAllElements();

		// update the sprite(s)
		if (playerSprites != null && playerSprites.size() > 0)
		{
			// loop through the current sprites
			for (int a = 0; a < playerSprites.size(); a++)
			{
				// get the next Actor
				Actor tempSprite = (Actor) playerSprites.elementAt(a);

				// apply trigger effects to the sprite
				this.applyTriggers(tempSprite);

				// update the sprite record
				tempSprite.tick();

				// check if the sprite can move
				if (tempSprite.behavior > 0 && tempSprite.frozen == false)
				{
					// run the behavior
					moveActor(tempSprite, false, map);
				}

				// compute the real screen position
				tempSprite.setScreenX(map.toScreenX(tempSprite.worldX));
				// Only X scrolls with the map; screen Y is world Y.
				tempSprite.setScreenY(tempSprite.worldY);

				// insert the Actor into the sorted drawList
				this.insertSorted(tempSprite);
			}
		}

		// update the sprite(s)
		if (enemies != null && enemies.size() > 0)
		{
			// loop through the current sprites
			for (int a = 0; a < enemies.size(); a++)
			{
				// get the next Actor
				Actor tempSprite = (Actor) enemies.elementAt(a);

				// apply trigger effects to the sprite
				this.applyTriggers(tempSprite);

				// update the sprite record
				tempSprite.tick();

				// check if the sprite is AI driven
				if (tempSprite.timer == 0)
				{
					// set the sprite AI behavior
					chaseAi.decide(tempSprite, (Actor) playerSprites.elementAt(0), mathHelper);
				}

				// check if the sprite can move
				if (tempSprite.behavior > 0 && tempSprite.frozen == false)
				{
					// run the behavior
					this.moveActor(tempSprite, true, map);
				}

				// compute the real screen position
				tempSprite.setScreenX(map.toScreenX(tempSprite.worldX));
				tempSprite.setScreenY(tempSprite.worldY);

				// insert the Actor into the sorted drawList
				this.insertSorted(tempSprite);
			}
		}

		// Boss
		if (bosses != null && bosses.size() > 0)
		{
			// loop through the current sprites
			for (int a = 0; a < bosses.size(); a++)
			{
				// get the next Actor
				Actor tempSprite = (Actor) bosses.elementAt(a);

				// apply trigger effects to the sprite
				this.applyTriggers(tempSprite);

				// update the sprite record
				tempSprite.tick();

				// check if the sprite is AI driven
				if (tempSprite.timer == 0)
				{
					// set the sprite AI behavior
					chaseAi.decide(tempSprite, (Actor) playerSprites.elementAt(0), mathHelper);
				}

				// check if the sprite can move
				if (tempSprite.behavior > 0 && tempSprite.frozen == false)
				{
					// run the behavior
					this.moveActor(tempSprite, true, map);
				}

				// compute the real screen position
				tempSprite.setScreenX(map.toScreenX(tempSprite.worldX));
				tempSprite.setScreenY(tempSprite.worldY);

				// insert the Actor into the sorted drawList
				this.insertSorted(tempSprite);
			}
		}

		// remove all marked sprites
		this.removeDead(map);

		// return the status of the sprite collisions
		return this.hit;
	}

	private void removeDead(TileScroller map)
	{
		for (int i = 0; i < drawList.size(); i++)
		{
			Actor tempActor = (Actor) drawList.elementAt(i);
			if (tempActor.dead)
			{
				// remove all sprites marked
				if (playerSprites.contains(tempActor))
				{

					// A player with lives left is revived in place. It loses a life, is moved to
					// the world X of screen column -60, and has dead cleared. It stays in
					// playerSprites, and only its drawList entry is dropped until the next update
					// rebuilds the list.
					if (tempActor.lives > 0)
					{
						tempActor.lives--;
						tempActor.clearAnim();
						tempActor.flipped = true;
						tempActor.setX(map.toWorldX(-60));
						tempActor.setAnim(2, 1, 0);
						tempActor.setFlag(0);
						tempActor.phase = 0;
						tempActor.dead = false;
						hit = true;
					}
					else
					{
						// With no lives left, the player stays in playerSprites with dead still
						// set, and only gameOver is raised.
						gameOver = true;
					}
				}

				// Removing an element a Vector does not hold changes nothing, so these three calls
				// serve players, enemies and bosses alike.
				enemies.removeElement(tempActor);
				bosses.removeElement(tempActor);
				drawList.removeElement(tempActor);

				// check if the Actor is the currently allocated
				if (tempActor.equals(this.currentEnemy))
				{
					this.currentEnemy = null;
				}
				if (tempActor.equals(this.currentBoss))
				{
					this.currentBoss = null;
				}
				if (enemies.size() == 0 && bosses.size() == 0)
				{
					this.target = null;
				}
				
				// removeElement shifts later entries down, so the scan restarts at index 0. Every
				// dead actor, a revived player included, leaves drawList here, so the restart
				// always ends.
				i = -1;
			}
		}
	}

	// 碰撞检测
	private void resolveCollisions(Vector list)
	{
		// Every ordered pair is tested, so two actors can hit each other in the same pass. Frames
		// with attackType 1 never attack.
		for (int n = 0; n < list.size(); n++)
		{
			Actor spriteOne = (Actor) list.elementAt(n);
			// retrieve the current action index
			int aniIndex = spriteOne.frameIndex;

			// retrieve the current level data
			LevelData spriteStats = spriteOne.roleData.frames[aniIndex];
			
			// retrieve the spriteOne ID
			int attackBits = spriteStats.attackBits;
			
			// retrieve the current attack type
			byte attackType = spriteStats.attackType;
			if (attackType != 1)
			{
				// compute the hit area top position
				short spriteOneTop = (short) (spriteOne.worldY + spriteStats.attackY);
				short spriteOneX = (short) (spriteOne.screenX + spriteStats.attackX);

				short spriteOneLeft = (short) (spriteOne.screenX + spriteStats.getHurtX());

				// check the sprite orientation
				if (!spriteOne.flipped)
				{
					// correct the orientation for real world positioning
					spriteOneX = (short) (spriteOne.screenX
							+ (spriteOne.sprite.getWidth() - spriteStats.attackX - spriteStats.attackWidth));
				}

				for (int i = 0; i < list.size(); i++)
				{
					if (n != i)
					{
						Actor spriteTwo = (Actor) list.elementAt(i);
						// retrieve the defending type
						byte defenceType = spriteTwo.roleData.frames[spriteTwo.frameIndex].defenceType;
						// check if the sprites can collide
						if ((attackBits & spriteTwo.teamMask) != 0
								&& defenceType != 1)
						{
							// retrieve the current frame type
							LevelData spriteTwoStats = spriteTwo.roleData.frames[spriteTwo.frameIndex];

							short damage = 0;

							// compute the top/left position of spriteTwo
							short spriteTwoX = (short) (spriteTwo.screenX + spriteTwoStats.getHurtX());
							// The defender is tested as a single point (hurt X, top) against the
							// attacker's box, with edges inclusive. Y uses worldY, which equals
							// screen Y, so both axes are in screen coordinates.
							short spriteTwoTop = (short) (spriteTwo.worldY + spriteTwoStats.getHurtY());
							// check the sprite orientation
							if (!spriteTwo.flipped)
							{
								// correct the orientation for real world positioning
								spriteTwoX = (short) (spriteTwo.screenX + spriteTwo.sprite.getWidth()
										- spriteTwoStats.getHurtX());
							}

							// check if there is a collision with spriteTwo
							if (spriteTwoX >= spriteOneX
									&& spriteTwoX <= spriteOneX + spriteStats.attackWidth
									&& spriteTwoTop >= spriteOneTop
									&& spriteTwoTop <= spriteOneTop + spriteStats.attackHeight)

							{
								switch (attackType)
								{

								case 2:
								case 4:
								case 5:
									// Integer division, e.g. baseDamage 10, attack 7, defence 4
									// gives 10 + 3 - 4 = 9. Attack types outside 2 to 7 leave
									// damage at 0.
									damage = (short) ((spriteOne.roleData.baseDamage + spriteOne.attack / 2)
											- spriteTwo.defence);
									break;
								case 3:
								case 6:
								case 7:
									damage = (short) ((spriteOne.roleData.baseDamage + spriteOne.attack / 2)
											- spriteTwo.defence);
									break;

								}

								// check the type of spriteTwo and adjust
								// the damage processed respectively
								switch (defenceType)
								{

								case 3:
									// Defence type 3 halves damage by shifting, so 9 becomes 4.
									damage >>= 1;
									break;
		                        }

								// flag that a collision has occurred
								hit = true;

								// target records only non-player victims.
								if (!playerSprites.contains(spriteTwo))
								{
									// store the target enemy sprite
									target = spriteTwo;
								}

								// A lethal hit zeroes health and rage but does not set dead here.
								// The defender gets a random move index in [0, moveSequence.length
								// - 1].
								if (damage >= spriteTwo.health)
								{
									spriteTwo.setHitStun(150);
									spriteOne.setHitStun(150);
									spriteTwo.setMoveIndex(this.randomInt(0,
											spriteTwo.moveSequence.length - 1));
									// choose the animation by the hit direction
									if (spriteTwoX > spriteOneLeft)
									{
										spriteTwo.playAnim(0);
									}
									else
									{
										// flip the sprite for dying properly
										spriteTwo.playAnim(18);
									}

									// clear the rage bar
									spriteTwo.rage = 0;

									// zero the health
									spriteTwo.health = 0;
								}
								else
								{
									// check if the shield type
									if (spriteTwoStats.defenceType == 4)
									{
										// only apply damage while the rage bar is low
										if (spriteTwo.rage < 100)
										{
											// deduct the damage passed
											spriteTwo.health -= damage;

											// toggle the invincibility timer
											spriteTwo.setHitStun(150);
											spriteOne.setHitStun(150);

											// Rage 104 keeps this shield branch from taking damage
											// again until rage is lowered below 100 elsewhere.
											spriteTwo.rage = 104;
										}
									}
									else
									{
										// apply the amount of damage
										spriteTwo.health -= damage;

										// toggle the invincibility timer
										spriteTwo.setHitStun(150);
										spriteOne.setHitStun(150);

										// Attack types 4/6 and 5/7 differ only in recover time (35
										// vs 50) and animations, and both reset rage.
										if (spriteStats.attackType == 4
												|| spriteStats.attackType == 6)
										{
											spriteTwo.setStun(0);

											spriteTwo.setRecover(35);

											if (spriteTwoX > spriteOneLeft)
											{
												spriteTwo.playAnim(33);
											}
											else
											{
												spriteTwo.playAnim(22);
											}
											spriteTwo.rage = 0;
										}
										else if (spriteStats.attackType == 5
												|| spriteStats.attackType == 7)
										{
											spriteTwo.setStun(0);

											spriteTwo.setRecover(50);

											if (spriteTwoX > spriteOneLeft)
											{
												spriteTwo.playAnim(34);
											}
											else
											{
												spriteTwo.playAnim(21);
											}
											spriteTwo.rage = 0;
										}
										else
										{
											// increase the rage bar
											spriteTwo.rage += 100;

											if (spriteTwo.stun > 0)
											{
												spriteTwo.setStun(0);
												if (spriteTwoX > spriteOneLeft)
												{
													spriteTwo.playAnim(33);
												}
												else
												{
													spriteTwo.playAnim(22);
												}
											}
											else if (spriteTwo.rage >= 250)
											{
												spriteTwo.setStun(0);

												if (spriteTwoX > spriteOneLeft)
												{
													spriteTwo.playAnim(0);
												}
												else
												{
													// flip the sprite for dying properly
													spriteTwo.playAnim(18);
												}
												spriteTwo.rage = 0;
											}
											else
											{
												spriteTwo.setMoveOffset(0);
												// Only players get the flinch animation; other
												// defenders only have their move offset reset.
												if (playerSprites.contains(spriteTwo))
												{
													// check if the sprite is the player
													// store the orientation of the sprite
													if (spriteTwoX > spriteOneLeft)
													{
														// animate the sprite movement
														spriteTwo.setAnim(2, 1, 0);
													}
													else
													{
														// animate the flipped sprite movement
														spriteTwo.setAnim(2, 1, 18);
													}

												}

											}
										}

									}
								}
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Keeps drawList in ascending zOrder, and drawAll paints in list order, so higher zOrder is
	 * drawn on top. A new actor goes before existing equal ones and is painted beneath them.
	 */
	private void insertSorted(Actor sprite)
	{
		if (drawList.size() == 0)
		{// inserts into list if its empty
			drawList.addElement(sprite);
		}
		else if (drawList.size() > 0)
		{
			int length = drawList.size();
			Actor tempActor = null;
			for (int g = 0; g < length; g++)
			{// inserts sprites into list in regards
				tempActor = (Actor) drawList.elementAt(g);// to their Z-Order
				if (sprite.zOrder() <= tempActor.zOrder())
				{
					drawList.insertElementAt(sprite, g);
					return;
				}
				else if (g == drawList.size() - 1)
				{
					drawList.addElement(sprite);// service to add sprite to
					return;// the very bottom
				}
			}
		}
	}

	// 设置活动范围
	private void moveActor(Actor mSprite, boolean enemy, TileScroller map)
	{
		// store the current scroll position
		int mapScrollPosition = map.toWorldX(0);

		// get the associated move stats
		switch (mSprite.behavior)
		{

		case 4:
		{

			mSprite.offset = FixedMath.addProduct(mSprite.offset, mSprite.coefA, mSprite.coefB,
					mSprite.angle);

			// check if the sprite is the player
			if (!enemy)
			{
				// don't cross the left or right world borders
				mSprite.setX(Math.max(mathHelper.offsetByCosScaled(mSprite.baseX, mSprite.amp,
						mSprite.scale, mSprite.angle), mSprite.minX + mapScrollPosition));
				// Max then min: if minX + scroll exceeds maxX + scroll, maxX wins. This reads
				// worldX, so setX must update it at once.
				mSprite.setX(Math.min(mSprite.worldX, mSprite.maxX + mapScrollPosition));
			}
			else
			{
				// Enemies are not clamped horizontally.
				mSprite.setX(mathHelper.offsetByCosScaled(mSprite.baseX, mSprite.amp, mSprite.scale,
						mSprite.angle));
			}
			mSprite.setOffsetY(mathHelper.offsetBySinScaled(mSprite.baseY, mSprite.amp,
					mSprite.scale, mSprite.angle, mSprite.phaseShift));

			// don't cross the top or bottom world borders
			mSprite.setY(Math.max(mathHelper.offsetBySin(mSprite.baseOffset, mSprite.offset,
					mSprite.scaleTwo), mSprite.minY));
			mSprite.setY(Math.min(mSprite.worldY, mSprite.maxY));

			break;
		}// end of complex type

		case 2:
		{

			// compute the next sprite rotation offset
			mSprite.offset = FixedMath.addProduct(mSprite.offset, mSprite.amp, mSprite.radius,
					mSprite.angle);

			// check if the sprite is the player
			if (!enemy)
			{
				// don't cross the left or right world borders
				mSprite.setX(Math.max(mathHelper.offsetByCos(mSprite.baseX, mSprite.offset,
						mSprite.scale), mSprite.minX + mapScrollPosition));
				mSprite.setX(Math.min(mSprite.worldX, mSprite.maxX + mapScrollPosition));
			}
			else
			{
				mSprite.setX(mathHelper.offsetByCos(mSprite.baseX, mSprite.offset, mSprite.scale));
			}

			// don't cross the top or bottom world borders
			mSprite.setY(Math.max(mathHelper.offsetBySin(mSprite.baseOffset, mSprite.offset,
					mSprite.scale), mSprite.minY));
			mSprite.setY(Math.min(mSprite.worldY, mSprite.maxY));

			break;
		}// end of accumulated offset type

		case 3:
		{// absolute x with offset y behaviour

			// check if the sprite is the player
			if (!enemy)
			{
				// don't cross the left or right world borders
				mSprite.setX(Math.max(mathHelper.offsetByCosScaled(mSprite.baseX, mSprite.amp,
						mSprite.scale, mSprite.angle), mSprite.minX + mapScrollPosition));
				mSprite.setX(Math.min(mSprite.worldX, mSprite.maxX + mapScrollPosition));
			}
			else
			{
				mSprite.setX(mathHelper.offsetByCosScaled(mSprite.baseX, mSprite.amp, mSprite.scale,
						mSprite.angle));
			}
			// This behaviour sets only the Y offset and does no vertical clamping.
			mSprite.setOffsetY(mathHelper.offsetBySinScaled(mSprite.baseY, mSprite.amp,
					mSprite.scale, mSprite.angle, mSprite.phaseShift));
			break;
		}// end of absolute x with offset y behavior
		case 1:
		{
			// compute the next sprite horizontal offset
			mSprite.offset = FixedMath.multiply(mSprite.radius, mSprite.angle);

			// check if the sprite is the player
			if (!enemy)
			{
				// don't cross the left or right world borders
				mSprite.setX(Math.max(mathHelper.offsetByCos(mSprite.baseX, mSprite.offset,
						mSprite.scale), mSprite.minX + mapScrollPosition));
				mSprite.setX(Math.min(mSprite.worldX, mSprite.maxX + mapScrollPosition));
			}
			else
			{
				mSprite.setX(mathHelper.offsetByCos(mSprite.baseX, mSprite.offset, mSprite.scale));
			}

			// don't cross the top or bottom world borders
			mSprite.setY(Math.max(mathHelper.offsetBySin(mSprite.baseOffset, mSprite.offset,
					mSprite.scale), mSprite.minY));
			mSprite.setY(Math.min(mSprite.worldY, mSprite.maxY));
			break;
		}// end of multiplied offset type
		}
		// increment the angle of motion
		mSprite.angle += mSprite.angleStep;
	}

	// 枚举施加外在操作
	private void applyTriggers(Actor sprite)
	{
		// verify the object is not null
		if (sprite != null && sprite.frozen == false)
		{
			// retrieve the trigger list for the sprite Actor
			Vector list = sprite.triggers();

			// verify that the trigger list is present
			if (list != null && list.size() > 0)
			{
				// define the data object to be processed
				Object element = null;

				// loop through the trigger list
				for (int r = 0; r < list.size(); r++)
				{
					// retrieve the trigger
					element = list.elementAt(r);
					// run through the type matching process
					if (element instanceof PositionData)
					{
						// apply the trigger to the sprite
						((PositionData) element).applyTo(sprite);
					}
					else if (element instanceof ToggleSetting)
					{
						// apply the trigger to the sprite
						((ToggleSetting) element).applyTo(sprite);
					}
					else if (element instanceof StateLoader)
					{
						// apply the trigger to the sprite
						((StateLoader) element).apply(sprite);
					}
					else if (element instanceof ItemAction)
					{
						// apply the trigger to the sprite
						((ItemAction) element).apply(sprite);
					}
					else if (element instanceof Trigger)
					{
						// update the trigger with the sprite and the world
						((Trigger) element).update(sprite, this);
					}
					else if (element instanceof TimerUtil)
					{
						// attempt to decrement the sprite
						TimerUtil.decrement(sprite);
					}
					else if (element instanceof Restarter)
					{
						// reset the sprite
						Restarter.reset(sprite);
					}
					else if (element instanceof FlagAction)
					{
						// apply the trigger to the sprite
						((FlagAction) element).apply(sprite);
					}
					else if (element instanceof ResetTrigger)
					{
						// apply the trigger to the sprite
						((ResetTrigger) element).applyTo(sprite);
					}
					else if (element instanceof Flags)
					{
						// attempt to monitor the sprite event
						Flags.enableFlag(sprite);
					}
					else if (element instanceof BoundaryTrigger)
					{
						// apply the boundary effect to the sprite
						((BoundaryTrigger) element).applyBounds(sprite, sprite.minX, sprite.maxX);
					}
					else if (element instanceof RangeTrigger)
					{
						// apply the vertical range effect to the sprite
						((RangeTrigger) element).applyIfOutsideRange(sprite, sprite.minY, sprite.maxY);
					}
				}
			}
		}
	}

	// 计算随机数
	private int randomInt(int min, int max)
	{
		int r = 0;

		// Draws from [0, max] and retries below min, so the result lies in [min, max]. max must be
		// at least 0, because Random.nextInt rejects a bound of zero or less.
		while ((r = random.nextInt(max + 1)) < min)
			;

		return r;
	}

}

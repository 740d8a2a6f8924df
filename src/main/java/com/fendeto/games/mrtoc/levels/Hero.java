/*
 * Player-controlled entity that turns per-frame key states from dir into acceleration, velocity
 * and an animation state, while update counts down the timers for flying, immunity, water contact,
 * flapping and safe-spot checks before handing over to the Entity physics step. Every animation
 * change goes through chState; one-shot animations set waiting, and later changes are refused
 * until clipListener clears it when the clip ends. The damage entry points lower health, knock the
 * hero back and may end in a death routine that fires HERO_DIE. Landing on top of something in
 * hitLand clears the knockback and turns a dead hero into a final rip pose.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.melvevio.MessageEvent;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.enemies.Enemy;

public class Hero extends Entity
{
	/**
	 * Private animation-state keys that chState switches on and compares with state; in this class
	 * only their distinctness matters.
	 */
	private static final int FLY = 19;
	private static final int FLAP = 18;
	private static final int WALL_KICK = 16;
	private static final int DIE = 11;
	private static final int STEP = 5;
	private static final int IDLE = 1;
	private static final int LANDING = 6;
	private static final int JUMP_UP = 3;
	private static final int JUMP_DOWN = 4;
	private static final int ATTACKED = 7;
	private static final int SALTO = 10;
	private static final int WALK = 2;
	private static final int FIRE = 8;
	private static final int SWIM = 13;
	private static final int DIE_FIRE = 14;
	private static final int ATTACKED_FIRE = 17;
	private static final int RIP = 12;
	private static final int RIP_FIRE = 15;
	private static final int AIR_FIRE = 9;

	/**
	 * Event codes sent through fire so listeners can react to death, entering or leaving water,
	 * and the end of flight.
	 */
	public static final int HERO_DIE = 124;
	public static final int IN_WATER = 120;
	public static final int OUT_WATER = 122;
	public static final int OUT_WATER2 = 121;
	public static final int STOP_FLY = 123;

	private Level level;

	private Clip clip;

	/**
	 * Starts at 0, which matches no state constant, so the constructor's chState(IDLE) is never
	 * skipped as a repeat.
	 */
	private int state;

	/**
	 * Seconds until the next checkIfSafe; update resets it to 1, so the check runs about once per
	 * second.
	 */
	private float safePositionTime;

	/**
	 * Set during knockback after damage; while true, dir ignores input and chState refuses
	 * changes, until hitLand, setInWater, stepEnemy or dieInFire clears it.
	 */
	private boolean justAttackedByEnemy;

	/**
	 * While true, touchFire and touchLava do nothing; update clears it when immuneTime runs out.
	 */
	public boolean immune;

	private float immuneTime;

	/**
	 * Forces the fire key to be released between shots: fireABullet clears it and dir sets it
	 * again only on a frame without the fire key.
	 */
	private boolean bulletEnable;

	private float maxHealth;
	private float health;

	/**
	 * setInWater resets this to 0.1 s on each contact, so water must keep reporting contact or
	 * update leaves the water, refills breath and fires OUT_WATER.
	 */
	private float inWaterTime;
	/**
	 * Reset to 1 s on each contact; OUT_WATER2 fires one second after the last contact, unless the
	 * hero has died.
	 */
	private float outWater2Time;

	private float kickDamage;

	/**
	 * Refreshed to 0.4 every frame while swimming; while positive, inAirHandle returns without
	 * steering or changing state.
	 */
	private float swimmingTime;


	/**
	 * Holds whether the jump key was up on the previous dir call, because dir updates it only
	 * after its branches; flaps and wall kicks in the air need a fresh press.
	 */
	private boolean keyJumpHasReleased;

	private float speedX ;

	private float ax;

	public boolean hasDie;

	private boolean keyJump;

	private Vector2 tmpV;

	private boolean inWater;

	private boolean waiting;

	public boolean isFlying;

	/**
	 * Seconds of flight left; reaching zero in update calls setFlying(false, 0).
	 */
	private float flyingTime;

	public Vector2 safePosition;

	/**
	 * Full flight length and the denominator of getFlyTimeRatio.
	 */
	private float flyingTimeInit;

	/**
	 * Kicks since the last landing; checkWallKick allows one, and hitLand resets it.
	 */
	private int wallKickCount;

	private Water water;

	/**
	 * Runs from 1 to 0 and drains by 0.1 per second in water, so a full breath lasts 10 s; leaving
	 * the water refills it.
	 */
	private float waterBreath;

	/**
	 * Cooldown of 0.5 s between flaps.
	 */
	private float flapTime;

	/**
	 * When the last safe spot was on an elevator, the safe-position getters follow the elevator's
	 * current place instead of the stored point.
	 */
	private Elevator currentElevator;

	/**
	 * Loaded by updateAbility; the Tmp setters switch one on without touching MrToc.data.
	 */
	private boolean canSwim = false;

	private boolean canWallKick = false;

	private boolean canFly = false;

	/**
	 * clipListener is a field initializer, so it already exists when it is registered here;
	 * maxSpeedX starts equal to speedX, which update restores whenever the hero is out of water.
	 */
	public Hero(Level level)
	{
		ax = 500;
		waterBreath = 1;
		bulletEnable = true;
		maxHealth = 10;
		health = maxHealth;
		kickDamage = 3;
		speedX = 200;
		tmpV = new Vector2();
		flyingTimeInit = 40;
		safePosition = new Vector2();
		this.level = level;
		dragWithLand = true;
		setSize( 60 , 78);
		restitution = 0f;
		friction = 0.3f;
		airFriction = 0.1f;
		maxSpeedX = speedX;
		clip = new Clip(MrToc.atlas.findRegion("toc"), 100, 100);
		setClip(clip);
		clip.setFPS(10);
		clip.addListener(clipListener);
		chState(IDLE);
	}

	/**
	 * Overwrites any ability that a Tmp setter granted.
	 */
	public void updateAbility()
	{
		canSwim = MrToc.data.isHeroCanSwim();
		canWallKick = MrToc.data.isHeroCanWallKick();
		canFly = MrToc.data.isHeroCanFly();
	}

	public void setCanSwimTmp()
	{
		canSwim = true;
	}

	public void setCanWallKickTmp()
	{
		canWallKick = true;
	}

	public boolean isCanSwim()
	{
		return canSwim;
	}

	public boolean isCanFly()
	{
		return canFly;
	}

	public void setCanFlyTmp()
	{
		canFly = true;
	}

	/**
	 * Clears the knockback flag first, because chState would otherwise refuse the WALK change.
	 */
	public void onLevelFinished()
	{
		justAttackedByEnemy = false;
		immune = true;
		setScaleX(1);
		chState( WALK ) ;
		a.x = ax;
	}

	public float getKickDamage()
	{
		return kickDamage;
	}

	/**
	 * Only health is carried; setData restores it.
	 */
	public HeroData getData()
	{
		HeroData data = new HeroData();
		data.health = health;

		return data;
	}

	public void setData(HeroData data)
	{
		health = data.health;
	}

	/**
	 * Turning on sets gravity to 0.6 of normal and starts the timer, with 0 meaning the default 40
	 * s; turning off restores gravity, zeroes the timer and fires STOP_FLY, including when
	 * update's timer runs out.
	 */
	public void setFlying(boolean fly, float flyTime)
	{
		isFlying = fly;
		if (fly)
		{
			gravityRatio = 0.6f;

			if (flyTime != 0)
			{
				flyingTimeInit = flyTime;
			}
			else
			{
				flyingTimeInit = 40;
			}
			flyingTime = flyingTimeInit;
		}
		else
		{
			gravityRatio = 1;
			flyingTime = 0;
			fire(new MessageEvent(STOP_FLY));
		}
	}

	/**
	 * For example, a 40 s flight with 10 s left gives 0.25.
	 */
	public float getFlyTimeRatio()
	{
		return flyingTime / flyingTimeInit;
	}

	private void chState(int newstate)
	{
		chState(newstate, false);
	}

	/**
	 * Three seconds, during which update makes the hero blink.
	 */
	public void setImmune()
	{
		immune = true;
		immuneTime = 3;
	}

	/**
	 * The guards run in order: a rip pose is final; force cancels a pending one-shot; a running
	 * one-shot or knockback then blocks the change; and repeating the current state is ignored, so
	 * looping clips are not restarted.
	 */
	private void chState(int newstate, boolean force)
	{
		
		if (state == RIP || state == RIP_FIRE)
		{
			return;
		}
		if (force && waiting)
		{
			waiting = false;
		}
		if (waiting || justAttackedByEnemy)
		{
			return;
		}
		if (state == newstate)
		{
			return;
		}

		state = newstate;

		switch (state)
		{
			case IDLE:

				clip.playFrames(new int[] { 2, 2, 2, 2, 2 ,2 ,2, 2, 2, 2, 3, 4, 3, 2, 1, 2}, true);

				break;
			case WALK:

				clip.playFrames(new int[] { 10, 11, 12, 13, 14, 13, 12, 11 }, true);

				break;
			case JUMP_UP:
				clip.singleFrame(5);
				break;
			case JUMP_DOWN:

				clip.singleFrame(6);

				break;
			case LANDING:

				clip.playFrames(new int[] { 7, 8, 7 }, false);
				waiting = true;
				break;
			case ATTACKED:

				clip.singleFrame(15);

				break;
			case ATTACKED_FIRE:

				clip.singleFrame(30);

				break;
			case DIE_FIRE:

				clip.singleFrame(30);

				break;
			case RIP_FIRE:

				clip.singleFrame(31);

				break;
			case STEP:

				clip.playFrames(new int[] { 9, 9, 9, 5, 5, 5 }, false);
				waiting = true;
				break;
			case SALTO:
				clip.playFrames(new int[] { 20,21, 22,23, 24 }, false);
				waiting = true;
				break;
			case FIRE:
				clip.playFrames(new int[] { 16, 17, 17 }, false);
				waiting = true;
				break;
			case AIR_FIRE:
				clip.playFrames(new int[] { 16+2, 17+2, 17+2 }, false);
				waiting = true;
				break;
			case DIE:
				clip.singleFrame(15);
				break;
			case RIP:
				clip.singleFrame(25);
				break;
			case SWIM:
				clip.playFrames(new int[] { 26, 27, 28, 29, 28, 27 }, true);
				break;
			case WALL_KICK:
				clip.playFrames(new int[] { 9, 9, 9, 5, 5, 5 }, false);

				waiting = true;
				break;
			case FLAP:
				clip.playFrames(new int[] { 35, 36, 37, 38 ,37, 36, 35}, false);

				waiting = true;
				break;
			case FLY:
				clip.playFrames(new int[] { 35, 34, 33, 32, 33, 34}, true);
				break;
		}

	}


	/**
	 * While flying, a jump becomes a flap; otherwise the launch speed is 640, or 416 in water.
	 */
	private void jump()
	{
		if (isFlying)
		{
			flap();
		}
		else
		{
			if (inWater)
			{
				setVY(416);
			}
			else
			{
				setVY(640);
			}
			
			MrToc.media.playSound("jump");
		}
	}
	
	private void flap()
	{
		if (flapTime > 0) return;
		flapTime = 0.5f;
		setVY(370);
		chState(FLAP);
	}

	public boolean isInWater()
	{
		return inWater;
	}

	public float getInWaterBreath()
	{
		return waterBreath;
	}

	/**
	 * Timers run first and water limits next, so super.update applies the caps set in this same
	 * frame.
	 */
	@Override
	public void update(float delta)
	{
		safePositionTime -= delta;

		if (safePositionTime <0)
		{
			safePositionTime = 1;
			checkIfSafe();
		}

		if (flapTime>0)
		{
			flapTime-=delta;
		}

		if (flyingTime > 0)
		{
			flyingTime-=delta;

			if (flyingTime <= 0)
			{
				setFlying(false, 0);
			}
		}

		if (immuneTime >0)
		{
			immuneTime-=delta;

			blink(immuneTime);

			if (immuneTime <=0)
			{
				immune = false;
				setColor(1, 1, 1, 1);
			}
		}

		if (inWaterTime > 0)
		{
			inWaterTime-=delta;
			if (inWaterTime <= 0)
			{
				inWater = false;
				waterBreath = 1;
				fire ( new MessageEvent(OUT_WATER));
			}
		}

		if (outWater2Time >0)
		{
			outWater2Time -= delta;
			if (outWater2Time <= 0 && !hasDie)
			{
				fire(new MessageEvent(OUT_WATER2));
			}
		}

		if (swimmingTime >0)
		{
			swimmingTime-=delta;
		}

		// Swimming caps speed at 40%, i.e. 80 of 200, and the fall speed at -150; because
		// swimmingTime stays at 0.4 while in water, air steering is also off until 0.4 s after
		// leaving.
		if (inWater)
		{
			if (canSwim)
			{
				swimmingTime = 0.4f;
				chState(SWIM);
			}
			maxSpeedX = speedX * 0.4f;
			maxFallSpeed = -speedX  * 0.75f;

			waterBreath -= 0.1 * delta;
			if (waterBreath <=0 && !hasDie)
			{
				dieInWater();
			}
		}
		else
		{
			maxSpeedX = speedX;
			maxFallSpeed = 0;
		}

		super.update(delta);
	}

	/**
	 * Seeds the safe point when the hero joins a stage, so a respawn has a point before the first
	 * check; removal, with a null stage, keeps the old point.
	 */
	@Override
	protected void setStage (Stage stage)
	{
		super.setStage(stage);
		
		if (stage != null)
		{
			safePosition.x = getX();
			safePosition.y = getY();
		}
	}
	
	/**
	 * Records the spot only when the hero is alive, grounded, not flying, not in water, standing
	 * on something other than a Gate, and with x inside that surface's left and right edges.
	 */
	private void checkIfSafe()
	{
		if (!hasDie && !isFlying && !isInWater() && !isInAir() &&standOn != null && !(standOn instanceof Gate) && !(getX() > standOn.getRight() ) && !(getX() < standOn.getLeft()) )
		{
			safePosition.x = getX();
			safePosition.y = getY();
			
			if (standOn instanceof Elevator)
			{
				currentElevator = (Elevator) standOn;
			}
			else
			{
				currentElevator = null;
			}
		}
	}

	public float getSafePositionX()
	{
		return currentElevator == null ? safePosition.x : currentElevator.getX();
	}

	public float getSafePositionY()
	{

		// On an elevator, the hero is placed half its height above the elevator's current top.
		return currentElevator == null ? safePosition.y : currentElevator.getTop() + getHeight()/2;
	}

	/**
	 * Alpha flips with each 0.01 s of remaining immunity: 2.345 gives step 234, which is even, so
	 * the hero is hidden; 2.335 gives 233, which is odd, so the hero is shown.
	 */
	private void blink(float time)
	{
		int blinkStep = (int) (100 * time);
		if (blinkStep % 2 == 0)
		{
			setColor(1, 1, 1, 0);
		}
		else
		{
			setColor(1, 1, 1, 1);
		}

	}

	/**
	 * Forcing the state cancels any one-shot animation; the rip pose follows later, from hitLand.
	 */
	private void die()
	{
		chState(DIE, true);

		hasDie = true;

		a.x = 0;
		setVX(0);
		fire(  new MessageEvent(HERO_DIE));
	}

	/**
	 * Same as die, plus an upward pop of 180 when the hero is on the ground.
	 */
	private void dieInWater()
	{
		chState(DIE, true);

		hasDie = true;

		a.x = 0;
		setVX(0);

		if (!isInAir())
		{
			setVY(180);
		}

		fire(  new MessageEvent(HERO_DIE));
	}

	/**
	 * The knockback flag is cleared first because force only cancels waiting, and the flag alone
	 * would still block DIE_FIRE.
	 */
	private void dieInFire()
	{
		justAttackedByEnemy = false;

		chState(DIE_FIRE, true);

		hasDie = true;

		a.x = 0;
		setVX(0);

		fire(  new MessageEvent(HERO_DIE));
	}

	/**
	 * keyJump is stored before the knockback check so that stepEnemy can read it even while input
	 * is ignored.
	 */
	public void dir(boolean keyRight, boolean keyLeft, boolean keyJump, boolean fireKey)
	{
		this.keyJump = keyJump;
		
		if (justAttackedByEnemy)
		{
			return;
		}

		float accx = 0;
		int nextState = IDLE;

		// There are three branches: airborne and not swimming, swimming, and grounded.
		if (isInAir() && !(inWater && canSwim))
		{
			inAirHandle(keyRight, keyLeft, keyJump);

			if (fireKey)
			{
				if (fireABullet())
				{
					chState(AIR_FIRE);
				}
			}
			else
			{
				bulletEnable = true;
			}

		}
		else if (inWater && canSwim)
		{
			if (keyJump)
			{
				// A jump while swimming gives 160, or 400 near the surface, so the hero can leave
				// the water.
				float vJump = 160;
				if (inWaterSurface())
				{
					vJump = 400;
				}
				setVY(vJump);
			}
			if (keyRight)
			{
				accx +=ax;
				setScaleX(1);
			}
			else if (keyLeft)
			{
				accx -=ax;
				setScaleX(-1);
			}

			a.x = accx;
		}
		else
		{

			if (keyJump)
			{
				jump();
			}

			if (keyRight)
			{
				accx +=ax;
				nextState = WALK;
				setScaleX(1);
			}
			else if (keyLeft)
			{
				accx -=ax;
				nextState = WALK;
				setScaleX(-1);
			}
			else if (state == JUMP_DOWN)
			{
				nextState = LANDING;
				MrToc.media.playSound("landing");
			}

			// A successful shot replaces WALK or LANDING as the next state.
			if (fireKey)
			{
				if (fireABullet())
				{
					nextState = FIRE;
				}
			}
			else
			{
				bulletEnable = true;
			}

			a.x = accx;

			// Applied last, so the chosen state wins; a running one-shot such as FIRE still blocks
			// it.
			chState(nextState);
		}

		if (!keyJump)
		{
			keyJumpHasReleased = true;
		}
		else
		{
			keyJumpHasReleased = false;
		}
	}

	/**
	 * True when the hero's top is more than 10 above the water's top; for example, a gap of 12
	 * gives true and 8 gives false.
	 */
	private boolean inWaterSurface()
	{
		boolean result = false;

		if (water != null)
		{
			float dist = 10;

			if (getTop() - water.getTop() > dist)
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * bulletEnable is used up even when level.requestFruit returns null, so the key must be
	 * released before another try; the bullet starts at the facing edge, at the hero's y.
	 */
	private boolean fireABullet()
	{
		boolean result = false;
		if ( !isInWater() && bulletEnable)
		{
			bulletEnable = false;
			Fruit bullet = level.requestFruit(  );

			if (bullet != null)
			{
				boolean rightDir = false;

				if (getScaleX() == 1)
				{
					rightDir = true;
				}

				if (rightDir)
				{
					bullet.setX(getRight());
				}
				else
				{
					bullet.setX(getLeft());
				}

				bullet.setY(getY());

				bullet.launch(rightDir);
				level.addBullet(bullet);

				result = true;
			}
		}

		return result;
	}

	private void inAirHandle(boolean keyRight, boolean keyLeft, boolean keyJump)
	{
		if (swimmingTime > 0) return;

		if (keyRight)
		{
			a.x = ax;
			setScaleX(1);
		}
		else if (keyLeft)
		{
			a.x = -ax;
			setScaleX(-1);
		}
		else
		{
			a.x = 0;
		}

		if (isFlying)
		{
			if (keyJump && keyJumpHasReleased)

			{
				flap();
			}

			chState(FLY);
		}
		else
		{
			if (canWallKick && keyJumpHasReleased && keyJump)
			{
				checkWallKick();
			}

			// Rising gives JUMP_UP; falling right after JUMP_UP with a getDistanceToLand result
			// above 350 gives SALTO, whose waiting holds off JUMP_DOWN until the clip ends.
			if (v.y > 0)
			{
				chState(JUMP_UP);
			}
			else if (state == JUMP_UP && level.getDistanceToLand(pos, 10, 1000) > 350)
			{
				chState(SALTO);
			}
			else
			{
				chState(JUMP_DOWN);
			}
		}
	}

	/**
	 * Probes 3 units beyond the facing edge at the hero's y; if level.isHole reports no hole
	 * there, the hero jumps, gets 100 of horizontal speed in the facing direction, and uses up the
	 * one kick.
	 */
	private void checkWallKick()
	{
		if (wallKickCount > 0 )
		{
			return;
		}

		tmpV.y = getY();

		if (getScaleX() == 1)
		{
			tmpV.x = getRight() + 3;
		}
		else
		{
			tmpV.x = getLeft() - 3;
		}

		if (!level.isHole(tmpV))
		{
			jump();

			if (getScaleX() == 1)
			{
				setVX(100);
			}
			else
			{
				setVX(-100);
			}

			chState(WALL_KICK);
			wallKickCount ++;
		}
	}

	/**
	 * Ignored during knockback; otherwise the hero is thrown up 400 and 200 away from the enemy.
	 * For example, 10 health with damage 3 leaves 7 and plays ATTACKED, with bouncier,
	 * air-frictionless motion until hitLand restores both.
	 */
	public void hitByEnemy( Enemy enemy)
	{
		if (justAttackedByEnemy )return;

		//hurt and flip back
		setImmune();
		setVY(400);

		if (getX() < enemy.getX())
		{
			setVX(-200);
		}
		else
		{
			setVX(200);
		}

		a.x = 0;

		health -= enemy.getDamage();

		if (health <= 0)
		{
			health = 0;
			die();
		}
		else
		{
			chState(ATTACKED, true);
			airFriction = 0;
			justAttackedByEnemy = true;
			restitution = 0.4f;
		}

		MrToc.media.playSound("hit");
	}


	/**
	 * Any finished clip clears waiting, which lets chState accept changes again.
	 */
	private  Clip.ClipListener clipListener = new Clip.ClipListener()
	{
		@Override
		public void onComplete()
		{
			waiting = false;
		}

		@Override
		public void onFrame(int num)
		{

		}
	};

	@Override
	public void hitLand(Entity land)
	{
		super.hitLand(land);
		// Only counts when the land's top is below the hero's y, i.e. a landing on top rather than
		// a side or ceiling bump.
		if (land.getTop() < getY())
		{
			justAttackedByEnemy = false;
			airFriction = 0.1f;
			wallKickCount = 0;
			restitution = 0;

			// Forced rip poses make every later chState return early.
			if (hasDie)
			{
				if (state == DIE_FIRE)
				{
					chState(RIP_FIRE, true);
				}
				else
				{
					chState(RIP, true);
				}
			}
		}
	}

	@Override
	public void hitWall(Entity ent)
	{
		super.hitWall(ent);
	}

	/**
	 * Bounces up 400, or jumps at full strength if jump is held.
	 */
	public void stepEnemy()
	{
		justAttackedByEnemy = false;
		chState(STEP);
		setVY(400);

		if (keyJump)
		{
			jump();
		}
	}

	public float getHealthRatio()
	{
		return health / maxHealth;
	}

	public void addHealth(float amount)
	{
		health += amount;

		if (health >maxHealth)
		{
			health = maxHealth;
		}
	}

	/**
	 * Every contact refreshes both exit timers and ends any knockback.
	 */
	public void setInWater(Water water)
	{
		this.water = water;
		inWater = true;
		inWaterTime =0.1f;
		outWater2Time = 1;
		if (justAttackedByEnemy)
		{
			justAttackedByEnemy = false;
		}
		fire ( new MessageEvent(IN_WATER));
	}

	/**
	 * Ignored when dead, immune or when the fire is off; the sideways push happens only when x
	 * lies outside the fire's edges, and the 3 s immunity stops a burn on every frame.
	 */
	public void touchFire(Fire fire)
	{
		if (hasDie || immune) return;

		if (!fire.isOn()) return;

		health -=fire.damage;

		if (health <= 0)
		{
			health = 0;
			dieInFire();
		}
		else
		{
			chState(ATTACKED_FIRE, true);
			airFriction = 0;
			justAttackedByEnemy = true;
			restitution = 0.7f;
			setImmune();
		}

		a.x = 0;

		if (getX() < fire.getLeft())
		{
			setVX(-100);
		}
		else if (getX() > fire.getRight())
		{
			setVX(100);
		}

		setVY(400);

		MrToc.media.playSound("explosion2");
	}

	public void fallOutOfScreen()
	{
		health = 0;
		die();
	}

	/**
	 * Returns true only when this call killed the hero.
	 */
	public boolean touchLava ()
	{
		boolean result = false;

		if (!hasDie && !immune)
		{

			health = 0;
			dieInFire();
			setVY(300);
			result = true;
		}

		return result;
	}

	/**
	 * Unlike hitByEnemy, there is no knockback guard, so every hit subtracts damage.
	 */
	public void hitByFruit(FruitEnemy fruit)
	{
		health -= fruit.getDamage();

		setImmune();

		setVY(400);

		if (getX() < fruit.getX())
		{
			setVX(-200);
		}
		else
		{
			setVX(200);
		}

		a.x = 0;

		if (health <= 0)
		{
			health = 0;
			die();
		}
		else
		{
			chState(ATTACKED, true);
			airFriction = 0;
			justAttackedByEnemy = true;
			restitution = 0.4f;
		}

		MrToc.media.playSound("hit");
	}
	
	/**
	 * Snapshot passed between getData and setData; it holds only health.
	 */
	public static class HeroData
	{
		public float health;

	}

}

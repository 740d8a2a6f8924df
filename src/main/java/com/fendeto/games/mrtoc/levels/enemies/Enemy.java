package com.fendeto.games.mrtoc.levels.enemies;

import com.badlogic.gdx.utils.Array;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.Coin;
import com.fendeto.games.mrtoc.levels.Fruit;
import com.fendeto.games.mrtoc.levels.Hero;
import com.fendeto.games.mrtoc.levels.Level;
import com.fendeto.games.mrtoc.levels.Tunnel;

/**
 * Base of the enemies: walks, attacks the hero it touches, is hurt by stomps and fruit, dies in
 * fire, lava and water, and leaves through the level with its coins and jewel once its dying time
 * is over. Its art faces right; scaleX mirrors it when it moves left.
 */
public abstract class Enemy extends Entity {

    /**
     * States shared by every enemy; subclasses map them to frames in chState and may add their
     * own from 101 on.
     */
    protected static final int WALK = 1;
    protected static final int ATTACK = 2;
    protected static final int ATTACKED = 3;
    protected static final int ATTACKED_BULLET = 4;
    protected static final int IN_WATER = 5;
    protected static final int DIE = 6;
    protected static final int RECOVER = 7;
    protected static final int BURN = 8;

    protected Level level;
    protected Hero hero;
    protected Clip clip;
    protected int state;
    /**
     * Set while an animation that must not be cut, such as an attack, is playing.
     */
    protected boolean waiting;
    public boolean isMoveRight;
    public boolean hasDie;
    protected float health = 3;
    protected float walkSpeed = 100;
    protected float damage = 2;
    /**
     * How long a dead enemy stays before it is removed.
     */
    protected float dyingDuration = 1.5f;

    private float dyingTime;
    /**
     * Time left in an attack, hurt or recover state; the next state follows when it runs out.
     */
    private float stateTime;
    private float walkFriction;
    private Array<Coin> coins = new Array<Coin>();
    private int jewelType = -1;

    public Enemy(Level level) {
        this.level = level;
        initEnemy();
        setClip(clip);
        // Taken after initEnemy and before any dash sets friction to 0; endState puts it back.
        walkFriction = friction;
        // Starts mirrored to face left, matching isMoveRight false.
        setScaleX(-1);
    }

    /**
     * Sets the size, the clip and the numbers of the enemy.
     */
    protected abstract void initEnemy();

    /**
     * Refused once dead, and while an uncut animation or a hurt state runs unless the new state is
     * a hit (ATTACKED to BURN).
     */
    protected boolean chState(int state) {
        if (hasDie) return false;
        // The hit states are the numbers 3 to 8, so a new hit state must stay in that range and
        // any other state must stay out of it.
        if ((waiting || isAttacked()) && (state < ATTACKED || state > BURN)) return false;

        this.state = state;
        waiting = false;
        // This clears the timer, so callers set stateTime after this call, never before.
        stateTime = 0;
        return true;
    }

    public void update(float delta) {
        if (hasDie) {
            if (dyingTime > 0) {
                dyingTime -= delta;
                // dyingTime is at or below 0 after this, so removal happens once.
                if (dyingTime <= 0) level.removeEnemy(this);
            }
        } else if (stateTime > 0) {
            stateTime -= delta;
            if (stateTime <= 0) endState();
        } else if (state == WALK) {
            // Walk speed is applied only when no timed state is running.
            v.x = isMoveRight ? walkSpeed : -walkSpeed;
        }

        super.update(delta);
    }

    // a hurt enemy recovers, then walks on; an attack ends in walking
    private void endState() {
        // Cleared first so that the chState calls below are not refused.
        waiting = false;
        if (state == ATTACKED || state == ATTACKED_BULLET) {
            chState(RECOVER);
            // Set after chState, which zeroes it.
            stateTime = 1.2f;
        } else {
            chState(WALK);
            friction = walkFriction;
        }
    }

    /**
     * Hurt or recovering from a hit.
     */
    protected boolean isAttacked() {
        // True for hurt and RECOVER states; an ATTACK timer does not count.
        return stateTime > 0 && state != ATTACK;
    }

    /**
     * While attacking, the enemy cannot be stomped.
     */
    public boolean isAttacking() {
        return state == ATTACK;
    }

    public void flip() {
        isMoveRight = !isMoveRight;
        setScaleX(isMoveRight ? 1 : -1);
    }

    @Override
    protected void hitWall(Entity wall) {
        super.hitWall(wall);
        // By precedence this is isMoveRight == (wall is to the right), so it turns only at a wall
        // in front, not at one behind.
        if (isMoveRight == wall.getX() > getX()) flip();
    }

    public void setHero(Hero hero) {
        this.hero = hero;
    }

    public void setNumCoins(int num) {
        // Adds to any coins set before.
        for (int i = 0; i < num; i++) {
            coins.add(new Coin(level));
        }
    }

    /**
     * The coins it drops when it is removed.
     */
    public Array<Coin> getCoins() {
        return coins;
    }

    public void setJewel(int type) {
        jewelType = type;
    }

    /**
     * -1 when it carries no jewel.
     */
    public int getJewelType() {
        return jewelType;
    }

    /**
     * Health the hero loses on touching it.
     */
    public float getDamage() {
        return damage;
    }

    /**
     * Stomped by the hero.
     */
    public void attackedByHero() {
        hurt(hero.getKickDamage(), ATTACKED);
        MrToc.media.playSound("hit1");
    }

    /**
     * Each fruit takes one health and pushes the enemy the way it flew.
     */
    public void attackedByBullet(Fruit fruit) {
        hurt(1, ATTACKED_BULLET);
        // hurt has stopped the enemy; the push then goes the way the fruit flew, at 150. A killed
        // enemy stays still.
        if (!hasDie) setVX(fruit.v.x > 0 ? 150 : -150);
    }

    private void hurt(float amount, int hurtState) {
        if (hasDie) return;
        health -= amount;
        if (health <= 0) {
            // DIE is a hit state, so chState accepts it even during an attack.
            chState(DIE);
            die();
        } else {
            chState(hurtState);
            stateTime = 0.5f;
            setVX(0);
        }
    }

    /**
     * Turns to the hero it touched and strikes.
     */
    public void attackHero() {
        // Turns to the hero even when the attack is refused below.
        if (isMoveRight != hero.getX() > getX()) flip();
        // Refused during an uncut animation or a hurt state; in that case no timer is set and the
        // enemy is not stopped.
        if (chState(ATTACK)) {
            stateTime = 0.6f;
            setVX(0);
        }
    }

    public void burn() {
        if (hasDie) return;
        chState(BURN);
        die();
    }

    /**
     * It cannot swim: it drowns.
     */
    public void setInWater() {
        if (hasDie) return;
        chState(IN_WATER);
        die();
    }

    /**
     * Comes out of the tunnel's pair at once.
     */
    public void startTunnelling(Tunnel tunnel) {
        Tunnel pair = tunnel.getPair();
        // A tunnel with no pair does nothing.
        if (hasDie || pair == null) return;
        // The exit is marked busy so the enemy does not go straight back in.
        pair.setBusy();
        setPosition(pair.getX(), pair.getY());
        MrToc.media.playSound("tunneling");
    }

    /**
     * Stops it; level.removeEnemy takes it away after dyingDuration.
     */
    protected void die() {
        hasDie = true;
        dyingTime = dyingDuration;
        setVX(0);
    }
}

package com.fendeto.games.mrtoc.levels.enemies;

import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.levels.Level;

/**
 * Kungfu fighter: walks and strikes like Enemy2, and jumps kicking at the hero while the hero is
 * in the air close above it.
 */
public class EnemyKungfu extends Enemy2 {

    private static final int JUMP_ATTACK = 101;
    private float airAttack;
    private float checkAirTime;

    public EnemyKungfu(Level level) {
        super(level);
    }

    /**
     * The chance, from 0 (never) to 1, that it jumps at an airborne hero within reach; it is
     * tried every half second.
     */
    public void setAirAttackAbility(float value) {
        airAttack = value;
    }

    protected String getRegionName() {
        return "enemy_kungfu";
    }

    protected boolean chState(int state) {
        if (!super.chState(state)) return false;
        // the kick pose of the attack
        if (state == JUMP_ATTACK) clip.singleFrame(7);
        return true;
    }

    public boolean isAttacking() {
        return super.isAttacking() || state == JUMP_ATTACK;
    }

    public void update(float delta) {
        super.update(delta);

        // Dead, or without the ability, it never tries, and the timer stays where it was.
        if (hasDie || airAttack <= 0) return;
        checkAirTime -= delta;
        if (checkAirTime <= 0) {
            // Tried at most twice a second, whatever the frame rate.
            checkAirTime = 0.5f;
            checkAirAttack();
        }
    }

    private void checkAirAttack() {
        // Only from walking on the ground, and only at a living hero who is in the air.
        if (state != WALK || isInAir() || !hero.isInAir() || hero.hasDie) return;

        float dx = hero.getX() - getX();
        float dy = hero.getY() - getY();
        // Reach is within 250 either side and from 0 to 200 above it.
        if (Math.abs(dx) > 250 || dy < 0 || dy > 200) return;

        if (Math.random() < airAttack) {
            // Turns to face the hero before the leap.
            if (isMoveRight != dx > 0) flip();
            chState(JUMP_ATTACK);
            setVY(700);
            // The speed is twice the gap, so a hero 100 to the right gives vx 200.
            setVX(dx * 2);
        }
    }

    @Override
    protected void hitLand(Entity land) {
        super.hitLand(land);
        // hitLand also fires on a bounce or while still rising; only a touch with no upward speed
        // ends the jump.
        if (state == JUMP_ATTACK && v.y <= 0) chState(WALK);
    }
}

package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Fruit thrown by a flying enemy: flies straight where it was aimed and bursts through the level
 * when it hits land or a wall.
 */
public class FruitEnemy extends Entity {

    private Level level;

    public FruitEnemy(Level level) {
        this.level = level;
        // No gravity, so it keeps the speed it was aimed with.
        noGravity = true;

        setImage(new Image(MrToc.atlas.findRegion("fruit_enemy")));
        setRadius(12);
    }

    public float getDamage() {
        // The same for every enemy fruit.
        return 2;
    }

    @Override
    protected void hitLand(Entity land) {
        super.hitLand(land);
        burst();
    }

    @Override
    protected void hitWall(Entity wall) {
        super.hitWall(wall);
        burst();
    }

    /**
     * A wall and a land can both be hit in one move; only the first hit bursts the fruit.
     */
    private void burst() {
        if (getStage() != null) level.removeEnemyFruit(this);
    }

    @Override
    public void update(float delta) {
        // Moves and checks for hits before the fall-out test below.
        super.update(delta);
        // Left the level through the bottom, where there is no floor.
        if (getTop() < 0) level.removeEnemyFruit(this, false);
    }
}

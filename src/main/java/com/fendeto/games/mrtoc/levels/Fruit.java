package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Fruit thrown by the hero: flies in an arc, spinning, and bursts through the level when it
 * hits land or a wall.
 */
public class Fruit extends Entity {

    private Level level;

    public Fruit(Level level) {
        this.level = level;

        setImage(new Image(MrToc.atlas.findRegion("fruit")));
        setRadius(12);
    }

    public void launch(boolean right) {
        if (right) {
            // Thrown 600 sideways and 250 up, spinning at 720 degrees a second, clockwise to the
            // right and anticlockwise to the left.
            setV(600, 250);
            setASpeed(-720);
        } else {
            setV(-600, 250);
            setASpeed(720);
        }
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
        if (getStage() != null) level.removeFruit(this);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Fell below the level, where there is no floor: dropped without a burst.
        if (getTop() < 0) level.removeFruit(this, false);
    }
}

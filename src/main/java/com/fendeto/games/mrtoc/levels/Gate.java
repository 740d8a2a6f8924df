package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Moving land opened by the switch of the same type: it slides up by its own height to open and
 * back down to close, holding while the hero stands in the doorway.
 */
public class Gate extends Entity {

    private static final float SPEED = 150;

    private int type;
    private Hero hero;
    private float closedY;
    private float openY;
    private boolean open;

    public Gate(int type, float height) {
        this.type = type;
        setSize(32, height);

        Image img = new Image(MrToc.atlas.findRegion("gate"));
        img.setSize(getWidth(), getHeight());
        setImage(img);
    }

    public int getType() {
        return type;
    }

    /**
     * Must be set before the gate starts closing, since update reads hero then.
     */
    public void setHero(Hero hero) {
        this.hero = hero;
    }

    /**
     * Takes the placed position as the closed one, once the gate is positioned.
     */
    public void deploy() {
        // Must run after the gate is placed; the open position is one gate height higher.
        closedY = getY();
        openY = closedY + getHeight();
        open = false;
    }

    public void open() {
        open = true;
        setVY(SPEED);
    }

    public void close() {
        open = false;
        setVY(-SPEED);
    }

    @Override
    public void update(float delta) {
        if (open) {
            // Snapped to openY so an overshoot in one frame goes no further.
            if (getY() >= openY) {
                setY(openY);
                setVY(0);
            }
        } else if (getY() <= closedY) {
            setY(closedY);
            setVY(0);
        } else {
            // The hero under the gate, between the ground and the gate's bottom, stops it.
            boolean heroInside = hero.getRight() > getLeft() && hero.getLeft() < getRight()
                    && hero.getBottom() < getBottom() && hero.getTop() > closedY - getHeight() / 2;
            // Closing resumes at full speed once the hero leaves.
            setVY(heroInside ? 0 : -SPEED);
        }
        // Speed is set before the move, so a stop or resume takes effect this frame.
        super.update(delta);
    }
}

/*
 * Rectangle of fire made of FireDot actors that rise from its bottom edge. While fireOn is true,
 * update restarts any dot whose movement has ended. The group always advances, so dots that are
 * still moving finish after the fire is switched off.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.platformerLib.Entity;

public class Fire extends Entity {

    private Group group = new Group();
    protected boolean fireOn = true;
    private Array<FireDot> dots;

    public float damage;

    public Fire(float width,float height)
    {
        this.noGravity = true;
        this.noLandCollision = true;

        setSize(width,height);

        dots = new Array<FireDot>();
        // One dot per 1200 square units; for example, 120 by 60 gives 6 dots.
        int count = (int) (width * height / 1200);

        while (count-- > 0)
        {
            FireDot dot = new FireDot();
            dots.add(dot);
            group.addActor(dot);
        }

        animate();

        damage = 4;

    }

    public boolean isOn()
    {
        return fireOn;
    }

    private void animate()
    {
        for (int i=0;i<dots.size;i++)
        {
            FireDot dot = dots.get(i);

            // Only idle dots are restarted, so a dot's movement is never cut short.
            if (dot.getActions().size ==0)
            {
                // Offsets are relative to the entity center. x falls anywhere across the width and
                // y within 6 units above the bottom edge. The dot then drifts to an x between -15
                // and 15 and rises to 0.7 to 1.2 of half the height over 0.3 to 0.6 seconds.
                dot.setPosition( -getWidth()/2 + (float)Math.random() * getWidth() , -getHeight()/2 + (float)Math.random() * 6);
                float px = (float) (Math.random() * 30 - 15);

                dot.addAction(Actions.moveTo(px,getHeight()/2 * (0.7f + (float)Math.random() * 0.5f),(float) (0.3f + Math.random() * 0.3f)));
                dot.setScale((float) (0.3f + Math.random() * 4));
                dot.reset();
            }

        }
    }


    @Override
    public void update(float delta) {
        super.update(delta);
        if (fireOn) animate();
        group.act(delta);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch,parentAlpha);
        if (skipDraw) return;

        group.setPosition(getX(),getY());
        group.draw(batch,parentAlpha);




    }
}

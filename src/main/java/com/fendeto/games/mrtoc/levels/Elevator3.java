/*
 * Elevator that can be drawn at any width by tiling the elevator region. A Group holds a 64-pixel
 * left cap, a right cap and repeated 64-pixel middle slices, and the group is drawn at the
 * entity's position.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Elevator3 extends Elevator {

    private Group group;

    public Elevator3(float width)
    {
        setWidth(width);
        // Removes the single image set by Elevator, so only the tiled group is used.
        setImage(null);
        group = new Group();
        group.setSize(getWidth(),getHeight());
        group.setTransform(false);

        TextureRegion reg = new TextureRegion(MrToc.atlas.findRegion("elevator"));

        TextureRegion leftReg = new TextureRegion();
        leftReg.setRegion(reg,0,0,64,reg.getRegionHeight());
        Image left = new Image(leftReg);
        group.addActor(left);

        TextureRegion rightReg = new TextureRegion();
        rightReg.setRegion(reg,128,0,64,reg.getRegionHeight());
        Image right = new Image(rightReg);
        group.addActor(right);

        right.setX(getWidth() - right.getWidth());

        // Middle slices start 4 px into the left cap and repeat every 64 px while px <= width-62.
        // At width 192 they are placed at 60 and 124. The do-while always adds at least one slice.
        float px = 64-4;
        TextureRegion midReg = new TextureRegion();
        midReg.setRegion(reg,64,0,64,reg.getRegionHeight());

        do {


            Image mid = new Image(midReg);
            group.addActor(mid);
            mid.setX(px);

            px += 64;

        }while(px <= getWidth()-64+2);



    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        super.draw(batch,parentAlpha);
        if ( !ignoreSkipDraw && skipDraw) return;

        // The entity's coordinates are its center, so the group's corner is offset by half the
        // size.
        group.setPosition(getX() - getWidth()/2,getY() - getHeight()/2);
        group.draw(batch,parentAlpha);


    }
}

/*
 * Renders a body of water as a nine-patch fill with an animated surface strip along its top, and
 * sends bubbles up through it. Bubbles come from two sources: createBubble, which takes a world
 * position and is throttled by a cooldown, and a random timer in update whose rate grows with the
 * water's area. Bubble images come from a pool and live in a group drawn over the water. update
 * moves them up and returns those that pass the surface to the pool. create must run before the
 * first draw, since draw reads the surfaces list it builds.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Water extends Entity {
    /**
     * Collects the bubbles that leave the water during one update pass.
     */
    private Array<Image> bubblesToRemove = new Array<>();
    private Group group = new Group();
    private Pool<Image> bubblePool = new Pool<Image>(10) {
        @Override
        protected Image newObject() {
            return new Image(MrToc.atlas.findRegion("bubble"));
        }
    };

    private Array<Image> bubbles;
    /**
     * Cooldown before createBubble accepts another bubble.
     */
    private float time;
    private float randomBubbleTime;
    /**
     * Set to w*h/100000 to scale the random bubble rate. A 1000x200 body gives 2, so random
     * bubbles come every 1 to 2 seconds.
     */
    private float area;
    protected String regionName;
    protected String surfaceRegionName;

    public Water(float w, float h) {
        setSize(w, h);

        noGravity = true;
        noLandCollision = true;
        bubbles = new Array<>();
        this.randomBubbleTime = 0.2f;
        this.area = w*h;
        this.area /= 100000;

        regionName = "water";
        surfaceRegionName = "water_surface";
    }

    public void create() {
        // must be called after construction, before the first draw

        NinePatch patch = new NinePatch(MrToc.atlas.findRegion(regionName), 3, 3, 3, 3);
        Image img = new Image(patch);
        // The fill is 6 px shorter than the entity and is shifted down 3 px.
        img.setSize(getWidth(), getHeight()-6);
        setImage(img);
        imgOffsetY = -3;

        float surfaceW = 64;
        float surfaceH = 16;

        surfaces = new Array<>();

        // Enough 64-px tiles to cover the width, rounded up. A 300-wide body gets 5 tiles spanning
        // 320 px, with the last one overhanging.
        int num = (int)Math.ceil(getWidth()/surfaceW);
        float sx = - getWidth() / 2;
        float sy = getHeight() / 2 - surfaceH;

        for (int i = 0; i < num; i++) {
            Surface surface = new Surface(surfaceRegionName);
            surfaces.add(surface);

            // Tile centers start half a tile in from the left edge at -width/2.
            surface.x = i*surfaceW+sx+surfaceW/2;
            surface.y = surfaceH/2+sy;
        }
    }

    private static class Surface {
        public float x;
        public float y;
        public Clip clip;


        public Surface(String region) {
            clip = new Clip(MrToc.atlas.findRegion(region), 64, 16);
            int [] frames = {0, 1, 2};

            // Each tile picks one of five frame orders at random, so neighboring tiles do not
            // ripple in step.
            int r = (int)(Math.random()*5);
            if (r == 0) frames = new int[]{0, 1, 2};
            if (r == 1) frames = new int[]{1, 2, 0};
            if (r == 2) frames = new int[]{2, 1, 0};
            if (r == 3) frames = new int[]{0, 2, 1};
            if (r == 4) frames = new int[]{1, 0, 2};

            clip.setFPS(6);
            clip.playFrames(frames, true);
        }
    }

    public void createBubble (Vector2 pos) {
        // Requests are ignored while the cooldown runs, and also within 20 px of the top so
        // bubbles are not spawned right at the surface.
        if (time > 0) return;

        if (pos.y + 20 > getTop()) return;

        // Converted to offsets from getX/getY, the point the group is moved to in draw.
        addBubble(pos.x-getX(), pos.y-getY());
        // New cooldown of 0.2 to 0.5 s.
        time = (float) (0.2f+Math.random()*0.3f);
    }

    private void addBubble(float x, float y) {
        Image bubble = bubblePool.obtain();
        // Pooled images keep their earlier scale and position, so both are reset every time one is
        // obtained.
        bubble.setScale((float) (Math.random()*0.7+0.3));
        bubbles.add(bubble);

        bubble.setPosition(x, y);
        bubble.moveBy((float)Math.random()*10, (float)Math.random()*10);

        group.addActor(bubble);
    }

    private void removeBubble(Image bubble) {
        bubble.remove();
        bubblePool.free(bubble);
    }

    private Array<Surface> surfaces;

    @Override
    public void draw(Batch batch, float parentAlpha) {

        super.draw(batch, parentAlpha);

        if (skipDraw) return;

        for (int i = 0; i < surfaces.size; i++) {
            Surface surface = surfaces.get(i);
            Clip clip = surface.clip;

            clip.setPosition(getX() + surface.x, getY() + surface.y);
            // Clips advance during draw by the frame time, which is held at zero while
            // ActorClip.paused is set.
            float delta = Gdx.graphics.getDeltaTime();
            if (ActorClip.paused) delta = 0;
            clip.drawClip(batch, delta);
        }

        group.setPosition(getX(), getY());
        group.draw(batch, parentAlpha);

    }

    public void update(float delta) {

        if (time > 0) time -= delta;

        if (randomBubbleTime > 0) {
            randomBubbleTime -= delta;
            if (randomBubbleTime <= 0) {
                addBubble((float) Math.random()*getWidth() - getWidth()/2, (float) Math.random()*getHeight() - getHeight()/2);
                // The next interval is 2 to 4 s divided by area.
                randomBubbleTime = (float)(Math.random()*2+2) / area;
            }
        }

        for (Image bubble : bubbles) {
            bubble.moveBy(0, 100 * delta);
            // Bubbles rise at 100 px/s and are released once their top passes height/2.
            if (bubble.getTop() > getHeight()/2) {
                // Removal from bubbles is deferred to bubblesToRemove so the list is not changed
                // while being iterated.
                removeBubble(bubble);
                bubblesToRemove.add(bubble);
            }
        }

        for (Image bubble : bubblesToRemove) {
            bubbles.removeValue(bubble, true);
        }
        bubblesToRemove.clear();

        super.update(delta);
    }
}

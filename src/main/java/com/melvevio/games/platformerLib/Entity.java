/*
 * Moves one platformer body each step: gravity from its World, acceleration, ground or air
 * friction and speed caps change its velocity, then the World moves it against lands or, without
 * one, it simply moves by its velocity. Its position is its centre, mirrored in pos, and its box
 * is its size. Drawing puts an optional image actor and an optional clip at that centre, copying
 * its scale, rotation and colour.
 */
package com.melvevio.games.platformerLib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;

/**
 * A body of the platformer world. Its x and y (and pos) are its centre; its size is its box.
 */
public class Entity extends Actor {
    public Vector2 v = new Vector2();
    public Vector2 a = new Vector2();
    /**
     * Kept equal to the actor position by positionChanged.
     */
    public Vector2 pos = new Vector2();

    public boolean noGravity;
    public boolean noLandCollision;
    public boolean noCollision;
    /**
     * Carried along by a moving land it stands on.
     */
    public boolean dragWithLand;
    /**
     * World sets skipUpdate and skipDraw each step from the camera view; ignoreSkipDraw draws
     * anyway.
     */
    public boolean skipUpdate;
    public boolean skipDraw;
    public boolean ignoreSkipDraw;

    /**
     * Share of speed kept, reversed, when it hits a land; 0 stops it dead.
     */
    public float restitution = 0;
    public float friction = 0.5f;
    public float airFriction = 0;
    /**
     * Speed caps; 0 means none. A negative maxFallSpeed caps the falling speed.
     */
    public float maxSpeedX;
    public float maxSpeedY;
    public float maxFallSpeed;
    public float gravityRatio = 1;
    /**
     * How far outside the view, in view sizes, the entity still updates.
     */
    public float edgeUpdateLimRatio = 1;
    /**
     * Shifts only the drawn image and clip up or down; the box stays put.
     */
    public float imgOffsetY;

    /**
     * Null while in the air; World's move clears it and sets it again only on landing on a land
     * from above.
     */
    public Entity standOn;

    World world;
    boolean isLand;
    /**
     * How far a moving land went in the last step, added to entities with dragWithLand standing on
     * it.
     */
    final Vector2 landMove = new Vector2();

    private Clip clip;
    private Actor image;
    private float aSpeed;

    @Override
    protected void positionChanged() {
        pos.set(getX(), getY());
    }

    public float getLeft() {
        return getX() - getWidth() / 2;
    }

    public float getRight() {
        return getX() + getWidth() / 2;
    }

    @Override
    public float getTop() {
        return getY() + getHeight() / 2;
    }

    public float getBottom() {
        return getY() - getHeight() / 2;
    }

    public void setClip(Clip clip) {
        this.clip = clip;
    }

    public Clip getClip() {
        return clip;
    }

    public void setImage(Actor image) {
        this.image = image;
    }

    public void setRadius(float r) {
        setSize(r * 2, r * 2);
    }

    public void setV(float x, float y) {
        v.set(x, y);
    }

    public void setVX(float x) {
        v.x = x;
    }

    public void setVY(float y) {
        v.y = y;
    }

    public void setVDeg(float speed, float deg) {
        v.set(speed * MathUtils.cosDeg(deg), speed * MathUtils.sinDeg(deg));
    }

    public void setVRad(float speed, float rad) {
        v.set(speed * MathUtils.cos(rad), speed * MathUtils.sin(rad));
    }

    /**
     * Spin of the drawn image, in degrees per second.
     */
    public void setASpeed(float degPerSecond) {
        aSpeed = degPerSecond;
    }

    public boolean isInAir() {
        return standOn == null;
    }

    public boolean hitTestEntity(Entity other) {
        // Strict comparisons: boxes that only touch at their edges do not hit.
        return getLeft() < other.getRight() && getRight() > other.getLeft()
                && getBottom() < other.getTop() && getTop() > other.getBottom();
    }

    /**
     * One physics step: forces, friction, caps, then the move through the world's lands.
     */
    public void update(float delta) {
        // Lands get no gravity, so a moving land keeps the speed it was given.
        if (!noGravity && !isLand && world != null) {
            v.y -= world.gravity * gravityRatio * delta;
        }
        v.x += a.x * delta;
        v.y += a.y * delta;

        if (a.x == 0) {
            float f = (standOn != null ? friction : airFriction) * 20 * delta;
            // Friction works only without horizontal thrust: with friction 0.5 at 1/60 s, f is
            // about 0.167 and 300 drops to 250; the cap at 1 stops a long step from reversing the
            // motion.
            v.x -= v.x * Math.min(1, f);
        }
        if (maxSpeedX > 0) v.x = MathUtils.clamp(v.x, -maxSpeedX, maxSpeedX);
        if (maxSpeedY > 0) v.y = MathUtils.clamp(v.y, -maxSpeedY, maxSpeedY);
        // A maxFallSpeed of -800 keeps downward speed from passing 800.
        if (maxFallSpeed < 0 && v.y < maxFallSpeed) v.y = maxFallSpeed;

        if (aSpeed != 0) rotateBy(aSpeed * delta);

        if (world != null) {
            world.moveEntity(this, delta);
        } else {
            moveBy(v.x * delta, v.y * delta);
        }
    }

    protected void hitLand(Entity land) {
    }

    protected void hitWall(Entity wall) {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (skipDraw && !ignoreSkipDraw) return;
        Color color = getColor();
        if (image != null) {
            // Centred origin, so the image scales and turns about the entity's centre.
            image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
            image.setPosition(getX() - image.getWidth() / 2, getY() - image.getHeight() / 2 + imgOffsetY);
            image.setScale(getScaleX(), getScaleY());
            image.setRotation(getRotation());
            image.setColor(color);
            image.draw(batch, parentAlpha);
        }
        if (clip != null) {
            clip.scaleX = getScaleX();
            clip.scaleY = getScaleY();
            clip.rotation = getRotation();
            clip.setPosition(getX(), getY() + imgOffsetY);
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            clip.drawClip(batch, ActorClip.paused ? 0 : Gdx.graphics.getDeltaTime());
            // Resets the batch tint so later draws are not coloured by this entity.
            batch.setColor(Color.WHITE);
        }
    }
}

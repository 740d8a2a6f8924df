package com.melvevio.games.platformerLib;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.ActorClip;
import com.melvevio.games.StageGame;

/**
 * A platformer world: entities fall, move and land on lands; overlapping entities meet in
 * onCollide; the camera follows an actor inside the world's boundary.
 */
public class World extends StageGame {
    private static final float EPSILON = 0.01f;
    /**
     * The longest physics step: a 0.04 s frame runs as 3 steps of about 0.0133 s.
     */
    private static final float MAX_STEP = 1 / 60f;

    public float gravity = 1500;
    protected OrthographicCamera camera;
    public CamController camController;

    private Array<Entity> entities = new Array<Entity>();
    private Array<Entity> lands = new Array<Entity>();
    private Array<Entity> movingLands = new Array<Entity>();
    private Array<Entity> tmp = new Array<Entity>();
    private boolean paused;

    public World() {
        camera = (OrthographicCamera) stage.getCamera();
        camController = new CamController(camera);
    }

    public void addEntity(Entity entity) {
        // step skips entities whose world is another world or null.
        entity.world = this;
        entities.add(entity);
        stage.addActor(entity);
    }

    /**
     * Also takes away an entity that was only added as a child.
     */
    public void removeEntity(Entity entity) {
        entities.removeValue(entity, true);
        // Clearing world makes a step already in progress skip this entity and its collisions.
        entity.world = null;
        entity.remove();
    }

    public Array<Entity> getEntityList() {
        return entities;
    }

    /**
     * A fixed land only blocks; a moving one (an elevator, a gate) also updates and draws.
     */
    public void addLand(Entity land, boolean fixed) {
        land.world = this;
        // A land gets no gravity and never stands on anything.
        land.isLand = true;
        lands.add(land);
        // Fixed lands are not stage actors, so they are neither updated nor drawn.
        if (!fixed) {
            movingLands.add(land);
            stage.addActor(land);
        }
    }

    public void removeLand(Entity land) {
        lands.removeValue(land, true);
        movingLands.removeValue(land, true);
        land.remove();
        // Riders lose their footing so none keeps standing on a removed land.
        for (Entity entity : entities) {
            if (entity.standOn == land) entity.standOn = null;
        }
    }

    public void pauseWorld() {
        paused = true;
        // The flag is static, so every ActorClip and Entity clip pauses in every screen.
        ActorClip.paused = true;
    }

    public void resumeWorld() {
        paused = false;
        ActorClip.paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void show() {
        // Restores this world's pause state to the shared flag when the screen returns.
        ActorClip.paused = paused;
        super.show();
    }

    @Override
    public void hide() {
        // Clips in other screens run while this one is hidden.
        ActorClip.paused = false;
        super.hide();
    }

    protected void doAfterPause(String code) {
    }

    @Override
    protected void update(float delta) {
        if (!paused) {
            // Long frames are cut into short steps, so nothing passes through a land.
            int steps = (int) Math.ceil(delta / MAX_STEP);
            for (int i = 0; i < steps; i++) {
                step(delta / steps);
            }
        }
        // The camera still follows while paused.
        camController.update(delta);
    }

    private void step(float delta) {
        // Skips are set from the camera before anything moves.
        updateSkips();

        // Lands move before entities, so riders are carried by this step's land movement; the
        // copies let callbacks add or remove things mid-step.
        tmp.clear();
        tmp.addAll(movingLands);
        for (Entity land : tmp) {
            float x = land.getX(), y = land.getY();
            land.update(delta);
            // How far the land went this step, used to carry its riders.
            land.landMove.set(land.getX() - x, land.getY() - y);
        }

        tmp.clear();
        tmp.addAll(entities);
        for (Entity entity : tmp) {
            if (!entity.skipUpdate && entity.world == this) entity.update(delta);
        }

        tmp.clear();
        for (Entity entity : entities) {
            // Skipped entities neither move nor collide.
            if (!entity.noCollision && !entity.skipUpdate) tmp.add(entity);
        }
        for (int i = 0; i < tmp.size; i++) {
            // Each pair is met once.
            for (int j = i + 1; j < tmp.size; j++) {
                Entity a = tmp.get(i), b = tmp.get(j);
                // Checked again, since an earlier onCollide may have removed either entity.
                if (a.world == this && b.world == this && a.hitTestEntity(b)) {
                    onCollide(a, b, delta);
                }
            }
        }
    }

    /**
     * Entities wholly outside the view are not drawn; those more than edgeUpdateLimRatio view
     * sizes outside are not updated either.
     */
    private void updateSkips() {
        float viewW = camera.viewportWidth * camera.zoom;
        float viewH = camera.viewportHeight * camera.zoom;
        float left = camera.position.x - viewW / 2;
        float bottom = camera.position.y - viewH / 2;
        for (Entity entity : entities) {
            // Positive only when the entity lies wholly outside the view along x.
            float outX = Math.max(left - entity.getRight(), entity.getLeft() - (left + viewW));
            float outY = Math.max(bottom - entity.getTop(), entity.getBottom() - (bottom + viewH));
            entity.skipDraw = outX > 0 || outY > 0;
            // With ratio 1 on a 960-wide view, an entity more than 960 past either side stops
            // updating.
            entity.skipUpdate = outX > viewW * entity.edgeUpdateLimRatio || outY > viewH * entity.edgeUpdateLimRatio;
        }
    }

    /**
     * Moves an entity by its velocity; unless it ignores lands, it is stopped by them: from above
     * it lands (standOn, hitLand), from below it bumps (hitLand), from the sides it hits a wall.
     */
    void moveEntity(Entity entity, float delta) {
        if (entity.isLand || entity.noLandCollision) {
            entity.standOn = null;
            entity.moveBy(entity.v.x * delta, entity.v.y * delta);
            return;
        }
        // A rider is moved by its land's last step before its own move.
        if (entity.dragWithLand && entity.standOn != null && entity.standOn.isLand) {
            entity.moveBy(entity.standOn.landMove.x, entity.standOn.landMove.y);
        }
        Entity lastStand = entity.standOn;
        // standOn is found again each step; with no land met, the entity counts as in the air.
        entity.standOn = null;

        float dx = entity.v.x * delta;
        float dy = entity.v.y * delta;
        // Moves are cut into parts of at most 8 units: dx 20 with dy 5 takes 3 parts.
        int parts = Math.max(1, (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / 8));
        for (int p = 0; p < parts; p++) {
            // x then y in every part, so each axis is resolved on its own.
            entity.moveBy(dx / parts, 0);
            for (int i = 0; i < lands.size; i++) {
                Entity land = lands.get(i);
                // A land met at the top or bottom edge is left to the vertical pass, and so is one
                // the entity was already in, where it is in less deep vertically.
                if (!overlaps(entity, land) || entity.getBottom() > land.getTop() - 8 || entity.getTop() < land.getBottom() + 8) continue;
                float inX = (entity.getWidth() + land.getWidth()) / 2 - Math.abs(entity.getX() - land.getX());
                float inY = (entity.getHeight() + land.getHeight()) / 2 - Math.abs(entity.getY() - land.getY());
                if (inX > Math.abs(dx / parts) + EPSILON && inY < inX) continue;
                // Pushed out on whichever side of the land's centre it is on.
                if (entity.getX() < land.getX()) entity.setX(land.getLeft() - entity.getWidth() / 2);
                else entity.setX(land.getRight() + entity.getWidth() / 2);
                // Bounces back by restitution; at 0 it stops dead.
                entity.v.x = -entity.v.x * entity.restitution;
                // Later parts of this move go no further in x.
                dx = 0;
                entity.hitWall(land);
            }
            entity.moveBy(0, dy / parts);
            for (int i = 0; i < lands.size; i++) {
                Entity land = lands.get(i);
                if (!overlaps(entity, land)) continue;
                if (entity.getY() > land.getY()) {
                    entity.setY(land.getTop() + entity.getHeight() / 2);
                    if (entity.v.y <= 0) {
                        entity.v.y = -entity.v.y * entity.restitution;
                        // Bounces under 50 end, so the entity settles.
                        if (entity.v.y < 50) entity.v.y = 0;
                        // It stands only when not moving up.
                        entity.standOn = land;
                    }
                } else {
                    entity.setY(land.getBottom() - entity.getHeight() / 2);
                    if (entity.v.y > 0) entity.v.y = 0;
                }
                dy = 0;
                // Fires on a new land or a bump from below, not on every step spent resting on the
                // same land.
                if (entity.standOn != lastStand || entity.getY() < land.getY()) entity.hitLand(land);
            }
        }
    }

    private boolean overlaps(Entity a, Entity b) {
        // EPSILON shrinks the test so edges that merely touch do not count.
        return a.getLeft() < b.getRight() - EPSILON && a.getRight() > b.getLeft() + EPSILON
                && a.getBottom() < b.getTop() - EPSILON && a.getTop() > b.getBottom() + EPSILON;
    }

    /**
     * Called for each pair of overlapping entities that both take collisions.
     */
    protected void onCollide(Entity entA, Entity entB, float delta) {
    }

    /**
     * How far down from pos the first land is, probing every step; max when none is nearer.
     */
    public float getDistanceToLand(Vector2 pos, float step, float max) {
        Vector2 point = new Vector2(pos);
        // Accurate only to step; step must be above 0 for the loop to end.
        for (float d = 0; d < max; d += step) {
            point.y = pos.y - d;
            if (!isHole(point)) return d;
        }
        return max;
    }

    /**
     * True where no land covers the point.
     */
    public boolean isHole(Vector2 point) {
        for (Entity land : lands) {
            // Edges count as land.
            if (point.x >= land.getLeft() && point.x <= land.getRight() && point.y >= land.getBottom() && point.y <= land.getTop()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A world stage y as a y on the overlay, through the camera.
     */
    public float getStageToOverlayY(float y) {
        // With zoom 1 and the camera at y 1000 on a 540-high view, stage y 1000 is overlay y 270.
        return (y - camera.position.y) / camera.zoom + getHeight() / 2;
    }

    /**
     * Moves the camera after an actor, inside a boundary.
     */
    public static class CamController {
        public OrthographicCamera camera;
        private Rectangle boundary;
        private Actor target;
        private float defaultZoom = 1;

        public CamController(OrthographicCamera camera) {
            this.camera = camera;
        }

        public void setBoundary(Rectangle boundary) {
            this.boundary = boundary;
        }

        public void followObject(Actor target) {
            this.target = target;
        }

        public void lookAt(float x, float y) {
            camera.position.set(x, y, 0);
            clamp();
            camera.update();
        }

        public void setDefaultZoom(float zoom) {
            defaultZoom = zoom;
            camera.zoom = zoom;
        }

        public void update(float delta) {
            // Zoom returns to the default on every update, so a zoom set elsewhere lasts only
            // until then.
            camera.zoom = defaultZoom;
            if (target != null) {
                // Closes part of the gap each update: a twelfth at 1/60 s.
                float t = Math.min(1, delta * 5);
                camera.position.x += (target.getX() - camera.position.x) * t;
                camera.position.y += (target.getY() - camera.position.y) * t;
            }
            clamp();
            camera.update();
        }

        private void clamp() {
            if (boundary == null) return;
            float halfW = camera.viewportWidth * camera.zoom / 2;
            float halfH = camera.viewportHeight * camera.zoom / 2;
            // A boundary narrower than the view centres the camera on it instead of clamping.
            camera.position.x = boundary.width < halfW * 2 ? boundary.x + boundary.width / 2
                    : MathUtils.clamp(camera.position.x, boundary.x + halfW, boundary.x + boundary.width - halfW);
            camera.position.y = boundary.height < halfH * 2 ? boundary.y + boundary.height / 2
                    : MathUtils.clamp(camera.position.y, boundary.y + halfH, boundary.y + boundary.height - halfH);
        }
    }
}

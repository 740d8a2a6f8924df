package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fendeto.games.mrtoc.MrToc;

/**
 * A sign showing a small map of the level: the finish, fruit trees, food, batflaps, tunnels and
 * the sign itself. create() runs once the whole level is built.
 */
public class SignMap extends Sign {

    private static final float MAP_WIDTH = 520;

    private Level level;
    private float signX;
    private float signY;
    private Group map;
    private float scale;

    /**
     * x and y are the bottom left of the sign's box.
     */
    public SignMap(Level level, float x, float y) {
        this.level = level;
        signX = x;
        signY = y;
        setTitle("Map");
    }

    /**
     * This must run before SignRead.create, which shows the map built here; until then
     * createContent returns null.
     */
    public void create() {
        map = new Group();
        // Level units become map pixels: a level 5200 wide gives 0.1, so a place at x 1200 lands
        // at 120.
        scale = MAP_WIDTH / level.getLevelWidth();

        addMark("map_finish", level.getFinishLoc());
        for (Vector2 loc : level.getFruitsLoc()) addMark("map_fruit", loc);
        for (Vector2 loc : level.getFoodsLoc()) addMark("map_food", loc);
        for (Vector2 loc : level.getBatsuitsLoc()) addMark("map_batflap", loc);
        for (Tunnel tunnel : level.getTunnels()) addMark("map_tunnel", tunnel.pos);
        // The sign marks itself at the centre of its box's bottom.
        addMark("map_here", new Vector2(signX + getWidth() / 2, signY));

        // The level's strip lies under the marks, as high as the highest one.
        Image bg = new Image(new NinePatch(MrToc.atlas.findRegion("bar_bg"), 6, 6, 6, 6));
        bg.setSize(MAP_WIDTH, map.getHeight());
        // Index 0 puts the strip under the marks added before it.
        map.addActorAt(0, bg);
        map.setWidth(MAP_WIDTH);
    }

    /**
     * Each mark is centred on its place's x and stands on its y, at the map's scale.
     */
    private void addMark(String region, Vector2 loc) {
        Image mark = new Image(MrToc.atlas.findRegion(region));
        mark.setPosition(loc.x * scale - mark.getWidth() / 2, loc.y * scale);
        map.addActor(mark);
        map.setHeight(Math.max(map.getHeight(), mark.getTop()));
    }

    @Override
    protected Actor createContent(Label.LabelStyle style, float width) {
        // The map ignores the style and width; it keeps the 520 width set in create.
        return map;
    }
}

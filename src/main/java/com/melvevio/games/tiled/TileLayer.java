package com.melvevio.games.tiled;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One layer of a Tiled map as an actor: a tile layer draws itself through the camera; an object
 * layer only hands out its objects.
 */
public class TileLayer extends Actor {
    /**
     * The camera decides which part of the layer is drawn, so its position at draw time matters.
     */
    private OrthographicCamera camera;
    private MapLayer layer;
    private OrthogonalTiledMapRenderer renderer;

    public TileLayer(OrthographicCamera camera, TiledMap map, int layerIndex, Batch batch) {
        this.camera = camera;
        layer = map.getLayers().get(layerIndex);
        if (layer instanceof TiledMapTileLayer) {
            // Only a tile layer gets a renderer. An object layer keeps it null, so draw does
            // nothing for it.
            renderer = new OrthogonalTiledMapRenderer(map, batch);
        }
    }

    /**
     * Null for a tile layer.
     */
    public MapObjects getObjects() {
        return layer instanceof TiledMapTileLayer ? null : layer.getObjects();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (renderer == null) return;
        renderer.setView(camera);
        // The cast holds because a renderer exists only for a TiledMapTileLayer. setView runs
        // first so the tiles drawn follow the camera of this frame.
        renderer.renderTileLayer((TiledMapTileLayer) layer);
    }
}

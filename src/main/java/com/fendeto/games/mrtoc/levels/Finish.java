package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * The level's exit, standing on the land under it; closed until Level opens it, and telling the
 * hero what is still missing when touched while closed.
 */
public class Finish extends Entity {

    private Image closedImg;
    private Image openImg;
    private boolean open;
    private boolean jewelRequired;
    private int minCoins;
    private float messageTime;

    public Finish(int width) {
        closedImg = new Image(MrToc.atlas.findRegion("finish_closed"));
        openImg = new Image(MrToc.atlas.findRegion("finish_open"));
        // Width comes from the caller, height from the closed image.
        setSize(width, closedImg.getHeight());
        setImage(closedImg);
    }

    public void setMinCoins(int minCoins) {
        this.minCoins = minCoins;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen() {
        open = true;
        setImage(openImg);
    }

    /**
     * The coins are there; only a jewel is missing now.
     */
    public void requireJewel() {
        jewelRequired = true;
    }

    /**
     * A text rising and fading over the exit, at most once every 2 seconds.
     */
    public void showMessage() {
        // messageTime keeps falling below zero in update, so any value at or under zero allows a
        // new message.
        if (messageTime > 0) return;
        messageTime = 2;

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = MrToc.font36;
        style.fontColor = new Color(0xffffffff);
        // Asks for coins until requireJewel is called.
        Label label = new Label(jewelRequired ? "Find a jewel" : "Need " + minCoins + " coins", style);
        // Starts half a label width left of the exit's x and 10 units above its top.
        label.setPosition(getX() - label.getWidth() / 2, getTop() + 10);
        // Added to the stage, not to the exit, so getStage() must already be set.
        getStage().addActor(label);
        // Rises 60 units while fading over 1.5 seconds, then removes itself.
        label.addAction(Actions.sequence(
                Actions.parallel(Actions.moveBy(0, 60, 1.5f), Actions.fadeOut(1.5f)),
                Actions.removeActor()));
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        messageTime -= delta;
    }
}

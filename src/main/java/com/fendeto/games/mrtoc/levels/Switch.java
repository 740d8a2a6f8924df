/*
 * A switch that, when touched, opens its linked gates for a limited time, ticking every whole
 * second, and closes them when the timer runs out. Its state lives in on and the countdown time.
 * touched starts the countdown, update drives it down, and setOff ends it.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Switch extends Entity {

    private boolean on;
    private float time;
    /**
     * Default open duration in seconds, kept when the constructor receives 0.
     */
    private float openTime = 5;

    public Array<Gate> gates = new Array<>();
    private int type;
    /**
     * Integer part of time at the previous check, used to detect whole-second crossings.
     */
    private int lastTime;

    private Image onImg;
    private Image offImg;

    public Switch(int type, int openTime) {
        this.type = type;

        onImg = new Image(MrToc.atlas.findRegion("switch"+type+"_on"));
        offImg = new Image(MrToc.atlas.findRegion("switch"+type+"_off"));

        setSize(64, 32);

        // Runs before any gate is added, so the gate loop does nothing here.
        setOff();

        if (openTime != 0) {
            this.openTime = openTime;
        }

        noGravity = true;
        noLandCollision = true;
        edgeUpdateLimRatio = 1;
    }

    public int getType() {
        return type;
    }

    public void addGate (Gate gate) {
        gates.add(gate);
    }

    public void touched() {
        // Touches while the switch is already on are ignored, so the timer is not restarted.
        if (!on) setOn();
    }

    private void setOff() {
        setImage(offImg);
        offImg.setY(-getHeight() / 2 - 5);
        on = false;

        for (Gate gate : gates) {
            gate.close();
        }
    }

    private void setOn() {
        if (!on) {
            on = true;
            setImage(onImg);
            onImg.setY(-getHeight() / 2 - 5);
            time = openTime;
            // Seeded here so the first update does not tick straight away.
            lastTime = (int)time;

            MrToc.media.playSound("switch");
            for (Gate gate : gates) {
                gate.open();
            }
        }
    }

    public void update(float delta) {
        if (time > 0) {
            // The check runs before delta is subtracted, so the tick plays one frame after each
            // crossing. With openTime 5, time first goes from 5 to 4.98 without a tick, then the
            // next update sees 4 against 5 and ticks.
            if (ticking(time, delta)) MrToc.media.playSound("tick");
            time -= delta;
            if (time <= 0) setOff();
        }

        super.update(delta);
    }

    // true whenever the remaining time crosses a whole second
    private boolean ticking(float time, float delta) {
        if (lastTime != (int)time) {
            lastTime = (int)time;
            return true;
        }

        lastTime = (int)time;
        return false;
    }
}

/*
 * Platform that shuttles in a loop between the posts added with addPost. Calling ready starts the
 * cycle. Each changeTrip points an acceleration of 200 toward the next post along one axis. In
 * update, once the platform passes that post it is snapped onto it and the next trip begins.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Elevator extends Entity {

    private Vector2 nextStop;
    private int tripId;
    private Array<Vector2> posts = new Array<Vector2>();
    private float tolerance2 = 10*10;
    private boolean hasReady = false;


    public Elevator()
    {
        airFriction = 0;
        friction = 0;

        maxSpeedX = 100;
        maxSpeedY = 100;

        setSize(192,29);
        setImage(new Image(MrToc.atlas.findRegion("elevator")));
        edgeUpdateLimRatio = 3;

    }

    /**
     * Call this after adding posts. changeTrip turns tripId 0 into 1, so the first target is the
     * second post, or the first post if there is only one.
     */
    public void ready()
    {
        tripId = 0;
        changeTrip();
        hasReady = true;
    }

    private void changeTrip()
    {
        tripId++;
        if (tripId == posts.size) tripId = 0;

        nextStop = posts.get(tripId);

        Vector2 traj = nextStop.cpy().sub(pos);
        // Keeps only the larger axis. For example, from (0,0) to (300,50) the trajectory becomes
        // (300,0) and a becomes (200,0). When both axes are equal, both components are kept.
        if (Math.abs(traj.x) > Math.abs(traj.y))
        {
            traj.y = 0;
        }
        if (Math.abs(traj.y) > Math.abs(traj.x))
        {
            traj.x = 0;
        }

        a = traj.nor().scl(200);
        // Each leg starts from rest, and maxSpeed caps the speed at 100 per axis.
        setV(0,0);

    }

    @Override
    public void update(float delta) {

        if (hasReady)
        {
            // When a.y is zero the stop is tested on x, otherwise on y, so a diagonal leg ends
            // when its y passes the post.
            if (a.y == 0)
            {
                if (a.x > 0)
                {
                    if (getX() >= nextStop.x)
                    {
                        setX(nextStop.x);
                        changeTrip();
                    }
                }
                else
                {
                    if (getX() <= nextStop.x)
                    {
                        setX(nextStop.x);
                        changeTrip();
                    }
                }
            }
            else
            {
                if (a.y > 0)
                {
                    if (getY() >= nextStop.y)
                    {
                        setY(nextStop.y);
                        changeTrip();
                    }

                }
                else
                {
                    if (getY() <= nextStop.y)
                    {
                        setY(nextStop.y);
                        changeTrip();
                    }
                }
            }

        }
        super.update(delta);

    }


    public void addPost(float x,float y)
    {
        posts.add(new Vector2(x,y));
    }

    public void addPost(Vector2 pos) {
        addPost(pos.x,pos.y);
    }
}

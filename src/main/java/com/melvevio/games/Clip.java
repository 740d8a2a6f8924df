/*
 * Cuts a region into equal frames, numbered left to right and row by row, and plays a sequence of
 * those frame ids, one per frameTime, advancing only by the delta handed to drawClip; listeners
 * hear each frame shown and the end of a play that does not loop.
 */
package com.melvevio.games;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * A frame animation cut row by row from one region, drawn at a position.
 */
public class Clip {
    public interface ClipListener {
        void onFrame(int frame);

        void onComplete();
    }

    /**
     * 0 centres the frame on the position; 2 puts its bottom-left corner there.
     */
    public int align = 0;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation = 0;

    private Array<TextureRegion> frames = new Array<TextureRegion>();
    private Array<ClipListener> listeners = new Array<ClipListener>();
    private int frameW;
    private int frameH;
    private float x;
    private float y;
    private float frameTime = 1 / 30f;
    private float time;
    /**
     * Frame 0 is drawn until a play or a single frame is chosen.
     */
    private int[] sequence = {0};
    private int index;
    private boolean loop;
    private boolean playing;

    public Clip(TextureRegion region, int frameW, int frameH) {
        this.frameW = frameW;
        this.frameH = frameH;
        // Example: a 256 by 128 region cut into 64 by 64 frames gives ids 0 to 3 on the top row
        // and 4 to 7 below.
        for (TextureRegion[] row : region.split(frameW, frameH)) {
            frames.addAll(row);
        }
    }

    public void setFPS(float fps) {
        frameTime = 1 / fps;
    }

    public void playFrames(int[] sequence, boolean loop) {
        this.sequence = sequence;
        this.loop = loop;
        index = 0;
        time = 0;
        playing = true;
        // The first frame is announced at once, before any time passes.
        notifyFrame();
    }

    /**
     * Stops playback without telling listeners.
     */
    public void singleFrame(int id) {
        sequence = new int[]{id};
        index = 0;
        playing = false;
    }

    public int getCurFrameId() {
        return sequence[index];
    }

    public TextureRegion getTextureRegion(int id) {
        return frames.get(id);
    }

    public float getWidth() {
        return frameW;
    }

    public float getHeight() {
        return frameH;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void addListener(ClipListener listener) {
        listeners.add(listener);
    }

    private void notifyFrame() {
        for (int i = 0; i < listeners.size; i++) listeners.get(i).onFrame(sequence[index]);
    }

    private void advance(float delta) {
        if (!playing) return;
        time += delta;
        // One large delta can pass several frames: with frameTime 1/30 and delta 0.1, three frames
        // advance, each announced; checking playing lets a listener end the loop by calling
        // singleFrame.
        while (playing && time >= frameTime) {
            time -= frameTime;
            if (index + 1 < sequence.length) {
                index++;
                notifyFrame();
            } else if (loop) {
                index = 0;
                notifyFrame();
            } else {
                // The last frame stays drawn after the end.
                playing = false;
                for (int i = 0; i < listeners.size; i++) listeners.get(i).onComplete();
            }
        }
    }

    public void drawClip(Batch batch, float delta) {
        advance(delta);
        TextureRegion region = frames.get(sequence[index]);
        float ox = align == 2 ? 0 : frameW / 2f;
        float oy = align == 2 ? 0 : frameH / 2f;
        // Scale and rotation pivot on the frame's centre for either align.
        batch.draw(region, x - ox, y - oy, frameW / 2f, frameH / 2f, frameW, frameH, scaleX, scaleY, rotation);
    }
}

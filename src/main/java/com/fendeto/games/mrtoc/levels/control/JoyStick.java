/*
 * Tracks one touch on a pad twice as wide as it is high, and reports through isLeft() and
 * isRight() which half the touch's latest x falls in. Down, drag and up events from the holding
 * pointer update the state and call showPressed(), so the lit half always matches those answers.
 */
package com.fendeto.games.mrtoc.levels.control;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Left and right pad: the touch holding it points left on its left half and right on its right
 * half, following the finger as it slides.
 */
public class JoyStick extends Group {

    /**
     * -1 means no touch holds the pad, and isLeft() and isRight() are then both false.
     */
    private int pointer = -1;
    private float touchX;
    private Image left;
    private Image right;

    public JoyStick(float size) {
        setSize(size * 2, size);

        Image bg = new Image(MrToc.atlas.findRegion("joystick"));
        bg.setSize(getWidth(), getHeight());
        bg.setTouchable(Touchable.disabled);
        addActor(bg);

        // Each half is a size by size square, the left one at x 0 and the right one at x size.
        left = createHalf(0);
        right = createHalf(size);

        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (JoyStick.this.pointer != -1) return false;
                JoyStick.this.pointer = pointer;
                touchX = x;
                showPressed();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // x is local to the pad and keeps arriving after the finger leaves it, because
                // touchDown returned true. With size 100, a touch at x 60 is left and a slide to
                // 140 turns it right; x below 0 or past 200 still counts as left or right.
                if (pointer == JoyStick.this.pointer) {
                    touchX = x;
                    showPressed();
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == JoyStick.this.pointer) {
                    JoyStick.this.pointer = -1;
                    showPressed();
                }
            }
        });
    }

    /**
     * A lit copy of the pressed half, shown while that half is held.
     */
    private Image createHalf(float x) {
        Image img = new Image(MrToc.atlas.findRegion("joystick_down"));
        img.setBounds(x, 0, getHeight(), getHeight());
        img.setTouchable(Touchable.disabled);
        img.setVisible(false);
        addActor(img);
        return img;
    }

    private void showPressed() {
        left.setVisible(isLeft());
        right.setVisible(isRight());
    }

    public boolean isLeft() {
        return pointer != -1 && touchX < getWidth() / 2;
    }

    public boolean isRight() {
        return pointer != -1 && touchX >= getWidth() / 2;
    }
}

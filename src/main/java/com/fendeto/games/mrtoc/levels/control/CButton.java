/*
 * Shows the up image, and swaps to the down image while one touch holds the button; isPressed()
 * reports that hold so the game can poll it every frame.
 */
package com.fendeto.games.mrtoc.levels.control;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * On-screen button that counts as pressed for as long as the touch that went down on it is held.
 */
public class CButton extends Group {

    /**
     * Pointer of the touch holding the button, or -1 when the button is free.
     */
    private int pointer = -1;
    private Image up;
    private Image down;

    public CButton(Image up, Image down, float size) {
        this.up = up;
        this.down = down;
        setSize(size, size);

        up.setSize(size, size);
        down.setSize(size, size);
        // The images ignore touches, so every hit lands on this group and its listener.
        up.setTouchable(Touchable.disabled);
        down.setTouchable(Touchable.disabled);
        down.setVisible(false);
        addActor(up);
        addActor(down);

        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A second finger is refused while one holds the button. Returning true for the
                // first touch makes the stage send that pointer's touchUp here even after it
                // slides off, so only lifting that finger releases the button.
                if (CButton.this.pointer != -1) return false;
                setPressed(pointer);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == CButton.this.pointer) setPressed(-1);
            }
        });
    }

    private void setPressed(int pointer) {
        this.pointer = pointer;
        up.setVisible(pointer == -1);
        down.setVisible(pointer != -1);
    }

    public boolean isPressed() {
        return pointer != -1;
    }
}

package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * The swim teacher's course (Level13): the hero may swim here, and reaching the end teaches it
 * swimming for good.
 */
public class LevelSwimCourse extends SubLevel
{
    /**
     * The id is set here, since MrToc names the screen by it before the course is built; no level
     * of the list has it.
     */
    public LevelSwimCourse()
    {
        // 130 lies outside the episode * 10 + position ids of 11 to 66.
        levelId = 130;
    }

    @Override
    protected void init()
    {
        tmxFile = "tiled/swimcourse.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        // No coins are needed, so only reaching the end counts.
        numCoinsToFinish = 0;
    }

    /**
     * Set after the level data, whose hero.updateAbility() reads the saved abilities.
     */
    @Override
    public void initialize()
    {
        super.initialize();
        hero.setCanSwimTmp();
    }

    /**
     * Saved before the level that started it takes its data back and updates the hero's
     * abilities.
     */
    @Override
    protected boolean finishLevel()
    {
        MrToc.data.setHeroCanSwim();
        return super.finishLevel();
    }
}

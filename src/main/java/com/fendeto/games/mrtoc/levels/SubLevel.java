package com.fendeto.games.mrtoc.levels;

/**
 * A level played from inside another one. It runs on the atlases that level has loaded, starts
 * from that level's data (MrToc hands it over with setData and takes it back with getData) and
 * reports 1001 when its finish is reached.
 */
public class SubLevel extends Level
{
    private static final int EXIT_SUB_LEVEL = 1001;

    private LevelData levelData;
    private boolean built;

    /**
     * The atlases of the level that started it are already loaded and stay in MrToc.atlas; that
     * level disposes them, and with no manager here this level's dispose releases only its own map
     * and fade.
     */
    @Override
    protected void loadAssets()
    {
    }

    @Override
    public void render(float delta)
    {
        // The level is built on the first frame rather than on show, after setData has stored the
        // data.
        if (!built)
        {
            built = true;
            initialize();
        }
        super.render(delta);
    }

    /**
     * Kept until initialize() has built the hero and the panels the data goes into.
     */
    @Override
    public void setData(LevelData data)
    {
        levelData = data;
    }

    /**
     * Its finish is open from the start.
     */
    @Override
    public void initialize()
    {
        super.initialize();
        // The data goes in only now, once initialize has built the hero and the panels it fills.
        super.setData(levelData);
        finish.setOpen();
    }

    /**
     * Play goes straight on from the level that started it, without the pre-level screen.
     */
    @Override
    protected void showPreLevel()
    {
        // Places the camera before the first frame is drawn, since no pre-level screen does it
        // here.
        camController.update(0);
        delayCall("show_panels", 0.1f);
        state = PLAY;
    }

    @Override
    protected boolean finishLevel()
    {
        // Only the first finish reports 1001; later calls return false.
        if (state == FINISH) return false;
        state = FINISH;
        call(EXIT_SUB_LEVEL);
        return true;
    }
}

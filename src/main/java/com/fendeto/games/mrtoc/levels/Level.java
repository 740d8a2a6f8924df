/*
 * Runs one playable platformer level. It first loads two texture atlases in the background, then
 * reads a Tiled map and turns its named objects into land, the hero, coins, enemies, hazards and
 * interactive props, and builds a HUD overlay on top. Each frame in PLAY, update merges keyboard
 * flags with the on-screen controls to steer the hero, and onCollide routes each colliding pair to
 * a hero or enemy handler that changes coins, fruit ammo, jewels or health. The state field
 * decides which per-frame work runs and guards the finish, death and tunnel sequences. Timed steps
 * are queued with delayCall and return as string codes in onDelayCall, while outcomes and UI
 * events are raised as integer codes through call. Subclasses supply sign setup, helper
 * conversations and any extra map object kinds.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.MessageListener;
import com.melvevio.games.platformerLib.Entity;
import com.melvevio.games.platformerLib.World;
import com.melvevio.games.tiled.TileLayer;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.control.CButton;
import com.fendeto.games.mrtoc.levels.control.JoyStick;
import com.fendeto.games.mrtoc.levels.enemies.Enemy;
import com.fendeto.games.mrtoc.levels.enemies.Enemy1;
import com.fendeto.games.mrtoc.levels.enemies.Enemy2;
import com.fendeto.games.mrtoc.levels.enemies.Enemy3;
import com.fendeto.games.mrtoc.levels.enemies.Enemy4;
import com.fendeto.games.mrtoc.levels.enemies.EnemyFly;
import com.fendeto.games.mrtoc.levels.enemies.EnemyKungfu;
import com.fendeto.games.mrtoc.levels.panel.BulletBox;
import com.fendeto.games.mrtoc.levels.panel.CoinBox;
import com.fendeto.games.mrtoc.levels.panel.HealthBox;
import com.fendeto.games.mrtoc.levels.panel.JewelsBox;

/**
 * A level needs a non-zero levelId before initialize runs, and its map must contain a hero and a
 * finish object, or build and initialize throw an Error.
 */
public class Level extends World {

    /**
     * Codes raised through call when the failure dialog reports restart or continue; handled
     * outside this class.
     */
    public static final int RESTART = 16;
    public static final int REVIVE = 15;

    /**
     * Values of state. PRE_GAME holds until the pre-level panel is dismissed. PLAY enables input
     * and per-frame checks. FINISH, HERO_DIE and HERO_TUNNELLING each block repeated handling of
     * their event.
     */
    protected static final int PRE_GAME = 0;
    protected static final int PLAY = 1;
    /**
     * COMPLETED is a call code, not a state value, raised after the exit fade and after the
     * delayed "completed" step.
     */
    public static final int COMPLETED = 1;
    protected static final int FINISH = 2;

    protected static final int HERO_DIE = 3;
    protected static final int HERO_TUNNELLING = 4;

    /**
     * Event codes passed to call for sub-level start, result display, leaving the level, failure
     * and pause changes.
     */
    public static final int START_SUB_LEVEL = 2;
    public static final int SHOW_RESULT = 3;
    public static final int BACK_TO_LIST = 4;
    public static final int ON_FAILED = 5;
    public static final int ON_PAUSED = 6;
    public static final int ON_RESUMED = 7;

    /**
     * Event codes raised through call when the hero opens or closes a sign, starts or stops
     * talking, or enters or leaves water.
     */
    public static final int HERO_READ_SIGN = 8;
    public static final int HERO_CLOSE_SIGN = 9;
    public static final int HERO_TALKING = 10;
    public static final int HERO_STOP_TALKING = 11;
    public static final int HERO_IN_WATER = 12;
    public static final int HERO_OUT_WATER = 13;
    public static final int HERO_OUT_WATER2 = 14;

    protected Hero hero;
    protected Finish finish;
    private SubLevel subLevel;
    protected String tmxFile;
    /**
     * Stays 0 with the no-argument constructor; initialize throws in that case unless a subclass
     * has set it by then.
     */
    protected int levelId = 0;

    protected int state = PRE_GAME;
    protected int numCoins = 0;
    /**
     * Coins needed before the finish opens. A value of 0 at build time is replaced by totalCoins,
     * so every coin in the level is required.
     */
    protected int numCoinsToFinish;
    /**
     * Filled during build. It counts each map coin plus the random 0 to 3 coins given to each
     * enemy, and it is the denominator of the saved coin percentage.
     */
    private int totalCoins;

    /**
     * Counts every jewel placed in the map or carried by an enemy, including ones already
     * collected in earlier plays; only logged.
     */
    private int totalJewels;
    /**
     * Jewel types saved for this level from earlier plays, loaded by readOldData before build.
     * Jewels of these types are not placed again, and enemies do not carry them.
     */
    private Array<Integer> oldJewelTypes = new Array<Integer>();

    /**
     * Jewel types picked up during this run. saveGameResult appends oldJewelTypes to this list
     * before saving, so the saved list is the union of both.
     */
    private Array<Integer> newJewelTypes = new Array<Integer>();

    protected int numFruits = 0;
    /**
     * Keyboard state set in keyDown and cleared in keyUp. moveHero ORs these flags with the
     * on-screen controls, so either input source can drive the hero.
     */
    private boolean keyRight;
    private boolean keyLeft;
    private boolean keyJump;
    private boolean keyFire;
    /**
     * Coins that are currently live. Each PLAY frame the hero is hit-tested against every entry,
     * in addition to the collision callback.
     */
    private Array<Coin> coins = new Array<Coin>();

    /**
     * Level size in pixels: map size in tiles times the tile pixel size. It bounds the camera and
     * places the boundary walls.
     */
    private int levelWidth;
    private int levelHeight;
    private Integer mapWidth;
    private Integer mapHeight;
    private int tilePixelWidth;
    private int tilePixelHeight;
    /**
     * Exist only while build runs; they are set to null once signs, maps and enemies have been
     * wired up.
     */
    private Array<Enemy> tmpEnemies;
    private Array<SignMap> tmpMaps;

    private Group contTop;
    protected CoinBox coinBox;
    protected JewelsBox jewelsBox;
    private BulletBox bulletBox;
    private HealthBox healthBox;
    private Group contBottom;
    private CButton jumpBtn;
    private CButton fruitBtn;
    private JoyStick joyStick;
    protected Image bg;
    /**
     * Resting Y of the top panel, recorded in initialize so showPanels can slide the panel back
     * after hidePanels moved it off-screen.
     */
    private float contTopY;
    private ImageButton exitBtn;
    private ImageButton helpBtn;
    private PauseDialog dialog;
    /**
     * Seconds spent in PLAY state only, saved as a whole number by saveGameResult.
     */
    private float playTime = 0;

    /**
     * Count of unnamed rectangles turned into land; only logged.
     */
    private int numLand;
    private ImageButton readBtn;
    private ImageButton talkBtn;
    private TalkScreen talkScreen;

    private Sign curSign;
    private boolean isHeroReadingSign;
    private boolean isHeroTalking;

    /**
     * Kept so finishLevel can remove it and let the hero move past the right edge of the level.
     */
    private Entity rightWall;
    private Helper curHelper;
    private Array<Tunnel> tunnels = new Array<Tunnel>();
    /**
     * Tunnel the hero entered, read by heroEndTunnelling to find the exit pair and then cleared.
     */
    private Tunnel activeTunnel;

    /**
     * True from loadAssets until render sees the asset manager finish; while it is true,
     * initialize has not run and most fields are still null.
     */
    private boolean loadAssets;
    private AssetManager manager;
    private TiledMap map;
    /**
     * Built once from a black pixmap and reused by every fade-out; released in dispose.
     */
    private Texture fadeTexture;
    private BreathMeter bMeter;
    private Array<FruitSource> fruitSources = new Array<FruitSource>();

    private Array<FoodSource> foodSources = new Array<FoodSource>();
    private Array<BatflapHolder> batsuites = new Array<BatflapHolder>();
    /**
     * Gates collected during build so switches can be linked to gates of the same type after all
     * layers are read.
     */
    private Array<Gate> tmpGates;

    /**
     * Leaves levelId at 0 and bgRegion null, so a subclass has to provide both the id and the
     * background before initialization.
     */
    public Level() {
        loadAssets();
    }

    /**
     * Derives the map path from the id; for example id 3 gives "tiled/level3.tmx". A null
     * background region falls back to "episode1_bg", and a coin target of 0 means every coin in
     * the level.
     */
    public Level(int id, String bgRegion, int coinsTofinish) {
        levelId = id;
        tmxFile = "tiled/level"+id+".tmx";
        this.bgRegion = bgRegion==null?"episode1_bg":bgRegion;
        numCoinsToFinish = coinsTofinish;
        loadAssets();
    }



    /**
     * Drops the shared atlas references and asks the JVM for a collection before queueing two
     * atlases. Loading is asynchronous and is finished by render, which calls initialize
     * afterwards.
     */
    protected void loadAssets() {
        MrToc.atlas = null;
        MrToc.atlas2 = null;
        System.gc();

        manager = new AssetManager();
        manager.load("images/4/pack.atlas", TextureAtlas.class);
        manager.load("images/2/pack.atlas", TextureAtlas.class);
        loadAssets = true;
    }

    /**
     * Releases the asset manager together with the atlases it loaded, then the Tiled map and the
     * fade texture, each only if it was created.
     */
    @Override
    public void dispose() {
        if(manager != null) {
            manager.dispose();
        }
        if(map != null) {
            map.dispose();
        }
        if(fadeTexture != null) {
            fadeTexture.dispose();
        }
    }

    /**
     * While loading, each frame advances the asset manager; update() returns true only once every
     * queued asset is loaded. The shared atlases are then published and initialize runs exactly
     * once, because the flag is cleared first. The world still renders every frame.
     */
    @Override
    public void render(float delta) {

        if(loadAssets) {
            if(manager.update()) {
                MrToc.atlas = manager.get("images/4/pack.atlas", TextureAtlas.class);
                MrToc.atlas2 = manager.get("images/2/pack.atlas", TextureAtlas.class);

                // Five standalone button textures are added to the first atlas as named regions,
                // so the rest of the game can look them up by name like packed regions.
                Texture continueTex = new Texture(Gdx.files.internal("images/continue_btn.png"));
                continueTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                MrToc.atlas.addRegion("continue_btn", new TextureRegion(continueTex));

                Texture continueDownTex = new Texture(Gdx.files.internal("images/continue_btn_down.png"));
                continueDownTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                MrToc.atlas.addRegion("continue_btn_down", new TextureRegion(continueDownTex));

                Texture continueDisabledTex = new Texture(Gdx.files.internal("images/continue_btn_disabled.png"));
                continueDisabledTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                MrToc.atlas.addRegion("continue_btn_disabled", new TextureRegion(continueDisabledTex));

                Texture restartTex = new Texture(Gdx.files.internal("images/restart_btn.png"));
                restartTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                MrToc.atlas.addRegion("restart_btn", new TextureRegion(restartTex));

                Texture restartDownTex = new Texture(Gdx.files.internal("images/restart_btn_down.png"));
                restartDownTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                MrToc.atlas.addRegion("restart_btn_down", new TextureRegion(restartDownTex));

                loadAssets = false;
                initialize();
            }
        }

        super.render(delta);
    }

    /**
     * The order matters. init creates the background that build adds first. readOldData must run
     * before build because createJewel and createEnemy check oldJewelTypes. build creates the hero
     * that the camera and listeners need below.
     */
    public void initialize() {
        init();
        if(levelId==0) {
            throw new Error("Level ID not defined yet");
        }
        readOldData();
        build();

        // The camera is clamped to the whole level rectangle in pixels and starts 100 px above the
        // hero.
        camController.setBoundary(new Rectangle(0, 0, levelWidth, levelHeight));
        camController.followObject(hero);
        camController.lookAt(hero.getX(), hero.getY() + 100);
        hero.updateAbility();

        hero.addListener(heroListener);

        // Debug mode grants wall kick, flying and swimming to the current hero only.
        if(MrToc.debugMode) {
            hero.setCanWallKickTmp();
            hero.setCanFlyTmp();
            hero.setCanSwimTmp();
        }

        // Top HUD group with the coin, ammo, health and jewel boxes and the exit button; it is
        // moved as one unit by hidePanels and showPanels.
        contTop = new Group();
        contTop.setWidth(getWidth());
        addOverlayChild(contTop);

        Gdx.app.log("Level","totalJewels : "+totalJewels);
        coinBox = new CoinBox();
        contTop.addActor(coinBox);
        coinBox.setY(0);
        coinBox.setX(4);

        // Places the group so the coin box sits flush with the top of the screen, and saves that Y
        // as the resting position.
        contTop.setY(getHeight() - coinBox.getHeight());
        contTopY = contTop.getY();

        bulletBox = new BulletBox();
        contTop.addActor(bulletBox);
        bulletBox.setY(coinBox.getY());
        // Ammo box sits right after the coin box, overlapping it by 10 px.
        bulletBox.setX(coinBox.getX() + coinBox.getWidth()-10);
        bulletBox.update(numFruits);

        healthBox = new HealthBox();
        contTop.addActor(healthBox);
        centerActorX(healthBox, true);
        healthBox.setY(14);
        updateHealthBox();

        bMeter = new BreathMeter();
        centerActorXY(bMeter);
        addOverlayChild(bMeter);
        bMeter.setVisible(false);

        exitBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("level_exit_btn")));
        contTop.addActor(exitBtn);
        exitBtn.setY(4);
        exitBtn.setX(getWidth() - exitBtn.getWidth()-3);

        // Uses touchDown rather than clicked, so the level pauses with its dialog on press instead
        // of on release.
        exitBtn.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pauseLevel(true);
                return true;
            }
        });

        // The jewel box sits just left of the exit button. Adding exitBtn again moves it to the
        // end of the group's children, so it draws above the jewel box.
        jewelsBox = new JewelsBox();
        contTop.addActor(jewelsBox);
        jewelsBox.setY(coinBox.getY());
        jewelsBox.setX(exitBtn.getX() - jewelsBox.getWidth());
        contTop.addActor(exitBtn);

        // Jewels saved from earlier plays are shown at once, passing false as the second argument
        // to addJewel.
        for(int type : oldJewelTypes) {
            jewelsBox.addJewel(type, false);
        }

        // Touch devices get plain read and talk images, and desktop builds get variants for the
        // space key, which keyDown maps to the same actions.
        TextureRegionDrawable up = new TextureRegionDrawable(MrToc.atlas.findRegion("read"));
        TextureRegionDrawable down= new TextureRegionDrawable(MrToc.atlas.findRegion("read_down"));
        if(!MrToc.isTouchDevice) {
            up = new TextureRegionDrawable(MrToc.atlas.findRegion("space_read"));
            down= new TextureRegionDrawable(MrToc.atlas.findRegion("space_read_down"));
        }

        readBtn = new ImageButton(up, down);
        readBtn.setVisible(false);
        addOverlayChild(readBtn);
        centerActorX(readBtn, true);
        readBtn.setY(10);
        readBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showReadScreen();
            }
        });


        TextureRegionDrawable talkUp = new TextureRegionDrawable(MrToc.atlas.findRegion("talk"));
        TextureRegionDrawable talkDown= new TextureRegionDrawable(MrToc.atlas.findRegion("talk_down"));
        if(!MrToc.isTouchDevice) {
            talkUp = new TextureRegionDrawable(MrToc.atlas.findRegion("space_talk"));
            talkDown= new TextureRegionDrawable(MrToc.atlas.findRegion("space_talk_down"));
        }

        talkBtn = new ImageButton(talkUp, talkDown);

        talkBtn.setVisible(false);
        addOverlayChild(talkBtn);
        centerActorX(talkBtn, true);
        talkBtn.setY(readBtn.getY());
        // The help button exists only on desktop, so helpBtn stays null on touch devices.
        if(!MrToc.isTouchDevice) {
            helpBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("help_btn")));
            addOverlayChild(helpBtn);
            helpBtn.setPosition(5, 5);
            helpBtn.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    showDesktopHelp();
                }
            });
        }
        talkBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showTalkScreen();
            }
        });

        camController.setDefaultZoom(1.4f);

        contBottom = new Group();
        contBottom.setWidth(getWidth());
        addOverlayChild(contBottom);

        // Joystick, jump and fruit buttons are sized to 10 mm on screen through mmToPx, so they
        // keep a physical size across screen densities.
        float size = mmToPx(10);

        joyStick = new JoyStick(size);
        contBottom.addActor(joyStick);

        joyStick.setPosition(15, 15);


        Image imgUp = new Image(MrToc.atlas.findRegion("jump_btn"));
        Image imgDown = new Image(MrToc.atlas.findRegion("jump_btn_down"));

        jumpBtn = new CButton(imgUp, imgDown, size);
        contBottom.addActor(jumpBtn);

        jumpBtn.setX(getWidth() - jumpBtn.getWidth()-15);
        jumpBtn.setY(15);

        Image fruitImgUp = new Image(MrToc.atlas.findRegion("fruit_btn"));
        Image fruitImgDown = new Image(MrToc.atlas.findRegion("fruit_btn_down"));

        fruitBtn = new CButton(fruitImgUp, fruitImgDown, size);
        contBottom.addActor(fruitBtn);

        // The fruit button sits left of the jump button with a gap of 0.2 of its width, and stays
        // hidden until the hero holds fruit.
        fruitBtn.setX(jumpBtn.getX() - fruitBtn.getWidth()*1.2f);
        fruitBtn.setY(jumpBtn.getY());
        fruitBtn.setVisible(false);


        // Desktop play uses keys only, so the whole bottom control group is hidden.
        if(!MrToc.isTouchDevice) {
            contBottom.setVisible(false);
        }

        // Both panels start off-screen without animation; hidePreLevel slides them in after the
        // pre-level panel closes.
        hidePanels(false);

        updateNumFruits();
        updateHealthBox();

        if(MrToc.debugMode) {
            numCoinsToFinish = 1;
        }
        // build has already replaced a target of 0 with totalCoins, so a target of 0 here means
        // the map has no coins at all, and the finish opens at once.
        if(numCoinsToFinish==0&& !finish.isOpen()) {
            finish.setOpen();
            Gdx.app.log("Level", "finish gate opened");
        }

        showPreLevel();

    }

    /**
     * Freezes the world behind an intro panel that lists the jewel types 1, 2 and 3 still missing
     * for this level. For example, if jewel 2 was saved earlier, the panel gets [1, 3]. Matches
     * are gathered first and removed in a second loop, so the list is not changed while it is
     * being read.
     */
    protected void showPreLevel() {
        camController.update(0);
        pauseWorld();

        Array<Integer> jewels = new Array<Integer>();
        jewels.add(1);
        jewels.add(2);
        jewels.add(3);

        Array<Integer> collectedJewels = MrToc.data.getJewels(getLevelId());
        Array<Integer> toRemove = new Array<Integer>();
        for(int i = 0; i< jewels.size; i++) {
            int jewel = jewels.get(i);
            if(collectedJewels.contains(jewel, false)) {
                toRemove.add(jewel);
            }
        }

        for(int i : toRemove) {
            jewels.removeValue(i, false);
        }
        final PreLevel preLevel = new PreLevel(getWidth(), getHeight());
        preLevel.setData(jewels, numCoinsToFinish);
        addOverlayChild(preLevel);
        // When the panel reports DONE it is removed, and play begins through hidePreLevel.
        preLevel.addListener(new MessageListener() {
            @Override
            protected void receivedMessage(int message, Actor actor) {
                if(message == PreLevel.DONE) {
                    removeOverlayChild(preLevel);
                    hidePreLevel();
                }
            }
        });
    }

    /**
     * The fly bar is created lazily on the first batflap pickup and then reused; update positions
     * it above the hero while flying.
     */
    private FlyBar flyBar;
    private void setHeroFly(float flyTime) {
        if(flyBar == null) {
            flyBar = new FlyBar();
            addChild(flyBar);
        }
        flyBar.setVisible(true);
        hero.setFlying(true, flyTime);
    }

    /**
     * Called on the hero's STOP_FLY message to hide the bar.
     */
    private void setHeroStopFly() {
        flyBar.setVisible(false);
    }

    /**
     * Panels slide in 0.1 s later via the "show_panels" delayed step. Switching to PLAY starts
     * input handling, coin checks and the play timer.
     */
    private void hidePreLevel() {
        delayCall("show_panels", 0.1f);
        resumeWorld();
        state = PLAY;
    }

    /**
     * Pauses without the pause dialog, so only the help dialog is shown; closing it resumes
     * through resumeLevel.
     */
    private void showDesktopHelp() {
        pauseLevel(false);
        final HelpDesktopDialog help = new HelpDesktopDialog(504, 316);
        addOverlayChild(help);
        centerActorXY(help);

        help.addListener(new MessageListener() {
            @Override
            protected void receivedMessage(int message, Actor actor) {
                if(message == HelpDesktopDialog.CLOSE) {
                    hideDesktopHelp();
                    removeOverlayChild(help);
                }
            }

        });
    }

    private void hideDesktopHelp() {
        resumeLevel();
    }

    /**
     * Snapshot of progress: coin count, fruit ammo and the hero's own data.
     */
    public static class LevelData {
        public int coins;
        public int fruits;
        public Hero.HeroData heroData;
    }


    /**
     * Builds a fresh snapshot from the current counters and hero state.
     */
    public LevelData getData() {
        LevelData data = new LevelData();
        data.coins = numCoins;
        data.fruits = numFruits;
        data.heroData = hero.getData();
        return data;
    }

    /**
     * Restores a snapshot from getData and refreshes the coin, ammo and health displays and the
     * hero's abilities to match.
     */
    public void setData(LevelData data) {
        numCoins = data.coins;
        numFruits = data.fruits;
        hero.setData(data.heroData);

        coinBox.update(numCoins);
        updateNumFruits();
        updateHealthBox();
        hero.updateAbility();
        Coin.recreateReference(this);
    }

    /**
     * Stores the sub-level first, so whatever handles START_SUB_LEVEL can read it through
     * getSubLevel.
     */
    protected void startSubLevel(SubLevel subLevel) {
        this.subLevel = subLevel;
        call(START_SUB_LEVEL);
    }

    public SubLevel getSubLevel() {
        return subLevel;
    }

    public int getLevelId() {
        return levelId;
    }

    /**
     * Moves the top group 20 px above the screen and the bottom group down by the joystick's
     * height plus its offset, so both leave the view. With animate, the moves take 0.4 s.
     */
    private void hidePanels(boolean animate) {
        if(animate) {
            contTop.addAction(Actions.moveTo(contTop.getX(), getHeight()+20, 0.4f, Interpolation.fade));
            contBottom.addAction(Actions.moveTo(contTop.getX(),-joyStick.getHeight()-joyStick.getY(), 0.4f, Interpolation.fade));
        } else {
            contTop.setY(getHeight()+20);
            contBottom.setY(-joyStick.getHeight()-joyStick.getY());
        }
    }

    /**
     * Reverses hidePanels, returning the top group to contTopY and the bottom group to Y 0.
     */
    private void showPanels(boolean animate) {
        if(animate){
            contTop.addAction(Actions.moveTo(contTop.getX(), contTopY, 0.4f, Interpolation.fade));
            contBottom.addAction(Actions.moveTo(contTop.getX(), 0, 0.4f, Interpolation.fade));
        } else {
            contTop.setY(contTopY);
            contBottom.setY(0);
        }
    }

    /**
     * Must run before build, since jewel and enemy creation consult this list.
     */
    protected void readOldData() {
        oldJewelTypes = MrToc.data.getJewels(getLevelId());
    }

    /**
     * The flag stops a second sign screen from opening while one is showing. The world pauses, and
     * the SignRead listener calls hideReadScreen when it closes.
     */
    private void showReadScreen() {
        if(!isHeroReadingSign) {
            isHeroReadingSign = true;
            pauseWorld();

            SignRead sRead = new SignRead(curSign, new SignRead.SignReadListener() {
                @Override
                public void onClosed() {
                    hideReadScreen();
                }
            });
            sRead.setSize(getWidth(), getHeight());
            sRead.create();
            addOverlayChild(sRead);
            call(HERO_READ_SIGN);
        }
    }

    /**
     * Resumes the world and hides the read button. heroFoundSign only shows the button while it is
     * hidden, so the next sign contact can show it again.
     */
    private void hideReadScreen() {
        isHeroReadingSign = false;
        resumeWorld();
        removeOverlayChild(curSign.signRead);
        readBtn.setVisible(false);
        call(HERO_CLOSE_SIGN);
    }

    /**
     * Guarded like the sign screen. The talk button is hidden while the conversation runs, and
     * TalkScreen calls hideTalkScreen when it finishes.
     */
    private void showTalkScreen() {
        if(!isHeroTalking) {
            isHeroTalking = true;
            pauseWorld();
            talkBtn.setVisible(false);

            talkScreen = new TalkScreen(curHelper, getWidth(), getHeight(), new TalkScreen.Listener() {
                @Override
                public void onFinished() {
                    hideTalkScreen();
                }
            });
            addOverlayChild(talkScreen);
            call(HERO_TALKING);
        }
    }

    private void hideTalkScreen() {
        talkBtn.setVisible(false);
        removeOverlayChild(talkScreen);
        resumeWorld();
        call(HERO_STOP_TALKING);
        isHeroTalking = false;
    }

    /**
     * D, A, L and K set movement flags and consume the key. P toggles pause without the dialog and
     * is then passed on to super. Back and Escape toggle pause with the dialog, but only in PLAY.
     * On desktop, space acts as the read or talk button. All other keys go to super.
     */
    @Override
    public boolean keyDown(int keycode) {
        if(keycode == Input.Keys.D) {
            keyRight = true;
        } else if (keycode == Input.Keys.A) {
            keyLeft = true;
        } else if (keycode == Input.Keys.L) {
            keyJump = true;
        } else if(keycode == Input.Keys.K) {
            keyFire= true;
        } else {
            if(keycode == Input.Keys.P) {
                if(isPaused()) {
                    resumeLevel();
                } else {
                    pauseLevel(false);
                }
            }
            if((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && state==PLAY) {
                if(isPaused()) {
                    resumeLevel();
                } else {
                    pauseLevel(true);
                }
            } else {
                if(keycode == Input.Keys.SPACE && !MrToc.isTouchDevice) {
                    // Space opens the sign screen when the read button is showing, or closes it if
                    // already reading.
                    if(readBtn.isVisible()) {
                        if(!isHeroReadingSign) {
                            showReadScreen();
                        } else {
                            hideReadScreen();
                        }
                    }
                    // With the talk button visible, space starts a conversation. While talking,
                    // the button is hidden, so space advances the talk screen instead.
                    if(talkBtn.isVisible()) {
                        if(!isHeroTalking) {
                            showTalkScreen();
                        }
                    } else if(isHeroTalking) {
                        talkScreen.next();
                    }
                }
                return super.keyDown(keycode);
            }
        }
        return true;
    }

    /**
     * Clears the flags set in keyDown; other keys are passed to super.
     */
    @Override
    public boolean keyUp(int keycode) {

        if(keycode == Input.Keys.D) {
            keyRight = false;
        } else if (keycode == Input.Keys.A) {
            keyLeft = false;
        } else if (keycode == Input.Keys.L) {
            keyJump = false;
        } else if(keycode == Input.Keys.K) {
            keyFire= false;
        } else {
            return super.keyUp(keycode);
        }

        return true;
    }

    /**
     * Always pauses the world and raises ON_PAUSED. A pause dialog is built only when asked for
     * and none exists; resumeLevel removes it and sets it to null, so the next pause creates a new
     * one.
     */
    private void pauseLevel(boolean withDialog) {

        pauseWorld();
        if (withDialog) {
            if(dialog == null) {
                dialog = new PauseDialog(504, 316);
                addOverlayChild(dialog);
                centerActorXY(dialog);

                // Shifted down 40 px when a banner has loaded.
                if(MrToc.bannerLoaded) {
                    dialog.moveBy(0, -40);
                }

                dialog.addListener(new MessageListener() {
                    @Override
                    protected void receivedMessage(int message, Actor actor) {
                        if(message == PauseDialog.RESUME) {
                            resumeLevel();
                        } else if (message == PauseDialog.EXIT) {
                            exitLevel();
                        }
                    }

                });
            }
        }

        call(ON_PAUSED);



    }

    /**
     * Fades a full-screen black image in over 0.5 s while the "exit_level" delayed step, also 0.5
     * s, leads to finishExitLevel. The 2x2 pixmap is uploaded to a texture once and stretched; the
     * pixmap itself is disposed each time.
     */
    private void exitLevel() {
        delayCall("exit_level", 0.5f);
        Pixmap pixmap = new Pixmap( 2, 2, Pixmap.Format.RGBA8888 );
        pixmap.setColor( 0, 0, 0, 1 );
        pixmap.fillRectangle( 0, 0, 2, 2 );
        if(fadeTexture == null) {
            fadeTexture = new Texture(pixmap);
        }
        Image fadeImage = new Image(fadeTexture);
        fadeImage.setSize(getWidth(), getHeight());
        pixmap.dispose();

        fadeImage.setColor(1,1,1,0);
        addOverlayChild(fadeImage);
        fadeImage.addAction(Actions.alpha(1,0.5f));
    }

    /**
     * Reached from the "exit_level" delayed step.
     */
    private void finishExitLevel() {
        call(COMPLETED);
    }


    /**
     * Removes and forgets any pause dialog, so the next pauseLevel(true) builds a new one.
     */
    private void resumeLevel() {
        resumeWorld();
        if(dialog !=null) {
            dialog.remove();
            dialog = null;
        }

        call(ON_RESUMED);
    }

    /**
     * App-level pause opens the pause dialog only during PLAY when the level is not already
     * paused, then passes the pause to super.
     */
    @Override
    public void pause() {
        if(state == PLAY && !isPaused()) {
            pauseLevel(true);
        }

        super.pause();
    }

    /**
     * One shared listener. initialize attaches it to the first hero and revive attaches it to each
     * replacement hero.
     */
    private MessageListener heroListener = new MessageListener(){
        @Override
        protected void receivedMessage(int message, Actor actor) {
            // Hero.HERO_DIE switches to HERO_DIE once, then shows the failure dialog after 2 s. The
            // water-exit codes are ignored once the level is finishing.
            if(message == Hero.HERO_DIE) {
                if(state != HERO_DIE) {
                    state = HERO_DIE;
                    MrToc.media.stopMusic("underwater");
                    delayCall("hero_die", 2);
                }
            } else if (message == Hero.IN_WATER) {
                call(HERO_IN_WATER);
            } else if (message == Hero.OUT_WATER) {
                if(state != FINISH) {
                    call(HERO_OUT_WATER);
                }
            } else if (message == Hero.OUT_WATER2) {
                if(state != FINISH) {
                    call(HERO_OUT_WATER2);
                }
            } else if (message == Hero.STOP_FLY) {
                setHeroStopFly();
            }
        }
    };

    /**
     * With the no-argument constructor this stays null, so init creates no background unless a
     * subclass overrides it.
     */
    private String bgRegion;
    /**
     * Runs before build, which adds bg as the background.
     */
    protected void init() {
        if (bgRegion!=null) {
            bg = new Image(MrToc.atlas2.findRegion(bgRegion));
        }
    }

    /**
     * Loads the Tiled map and turns every layer into world content, then links switches to gates,
     * fixes the coin target, hands the hero to each enemy and adds the boundary walls. Throws if
     * the map produced no hero or no finish.
     */
    private void build() {

        addBackground(bg, true, true);
        Coin.removeReference(this);

        // The map textures are loaded with mipmaps and a mipmap minification filter, so tiles stay
        // smooth when the camera zooms out.
        TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
        params.generateMipMaps = true;
        params.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
        params.textureMagFilter = Texture.TextureFilter.Linear;
        map = new TmxMapLoader().load(tmxFile, params);

        MapProperties prop = map.getProperties();

        // Map size and tile size come from the map properties. For example, 100 x 20 tiles of 32
        // px give a level of 3200 x 640 px.
        mapWidth = prop.get("width", Integer.class);
        mapHeight = prop.get("height", Integer.class);
        tilePixelWidth = prop.get("tilewidth", Integer.class);
        tilePixelHeight = prop.get("tileheight", Integer.class);

        levelWidth = mapWidth * tilePixelWidth;
        levelHeight = mapHeight * tilePixelHeight;

        totalCoins = 0;
        int layerIndex = 0;

        tmpEnemies = new Array<Enemy>();
        tmpMaps = new Array<SignMap>();
        tmpGates = new Array<Gate>();

        // Each layer is wrapped in a TileLayer. Object layers named "lava" or "water" become
        // hazard zones, other object layers go through createObjects, and layers without objects
        // are added as children to be drawn.
        for (MapLayer layer : map.getLayers()) {
            TileLayer tLayer =  new TileLayer(camera, map, layerIndex, stage.getBatch());

            if (tLayer.getObjects() != null) {
                if(layer.getName().equals("lava")) {
                    createLava(tLayer.getObjects());
                } else if (layer.getName().equals("water")) {
                    createWaters(tLayer.getObjects());
                } else {
                    createObjects(tLayer.getObjects());
                    // After each generic object layer, every enemy and the hero are added to the
                    // stage again, which moves them to the end of the draw order above that
                    // layer's actors.
                    for(Enemy enm : tmpEnemies) {
                        stage.addActor(enm);
                    }

                    if(hero != null) {
                        stage.addActor(hero);
                    }
                }
            } else {
                addChild(tLayer);
            }
            layerIndex++;
        }

        // Sign maps are created only after every layer has been read; the temporary lists are then
        // dropped.
        for(SignMap signMap : tmpMaps) {
            signMap.create();
        }
        tmpMaps = null;
        tmpEnemies = null;

        // Each switch collects every gate with the same type value, and those gates get the hero
        // reference.
        for(Entity ent : getEntityList()) {
            if(ent instanceof Switch) {
                Switch sw = (Switch)ent;
                for(Gate gate: tmpGates) {
                    if(sw.getType() == gate.getType()) {
                        sw.addGate(gate);
                        gate.setHero(hero);
                    }
                }
            }
        }
        tmpGates = null;

        if(hero == null) throw new Error("Hero not defined yet");
        if(finish == null) throw new Error("Finish not defined yet");


        // A target of 0 becomes totalCoins, which also counts the random coins carried by enemies.
        if(numCoinsToFinish==0) {
            numCoinsToFinish = totalCoins;
        }

        finish.setMinCoins(numCoinsToFinish);
        Gdx.app.log("Level", "num lands = " + numLand);
        Gdx.app.log("Level", "total coins=" + totalCoins);
        Gdx.app.log("Level", "coins required="+numCoinsToFinish);


        // Every enemy gets the hero reference, which exists only after all layers are read.
        for(Entity ent : getEntityList()) {
            if(ent instanceof Enemy) {
                ((Enemy)ent).setHero(hero);
            }
        }

        createBoundaryWall();

    }


    /**
     * Every object in a lava layer is treated as a rectangle. Tiled gives the bottom-left corner,
     * and entities are placed by their centre; for example, a rectangle at (64, 32) sized 128 x 16
     * gives centre (128, 40).
     */
    private void createLava(MapObjects objects) {
        for (MapObject obj : objects) {
            Rectangle rect = ((RectangleMapObject) obj).getRectangle();
            Lava lava = new Lava(rect.width, rect.height);
            lava.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);
            lava.create();
            addEntity(lava);
        }
    }

    /**
     * Every object in a water layer is treated as a rectangle and becomes a water zone.
     */
    private void createWaters(MapObjects objects) {
        for (MapObject obj : objects) {
            Rectangle rect = ((RectangleMapObject) obj).getRectangle();
            createWater(rect);
        }

    }

    /**
     * Adds 40 px solid walls just outside the left, right and top edges; there is no floor wall,
     * and update handles the hero falling below the level. For example, with a level width of
     * 3200, the right wall is centred at x 3220 and spans 3200 to 3240.
     */
    private void createBoundaryWall() {
        float thickness = 40;
        Entity leftWall = new Entity();
        leftWall.setSize(thickness, levelHeight);
        leftWall.setPosition(-thickness / 2, levelHeight / 2);
        addLand(leftWall, true);

        Entity rightWall = new Entity();
        rightWall.setSize(thickness, levelHeight);
        rightWall.setPosition(levelWidth + thickness / 2, levelHeight / 2);
        addLand(rightWall, true);
        this.rightWall = rightWall;

        Entity topWall = new Entity();
        topWall.setSize(levelWidth, thickness);
        topWall.setPosition(levelWidth/2, levelHeight + thickness / 2);
        addLand(topWall, true);
    }

    /**
     * Hook for rectangle objects whose name matches none of the built-in kinds.
     */
    protected void createOtherObject(Rectangle rect, MapObject obj) {
        // needed in derived class
    }

    /**
     * Dispatches on the object's exact class and name. Unnamed rectangles become solid land, and
     * named rectangles create the matching entity. Among ellipses, only "fruit_source" is used,
     * and other object classes are ignored. The optional "id" property is parsed from its string
     * form and passed to signs and helpers.
     */
    private void createObjects(MapObjects objects) {
        for (MapObject obj : objects) {

            int id = 0;
            if(obj.getProperties().get("id")!=null) {
                id = Integer.valueOf(obj.getProperties().get("id").toString());
            }

            if (obj.getClass() == RectangleMapObject.class) {
                Rectangle rect = ((RectangleMapObject) obj).getRectangle();
                if (obj.getName() == null) {
                    createLand(rect);
                } else {
                    if (obj.getName().equals("hero")) {
                        createHero(rect);
                    } else if (obj.getName().equals("coin")) {
                        createCoin(rect);
                        totalCoins++;
                    } else if (obj.getName().equals("enemy")) {
                        createEnemy(rect, obj);
                    } else if (obj.getName().equals("food_source")){
                        createFoodSource(rect);
                    } else if (obj.getName().equals("sign")) {
                        createSign(rect, id);
                    } else if (obj.getName().equals("map")) {
                        createSignMap(rect);
                    } else if (obj.getName().equals("water")) {
                        createWater(rect);
                    } else if (obj.getName().equals("jewel")) {
                        // A "floating" property of 1 makes the jewel ignore gravity and land. Any
                        // other value, or no property, leaves it normal.
                        boolean floating = false;
                        if(obj.getProperties().get("floating")!=null) {
                            if(Integer.valueOf((String) obj.getProperties().get("floating")) == 1) {
                                floating = true;
                            }
                        }
                        createJewel(rect, Integer.valueOf((String) obj.getProperties().get("type")), floating);
                    } else if (obj.getName().equals("finish")) {
                        createFinish(rect);
                    } else if (obj.getName().equals("helper")) {
                        createHelper(rect, (String) obj.getProperties().get("type"), id);
                    } else if (obj.getName().equals("fire")) {
                        createFire(rect,obj);
                    }  else if (obj.getName().equals("elevator")) {
                        createElevator(rect,obj, 1);
                    }  else if (obj.getName().equals("elevator2")) {
                        createElevator(rect,obj, 2);
                    } else if (obj.getName().equals("elevator3")) {
                        createElevator(rect,obj, 3);
                    } else if (obj.getName().equals("tunnel")) {
                        createTunnel(rect, obj);
                    } else if (obj.getName().equals("batflap")) {
                        // A batflap holder takes an optional "time" property, passed to its
                        // constructor. Its bottom is aligned with the rectangle's bottom, and it
                        // is also tracked for getBatsuitsLoc.
                        float time = 0;
                        if(obj.getProperties().get("time")!=null) {
                            time = Float.parseFloat(obj.getProperties().get("time").toString());
                        }
                        BatflapHolder holder = new BatflapHolder(time);
                        addEntity(holder);
                        holder.setX(rect.x+rect.width/2);
                        holder.setY(rect.y+holder.getHeight()/2);
                        batsuites.add(holder);
                    } else if (obj.getName().equals("switch")) {
                        // The "type" property is required and decides which gates this switch
                        // controls; "time" is optional and defaults to 0.
                        int type = Integer.parseInt(obj.getProperties().get("type").toString());
                        int time= 0;
                        if(obj.getProperties().get("time")!=null) {
                            time = Integer.parseInt(obj.getProperties().get("time").toString());
                        }

                        Switch sw = new Switch(type, time);
                        sw.setX(rect.x+rect.width/2);
                        sw.setY(rect.y+sw.getHeight()/2);
                        addEntity(sw);
                    } else if (obj.getName().equals("gate")) {
                        int type = Integer.parseInt(obj.getProperties().get("type").toString());
                        Gate gate = new Gate(type, rect.height);
                        gate.setX(rect.x + gate.getWidth()/2);
                        gate.setY(rect.y + gate.getHeight()/2);
                        gate.deploy();
                        addLand(gate, false);
                        tmpGates.add(gate);

                    } else {
                        createOtherObject(rect, obj);
                    }

                }
            } else if (obj.getClass() == EllipseMapObject.class) {
                Ellipse ellipse = ((EllipseMapObject) obj).getEllipse();
                if (obj.getName() != null) {
                    if (obj.getName().equals("fruit_source")) {
                        createFruitSource(ellipse);
                    }
                }
            } 
        }
    }

    /**
     * Pairs the new tunnel with the first earlier tunnel whose id matches, setting each as the
     * other's pair. The tunnel is kept in the list whatever the outcome, for later matches and for
     * getTunnels.
     */
    private void createTunnel(Rectangle rect, MapObject obj) {
        Tunnel tunnel = new Tunnel(Integer.valueOf((String) obj.getProperties().get("type")));
        tunnel.setPosition(rect.x+rect.width/2, rect.y+rect.height/2);
        addEntity(tunnel);

        for(Tunnel pair : tunnels) {
            if(pair.id == tunnel.id) {
                pair.setPair(tunnel);
                tunnel.setPair(pair);
                break;
            }
        }

        tunnels.add(tunnel);
    }

    /**
     * Type 1 is centred in the rectangle, and types 2 and 3 are top-aligned inside it; type 3 also
     * takes the rectangle width. The start position is the first post, and each "x,y" pair in the
     * space-separated "pos" property is a tile offset from it. For example, with 32 px tiles from
     * (100, 200), "0,3 4,3" adds posts (100, 296) and (228, 296). ready is called after all posts
     * are added.
     */
    private void createElevator(Rectangle rect, MapObject obj, int type) {
        Elevator elevator;
        if(type == 1) {
            elevator = new Elevator();
            elevator.setPosition(rect.x+rect.width/2,rect.y+rect.height/2);
        } else if (type == 2) {
            elevator = new Elevator2();
            elevator.setPosition(rect.x+rect.width/2,rect.y+rect.height-elevator.getHeight()/2);
        } else  {
            elevator = new Elevator3(rect.width);
            elevator.setPosition(rect.x+rect.width/2,rect.y+rect.height-elevator.getHeight()/2);

        }

        addLand(elevator, false);
        elevator.addPost(elevator.getX(),elevator.getY());

        Vector2 pos = new Vector2();

        if(obj.getProperties().get("pos") !=null) {
            String[] points = obj.getProperties().get("pos").toString().split(" ");
            for(int i =0; i< points.length;i++) {
                String[] pt = points[i].split(",");
                pos.x = Integer.parseInt(pt[0]);
                pos.y = Integer.parseInt(pt[1]);

                pos.x = elevator.getX() + (pos.x*tilePixelWidth);
                pos.y = elevator.getY() + (pos.y*tilePixelHeight);

                elevator.addPost(pos);
            }
        }


        elevator.ready();
    }

    /**
     * A "type" property of exactly "2" selects Fire2; any other value, or none, gives a plain Fire
     * of the rectangle's size.
     */
    private void createFire(Rectangle rect, MapObject obj) {
        Fire fire;
        if(obj.getProperties().get("type")!=null) {
            if (obj.getProperties().get("type").equals("2")) {
                fire = new Fire2(rect.width, rect.height);
            } else {
                fire = new Fire(rect.width, rect.height);
            }
        } else {
            fire = new Fire(rect.width, rect.height);
        }

        fire.setPosition(rect.x+rect.width/2, rect.y+rect.height/2);
        addEntity(fire);

    }

    /**
     * Only "kungfu" and "child" helpers exist, and any other type throws. The helper enters the
     * world only if the level's setupConversation returns conversations for it.
     */
    private void createHelper(Rectangle rect, String type, int id) {

        Helper helper = null;

        if(type.equals("kungfu")) {
            helper = new HelperKungfu();
        } else if(type.equals("child")) {
            helper = new HelperChild();
        }
        if(helper == null) {
            throw new Error("HELPER NULL");
        }

        Array<Helper.Conversation> convs = setupConversation(helper, id);
        if(convs != null) { //meaning this level setup
            helper.setConversation(convs);
            helper.setPosition(rect.x + rect.width / 2, rect.y+rect.height/2);

            addEntity(helper);
        }
    }

    /**
     * Returns the conversations for a helper with the given map id; returning null leaves that
     * helper out of the level.
     */
    protected Array<Helper.Conversation> setupConversation(Helper helper, int id) {
        return null;
        // needed in derived class
    }

    /**
     * The finish width is truncated to whole pixels. A second finish object would replace this
     * field.
     */
    private void createFinish(Rectangle rect) {
        finish = new Finish((int) rect.width);
        finish.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);
        addEntity(finish);
    }

    /**
     * Counts every jewel, then skips creating one whose type was saved earlier, logging its
     * position in tiles from the top-left. A floating jewel ignores gravity and land collisions.
     */
    private void createJewel(Rectangle rect, int type, boolean floating) {
        totalJewels++;
        if(oldJewelTypes.contains(type, false)) {
            Gdx.app.log("Level","[taken] put jewel at "+(rect.x + rect.width / 2)/tilePixelWidth+" "+(mapHeight-(rect.y + rect.height / 2)/tilePixelHeight));
            return;
        }

        Jewel jewel = new Jewel(type);
        if(floating) {
            jewel.noGravity = true;
            jewel.noLandCollision = true;
        }
        addEntity(jewel);
        jewel.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);

        Gdx.app.log("Level","put jewel at "+(jewel.getX())/tilePixelWidth+" "+(mapHeight-(jewel.getY())/tilePixelHeight));

    }

    private void createWater(Rectangle rect) {
        Water water = new Water(rect.width, rect.height);
        water.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);
        water.create();
        addEntity(water);
    }

    /**
     * setupSign runs before the sign is sized and placed, so a subclass can fill the sign for the
     * given map id.
     */
    protected void createSign(Rectangle rect, int id) {

        Sign sign = new Sign();
        setupSign(sign, id);

        sign.setSize(rect.width, rect.height);
        addEntity(sign);
        sign.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);
    }

    /**
     * Also queued in tmpMaps, so its create step runs after every layer has been read.
     */
    private void createSignMap(Rectangle rect) {
        SignMap signMap = new SignMap(this, rect.x, rect.y);
        signMap.setSize(rect.width, rect.height);
        signMap.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);
        addEntity(signMap);
        tmpMaps.add(signMap);
    }

    protected void setupSign(Sign sign, int id) {
        // declared at derived level
    }


    private void createFoodSource(Rectangle rect) {
        FoodSource source = new FoodSource();
        addEntity(source);
        source.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);
        foodSources.add(source);
    }

    /**
     * The fruit source is placed at the ellipse centre, with a radius of half the ellipse width.
     */
    private void createFruitSource(Ellipse ellipse) {
        float px = ellipse.x + ellipse.width / 2;
        float py = ellipse.y + ellipse.height / 2;
        float r = ellipse.width / 2;

        FruitSource source = new FruitSource(r);
        source.setPosition(px, py);
        addEntity(source);
        fruitSources.add(source);
    }

    /**
     * Reads the required "type" and the optional "level" and "jewel_type" properties. Type 1 picks
     * one of four enemy classes by level 1 to 4, type 2 is the kungfu enemy with an optional air
     * attack value, and type 3 flies. Any other combination is logged and skipped.
     */
    private void createEnemy(Rectangle rect, MapObject obj) {

        if(MrToc.disableEnemy) {
            return;
        }

        int type = Integer.valueOf((String) obj.getProperties().get("type"));
        int level = 0;
        if(obj.getProperties().get("level")!=null) {
            level = Integer.valueOf((String) obj.getProperties().get("level"));
        }

        int jewelType = -1;
        if(obj.getProperties().get("jewel_type") !=null) {
            jewelType = Integer.valueOf((String) obj.getProperties().get("jewel_type"));
        }

        Enemy enemy = null;

        if (type == 1) {
            if(level == 1) {
                enemy = new Enemy1(this);
            } else if (level == 2) {
                enemy = new Enemy2(this);
            } else if (level == 3) {
                enemy = new Enemy3(this);
            } else if (level == 4) {
                enemy = new Enemy4(this);
            }
        } else if (type == 2) {
            enemy = new EnemyKungfu(this);

            if(obj.getProperties().get("air_attack") !=null) {
                float value = Float.parseFloat((String) obj.getProperties().get("air_attack"));
                ((EnemyKungfu)enemy).setAirAttackAbility(value);
            }

        } else if (type == 3) {
            enemy = new EnemyFly(this);
        }

        if(enemy==null) {
            System.err.println("ENEMY NULL");
            return;
        }


        addEntity(enemy);
        tmpEnemies.add(enemy);

        // Each enemy carries 0 to 3 coins at random, and these are added to totalCoins, so the
        // default coin target can vary between plays.
        int num = (int) (Math.random() * 4);
        enemy.setNumCoins(num);
        totalCoins += num;

        enemy.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);

        // A jewel type already saved is not given to the enemy, but it is still counted in
        // totalJewels.
        if(jewelType != -1) {
            if(!oldJewelTypes.contains(jewelType, false)) {
                enemy.setJewel(jewelType);
                Gdx.app.log("Level","enemy at "+(enemy.getX()/tilePixelWidth) +" "+(mapHeight-(enemy.getY())/tilePixelHeight)+" bring Jewel");
            } else {
                Gdx.app.log("Level","[taken] enemy at "+(enemy.getX()/tilePixelWidth) +" "+(mapHeight-(enemy.getY())/tilePixelHeight)+" bring Jewel");
            }
            totalJewels++;
        }

    }

    /**
     * Removes the enemy with a burst of seven smoke puffs. Its coins are released at its position
     * and launched at speed 300 on a random angle from 0 to 180 degrees, and they join the tracked
     * coin list so the hero can collect them. A carried jewel pops up with upward speed 100.
     */
    public void removeEnemy(Enemy enemy) {
        removeEntity(enemy);

        for (int i = 7; i > 0; i--) {
            Smoke smoke = poolSmoke.obtain();
            smoke.setMode(1);
            addEntity(smoke);
            smoke.setPosition(enemy.getX(), enemy.getY());
            smoke.moveBy( ((float)Math.random()*20)-10, ((float)Math.random()*20)-10);
        }

        Array<Coin> coins = enemy.getCoins();
        for(int i = 0 ; i < coins.size; i++) {
            Coin coin = coins.get(i);
            coin.setPosition(enemy.getX(), enemy.getY());
            coin.setDynamic();
            coin.moveBy( ((float)Math.random()*20)-10, ((float)Math.random()*20)-10);
            float deg = (float) (Math.random() * 180);

            coin.setVDeg(300, deg);

            addCoin(coin);
        }

        int type = enemy.getJewelType();
        if(type != -1) {
            Jewel jewel = new Jewel(type);
            jewel.setPosition(enemy.getX(), enemy.getY());
            jewel.setVY(100);
            addEntity(jewel);
        }


        MrToc.media.playSound("explosion");
    }

    private void createCoin(Rectangle rect) {
        Coin coin = new Coin(this);
        coin.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);
        addCoin(coin);
    }

    /**
     * Every coin goes through here, so it is both a world entity and in the per-frame hit-test
     * list.
     */
    private void addCoin(Coin coin) {
        addEntity(coin);
        coins.add(coin);
    }

    /**
     * Takes the coin out of the world and out of the per-frame list, matched by identity.
     */
    protected void removeCoin(Coin coin) {
        removeEntity(coin);
        coins.removeValue(coin, true);
    }

    /**
     * Called from createObjects and from revive; each call replaces the hero field.
     */
    private void createHero(Rectangle rect) {
        hero = new Hero(this);
        hero.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);
        addEntity(hero);
    }


    /**
     * Unnamed rectangles become solid land, counted in numLand.
     */
    private void createLand(Rectangle rect) {
        Entity ent = new Entity();
        ent.setSize(rect.width, rect.height);
        ent.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2);
        addLand(ent, true);
        numLand++;
    }

    /**
     * Any pair involving the hero goes to heroHitObject. Otherwise pairs are split by which side
     * is an enemy. A lava pair with the enemy first is sent back with the arguments swapped, so
     * the lava test in the second branch handles it. Pairs with no enemy and no hero are ignored.
     */
    @Override
    protected void onCollide(Entity entA, Entity entB, float delta) {
        if ( entA == hero ) {
            heroHitObject(entB);
        } else if ( entB == hero ) {
            heroHitObject(entA);
        } else if (entA instanceof Enemy) {
            if(entB instanceof Fruit) {
                bulletHitEnemy(	(Fruit)entB, (Enemy)entA);
            } else if (entB instanceof Lava) {
                onCollide(entB, entA, delta);
            } else if (entB instanceof Water) {
                enemyInWater((Enemy)entA, (Water)entB);
            } else if (entB instanceof Enemy) {
                enemyMeetEnemy((Enemy)entA, (Enemy)entB);
            } else if (entB instanceof Fire) {
                enemyTouchFire((Enemy)entA, (Fire)entB);
            } else if (entB instanceof Tunnel) {
                enemyTunnelling((Enemy)entA, (Tunnel)entB);
            }

        } else if (entB instanceof Enemy) {
            if(entA instanceof Fruit) {
                bulletHitEnemy((Fruit)entA, (Enemy)entB);
            } else if (entA instanceof Water) {
                // Lava is a kind of Water, so it has to be tested before the plain water branch.
                // A pair with the enemy as entA is turned round above to come here.
                if(entA instanceof Lava) {
                    Enemy enemy = (Enemy)entB;
                    if(!enemy.hasDie) {
                        enemy.burn();
                        enemy.setVX(0);
                        for (int i = 4; i > 0; i--) {
                            Smoke smoke = poolSmoke.obtain();
                            smoke.setMode(2);
                            addEntity(smoke);
                            smoke.setPosition(enemy.getX(), enemy.getY());
                            smoke.moveBy(((float) Math.random() * 40) - 20, ((float) Math.random() * 40) - 20);
                        }
                    }
                } else {
                    enemyInWater((Enemy) entB, (Water) entA);
                }
            } else if (entA instanceof Enemy) {
                enemyMeetEnemy((Enemy)entB, (Enemy)entA);
            } else if (entA instanceof Fire) {
                enemyTouchFire((Enemy)entB, (Fire)entA);
            } else if (entA instanceof Tunnel) {
                enemyTunnelling((Enemy)entB, (Tunnel)entA);
            }
        }
    }

    /**
     * The enemy burns only if its centre is within the fire's horizontal span. Otherwise a
     * grounded enemy walking toward the fire turns around, while one in the air keeps going.
     */
    private void enemyTouchFire(Enemy enemy, Fire fire) {
        if(enemy.getX() < fire.getRight() && enemy.getX() > fire.getLeft()) {
            enemy.burn();
        } else {
            if(!enemy.isInAir()) {
                if (enemy.isMoveRight && enemy.getX() < fire.getX()) {
                    enemy.flip();
                } else if (!enemy.isMoveRight && enemy.getX() > fire.getX()) {
                    enemy.flip();
                }
            }
        }
    }


    /**
     * Each enemy turns around only if it is moving toward the other, so two enemies walking apart
     * keep going.
     */
    private void enemyMeetEnemy(Enemy enemyA, Enemy enemyB) {
        if(enemyA.isMoveRight && enemyA.getX() < enemyB.getX()) {
            enemyA.flip();
        }
        if(!enemyA.isMoveRight && enemyA.getX() > enemyB.getX()) {
            enemyA.flip();
        }

        if(enemyB.isMoveRight && enemyB.getX() < enemyA.getX()) {
            enemyB.flip();
        }
        if(!enemyB.isMoveRight && enemyB.getX() > enemyA.getX()) {
            enemyB.flip();
        }
    }

    /**
     * The fruit is removed with the explosion effect after the enemy takes the hit.
     */
    private void bulletHitEnemy(Fruit bullet, Enemy enemy) {
        enemy.attackedByBullet(bullet);
        removeFruit(bullet);
    }

    /**
     * Collects the coin and checks the finish gate. Once the coin target is met, the gate opens
     * only if at least one jewel is known, saved earlier or picked up now; otherwise the finish
     * asks for a jewel. For example, with a target of 10 and no jewels at all, the 10th coin calls
     * requireJewel, and heroGetJewel opens the gate later.
     */
    protected void heroGetCoin(Coin coin) {
        removeCoin(coin);
        CoinPick pick = poolCoinPick.obtain();
        pick.setPosition(coin.getX(), coin.getY());
        addEntity(pick);
        numCoins++;
        coinBox.update(numCoins);

        if(numCoins>=numCoinsToFinish && !finish.isOpen()) {
            if(oldJewelTypes.size > 0) {
                finish.setOpen();
                Gdx.app.log("Level", "finish gate opened");
            } else if (newJewelTypes.size > 0) {
                finish.setOpen();
                Gdx.app.log("Level", "finish gate opened");
            } else {
                finish.requireJewel();
            }
        }

        MrToc.media.playSound("coin");
    }

    private void heroHitObject(Entity ent) {
        if (ent instanceof Coin) {
            heroGetCoin((Coin)ent);
        } else if (ent instanceof Enemy) {
            Enemy enemy = (Enemy) ent;
            if(!enemy.hasDie && !hero.hasDie) {
                // Stomp rule: if the hero's bottom is above the enemy's centre, the hero is
                // falling and the enemy is not attacking, the enemy takes the hit and the hero is
                // placed on top of it. From below or the side, the hero is hurt unless immune.
                if(hero.getBottom() > enemy.getY()) {
                    if(!enemy.isAttacking()) {
                        if(hero.v.y < 0) {
                            hero.stepEnemy();
                            enemy.attackedByHero();
                            hero.setY(enemy.getTop()+hero.getHeight()/2);
                        }
                    }
                } else {
                    if(!hero.immune && !MrToc.heroImmune)  {
                        enemy.attackHero();
                        hero.hitByEnemy(enemy);
                        updateHealthBox();
                    }
                }
            }

        } else if (ent instanceof FruitSource) {
            // harvestFruits returns how many fruits were picked; 0 gives no ammo, effect or sound.
            int num = ((FruitSource) ent).harvestFruits();
            if (num > 0) {
                numFruits += num;
                updateNumFruits();

                FruitPick pick = new FruitPick(this, num);
                pick.setPosition(ent.getX(), ent.getTop());
                addEntity(pick);
                MrToc.media.playSound("harvest");
            }
        } else if(ent instanceof FoodSource) {
            heroGetFood((FoodSource) ent);
        } else if (ent instanceof Sign) {
            heroFoundSign((Sign) ent);
        } else if (ent instanceof Water) {
            // Lava is also a Water, so it is tested first.
            if(ent instanceof Lava) {
                heroHitLava();
            } else {
                heroInWater((Water) ent);
            }

        } else if (ent instanceof Jewel) {
            heroGetJewel((Jewel) ent);
        } else if (ent == finish) {
            if (finish.isOpen()) {
                finishLevel();
            } else {
                finish.showMessage();
            }
        } else if(ent instanceof Helper) {
            heroMeetHelper((Helper)ent);
        } else if(ent instanceof Fire) {
            hero.touchFire((Fire)ent);
            updateHealthBox();
        } else if(ent instanceof Tunnel) {
            if (!hero.hasDie) {
                heroTunnelling((Tunnel)ent);
            }
        } else if(ent instanceof BatflapHolder) {
            // A batflap helps only a hero who can fly, and only while the holder is available;
            // taking it starts the fly bar.
            if(hero.isCanFly() && ((BatflapHolder)ent).isAvailable) {
                ((BatflapHolder)ent).taken();

                setHeroFly(((BatflapHolder)ent).getFlytime());
            }
        } else if (ent instanceof Switch) {
            ((Switch)ent).touched();
        } else if(ent instanceof FruitEnemy) {
            // A hit from enemy fruit does nothing to a dead or immune hero; otherwise the fruit is
            // destroyed and the hero damaged.
            if (!hero.hasDie && !hero.immune) {
                removeEnemyFruit((FruitEnemy)ent);
                hero.hitByFruit((FruitEnemy)ent);
                updateHealthBox();
            }
        }
    }

    /**
     * touchLava reports whether the touch had an effect; only then are health and smoke updated.
     */
    private void heroHitLava() {
        if (!hero.hasDie) {
            if(hero.touchLava()) {
                updateHealthBox();

                for (int i = 4; i > 0; i--) {
                    Smoke smoke = poolSmoke.obtain();
                    smoke.setMode(2);
                    addEntity(smoke);
                    smoke.setPosition(hero.getX(), hero.getY());
                    smoke.moveBy(((float) Math.random() * 40) - 20, ((float) Math.random() * 40) - 20);
                }
            }
        }
    }

    /**
     * Starts a trip only through a tunnel that is not busy. The hero's velocity is saved, gravity
     * and motion stop, and the hero shrinks over 0.5 s while moving to the tunnel centre over 0.3
     * s. "end_tunnelling" fires after 0.5 s.
     */
    private void heroTunnelling(final Tunnel tunnel) {
        if(!tunnel.isBusy()) {
            tunnel.setBusy();

            activeTunnel = tunnel;
            state = HERO_TUNNELLING;
            hero.noGravity = true;
            heroVBack = hero.v.cpy();
            hero.setV(0,0);
            hero.a.x = 0;
            hero.a.y = 0;

            delayCall("end_tunnelling", 0.5f);

            hero.addAction(Actions.scaleTo(0.1f,0.1f, 0.5f, Interpolation.fade));
            hero.addAction(Actions.moveTo(tunnel.getX(), tunnel.getY(), 0.3f, Interpolation.fade));
        }

    }

    private Vector2 heroVBack = new Vector2();
    /**
     * The exit tunnel is marked busy before the hero appears on it, so heroTunnelling ignores that
     * contact while it stays busy. Scale, gravity and the saved velocity are restored, and play
     * resumes.
     */
    private void heroEndTunnelling() {
        Tunnel pair = activeTunnel.getPair();
        pair.setBusy();
        hero.setScale(1);
        hero.setPosition(pair.getX(), pair.getY());
        hero.noGravity = false;
        hero.v.set(heroVBack);
        activeTunnel = null;
        state = PLAY;
        MrToc.media.playSound("tunneling");
    }

    /**
     * The enemy starts its own trip only through a tunnel that is not busy, which it then marks
     * busy.
     */
    private void enemyTunnelling(Enemy enemy, Tunnel tunnel) {
        if(!tunnel.isBusy()) {
            tunnel.setBusy();
            enemy.startTunnelling(tunnel);
        }
    }

    /**
     * Only an available helper becomes the current one, and then the talk button shows.
     */
    private void heroMeetHelper(Helper helper) {
        if(helper.isAvailable()) {
            curHelper = helper;
            helper.meetHero(hero, talkBtn);
            talkBtn.setVisible(true);
        }
    }

    /**
     * Returns false if the level is already finishing. Otherwise it removes the right wall so the
     * hero can leave the level, slides the panels away, raises SHOW_RESULT and schedules saving
     * and the result screen 3 s later.
     */
    protected boolean finishLevel() {
        boolean result = true;

        if(state == FINISH) {
            result = false;
        } else {
            state = FINISH;

            hero.onLevelFinished();
            removeLand(rightWall);
            hidePanels(true);

            delayCall("finish_level", 3);
            call(SHOW_RESULT);
        }

        return result;
    }

    /**
     * Dispatches the string codes queued with delayCall; unknown codes do nothing.
     */
    @Override
    protected void onDelayCall(String code) {
        if(code.equals("show_panels")) {
            showPanels(true);
        } else if(code.equals("finish_level")) {

            saveGameResult();
            showCompletedResult();

        } else if(code.equals("completed")) {
            call(COMPLETED);
        } else if(code.equals("hero_die")) {
            // The failure dialog offers back to the list, restart and continue. Continue raises
            // REVIVE, and revive or canNotRevive is expected to follow.
            LevelFailed levelFailed = new LevelFailed(getWidth(), getHeight());
            addOverlayChild(levelFailed);
            levelFailed.addListener(new MessageListener() {
                @Override
                protected void receivedMessage(int message, Actor actor) {
                    if(message == LevelFailed.DONE) {
                        backToList();
                    } else if (message == LevelFailed.RESTART){
                        call(RESTART);
                    } else if (message == LevelFailed.CONTINUE) {
                        call(REVIVE);

                    }
                }
            });
            call(ON_FAILED);
        } else if (code.equals("exit_level")) {
            finishExitLevel();
        } else if (code.equals("end_tunnelling")) {
            heroEndTunnelling();
        }

    }

    /**
     * Shows coins collected against totalCoins plus the old and new jewel lists, and freezes the
     * world behind it.
     */
    protected void showCompletedResult() {
        final LevelCompleted levelCompleted = new LevelCompleted(numCoins, totalCoins, oldJewelTypes, newJewelTypes);
        levelCompleted.setSize(getWidth(), getHeight());
        levelCompleted.create();
        addOverlayChild(levelCompleted);
        levelCompleted.addListener(new MessageListener() {
            @Override
            protected void receivedMessage(int message, Actor actor) {
                if(message == LevelCompleted.DONE) {
                    backToList();
                }
            }
        });

        pauseWorld();
    }

    /**
     * Replaces the dead hero with a new one centred on its recorded safe position, gives it the
     * listener and temporary immunity, and points every enemy and every switch's gates at it. It
     * also removes the failure dialog and returns to PLAY.
     */
    public void revive() {
        Rectangle rect= new Rectangle();
        rect.width = hero.getWidth();
        rect.height= hero.getHeight();
        rect.x = hero.safePosition.x - rect.width/2;
        rect.y = hero.safePosition.y - rect.height/2;
        removeEntity(hero);
        createHero(rect);

        hero.updateAbility();

        hero.addListener(heroListener);
        hero.setImmune();

        updateHealthBox();
        camController.followObject(hero);
        if(flyBar !=null) {
            flyBar.setVisible(false);
        }

        for(Entity ent : getEntityList()) {
            if(ent instanceof Enemy) {
                ((Enemy)ent).setHero(hero);
            } else if(ent instanceof Switch) {
                Array<Gate> gates = ((Switch) ent).gates;

                for(Gate gate : gates) {
                    gate.setHero(hero);
                }
            }
        }

        for(Actor actor : overlay.getRoot().getChildren()) {
            if(actor instanceof LevelFailed) {
                removeOverlayChild(actor);
            }
        }

        state = PLAY;
    }

    /**
     * Finds the open failure dialog and disables its continue button.
     */
    public void canNotRevive() {
        LevelFailed dialog = null;
        for(Actor actor : overlay.getRoot().getChildren()) {
            if(actor instanceof LevelFailed) {
               dialog = (LevelFailed)actor;
               break;
            }
        }
        dialog.disableContinueBtn();
    }

    /**
     * Raises BACK_TO_LIST at once, fades to black over 0.5 s and raises COMPLETED when the
     * "completed" step fires 0.5 s later.
     */
    private void backToList() {
        call(BACK_TO_LIST);
        delayCall("completed", 0.5f);

        Pixmap pixmap = new Pixmap( 2, 2, Pixmap.Format.RGBA8888 );
        pixmap.setColor(0, 0, 0, 1);
        pixmap.fillRectangle( 0, 0, 2, 2 );
        if(fadeTexture == null) {
            fadeTexture = new Texture(pixmap);
        }
        Image fadeImage = new Image(fadeTexture);
        fadeImage.setSize(getWidth(), getHeight());
        pixmap.dispose();

        fadeImage.setColor(1,1,1,0);
        addOverlayChild(fadeImage);
        fadeImage.addAction(Actions.alpha(1,0.5f));

    }

    /**
     * Saves the jewel union and a coin percentage that never drops below the stored one. For
     * example, 7 of 20 coins gives 35, and an old value of 50 keeps 50. With no coins at all, 0/0
     * is NaN and casts to 0; a positive count over 0 is infinite, casts to the largest int and is
     * capped at 100.
     */
    protected void saveGameResult() {
        newJewelTypes.addAll(oldJewelTypes);

        int coinPerc = (int) ((float)numCoins/totalCoins*100);
        if(coinPerc > 100) coinPerc = 100;
        int oldCoin = MrToc.data.getCoinPerc(getLevelId());
        if(coinPerc < oldCoin) {
            coinPerc = oldCoin;
        }

        MrToc.data.saveLevelData(getLevelId(), newJewelTypes, coinPerc, (int) playTime);
    }

    /**
     * Records the jewel for saving and shows it. If the coin target is already met, the gate opens
     * here, covering coins collected before any jewel.
     */
    private void heroGetJewel(Jewel jewel) {
        removeEntity(jewel);
        newJewelTypes.add(jewel.getType());
        jewelsBox.addJewel(jewel.getType());
        MrToc.media.playSound("jewel");
        if(numCoins>=numCoinsToFinish) {
            finish.setOpen();
            Gdx.app.log("Level", "finish gate opened");
        }
    }

    /**
     * A hero whose centre is within 20 px of the water's top counts as out of the water, so
     * nothing happens.
     */
    private void heroInWater(Water water){
        if(hero.getY()+20 > water.getTop()) {
            //just out of water
        } else {
            if(!hero.hasDie) {
                hero.setInWater(water);
                water.createBubble(hero.pos);
            }
        }
    }

    /**
     * Same 20 px surface rule as for the hero.
     */
    private void enemyInWater(Enemy enemy, Water water) {
        if(enemy.getY()+20 > water.getTop()) {
            //just out of water
        } else {
            enemy.setInWater();
            water.createBubble(enemy.pos);
        }
    }

    /**
     * Only one sign is handled while the read button is showing, and only an available sign
     * becomes the current one.
     */
    private void heroFoundSign(Sign sign) {
        if(!readBtn.isVisible()) {
            if(sign.isAvailable()) {
                curSign = sign;
                readBtn.setVisible(true);
                sign.meetHero(hero, readBtn);
            }
        }
    }

    /**
     * An unavailable source gives nothing; otherwise its health value is added to the hero.
     */
    private void heroGetFood(FoodSource source) {
        if(source.isAvailable) {
            source.harvest();
            hero.addHealth(source.health);
            updateHealthBox();
            MrToc.media.playSound("eat");
        }
    }

    public void addBullet(Fruit bullet) {
        addEntity(bullet);
    }

    /**
     * Removes the fruit with the explosion effect.
     */
    public void removeFruit(Fruit bullet) {
        removeFruit(bullet, true);
    }

    public void addEnemyFruit(FruitEnemy fruit) {
        addEntity(fruit);
    }

    public void removeEnemyFruit(FruitEnemy fruit) {
        removeEnemyFruit(fruit, true);
    }

    /**
     * Explosion uses the enemy debris pool and four smoke puffs.
     */
    public void removeEnemyFruit(FruitEnemy fruit, boolean withExplosion) {
        removeEntity(fruit);

        if(withExplosion) {
            for (int i = 4; i > 0; i--) {
                BulletDebris debris = poolDebrisEnemy.obtain();
                addEntity(debris);
                debris.setPosition(fruit.getX(), fruit.getY());
            }

            for (int i = 4; i > 0; i--) {
                Smoke smoke = poolSmoke.obtain();
                smoke.setMode(0);
                addEntity(smoke);
                smoke.setPosition(fruit.getX(), fruit.getY());
                smoke.moveBy( ((float)Math.random()*20)-10, ((float)Math.random()*20)-10);
            }

            MrToc.media.playSound("hit1");
        }
    }

    /**
     * The fruit goes back to its pool and leaves the world; with withExplosion, four debris pieces
     * and four smoke puffs spawn at its position.
     */
    public void removeFruit(Fruit fruit, boolean withExplosion) {
        poolFruit.free(fruit);
        removeEntity(fruit);

        if(withExplosion) {
            for (int i = 4; i > 0; i--) {
                BulletDebris debris = poolDebris.obtain();
                addEntity(debris);
                debris.setPosition(fruit.getX(), fruit.getY());
            }

            for (int i = 4; i > 0; i--) {
                Smoke smoke = poolSmoke.obtain();
                smoke.setMode(0);
                addEntity(smoke);
                smoke.setPosition(fruit.getX(), fruit.getY());
                smoke.moveBy( ((float)Math.random()*20)-10, ((float)Math.random()*20)-10);
            }

            MrToc.media.playSound("hit1");
        }
    }

    /**
     * Debris goes back to the pool it came from, chosen by isAlt.
     */
    public void removeDebris(BulletDebris debris) {
        if(debris.isAlt()) {
            poolDebrisEnemy.free(debris);
        } else {
            poolDebris.free(debris);
        }
        removeEntity(debris);
    }

    @Override
    protected void doAfterPause(String code) {
        if (code.equals("get_jewel")) {
        }
    }

    /**
     * After the world step, the camera position is rounded down to whole pixels. Only PLAY does
     * work each frame: play time, hero steering, the coin hit test, the fly bar, the breath meter,
     * and the fall check once the hero's top drops below 0.
     */
    @Override
    protected void update(float delta) {
        super.update(delta);
        camController.camera.position.x = (int)camController.camera.position.x;
        camController.camera.position.y = (int)camController.camera.position.y;

        if(state == PRE_GAME) {

        } else if (state == PLAY) {
            playTime += delta;
            moveHero();

            for(int i = 0; i< coins.size; i++) {
                // Coins flagged skipUpdate are not collected this frame.
                if(coins.get(i).skipUpdate) continue;
                if(hero.hitTestEntity(coins.get(i))) {
                    heroGetCoin(coins.get(i));
                }
            }

            if(hero.isFlying) {
                flyBar.setX(hero.getX() - flyBar.getWidth()/2);
                flyBar.setY(hero.getY()+90);
                flyBar.setValue(hero.getFlyTimeRatio());
            }

            if(hero.isInWater()) {
                bMeter.setVisible(true);

                bMeter.update(hero.getInWaterBreath());
                // The breath meter is converted to overlay coordinates and placed 70 px below the
                // hero's feet.
                bMeter.setY(getStageToOverlayY(hero.getBottom())-70);

            } else {
                bMeter.setVisible(false);
            }

            if(hero.getTop() < 0) {
                hero.fallOutOfScreen();
            }

        } else if (state == FINISH) {

        }  else if (state == HERO_DIE) {

        } else if (state == HERO_TUNNELLING) {

        }
    }

    /**
     * Each action is active if either its key flag or its on-screen control is active.
     */
    private void moveHero() {
        boolean lKeyRight = (keyRight || joyStick.isRight());
        boolean lKeyLeft = (keyLeft || joyStick.isLeft());
        boolean lKeyJump = (keyJump || jumpBtn.isPressed());
        boolean lKeyFire = (keyFire || fruitBtn.isPressed());

        hero.dir(lKeyRight, lKeyLeft, lKeyJump, lKeyFire);
    }

    protected Pool<CoinPick> poolCoinPick = new Pool<CoinPick>() {
        @Override
        protected CoinPick newObject() {
            return new CoinPick(Level.this);
        }
    };

    private Pool<Smoke> poolSmoke = new Pool<Smoke>() {
        @Override
        protected Smoke newObject() {
            return new Smoke(Level.this);
        }
    };

    private Pool<Fruit> poolFruit = new Pool<Fruit>() {
        @Override
        protected Fruit newObject() {
            return new Fruit(Level.this);
        }
    };

    /**
     * New debris objects cycle through variants 1 to 4; the first one created gets 1, and the
     * fifth gets 1 again. Objects reused from the pool keep their variant.
     */
    private Pool<BulletDebris> poolDebris = new Pool<BulletDebris>() {
        int i = 0;
        @Override
        protected BulletDebris newObject() {
            i++;
            if(i > 4) {
                i = 1;
            }
            return new BulletDebris(Level.this, i, false);
        }
    };

    private Pool<BulletDebris> poolDebrisEnemy = new Pool<BulletDebris>() {
        int i = 0;
        @Override
        protected BulletDebris newObject() {
            i++;
            if(i > 4) {
                i = 1;
            }
            return new BulletDebris(Level.this, i, true);
        }
    };

    /**
     * Returns null when the hero has no fruit. Otherwise it takes one from the count, updates the
     * HUD and hands out a pooled fruit.
     */
    public Fruit requestFruit() {
        Fruit fruit;
        if(numFruits == 0) {
            fruit = null;
        } else {
            numFruits--;
            updateNumFruits();
            fruit = poolFruit.obtain();
        }

        return fruit;
    }

    /**
     * The fruit button shows only while the count is above 0.
     */
    private void updateNumFruits() {
        bulletBox.update(numFruits);

        if(numFruits > 0) {
            fruitBtn.setVisible(true);
        } else {
            fruitBtn.setVisible(false);
        }
    }

    private void updateHealthBox() {
        healthBox.update(hero.getHealthRatio());
    }

    public void removeCoinPick(CoinPick coinPick) {
        poolCoinPick.free(coinPick);
        removeEntity(coinPick);
    }

    public void removeSmoke(Smoke smoke) {
        poolSmoke.free(smoke);
        removeEntity(smoke);
    }

    public float getLevelWidth() {
        return levelWidth;
    }

    /**
     * Returns a new vector, so changing it does not move the finish.
     */
    public Vector2 getFinishLoc() {
        return new Vector2(finish.getX(), finish.getY());
    }

    /**
     * The list holds the sources' own pos vectors, not copies; the same holds for the food and
     * batflap lists below.
     */
    public Array<Vector2> getFruitsLoc() {
        Array<Vector2> locs = new Array<Vector2>();
        for(FruitSource fruit : fruitSources) {
            locs.add(fruit.pos);
        }
        return locs;
    }

    public Array<Vector2> getFoodsLoc() {
        Array<Vector2> locs = new Array<Vector2>();
        for(FoodSource food : foodSources) {
            locs.add(food.pos);
        }
        return locs;
    }

    public Array<Vector2> getBatsuitsLoc() {
        Array<Vector2> locs = new Array<Vector2>();
        for(BatflapHolder suit : batsuites) {
            locs.add(suit.pos);
        }
        return locs;
    }

    /**
     * Returns the live list that createTunnel fills.
     */
    public Array<Tunnel> getTunnels() {
        return tunnels;
    }
}

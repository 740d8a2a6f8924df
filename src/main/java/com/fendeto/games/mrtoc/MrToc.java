/*
 * Runs the game as a libGDX Game. It loads all sound and music assets asynchronously, then builds
 * Media and the fonts once loading completes, and then drives the screen flow from intro to level
 * list to a level and its sub-levels. Each screen reports through a StageGame.Callback, and the
 * handlers swap screens, dispose the old ones and start or stop music. Data, Media, the fonts and
 * the atlases sit in static fields that other screens read directly. The IHandler receives the
 * ON_* message codes, screen names and event strings.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.melvevio.games.StageGame;
import com.fendeto.games.mrtoc.levels.Level;
import com.fendeto.games.mrtoc.levels.Level11;
import com.fendeto.games.mrtoc.levels.Level12;
import com.fendeto.games.mrtoc.levels.Level121;
import com.fendeto.games.mrtoc.levels.Level124;
import com.fendeto.games.mrtoc.levels.Level125;
import com.fendeto.games.mrtoc.levels.Level13;
import com.fendeto.games.mrtoc.levels.Level133;
import com.fendeto.games.mrtoc.levels.Level134;
import com.fendeto.games.mrtoc.levels.Level14;
import com.fendeto.games.mrtoc.levels.Level141;
import com.fendeto.games.mrtoc.levels.Level145;
import com.fendeto.games.mrtoc.levels.Level146;
import com.fendeto.games.mrtoc.levels.Level15;
import com.fendeto.games.mrtoc.levels.Level151;
import com.fendeto.games.mrtoc.levels.Level152;
import com.fendeto.games.mrtoc.levels.Level16;
import com.fendeto.games.mrtoc.levels.Level21;
import com.fendeto.games.mrtoc.levels.Level22;
import com.fendeto.games.mrtoc.levels.Level23;
import com.fendeto.games.mrtoc.levels.Level24;
import com.fendeto.games.mrtoc.levels.Level25;
import com.fendeto.games.mrtoc.levels.Level26;
import com.fendeto.games.mrtoc.levels.Level31;
import com.fendeto.games.mrtoc.levels.Level32;
import com.fendeto.games.mrtoc.levels.Level33;
import com.fendeto.games.mrtoc.levels.Level34;
import com.fendeto.games.mrtoc.levels.Level35;
import com.fendeto.games.mrtoc.levels.Level36;
import com.fendeto.games.mrtoc.levels.Level54;
import com.fendeto.games.mrtoc.levels.Level62;
import com.fendeto.games.mrtoc.levels.Level65;
import com.fendeto.games.mrtoc.levels.Level81;
import com.fendeto.games.mrtoc.levels.SubLevel;

/**
 * The main game class
 */
public class MrToc extends Game {
	private LevelList levelList;
	private SubLevel subLevel;
	private Level level;
    public static int countDebug=0;

	private Intro intro;
	private ExitScreen exitScreen;
	public static TextureAtlas atlas;
    public static TextureAtlas atlas2;

    private AssetManager manager;
    private boolean loadAssets;
	public static Data data;

    public static Media media;
	
	public static boolean isTouchDevice=true;
	public static boolean useBitmapFont=false;
    public static boolean bannerLoaded;
    public static boolean useFullscreenAds=true;
	public static boolean adsReceived = false;
	private IHandler handler;
	
	/**
	 * Message codes passed to handler.sendMessage so the platform layer learns about screen and
	 * game-state changes.
	 */
	public final static int ON_LEVEL_LIST = 112;
	public final static int ON_INTRO = 111;
	public final static int ON_LEVEL = 113;
	public final static int ON_PAUSED = 114;
	public final static int ON_RESUMED = 115;
	public static final int ON_EXIT = 116;
	public final static int ON_LEVEL_COMPLETED = 117;
	public final static int ON_LEVEL_FAILED = 118;
	public final static int ON_SHARE = 119;
	public final static int ON_OPEN_MARKET = 121;
	public final static int ON_OPEN_TWITTER = 122;
	public final static int ON_REVIVE = 123;
	public final static int ON_EXIT_SCREEN = 124;
	
	public static boolean debugMode=false;
	public static BitmapFont font36;
	public static BitmapFont font24;
	public static BitmapFont font120;
    public static boolean disableEnemy=false;
    public static boolean heroImmune=false;
    private FPSLogger fpsLogger = new FPSLogger();

	public MrToc(IHandler handler) {
		this.handler = handler;
        // The 960x540 app size is set before any StageGame screen is built. Setting loadAssets
        // makes render poll the manager until loading finishes.
        StageGame.setAppSize(960,540);

        loadAssets=true;
	}
	
	@Override
	public void create () {
        // Catches the back key so screens can handle it instead of the app closing.
        Gdx.input.setCatchBackKey(true);
        
        // Data is created before the asset manager because Media's constructor, run after loading,
        // reads the sound and music flags from it.
        data=new Data();
        data.incSession();
        
        // These three abilities are unlocked on every start-up.
        data.setHeroCanSwim();
        data.setHeroCanWallKick();
        data.setHeroCanFly();

        // The calls below only queue files. Nothing is usable until manager.update() in render
        // reports completion, and Media's lookups depend on every path here.
        manager=new AssetManager();
        manager.load("sounds/click.mp3", Sound.class);
        manager.load("sounds/coin.ogg", Sound.class);
        manager.load("sounds/explosion.mp3", Sound.class);
        manager.load("sounds/explosion2.mp3", Sound.class);
        manager.load("sounds/explosion3.mp3", Sound.class);
        manager.load("sounds/get_jewel.mp3", Sound.class);
        manager.load("sounds/hit.mp3", Sound.class);
        manager.load("sounds/hit2.mp3", Sound.class);
        manager.load("sounds/frogJump.ogg", Sound.class);
        manager.load("sounds/clink.mp3", Sound.class);
        manager.load("sounds/clink2.mp3", Sound.class);
        manager.load("sounds/landing.mp3", Sound.class);
        manager.load("sounds/success_playful_25.ogg", Sound.class);
        manager.load("sounds/eat.mp3", Sound.class);
        manager.load("sounds/failed.mp3", Sound.class);
        manager.load("sounds/tunneling.ogg", Sound.class);
        manager.load("sounds/switch.mp3", Sound.class);
        manager.load("sounds/tick.mp3", Sound.class);
        manager.load("sounds/goddamnit.mp3", Sound.class);
        manager.load("sounds/hey.mp3", Sound.class);
        manager.load("sounds/comeon.mp3", Sound.class);
        manager.load("sounds/rou.mp3", Sound.class);
        manager.load("sounds/rou2.mp3", Sound.class);
        manager.load("music/musica2.mp3", Music.class);
        manager.load("music/musica2.mp3", Music.class);
        manager.load("music/levelClear.ogg", Music.class);
        manager.load("music/underwater.mp3", Music.class);

	}
	
	private void initGame() {
        
        showIntro();
	}
	
	private void showIntro() {
		// A fresh Intro is built on each call, so callers must dispose the previous one through
		// hideIntro.
		intro=new Intro();
		setScreen(intro);
		
		intro.setCallback(new StageGame.Callback() {
			
			@Override
			public void call(int code) {
				if (code == Intro.PLAY) {
					//level select
					hideIntro();
					// Runs after hideIntro, so the list is built once the intro is disposed and
					// nulled.
					showLevelList();
				}
				else if (code == Intro.TWITTER) {
					//twitter button
					handler.sendEvent("open_twitter");
					handler.sendMessage(ON_OPEN_TWITTER);
				}
                else if(code == Intro.EXIT)
                {
                    showExitScreen();
                }
			}
		});
		
		handler.trackScreen("Intro");
		handler.sendMessage(ON_INTRO);
	}
	
	
	protected void showLevelList() {
		if (level != null) {
			level.dispose();
			level = null;
		}
		
		levelList=new LevelList();
		setScreen(levelList);
		
		levelList.setCallback(new StageGame.Callback() {
			@Override
			public void call(int code) {
				// showLevel runs before hideLevelList because it reads the selection from
				// levelList, which hideLevelList disposes and sets to null.
				if (code == LevelList.LEVEL_SELECTED) {
					//level chooser
					
					showLevel(levelList.getSelectedLevel());
					hideLevelList();

                    media.stopMusic("intro");
				}
				else if (code == LevelList.BACK) {
                    //intro
					showIntro();
					hideLevelList();
				}
				else if (code == LevelList.SHARE_BTN) {
					//share app
					handler.sendMessage(ON_SHARE);
					handler.sendEvent("share_button");
				}
				else if (code == LevelList.GO_TO_MARKET) {
					//open market
					handler.sendMessage(ON_OPEN_MARKET);
					handler.sendEvent("open_market");
				}
				
			}
		});
		
		handler.trackScreen("Level List");
		handler.sendMessage(ON_LEVEL_LIST);
	}
	
	protected void hideLevelList() {
		levelList.dispose();
		levelList = null;
	}
	
	
	
	protected void hideIntro() {
		intro.dispose();
		intro = null;
	}

	/**
	 * Builds the level screen for an id, sets it as the current screen with the shared
	 * levelCallback, starts the looping "level" music and records the id as the last level played.
	 */
	private void showLevel(int id)
	{
		handler.sendMessage(ON_LEVEL);
		
		switch (id)
		{
			case 11: level = new Level11(); break;
			case 12: level = new Level12(); break;
            case 13: level = new Level13(); break;
            case 14: level = new Level14(); break;
            case 15: level = new Level15(); break;
            case 16: level = new Level16(); break;
            case 21: level = new Level21(); break;
            case 22: level = new Level22(); break;
            case 23: level = new Level23(); break;
            case 24: level = new Level24(); break;
            case 25: level = new Level25(); break;
            case 26: level = new Level26(); break;
            case 31: level = new Level31(); break;
            case 32: level = new Level32(); break;
            case 33: level = new Level33(); break;
            case 34: level = new Level34(); break;
            case 35: level = new Level35(); break;
            case 36: level = new Level36(); break;
            case 54: level=new Level54();break;
            case 62: level=new Level62(); break;
            case 65: level=new Level65(); break;
            case 81: level=new Level81(); break;
			case 121: level=new Level121(); break;
            case 124: level=new Level124();break;
            case 125: level=new Level125();break;
            case 133: level=new Level133();break;
            case 134: level=new Level134();break;
            case 141: level=new Level141();break;
            case 145: level=new Level145();break;
            case 146: level=new Level146();break;
            case 151: level=new Level151();break;
            case 152: level=new Level152();break;
		}
		
		// Ids with no dedicated class get a generic Level. Id -1 gets no background. Otherwise the
		// ranges apply: 72 gives "episode2_bg", 90 gives "episode1_bg", and 45 falls through with
		// a null name.
		if (level == null) {
            if(id == -1) {
                level = new Level(-1, null, 90);
            }
            else {
                String bgName = null;

                if (id > 80)
                    bgName = "episode1_bg";
                else if (id > 70)
                    bgName = "episode2_bg";
                else if (id > 60)
                    bgName = "episode1_bg";
                else if (id > 50)
                    bgName = "episode2_bg";
                level = new Level(id, bgName, 90);
            }
		}
		
		// Requests a garbage collection after the old level has been disposed and before the new
		// one is shown.
		System.gc();
		
		setScreen(level);
		
		level.setCallback(levelCallback);
		
		handler.trackScreen("Level_"+id);
		media.playMusic("level",true);
		// The id is stored even for generic and -1 levels.
		data.setLastLevelId(id);
	}
	
	/**
	 * Returns to the level list from a level. showLevelList already disposes level and sets it to
	 * null, so hideLevel here mainly disposes any open sub-level before the intro music starts.
	 */
	public void adsClosed() {
		showLevelList();
		hideLevel();
        media.playMusic("intro",true);
	}
	
	
	private void showAdsScreen() {
		// Shows an Ads screen whose only handled code, CLOSED, returns to the level list through
		// adsClosed.
		Ads ads = new Ads();
		setScreen(ads);
		
		ads.setCallback(new StageGame.Callback() {
			@Override
			public void call(int code) {
				if (code == Ads.CLOSED) {
					adsClosed();
				}
			}
		});
	}
	
	/**
	 * Disposes both the level and any sub-level and sets them to null. After this call,
	 * level-dependent callbacks must not run until showLevel builds a new level.
	 */
	private void hideLevel() {
        
		if (level != null) {
			level.dispose();
			level = null;
		}
		
		if (subLevel != null) {
			subLevel.dispose();
			subLevel=null;
		}
	}
	
	private void showSubLevel(SubLevel sub) {
		// The sub-level works on the parent level's data. hideSubLevel copies that data back
		// before disposing the sub-level.
		sub.setData(level.getData());
		setScreen(sub);
		sub.setCallback(levelCallback);
		handler.trackScreen("SubLevel_"+sub.getLevelId());
	}
	
	private void hideSubLevel() {
		if (subLevel != null) {
			// The data is copied back while subLevel is still alive. setScreen(level) runs even
			// when no sub-level was open.
			level.setData(subLevel.getData());
			subLevel.dispose();
			subLevel.setCallback(null);
			subLevel = null;
		}
		
		setScreen(level);
	}
	
	
	
	@Override
	public void render() {
		
		super.render();

        // loadAssets is tested first, so manager.update() stops being polled after completion and
        // assetsCompleted runs only once.
        if(loadAssets && manager.update())
        {
            assetsCompleted();
        }
	}
	
	private void assetsCompleted()
	{
        loadAssets=false;

        // Media needs the loaded assets, and the fonts must exist before initGame, because the
        // first screens read font36 and font24.
        media =new Media(manager);
        createFont();
        initGame();
	}
	
	/**
	 * Builds the fonts from one TrueType file with mipmaps, so they stay smooth when scaled down.
	 * Each character set limits the glyphs generated: font120 has digits only. The generator is
	 * disposed once both fonts are generated, and the generated fonts stay in use.
	 */
	private void createFont() {
		useBitmapFont=false;
		
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/GROBOLD.ttf"));    
		
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
	    parameter.genMipMaps = true; 
	    parameter.minFilter = Texture.TextureFilter.MipMapLinearNearest; 
	    parameter.magFilter = Texture.TextureFilter.Linear;
	    
		parameter.size = 36; // font size
	    parameter.characters="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890%,.:!?'-";
	    font36 = generator.generateFont(parameter);
	    
	    parameter.size = 24;
	    parameter.characters="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890%,.:!?'-";
	    font24 = font36;
	    
	    parameter.size = 120;
	    parameter.characters="1234567890";
	    font120 = generator.generateFont(parameter);
	 
	    generator.dispose();
	    
	}
	/**
	 * A single callback is shared by the level and its sub-levels, so every code here may arrive
	 * from either screen. Handlers that touch level rely on it being non-null at that point.
	 */
	private StageGame.Callback levelCallback=new StageGame.Callback() {
		@Override
		public void call(int code) {
			if (code == Level.COMPLETED) {
				//back to levelList
				media.stopAllMusic();

				adsClosed();
			}
			else if (code == Level.START_SUB_LEVEL) {
				//enter sub level
				
				subLevel = level.getSubLevel();
				// Kept in the field so hideSubLevel and hideLevel can dispose it later.
				showSubLevel(subLevel);
			}
            else if(code==Level.SHOW_RESULT)
            {
                //level cleared
                handler.sendMessage(ON_LEVEL_COMPLETED);
                media.stopMusic("level");
                // The completed tune loops until a later BACK_TO_LIST or stopAllMusic stops it.
                media.playMusic("completed",true);
            }
            else if(code==Level.BACK_TO_LIST)
            {
                // hide completed panel
               media.stopMusic("level");
                media.stopMusic("completed");
            }
            else if(code==Level.ON_FAILED)
            {
                // The failure is reported to the platform, then the level music stops and the
                // failure sound plays.
                handler.sendMessage(ON_LEVEL_FAILED);
                // The world is paused on failure; REVIVE resumes it.
                level.pauseWorld();
                media.stopMusic("level");
                media.playSound("failed");
            }
            else if(code==Level.ON_PAUSED)
            {
                //pause
                handler.sendMessage(ON_PAUSED);
            }
            else if(code==Level.ON_RESUMED)
            {
                //resume
                handler.sendMessage(ON_RESUMED);
            }
            else if(code==Level.HERO_READ_SIGN)
            {
                // stop main game  music
                media.stopMusic("level");
            }
            else if(code==Level.HERO_CLOSE_SIGN)
            {
                // start main game  music
                media.playMusic("level",true);
            }
            else if(code==Level.HERO_TALKING)
            {
                // stop main game music
                media.stopMusic("level");
            }
            else if(code==Level.HERO_STOP_TALKING)
            {
                // start main game music
                media.playMusic("level",true);
            }
            else if(code==Level.HERO_IN_WATER)
            {
                // play underwater music, stop level music
                media.playMusic("underwater",true);
                // Underwater and level are different tracks, so starting one and stopping the
                // other leaves only the underwater music playing.
                media.stopMusic("level");
            }
            else if(code==Level.HERO_OUT_WATER)
            {
                // stop underwater music
                media.stopMusic("underwater");
            }
            else if(code==Level.HERO_OUT_WATER2)
            {
                // resume level music
                media.playMusic("level",true);
            }
            else if(code==1001)
            {
                //exit sub level
                media.stopAllMusic();
                // Sub-level exit: all music is cleared, the level tune restarts, and control
                // returns to the parent level with the sub-level's data copied back.
                media.playMusic("level",true);

                hideSubLevel();
            }
			else if(code==Level.REVIVE)
            {
                // Resuming the world and restarting the level music follow the platform
                // notification.
                handler.sendMessage(ON_REVIVE);
                level.resumeWorld();
                media.playMusic("level", true);
            }
			else if(code==Level.RESTART) {
                //restart level
                int levelId = level.getLevelId();
                // The id is read before hideLevel sets level to null, and showLevel then builds a
                // fresh instance of the same level.
                hideLevel();
                showLevel(levelId);
            }
		}
	};
	
	private void showExitScreen()
	{
        // The intro is not hidden when this screen opens, so it stays alive underneath. The
        // platform layer decides what ON_EXIT does.
        exitScreen =new ExitScreen();
		setScreen(exitScreen);
		
		exitScreen.setCallback(new StageGame.Callback() {
			@Override
			public void call(int code) {
				if (code == ExitScreen.BACK) {
                    // The exit screen drew from the old intro's atlas, so both go now.
                    exitScreen.dispose();
                    hideIntro();
                    showIntro();
				}
                else if(code==ExitScreen.EXIT)
                {
                    handler.sendMessage(ON_EXIT);
                }
			}
		});

        handler.sendMessage(ON_EXIT_SCREEN);
	}

	public void revive()
	{
		// Forwards only when the level itself is the current screen. While a sub-level or any
		// other screen is showing, the call is ignored.
		if(getScreen()==level)
			level.revive();
	}

	public void canNotRevive()
	{
		if(getScreen()==level) {
			level.canNotRevive();
		}
	}
}

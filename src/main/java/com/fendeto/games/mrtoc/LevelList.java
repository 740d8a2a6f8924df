/*
 * A level-selection screen that loads two texture atlases in the background and, once they are
 * ready, builds one page per episode. Each page has a full-screen background, a title and a
 * two-by-three grid of level icons, and the pages sit side by side in one horizontally scrolled
 * container, with an optional under-construction page at the end. Arrow buttons slide the
 * container one page at a time and crossfade the matching background and title. Choosing a level
 * or leaving fades the screen to black and, half a second later, raises LEVEL_SELECTED or BACK
 * through call. init depends on MrToc.atlas and MrToc.atlas2, which render assigns only after
 * loading has finished.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageListener;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.StageGame;
import com.fendeto.games.mrtoc.levels.Helper;
import com.fendeto.games.mrtoc.levels.HelperKungfu;
import com.fendeto.games.mrtoc.levels.TalkScreen;

import java.util.HashMap;
import java.util.Map;

public class LevelList extends StageGame{

	
	/**
	 * Message codes passed to call so the owner of this screen can react to a level pick, the back
	 * action, the share button or the market prompt.
	 */
	public static final int LEVEL_SELECTED = 1;
	public static final int BACK = 2;
	public static final int SHARE_BTN = 3;
	public static final int GO_TO_MARKET = 4;
	
	/**
	 * Holds every page's icons and under-construction art, each page one stage width to the right
	 * of the previous one; only its x position changes when paging.
	 */
	private Group container;
	
	/**
	 * Every icon in creation order, episode 1's six first, so the unlock loop walks levels in play
	 * order.
	 */
	private Array<LevelIcon> icons;
	
	private Image bg;
	private ImageButton nextEps;
	private ImageButton prevEps;
	
	

	private int selectedLevel;

	private ImageButton exitBtn;
	
	/**
	 * While true, taps on icons and the back key close the achievement panel instead of acting.
	 */
	private boolean achievementShowed;

	private Achievement achievement;
	private ImageButton shareBtn;
	
	/**
	 * Static, so the page last shown survives into the next LevelList instance and the screen
	 * reopens there; 0 means no page shown yet.
	 */
	private static int curShowedEps = 1;
	
	/**
	 * Keyed by episode number; the under-construction page has a background entry but no title
	 * entry, which is why title lookups are null-checked.
	 */
	private Map<Integer,Image> epsBgs = new HashMap<Integer,Image>();
	private Map<Integer,Image> epsTitles = new HashMap<Integer,Image>();
	private AssetManager manager;
	/**
	 * Set true when atlas loading is queued; cleared after the first complete update so the
	 * one-time setup runs once.
	 */
	private boolean loadAssets;
	/**
	 * One black texture created on first use and shared by both fade-outs.
	 */
	private Texture fadeTexture;

	public LevelList(){
		// Clears the shared atlas references before reloading so the old atlases can be collected,
		// and so nothing reads them until render assigns the new ones.
		MrToc.atlas = null;
		MrToc.atlas2 = null;
		
		System.gc();
		
		
		manager = new AssetManager();
		manager.load("images/3/pack.atlas",TextureAtlas.class);
		manager.load("images/2/pack.atlas",TextureAtlas.class);
		
	
		loadAssets = true;
		
	}
	
	/**
	 * Disposing the AssetManager also releases the two atlases it loaded.
	 */
	public void dispose(){
		manager.dispose();
		if(fadeTexture != null){
			fadeTexture.dispose();
		}
	}
	
	
	@Override
	public void render(float delta) {
		
		if(loadAssets){
			// update returns true only once every queued asset is loaded, so the branch runs on
			// the first frame after loading completes.
			if(manager.update()){
				MrToc.atlas = manager.get("images/3/pack.atlas");
				MrToc.atlas2 = manager.get("images/2/pack.atlas");
			
				// Titles for episodes 4 to 13 come from standalone images and are registered as
				// regions on MrToc.atlas, so init can look up every title through findRegion by
				// the same naming pattern.
				Texture title = new Texture(Gdx.files.internal("images/level4_title.png"));
				title.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("episode4_title", new TextureRegion(title));
				
				title = new Texture(Gdx.files.internal("images/level5_title.png"));
				title.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("episode5_title", new TextureRegion(title));
				
				title = new Texture(Gdx.files.internal("images/episode6_title.png"));
				title.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("episode6_title", new TextureRegion(title));
				
				
				title = new Texture(Gdx.files.internal("images/episode7_title.png"));
				title.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("episode7_title", new TextureRegion(title));
				
				
				title = new Texture(Gdx.files.internal("images/episode8_title.png"));
				title.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("episode8_title", new TextureRegion(title));
				
				title = new Texture(Gdx.files.internal("images/episode9_title.png"));
				title.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("episode9_title", new TextureRegion(title));
				
				

				title = new Texture(Gdx.files.internal("images/episode10_title.png"));
				title.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("episode10_title", new TextureRegion(title));
				
				
				title = new Texture(Gdx.files.internal("images/episode11_title.png"));
				title.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("episode11_title", new TextureRegion(title));
				
				title = new Texture(Gdx.files.internal("images/episode12_title.png"));
				title.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("episode12_title", new TextureRegion(title));

				title = new Texture(Gdx.files.internal("images/episode13_title.png"));
				title.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				MrToc.atlas.addRegion("episode13_title", new TextureRegion(title));
				
				// Cleared before init so later frames skip this block; init has to follow the
				// atlas assignments above.
				loadAssets = false;
				init();
				
			}
		}
		super.render(delta);
	}
	
	public void init(){
		
		container = new Group();
		
	
		icons = new Array<LevelIcon>();
		
		// Only episode 1's grid width is kept; the arrow placement below assumes every episode
		// grid has that width.
		float eps1W = createEpisode(1, 
				new Image(MrToc.atlas2.findRegion("episode1_bg")), 
				new Image(MrToc.atlas.findRegion("episode1_title")));
		
		createEpisode(2, 
				new Image(MrToc.atlas2.findRegion("episode2_bg")), 
				new Image(MrToc.atlas.findRegion("episode2_title")));
		
		createEpisode(3, 
				new Image(MrToc.atlas.findRegion("episode3_bg")), 
				new Image(MrToc.atlas.findRegion("episode3_title")));
		

		createEpisode(4, 
				new Image(MrToc.atlas2.findRegion("episode1_bg")), 
				new Image(MrToc.atlas.findRegion("episode4_title")));
		
		createEpisode(5, 
				new Image(MrToc.atlas2.findRegion("episode2_bg")), 
				new Image(MrToc.atlas.findRegion("episode5_title")));
		

		createEpisode(6, 
				new Image(MrToc.atlas.findRegion("episode3_bg")), 
				new Image(MrToc.atlas.findRegion("episode6_title")));
		
		createEpisode(7, 
				new Image(MrToc.atlas2.findRegion("episode1_bg")), 
				new Image(MrToc.atlas.findRegion("episode7_title")));
		
		createEpisode(8, 
				new Image(MrToc.atlas.findRegion("episode3_bg")), 
				new Image(MrToc.atlas.findRegion("episode8_title")));
		
		
		createEpisode(9, 
				new Image(MrToc.atlas2.findRegion("episode1_bg")), 
				new Image(MrToc.atlas.findRegion("episode9_title")));
		
		createEpisode(10, 
				new Image(MrToc.atlas2.findRegion("episode2_bg")), 
				new Image(MrToc.atlas.findRegion("episode10_title")));

		createEpisode(11, 
				new Image(MrToc.atlas2.findRegion("episode1_bg")), 
				new Image(MrToc.atlas.findRegion("episode11_title")));
		
		createEpisode(12, 
				new Image(MrToc.atlas2.findRegion("episode2_bg")), 
				new Image(MrToc.atlas.findRegion("episode12_title")));



		createEpisode(13, 
				new Image(MrToc.atlas2.findRegion("episode1_bg")), 
				new Image(MrToc.atlas.findRegion("episode13_title")));


		// The extra page is built only from the second session on, which also makes it the last
		// page, number 14.
		if (MrToc.data.getNumSession() >= 2) {
			createUnderConstructionPage(14);
		}

		// Added after all backgrounds and titles have been added.
		addChild(container);
		
		// unlock icons up to the first level without coins and average the coin percentage
		int totalCoinPct = 0;
		int totalLevel = 0;
		// setUnlock runs before the zero check, so the first level without coins is unlocked but
		// is left out of the average. With percentages 100, 50, 0, icons one to three unlock and
		// coinPct becomes 150 / 2 = 75.
		for(LevelIcon icon : icons){
			int perc = MrToc.data.getCoinPerc(icon.getLevelId());
			icon.setUnlock();
			if(perc == 0){
				break;
			}
			totalLevel++;
			totalCoinPct += perc;
		}
		// If the very first level has no coins, totalLevel is 0 and the float division gives NaN,
		// which the int cast turns into 0.
		MrToc.data.coinPct = (int) ((float) totalCoinPct / totalLevel);
		
		achievement = new Achievement(getWidth(),MrToc.data.getNumJewels());
		addChild(achievement);
		// Starts the panel parked below the screen at y -225 without animation.
		hideAchievement(false);
		
		achievement.addListener(new MessageListener(){

			@Override
			protected void receivedMessage(int message, Actor source) {
				if(message == Achievement.OPEN){
					showAchievement(true);
				}else if(message == Achievement.CLOSE){
					hideAchievement(true);
				}
			}
			
		});
		
		shareBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("share_btn")),new TextureRegionDrawable(MrToc.atlas.findRegion("share_btn_down")));
		addChild(shareBtn);
		// Pinned to the top-right corner with a 6-pixel margin; the back button below mirrors it
		// at top-left.
		shareBtn.setPosition(getWidth() - shareBtn.getWidth() - 6, getHeight() - shareBtn.getHeight() - 6f);
		shareBtn.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(SHARE_BTN);
			}
			
		});
		
		exitBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("back_btn")),new TextureRegionDrawable(MrToc.atlas.findRegion("back_btn_down")));
		addChild(exitBtn);
		exitBtn.setPosition(6, getHeight() - exitBtn.getHeight() - 6f);
		
		exitBtn.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				backToIntro();
			}
			
		});
		
		TextureRegionDrawable up = new TextureRegionDrawable(MrToc.atlas.findRegion("next_eps_btn"));
		TextureRegionDrawable down = new TextureRegionDrawable(MrToc.atlas.findRegion("next_eps_btn_down"));

		
		
		nextEps = new ImageButton(up,down);
		addChild(nextEps);
		centerActorY(nextEps);
		// Each arrow sits centred in the margin beside the grid, a quarter of the free width from
		// its edge. For example, an 800 stage with a 600 grid gives arrowInset = 50.
		float arrowInset = (getWidth() - eps1W) / 4;
		nextEps.setX(getWidth() - arrowInset - nextEps.getWidth() / 2);
		
		nextEps.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {

				gotoEpisode(curShowedEps+1, true);
			
			}
			
		});
		
		
		// A new TextureRegion copies the atlas region, so flipping it horizontally for the left
		// arrow leaves the region used by nextEps unchanged.
		TextureRegion upReg = new TextureRegion(MrToc.atlas.findRegion("next_eps_btn"));
		upReg.flip(true, false);
		
		TextureRegion downReg = new TextureRegion(MrToc.atlas.findRegion("next_eps_btn_down"));
		downReg.flip(true, false);
		
		
		prevEps = new ImageButton(new TextureRegionDrawable(upReg),new TextureRegionDrawable(downReg));
		centerActorY(prevEps);
		prevEps.setX(arrowInset - prevEps.getWidth() / 2);
		addChild(prevEps);
		
		prevEps.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {

				gotoEpisode(curShowedEps-1, true);
			
			}
			
		});
		
		// Shows the remembered page without animation; curShowedEps still holds that same page, so
		// the fade-out target and fade-in target are the same image.
		gotoEpisode(curShowedEps);
		
		if(MrToc.debugMode){
			unlockAll();
		}
		
	}
	
	/**
	 * Pages built so far, counting the under-construction page; gotoEpisode hides the next arrow
	 * when this page number is reached.
	 */
	private int numEpisodes;

	private TalkScreen talkScreen;
	
	
	
	/**
	 * Builds a page with no level icons: a background, a centred image and a looping animated clip
	 * that opens a conversation when tapped, offering to send the player to the market.
	 */
	private void createUnderConstructionPage(int episode){
		Image bg = new Image(MrToc.atlas.findRegion("uc_bg"));
		addChild(bg);

		fillScreen(bg, true, false);
		
		bg.setColor(1, 1,1,0);
		epsBgs.put(episode, bg);
		
		
		Image img = new Image(MrToc.atlas.findRegion("uc"));
		container.addActor(img);
		// Same page offset as the icon grids, so this page scrolls into view when the container
		// moves to x = -width * (episode - 1).
		float pageOffset =  getWidth()  * (episode -1 );
		img.setX((getWidth() - img.getWidth()) / 2 + pageOffset);
		img.setY(0);
		
		Clip clip = new Clip(MrToc.atlas.findRegion("other"),100,100);
		clip.setFPS(12);
		ActorClip aClip = new ActorClip(clip);
		// A looping frame sequence played at 12 frames per second: the first six entries cycle the
		// first three frames, then frame 0 holds for the rest of the loop.
		clip.playFrames(new int[]{1,2,0,1,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0}, true);
		clip.align = 2;
		
		container.addActor(aClip);
		aClip.setX(img.getX()  + 178 - 32);
		aClip.setY(373);
		aClip.setSize(100, 100);
		
		final Helper helper = new HelperKungfu();
		helper.setConversation(setupConversation());
		// A yes answer raises GO_TO_MARKET; a no answer does nothing and the conversation just
		// ends.
		helper.setListener(new Helper.Question("Do you want to do it now??","Sure","later"){

			@Override
			public void onYes() {
				call(GO_TO_MARKET);
			}

			@Override
			public void onNo() {
				
			}
			
		});
		aClip.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Each tap builds a new TalkScreen and stores it in talkScreen, so hideConv
				// removes the most recently opened one.
				talkScreen = new TalkScreen(helper, getWidth(), getHeight(),new TalkScreen.Listener(){

					@Override
					public void onFinished() {
						hideConv();
					}
					
				});
				
				addOverlayChild(talkScreen);
			}
		});
		
		
		numEpisodes ++;
		
	}
	
	private void hideConv(){
		removeOverlayChild(talkScreen);
	}
	
	private Array<Helper.Conversation> setupConversation(){
		Array<Helper.Conversation> conv = new Array<Helper.Conversation>();
		conv.add(new Helper.Conversation(true, "What's happening here?"));
		conv.add(new Helper.Conversation(false, "This episode is still under constructing"));
		conv.add(new Helper.Conversation(false, "Do you know, that they need your help to speed up the construction"));
		conv.add(new Helper.Conversation(true, "Really?? so how I can help them?"));
		conv.add(new Helper.Conversation(false, "Rate the game or write a review"));
		return conv;
	}
	
	private void gotoEpisode(int episode){
		gotoEpisode(episode,false);
	}
	
	/**
	 * Switches the visible page by moving the container so that page's offset lines up with the
	 * stage's left edge, and by showing only that page's background and title. The episode must
	 * have an entry in epsBgs.
	 */
	private void gotoEpisode(int episode,boolean withAnim){
		Image bg = epsBgs.get(episode);
		Image lastBg = null;
		
		Image title = epsTitles.get(episode);
		Image lastTitle = null;
		// When nothing has been shown yet, lastBg and lastTitle stay null and only the fade-in
		// happens.
		if(curShowedEps != 0){
			lastBg = epsBgs.get(curShowedEps);
			lastTitle = epsTitles.get(curShowedEps);
		}
		
		
		// For an 800-wide stage and episode 3 this gives -1600, cancelling the 1600 offset given
		// to page 3's actors.
		float px = getWidth() *  (1 - episode);
		
		if(!withAnim){
			// Hiding the old background before showing the new one matters when both are the same
			// image: the image ends fully visible.
			if(lastBg != null){
				lastBg.setColor(1, 1,1,0);
			}
			bg.setColor(1, 1,1,1);
			
			if(lastTitle != null){
				lastTitle.setColor(1,1,1,0);
			}
			if(title != null){
				title.setColor(1,1,1,1);
			}
			
			container.setX(px);
			
		}else{
			
			// The animated path expects a page to be showing already, which holds because only the
			// arrow buttons call it after init has shown one.
			lastBg.addAction(Actions.alpha(0, .4f));
			bg.addAction(Actions.alpha(1,.4f));
			
			
			if(lastTitle != null){
				lastTitle.addAction(Actions.alpha(0, .4f));
			}
			
			if(title != null){
				title.addAction(Actions.alpha(1, .4f));
			}
			
			container.addAction(Actions.moveTo(px, container.getY(), .4f, Interpolation.fade));
			
		}
		
		
		
		
		prevEps.setVisible(true);
		nextEps.setVisible(true);
		
		if(episode == 1){
			prevEps.setVisible(false);
		}
		
		// numEpisodes counts pages built by createEpisode and createUnderConstructionPage, so the
		// next button hides on the last page. That page is 14 when the under-construction page
		// exists, otherwise 13.
		if(episode == numEpisodes){
			nextEps.setVisible(false);
		}
		curShowedEps = episode;
	}
	
	private void unlockAll(){
		for(LevelIcon icon : icons){
			icon.setUnlock();
		}
	}
	
	private void showAchievement(boolean withAnim){
		achievementShowed = true;
		if(withAnim){
			achievement.addAction(Actions.moveTo(0,0, .5f,Interpolation.fade));
		}else{
			achievement.setY(0);
		}
		achievement.setOpen();
	}
	
	private void hideAchievement(boolean withAnim){
		achievementShowed = false;
		if(withAnim){
			achievement.addAction(Actions.moveTo(0,-225, .5f,Interpolation.fade));
		}else{
			achievement.setY(-225);
		}
		achievement.setClose();
	}
	
	public int getSelectedLevel(){
		return selectedLevel;
	}
	
	/**
	 * One listener is shared by every icon, so the icon is taken from the event target instead of
	 * being captured.
	 */
	private ClickListener onIconClick = new ClickListener(){

		@Override
		public void clicked(InputEvent event, float x, float y) {
			if(achievementShowed){
				hideAchievement(true);
				
			}else{
				
				// Assumes the hit actor is the LevelIcon itself, as getTarget returns the deepest
				// actor hit.
				selectLevel(((LevelIcon)event.getTarget()).getLevelId());
			}
			
			MrToc.media.playSound("click");
		}
		
	};
	
	/**
	 * Adds the episode's background and title (both transparent until shown), registers them, then
	 * places a two-row, three-column grid of icons with ids 1 to 6 on the page's slot in the
	 * container. Returns the grid width, three icon widths.
	 */
	private float createEpisode(int episode,Image bg,Image title ){
		
		addChild(bg);
		fillScreen(bg, true, false);
		bg.setColor(1, 1,1,0);
		
		
		// Aligns the background's top edge with the top of the stage.
		bg.setY(getHeight() - bg.getHeight());
		
		addChild(title);
		centerActorX(title);
		title.setY(getHeight() - title.getHeight());
		title.setColor(1,1,1,0);
		
		epsBgs.put(episode, bg);
		epsTitles.put(episode, title);
		
		
		numEpisodes ++;
		int id = 1;
		float iconW = 0;
		float iconH = 0;
		float allW = 0;
		float allH;
		float px;
		float cy;
		
		// Page n starts n - 1 stage widths to the right; for an 800-wide stage, episode 3 starts
		// at x 1600.
		float pageOffset =  getWidth()  * (episode -1 );
		
		
		for(int row = 0; row < 2;row++){
			
			Array<LevelIcon> curIcons = new Array<LevelIcon>();
			
			for(int col = 0 ; col < 3;col++){

				LevelIcon icon = new LevelIcon(episode,id,getWidth());
				container.addActor(icon);
				// With a banner loaded, rows overlap by 20 pixels and the grid starts 60 pixels
				// lower; otherwise rows stack flush from the top.
				if(MrToc.bannerLoaded){
					icon.setPosition(col*icon.getWidth(), getHeight() - row*(icon.getHeight() -20) - icon.getHeight() - 60);
				}else{
					icon.setPosition(col*icon.getWidth(), getHeight() - row*icon.getHeight() - icon.getHeight());
				}
				
				
				
				
				icon.moveBy(pageOffset,0);
				
				icons.add(icon);
				
				curIcons.add(icon);
				
				icon.addListener(onIconClick);
				id ++;
				
				
				
				if(iconW == 0){
					iconW = icon.getWidth();
					iconH = icon.getHeight();		
				
					
				}
				
				if(row == 0){
					allW += iconW;
				}
			}
		

			// Fixed at three widths of the first icon, so every icon is assumed to share that
			// size.
			allW = iconW * 3;
			allH = iconH * 2;
		
			px = (getWidth() - allW ) / 2;

		// Shifting each top-aligned row down by cy centres the grid 30 pixels below the middle.
		// With a 480-high stage and 150-high icons, cy is 120, the rows land at y 210 and 60, and
		// the grid spans 60 to 360, centred on 210.
		cy = ((getHeight() - allH) / 2 )  + 30;
		
		for(LevelIcon li : curIcons){
			li.moveBy(px, -cy);
		}
			
		}
		

		
		return allW;
	}
	
	
	/**
	 * The fade-in lasts 0.5 seconds, matching the delay, so the screen is black when
	 * LEVEL_SELECTED is raised.
	 */
	private void selectLevel(int id){
		selectedLevel = id;
		delayCall("level_selected", .5f);
				
		
		Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
		pixmap.setColor(0, 0, 0, 1);
		pixmap.fillRectangle(0, 0, 2, 2);
		// The texture is built once; the pixmap is only needed while creating it and is disposed
		// at the end.
		if(fadeTexture == null){
			fadeTexture = new Texture(pixmap);
		}
		Image cover = new Image(fadeTexture);
		cover.setSize(getWidth(), getHeight());
		addChild(cover);
		cover.setColor(1, 1,1,0);
		cover.addAction(Actions.alpha(1,.5f));

		pixmap.dispose();
	}
	

	
	@Override
	protected void onDelayCall(String code) {
		
		// Codes from the two delayed calls: level selection and leaving this screen.
		if(code.equals("level_selected")){
			call(LEVEL_SELECTED);
		}else if(code.equals("exit")){
			finishBackToIntro();
		}
			
	}
	
	@Override
	public boolean keyDown(int keycode) {
		
		// Both the Android back key and Escape close an open achievement panel first and leave the
		// screen otherwise; returning true stops further handling of the key.
		if(keycode == Keys.BACK || keycode == Keys.ESCAPE){
			if(achievementShowed){
				hideAchievement(true);		
			}else{
				backToIntro();
			}
		
			return true;
		}
		
		return super.keyDown(keycode);
	}
	
	/**
	 * Same timed fade as selectLevel, but the black image goes on the overlay layer, and BACK is
	 * raised through finishBackToIntro after 0.5 seconds.
	 */
	private void backToIntro(){
		delayCall("exit", .5f);
				
		
		Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
		pixmap.setColor(0, 0, 0, 1);
		pixmap.fillRectangle(0, 0, 2, 2);
		if(fadeTexture == null){
			fadeTexture = new Texture(pixmap);
		}
		Image wall = new Image(fadeTexture);
		wall.setSize(getWidth(), getHeight());
		pixmap.dispose();
		wall.setColor(1, 1,1,0);
		addOverlayChild(wall);
		wall.addAction(Actions.alpha(1,.5f));

		
		
	}
	
	private void finishBackToIntro(){
		call(BACK);
	}
}

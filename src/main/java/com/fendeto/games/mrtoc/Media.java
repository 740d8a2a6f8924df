/*
 * Plays the game's sound effects and music tracks by short string keys, looking each key up as a
 * fixed asset path in the AssetManager it is given, so every such path must already be loaded
 * there. The mute flags start from MrToc.data, which must exist before construction. playMusic
 * records each track it starts in musics. setMusicOn and setMusicOff change volume only on tracks
 * in that list, and stopMusic removes a playing track from it when stopping it. Sound muting only
 * gates new playSound calls.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

/**
 * Game media, sound and music.
 */
public class Media {
	private boolean isSoundMuted;
    private boolean isMusicMuted;
    private AssetManager manager;
    /**
     * Tracks started by playMusic and not yet stopped through stopMusic. Entries are compared by
     * identity, so each Music object appears at most once. A non-looping track that ends by itself
     * stays in the list.
     */
    private Array<Music> musics=new Array<Music>();
    
    public Media(AssetManager manager) {
    	this.manager = manager;
    	// The flags are the inverse of the stored on/off settings: a stored music-on of false
    	// makes music start muted.
    	isMusicMuted = !MrToc.data.isMusicOn();
    	isSoundMuted = !MrToc.data.isSoundOn();
    }
    
    public void setMusicOn() {
		isMusicMuted = false;
		for (Music music : musics)
		{
			// Only tracks already in musics are raised; a track started later takes its volume
			// from isMusicMuted inside playMusic.
			music.setVolume(1);
		}
	}
	
	public void setMusicOff() {
		isMusicMuted = true;
		for (Music music : musics)
		{
			music.setVolume(0);
		}
		
	}
	
	public void setSound(boolean on) {
		isSoundMuted = !on;
	}

	/**
	 * Covers the four keys getMusic resolves, and each stop acts only on a track that is playing.
	 */
	public void stopAllMusic() {
        stopMusic("intro");
        stopMusic("underwater");
         stopMusic("level");
        stopMusic("completed");
	}
	
    public void playSound(String name) {
    	// Checked first, so a muted call does no asset lookup. A name matching no branch below
    	// also plays nothing.
    	if (isSoundMuted)
    		return;
    	
    	if (name.equals("click")) {
    		manager.get("sounds/click.mp3", Sound.class).play();
    	}
    	else if (name.equals("coin")) {
    		manager.get("sounds/coin.ogg", Sound.class).play();
    	}
    	else if (name.equals("explosion")) {
            // One uniform draw picks among three files in near-equal shares. For example, r = 0.5
            // falls in the middle band and plays explosion2.mp3.
            float r=(float)Math.random();
        	if (r<0.33f)
            	manager.get("sounds/explosion.mp3", Sound.class).play();
        	else if (r<0.66f)
            	manager.get("sounds/explosion2.mp3", Sound.class).play();
        	else
            	manager.get("sounds/explosion3.mp3", Sound.class).play();
    	} 
        else if (name.equals("explosion2")) {
             manager.get("sounds/explosion2.mp3", Sound.class).play();
        }
    	else if (name.equals("jewel")) {
    		manager.get("sounds/get_jewel.mp3", Sound.class).play();
    	}
        else if (name.equals("hit")) {
            // Even odds between the two hit files, while "hit1" below always plays the first one.
            if (Math.random()<0.5)
                manager.get("sounds/hit.mp3", Sound.class).play();
            else
                manager.get("sounds/hit2.mp3", Sound.class).play();
        }
        else if (name.equals("hit1")) {
            manager.get("sounds/hit.mp3", Sound.class).play();
        }
        else if (name.equals("jump")) {
            // Played at half volume; every other effect here uses the default play().
            manager.get("sounds/frogJump.ogg", Sound.class).play(0.5f);
            
        }
        else if (name.equals("clink")) {
            manager.get("sounds/clink.mp3", Sound.class).play();
        }
        else if (name.equals("clink2")) {
            manager.get("sounds/clink2.mp3", Sound.class).play();
        }
        else if (name.equals("landing")) {
            manager.get("sounds/landing.mp3", Sound.class).play();
        }
        else if (name.equals("harvest")) {
            manager.get("sounds/success_playful_25.ogg", Sound.class).play();
        }
        else if (name.equals("eat")) {
            manager.get("sounds/eat.mp3", Sound.class).play();
        }
        else if (name.equals("failed")) {
            manager.get("sounds/failed.mp3", Sound.class).play();
        }
        else if (name.equals("tunneling")) {
            manager.get("sounds/tunneling.ogg", Sound.class).play();
        }
        else if (name.equals("comeon")) {
            manager.get("sounds/comeon.mp3", Sound.class).play();
        }
        else if (name.equals("goddamnit")) {
            manager.get("sounds/goddamnit.mp3", Sound.class).play();
        }
        else if (name.equals("hey")) {
            manager.get("sounds/hey.mp3", Sound.class).play();
        }
        else if (name.equals("rou")) {
            manager.get("sounds/rou.mp3", Sound.class).play();
        }
        else if (name.equals("rou2")) {
            manager.get("sounds/rou2.mp3", Sound.class).play();
        }
        else if (name.equals("switch")) {
            manager.get("sounds/switch.mp3", Sound.class).play();
        }
        else if (name.equals("tick")) {
            manager.get("sounds/tick.mp3", Sound.class).play();
        }
    }

    public void playMusic(String name,boolean loop)
    {
    	Music music = getMusic(name);
        // A track that is already playing is left alone, so repeated calls neither restart it nor
        // change its loop flag or volume.
        if (!music.isPlaying())
        {
        	music.setLooping(loop);
        	music.play();

            if (isMusicMuted)
            	music.setVolume(0);
            else
            	music.setVolume(1);
            
            if (!musics.contains(music, true))
                musics.add(music);
        }
    }
    
    public void stopMusic(String name)
    {
    	Music music = getMusic(name);
    	
        // A stopped or never-started track is skipped and, if it is still in musics, stays there.
        if (music.isPlaying())
        {
        	music.stop();
        	musics.removeValue(music, true);
        }
    }

    private Music getMusic(String name)
    {
        // "intro" and "level" resolve to the same file and so to the same Music object, so
        // stopping either key stops a track started under the other.
        if(name.equals("intro"))
            return manager.get("music/musica2.mp3", Music.class);
        else if(name.equals("level"))
            return manager.get("music/musica2.mp3", Music.class);
        else if(name.equals("completed"))
            return manager.get("music/levelClear.ogg", Music.class);
        else if(name.equals("underwater"))
            return manager.get("music/underwater.mp3", Music.class);
        else
            return null;
    }
}

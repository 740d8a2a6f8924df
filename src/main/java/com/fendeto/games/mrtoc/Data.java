/*
 * Exposes typed getters and setters for game progress and settings, backed by a DataManager store
 * named by prefName. The constructor installs an Encryptor whose encrypt mixes its int and long
 * arguments into one number and returns its md5. Per-level records use keys made by appending the
 * level id to a base key, and their values are stored multiplied by that id; the readers divide it
 * back out. Ability flags count as set only when the stored int equals that flag's constant
 * exactly.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.utils.Array;
import com.melvevio.DataManager;
import com.melvevio.Encryptor;

public class Data
{

    private String prefName = "prefMrToc2";

    private DataManager dataManager;

    private final String firstPlayKey = "w2";
    private final String jewelKey = "ewqe";
    private final String coinKey = "ewqre";
    private final String totalJewelsKey = "agegew";
    private final String timeKey = "ag22ew";
    private final String heroSwimKey = "ew4qre";
    private final String heroWallkickKey = "ew4kre";
    private final String heroFlyKey = "ew66re";

    private final String soundOnKey = "sound";
    private final String musicOnKey = "music";

    private final String numSessionsKey = "sson";
    private final String userHasRateKey = "uhr";

    private final int SWIM_VALUE = 2122;
    private final int WALLKICK_VALUE = 3121;
    private final int FLY_VALUE = 4433;


    /**
     * Plain field: no method here reads it from or writes it to the store.
     */
    public int coinPct ;

    public Data()
    {
        dataManager = new DataManager(prefName);
        dataManager.setEncryptor(new Encryptor()
        {
            public String encrypt(int key,long data)
            {
                // For example, key 1 and data 100 give 23 + 100 - 3455 = -3332, which is then
                // hashed as the string "-3332".
                long t = (key*23)+data-3455;
                return DataManager.md5(String.valueOf(t));
            }

        });
    }

    public boolean isFirstPlay()
    {
        // Reads true until setNotFirstPlay has stored false.
        return dataManager.getBoolean(firstPlayKey,true);
    }

    public void setNotFirstPlay()
    {
        dataManager.setBoolean(firstPlayKey,false);
    }

    public void saveLevelData(int levelId,Array<Integer> jewels,int coinPerc,int time)
    {
        String keyJewels = jewelKey+levelId;
        String keyCoins = coinKey+levelId;
        String keyTime = timeKey+levelId;

        String jewelSt = "";

        // The running total is only raised, and only by the growth in count. A replay that saves
        // fewer jewels, or the same number of different ones, leaves the total unchanged.
        int oldNumJewels = getJewels(levelId).size;
        int newNumJewels = jewels.size;

        int diff = newNumJewels - oldNumJewels;
        if (diff>0) incNumJewels(diff);

        // Each jewel id 1 to 3 becomes one digit, so 1 is the hundreds place, 2 the tens and 3 the
        // units. Ids outside 1 to 3 are ignored. For example, {1,3} gives "101".
        for (int i = 1;i<4;i++)
        {
            if (jewels.contains(i,false))
            {
                jewelSt+="1";
            }
            else
            {
                jewelSt+="0";
            }
        }

        // Parsing drops leading zeros, so "011" becomes 11; getJewels decodes both forms the same
        // way.
        int jewelPattern = Integer.valueOf(jewelSt);

        // values are stored multiplied by the level id
        dataManager.saveInt(keyJewels,jewelPattern*levelId);
        // For example, level 4 with jewel pattern 101 stores 404.
        dataManager.saveInt(keyCoins,coinPerc*levelId);
        dataManager.saveInt(keyTime,time*levelId);
    }

    public int getTime(int levelId)
    {
        String keyTime = timeKey+levelId;
        int time = dataManager.getInt(keyTime,0);

        // levelId must not be 0, because the stored value is divided by it. A level that was never
        // saved reads 0.
        return time/levelId;
    }

    public int getCoinPerc(int levelId)
    {
        String key = coinKey+levelId;
        int data = dataManager.getInt(key,0);

        return data/levelId;
    }

    public Array<Integer> getJewels(int levelId)
    {
        String key = jewelKey + levelId;
        int data = dataManager.getInt(key, 0);
        data /= levelId;

        Array<Integer> jewels = new Array<Integer>();
        // Decodes the digits from the largest place down, subtracting each as it goes. For
        // example, level 4 storing 404 gives 101, then [1] with 1 left, the tens are skipped, and
        // the result is [1,3].
        if (data>=100)
        {
            jewels.add(1);
            data-=100;
        }
        if (data>=10)
        {
            jewels.add(2);
            data-=10;
        }
        if (data>=1)
        {
            jewels.add(3);
        }

        return jewels;
    }

    public void incNumJewels(int diff)
    {
        // Read-modify-write of the running total kept under totalJewelsKey.
        dataManager.saveInt(totalJewelsKey,getNumJewels()+diff);
    }

    public int getNumJewels()
    {
        return dataManager.getInt(totalJewelsKey,0);
    }

    public void setHeroCanSwim()
    {
        dataManager.saveInt(heroSwimKey,SWIM_VALUE);
    }

    public boolean isHeroCanSwim()
    {
        // A missing key reads 0, which never equals the constant, so an ability is off by default.
        return dataManager.getInt(heroSwimKey,0) == SWIM_VALUE;
    }

    public void setHeroCanWallKick()
    {
        dataManager.saveInt(heroWallkickKey,WALLKICK_VALUE);
    }

    public boolean isHeroCanWallKick()
    {
        return dataManager.getInt(heroWallkickKey,0) == WALLKICK_VALUE;
    }

    public void setHeroCanFly()
    {
        dataManager.saveInt(heroFlyKey,FLY_VALUE);
    }

    public boolean isHeroCanFly()
    {
        return dataManager.getInt(heroFlyKey,0) == FLY_VALUE;
    }

    /**
     * Writes the same three zeros as heroClearAbility, in a different order.
     */
    public void clearAbilities()
    {
        dataManager.saveInt(heroFlyKey,0);
        dataManager.saveInt(heroWallkickKey,0);
        dataManager.saveInt(heroSwimKey,0);
    }

    public int getNumSession()
    {
        return dataManager.getInt(numSessionsKey,0);
    }

    public void incSession()
    {
        dataManager.saveInt(numSessionsKey,getNumSession()+1);
    }

    public boolean isUserHasRated()
    {
        return dataManager.getBoolean(userHasRateKey,false);
    }

    public void setUserHasRated()
    {
        dataManager.setBoolean(userHasRateKey,true);
    }

    public int getLastLevelId()
    {
        return dataManager.getInt("zzzid",0);
    }

    public void setLastLevelId(int id)
    {
        // The stored id can only rise; an equal or lower id is ignored.
        if (id>getLastLevelId())
        {
            dataManager.saveInt("zzzid", id);
        }
    }

    public void setSoundOn()
    {
        dataManager.setBoolean(soundOnKey,true);
    }

    public void setSoundOff()
    {
        dataManager.setBoolean(soundOnKey,false);
    }

    public void setMusicOn()
    {
        dataManager.setBoolean(musicOnKey,true);
    }

    public void setMusicOff()
    {
        dataManager.setBoolean(musicOnKey,false);
    }

    public boolean isSoundOn()
    {
        // Sound and music both read as on until they are explicitly turned off.
        return dataManager.getBoolean(soundOnKey,true);
    }

    public boolean isMusicOn()
    {
        return dataManager.getBoolean(musicOnKey,true);
    }

    public void clear()
    {
        dataManager.clear();
    }

    public void saveBoolean(String key,boolean value)
    {
        dataManager.setBoolean(key,value);
    }

    public boolean getBoolean(String key )
    {
        // A key that was never set reads false.
        return dataManager.getBoolean(key,false);
    }

    public void heroClearAbility()
    {
        dataManager.saveInt(heroSwimKey,0);
        dataManager.saveInt(heroWallkickKey,0);
        dataManager.saveInt(heroFlyKey,0);
    }
}

/*
 * Stores per-game high scores under "HighScore" plus the game name and turns game points into
 * experience through LevelList and BuddySettings. It also keeps a counter in the default shared
 * preferences that decides when an ad is shown.
 */
package com.ralralio.buddyv2.SavedData;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BuddyGame {
    SharedPreferences settings;
    SharedPreferences.Editor prefEditor;
    Context mContext;
    BuddySettings bSettings;

    public BuddyGame(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        prefEditor = settings.edit();
        mContext = context;
        bSettings = new BuddySettings(mContext);
    }

    public void saveHighScore(String gameName, int score) {
        //  Only store the highest score
        if (score > getHighScore(gameName)) {
            String key = "HighScore" + gameName;
            prefEditor.putInt(key, score);
            prefEditor.commit();
        }
    }

    public int getHighScore(String gameName){
        String key = "HighScore" + gameName;
        // A game with no saved score reads 0, so its first positive score is always stored.
        return settings.getInt(key, 0);
    }

    public void addExp(int score){
       bSettings.increaseExp(LevelList.calcGameExp(score));
    }

    public boolean DisplayAd(){
        int AdCount = settings.getInt("DisplayAd", 0);
        // The threshold is a random value from 1 up to 3, so counts 0 and 1 never show an ad, 2
        // shows one about half the time and 3 always does. Showing an ad resets the count to 0.
        if(AdCount > (Math.random()*2+1)){
            prefEditor.putInt("DisplayAd", 0);
            prefEditor.commit();
            return true;
        }else{
            AdCount++;
            prefEditor.putInt("DisplayAd", AdCount);
            prefEditor.commit();
        }
        return false;
    }
}

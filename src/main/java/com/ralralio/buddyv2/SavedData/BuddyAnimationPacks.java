/*
 * Records which animation packs are equipped as boolean flags in the default shared preferences,
 * each under "AP " plus the pack name. Enabling or disabling writes the flag and commits it at
 * once, and a pack never enabled reads as not equipped.
 */
package com.ralralio.buddyv2.SavedData;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BuddyAnimationPacks {
    SharedPreferences settings;
    SharedPreferences.Editor prefEditor;
    Context mContext;

    public BuddyAnimationPacks(Context c){
        settings = PreferenceManager.getDefaultSharedPreferences(c);
        prefEditor = settings.edit();
        mContext = c;
    }
    public boolean isEquipped(String s){
        return settings.getBoolean("AP "+s, false);
    }
    public void enableAnimation(String s){
        prefEditor.putBoolean("AP "+s, true);
        prefEditor.commit();
    }

    public void disableAnimation(String s){
        prefEditor.putBoolean("AP "+s, false);
        prefEditor.commit();
    }
}

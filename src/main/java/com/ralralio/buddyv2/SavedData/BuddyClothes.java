/*
 * Tracks purchased clothing items as boolean flags stored under "Purchased" plus the item name in
 * the default shared preferences. Besides the exact lookup, a broad check scans every stored key
 * for a substring and reports whether any matching purchase flag is true.
 */
package com.ralralio.buddyv2.SavedData;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class BuddyClothes {
    SharedPreferences settings;
    SharedPreferences.Editor prefEditor;
    Context mContext;

    public BuddyClothes(Context c){
        settings = PreferenceManager.getDefaultSharedPreferences(c);
        prefEditor = settings.edit();
        mContext = c;
    }
    public boolean isPurchased(String s){
        return settings.getBoolean("Purchased"+s, false);
    }
    public void setPurchased(String s){
        prefEditor.putBoolean("Purchased"+s, true);
        prefEditor.commit();
    }
    public boolean isPurchasedBroad(String s){
        boolean result = false;
        if(s == null){
            return false;
        }
        Set<String> keys = settings.getAll().keySet();
        for(String key: keys){
            // Any preference key containing s qualifies, including keys written by other classes,
            // but only real purchase flags pass. For example, with s "Hat", "Pantry Hat" becomes a
            // lookup of "PurchasedPantry Hat", which reads false, while "PurchasedRedHat" passes
            // if its flag is true.
            if(key.contains(s)){
                if(isPurchased(key.replace("Purchased",""))){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}

/*
 * Keeps per-item stock counts in the default shared preferences under "Pantry " plus the item
 * name. Missing items count as zero, and each change is read, adjusted and committed immediately.
 */
package com.ralralio.buddyv2.SavedData;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BuddyPantry {
    SharedPreferences settings;
    SharedPreferences.Editor prefEditor;
    Context mContext;

    public BuddyPantry(Context c){
        settings = PreferenceManager.getDefaultSharedPreferences(c);
        prefEditor = settings.edit();
        mContext = c;
    }

    public int IncreaseStock(String object){
        int count = settings.getInt("Pantry "+object, 0);
        count++;
        prefEditor.putInt("Pantry "+object, count);
        prefEditor.commit();
        return count;
    }

    public int DecreaseStock(String object){
        int count = settings.getInt("Pantry "+object, 0);
        // Stock never drops below zero: decreasing an item at 0 leaves it unchanged and returns 0,
        // though the editor is still committed.
        if(count >= 1){
            count--;
            prefEditor.putInt("Pantry "+object, count);
        }
        prefEditor.commit();
        return count;
    }

    public int getStock(String object){
        return settings.getInt("Pantry "+object, 0);
    }

    public boolean hasStock(String object){
        return (settings.getInt("Pantry "+object, 0)>0);
    }
}

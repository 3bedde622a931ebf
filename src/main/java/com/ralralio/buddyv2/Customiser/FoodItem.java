/*
 * Wraps one food type: a drawable, a localised display name, a cost and an energy flag, with its
 * stock kept in the BuddyPantry passed in. The pantry is keyed by the same string resource read
 * under Locale.ROOT, so the key does not change with the device language, while getName returns
 * the localised text.
 */
package com.ralralio.buddyv2.Customiser;

import android.content.Context;
import android.content.res.Configuration;

import com.ralralio.buddyv2.SavedData.BuddyPantry;

import java.util.Locale;

public class FoodItem{
    private Context mContext;
    private String displayName;
    private String name;
    private int ResourceId;
    private int cost;
    private BuddyPantry mPantry;
    private int stock;
    private boolean isEnergy;

    /**
     * Copies the current configuration, changes only its locale and reads the string from a
     * context built on that copy, leaving mContext's own resources unchanged.
     */
    public String getStringByLocal(int resourceId, Locale locale){
        Configuration configuration = new Configuration(mContext.getResources().getConfiguration());
        configuration.setLocale(locale);
        Context newContext = mContext.createConfigurationContext(configuration);
        return newContext.getResources().getString(resourceId);
    }


    /**
     * mContext must be set before getStringByLocal runs, and name and mPantry before getStock. The
     * stock stored here is a snapshot taken at construction, while hasStock and getStock ask the
     * pantry on every call.
     */
    public FoodItem(Context context, int ResourceId, int stringId, int cost, BuddyPantry mPantry, boolean isEnergy){
        this.mContext = context;
        this.ResourceId = ResourceId;
        this.displayName = context.getString(stringId);
        this.name = getStringByLocal(stringId, Locale.ROOT);
        this.cost = cost;
        this.mPantry = mPantry;
        this.stock = getStock();
        this.isEnergy = isEnergy;
    }

    public String getName(){
        return displayName;
    }

    public int getCost(){
        return cost;
    }

    public int getResourceId() {
        return ResourceId;
    }

    public boolean isEnergy(){
        return isEnergy;
    }

    public boolean hasStock(){
        return mPantry.hasStock(this.name);
    }

    public int getStock(){
        return (mPantry.getStock(this.name));
    }

    public int incrementStock(){
        return mPantry.IncreaseStock(this.name);
    }

    public int decrementStock(){
        return mPantry.DecreaseStock(this.name);
    }

    public int getWeight(){
        //weight is twice the base cost
        // A cost of 15 gives a weight of 30.
        return this.getCost() * 2;
    }
}

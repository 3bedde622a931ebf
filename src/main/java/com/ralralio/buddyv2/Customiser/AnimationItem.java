/*
 * Represents one selectable animation by its name, image, unlock level and the name of a linked
 * clothes item. It keeps no equipped state of its own. equip, unequip and inUse each open a new
 * BuddyAnimationPacks from the given Context and act on the entry stored under Name. isLocked
 * first asks BuddyClothes whether the linked clothes item is bought, and only then checks the
 * level.
 */
package com.ralralio.buddyv2.Customiser;

import android.content.Context;

import com.ralralio.buddyv2.SavedData.BuddyAnimationPacks;
import com.ralralio.buddyv2.SavedData.BuddyClothes;

public class AnimationItem {
    private String Name = "NA";
    private int ImageResource;
    private boolean Equipped = false;
    private int Unlock_level = 0;
    private String ClothesItemLink = "";

    public AnimationItem(String name, int ImageResource, int unlock_level, String clothesItemLink){
        this.Name = name;
        this.ImageResource = ImageResource;
        this.Unlock_level = unlock_level;
        ClothesItemLink = clothesItemLink;
    }

    public void equip(Context context){
        BuddyAnimationPacks mAnimationPack = new BuddyAnimationPacks(context);
        mAnimationPack.enableAnimation(Name);
    }

    public void unequip(Context context){
        BuddyAnimationPacks mAnimationPack = new BuddyAnimationPacks(context);
        mAnimationPack.disableAnimation(Name);
    }

    public String getName(){
        return Name;
    }

    public String getClothesItem(){
        return ClothesItemLink;
    }

    public int getImageResource(){
        return ImageResource;
    }

    public boolean isLocked(int currLevel, Context context){
        //If the linked clothesItem is purchased, then the Animation is automatically unlocked
        BuddyClothes mClothes = new BuddyClothes(context);
        if(mClothes.isPurchasedBroad(ClothesItemLink)) return false;
        // Only a level strictly below Unlock_level locks. Example: with Unlock_level 5 the
        // animation stays locked at level 4 and opens at level 5.
        return (Unlock_level > currLevel);
    }

    public int getUnlock_level(){
        return Unlock_level;
    }

    public boolean inUse(Context context){ return isEquipped(context); }

    private boolean isEquipped(Context context){
        BuddyAnimationPacks mAnimations = new BuddyAnimationPacks(context);
        return mAnimations.isEquipped(Name);
    }
}

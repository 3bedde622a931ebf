/*
 * Describes one wearable item for the Buddy: four body slots in two layers, each slot with an icon
 * drawable and a colour, plus a cost, an unlock level and flags for parachute or headphone items,
 * which use slot 0 only. In each slot a nonzero layer 1 icon wins over layer 2, and
 * getLayerResources and getLayerColor merge the layers that way. Purchases are looked up in
 * BuddyClothes under the key from getSaveName. equip and unequip write animation drawables and
 * colours into BuddySettings, and inUse reads them back and compares. Icons become animation
 * drawables through a resource-name lookup in getAnimationAsset, and items travel as a Parcelable.
 */
package com.ralralio.buddyv2.Customiser;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralralio.buddyv2.SavedData.BuddyClothes;
import com.ralralio.buddyv2.SavedData.BuddySettings;

//Layer 1 is overlayed on top of layer 2 (think of Chest and Belly)
public class ClothesItem implements Parcelable {

    private String Name = "NA";
    private int Cost = 9999;
    private int Unlock_level = 0;
    /**
     * Set only through setColorName; neither copy nor the Parcel form carries it.
     */
    private String mColorName = "";
    /**
     * A 0 entry means this layer leaves the slot empty, which lets the other layer show through in
     * the merged arrays and makes equip and unequip skip that slot for this layer.
     */
    private int[] ImageResource_layer1 = new int[]{0,0,0,0};//HeadChest, BodyBely,ArmRight,LegRight
    private int[] ImageResource_layer2 = new int[]{0,0,0,0};//HeadChest, BodyBely,ArmRight,LegRight
    /**
     * Colours line up slot by slot with the icon arrays; -1 stays in place when a constructor
     * gives no colour for that layer.
     */
    private int[] Color_layer1 = new int[]{-1,-1,-1,-1};//HeadChest, BodyBely,ArmRight,LegRight
    private int[] Color_layer2 = new int[]{-1,-1,-1,-1};//HeadChest, BodyBely,ArmRight,LegRight
    private boolean isColorOptions = false;
    /**
     * Only written to and read from the Parcel; inUse works from BuddySettings, not from this
     * field.
     */
    private boolean isEquipped = false;
    private boolean isParachute = false;
    private boolean isHeadphone = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them. readIntArray fills the
     * preallocated four-element arrays, so the written arrays must also hold four entries or the
     * read fails. Each boolean travels as a one-element array, and mBool is reused for all four
     * reads.
     */
    public ClothesItem(Parcel in) {
        this.Name = in.readString();
        this.Cost = in.readInt();
        this.Unlock_level  = in.readInt();
        in.readIntArray(this.ImageResource_layer1);
        in.readIntArray(this.ImageResource_layer2);
        in.readIntArray(Color_layer1);
        in.readIntArray(Color_layer2);
        boolean[] mBool = new boolean[1];
        in.readBooleanArray(mBool);
        isColorOptions = mBool[0];
        in.readBooleanArray(mBool);
        isEquipped = mBool[0];
        in.readBooleanArray(mBool);
        isParachute = mBool[0];
        in.readBooleanArray(mBool);
        isHeadphone = mBool[0];
    }

    /**
     * Lets Android rebuild items and arrays of items from a Parcel through the Parcel constructor.
     */
    public static final Creator<ClothesItem> CREATOR = new Creator<ClothesItem>() {
        @Override
        public ClothesItem createFromParcel(Parcel in) {
            return new ClothesItem(in);
        }

        @Override
        public ClothesItem[] newArray(int size) {
            return new ClothesItem[size];
        }
    };

    /**
     * Single-layer constructors copy the one colour into all four layer 1 slots. Layer 2 keeps its
     * empty icons and -1 colours, so merged lookups fall back to those defaults in any slot where
     * layer 1 has no icon.
     */
    public ClothesItem(String name, int[] ImageResource, int Color, int cost, int Unlock_level, boolean isColorOptions){
        this.Name = name;
        this.ImageResource_layer1 = ImageResource;
        this.Color_layer1 = new int[]{Color, Color, Color, Color};
        this.Cost = cost;
        this.Unlock_level = Unlock_level;
        this.isColorOptions = isColorOptions;
    }

    public ClothesItem(String name, int[] ImageResource, int Color, int cost, int Unlock_level, boolean isColorOptions, boolean isParachute){
        this.Name = name;
        this.ImageResource_layer1 = ImageResource;
        this.Color_layer1 = new int[]{Color, Color, Color, Color};
        this.Cost = cost;
        this.Unlock_level = Unlock_level;
        this.isColorOptions = isColorOptions;
        this.isParachute = isParachute;
    }

    public ClothesItem(String name, int[] ImageResource, int Color, int cost, int Unlock_level, boolean isColorOptions, boolean isParachute, boolean isHeadphone){
        this.Name = name;
        this.ImageResource_layer1 = ImageResource;
        this.Color_layer1 = new int[]{Color, Color, Color, Color};
        this.Cost = cost;
        this.Unlock_level = Unlock_level;
        this.isColorOptions = isColorOptions;
        this.isParachute = isParachute;
        this.isHeadphone = isHeadphone;
    }

    /**
     * Both layers are given here, each with one colour spread over its four slots.
     */
    public ClothesItem(String name, int[] ImageResource_layer1, int[] ImageResource_layer2, int Color_layer1, int Color_layer2, int cost, int Unlock_level, boolean isColorOptions){
        this.Name = name;
        this.ImageResource_layer1 = ImageResource_layer1;
        this.ImageResource_layer2 = ImageResource_layer2;
        this.Color_layer1 = new int[]{Color_layer1, Color_layer1, Color_layer1, Color_layer1};
        this.Color_layer2 = new int[]{Color_layer2, Color_layer2, Color_layer2, Color_layer2};
        this.Cost = cost;
        this.Unlock_level = Unlock_level;
        this.isColorOptions = isColorOptions;
    }

    /**
     * Array arguments are stored as given, not copied, so the item and the caller share the same
     * arrays.
     */
    public ClothesItem(String name, int[] ImageResource_layer1, int[] Color_layer1, int cost, int Unlock_level, boolean isColorOptions){
        this.Name = name;
        this.ImageResource_layer1 = ImageResource_layer1;
        this.Color_layer1 = Color_layer1;
        this.Cost = cost;
        this.Unlock_level = Unlock_level;
        this.isColorOptions = isColorOptions;
    }

    public ClothesItem(String name, int[] ImageResource_layer1, int[] ImageResource_layer2, int[] Color_layer1, int[] Color_layer2, int cost, int Unlock_level, boolean isColorOptions){
        this.Name = name;
        this.ImageResource_layer1 = ImageResource_layer1;
        this.ImageResource_layer2 = ImageResource_layer2;
        this.Color_layer1 = Color_layer1;
        this.Color_layer2 = Color_layer2;
        this.Cost = cost;
        this.Unlock_level = Unlock_level;
        this.isColorOptions = isColorOptions;
    }

    public ClothesItem(String name, int[] ImageResource_layer1, int[] ImageResource_layer2, int[] Color_layer1, int[] Color_layer2, int cost, int Unlock_level, boolean isColorOptions, boolean isParachute){
        this.Name = name;
        this.ImageResource_layer1 = ImageResource_layer1;
        this.ImageResource_layer2 = ImageResource_layer2;
        this.Color_layer1 = Color_layer1;
        this.Color_layer2 = Color_layer2;
        this.Cost = cost;
        this.Unlock_level = Unlock_level;
        this.isColorOptions = isColorOptions;
        this.isParachute = isParachute;
    }

    public ClothesItem(String name, int[] ImageResource_layer1, int[] ImageResource_layer2, int[] Color_layer1, int[] Color_layer2, int cost, int Unlock_level, boolean isColorOptions, boolean isParachute, boolean isHeadphone){
        this.Name = name;
        this.ImageResource_layer1 = ImageResource_layer1;
        this.ImageResource_layer2 = ImageResource_layer2;
        this.Color_layer1 = Color_layer1;
        this.Color_layer2 = Color_layer2;
        this.Cost = cost;
        this.Unlock_level = Unlock_level;
        this.isColorOptions = isColorOptions;
        this.isParachute = isParachute;
        this.isHeadphone = isHeadphone;
    }

    public boolean isParachute(){
        return isParachute;
    }

    public boolean isHeadphone(){
        return isHeadphone;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Goes through the full constructor, so the new item shares the four arrays with this one
     * rather than duplicating them; mColorName and the equipped flag start at their defaults.
     */
    public ClothesItem copy(){
        return new ClothesItem(Name, ImageResource_layer1, ImageResource_layer2, Color_layer1, Color_layer2, Cost, Unlock_level, isColorOptions, isParachute, isHeadphone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeInt(Cost);
        dest.writeInt(Unlock_level);
        dest.writeIntArray(ImageResource_layer1);
        dest.writeIntArray(ImageResource_layer2);
        dest.writeIntArray(Color_layer1);
        dest.writeIntArray(Color_layer2);
        // Each boolean is wrapped in a one-element array to match the reads in the Parcel
        // constructor.
        dest.writeBooleanArray(new boolean[]{isColorOptions});
        dest.writeBooleanArray(new boolean[]{isEquipped});
        dest.writeBooleanArray(new boolean[]{isParachute});
        dest.writeBooleanArray(new boolean[]{isHeadphone});
    }

    public String getName(){
        return Name;
    }

    /**
     * Overwrites every slot of both layers with one colour. For items without colour options this
     * also changes getSaveName, and it changes what inUse compares against.
     */
    public void setColor(int color) {
        this.Color_layer1 = new int[]{color, color, color, color};
        this.Color_layer2 = new int[]{color, color, color, color};
    }

    public void setColorName(String name){
        this.mColorName = name;
    }

    public String getColorName(){
        return mColorName;
    }

    public boolean isColorOptions(){
        return isColorOptions;
    }

    /**
     * Purchases are recorded per save name, so different colourings of an item without colour
     * options count as separate purchases.
     */
    public boolean isPurchased(Context context){
        BuddyClothes mClothes = new BuddyClothes(context);
        return mClothes.isPurchased(this.getSaveName());
    }

    /**
     * Items with colour options share one key; other items append the four merged colours.
     * Example: Name "Hat", a layer 1 icon only in slot 0 with colour 7, and layer 2 at its
     * defaults gives "Hat 7 -1 -1 -1".
     */
    public String getSaveName(){
        if(isColorOptions) return this.Name+" Custom";
        return this.Name+" "+this.getLayerColor()[0]+" "+this.getLayerColor()[1]+" "+this.getLayerColor()[2]+" "+this.getLayerColor()[3];
    }

    /**
     * A purchased item is never locked; otherwise it locks while currLevel is below Unlock_level.
     * Example: Unlock_level 3 locks at level 2 but not at level 3.
     */
    public boolean isLocked(int currLevel, Context context){
        if(isPurchased(context)) return false;
        return (Unlock_level > currLevel);
    }

    public int getUnlock_level(){
        return Unlock_level;
    }

    //Mixes both Layers of resources, taking independant overlies into consideration
    public int[] getLayerResources(){
        int[] mixedResources = new int[4];

        // Example: layer 1 {a,0,0,0} and layer 2 {0,b,0,0} merge to {a,b,0,0}; a slot empty in
        // both layers stays 0.
        for(int i=0; i<4; i++){
            if(ImageResource_layer1[i] != 0) mixedResources[i] = ImageResource_layer1[i];
            else mixedResources[i] = ImageResource_layer2[i];
        }

        return mixedResources;
    }

    //Mixes both Layers of colors, taking independant overlies into consideration
    public int[] getLayerColor(){
        int[] mixedColors = new int[4];

        for(int i=0; i<4; i++){
            // The layer is chosen from the icon arrays, not the colour arrays. A slot takes layer
            // 1's colour only when layer 1 has an icon there; otherwise it takes layer 2's colour,
            // even when layer 2 is empty too.
            if(ImageResource_layer1[i] != 0) mixedColors[i] = Color_layer1[i];
            else mixedColors[i] = Color_layer2[i];
        }

        return mixedColors;
    }

    public int[] getLayer1Resources(){
        return ImageResource_layer1;
    }

    public int[] getLayer2Resources(){
        return ImageResource_layer2;
    }

    public int[] getLayer1Color(){
        return Color_layer1;
    }

    public int[] getLayer2Color(){
        return Color_layer2;
    }

    /**
     * The price depends on the level stored in BuddySettings: a locked item reports 1999 instead
     * of Cost.
     */
    public int getCost(Context context){
        BuddySettings mSettings = new BuddySettings(context);
        if(isLocked(mSettings.getLevel(), context)) return 1999;
        else return Cost;
    }

    /**
     * Compares the merged icons and colours with what BuddySettings currently holds, so the answer
     * follows the stored settings rather than this object.
     */
    public boolean inUse(Context context){
        return isEquipped(this.getLayerResources(),this.getLayerColor(), context);
    }

    public void setIsColorOption(boolean isColorOptionBool){
        this.isColorOptions = isColorOptionBool;
    }

    /**
     * Stores what the Buddy is built from: for each slot holding an icon, its clothes_* strip and
     * colour (layer 1 in the Overlay1 settings, layer 2 in the Overlay2 ones), or the parachute or
     * headphone strip. inUse then reports true.
     */
    public void equip(Context context){
        BuddySettings mSettings = new BuddySettings(context);
        // Parachute and headphone items use only slot 0 of the merged layers and take priority
        // over the slot loop.
        if(isParachute){
            mSettings.setParachuteResource(getAnimationAsset(getLayerResources()[0], context));
            mSettings.setParachuteColor(getLayerColor()[0]);
        }else if(isHeadphone){
            mSettings.setHeadphoneResource(getAnimationAsset(getLayerResources()[0], context));
            mSettings.setHeadphoneColor(getLayerColor()[0]);
        }else for(int i=0; i<4; i++){
            // Each layer is written to its own overlay setting, so a slot filled in both layers
            // sets both Overlay1 and Overlay2, while empty slots leave their settings untouched.
            if(ImageResource_layer1[i] != 0) setOverlay(mSettings, i, 1, getAnimationAsset(ImageResource_layer1[i], context), Color_layer1[i]);
            if(ImageResource_layer2[i] != 0) setOverlay(mSettings, i, 2, getAnimationAsset(ImageResource_layer2[i], context), Color_layer2[i]);
        }
    }

    /**
     * Removes the strips equip stored (a -1 resource removes the stored name).
     */
    public void unequip(Context context){
        BuddySettings mSettings = new BuddySettings(context);
        // Only the resource is reset here; the parachute or headphone colour keeps its last stored
        // value.
        if(isParachute) mSettings.setParachuteResource(-1);
        else if(isHeadphone) mSettings.setHeadphoneResource(-1);
        else for(int i=0; i<4; i++){
            // The colour is written again with the -1 resource because setOverlay always writes
            // both.
            if(ImageResource_layer1[i] != 0) setOverlay(mSettings, i, 1, -1, Color_layer1[i]);
            if(ImageResource_layer2[i] != 0) setOverlay(mSettings, i, 2, -1, Color_layer2[i]);
        }
    }

    //Slot 0 head, 1 body, 2 both arms, 3 both legs
    private void setOverlay(BuddySettings mSettings, int slot, int layer, int resource, int color){
        // A slot outside 0 to 3 or a layer other than 1 or 2 matches no branch and writes nothing.
        if(slot == 0 && layer == 1){ mSettings.setHeadResourceOverlay1(resource); mSettings.setHeadColorOverlay1(color); }
        if(slot == 0 && layer == 2){ mSettings.setHeadResourceOverlay2(resource); mSettings.setHeadColorOverlay2(color); }
        if(slot == 1 && layer == 1){ mSettings.setBodyResourceOverlay1(resource); mSettings.setBodyColorOverlay1(color); }
        if(slot == 1 && layer == 2){ mSettings.setBodyResourceOverlay2(resource); mSettings.setBodyColorOverlay2(color); }
        if(slot == 2 && layer == 1){ mSettings.setArmResourceOverlay1(resource); mSettings.setArmColorOverlay1(color); }
        if(slot == 2 && layer == 2){ mSettings.setArmResourceOverlay2(resource); mSettings.setArmColorOverlay2(color); }
        if(slot == 3 && layer == 1){ mSettings.setLegResourceOverlay1(resource); mSettings.setLegColorOverlay1(color); }
        if(slot == 3 && layer == 2){ mSettings.setLegResourceOverlay2(resource); mSettings.setLegColorOverlay2(color); }
    }

    /**
     * Maps an icon drawable to its matching animation drawable
     * ("icon" becomes "clothes", falling back to "limbs" for arms and legs).
     */
    private int getAnimationAsset(int iconResource, Context context){
        // getResourceName gives the full package:type/entry name, which getIdentifier accepts
        // directly, so only the text is rewritten. Example: "icon_legs_x" first becomes
        // "clothes_legs_x", and if no such drawable exists, "clothes_limbs_x".
        String mResourceName = context.getResources().getResourceName(iconResource);
        mResourceName = mResourceName.replace("icon", "clothes");//1st attempt replacement

        int animationIdResource = getResourceId(mResourceName, "drawable", context.getPackageName(), context);

        // The check uses "arm" or "leg" but replaces "arms" or "legs", so a name with the singular
        // only is unchanged; if this second lookup also fails, -1 is returned.
        if (animationIdResource == -1) {//2nd attempt, correctly assume between arms and legs
            if(mResourceName.contains("arm")) mResourceName = mResourceName.replace("arms", "limbs");
            if(mResourceName.contains("leg")) mResourceName = mResourceName.replace("legs", "limbs");

            animationIdResource = getResourceId(mResourceName, "drawable", context.getPackageName(), context);
        }
        return animationIdResource;
    }

    /**
     * Returns -1 instead of Android's 0 for a missing resource, and also for any exception during
     * lookup, so callers test for -1 only.
     */
    private int getResourceId(String resourcePath, String type, String packageName, Context context) {
        int resId = 0;

        try {
            resId = context.getResources().getIdentifier(resourcePath, type, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        if (resId == 0) {
            return -1;
        }

        return resId;
    }

    /**
     * Special cases are checked in order and each returns at once. The item named "Base Color"
     * compares only slot 0's colour with the head colour. Parachute and headphone items then
     * compare their slot 0 animation drawable and colour. Each getAnimationAsset call repeats the
     * resource-name lookup.
     */
    private boolean isEquipped(int[] assets, int[] color, Context context){
        boolean[] mResult = {true, true, true, true};//HeadChest, BodyBelly, ArmRight, LegRight
        BuddySettings mSettings = new BuddySettings(context);

        //BaseColor
        if(this.Name.equals("Base Color")) {
            if(color[0] == mSettings.getHeadColor()) return true;
            return  false;
        }

        //parachute
        if(this.isParachute()){
            int parachuteResource = getAnimationAsset(assets[0],context);
            int parachuteColor = color[0];

            if((mSettings.getParachuteResource() == parachuteResource) && (mSettings.getParachuteColor() == parachuteColor)) return true;
            return false;
        }

        //Headphones
        if(this.isHeadphone()){
            int headphoneResource = getAnimationAsset(assets[0],context);
            int headphoneColor = color[0];

            if((mSettings.getHeadphoneResource() == headphoneResource) && (mSettings.getHeadphoneColor() == headphoneColor)) return true;
            return false;
        }

        //HeadChest
        if(!(assets[0]==0)){
            if(!((mSettings.getHeadResourceOverlay1() == getAnimationAsset(assets[0],context)) && (mSettings.getHeadColorOverlay1() == color[0]))) {
                if(!((mSettings.getHeadResourceOverlay2() == getAnimationAsset(assets[0],context)) && (mSettings.getHeadColorOverlay2() == color[0]))){
                    mResult[0] = false;
                }
            }
        }

        //BodyBelly
        if(!(assets[1]==0)){
            if(!((mSettings.getBodyResourceOverlay1() == getAnimationAsset(assets[1],context)) && (mSettings.getBodyColorOverlay1() == color[1]))){
                if(!((mSettings.getBodyResourceOverlay2() == getAnimationAsset(assets[1],context)) && (mSettings.getBodyColorOverlay2() == color[1]))){
                    mResult[1] = false;
                }
            }
        }

        //ArmsRight
        if(!(assets[2]==0)){
            // Arms and legs are compared against the left-side overlay settings.
            if(!((mSettings.getArmLeftResourceOverlay1() == getAnimationAsset(assets[2],context)) && (mSettings.getArmLeftColorOverlay1() == color[2]))){
                if(!((mSettings.getArmLeftResourceOverlay2() == getAnimationAsset(assets[2],context)) && (mSettings.getArmLeftColorOverlay2() == color[2]))){
                    mResult[2] = false;
                }
            }
        }

        //LegsRight
        if(!(assets[3]==0)){
            if(!((mSettings.getLegLeftResourceOverlay1() == getAnimationAsset(assets[3],context)) && (mSettings.getLegLeftColorOverlay1() == color[3]))){
                if(!((mSettings.getLegLeftResourceOverlay2() == getAnimationAsset(assets[3],context)) && (mSettings.getLegLeftColorOverlay2() == color[3]))){
                    mResult[3] = false;
                }
            }
        }

        // The item is in use only when every non-empty slot matched, so an item with all four
        // slots empty returns true.
        if(!mResult[0] || !mResult[1] || !mResult[2] || !mResult[3]) return false;
        return true;
    }
}

/*
 * Stores a virtual pet's state in the app's default SharedPreferences. This covers the login
 * streak, feedback and promo prompts, experience and level, age, the hunger/energy/clean meters,
 * and the drawable and tint colour chosen for each body part. The constructor creates one
 * SharedPreferences and one Editor, and every method shares them. Each setter calls commit() at
 * once, so writes are synchronous and the next getter sees them. Drawable choices are saved as
 * resource names and turned back into ids on read, while colours become LightingColorFilter
 * paints; per-part arrays always run base, overlay1, overlay2 so resources and paints line up by
 * index.
 */
package com.ralralio.buddyv2.SavedData;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

public class BuddySettings{
    /**
     * Used for resource lookups, the package name, Toasts, and to build BuddyClothes and
     * BuddyWallet.
     */
    Context mContext;
    SharedPreferences settings;
    /**
     * One editor is reused by every setter; because each setter commits straight away, no pending
     * edits carry over between calls.
     */
    SharedPreferences.Editor prefEditor;

    /**
     * With nothing stored, the default is today's day count since the Unix epoch (ms / 1000 / 60 /
     * 60 / 24), so an unset value reads as a login today. The stored value is whatever
     * setLastLogin received, and no unit is enforced there.
     */
    public long getLastLogin(){
        long _df = System.currentTimeMillis()/1000/60/60/24;
        return settings.getLong("LastLogin", _df);
    }
    /**
     * Comparisons against getLastLogin's default only make sense if callers pass the same day
     * count, not raw milliseconds.
     */
    public void setLastLogin(long _now){
        prefEditor.putLong("LastLogin", _now);
        prefEditor.commit();
    }

    public void resetLoginStreak(){
        prefEditor.putInt("LoginStreak", 0);
        prefEditor.commit();
    }
    public int getLoginStreak(){ return settings.getInt("LoginStreak", 0); }
    /**
     * The streak cycles through 0..6: a value below 6 goes up by one and 6 wraps to 0. For
     * example, 5 becomes 6, and the next call turns 6 into 0, so this method never stores more
     * than 6.
     */
    public void increaseLoginStreak(){
        int _cs = getLoginStreak();
        if(_cs<6){
            prefEditor.putInt("LoginStreak", _cs+1);
        }else{
            prefEditor.putInt("LoginStreak", 0);
        }
        prefEditor.commit();
    }

    public BuddySettings(Context _c){
        // This is the app-wide default preferences file, so every key used in this class shares
        // one namespace with any other code reading that file.
        settings = PreferenceManager.getDefaultSharedPreferences(_c);
        prefEditor = settings.edit();
        mContext = _c;
    }

    /**
     * Defaults to 100 when never set; the value is returned as stored, with no range check.
     */
    public float getShrinkScale(){
        return settings.getFloat("ShrinkScale", 100f);
    }
    public void setShrinkScale(float _s){
        prefEditor.putFloat("ShrinkScale", _s);
        prefEditor.commit();
    }

    /**
     * A PremiumPack purchase returns false without writing anything. The first unpurchased call
     * stores the current time and returns false, so the promo never shows on the first check.
     * Later calls return true and restamp once two days have passed. For example, with a stamp at
     * t, a call at t+1 day gives false and a call at t+2 days gives true with a new stamp.
     */
    public boolean showPremiumPromo(){
        BuddyClothes _b = new BuddyClothes(mContext);
        if(_b.isPurchased("PremiumPack")){ return false; }
        if(settings.getLong("PremPromo", 0)==0){
            prefEditor.putLong("PremPromo", System.currentTimeMillis());
            prefEditor.commit();
            return false;
        }else if((System.currentTimeMillis()-settings.getLong("PremPromo", 0)) >= 1000 * 60 * 60 * 24 * 2){ // 2 days
            prefEditor.putLong("PremPromo", System.currentTimeMillis());
            prefEditor.commit();
            return true;
        }
        return false;
    }

    /**
     * Counts calls to hasFeedbackSent, not feedback messages sent.
     */
    public int FeedbackCount(){ return settings.getInt("FeedbackCount",0); }
    public void FeedbackIncrement(){
        prefEditor.putInt("FeedbackCount", FeedbackCount()+1);
        prefEditor.commit();
    }
    /**
     * Every call bumps FeedbackCount, so this is not a pure query. Only when the count before
     * incrementing is 7 mod 8 (the 8th, 16th, ... call) is the stored FeedbackSent flag read;
     * every other call reports true. For example, counts 0..6 return true, count 7 returns the
     * flag (false until setFeedbackChecked), and counts 8..14 return true again.
     */
    public boolean hasFeedbackSent(){
        if(FeedbackCount()%8!=7){
            FeedbackIncrement();
            return true;
        }
        // The increment comes before the flag read so that the next call moves past the 7 slot
        // whatever the flag is.
        FeedbackIncrement();
        return settings.getBoolean("FeedbackSent", false);
    }
    public void setFeedbackChecked(){
        prefEditor.putBoolean("FeedbackSent", true);
        prefEditor.commit();
    }

    /**
     * False until setFacebookChecked is called; nothing here sets it back to false.
     */
    public boolean hasFacebookCheck(){ return settings.getBoolean("FacebookCheck", false); }
    public void setFacebookChecked(){ prefEditor.putBoolean("FacebookCheck", true); prefEditor.commit(); }

    /**
     * If the system setting firebase.test.lab equals "true", the result is ad-free regardless of
     * the stored flag. Putting the literal first in equals() handles a missing setting without a
     * null check. Otherwise the Adfree flag decides, defaulting to false.
     */
    public boolean isAdfree(){
        if("true".equals(Settings.System.getString(mContext.getContentResolver(), "firebase.test.lab"))) {
            return true;
        }
        return settings.getBoolean("Adfree", false);
    }
    /**
     * Only ever writes true; this class has no way to clear the ad-free flag.
     */
    public void setAdfree(){ prefEditor.putBoolean("Adfree", true); prefEditor.commit(); }

    public void stopTips(){ prefEditor.putBoolean("Protips", false); prefEditor.commit(); }
    /**
     * Protips defaults to true, so tips show until stopTips writes false, and nothing here turns
     * them back on.
     */
    public boolean showTips(){ return settings.getBoolean("Protips", true); }

    public int getExp(){ return settings.getInt("Exp", 0); }
    /**
     * Passes the total experience, not the level, to LevelList.ExpToNextLevel.
     */
    public int getExpRequired(){ return LevelList.ExpToNextLevel(settings.getInt("Exp", 0)); }
    public int getLevel(){ return LevelList.getLevel(getExp()); }
    /**
     * Takes the level before and after adding _e and runs the loop once per level gained. A jump
     * from level 3 to 5 shows two Toasts (levels 4 and 5) and adds calcLevelBonus(4) plus
     * calcLevelBonus(5) coins. Zero or negative _e, or a gain within the same level, never enters
     * the loop. Toast needs a thread with a Looper, so this belongs on the UI thread.
     */
    public void increaseExp(int _e){
        int _l = getLevel();
        prefEditor.putInt("Exp", getExp() + _e);
        // The new total must be committed before the second getLevel(), because that call reads it
        // back through settings.
        prefEditor.commit();
        int _a = getLevel();
        while(_a > _l){
            _l+=1;
            Toast.makeText(mContext, getName() + " has reached level " + _l + "!\n" + LevelList.calcLevelBonus(_l) + " coins added to wallet!", Toast.LENGTH_SHORT).show();
            new BuddyWallet(mContext).addCoins(LevelList.calcLevelBonus(_l));
        }
    }

    /**
     * Returns {years, days} using 365-day years; for example, 400 days since DOB gives {1, 35}. If
     * no DOB is stored, this call records now as the DOB and returns {0, 0}, so age counts from
     * the first call.
     */
    public int[] getAge(){
        long _d = settings.getLong("DOB", 0);
        int[] _a = {0,0};
        if (_d==0){
            setDOB();
        }else{
            // Converts milliseconds to seconds, casts to int, then divides down to whole days with
            // integer division.
            int _sd = ((int)((System.currentTimeMillis() - _d)/1000)/60/60/24); // days since DOB
            _a = new int[] {(_sd/365), (_sd%365)};
        }
        return _a;
    }

    private void setDOB(){
        prefEditor.putLong("DOB", System.currentTimeMillis());
        prefEditor.commit();
    }

    /**
     * The key is "CustomColor_" plus the caller's name, so each distinct string gets its own slot.
     * getCustomColor returns Color.LTGRAY for names never set.
     */
    public void setCustomColor(String _s, int _c){
        prefEditor.putInt("CustomColor_" + _s, _c);
        prefEditor.commit();
    }
    public int getCustomColor(String _n){
        return settings.getInt("CustomColor_" + _n, Color.LTGRAY);
    }

    /**
     * The meters are floats defaulting to 100; the increase/decrease methods below keep them
     * within 0..100, but the plain setters accept any value.
     */
    public float getHunger(){
        return settings.getFloat("Hungry", 100f);
    }
    public float getEnergy(){
        return settings.getFloat("Energy", 100f);
    }
    public float getClean(){
        return settings.getFloat("Clean", 100f);
    }
    public String getName() { return settings.getString("Name", "Buddy");}
    /**
     * Epoch-millisecond time of each meter's last write; 0 means that meter has never been set.
     */
    public long getLastHunger(){ return settings.getLong("HungryTime", 0); }
    public long getLastEnergy(){ return settings.getLong("EnergyTime", 0); }
    public long getLastClean(){ return settings.getLong("CleanTime", 0); }
    public void setName(String _n){
        prefEditor.putString("Name", _n);
        prefEditor.commit();
    }

    /**
     * Writes the value, then the current time, with a commit after each. setEnergy and setClean
     * follow the same pattern, so each meter's timestamp tracks only its own changes.
     */
    public void setHunger(float _h){
        prefEditor.putFloat("Hungry", _h);
        prefEditor.commit();
        prefEditor.putLong("HungryTime", System.currentTimeMillis());
        prefEditor.commit();
    }
    public void setEnergy(float _e){
        prefEditor.putFloat("Energy", _e);
        prefEditor.commit();
        prefEditor.putLong("EnergyTime", System.currentTimeMillis());
        prefEditor.commit();
    }
    public void setClean(float _c){
        prefEditor.putFloat("Clean", _c);
        prefEditor.commit();
        prefEditor.putLong("CleanTime", System.currentTimeMillis());
        prefEditor.commit();
    }

    /**
     * Lowers the stored number by _h, floors it at 0, then saves it with a fresh HungryTime and
     * returns it. For example, 30 with _h 50 saves and returns 0.
     */
    public float increaseHunger(int _h){
        float _r = getHunger()-_h;
        if(_r<0){ _r=0; }
        setHunger(_r);
        return _r;
    }
    /**
     * Stored energy minus _e, floored at 0, saved with a new EnergyTime.
     */
    public float increaseEnergy(int _e){
        float _r = getEnergy()-_e;
        if(_r<0){ _r=0; }
        setEnergy(_r);
        return _r;
    }
    /**
     * Stored clean value minus _c, floored at 0, saved with a new CleanTime.
     */
    public float increaseClean(int _c){
        float _r = getClean()-_c;
        if(_r<0){ _r=0; }
        setClean(_r);
        return _r;
    }
    /**
     * Raises the stored number by _h and caps it at 100; for example, 80 plus 30 saves 100. Like
     * every meter write, it refreshes HungryTime.
     */
    public float decreaseHunger(int _h){
        float _r = getHunger()+_h;
        if(_r>100){ _r=100; }
        setHunger(_r);
        return _r;
    }
    /**
     * Stored energy plus _e, capped at 100.
     */
    public float decreaseEnergy(int _e){
        float _r = getEnergy()+_e;
        if(_r>100){ _r=100; }
        setEnergy(_r);
        return _r;
    }
    /**
     * Stored clean value plus _c, capped at 100.
     */
    public float decreaseClean(int _c){
        float _r = getClean()+_c;
        if(_r>100){ _r=100; }
        setClean(_r);
        return _r;
    }

    /**
     * Order is base, overlay1, overlay2, matching getHeadPaint, so index i of both arrays is the
     * same layer. The other part getters below keep this order.
     */
    public int[] getHeadResources(){
        return new int[]{getHeadResource(),getHeadResourceOverlay1(),getHeadResourceOverlay2()};
    }
    public int[] getBodyResources(){
        return new int[]{getBodyResource(),getBodyResourceOverlay1(),getBodyResourceOverlay2()};
    }
    public int[] getArmLeftResources(){
        return new int[]{getArmLeftResource(),getArmLeftResourceOverlay1(),getArmLeftResourceOverlay2()};
    }
    public int[] getArmRightResources(){
        return new int[]{getArmRightResource(),getArmRightResourceOverlay1(),getArmRightResourceOverlay2()};
    }
    public int[] getLegLeftResources(){
        return new int[]{getLegLeftResource(),getLegLeftResourceOverlay1(),getLegLeftResourceOverlay2()};
    }
    public int[] getLegRightResources(){
        return new int[]{getLegRightResource(),getLegRightResourceOverlay1(),getLegRightResourceOverlay2()};
    }


    /**
     * Colours and resources use separate keys, so the order of these two calls does not change the
     * result.
     */
    public void resetAll(){
        resetAllColors();
        resetAllResources();
    }
    /**
     * Passing -1 makes getResourceName throw Resources.NotFoundException, and the catch removes
     * the key. The getters then fall back to their defaults: basic_torso, basic_limb or basic_head
     * for base layers and a null name for overlays.
     */
    public void resetAllResources() {
        setBodyResource(-1);
        setBodyResourceOverlay1(-1);
        setBodyResourceOverlay2(-1);

        setHeadResource(-1);
        setHeadResourceOverlay1(-1);
        setHeadResourceOverlay2(-1);

        setArmLeftResource(-1);
        setArmLeftResourceOverlay1(-1);
        setArmLeftResourceOverlay2(-1);

        setArmRightResource(-1);
        setArmRightResourceOverlay1(-1);
        setArmRightResourceOverlay2(-1);

        setLegLeftResource(-1);
        setLegLeftResourceOverlay1(-1);
        setLegLeftResourceOverlay2(-1);

        setLegRightResource(-1);
        setLegRightResourceOverlay1(-1);
        setLegRightResourceOverlay2(-1);
    }
    /**
     * Writes Color.WHITE, the same value every colour getter returns when unset. Parachute and
     * headphone colours are not touched.
     */
    public void resetAllColors() {
        setBodyColor(Color.WHITE);
        setBodyColorOverlay1(Color.WHITE);
        setBodyColorOverlay2(Color.WHITE);

        setHeadColor(Color.WHITE);
        setHeadColorOverlay1(Color.WHITE);
        setHeadColorOverlay2(Color.WHITE);

        setArmLeftColor(Color.WHITE);
        setArmLeftColorOverlay1(Color.WHITE);
        setArmLeftColorOverlay2(Color.WHITE);

        setArmRightColor(Color.WHITE);
        setArmRightColorOverlay1(Color.WHITE);
        setArmRightColorOverlay2(Color.WHITE);

        setLegLeftColor(Color.WHITE);
        setLegLeftColorOverlay1(Color.WHITE);
        setLegLeftColorOverlay2(Color.WHITE);

        setLegRightColor(Color.WHITE);
        setLegRightColorOverlay1(Color.WHITE);
        setLegRightColorOverlay2(Color.WHITE);
    }

    /**
     * Each LightingColorFilter multiplies the drawable's RGB by the stored colour's channels, so
     * white leaves it as drawn. It then adds 1 (0x000001), which raises only the blue channel by
     * one. New Paint objects are built on every call, so callers may modify the returned ones
     * freely.
     */
    public Paint[] getHeadPaint(){
        Paint _Paint = new Paint();
        Paint _PaintOverlay1 = new Paint();
        Paint _PaintOverlay2 = new Paint();

        LightingColorFilter lightFilter = new LightingColorFilter(getHeadColor(), 1);
        LightingColorFilter lightFilter1 = new LightingColorFilter(getHeadColorOverlay1(), 1);
        LightingColorFilter lightFilter2 = new LightingColorFilter(getHeadColorOverlay2(), 1);

        _Paint.setColorFilter(lightFilter);
        _PaintOverlay1.setColorFilter(lightFilter1);
        _PaintOverlay2.setColorFilter(lightFilter2);

        return new Paint[]{_Paint,_PaintOverlay1,_PaintOverlay2} ;
    }

    /**
     * Single-layer version of getHeadPaint using the parachute colour.
     */
    public Paint getParachutePaint(){
        Paint _p = new Paint();
        LightingColorFilter lightFilter = new LightingColorFilter(getParachuteColor(), 1);
        _p.setColorFilter(lightFilter);
        return _p;
    }
    /**
     * Single-layer version of getHeadPaint using the headphone colour.
     */
    public Paint getHeadphonePaint(){
        Paint _p = new Paint();
        LightingColorFilter lightFilter = new LightingColorFilter(getHeadphoneColor(), 1);
        _p.setColorFilter(lightFilter);
        return _p;
    }

    /**
     * Same three-layer construction as getHeadPaint; the index order matches getBodyResources.
     */
    public Paint[] getBodyPaint(){
        Paint _Paint = new Paint();
        Paint _PaintOverlay1 = new Paint();
        Paint _PaintOverlay2 = new Paint();

        LightingColorFilter lightFilter = new LightingColorFilter(getBodyColor(), 1);
        LightingColorFilter lightFilter1 = new LightingColorFilter(getBodyColorOverlay1(), 1);
        LightingColorFilter lightFilter2 = new LightingColorFilter(getBodyColorOverlay2(), 1);

        _Paint.setColorFilter(lightFilter);
        _PaintOverlay1.setColorFilter(lightFilter1);
        _PaintOverlay2.setColorFilter(lightFilter2);

        return new Paint[]{_Paint,_PaintOverlay1,_PaintOverlay2} ;
    }

    /**
     * Left-arm paints; index order matches getArmLeftResources.
     */
    public Paint[] getArmLeftPaint(){
        Paint _Paint = new Paint();
        Paint _PaintOverlay1 = new Paint();
        Paint _PaintOverlay2 = new Paint();

        LightingColorFilter lightFilter = new LightingColorFilter(getArmLeftColor(), 1);
        LightingColorFilter lightFilter1 = new LightingColorFilter(getArmLeftColorOverlay1(), 1);
        LightingColorFilter lightFilter2 = new LightingColorFilter(getArmLeftColorOverlay2(), 1);

        _Paint.setColorFilter(lightFilter);
        _PaintOverlay1.setColorFilter(lightFilter1);
        _PaintOverlay2.setColorFilter(lightFilter2);

        return new Paint[]{_Paint,_PaintOverlay1,_PaintOverlay2} ;
    }

    public Paint[] getArmRightPaint(){
        Paint _Paint = new Paint();
        Paint _PaintOverlay1 = new Paint();
        Paint _PaintOverlay2 = new Paint();

        LightingColorFilter lightFilter = new LightingColorFilter(getArmRightColor(), 1);
        LightingColorFilter lightFilter1 = new LightingColorFilter(getArmRightColorOverlay1(), 1);
        LightingColorFilter lightFilter2 = new LightingColorFilter(getArmRightColorOverlay2(), 1);

        _Paint.setColorFilter(lightFilter);
        _PaintOverlay1.setColorFilter(lightFilter1);
        _PaintOverlay2.setColorFilter(lightFilter2);

        return new Paint[]{_Paint,_PaintOverlay1,_PaintOverlay2} ;
    }

    /**
     * Left-leg paints; index order matches getLegLeftResources.
     */
    public Paint[] getLegLeftPaint(){
        Paint _Paint = new Paint();
        Paint _PaintOverlay1 = new Paint();
        Paint _PaintOverlay2 = new Paint();

        LightingColorFilter lightFilter = new LightingColorFilter(getLegLeftColor(), 1);
        LightingColorFilter lightFilter1 = new LightingColorFilter(getLegLeftColorOverlay1(), 1);
        LightingColorFilter lightFilter2 = new LightingColorFilter(getLegLeftColorOverlay2(), 1);

        _Paint.setColorFilter(lightFilter);
        _PaintOverlay1.setColorFilter(lightFilter1);
        _PaintOverlay2.setColorFilter(lightFilter2);

        return new Paint[]{_Paint,_PaintOverlay1,_PaintOverlay2} ;
    }

    public Paint[] getLegRightPaint(){
        Paint _Paint = new Paint();
        Paint _PaintOverlay1 = new Paint();
        Paint _PaintOverlay2 = new Paint();

        LightingColorFilter lightFilter = new LightingColorFilter(getLegRightColor(), 1);
        LightingColorFilter lightFilter1 = new LightingColorFilter(getLegRightColorOverlay1(), 1);
        LightingColorFilter lightFilter2 = new LightingColorFilter(getLegRightColorOverlay2(), 1);

        _Paint.setColorFilter(lightFilter);
        _PaintOverlay1.setColorFilter(lightFilter1);
        _PaintOverlay2.setColorFilter(lightFilter2);

        return new Paint[]{_Paint,_PaintOverlay1,_PaintOverlay2} ;
    }

    /**
     * Recolours only the base layer of all six parts; overlay colours and the parachute and
     * headphone colours keep their values.
     */
    public void setBaseColor(int _Color){
        setHeadColor(_Color);
        setBodyColor(_Color);
        setArmColor(_Color);
        setLegColor(_Color);
    }

    //Arm Resource Setters
    public void setArmResource(int _Resource){
        // Writes the same drawable to both arms; only the one-sided setters can make them differ.
        setArmLeftResource(_Resource);
        setArmRightResource(_Resource);
    }
    public void setArmResourceOverlay1(int _Resource){
        setArmLeftResourceOverlay1(_Resource);
        setArmRightResourceOverlay1(_Resource);
    }
    public void setArmResourceOverlay2(int _Resource){
        setArmLeftResourceOverlay2(_Resource);
        setArmRightResourceOverlay2(_Resource);
    }

    //Leg Resource Setters
    public void setLegResource(int _Resource){
        // Leg version of setArmResource. The overlay variants pair left and right the same way,
        // committing left first, then right.
        setLegLeftResource(_Resource);
        setLegRightResource(_Resource);
    }
    public void setLegResourceOverlay1(int _Resource){
        setLegLeftResourceOverlay1(_Resource);
        setLegRightResourceOverlay1(_Resource);
    }
    public void setLegResourceOverlay2(int _Resource){
        setLegLeftResourceOverlay2(_Resource);
        setLegRightResourceOverlay2(_Resource);
    }

    /**
     * Writes the left key, then the right, each with its own commit. A failure between them could
     * leave the two sides different.
     */
    public void setArmColor(int _c){
        setArmLeftColor(_c);
        setArmRightColor(_c);
    }
    public void setArmColorOverlay1(int _c){
        setArmLeftColorOverlay1(_c);
        setArmRightColorOverlay1(_c);
    }
    public void setArmColorOverlay2(int _c){
        setArmLeftColorOverlay2(_c);
        setArmRightColorOverlay2(_c);
    }


    public void setLegColor(int _c){
        setLegLeftColor(_c);
        setLegRightColor(_c);
    }
    public void setLegColorOverlay1(int _c){
        setLegLeftColorOverlay1(_c);
        setLegRightColorOverlay1(_c);
    }
    public void setLegColorOverlay2(int _c){
        setLegLeftColorOverlay2(_c);
        setLegRightColorOverlay2(_c);
    }



    /**
     * Overlay colour keys end in "Ov1"/"Ov2". Every getter defaults to Color.WHITE, the value
     * resetAllColors writes.
     */
    public void setBodyColor(int _c){
        prefEditor.putInt("BodyColor", _c);
        prefEditor.commit();
    }
    public int getBodyColor(){
        return settings.getInt("BodyColor", Color.WHITE);
    }

    public void setBodyColorOverlay1(int _c){
        prefEditor.putInt("BodyColorOv1", _c);
        prefEditor.commit();
    }
    public int getBodyColorOverlay1(){
        return settings.getInt("BodyColorOv1", Color.WHITE);
    }

    public void setBodyColorOverlay2(int _c){
        prefEditor.putInt("BodyColorOv2", _c);
        prefEditor.commit();
    }
    public int getBodyColorOverlay2(){
        return settings.getInt("BodyColorOv2", Color.WHITE);
    }

    public void setLegLeftColor(int _c){
        prefEditor.putInt("LegLeftColor", _c);
        prefEditor.commit();
    }
    public int getLegLeftColor(){
        return settings.getInt("LegLeftColor", Color.WHITE);
    }

    public void setLegLeftColorOverlay1(int _c){
        prefEditor.putInt("LegLeftColorOv1", _c);
        prefEditor.commit();
    }
    public int getLegLeftColorOverlay1(){
        return settings.getInt("LegLeftColorOv1", Color.WHITE);
    }

    public void setLegLeftColorOverlay2(int _c){
        prefEditor.putInt("LegLeftColorOv2", _c);
        prefEditor.commit();
    }
    public int getLegLeftColorOverlay2(){
        return settings.getInt("LegLeftColorOv2", Color.WHITE);
    }

    public void setLegRightColor(int _c){
        prefEditor.putInt("LegRightColor", _c);
        prefEditor.commit();
    }
    public int getLegRightColor(){
        return settings.getInt("LegRightColor", Color.WHITE);
    }

    public void setLegRightColorOverlay1(int _c){
        prefEditor.putInt("LegRightColorOv1", _c);
        prefEditor.commit();
    }
    public int getLegRightColorOverlay1(){
        return settings.getInt("LegRightColorOv1", Color.WHITE);
    }

    public void setLegRightColorOverlay2(int _c){
        prefEditor.putInt("LegRightColorOv2", _c);
        prefEditor.commit();
    }
    public int getLegRightColorOverlay2(){
        return settings.getInt("LegRightColorOv2", Color.WHITE);
    }


    public void setArmRightColor(int _c){
        prefEditor.putInt("ArmRightColor", _c);
        prefEditor.commit();
    }
    public int getArmRightColor(){
        return settings.getInt("ArmRightColor", Color.WHITE);
    }

    public void setArmRightColorOverlay1(int _c){
        prefEditor.putInt("ArmRightColorOv1", _c);
        prefEditor.commit();
    }
    public int getArmRightColorOverlay1(){
        return settings.getInt("ArmRightColorOv1", Color.WHITE);
    }

    public void setArmRightColorOverlay2(int _c){
        prefEditor.putInt("ArmRightColorOv2", _c);
        prefEditor.commit();
    }
    public int getArmRightColorOverlay2(){
        return settings.getInt("ArmRightColorOv2", Color.WHITE);
    }


    public void setArmLeftColor(int _c){
        prefEditor.putInt("ArmLeftColor", _c);
        prefEditor.commit();
    }
    public int getArmLeftColor(){
        return settings.getInt("ArmLeftColor", Color.WHITE);
    }

    public void setArmLeftColorOverlay1(int _c){
        prefEditor.putInt("ArmLeftColorOv1", _c);
        prefEditor.commit();
    }
    public int getArmLeftColorOverlay1(){
        return settings.getInt("ArmLeftColorOv1", Color.WHITE);
    }

    public void setArmLeftColorOverlay2(int _c){
        prefEditor.putInt("ArmLeftColorOv2", _c);
        prefEditor.commit();
    }
    public int getArmLeftColorOverlay2(){
        return settings.getInt("ArmLeftColorOv2", Color.WHITE);
    }

    /**
     * Parachute and headphone colours have a single layer and are left out of resetAllColors and
     * setBaseColor.
     */
    public int getParachuteColor(){return settings.getInt("ParachuteColor", Color.WHITE);}
    public void setParachuteColor(int _Color){
        prefEditor.putInt("ParachuteColor", _Color);
        prefEditor.commit();
    }
    public int getHeadphoneColor(){return settings.getInt("HeadphoneColor", Color.WHITE);}
    public void setHeadphoneColor(int _Color){
        prefEditor.putInt("HeadphoneColor", _Color);
        prefEditor.commit();
    }
    public void setHeadColor(int _c){
        prefEditor.putInt("HeadColor", _c);
        prefEditor.commit();
    }
    public int getHeadColor(){
        return settings.getInt("HeadColor", Color.WHITE);
    }

    public void setHeadColorOverlay1(int _c){
        prefEditor.putInt("HeadColorOv1", _c);
        prefEditor.commit();
    }
    public int getHeadColorOverlay1(){
        return settings.getInt("HeadColorOv1", Color.WHITE);
    }

    public void setHeadColorOverlay2(int _c){
        prefEditor.putInt("HeadColorOv2", _c);
        prefEditor.commit();
    }
    public int getHeadColorOverlay2(){
        return settings.getInt("HeadColorOv2", Color.WHITE);
    }

    //BODY RESOURCE GETTERS/SETTERS
    public void setBodyResource(int _ResourceId){
        try {
            // Stores the full resource name (package:type/entry) rather than the numeric id, and
            // getResourceId turns it back into an id with getIdentifier. An id that doesn't
            // resolve throws here, and the catch removes the key so the getter falls back to its
            // default.
            prefEditor.putString("BodyResource", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("BodyResource");
        }
        prefEditor.commit();
    }
    public int getBodyResource(){
        // If unset, the bare name basic_torso is used, resolved as a drawable in the app's own
        // package.
        return getResourceId(settings.getString("BodyResource", "basic_torso"),"drawable", mContext.getPackageName());
    }
    public void setBodyResourceOverlay1(int _ResourceId){
        try {
            prefEditor.putString("BodyResourceOv1", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("BodyResourceOv1");
        }
        prefEditor.commit();
    }

    public int getBodyResourceOverlay1() {
        // Overlays have no default name: an unset key passes null to getResourceId, and the result
        // is whatever that lookup yields.
        return getResourceId(settings.getString("BodyResourceOv1", null),"drawable", mContext.getPackageName());
    }

    public void setBodyResourceOverlay2(int _ResourceId){
        try {
            prefEditor.putString("BodyResourceOv2", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("BodyResourceOv2");
        }
        prefEditor.commit();
    }

    public int getBodyResourceOverlay2() {
        return getResourceId(settings.getString("BodyResourceOv2", null),"drawable", mContext.getPackageName());
    }

    //ARM RESOURCE GETTERS/SETTERS
    public void setArmLeftResource(int _ResourceId){
        try {
            // Same store-name-or-remove pattern as setBodyResource.
            prefEditor.putString("ArmLeftResource", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("ArmLeftResource");
        }
        prefEditor.commit();
    }
    public int getArmLeftResource(){
        // basic_limb is the shared default for both arms and both legs.
        return getResourceId(settings.getString("ArmLeftResource", "basic_limb"),"drawable", mContext.getPackageName());
    }


    public void setArmLeftResourceOverlay1(int _ResourceId){
        try {
            prefEditor.putString("ArmLeftResourceOv1", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("ArmLeftResourceOv1");
        }
        prefEditor.commit();
    }

    public int getArmLeftResourceOverlay1() {
        return getResourceId(settings.getString("ArmLeftResourceOv1", null),"drawable", mContext.getPackageName());
    }

    public void setArmLeftResourceOverlay2(int _ResourceId){
        try {
            prefEditor.putString("ArmLeftResourceOv2", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("ArmLeftResourceOv2");
        }
        prefEditor.commit();
    }

    public int getArmLeftResourceOverlay2() {
        return getResourceId(settings.getString("ArmLeftResourceOv2", null),"drawable", mContext.getPackageName());
    }

    public void setArmRightResource(int _ResourceId){
        // Stores the right arm's drawable separately from the left, so each side can differ.
        try {
            prefEditor.putString("ArmRightResource", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("ArmRightResource");
        }
        prefEditor.commit();
    }
    public int getArmRightResource(){
        return getResourceId(settings.getString("ArmRightResource", "basic_limb"),"drawable", mContext.getPackageName());
    }

    public void setArmRightResourceOverlay1(int _ResourceId){
        try {
            prefEditor.putString("ArmRightResourceOv1", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("ArmRightResourceOv1");
        }
        prefEditor.commit();
    }

    public int getArmRightResourceOverlay1() {
        return getResourceId(settings.getString("ArmRightResourceOv1", null),"drawable", mContext.getPackageName());
    }

    public void setArmRightResourceOverlay2(int _ResourceId){
        try {
            prefEditor.putString("ArmRightResourceOv2", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("ArmRightResourceOv2");
        }
        prefEditor.commit();
    }

    public int getArmRightResourceOverlay2() {
        return getResourceId(settings.getString("ArmRightResourceOv2", null),"drawable", mContext.getPackageName());
    }


    //LEG RESOURCE GETTERS/SETTERS
    public void setLegLeftResource(int _ResourceId){
        try {
            // Left-leg base drawable, stored by name as in setBodyResource.
            prefEditor.putString("LegLeftResource", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("LegLeftResource");
        }
        prefEditor.commit();
    }
    public int getLegLeftResource(){
        return getResourceId(settings.getString("LegLeftResource", "basic_limb"),"drawable", mContext.getPackageName());
    }

    public void setLegLeftResourceOverlay1(int _ResourceId){
        try {
            prefEditor.putString("LegLeftResourceOv1", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("LegLeftResourceOv1");
        }
        prefEditor.commit();
    }

    public int getLegLeftResourceOverlay1() {
        return getResourceId(settings.getString("LegLeftResourceOv1", null),"drawable", mContext.getPackageName());
    }

    public void setLegLeftResourceOverlay2(int _ResourceId){
        try {
            prefEditor.putString("LegLeftResourceOv2", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("LegLeftResourceOv2");
        }
        prefEditor.commit();
    }

    public int getLegLeftResourceOverlay2() {
        return getResourceId(settings.getString("LegLeftResourceOv2", null),"drawable", mContext.getPackageName());
    }

    public void setLegRightResource(int _ResourceId){
        // Right-leg base drawable, stored by name as in setBodyResource.
        try {
            prefEditor.putString("LegRightResource", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("LegRightResource");
        }
        prefEditor.commit();
    }
    public int getLegRightResource(){
        return getResourceId(settings.getString("LegRightResource", "basic_limb"),"drawable", mContext.getPackageName());
    }

    public void setLegRightResourceOverlay1(int _ResourceId){
        try {
            prefEditor.putString("LegRightResourceOv1", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("LegRightResourceOv1");
        }
        prefEditor.commit();
    }

    public int getLegRightResourceOverlay1() {
        return getResourceId(settings.getString("LegRightResourceOv1", null),"drawable", mContext.getPackageName());
    }

    public void setLegRightResourceOverlay2(int _ResourceId){
        try {
            prefEditor.putString("LegRightResourceOv2", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("LegRightResourceOv2");
        }
        prefEditor.commit();
    }

    public int getLegRightResourceOverlay2() {
        return getResourceId(settings.getString("LegRightResourceOv2", null),"drawable", mContext.getPackageName());
    }


    //HEAD RESOURCE GETTERS/SETTERS
    public void setHeadResource(int _ResourceId){
        try {
            // The head's base drawable. resetAllResources clears it with -1, so getHeadResource
            // falls back to basic_head.
            prefEditor.putString("HeadResource", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("HeadResource");
        }
        prefEditor.commit();
    }

    public void setParachuteResource(int _ResourceId){
        // Parachute and headphone drawables are not cleared by resetAllResources and, like
        // overlays, read back with a null default name.
        try {
            prefEditor.putString("ParachuteResource", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("ParachuteResource");
        }
        prefEditor.commit();
    }
    public int getParachuteResource(){
        return getResourceId(settings.getString("ParachuteResource",null),"drawable", mContext.getPackageName());
    }

    public void setHeadphoneResource(int _ResourceId){
        try {
            prefEditor.putString("HeadphoneResource", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("HeadphoneResource");
        }
        prefEditor.commit();
    }

    public int getHeadphoneResource(){
        return getResourceId(settings.getString("HeadphoneResource",null),"drawable", mContext.getPackageName());
    }
    /**
     * True until setShownParachutePopup writes false, so true means the popup has not yet been
     * marked as shown.
     */
    public boolean getShownParachutePopup(){
        return settings.getBoolean("ParachutePopup", true);
    }

    /**
     * Same inverted meaning as getShownParachutePopup: true until setShownHeadphonePopup is
     * called.
     */
    public boolean getShownHeadphonePopup(){
        return settings.getBoolean("HeadphonePopup", true);
    }
    public void setShownParachutePopup(){
        prefEditor.putBoolean("ParachutePopup", false);
        prefEditor.commit();
    }

    public void setShownHeadphonePopup(){
        prefEditor.putBoolean("HeadphonePopup", false);
        prefEditor.commit();
    }

    public int getHeadResource(){
        // The default basic_head applies both before any head is chosen and after
        // resetAllResources removes the key.
        return getResourceId(settings.getString("HeadResource", "basic_head"),"drawable", mContext.getPackageName());
    }


    public void setHeadResourceOverlay1(int _ResourceId){
        try {
            prefEditor.putString("HeadResourceOv1", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("HeadResourceOv1");
        }
        prefEditor.commit();
    }

    public int getHeadResourceOverlay1() {
        return getResourceId(settings.getString("HeadResourceOv1", null),"drawable", mContext.getPackageName());
    }

    public void setHeadResourceOverlay2(int _ResourceId){
        try {
            prefEditor.putString("HeadResourceOv2", mContext.getResources().getResourceName(_ResourceId));
        }catch(Exception _e){
            prefEditor.remove("HeadResourceOv2");
        }
        prefEditor.commit();
    }

    public int getHeadResourceOverlay2() {
        return getResourceId(settings.getString("HeadResourceOv2", null),"drawable", mContext.getPackageName());
    }

    /**
     * getIdentifier returns 0 when nothing matches; -1 comes back only if the lookup throws, so
     * callers should treat both 0 and -1 as no drawable. The type and package arguments are used
     * only when the name lacks them, as the bare default names do; stored full names already
     * contain both.
     */
    public int getResourceId(String resourceName, String type, String _packageName) {
        try {
            return mContext.getResources().getIdentifier(resourceName, type, _packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}

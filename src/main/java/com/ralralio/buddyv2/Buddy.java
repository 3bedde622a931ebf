package com.ralralio.buddyv2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralralio.buddyv2.Drawing.AnimationGroup;
import com.ralralio.buddyv2.Drawing.Body;
import com.ralralio.buddyv2.Drawing.BodyPart;
import com.ralralio.buddyv2.Drawing.Overlay;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;

public class Buddy {

    //Mechanics
    public int Vx = 0;
    public int Vy = 0;

    //Unscaled speed thresholds for choosing the drag frame (v<=10, 10< v <=20, v>20)
    //Same for x and y
    private int LowThreshold = 10;
    private int HighThreshold = 20;

    private Context mContext;
    private BuddySettings mSettings;

    //Status
    private float Hungry = 100;
    private float Sleep = 100;
    private float Clean = 100;
    static int foodItem;

    //Spacecraft
    public float angle = 0;

    private StateMachine mState;

    public Body mBody;



    private Paint parachutePaint;
    private boolean parachuteEquipped = false;
    private int parachuteResource;
    private Bitmap mBitmap;
    private BuddyWallet mWallet;
    private int coinValue = 0;


    public Buddy(Context c, ImageView drawing) {
        mContext = c;
        mSettings = new BuddySettings(mContext);
        mWallet = new BuddyWallet(mContext);
        RefreshStatus();
        mState = new StateMachine(mContext);
        // The body needs mState to exist, and applyOverLay below needs both mState and mBody, so
        // this order must stay.
        mBody=initialiseBody();

        //Add conditional overlays etc
        mBody.head.setConditionalOverlay(mSettings.getHeadphoneResource(),mSettings.getHeadphoneColor());


        //apply the overlay for the current state
        applyOverLay();
        //set the state
        mBody.setAnimation(StateMachine.getAnimation("Walk"));


        mBitmap=initialiseBitmap(drawing);
        parachuteResource=mSettings.getParachuteResource();
        parachutePaint=mSettings.getParachutePaint();
        // A resource of -1 means no parachute is equipped.
        parachuteEquipped=(parachuteResource!=-1);


    }

    public void UpdateBathing() {
        //the buddy gets cleaner
        RefreshStatus();
        // Settings are reread first so the increment starts from the stored value, then the value
        // is clamped to 100 and saved.
        Clean++;
        if (Clean > 100) {
            Clean = 100;
        }
        updateStatus();
    }

    public void UpdateSleeping() {
        //the buddy gets more rested
        RefreshStatus();
        Sleep++;
        if (Sleep > 100) {
            Sleep = 100;
        }

        updateStatus();
    }

    private void RefreshStatus() {
        Hungry = mSettings.getHunger();
        Sleep = mSettings.getEnergy();
        Clean = mSettings.getClean();
    }

    public void UpdateEmotions() {

        RefreshStatus();
        //all stats decrease
        Hungry = (float) (Hungry - 0.4);
        Sleep = (float) (Sleep - 0.25);
        Clean = (float) (Clean - 0.25);

        if (Hungry < 0) {
            Hungry = 0;
        }
        if (Sleep < 0) {
            Sleep = 0;
        }
        if (Clean < 0) {
            Clean = 0;
        }

        //When stats are low Buddy asks for what he needs
        if (Hungry < 25 || Clean < 25 || Sleep < 25) {
            mState.showStatus(true);
        } else {
            mState.showStatus(false);
        }
        updateStatus();

    }

    private void updateStatus() {
        mSettings.setHunger(Hungry);
        mSettings.setClean(Clean);
        mSettings.setEnergy(Sleep);

    }

    public float getHungry() {
        RefreshStatus();
        return Hungry;
    }

    public int getLevel() {
        return mSettings.getLevel();
    }

    public float getSleep() {
        // This returns the last loaded value and does not reread settings, unlike getHungry.
        return Sleep;
    }

    public float getClean() {
        return Clean;
    }

    public AnimationGroup getState() {
        return mState.getState();
    }

    public int getStateGroup() {
        return mState.getStateGroup();
    }

    public String getStateName(){

        return mState.getState().getName();
    }

    public void setState(String state) {
        mState.setState(state);

        //update the overlay
        applyOverLay();
        //change the animation
        mBody.setAnimation(mState.getState());
    }

    public  void setNextState(String state){

        StateMachine.setNextState(state);

    }

    /**
     * The view must already be laid out with a nonzero width and height, because
     * Bitmap.createBitmap throws for a zero size.
     */
    private Bitmap initialiseBitmap(ImageView drawing) {
        //create a new bitmap to draw onto
        return Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);

    }

    private void RandomiseWalk() {
        //Randomly changes Buddy from walking left to right
        if (Math.random() > 0.75) {
            // There is a 25% chance per call to reverse the walk. A Vx of 0 stays 0.
            Vx = -Vx;
        }

    }

    public void setMusicActive(boolean active){
        //the music active is superposed as a conditional overlay
        mBody.head.setConditionalOverlayActive(active);
    }

    public Bitmap draw(float scaleX) {
        //Update the bitmap
        if (mState.getStateGroup() == StateMachine.GROUND) {
            //when walking, create mirror image transition of one that is walking the other way
            if (mState.getState().getMirror()) {
                mBitmap = mBody.draw(mBitmap, scaleX < 0, false);
            } else {
                mBitmap = mBody.draw(mBitmap, false, false);
            }
            // The state advances only when incrementAnimation returns -1. Otherwise the same
            // animation keeps playing.
            if (mBody.incrementAnimation() == -1) {
                //Buddy randomly changes direction whilst walking around the screen
                if (mState.changeDirection()) {
                    RandomiseWalk();
                }
                //go to the next animation
               mState.updateState();

                // The overlay is rebuilt before the animation is set, so both follow the newly
                // chosen state.
                applyOverLay();
                mBody.setAnimation(mState.getState());
            }

        } else if (mState.getStateGroup() == StateMachine.TOUCHED) {
          //when a finger is dragging buddy
            int frameIndex = getSpeedFrame();
            mBitmap = mBody.drawFrame(mBitmap, frameIndex, scaleX < 0);
        } else if (mState.getStateGroup() == StateMachine.CLIMBING) {
            //when climbing around screen edge
            mBitmap = mBody.draw(mBitmap, scaleX < 0, false);
            // The return value is ignored, so climbing never advances the state from here.
            mBody.incrementAnimation();
        } else if (mState.getStateGroup() == StateMachine.FLOATING) {
            //when floating across screen
            //determine the correct frame based on what direction the floating is in
            int frameIndex = getSpeedFrame();
            mBitmap = mBody.drawFrame(mBitmap, frameIndex, scaleX < 0);
        } else if (mState.getStateGroup() == StateMachine.CAGE) {
            //when in the cage
            mBitmap = mBody.draw(mBitmap, scaleX < 0, false);
            if (mBody.incrementAnimation() == -1) {
                //go to the next animation
                mState.updateState();
                mBody.setAnimation(mState.getState());
            }

        } else if(mState.getStateGroup() == StateMachine.PARACHUTE)
        {
              mBitmap = mBody.draw(mBitmap, scaleX < 0, scaleX < 0);
        }
        else if (mState.getStateGroup() == StateMachine.ASTRO_FLOATING) {
            //draw the astronaut and rotate it around the centre
            Bitmap astroBuddyBitmap=mBody.draw(mBitmap, scaleX < 0, false);
            // The frame is copied here because mBitmap is erased and drawn into below, so the
            // rotated draw reads from a separate bitmap.
            Bitmap spaceCraftBitmap=astroBuddyBitmap.copy(mBitmap.getConfig(),true);
            if (mBody.incrementAnimation() == -1) {
                //go to the next animation
                mState.updateState();
                mBody.setAnimation(mState.getState());
            }
            //Update angle to get rotating motion
            if(getStateName().equals("AstroFloat")){
                angle+=1.8;
                // Each AstroFloat frame turns 1.8 degrees, so 200 frames make a full turn; the
                // angle goes back to 0 once it reaches 360.
                if(angle>=360){
                    angle=0;
                }
            }
            else{
                angle=0;
            }

            // Clears the previous rotated frame so old pixels don't show at the corners after
            // rotating.
            mBitmap.eraseColor(Color.TRANSPARENT);
            Canvas mCanvas=new Canvas(mBitmap);
            mCanvas.saveLayer(0, 0, mCanvas.getWidth(), mCanvas.getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // The cast drops the fraction, so the canvas turns in whole degrees: 1.8 gives 1 and
            // 3.6 gives 3.
            mCanvas.rotate((int) (angle), mCanvas.getWidth() / 2, mCanvas.getHeight() / 2);
            mCanvas.drawBitmap(spaceCraftBitmap, new Rect(0, 0, spaceCraftBitmap.getWidth(), mBitmap.getHeight()), new Rect(0, 0, mCanvas.getWidth(), mCanvas.getHeight()), null);
            mCanvas.restore();

        }

        return mBitmap;
    }

    private int getSpeedFrame() {
        int frameIndex;
        //If the speed is small, show stationary holding on buttons
        if ((Math.abs(Vx) <= LowThreshold) && (Math.abs(Vy) <= LowThreshold)) {
            frameIndex = 0;

            //If x speed is dominant
        } else if (Math.abs(Vx) > Math.abs(Vy)) {
            //medium speed
            if (Math.abs(Vx) <= HighThreshold) {
                //slow drag sideways is 6th image
                frameIndex = 5;
            } else {
                //fast drag sideways is 7th image
                frameIndex = 6;
            }
            //If y speed is dominant
        } else {
            //If Going Up
            if (Vy < 0) {
                //medium speed toward sky
                if (Math.abs(Vy) <= HighThreshold) {
                    frameIndex = 1;
                    //fast speed toward sky
                } else {
                    frameIndex = 2;

                }
                //Going down
            } else {
                //medium speed toward ground
                if (Math.abs(Vy) <= HighThreshold) {
                    frameIndex = 3;
                    //fast speed toward ground
                } else {
                    frameIndex = 4;
                }
            }
        }
        return frameIndex;
    }

    public void applyOverLay(){

        // States without an overlayId leave Buddy with no overlay at all.
        if(mState.getState().overlayId!=null){
            String resourceName;
            //if parachute, apply the correctr parachute colour overlay
            if(getState().getName().equals("Parachute")){
                mBody.mOverlay=new Overlay(mContext,parachuteResource,mState.getState().overlayMaxStates,null,mState.getState().overlaySize,parachutePaint);
            }
            //if eating, apply the correct food overlay
            else if(getState().getName().equals("Eat")){
                // foodItem is the static value set by eat(). It is used directly as the overlay
                // resource.
                mBody.mOverlay=new Overlay(mContext,foodItem,mState.getState().overlayMaxStates,null,mState.getState().overlaySize,null);
            }
            else{
                //determine the resource name for the overlay
                String coinType="";
                // Only 2, 5 and 10 map to a coin. Any other value falls back to bronze and also
                // sets coinValue to 2, which foundCoin then pays out.
                if(getState().getName().contains("Coin")){
                    if(coinValue==2){
                        coinType="bronze";
                    }
                    else if(coinValue==5){
                        coinType="silver";
                    }
                    else if(coinValue==10){
                        coinType="gold";
                    }
                    else{
                        //set default coin to bronze, can't find proper coin value during loading
                        coinType="bronze";
                        coinValue=2;
                    }
                }
                // For states without "Coin" in the name, coinType stays empty and the overlayId is
                // used unchanged.
                resourceName=mState.getState().overlayId+coinType;
                mBody.mOverlay=new Overlay(mContext,getResourceId(resourceName,"drawable",mContext.getPackageName()),mState.getState().overlayMaxStates,null,mState.getState().overlaySize,mState.getState().overlayPaint);
            }

        }
        else{
            mBody.mOverlay=null;
        }
    }
    public void clearOverLay(){
        mBody.mOverlay=null;
    }

    public int getResourceId(String pVariableName, String pResourcename, String pPackageName){
        try {
            // getIdentifier returns 0 when no resource matches. -1 comes back only if the call
            // throws.
            return mContext.getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    public void setStateGroup(int i_State) {
        //i_state is the state we want to move to
        if (i_State != mState.getStateGroup()) {
            //call state machine changestate method
            mState.setStateGroup(i_State);

            // Dragging and floating clear the overlay and show the Drag frames without changing
            // the state name. Frames are then picked by getSpeedFrame.
            if (mState.getStateGroup() == StateMachine.TOUCHED||mState.getStateGroup() == StateMachine.FLOATING) {
                clearOverLay();
                mBody.setAnimation(StateMachine.getAnimation("Drag"));

            } else if (mState.getStateGroup() == StateMachine.GROUND) {
                //back to land again it's walking
                mState.setState("Walk");
                applyOverLay();
                mBody.setAnimation(StateMachine.getAnimation("Walk"));

            }
            else if (mState.getStateGroup() == StateMachine.PARACHUTE) {
                mState.setState("Parachute");
                applyOverLay();
                mBody.setAnimation(StateMachine.getAnimation("Parachute"));

            }
            else if (mState.getStateGroup() == StateMachine.CLIMBING) {
                //moved to climbing state - start climbing
                mState.setState("Climbing");
                applyOverLay();
                mBody.setAnimation(StateMachine.getAnimation("Climbing"));

            }
            else if (mState.getStateGroup() == StateMachine.ASTRO_FLOATING) {
                //start going into the ship
                mState.setState("AstroFloat");
                applyOverLay();
                mBody.setAnimation(StateMachine.getAnimation("AstroFloat"));

            }
        }

    }



    public void findCoin(){

        //randomly select a coin value up to a maximum of 10 p, choose from gold, silver and bronze coins
        double selector=Math.random();
        // Chances are 50% for 2, 35% for 5 and 15% for 10. That averages 0.5*2 + 0.35*5 + 0.15*10
        // = 4.25 per coin.
        if(selector<0.5){
            //50% chance of bronze
            coinValue=2;
        }
        else if(selector<0.85){
            //35% chance ofsilver
            coinValue=5;
        }
        else{
            //15% chance of gold
            coinValue=10;
        }
        //coin randomly chosen, start the find coin state
        setNextState("FindCoin");
    }

    public static void eat(int item){
        //feeds Buddy
        //let the other on going state complete before eat is applied
        StateMachine.setNextState("Eat");
        // foodItem is static and shared. It must be set before the queued Eat state applies its
        // overlay.
        foodItem=item;


    }

    public static void bathe(){
        //starts to take a bath
        //let the other on going state complete before the bath is applied
       StateMachine.setNextState("BathRest");
    }

    public static void meditate(){
        //starts to meditate
        //let the other on going state complete before meditation is applied
        StateMachine.setNextState("MeditationStart");
    }

    public void foundCoin(){
        // The frame index is reset so the celebration starts from its first frame.
        mBody.resetIndex();
        mState.setState("CoinCelebrate");
        applyOverLay();
        mBody.setAnimation(StateMachine.getAnimation("CoinCelebrate"));
        // This runs after applyOverLay, so a defaulted coinValue of 2 is the amount added.
        mWallet.addCoins(coinValue);
        //display the wallet balance
        Toast.makeText(mContext,"Coins= "+mWallet.getBalance(),Toast.LENGTH_SHORT).show();
    }

    public boolean isParachute() {
        return parachuteEquipped;
    }

    private  Body initialiseBody(){

        /* Build each body part from the saved settings. */
        BodyPart mHeadPart = new BodyPart(mContext, mSettings.getHeadResources()[0], mSettings.getHeadResources()[1],mSettings.getHeadResources()[2],17, null, 80,mSettings.getHeadPaint()[0],mSettings.getHeadPaint()[1],mSettings.getHeadPaint()[2]);
        BodyPart mBodyPart = new BodyPart(mContext, mSettings.getBodyResources()[0], mSettings.getBodyResources()[1],mSettings.getBodyResources()[2], 17, null, 80,mSettings.getBodyPaint()[0],mSettings.getBodyPaint()[1],mSettings.getBodyPaint()[2]);

        BodyPart mArmLeftPart = new BodyPart(mContext, mSettings.getArmLeftResources()[0], mSettings.getArmLeftResources()[1],mSettings.getArmLeftResources()[2], 36, null, 80,mSettings.getArmLeftPaint()[0],mSettings.getArmLeftPaint()[1],mSettings.getArmLeftPaint()[2]);
        BodyPart mArmRightPart = new BodyPart(mContext, mSettings.getArmRightResources()[0], mSettings.getArmRightResources()[1],mSettings.getArmRightResources()[2], 36, null, 80,mSettings.getArmRightPaint()[0],mSettings.getArmRightPaint()[1],mSettings.getArmRightPaint()[2]);
        BodyPart mLegLeftPart = new BodyPart(mContext, mSettings.getLegLeftResources()[0], mSettings.getLegLeftResources()[1],mSettings.getLegLeftResources()[2], 36, null, 80,mSettings.getLegLeftPaint()[0],mSettings.getLegLeftPaint()[1],mSettings.getLegLeftPaint()[2]);
        BodyPart mLegRightPart = new BodyPart(mContext, mSettings.getLegRightResources()[0], mSettings.getLegRightResources()[1],mSettings.getLegRightResources()[2], 36, null, 80,mSettings.getLegRightPaint()[0],mSettings.getLegRightPaint()[1],mSettings.getLegRightPaint()[2]);

        // Body takes its parts in the order legs, arms, body, head.
        Body body=new Body( mLegLeftPart, mLegRightPart, mArmLeftPart, mArmRightPart, mBodyPart, mHeadPart);
        return body;
    }

}

/*
 * Holds one named animation as per-part SpriteAnimation tracks for head, torso, two arms, two legs
 * and an optional overlay. It also holds the per-frame draw-order arrays and the transform assets
 * that Body.setAnimation reads. The flag setters fan one value out to every non-null track, so all
 * parts switch transform behaviour together. The group also records what may follow it:
 * getNextState picks one follow-up name at random, or returns null when no list was set.
 */
package com.ralralio.buddyv2.Drawing;

import android.graphics.Paint;

public class  AnimationGroup {

    private String Name;
    private String Pack;
    public SpriteAnimation headAnimation;
    public SpriteAnimation torsoAnimation;
    public SpriteAnimation armLeftAnimation;
    public SpriteAnimation armRightAnimation;
    public SpriteAnimation legLeftAnimation;
    public SpriteAnimation legRightAnimation;
    public SpriteAnimation overlayAnimation;
    public int overlayColor;
    /**
     * One draw-order code per frame, 0 to 4. Body.draw looks it up by the current frame index, so
     * it needs an entry for every frame the parts can reach.
     */
    public int[] order;
    public int overlaySize;
    /**
     * Per frame, 0 draws the overlay behind the body and 1 in front. Body.draw skips the overlay
     * on frames past the end of this array.
     */
    public int[] overlayorder;
    public int size;
    public String overlayId = null;
    public int overlayMaxStates = 0;
    public Paint overlayPaint = null;
    /**
     * Rows are indexed by Body's HEAD, TORSO, ARM and LEG constants, each with two ints. For a
     * transform group, Body.setAnimation hands each row to the matching part, with both arms
     * sharing the ARM row and both legs the LEG row.
     */
    public int[][] transformAssets = new int[4][2];
    public int[][] transformationColor = new int[4][2];
    private boolean Mirror = true;
    private boolean isRandomAnimation = true;
    private String[] NextStates = null;

    public AnimationGroup()
    {

    }

    public void setMirror(boolean mirror){
        Mirror = mirror;
    }
    public boolean getMirror(){return Mirror;}

    public void setName(String name){Name = name;}

    public String getName(){return Name;}

    public void setPack(String pack){Pack = pack;}

    public String getPack(){return Pack;}

    public void setIsRandom(boolean random){
        isRandomAnimation = random;
    }

    public boolean isRandom(){return isRandomAnimation;}

    public void setNextStates(String[] nextStates){NextStates = nextStates;}

    public boolean hasNextState(){
        return NextStates != null;
    }

    public String getNextState()
    {
        if(NextStates == null){
            return null;
        }
        // Math.random() lies in [0, 1), so the cast yields 0 to length-1: with three states, 0.7 *
        // 3 = 2.1 picks index 2. An empty array still gives index 0 and throws.
        return NextStates[(int)(Math.random()*NextStates.length)];
    }

    public boolean isTransform(){
        // Reads only the head track, without a null check, so headAnimation must be set before
        // this or Body.setAnimation is called.
        return this.headAnimation.transform;
    }

    @Override
    public String toString(){return Name;}

    /**
     * Null tracks are skipped, so a group with no overlay or with missing parts can still be
     * switched as a whole.
     */
    public void setTransformation(boolean transform){
        if(this.headAnimation != null){
            this.headAnimation.transform = transform;
        }
        if(this.torsoAnimation != null){
            this.torsoAnimation.transform = transform;
        }
        if(this.armLeftAnimation != null){
            this.armLeftAnimation.transform = transform;
        }
        if(this.armRightAnimation != null){
            this.armRightAnimation.transform = transform;
        }
        if(this.legLeftAnimation != null){
            this.legLeftAnimation.transform = transform;
        }
        if(this.legRightAnimation != null){
            this.legRightAnimation.transform = transform;
        }
        if(this.overlayAnimation != null){
            this.overlayAnimation.transform = transform;
        }

    }

    /**
     * Applies both flags to each non-null track. The in flag goes through SpriteAnimation's setter
     * and the out flag is written to the field directly.
     */
    public void setInOutTransformation(boolean instantIn, boolean instantOut){
        if(this.headAnimation != null){
            this.headAnimation.setInstantTransformIn(instantIn);
            this.headAnimation.instantTransformOut = instantOut;
        }
        if(this.torsoAnimation != null){
            this.torsoAnimation.setInstantTransformIn(instantIn);
            this.torsoAnimation.instantTransformOut = instantOut;
        }
        if(this.armLeftAnimation != null){
            this.armLeftAnimation.setInstantTransformIn(instantIn);
            this.armLeftAnimation.instantTransformOut = instantOut;
        }
        if(this.armRightAnimation != null){
            this.armRightAnimation.setInstantTransformIn(instantIn);
            this.armRightAnimation.instantTransformOut = instantOut;
        }
        if(this.legLeftAnimation != null){
            this.legLeftAnimation.setInstantTransformIn(instantIn);
            this.legLeftAnimation.instantTransformOut = instantOut;
        }
        if(this.legRightAnimation != null){
            this.legRightAnimation.setInstantTransformIn(instantIn);
            this.legRightAnimation.instantTransformOut = instantOut;
        }
        if(this.overlayAnimation != null){
            this.overlayAnimation.setInstantTransformIn(instantIn);
            this.overlayAnimation.instantTransformOut = instantOut;
        }
    }




}

/*
 * Composes one frame of the character onto a shared Bitmap from six BodyPart objects and an
 * optional Overlay. setAnimation loads an AnimationGroup into every part, adding temporary
 * per-part overlays for transform groups and clearing them otherwise. incrementAnimation advances
 * every part, and drawFrame sets them all to one index. draw then erases the bitmap and paints the
 * parts in the layer order coded for the current frame, with the overlay before or after the body.
 * The frame counter is shared state: the index last set or returned is the one draw renders.
 */
package com.ralralio.buddyv2.Drawing;

import android.graphics.Bitmap;

public class Body {
    public static final int HEAD = 0;
    public static final int TORSO = 1;
    public static final int ARM = 2;
    public static final int LEG = 3;

    /**
     * Current frame index used by draw. The value -1 is drawn as frame 0.
     */
    private int count;

    public BodyPart legLeft;
    public BodyPart legRight;
    public BodyPart armLeft;
    public BodyPart armRight;
    public BodyPart torso;
    public BodyPart head;


    /**
     * Public and may stay null. Every overlay step in this class checks it first, so a body
     * without an overlay simply skips that track.
     */
    public Overlay mOverlay;

    /**
     * The one-entry default lets draw render frame 0 before any animation has been set.
     */
    private int[] order = {
            0
    };
    private int[] overlayOrder = {
      0
    };

    public Body(BodyPart legL, BodyPart legR, BodyPart armL, BodyPart armR, BodyPart tor, BodyPart he)
    {
        legLeft = legL;
        legRight = legR;
        armLeft = armL;
        armRight = armR;
        torso = tor;
        head = he;

        head.BodyPart = Body.HEAD;
        torso.BodyPart = Body.TORSO;
    }

    public void setTempOverlay(int[][] resourceIds){

        // Both arms share the ARM row and both legs the LEG row, so a left and right pair always
        // gets the same overlay.
        head.setTempOverlay(resourceIds[HEAD]);
        torso.setTempOverlay(resourceIds[TORSO]);
        armLeft.setTempOverlay(resourceIds[ARM]);
        armRight.setTempOverlay(resourceIds[ARM]);
        legLeft.setTempOverlay(resourceIds[LEG]);
        legRight.setTempOverlay(resourceIds[LEG]);

    }

    public void setTempOverlayColor(int[][] colors){

        head.setTempOverlayColor(colors[HEAD]);
        torso.setTempOverlayColor(colors[TORSO]);
        armLeft.setTempOverlayColor(colors[ARM]);
        armRight.setTempOverlayColor(colors[ARM]);
        legLeft.setTempOverlayColor(colors[LEG]);
        legRight.setTempOverlayColor(colors[LEG]);

    }

    public void clearTempOverlay(){
        head.clearOverlay();
        torso.clearOverlay();
        armLeft.clearOverlay();
        armRight.clearOverlay();
        legLeft.clearOverlay();
        legRight.clearOverlay();
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
    }

    public void setCount(int i){
        count = i;
    }

    public int getCount(){
        return count;
    }

    public void resetIndex(){
        head.setIndex(0);
        torso.setIndex(0);
        armLeft.setIndex(0);
        armRight.setIndex(0);
        legLeft.setIndex(0);
        legRight.setIndex(0);
        if(mOverlay !=  null){
            mOverlay.setIndex(0);
        }


    }

    public int incrementAnimation(){
        // The head's return value becomes the shared frame counter. The other parts advance too,
        // but their results are not used, so the head track alone decides which frame draw renders
        // next.
        int count = head.IncrementAnimation();
        torso.IncrementAnimation();
        armLeft.IncrementAnimation();
        armRight.IncrementAnimation();
        legLeft.IncrementAnimation();
        legRight.IncrementAnimation();

        if(mOverlay !=  null){
            mOverlay.IncrementAnimation();
        }

        this.count = count;
        return count;
    }

    public void setAnimation(AnimationGroup animation)
    {

        // Restarts the counter so the new animation draws from frame 0.
        count = 0;

        // isTransform reads headAnimation, so the group's head track must be set. A non-transform
        // group clears any overlay left from an earlier transform.
        if(animation.isTransform()){
            setTempOverlay(animation.transformAssets);
            setTempOverlayColor(animation.transformationColor);

        }else{

            clearTempOverlay();
        }


        head.setAnimation(animation.headAnimation);
        torso.setAnimation(animation.torsoAnimation);
        armLeft.setAnimation(animation.armLeftAnimation);
        armRight.setAnimation(animation.armRightAnimation);
        legLeft.setAnimation(animation.legLeftAnimation);
        legRight.setAnimation(animation.legRightAnimation);

        // Replaced without a length check; draw indexes it by the current frame.
        order = animation.order;

        if(mOverlay !=  null){
            mOverlay.setAnimation(animation.overlayAnimation);
            // overlayOrder changes only while an overlay exists, so without one the previous array
            // is kept.
            overlayOrder = animation.overlayorder;
        }

    }

    public Bitmap drawFrame(Bitmap mBitmap,int index, boolean Mirror) {
        // Stores the index as count as well, so a later draw(...) call renders this same frame.
        count = index;
        head.setIndex(count);
        torso.setIndex(count);
        armLeft.setIndex(count);
        armRight.setIndex(count);
        legLeft.setIndex(count);
        legRight.setIndex(count);

        if(mOverlay !=  null){
            mOverlay.setIndex(count);
        }


        // The overlay is always drawn unmirrored from this path; only draw with three arguments
        // can mirror it.
        return this.draw(mBitmap,Mirror,false);
    }

    public Bitmap draw(Bitmap mBitmap,boolean Mirror){
        return this.draw(mBitmap,Mirror, false);
    }

    public Bitmap draw(Bitmap mBitmap,boolean Mirror, boolean overlayMirror) {

        int currentFrame;
        // -1 is treated as frame 0.
        if(count == -1){
            currentFrame = 0;
        }
        else{
            currentFrame = count;
        }


        // Erasing to transparent keeps the previous frame from showing through. Any exception
        // while drawing, such as an order array shorter than the frame index, ends drawing early,
        // and the bitmap is returned as painted so far.
        try{mBitmap.eraseColor(0x00000000);

            if(mOverlay != null) {
                if (null != overlayOrder) {
                    if (overlayOrder.length > currentFrame) {
                        // Overlay code 0 paints the overlay first, so the body covers it.
                        if (overlayOrder[currentFrame] == 0) {
                            mBitmap = mOverlay.Draw(mBitmap,overlayMirror);
                        }

                    }
                }
            }

            // The order value decides which parts are drawn in front of the others
            if (order[currentFrame] == 0) {

                // Code 0: legs and arms go down first, then torso and head on top. Only torso and
                // head take the Mirror flag.
                mBitmap = legLeft.Draw(mBitmap);
                mBitmap = legRight.Draw(mBitmap);
                mBitmap = armLeft.Draw(mBitmap);
                mBitmap = armRight.Draw(mBitmap);
                mBitmap = torso.Draw(mBitmap,Mirror);
                mBitmap = head.Draw(mBitmap,Mirror);

            } else if (order[currentFrame] == 1) {

                // Code 1: same as 0, except the right arm is drawn last, in front of torso and
                // head.
                mBitmap = legLeft.Draw(mBitmap);
                mBitmap = legRight.Draw(mBitmap);
                mBitmap = armLeft.Draw(mBitmap);
                mBitmap = torso.Draw(mBitmap,Mirror);
                mBitmap = head.Draw(mBitmap,Mirror);
                mBitmap = armRight.Draw(mBitmap);

            } else if (order[currentFrame] == 2) {

                // Code 2: right side first, and the left arm is drawn last, in front of torso and
                // head.
                mBitmap = legRight.Draw(mBitmap);
                mBitmap = legLeft.Draw(mBitmap);
                mBitmap = armRight.Draw(mBitmap);
                mBitmap = torso.Draw(mBitmap,Mirror);
                mBitmap = head.Draw(mBitmap,Mirror);
                mBitmap = armLeft.Draw(mBitmap);

            } else if (order[currentFrame] == 3) {

                // Code 3: both arms are in front of torso and head, with the left arm topmost.
                mBitmap = legRight.Draw(mBitmap);
                mBitmap = legLeft.Draw(mBitmap);
                mBitmap = torso.Draw(mBitmap,Mirror);
                mBitmap = head.Draw(mBitmap,Mirror);
                mBitmap = armRight.Draw(mBitmap);
                mBitmap = armLeft.Draw(mBitmap);

            } else if (order[currentFrame] == 4) {

                // Code 4: arms sit behind the torso and legs in front. Any code outside 0 to 4
                // draws no body parts at all.
                mBitmap = armRight.Draw(mBitmap);
                mBitmap = armLeft.Draw(mBitmap);
                mBitmap = torso.Draw(mBitmap,Mirror);
                mBitmap = head.Draw(mBitmap,Mirror);
                mBitmap = legRight.Draw(mBitmap);
                mBitmap = legLeft.Draw(mBitmap);

            }

            if(mOverlay != null){
                if(null != overlayOrder){
                    if(overlayOrder.length > currentFrame){
                        // Code 1 paints the overlay last, over the whole body. Any other value
                        // leaves it out of this frame.
                        if(overlayOrder[currentFrame] == 1) {
                            mBitmap = mOverlay.Draw(mBitmap,overlayMirror);
                        }

                    }
                }
            }
        }
        catch(Exception e){

        }


        return mBitmap;
    }

}

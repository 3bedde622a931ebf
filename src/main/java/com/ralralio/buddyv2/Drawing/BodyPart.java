/*
 * Draws one layered, animated sprite into a caller's bitmap. Each layer is cut at the same frame
 * and stretched into the same square: a frame from a horizontal sprite sheet, then up to two
 * accessory sheets, two temporary overlay sheets and one conditional overlay. A SpriteAnimation
 * supplies the frame index, the centre position in percent of the canvas, and an alpha that
 * cross-fades the accessories against the temporary overlays. Callers set overlays and colours
 * through the setters, advance the animation with IncrementAnimation or setIndex, then call Draw,
 * which reads all of that state afresh on each call.
 */
package com.ralralio.buddyv2.Drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class BodyPart {

    private Context mContext;

    private Bitmap spriteMap;
    private Bitmap accessory1, accessory2;
    private SpriteAnimation mAnimation;
    private Bitmap tempOverlay, tempOverlay2;
    private int tempOverlayColor, tempOverlayColor2;
    private Paint p2, p3;


    /**
     * Number of equal-width frames laid side by side in a sheet; Draw slices every layer by it.
     */
    private int nSprites;
    private float spriteWidth;
    /**
     * Holds half the constructor's scalePercent, so Draw uses it as the half-side of the drawn
     * square, in percent of canvas height.
     */
    private int scalePercent;
    private Paint p;

    private boolean drawConditionalOverlay = false;
    private Bitmap conditionalOverlay;
    private Paint conditionalOverlayPaint;

    private int spriteIndex = 0;
    /**
     * Draw switches on this value to remap frame indices when flipping, comparing it with
     * Body.HEAD and Body.TORSO.
     */
    public int BodyPart = -1;

    /**
     * Set for a slot when setTempOverlay got -2: Draw then keeps the matching accessory fully
     * opaque instead of fading it. Slot 0 keeps accessory1 and slot 1 keeps accessory2.
     */
    boolean[] retainOverlay = new boolean[]{false, false};
    /**
     * Resource ids last passed to setTempOverlay, so an unchanged id is not decoded again; -1
     * means nothing is loaded.
     */
    int[] lastTempResource = new int[]{-1, -1};

    /**
     * Base sprite only: p draws the sheet, and p2 and p3 are fresh paints for accessory layers
     * that stay null here.
     */
    public BodyPart(Context context, int spriteResourceID, int nSprites, SpriteAnimation sprite, int scalePercent, Paint p) {
        this.mContext = context;

        this.spriteMap = BitmapFactory.decodeResource(this.mContext.getResources(), spriteResourceID);

        this.mAnimation = sprite;
        this.nSprites = nSprites;
        // Float width so that every frame boundary is computed from the same value; for example, a
        // 1700 px sheet with 17 frames gives 100 px per frame.
        this.spriteWidth = (float) spriteMap.getWidth() / this.nSprites;
        this.scalePercent = scalePercent / 2;
        this.p = p;
        this.p2 = new Paint();
        this.p3 = new Paint();
    }

    /**
     * Adds accessory1, which is always decoded; p2 is the paint it is drawn with.
     */
    public BodyPart(Context context, int spriteResourceID, int accessory1ResourceID, int nSprites, SpriteAnimation sprite, int scalePercent, Paint p, Paint p2) {
        this.mContext = context;

        this.spriteMap = BitmapFactory.decodeResource(this.mContext.getResources(), spriteResourceID);
        this.accessory1 = BitmapFactory.decodeResource(this.mContext.getResources(), accessory1ResourceID);

        this.mAnimation = sprite;
        this.nSprites = nSprites;
        this.spriteWidth = (float) spriteMap.getWidth() / this.nSprites;
        this.scalePercent = scalePercent / 2;
        this.p = p;
        this.p2 = p2;
        this.p3 = new Paint();
    }

    public BodyPart(Context context, int spriteResourceID, int accessory1ResourceID, int accessory2ResourceID, int nSprites, SpriteAnimation sprite, int scalePercent, Paint p, Paint p2, Paint p3) {
        this.mContext = context;

        this.spriteMap = BitmapFactory.decodeResource(this.mContext.getResources(), spriteResourceID);
        // -1 stands for no accessory, leaving the field null so that Draw skips that layer.
        if (accessory1ResourceID == -1)
            this.accessory1 = null;
        else
            this.accessory1 = BitmapFactory.decodeResource(this.mContext.getResources(), accessory1ResourceID);

        if (accessory2ResourceID == -1)
            this.accessory2 = null;
        else
            this.accessory2 = BitmapFactory.decodeResource(this.mContext.getResources(), accessory2ResourceID);


        this.mAnimation = sprite;
        this.nSprites = nSprites;
        this.spriteWidth = (float) spriteMap.getWidth() / this.nSprites;
        this.scalePercent = scalePercent / 2;
        this.p = p;
        this.p2 = p2;
        this.p3 = p3;
    }

    public void setAnimation(SpriteAnimation anim) {
        this.mAnimation = anim;
    }

    /**
     * resource holds two slots, one for tempOverlay and one for tempOverlay2. Code -1 removes the
     * overlay, and -2 removes it and keeps the matching accessory opaque. Any other value is a
     * drawable id, decoded only when it differs from the id given for that slot on the previous
     * call.
     */
    public void setTempOverlay(int resource[]) {
        if (resource[0] == -1) {
            tempOverlay = null;
            retainOverlay[0] = false;
        } else if (resource[0] == -2) {
            tempOverlay = null;
            retainOverlay[0] = true;
        } else {
            if (lastTempResource[0] != resource[0]) {
                tempOverlay = BitmapFactory.decodeResource(mContext.getResources(), resource[0]);
            }
            retainOverlay[0] = false;
        }

        if (resource[1] == -1) {
            tempOverlay2 = null;
            retainOverlay[1] = false;
        } else if (resource[1] == -2) {
            tempOverlay2 = null;
            retainOverlay[1] = true;
        } else {
            if (lastTempResource[1] != resource[1])
                tempOverlay2 = BitmapFactory.decodeResource(mContext.getResources(), resource[1]);
            retainOverlay[1] = false;
        }

        // Recorded after both slots are handled, so after a -1 or -2 the next real id decodes
        // again even if it matches the one used before.
        lastTempResource[0] = resource[0];
        lastTempResource[1] = resource[1];

    }

    /**
     * Colours multiplied into the temporary overlays in Draw: slot 0 tints tempOverlay and slot 1
     * tints tempOverlay2.
     */
    public void setTempOverlayColor(int tempPaintColor[]) {
        this.tempOverlayColor = tempPaintColor[0];
        this.tempOverlayColor2 = tempPaintColor[1];
    }

    /**
     * Loads the conditional layer and builds its paint; the layer is drawn only while
     * setConditionalOverlayActive(true) is in effect. With resource -1, any bitmap loaded earlier
     * is kept.
     */
    public void setConditionalOverlay(int resource, int color) {
        // -1 means no headphones, as for the accessories in the constructor.
        if (resource != -1)
            this.conditionalOverlay = BitmapFactory.decodeResource(this.mContext.getResources(), resource);
        this.conditionalOverlayPaint = new Paint();
        // LightingColorFilter multiplies each channel by the matching channel of color, tinting
        // the layer.
        LightingColorFilter lcf = new LightingColorFilter(color, 1);
        this.conditionalOverlayPaint.setColorFilter(lcf);
    }

    public void setConditionalOverlayActive(boolean active) {
        this.drawConditionalOverlay = active;

    }

    /**
     * Draws every loaded layer of the current frame into viewBitmap in place and returns that same
     * bitmap. Later layers land on top, in this order: sprite, accessory2, accessory1,
     * tempOverlay2, tempOverlay, then the conditional overlay.
     */
    public Bitmap Draw(Bitmap viewBitmap, boolean flip) {

        Canvas canvas = new Canvas(viewBitmap);
        Rect src, dst;
        // Read once so that every paint in this call uses the same fade step.
        int alpha = this.mAnimation.getAlpha();

        if (this.spriteMap != null) {
            int frame = this.mAnimation.getSpriteArray();
            // Mirror the sprite frame index for parts whose frames are not symmetric
            if (flip) {
                switch (this.BodyPart) {
                    // Head frames 5 and 11 swap, frames 0 to 4 become 12 to 16, and frames 12 and
                    // above drop by 12, so frame 2 draws frame 14; frames 6 to 10 stay.
                    case Body.HEAD:
                        if (frame == 5)
                            frame = 11;
                        else if (frame == 11)
                            frame = 5;
                        else if (frame < 5)
                            frame += 12;
                        else if (frame >= 12)
                            frame -= 12;
                        break;

                    // Torso frames 5 and 16 swap, frames 6 to 10 become 21 minus the frame, and
                    // frames 11 to 15 become 27 minus the frame, so frame 7 draws 14 and frame 12
                    // draws 15. Other BodyPart values keep the frame.
                    case Body.TORSO:
                        if (frame == 5)
                            frame = 16;
                        else if (frame == 16)
                            frame = 5;
                        else if (frame >= 6 && frame < 11)
                            frame = 15 - frame + 6;
                        else if (frame >= 11 && frame < 16)
                            frame = 15 - frame + 12;
                        break;
                }
            }
            // The square is centred on the animation's x and y, which are percentages of canvas
            // width and height. Example: a 400 by 300 canvas with x 50, y 60 and stored
            // scalePercent 20 gives left (20000 - 6000) / 100 = 140, right 260, top 120 and bottom
            // 240.
            final int x_left = (int) (canvas.getWidth() * this.mAnimation.getX() - (canvas.getHeight() * this.scalePercent)) / 100;
            final int y_top = (int) (canvas.getHeight() * this.mAnimation.getY() - (canvas.getHeight() * this.scalePercent)) / 100;

            final int x_right = (int) (canvas.getWidth() * this.mAnimation.getX() + (canvas.getHeight() * this.scalePercent)) / 100 ;
            final int y_bottom = (int) (canvas.getHeight() * this.mAnimation.getY() + (canvas.getHeight() * this.scalePercent)) / 100;

            dst = new Rect(x_left, y_top, x_right, y_bottom);

            src = new Rect((int) (frame * spriteWidth),
                    0,
                    (int) ((frame + 1) * spriteWidth),
                    this.spriteMap.getHeight());

            // Mirrors the whole canvas so that x maps to width minus x. This happens after dst is
            // computed and before any layer is drawn, so every layer flips together. The Canvas is
            // local, so the mirror ends with this call.
            if (flip) {
                canvas.scale(-1, 1);
                canvas.translate(-canvas.getWidth(), 0);
            }

            canvas.drawBitmap(this.spriteMap, src, dst, p);

            // Copies so that the alpha set here leaves the caller's paints unchanged.
            Paint overlay2Paint = new Paint(p3);
            overlay2Paint.setAlpha(alpha);

            Paint overlayPaint = new Paint(p2);
            overlayPaint.setAlpha(alpha);

            // Temporary overlays fade opposite to the accessories: invisible at alpha 255 and
            // fully drawn at 0, giving a cross-fade during a transform.
            Paint tempOverlay2Paint = new Paint();
            LightingColorFilter lcfTemp2 = new LightingColorFilter(tempOverlayColor2, 1);
            tempOverlay2Paint.setColorFilter(lcfTemp2);
            tempOverlay2Paint.setAlpha(255 - alpha);

            Paint tempOverlayPaint = new Paint();
            LightingColorFilter lcfTemp1 = new LightingColorFilter(tempOverlayColor, 1);
            tempOverlayPaint.setColorFilter(lcfTemp1);
            tempOverlayPaint.setAlpha(255 - alpha);

            if (retainOverlay[0]) {
                overlayPaint.setAlpha(255);
            }
            if (retainOverlay[1]) {
                overlay2Paint.setAlpha(255);
            }

            if (this.accessory2 != null) {
                // Overlay sheets are sliced by the base sheet's frame count; for example, a 1700
                // px accessory with 17 sprites gives frame 3 the columns 300 to 400.
                final int x_lft_acc2 = (int) ((float) (accessory2.getWidth() * frame) / this.nSprites);
                final int x_rgt_acc2 = (int) ((float) (accessory2.getWidth() * (frame + 1)) / this.nSprites);

                src = new Rect(x_lft_acc2, 0, x_rgt_acc2, this.spriteMap.getHeight());
                canvas.drawBitmap(this.accessory2, src, dst, overlay2Paint);
            }

            if (this.accessory1 != null) {
                final int x_lft_acc1 = (int) ((float) (accessory1.getWidth() * frame) / this.nSprites);
                final int x_rgt_acc1 = (int) ((float) (accessory1.getWidth() * (frame + 1)) / this.nSprites);

                src = new Rect(x_lft_acc1, 0, x_rgt_acc1, this.spriteMap.getHeight());
                canvas.drawBitmap(this.accessory1, src, dst, overlayPaint);
            }

            if (this.tempOverlay2 != null) {
                final int x_lft_temp2 = (int) ((float) (tempOverlay2.getWidth() * frame) / this.nSprites);
                final int x_rgt_temp2 = (int) ((float) (tempOverlay2.getWidth() * (frame + 1)) / this.nSprites);

                src = new Rect(x_lft_temp2, 0, x_rgt_temp2, this.spriteMap.getHeight());
                canvas.drawBitmap(this.tempOverlay2, src, dst, tempOverlay2Paint);

            }
            if (this.tempOverlay != null) {
                final int x_lft_temp = (int) ((float) (tempOverlay.getWidth() * frame) / this.nSprites);
                final int x_rgt_temp = (int) ((float) (tempOverlay.getWidth() * (frame + 1)) / this.nSprites);

                src = new Rect(x_lft_temp, 0, x_rgt_temp, this.spriteMap.getHeight());
                canvas.drawBitmap(this.tempOverlay, src, dst, tempOverlayPaint);

            }
            if (drawConditionalOverlay && this.conditionalOverlay != null) {
                // With both slots retained, the conditional layer fades in with the temporary
                // overlays; otherwise it is drawn fully opaque.
                if (retainOverlay[0] && retainOverlay[1]) {
                    conditionalOverlayPaint.setAlpha(255 - alpha);
                } else {
                    conditionalOverlayPaint.setAlpha(255);
                }
                final int x_lft_cond = (int) ((float) (conditionalOverlay.getWidth() * frame) / this.nSprites);
                final int x_rgt_cond = (int) ((float) (conditionalOverlay.getWidth() * (frame + 1)) / this.nSprites);

                src = new Rect(x_lft_cond, 0, x_rgt_cond, this.spriteMap.getHeight());
                canvas.drawBitmap(this.conditionalOverlay, src, dst, conditionalOverlayPaint);
            }
        }


        return viewBitmap;
    }

    public Bitmap Draw(Bitmap viewBitmap) {
        return Draw(viewBitmap, false);
    }

    /**
     * Resetting lastTempResource makes the next setTempOverlay decode its ids afresh even if they
     * repeat; retainOverlay keeps its values.
     */
    void clearOverlay() {
        this.tempOverlay = null;
        this.tempOverlay2 = null;

        this.lastTempResource[0] = -1;
        this.lastTempResource[1] = -1;
    }

    /**
     * Advances the shared animation and returns the new index, or -1 when it wraps past the last
     * frame.
     */
    public int IncrementAnimation() {
        return this.mAnimation.incrementIndex();
    }

    public void setIndex(int i) {
        this.mAnimation.setIndex(i);
    }

}

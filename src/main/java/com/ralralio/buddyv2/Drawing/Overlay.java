/*
 * Draws a single frame of a horizontal sprite sheet into a caller's bitmap, at a position given by
 * a SpriteAnimation and optionally mirrored. It has no extra layers, alpha or frame remapping, and
 * its destination keeps the frame's width-to-height ratio instead of being square.
 */
package com.ralralio.buddyv2.Drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Overlay {

    private Context mContext;

    private Bitmap spriteMap;
    private SpriteAnimation mAnimation;

    private int nSprites;
    private float spriteWidth;
    private int scalePercent, scalePercentWidth;
    private Paint p;

    private int spriteIndex = 0;

    public Overlay(Context context, int spriteResourceID, int nSprites, SpriteAnimation sprite, int scalePercent, Paint p) {
        this.mContext = context;

        this.spriteMap = BitmapFactory.decodeResource(this.mContext.getResources(), spriteResourceID);

        this.mAnimation = sprite;
        this.nSprites = nSprites;
        this.spriteWidth = (float) spriteMap.getWidth() / this.nSprites;
        this.scalePercent = scalePercent / 2;
        // Half-width in percent of canvas height, scaled by the frame's width-to-height ratio.
        // Example: 100 px frames 200 px tall with scalePercent 40 give 100 * 40 / 200 / 2 = 10,
        // against a height half-extent of 20.
        this.scalePercentWidth = (int) ((spriteWidth * scalePercent) / spriteMap.getHeight() / 2.0F);
        this.p = p;
    }

    public void setAnimation(SpriteAnimation anim) {
        this.mAnimation = anim;
    }

    public Bitmap Draw(Bitmap viewBitmap, boolean flip) {

        Canvas canvas = new Canvas(viewBitmap);

        Rect src, dst;

        if (this.spriteMap != null) {
            final int x_left = (int) (canvas.getWidth() * this.mAnimation.getX() - (canvas.getHeight() * this.scalePercentWidth)) / 100;
            final int y_top = (int) (canvas.getHeight() * this.mAnimation.getY() - (canvas.getHeight() * this.scalePercent)) / 100;

            final int x_right = (int) (canvas.getWidth() * this.mAnimation.getX() + (canvas.getHeight() * this.scalePercentWidth)) / 100 ;
            final int y_bottom = (int) (canvas.getHeight() * this.mAnimation.getY() + (canvas.getHeight() * this.scalePercent)) / 100;

            // Both calls read the same index, because the first call wraps it back to 0 if it was
            // out of range.
            final int x_lft = (int) (this.spriteWidth * this.mAnimation.getSpriteArray());
            final int x_rgt = (int) (this.spriteWidth * (this.mAnimation.getSpriteArray() + 1));

            dst = new Rect(x_left, y_top, x_right, y_bottom);
            src = new Rect(x_lft, 0, x_rgt, this.spriteMap.getHeight());

            // Mirrors after dst is computed, so the frame lands on the opposite side; the Canvas
            // is local, so the mirror does not persist.
            if (flip) {
                canvas.scale(-1, 1);
                canvas.translate(-canvas.getWidth(), 0);
            }
            canvas.drawBitmap(this.spriteMap, src, dst, p);
        }


        return viewBitmap;
    }

    public int IncrementAnimation() {
        return this.mAnimation.incrementIndex();
    }

    public void setIndex(int i) {
        this.mAnimation.setIndex(i);
    }

}

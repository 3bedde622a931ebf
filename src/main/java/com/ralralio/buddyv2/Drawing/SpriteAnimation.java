/*
 * Holds a looping sequence of sprite frame indices, a position for each frame and one shared
 * index, plus an alpha used for fading while transform is set. Drawing code reads the position,
 * frame and alpha for the current index, then calls incrementIndex to step or fade.
 */
package com.ralralio.buddyv2.Drawing;

import java.util.Arrays;

public class SpriteAnimation {

    private int nFrames, index = 0;
    private int spriteArray[];
    private int x[], y[];
    public boolean transform = false;
    public boolean instantTransformIn = false, instantTransformOut = false;
    private int alpha = 255;

    public SpriteAnimation(int x, int y, int spriteIndex) {
        this.nFrames = 1;

        this.x = new int[]{x};
        this.y = new int[]{y};
        this.spriteArray = new int[]{spriteIndex};
    }

    /**
     * Gives every frame the same position.
     */
    public SpriteAnimation(int x, int y, int spriteArray[]) {
        this.nFrames = spriteArray.length;

        this.spriteArray = spriteArray;
        this.x = new int[nFrames];
        this.y = new int[nFrames];

        Arrays.fill(this.x, x);
        Arrays.fill(this.y, y);

    }

    /**
     * Stores the given arrays directly, so later changes to them show through; nFrames comes from
     * spriteArray alone.
     */
    public SpriteAnimation(int x[], int y[], int spriteArray[]) {
        this.nFrames = spriteArray.length;

        this.x = x;
        this.y = y;
        this.spriteArray = spriteArray;
    }

    public float getX() {
        // Each getter wraps an out-of-range index back to 0, which also moves the index the other
        // getters use.
        if (this.index >= this.x.length) {
            this.index = 0;
        }
        return this.x[this.index];
    }

    public float getY() {
        if (this.index >= this.y.length) {
            this.index = 0;
        }
        return this.y[this.index];
    }

    public int getSpriteArray() {
        if (this.index >= this.spriteArray.length) {
            this.index = 0;
        }
        return this.spriteArray[this.index];
    }

    public void setInstantTransformIn(boolean val) {
        this.instantTransformIn = val;
        if (val) {
            this.alpha = 0;
        }
    }

    /**
     * With transform on, each call at frame 0 lowers alpha by 50 without advancing: from 255 it
     * takes six calls (205, 155, 105, 55, 5, 0) before frames move. At the last frame alpha rises
     * the same way unless instantTransformOut is set. Wrapping past the end resets alpha and
     * returns -1.
     */
    public int incrementIndex() {
        if (index == 0 && transform && alpha != 0) {
            alpha -= 50;
            if (alpha < 0){
                alpha = 0;
            }
        } else if (index == nFrames - 1 && transform && alpha != 255 && !instantTransformOut) {
            alpha += 50;
            if (alpha > 255) { alpha = 255; }
        } else {
            this.index++;
            if (this.index >= this.nFrames) {
                this.index = 0;
                if (instantTransformIn) {
                    alpha = 0;
                } else {
                    alpha = 255;
                }
                return -1;
            }
        }
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAlpha() {
        // Without transform, alpha is pinned at 255, discarding any fade state.
        if (!transform) {alpha = 255;}
        return alpha;
    }
}

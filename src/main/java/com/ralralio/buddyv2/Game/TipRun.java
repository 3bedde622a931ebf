/*
 * Runs a tilt-steered game in which brown floors with one gap rise up the screen and the player's
 * sprite must drop through the gaps before being carried past the top. The caller calls getFrame
 * once per frame with a canvas and an array whose first value steers. getFrame draws only while
 * State is PLAYING, and State is changed only by the start, pause and end dialogs and by endGame.
 * Each frame moves the clouds, the player and every floor. A floor passing the top adds a point,
 * and endGame turns the score into a saved high score, experience and coins. The player sprite
 * plays frames of the first animation group named with "Apple" in an asset file.
 */
package com.ralralio.buddyv2.Game;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralralio.buddyv2.Drawing.AnimationGroup;
import com.ralralio.buddyv2.Drawing.Body;
import com.ralralio.buddyv2.Drawing.BodyPart;
import com.ralralio.buddyv2.Drawing.SpriteAnimation;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyGame;
import com.ralralio.buddyv2.SavedData.BuddyWallet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Positions and sizes in the inner classes are percentages of the canvas: x and widths of its
 * width, y of its height. Sprite, cloud and digit heights are also scaled by width so their aspect
 * holds.
 */
public class TipRun {

    /**
     * State values read through getState: START until the start dialog's play button is pressed,
     * EXIT once any home button is pressed.
     */
    public static final int START = 0;
    public static final int PLAYING = 1;
    public static final int PAUSE = 2;
    public static final int END = 3;
    public static final int EXIT = 4;

    public static String gameName = "Tip Run";
    private String rules = "Tip you screen left and right to move buddy down the screen. Hit the roof and you lose!";

    /**
     * Counts floors that have passed the top edge; reset to 0 by the play and replay buttons.
     */
    private int score = 0;
    /**
     * Overwritten in endGame with score / 5.
     */
    public int coins = 0;
    /**
     * Indexed by digit value in DrawScore, and set to null by clearAll.
     */
    private Bitmap[] numbers = new Bitmap[10];

    //Current game State
    private int State = START;

    /**
     * New floors are appended at the end, and a floor is removed once it passes above the top
     * edge.
     */
    public List<Floor> floors = new ArrayList<Floor>();
    /**
     * Event codes returned by Floor.getInteraction and handled in getFrame.
     */
    private final int FALLING = 0;
    private final int CAUGHT = 1;
    private final int MISSED = 2;
    private final int FALLING_50 = 3;

    private Context mContext;

    private Bitmap mBitmap;
    private Bitmap cloud;

    private BuddyGame mBuddyGame;
    /**
     * Read once from BuddyGame here, then raised in endGame when a score beats it.
     */
    private int highScore;

    private Body mBody;
    private Player mPlayer;
    private Cloud mCloud;
    private Cloud mCloud2;
    private Cloud mCloud3;
    private AnimationGroup mAppleAnimation;

    public TipRun(Context context, Bitmap bitmap) {
        this.mContext = context;
        this.mBuddyGame = new BuddyGame(mContext);
        this.highScore = mBuddyGame.getHighScore(gameName);
        this.mBitmap = bitmap;

        // Of these four starting floors, only the one at 100 keeps triggerFloor, because
        // Floor(yPos) clears it for yPos <= 80. So that floor is the one that spawns the next.
        floors.add(new Floor(40));
        floors.add(new Floor(60));
        floors.add(new Floor(80));
        floors.add(new Floor(100));

        cloud = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_cloud);
        numbers[0] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_0_text);
        numbers[1] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_1_text);
        numbers[2] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_2_text);
        numbers[3] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_3_text);
        numbers[4] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_4_text);
        numbers[5] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_5_text);
        numbers[6] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_6_text);
        numbers[7] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_7_text);
        numbers[8] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_8_text);
        numbers[9] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_9_text);

        mBody = initialiseBody();
        LoadAnimations();
        // Must follow LoadAnimations, since mAppleAnimation is only set there.
        mBody.setAnimation(mAppleAnimation);

        // Player's frameMax reads mAppleAnimation.size when it is constructed, so if the animation
        // failed to load this line throws a NullPointerException.
        mPlayer = new Player();
        mCloud = new Cloud();
        mCloud2 = new Cloud();
        mCloud3 = new Cloud();

        final Dialog dialog = new Dialog(mContext);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_start_popup);

        // set the custom dialog components - text, image and button
        ((TextView) dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.game_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));

        ((TextView) dialog.findViewById(R.id.highscore_result)).setText("" + highScore);
        ((TextView) dialog.findViewById(R.id.rules_result)).setText("" + rules);
        ((TextView) dialog.findViewById(R.id.game_title)).setText("" + gameName);

        ((ImageView) dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                State = EXIT;
                clearAll();
            }
        });

        ((ImageView) dialog.findViewById(R.id.playButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a round by resetting the score, the floors and the player's height. The
                // player's x position and speeds are kept.
                score = 0;

                if (!floors.isEmpty()) floors.clear();
                mPlayer.yPosition = 10;
                floors.add(new Floor(40));
                floors.add(new Floor(60));
                floors.add(new Floor(80));
                floors.add(new Floor(100));

                State = PLAYING;
                dialog.dismiss();
            }
        });

        // Without cancel, only the two buttons can close the dialog, and they are what move State
        // away from START.
        dialog.setCancelable(false);

        dialog.show();

    }

    /**
     * After this, numbers and mBody are null. getFrame does not touch them afterwards only because
     * State is then EXIT rather than PLAYING. System.gc is just a request to the runtime.
     */
    void clearAll() {
        mBody = null;
        numbers = null;
        System.gc();
    }

    /**
     * The asset comes in line pairs: a title, then a comma-separated list of frames. Each frame
     * holds 18 underscore-separated ints, an x, y and sprite index for head, torso, left arm,
     * right arm, left leg and right leg in that order, then the draw order. An optional "=" suffix
     * carries seven overlay fields. Reading stops at the first group named with "Apple". IO errors
     * are swallowed and leave mAppleAnimation null.
     */
    private void LoadAnimations() {
        BufferedReader reader = null;

        try {

            reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open("gameanimations.txt")));

            String animationtitle;
            AnimationGroup mAnimationGroup;
            while(true) {

                animationtitle = reader.readLine();
                if (animationtitle == null) break;

                // A title with no following frame line makes framesLine null, and split then throws.
                String framesLine = reader.readLine();
                String[] frames = framesLine.split(",");

                int[][] xFrames = new int[7][frames.length];
                int[][] yFrames = new int[7][frames.length];
                int[][] spriteFrames = new int[7][frames.length];

                int[] order = new int[frames.length];
                int[] orderoverlay = new int[frames.length];
                String overlayId = null;
                int overlaymaxframes = 0;
                int overlaySize = 0;

                int i = 0;

                for (String animationvalues : frames) {

                    int x = 0;
                    int y = 0;

                    String[] animationfeatures = animationvalues.split("=");
                    String[] features = animationfeatures[0].split("_");

                    for (String featurevalue : features) {
                        if (x == 18) {
                            order[i] = Integer.parseInt(features[18]);
                        }
                        else if (y < 6) {
                            xFrames[y][i] = Integer.parseInt(features[x++]);
                            yFrames[y][i] = Integer.parseInt(features[x++]);
                            spriteFrames[y][i] = Integer.parseInt(features[x++]);
                            y++;
                        }
                    }

                    if (animationfeatures.length > 1) {
                        String[] overlay = animationfeatures[1].split("_");

                        xFrames[6][i] = Integer.parseInt(overlay[0]);
                        yFrames[6][i] = Integer.parseInt(overlay[1]);
                        spriteFrames[6][i] = Integer.parseInt(overlay[2]);
                        // The overlay id, max frames and size belong to the whole group,
                        // so the last frame with an overlay sets them. Frames without one keep
                        // zeros in row 6.
                        overlayId = overlay[3];
                        orderoverlay[i] = Integer.parseInt(overlay[4]);
                        overlaymaxframes = Integer.parseInt(overlay[5]);
                        overlaySize = Integer.parseInt(overlay[6]);
                    }

                    i++;
                }

                mAnimationGroup = new AnimationGroup();
                mAnimationGroup.headAnimation = new SpriteAnimation(xFrames[0], yFrames[0], spriteFrames[0]);
                mAnimationGroup.torsoAnimation = new SpriteAnimation(xFrames[1], yFrames[1], spriteFrames[1]);
                mAnimationGroup.armLeftAnimation = new SpriteAnimation(xFrames[2], yFrames[2], spriteFrames[2]);
                mAnimationGroup.armRightAnimation = new SpriteAnimation(xFrames[3], yFrames[3], spriteFrames[3]);
                mAnimationGroup.legLeftAnimation = new SpriteAnimation(xFrames[4], yFrames[4], spriteFrames[4]);
                mAnimationGroup.legRightAnimation = new SpriteAnimation(xFrames[5], yFrames[5], spriteFrames[5]);
                mAnimationGroup.overlayAnimation = new SpriteAnimation(xFrames[6], yFrames[6], spriteFrames[6]);
                mAnimationGroup.order = order;
                mAnimationGroup.overlayorder = orderoverlay;
                mAnimationGroup.overlayId = overlayId;
                mAnimationGroup.overlayMaxStates = overlaymaxframes;
                mAnimationGroup.size = frames.length;
                mAnimationGroup.overlaySize = overlaySize;
                mAnimationGroup.setName(animationtitle);

                if (mAnimationGroup.getName().contains("Apple")) {
                    mAppleAnimation = mAnimationGroup;
                    break;
                }

            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
        }

    }

    private Body initialiseBody() {
        BodyPart mHead = new BodyPart(mContext, R.drawable.pixel_head, 17,null, 80, null);
        BodyPart mTorso = new BodyPart(mContext, R.drawable.pixel_torso, 17,null,80, null);
        BodyPart mLeftArm = new BodyPart(mContext, R.drawable.pixel_limb, 36,null, 80, null);
        BodyPart mRightArm = new BodyPart(mContext, R.drawable.pixel_limb, 36,null, 80, null);
        BodyPart mLeftLeg = new BodyPart(mContext, R.drawable.pixel_limb, 36,null, 80, null);
        BodyPart mRightLeg = new BodyPart(mContext, R.drawable.pixel_limb, 36,null, 80, null);

        return new Body(mLeftLeg, mRightLeg, mLeftArm, mRightArm, mTorso, mHead);
    }

    /**
     * Called from getFrame once for each floor removed above the top edge.
     */
    private void increaseScore() {
        score++;
    }

    private void catchCoin() {
        coins++;
    }

    /**
     * Called from getFrame when the player reaches the top. Setting END stops later frames from
     * drawing, and the replay button is the way back to PLAYING.
     */
    public void endGame() {
        State = END;

        if (score > highScore) {
            mBuddyGame.saveHighScore(gameName, score);
            highScore = score;
        }

        // Experience is added every game, whether or not the high score was beaten.
        mBuddyGame.addExp(score);

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.game_popup);

        // set the custom dialog components - text, image and button
        ((TextView) dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));

        ((TextView) dialog.findViewById(R.id.highscore_result)).setText("" + highScore);
        ((TextView) dialog.findViewById(R.id.score_result)).setText("" + score);
        // Integer division, so a score of 23 gives 4 coins and a score under 5 gives none.
        coins = score / 5;
        ((TextView) dialog.findViewById(R.id.coins)).setText("+" + coins);
        ((TextView) dialog.findViewById(R.id.coins)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));

        // The coins are added to the wallet as soon as the dialog is built, before any button is
        // pressed.
        BuddyWallet mBuddyWallet = new BuddyWallet(mContext);
        mBuddyWallet.addCoins(coins);

        ((ImageView) dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                State = EXIT;
                clearAll();
            }
        });

        ((ImageView) dialog.findViewById(R.id.replayButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike resuming from pause, replay clears the score, coins and floors and puts
                // the player back at height 10.
                score = 0;
                coins = 0;

                if (!floors.isEmpty()) floors.clear();
                mPlayer.yPosition = 10;
                floors.add(new Floor(40));
                floors.add(new Floor(60));
                floors.add(new Floor(80));
                floors.add(new Floor(100));

                State = PLAYING;
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);

        dialog.show();

    }

    public int getState() {
        return State;
    }

    /**
     * Does nothing unless PLAYING, so repeated calls never stack dialogs. It reuses the game-over
     * layout with the title changed to "Paused".
     */
    public void pauseGame() {
        if (State == PLAYING) {
            State = PAUSE;

            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.game_popup);

            // set the custom dialog components - text, image and button
            ((TextView) dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView) dialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView) dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView) dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView) dialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));

            ((TextView) dialog.findViewById(R.id.gameOver_title)).setText("Paused");
            ((TextView) dialog.findViewById(R.id.highscore_result)).setText("" + highScore);
            ((TextView) dialog.findViewById(R.id.score_result)).setText("" + score);

            ((ImageView) dialog.findViewById(R.id.replayButton)).setImageResource(R.drawable.game_play_button);

            ((ImageView) dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    State = EXIT;
                    clearAll();
                }
            });

            ((ImageView) dialog.findViewById(R.id.replayButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resumes with score, floors and player exactly as they were.
                    State = PLAYING;
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Returns the canvas it was given. Outside PLAYING nothing is drawn on it.
     */
    public Canvas getFrame(Canvas c, float[] position) {

        if (State == PLAYING) {
            c.drawColor(ResourcesCompat.getColor(mContext.getResources(), R.color.light_blue, null));

            mCloud.drawItem(c);
            mCloud2.drawItem(c);
            mCloud3.drawItem(c);

            // The score sits at 1% from the left and top, each digit 5% of the width across.
            DrawScore(c, score, 1, 1, 5, true);

            float playerY = mPlayer.Update(c, position);

            // A y of 0 or less means the player's feet reached the top edge. endGame switches
            // State, but the floors below are still updated and drawn for this frame.
            if (playerY <= 0) {
                endGame();
            }

            // The loop runs backwards so that remove(i) shifts only entries already handled. A
            // floor appended by FALLING_50 lands past the walk and is first updated next frame.
            for (int i = floors.size() - 1; i >= 0; i--) {
                fallObjectResult result = floors.get(i).Update(c, (int) playerY);

                // drawItem hands back the same canvas it received, so this keeps c unchanged.
                c = result.mCanvas;

                switch (result.event) {
                    case MISSED:
                        floors.remove(i);
                        increaseScore();
                        break;
                    case FALLING_50:
                        floors.add(new Floor());
                        break;
                }
            }
        }

        return c;
    }

    private void DrawScore(Canvas c, int score, int x, int y, int textScale, boolean leftAligned) {

        String s = score + "";

        // Each digit is textScale percent of canvas width, wide and tall, laid left to right from
        // x. With leftAligned false, x first shifts left by half the total width: score 123 at x 50,
        // scale 5, starts at 43, giving digits at 43–48, 48–53 and 53–58.
        Rect src = new Rect(0, 0, numbers[0].getWidth(), numbers[0].getHeight());

        if (!leftAligned) x = x - ((s.length() * textScale) / 2);

        for (int i = 0; i < s.length(); i++) {

            // The score only counts up from 0, so every character is a digit from 0 to 9.
            int digit = Integer.parseInt((s.charAt(i)) + "");

            Rect dst = new Rect(((textScale * i) + x) * c.getWidth() / 100, y * c.getHeight() / 100, ((textScale * (i + 1)) + x) * c.getWidth() / 100, ((textScale * c.getWidth()) + y * c.getHeight()) / 100);
            c.drawBitmap(numbers[digit], src, dst, null);
        }

    }

    /**
     * A background cloud that drifts left 0.5% of the width per frame and re-enters from the
     * right.
     */
    public class Cloud {

        /**
         * Starts with x in [0, 100) and y in (10, 90].
         */
        private float xPosition = (float) Math.random() * 100;
        private float yPosition = 90 - (float) Math.random() * 80;

        private float xSpeed = 0.5f;

        private float cloudWidth = 30;
        /**
         * About 18.18 width units, so the drawn cloud keeps a 1.65 to 1 width-to-height ratio.
         */
        private float cloudHeight = cloudWidth / 1.65f;

        public void incrementXpos() {
            xPosition -= xSpeed;
            // Wraps once the cloud is fully off the left edge. It reappears at x 100 with a new y
            // in (10, 50].
            if (xPosition <= -cloudWidth) {
                xPosition = 100;
                yPosition = 50 - (float) Math.random() * 40;
            }
        }

        private Canvas drawItem(Canvas mCanvas) {

            incrementXpos();

            Rect src = new Rect(0, 0, cloud.getWidth(), cloud.getHeight());
            // The bottom edge adds cloudHeight scaled by canvas width, not height.
            Rect dst = new Rect((int) (xPosition * mCanvas.getWidth()) / 100, (int) (mCanvas.getHeight() * yPosition / 100f), (int) ((xPosition + cloudWidth) * mCanvas.getWidth()) / 100, (int) ((mCanvas.getHeight() * yPosition + cloudHeight * mCanvas.getWidth()) / 100f));
            mCanvas.drawBitmap(cloud, src, dst, null);
            return mCanvas;
        }
    }

    /**
     * A horizontal bar 2% of the height thick, with one gap, that rises each frame. It either lets
     * the player fall through or carries the player up.
     */
    public class Floor {

        /**
         * Recomputed from the score on every Update.
         */
        public float riseSpeed = 3;
        private float yPosition = 100;
        /**
         * Gap centre from (int)(random * 90 + 5), so a value from 5 to 94.
         */
        private int xPosition = (int) (Math.random() * (100 - 10) + 5);

        /**
         * The gap spans 10 units either side of xPosition, because gapWidth / 2 is 10.
         */
        private int gapWidth = 20;

        private int ItemType;

        /**
         * True while this floor may still spawn one new floor. It is cleared after the first
         * spawn.
         */
        private boolean triggerFloor = true;

        /**
         * Starts at y 100, the bottom edge, with triggerFloor left true.
         */
        public Floor() {
        }

        public Floor(float yPos) {
            yPosition = yPos;
            if (yPos <= 80) triggerFloor = false;
        }

        public int getInteraction(int playerY) {
            // Interacts when the player's feet are within 6 units: a floor at 50 catches a playerY
            // from 45 to 56.
            if (yPosition + 6 >= playerY && yPosition - 6 < playerY) {
                // Strictly inside the gap: with the gap centred at 30, player x from 21 to 39
                // falls through.
                if (mPlayer.xPosition > this.xPosition - gapWidth / 2 && mPlayer.xPosition < this.xPosition + gapWidth / 2) {
                    mPlayer.falling = true;
                }
                else {
                    // Otherwise the player is put riseSpeed above the floor's new y and gravity
                    // stops, so the floor carries the player up.
                    mPlayer.yPosition = yPosition - riseSpeed;
                    mPlayer.falling = false;
                }
            }

            // Above the top edge: getFrame removes the floor and scores a point.
            if (this.yPosition < 0) {
                return MISSED;
            }
            else if (this.yPosition < 80 && floors.size() < 5 && this.triggerFloor) {
                this.triggerFloor = false;
                return FALLING_50;
            }

            return FALLING;

        }

        private Canvas drawItem(Canvas c) {

            // The left bar runs from 0 to the gap's left edge, and the right bar from the gap's
            // right edge to the full width.
            Rect firstFloor = new Rect(0, (int) (yPosition * c.getHeight()) / 100,
                    (xPosition * c.getWidth() - gapWidth * c.getWidth() / 2) / 100, (int) ((yPosition + 2) * c.getHeight()) / 100);

            Rect secondFloor = new Rect((xPosition * c.getWidth() + gapWidth * c.getWidth() / 2) / 100, (int) (yPosition * c.getHeight()) / 100,
                    c.getWidth(), ((int) ((yPosition + 2) * c.getHeight())) / 100);

            Paint paint = new Paint();
            paint.setColor(Color.rgb(160, 90, 44));
            c.drawRect(firstFloor, paint);
            c.drawRect(secondFloor, paint);

            return c;

        }

        public fallObjectResult Update(Canvas c, int playerY) {

            // score / 2 is integer division. Score 0 gives 10 / 15, about 0.67 per frame. Score 30
            // gives 25 / 15, about 1.67. From score 130 it gives 75 / 15 = 5, the cap.
            riseSpeed = (score/2 + 10)/15f;
            if (riseSpeed > 5) riseSpeed = 5;

            // Decreasing y moves the floor up. The interaction test and the drawing then both use
            // the new position.
            yPosition -= riseSpeed;

            int event = getInteraction(playerY);

            Canvas mCanvas = drawItem(c);

            return new fallObjectResult(event, mCanvas, ItemType);

        }

    }

    /**
     * The buddy sprite. yPosition is where its feet are, and x is its horizontal centre.
     */
    public class Player {

        /**
         * Starts near the top, so it falls onto the first floor at 40.
         */
        private float yPosition = 10;
        private int xPosition = 5;

        private float playerWidth = 14;
        /**
         * 14 * 11 / 9 is about 17.11, and the offscreen bitmap truncates this to 17.
         */
        private float playerHeight = playerWidth * 11.0f / 9;

        private float xSpeed = 0;
        private float ySpeed = 0;

        private boolean falling = true;

        private float groundHeight = 0;

        private int frame = 0;
        /**
         * Fixed at construction, so mAppleAnimation must already be loaded when a Player is made.
         */
        private int frameMax = mAppleAnimation.size;

        public float Update(Canvas c, float[] position) {
            updateSpeed(position);
            // xPosition is an int, so the compound assignment drops the fraction. A positive
            // xSpeed moves the player left.
            xPosition -= xSpeed;
            if (falling) {
                // Gravity adds 1 to the fall speed each frame, up to 5. The player is clamped at
                // the bottom edge, 100.
                yPosition += ySpeed;
                ySpeed += 1;
                if (ySpeed > 5) ySpeed = 5;
                if (yPosition > 100) {
                    yPosition = 100;
                    ySpeed = 0;
                }
            }
            else {
                ySpeed = 0;
            }
            // Keeps the sprite's centre within 7 to 93 (half of 14 from each edge) and zeroes the
            // speed at a wall.
            if (xPosition < playerWidth / 2) {
                xPosition = (int)(playerWidth / 2);
                xSpeed = 0;
            }
            if (xPosition > 100 - playerWidth / 2) {
                xPosition = 100 - (int)(playerWidth / 2);
                xSpeed = 0;
            }

            drawItem(c);
            return yPosition;
        }

        /**
         * Steers from position[0]. Below 45 and from 55 upward, the speed changes by 0.5 per
         * frame. Between them, it decays toward 0 by 0.5 per frame. Three frames at 60 give 0.5,
         * 1.0 and 1.5, and three frames at 50 then bring it back to 0. It reaches the ±4 clamp
         * after 8 frames.
         */
        private void updateSpeed(float[] position) {

            if (position[0] < 45) {
                xSpeed -= 0.5;
            }
            else if (position[0] >= 55) {
                xSpeed += 0.5;
            }
            else {
                if (xSpeed < 0) xSpeed += 0.5;
                if (xSpeed > 0) xSpeed -= 0.5;
            }
            if (xSpeed > 4) xSpeed = 4;
            if (xSpeed < -4) xSpeed = -4;

        }

        /**
         * Plays the cycle forward while moving left and backward while moving right, wrapping at
         * both ends. When xSpeed is 0 the frame holds.
         */
        private void incrementframe() {

            if (xSpeed > 0) {
                frame++;
                if (frame >= frameMax) frame = 0;
            } else if (xSpeed < 0) {
                frame--;
                if (frame < 0) frame = frameMax - 1;
            }

        }

        private Canvas drawItem(Canvas c) {

            int scalar = 5;
            // Offscreen bitmap of 70 by 85 pixels, made anew each frame. The body frame is drawn
            // into it and then scaled onto the canvas.
            Bitmap temp = Bitmap.createBitmap(((int)this.playerWidth) * scalar, ((int)this.playerHeight) * scalar, Bitmap.Config.ARGB_8888);

            incrementframe();

            mBody.drawFrame(temp, frame, false);
            // Centred on x and 14% of the width wide. The bottom sits at y% of the height, and the
            // top is raised by playerHeight scaled by width. A groundHeight of 0 adds no offset.
            Rect mRect = new Rect((int) ((xPosition * c.getWidth() - this.playerWidth * c.getWidth() / 2) / 100), (int)((yPosition * c.getHeight() - this.playerHeight * c.getWidth() - this.groundHeight * c.getWidth()) / 100), (int)((xPosition * c.getWidth() + this.playerWidth * c.getWidth() / 2) / 100), (int)((yPosition * c.getHeight() - this.groundHeight * c.getWidth()) / 100));
            c.drawBitmap(temp, new Rect(0, 0, temp.getWidth(), temp.getHeight()), mRect, null);

            return c;
        }
    }

    /**
     * Carries one floor's Update outcome back to getFrame: the event code, the canvas drawn on and
     * the floor's ItemType.
     */
    public class fallObjectResult {

        public int event;
        public Canvas mCanvas;
        public int type;

        public fallObjectResult(int event, Canvas mCanvas, int type) {
            this.event = event;
            this.mCanvas = mCanvas;
            this.type = type;
        }

    }

}

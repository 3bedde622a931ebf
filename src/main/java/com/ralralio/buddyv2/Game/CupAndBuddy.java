/*
 * Runs a cup shuffling game that is drawn frame by frame onto a Canvas. The host calls getFrame
 * with the current touches; getFrame paints the background and score, then lets each of the four
 * Cup objects update and draw itself. The cups move through three phases, held in the shared outer
 * flags ShuffleCups and ShowCups: sliding to swapped slots, rising to show what is underneath, and
 * waiting for a tap. Positions and sizes are percentages of the canvas and become pixels only when
 * drawn. State changes through modal dialogs shown by the constructor, endGame and pauseGame, and
 * the host reads it back through getState.
 */
package com.ralralio.buddyv2.Game;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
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

public class CupAndBuddy {
    /**
     * Four cups. Positions inside each Cup refer to slots 0 to 3, while the array index of a cup
     * never changes during the game.
     */
    private Cup[] mCups = new Cup[4];
    /**
     * Also the key under which the high score is read and saved.
     */
    public static String gameName = "Cup and Buddy";
    private String rules = "Follow the cups and find buddy";
    private int score = 0;
    private int highScore;
    /**
     * swapCount counts the swaps issued in the current shuffle and swapTarget caps it. swapTarget
     * grows by one after each reveal, so each round shuffles longer.
     */
    private int swapCount = 0;
    private int swapTarget = 1;
    /**
     * Every Cup reads and writes these flags, so a change made by one cup in the update loop is
     * seen by the cups updated after it in the same frame.
     */
    private boolean ShuffleCups = false;
    private boolean ShowCups = true;
    private Bitmap cup;

    private Bitmap mBitmap;
    /**
     * Indexed by digit value, so DrawScore looks up numbers[d] for the character d.
     */
    private Bitmap[] numbers = new Bitmap[10];

    private Context mContext;


    /**
     * Set by a Cup when the tapped cup is empty; the rising animation then calls endGame partway
     * up.
     */
    private boolean EndGame = false;
    public static final int START = 0;
    public static final int PLAYING = 1;
    public static final int PAUSE = 2;
    public static final int END = 3;
    public static final int EXIT = 4;

    private AnimationGroup mCatchAnimation;
    private Body mBody;
    private BuddyGame mBuddyGame;

    /**
     * getFrame updates and draws only in PLAYING; the dialogs move State between the constants
     * above.
     */
    private int State = START;
    private int targetIndex = 0;

    /**
     * One cup on screen. Its shuffle movement, reveal animation and tap handling all run from
     * Update, once per frame.
     */
    public class Cup{
       /**
        * yfixedPosition is the resting bottom edge as a percentage of canvas height; yPosition
        * departs from it while sliding or rising.
        */
       private int yPosition = 60;
       private int yfixedPosition = 60;
      private int xPosition = 0;
      private int xSpeed = 0;
      /**
       * The slot the cup occupies. It changes only when a slide arrives, so during a swap it still
       * names the slot being left.
       */
      private int cupPosition = 0;
      /**
       * Sizes are percentages of canvas width, and heights are derived from widths, e.g. the cup
       * is 16 wide and 19.2 high.
       */
      private float playerWidth = 14;
      private float playerHeight = 11/9f*playerWidth;

        private float cupWidth = 16;
        private float cupHeight = 12/10f*cupWidth;
      private int frame = 0;
        /**
         * Slot centres are spaced 20 apart around 50, so with four cups the slots sit at x 20, 40,
         * 60 and 80.
         */
        public Cup(int cupPosition, int CupsTotal, boolean ContainsBuddy){
            this.cupPosition = cupPosition;
            this.CupsTotal = CupsTotal;
            this.ContainsBuddy = ContainsBuddy;
            xPosition = 50-(CupsTotal - 2*cupPosition - 1)*10;
            targetX = xPosition;
            targetPosition = cupPosition;
        }
        /**
         * Lift, in percent of height, for each animation step. Update advances two steps per frame
         * and shows only the odd indices.
         */
        private int RisingAnimation[] = new int[] {0,1,2,3,4,5,6,7,8,9,9,9,9,8,7,6,5,4,3,2,1,0 };
        private int AnimationIndex = 0;
        private boolean isTouched = false;
        private boolean RaiseCup = false;
        private boolean ContainsBuddy = false;
        /**
         * Holds the previous frame's touches[0]. A tap counts only on the frame where that value
         * changes from -1 to something else. Because it starts at 0, a touch already held when the
         * game begins is not taken as a tap.
         */
        private float lastTouch = 0;
        private int CupsTotal = 0;
        private int targetPosition;
        private int targetX;
        /**
         * Exactly one of the three phases runs, chosen by the outer ShuffleCups and ShowCups
         * flags, and the cup is drawn afterwards in every case.
         */
        public void Update(Canvas canvas, float touches[]){
           if(ShuffleCups)
            {
                if(targetPosition != cupPosition)
                {
                    // A cup moving right rides 12 higher and one moving left rides 12 lower, so
                    // two cups trading places travel at different heights.
                    xPosition+=xSpeed;
                    if(xSpeed > 0)
                    yPosition = yfixedPosition-12;
                    else if (xSpeed <0)
                        yPosition = yfixedPosition+12;
                    // Snaps once within one step of the target, because 3-unit steps need not land
                    // exactly on targetX. Arrival updates cupPosition, which ends isMoving.
                    // Example, 20 to 40: the cup steps 23, 26 and so on to 38, which lies in 37 to
                    // 43 and snaps.
                    if(xPosition <= targetX+Math.abs(xSpeed) && xPosition >= targetX -Math.abs(xSpeed))
                    {
                    cupPosition  = targetPosition;
                        xPosition = targetX;
                        yPosition = yfixedPosition;
                        xSpeed = 0;
                    }
                }
            }else if(ShowCups){
               // Only the tapped cup and the cup hiding buddy rise; the others stay still during
               // the reveal.
               if(RaiseCup||ContainsBuddy)
               {
                   // The post-increment compares the old index while the else branch increments
                   // again. The check therefore sees 0, 2, ..., 20 and fails at 22, after eleven
                   // drawn steps. The first cup to finish ends the reveal for all cups and starts
                   // the next shuffle with one more swap allowed.
                   if(AnimationIndex++ >= RisingAnimation.length) {
                       ShowCups = false;
                       swapCount = 0;
                       swapTarget++;
                       ShuffleCups = true;
                       AnimationIndex = 0;
                       RaiseCup = false;
                   }
                   else
                    {
                        xPosition = 50-(CupsTotal - 2*cupPosition - 1)*10;
                    yPosition = yfixedPosition-RisingAnimation[AnimationIndex++];
                    // After a wrong tap the game ends once the rise has passed half of its steps.
                    if(EndGame&&AnimationIndex >= RisingAnimation.length/2)
                    {
                        endGame();
                    }
                }
               }
           }
            else{

                // In the waiting phase each cup sits in its slot and any leftover animation state
                // is cleared.
                xPosition = 50-(CupsTotal - 2*cupPosition - 1)*10;
                yPosition = yfixedPosition;
                RaiseCup = false;
                AnimationIndex = 0;
                if(lastTouch == -1&&touches[0]!=-1)
                {
                    float touchX = (int)touches[0];
                    // touches[0] is compared directly with the percentage xPosition. A tap hits a
                    // cup when it falls within half a cup width of its centre, e.g. strictly
                    // between 32 and 48 for the cup at 40.
                    if(xPosition<touchX+cupWidth/2&&xPosition>touchX-cupWidth/2)
                    {
                        RaiseCup = true;
                        // Setting the shared ShowCups also makes buddy's cup rise, either later in
                        // this same loop or on the next frame, so the player sees where buddy was.
                        ShowCups = true;
                        if(!ContainsBuddy)
                            EndGame = true;
                        else
                        {
                            increaseScore();
                        }
                    }
                }
                lastTouch = touches[0];
            }
            drawItem(canvas);

        }
        /**
         * True while a swap is under way; getFrame waits until no cup reports true before issuing
         * the next swap.
         */
        public boolean isMoving()
        {
            return targetPosition != cupPosition;

        }
        /**
         * Only sets the destination; Update carries out the slide. cupPosition is left alone, so
         * the partner cup can still read this cup's current slot.
         */
        public void swapCup(int targetcup)
        {
           targetPosition = targetcup;
            targetX = 50-(CupsTotal - 2*targetcup - 1)*10;
            if(targetcup<cupPosition)
                xSpeed = -3;
            else
                xSpeed = 3;
        }
        /**
         * Buddy is drawn only while the cup is not sliding, and before the cup, so the cup covers
         * him until it rises. Both rectangles convert percentages to pixels and scale heights by
         * canvas width to keep the sprites in proportion.
         */
        private Canvas drawItem(Canvas canvas)
        {
            if(ContainsBuddy&&xSpeed == 0){
            // The cast binds before the multiply, giving a 140 by 170 pixel buffer.
            Bitmap frameSprite = Bitmap.createBitmap((int) playerWidth * 10, (int) playerHeight * 10, Bitmap.Config.ARGB_8888);
           mBody.drawFrame(frameSprite, frame, false);
           Rect target = new Rect((int) (xPosition * canvas.getWidth() - playerWidth * canvas.getWidth() / 2) / 100, (int) (yfixedPosition * canvas.getHeight() - playerHeight * canvas.getWidth()) / 100, (int) (xPosition * canvas.getWidth() + playerWidth * canvas.getWidth() / 2) / 100, (yfixedPosition * canvas.getHeight()) / 100);
           canvas.drawBitmap(frameSprite, new Rect(0, 0, frameSprite.getWidth(), frameSprite.getHeight()), target, null);
        }
            // Example on a 1000 by 2000 canvas, with the cup at x 20 resting at 60: left 120,
            // right 280, bottom 1200, top (120000 - 19200) / 100 = 1008.
            Rect target = new Rect((int) (xPosition * canvas.getWidth() - cupWidth * canvas.getWidth() / 2) / 100, (int) (yPosition * canvas.getHeight() - cupHeight * canvas.getWidth()) / 100, (int) (xPosition * canvas.getWidth() + cupWidth * canvas.getWidth() / 2) / 100, (yPosition * canvas.getHeight()) / 100);
            Rect src = new Rect(0, 0, cup.getWidth(), cup.getHeight());
            canvas.drawBitmap(cup, src, target, null);
        return canvas;
        }
    }


    /**
     * Drops the bitmaps, body and cups once the player leaves. Each caller in this class sets
     * State to EXIT first, so getFrame no longer touches mCups.
     */
    void clearAll(){
            mBody = null;
            numbers = null;
            mCups = null;
            cup = null;
        System.gc();
    }
    /**
     * Loads the assets, puts buddy under the first cup and shows the start dialog. State stays
     * START until a dialog button is pressed, so getFrame draws nothing before then.
     */
    public CupAndBuddy(Context context, Bitmap bitmap) {
        mContext = context;
        mBuddyGame = new BuddyGame(mContext);
        highScore = mBuddyGame.getHighScore(gameName);
      mBitmap = bitmap;
        cup = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_cup);
        numbers[0] = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.game_0_text);
        numbers[1] = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.game_1_text);
        numbers[2] = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.game_2_text);
        numbers[3] = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.game_3_text);
        numbers[4] = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.game_4_text);
        numbers[5] = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.game_5_text);
        numbers[6] = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.game_6_text);
        numbers[7] = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.game_7_text);
        numbers[8] = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.game_8_text);
        numbers[9] = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.game_9_text);
        mBody = initialiseBody();
        LoadAnimations();
        mBody.setAnimation(mCatchAnimation);
        // Only cup 0 hides buddy. Swaps move whole cups, so ContainsBuddy never changes
        // afterwards.
        mCups[0] = new Cup(0,4,true);
        mCups[1] = new Cup(1,4,false);
        mCups[2] = new Cup(2,4,false);
        mCups[3] = new Cup(3,4,false);

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_start_popup);
        Typeface mCustomFont = ResourcesCompat.getFont(mContext, R.font.t5x5_square);
        ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(mCustomFont);
        ((TextView)dialog.findViewById(R.id.game_title)).setTypeface(mCustomFont);
        ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(mCustomFont);
        ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(mCustomFont);
        ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView)dialog.findViewById(R.id.rules_result)).setText(""+rules);
        ((TextView)dialog.findViewById(R.id.game_title)).setText(""+gameName);
        ((ImageView)dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                State = EXIT;
                clearAll();
            }
        });
        ((ImageView)dialog.findViewById(R.id.playButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting resets the counters. ShowCups is still true from construction, so play
                // opens with buddy's cup rising before the first shuffle.
                score=0;
                 swapCount = 0;
                 swapTarget = 1;
                 EndGame = false;
                State = PLAYING;
                dialog.dismiss();
            }
        });
        // Not cancelable, so the player can leave the dialog only through one of its two buttons,
        // each of which sets State.
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Reads name and frame line pairs until the first name containing "Catch". mCatchAnimation
     * stays null if no name matches or the asset cannot be read.
     */
    private void LoadAnimations()
    {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open("gameanimations.txt")));
            String line;
            AnimationGroup tempAnimation;
            // Each animation is a name line followed by a line of comma separated frames
            while ((line = reader.readLine()) != null) {
                String animationname = line;
                String frames[] = reader.readLine().split(",");
                // Rows 0-5 hold the body parts, row 6 holds the overlay
                int xFrames[][] = new int[7][frames.length];
                int yFrames[][] = new int[7][frames.length];
                int spriteFrames[][] = new int[7][frames.length];
                int[]order = new int[frames.length];
                int[]overlayorder = new int[frames.length];
                String overlayId = null;
                int maxstates = 0;
                int overlaySize = 0;
                // Each frame is 19 underscore-separated integers: an x, y and sprite triple for
                // each of the six body parts, then the draw order. It may be followed by "=" and
                // seven overlay fields.
                for (int i = 0; i < frames.length; i++) {
                    String notation[] = frames[i].split("=");
                    String frameData[] = notation[0].split("_");
                    for (int j = 0; j < 6; j++) {
                        xFrames[j][i] = Integer.parseInt(frameData[(j * 3 + 0)]);
                        yFrames[j][i] = Integer.parseInt(frameData[(j * 3 + 1)]);
                        spriteFrames[j][i] = Integer.parseInt(frameData[(j * 3 + 2)]);
                    }
                    order[i]=Integer.parseInt(frameData[18]);
                    String overlay[];
                    if (notation.length > 1) {
                        overlay = notation[1].split("_");
                        xFrames[6][i] = Integer.parseInt(overlay[0]);
                        yFrames[6][i] = Integer.parseInt(overlay[1]);
                        spriteFrames[6][i] = Integer.parseInt(overlay[2]);
                        // The overlay id, state count and size keep the values from the last frame
                        // that has an overlay. Frames without one leave row 6 and their overlay
                        // order at 0.
                        overlayId = overlay[3];
                        overlayorder[i] = Integer.parseInt(overlay[4]);
                        maxstates = Integer.parseInt(overlay[5]);
                        overlaySize = Integer.parseInt(overlay[6]);

                    }

                }
                tempAnimation = new AnimationGroup();
                tempAnimation.headAnimation = new SpriteAnimation(xFrames[0], yFrames[0], spriteFrames[0]);
                tempAnimation.torsoAnimation = new SpriteAnimation(xFrames[1], yFrames[1], spriteFrames[1]);
                tempAnimation.armLeftAnimation = new SpriteAnimation(xFrames[2], yFrames[2], spriteFrames[2]);
                tempAnimation.armRightAnimation = new SpriteAnimation(xFrames[3], yFrames[3], spriteFrames[3]);
                tempAnimation.legLeftAnimation = new SpriteAnimation(xFrames[4], yFrames[4], spriteFrames[4]);
                tempAnimation.legRightAnimation = new SpriteAnimation(xFrames[5], yFrames[5], spriteFrames[5]);
                tempAnimation.overlayAnimation = new SpriteAnimation(xFrames[6], yFrames[6], spriteFrames[6]);
                tempAnimation.order = order;
                tempAnimation.overlayorder = overlayorder;
                tempAnimation.overlayId = overlayId;
                tempAnimation.overlayMaxStates = maxstates;
                // size is the number of frames.
                tempAnimation.size = order.length;
                tempAnimation.overlaySize = overlaySize;
                tempAnimation.setName(animationname);
                if (tempAnimation.getName().contains("Catch")) {
                    mCatchAnimation = tempAnimation;
                    break;
                }
            }
        }catch (IOException e)
        {
            // Animation asset could not be read
        }finally {
            if(reader !=null)
            {
                try{
                    reader.close();
                }catch (IOException e)
                {
                    // Ignored on close
                }
            }
        }
    }
    /**
     * Builds the six parts that the catch animation poses; both arms and both legs use the same
     * limb drawable.
     */
    private Body initialiseBody() {
        BodyPart head = new BodyPart(mContext, R.drawable.pixel_head, 17, null,
                80, null);
        BodyPart torso = new BodyPart(mContext, R.drawable.pixel_torso, 17, null,
                80, null);
        BodyPart leftArm = new BodyPart(mContext, R.drawable.pixel_limb, 36, null,
                80, null);
        BodyPart rightArm = new BodyPart(mContext, R.drawable.pixel_limb, 36, null,
                80, null);
        BodyPart leftLeg = new BodyPart(mContext, R.drawable.pixel_limb, 36, null,
                80, null);
        BodyPart rightLeg = new BodyPart(mContext, R.drawable.pixel_limb, 36, null,
                80, null);

        return new Body(leftLeg, rightLeg, leftArm, rightArm, torso, head);
    }

    private void increaseScore()
    {
        score++;
    }

    /**
     * Clearing EndGame stops the Cup from calling this again, and State END stops getFrame from
     * updating.
     */
    public void endGame(){
        EndGame = false;
        // Saved only when strictly higher, so a tie leaves the stored value untouched.
        if(score > highScore)
        {
            mBuddyGame.saveHighScore(gameName,score);
            highScore = score;
        }
        State = END;
        mBuddyGame.addExp(score);

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_popup);
        Typeface mCustomFont = ResourcesCompat.getFont(mContext, R.font.t5x5_square);
        ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(mCustomFont);
        ((TextView)dialog.findViewById(R.id.gameOver_title)).setTypeface(mCustomFont);
        ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(mCustomFont);
        ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(mCustomFont);
        ((TextView)dialog.findViewById(R.id.score_result)).setTypeface(mCustomFont);
        ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView)dialog.findViewById(R.id.score_result)).setText(""+score);
        ((TextView)dialog.findViewById(R.id.coins)).setText("+"+score/2);
        ((TextView)dialog.findViewById(R.id.coins)).setTypeface(mCustomFont);
        // Coins are half the score rounded down, e.g. a score of 5 earns 2, matching the amount
        // the dialog shows.
        BuddyWallet buddyWallet = new BuddyWallet(mContext);
        buddyWallet.addCoins(score/2);
        ((ImageView)dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                State = EXIT;
                clearAll();
            }
        });
        ((ImageView)dialog.findViewById(R.id.replayButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay clears ShuffleCups but leaves ShowCups and the rising cups as they were,
                // so the interrupted reveal finishes before the next shuffle.
                score=0;
                swapCount = 0;
                swapTarget = 1;
                ShuffleCups = false;
                EndGame = false;
                State = PLAYING;
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public int getState(){return State;}
    /**
     * Acts only while PLAYING. It reuses the game-over layout, retitles it and swaps the replay
     * icon for a play icon whose button resumes without resetting anything.
     */
    public void pauseGame() {
        if(State == PLAYING)
        {
            State = PAUSE;
            final Dialog pauseDialog = new Dialog(mContext);
            pauseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pauseDialog.setContentView(R.layout.game_popup);
            Typeface mCustomFont = ResourcesCompat.getFont(mContext, R.font.t5x5_square);
            ((TextView)pauseDialog.findViewById(R.id.score_title)).setTypeface(mCustomFont);
            ((TextView)pauseDialog.findViewById(R.id.gameOver_title)).setTypeface(mCustomFont);
            ((TextView)pauseDialog.findViewById(R.id.highscore_title)).setTypeface(mCustomFont);
            ((TextView)pauseDialog.findViewById(R.id.highscore_result)).setTypeface(mCustomFont);
            ((TextView)pauseDialog.findViewById(R.id.score_result)).setTypeface(mCustomFont);
            ((TextView)pauseDialog.findViewById(R.id.gameOver_title)).setText("Paused");
            ((TextView)pauseDialog.findViewById(R.id.highscore_result)).setText(""+highScore);
            ((TextView)pauseDialog.findViewById(R.id.score_result)).setText(""+score);
            ((ImageView)pauseDialog.findViewById(R.id.replayButton)).setImageResource(R.drawable.game_play_button);
            ((ImageView)pauseDialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseDialog.dismiss();
                    State = EXIT;
                    clearAll();
                }
            });
            ((ImageView)pauseDialog.findViewById(R.id.replayButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    State = PLAYING;
                    pauseDialog.dismiss();
                }
            });
            pauseDialog.setCancelable(false);
            pauseDialog.show();
        }
    }

    /**
     * Returns the same canvas, untouched unless State is PLAYING. While shuffling, a new swap is
     * issued only when no cup is moving. The round stops after swapTarget plus one swaps, e.g.
     * checks 0, 1 and 2 pass and 3 fails, giving three swaps when swapTarget is 2.
     */
    public Canvas getFrame(Canvas mCanvas, float touches[])
    {
        if(State == PLAYING)
        {
            mCanvas.drawColor(ResourcesCompat.getColor(mContext.getResources(),R.color.light_blue,null));
            DrawScore(mCanvas,score,1,1,5,true);
            Boolean moving = false;
                for (int i = 0; i <mCups.length; i++) {
                    if(mCups[i]!=null){
                    mCups[i].Update(mCanvas, touches);
                    if(ShuffleCups)
                    {
                        moving = moving||mCups[i].isMoving();
                    }}
                }
                if(ShuffleCups&&!moving) {
                if(swapCount++ <= swapTarget)
                {
                    int totalCups = 0;
                    for (int i = 0; i <mCups.length; i++)
                    {
                        if(mCups[i]!=null)
                            totalCups++;
                    }
                    // swap1 and swap2 are array indices, redrawn until they differ; each cup is
                    // sent to the other's current slot.
                    int swap1 = (int)(Math.random()*totalCups);
                    int swap2 = (int)(Math.random()*totalCups);
                    while(swap1==swap2)
                        swap2 = (int)(Math.random()*totalCups);

                        // The first call leaves cupPosition unchanged, so the second call still
                        // reads swap1's original slot.
                        mCups[swap1].swapCup(mCups[swap2].cupPosition);
                        mCups[swap2].swapCup(mCups[swap1].cupPosition);
                }else
                {
                    swapCount = 0;
                    ShuffleCups = false;
                }
            }
        }
        return mCanvas;
    }
    /**
     * Draws the number digit by digit from the numbers bitmaps. Each digit is size percent of
     * canvas width wide and high, with its top at Posy percent of height. Example, score 12 at
     * Posx 1, Posy 1, size 5 on a 1000 by 2000 canvas: '1' spans x 10 to 60 and '2' spans 60 to
     * 110, both from y 20 to 70.
     */
    private void DrawScore(Canvas canvas, int score, int Posx, int Posy, int size, boolean fixedpos)
    {
        String scoreText = ""+score;
        Rect src = new Rect(0,0,numbers[0].getWidth(),numbers[0].getHeight());
        // Without fixedpos, Posx is treated as the centre: it moves left by half the total width.
        if(!fixedpos)Posx -= (scoreText.length()*size)/2;
        for(int i = 0; i <scoreText.length(); i++)
        {
            // The only caller passes the score field, which starts at zero and only increments, so
            // every character is a digit.
            int digit = Integer.parseInt(""+scoreText.charAt(i));
            Rect dst = new Rect((Posx+i*size)*canvas.getWidth()/100,Posy*canvas.getHeight()/100,(Posx+i*size+size)*canvas.getWidth()/100,(Posy*canvas.getHeight()+(size*canvas.getWidth()))/100);
            canvas.drawBitmap(numbers[digit],src,dst,null);
        }
    }
    }

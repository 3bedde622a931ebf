/*
 * Runs a memory game drawn frame by frame onto a Canvas: a sequence of box indices from 0 to 3
 * grows by one random entry each round, the buddy figure rises out of each box in turn to show it,
 * and the player must then tap the boxes in the same order. getFrame is the per-frame entry point.
 * It draws only while the state is PLAYING and hands off to the inner Ground, Light, Player and
 * Box objects, which share the outer bitmaps, Positions, targetIndex and the WatchSimon flag.
 * Start, pause and game-over dialogs move the state between START, PLAYING, PAUSE, END and EXIT,
 * and ending a game saves a new high score, experience and coins through BuddyGame and
 * BuddyWallet. Positions are in percent of canvas width and height, and most heights are scaled by
 * width.
 */
package com.ralralio.buddyv2.Game;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

public class SimonSays {
    /**
     * getFrame draws only in PLAYING. EXIT is set just before clearAll releases bitmaps and
     * drawables.
     */
    public static final int START = 0;
    public static final int PLAYING = 1;
    public static final int PAUSE = 2;
    public static final int END = 3;
    public static final int EXIT = 4;

    /**
     * Also the key under which BuddyGame saves and reads the high score, and the title shown in
     * the start dialog.
     */
    public static String gameName = "Box Chase";
    private String rules = "Watch where buddy is hiding then follow the pattern";
    private Player mPlayer;
    private int score = 0;
    private Ground ground;
    private Light light;
    private Box[] boxes;
    /**
     * True while the sequence is being shown, with the light red and taps ignored. False while
     * taps are checked, with the light green.
     */
    private boolean WatchSimon = true;
    private Bitmap mBitmap, lightgreen, lightred;
    private Bitmap coin, boxA,boxB,boxC,boxD;

    private Bitmap[] numbers;
    private Bitmap groundTile;
    private Body mBody;
    private AnimationGroup mCatchAnimation;
    private int highScore;
    private int State = START;
    /**
     * Sequence of box indices, each from (int)(Math.random()*4), so 0 to 3. One entry is appended
     * per completed round.
     */
    public List<Integer> Positions;
    /**
     * Index into Positions of the box being shown, or of the next box the player must tap. After
     * the last correct tap it equals Positions.size() until the round-complete branch resets it.
     */
    private int targetIndex = 0;
    private BuddyGame mBuddyGame;
    private Context mContext;

    public SimonSays(Context mContext, Bitmap mBitmap) {
        numbers = new Bitmap[10];
        boxes = new Box[4];
        boxes[0] = new Box(0);
        boxes[1]= new Box(1);
        boxes[2] = new Box(2);
        boxes[3]= new Box(3);
        Positions = new ArrayList<Integer>();
        this.mContext = mContext;
        mBuddyGame= new BuddyGame(mContext);
        highScore= mBuddyGame.getHighScore(gameName);
        this.mBitmap = mBitmap;
        // Seed entry only; the Play button clears and reseeds the list before play starts.
        Positions.add((int) (Math.random() * 4));
        lightgreen = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_light_green);
        lightred = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_light_red);
        coin = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_coin_8bit);
        boxA = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_box_a);
        boxB = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_box_b);
        boxC = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_box_c);
        boxD = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_box_d);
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
        groundTile = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_ground_tile);
        mBody = initialiseBody();
        // LoadAnimations opens an asset through mContext, so it must run after mContext is set.
        // setAnimation then receives whatever group it stored.
        LoadAnimations();
        mBody.setAnimation(mCatchAnimation);
        mPlayer = new Player();

        ground = new Ground();
        light= new Light();

        // State stays START until Play is tapped, so getFrame draws nothing behind this dialog. It
        // is not cancelable, so only Home or Play close it.
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_start_popup);
        ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.game_title)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView)dialog.findViewById(R.id.rules_result)).setText(""+rules);
        ((TextView)dialog.findViewById(R.id.game_title)).setText(""+gameName);
        ((ImageView)dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // EXIT is set before clearAll, so getFrame, which draws only in PLAYING, no longer
                // reads the fields that clearAll nulls.
                State=EXIT;
                clearAll();
            }
        });

        ((ImageView)dialog.findViewById(R.id.playButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full reset for a new game: score back to zero and a one-entry sequence, which is
                // shown first.
                score=0;
                Positions.clear();
                Positions.add((int) (Math.random() * 4));
                WatchSimon=true;
                State=PLAYING;
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Drops the body, digit bitmaps, ground, light and light bitmaps, then requests a collection.
     * The box, coin and tile bitmaps stay referenced.
     */
    void clearAll(){
        mBody = null;
        numbers= null;
        ground= null;
        light=null;
        lightgreen=null;
        lightred=null;
        System.gc();
    }

    /**
     * Reads gameanimations.txt as pairs of lines: a name, then comma-separated entries. It stops
     * at the first name containing "Catch". If there is none, or an IOException occurs,
     * mCatchAnimation stays null. A name line with no values line after it makes split throw
     * outside the catch.
     */
    private void LoadAnimations() {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new InputStreamReader(mContext.getAssets().open("gameanimations.txt")));
            // do reading, usually loop until end of file reading
            String name;
            while ((name = reader.readLine()) != null) {
                String values = reader.readLine();
                String[] valuesSplit = values.split(",");
                // Seven rows per array: rows 0 to 5 feed the six body-part animations below and
                // row 6 feeds the overlay, with one column per entry.
                int[][] xFrames = new int[7][valuesSplit.length];
                int[][] yFrames = new int[7][valuesSplit.length];
                int[][] spriteFrames = new int[7][valuesSplit.length];
                int[] order = new int[valuesSplit.length];
                int[] overlayOrder = new int[valuesSplit.length];
                int keyLength = valuesSplit.length,overlayMaxStates=0,overlaySize=0;
                String overlayId = null;
                for (int i = 0; i < valuesSplit.length; i++) {
                    String[] keySplit = valuesSplit[i].split("=");
                    String key = keySplit[0];
                    String[] keyValues = key.split("_");
                    for (int j = 0; j < 6; j++) {
                        // Before '=', fields come in threes per part (x, y, sprite index), with
                        // field 18 as the order. So each entry needs at least 19
                        // underscore-separated numbers.
                        xFrames[j][i] = Integer.parseInt(keyValues[0 + (j * 3)]);
                        yFrames[j][i] = Integer.parseInt(keyValues[1 + (j * 3)]);
                        spriteFrames[j][i] = Integer.parseInt(keyValues[2 + (j * 3)]);
                    }
                    order[i] = Integer.parseInt(keyValues[18]);
                    // Text after '=' holds the overlay fields: x, y, sprite index, id, order, max
                    // states and size. Id, max states and size sit in single variables, so the
                    // last entry with an overlay sets them for the whole group. Entries without
                    // one leave zeros in row 6 and in overlayOrder.
                    if(keySplit.length>1){
                        String key2 = keySplit[1];
                        String[] keyValues2 = key2.split("_");
                        xFrames[6][i] = Integer.parseInt(keyValues2[0]);
                        yFrames[6][i] = Integer.parseInt(keyValues2[1]);
                        spriteFrames[6][i] = Integer.parseInt(keyValues2[2]);
                        overlayId = keyValues2[3];
                        overlayOrder[i] = Integer.parseInt(keyValues2[4]);
                        overlayMaxStates = Integer.parseInt(keyValues2[5]);
                        overlaySize = Integer.parseInt(keyValues2[6]);
                    }
                }
                AnimationGroup mAnimationGroup = new AnimationGroup();
                mAnimationGroup.headAnimation = new SpriteAnimation(xFrames[0], yFrames[0], spriteFrames[0]);
                mAnimationGroup.torsoAnimation = new SpriteAnimation(xFrames[1], yFrames[1], spriteFrames[1]);
                mAnimationGroup.armLeftAnimation = new SpriteAnimation(xFrames[2], yFrames[2], spriteFrames[2]);
                mAnimationGroup.armRightAnimation = new SpriteAnimation(xFrames[3], yFrames[3], spriteFrames[3]);
                mAnimationGroup.legLeftAnimation = new SpriteAnimation(xFrames[4], yFrames[4], spriteFrames[4]);
                mAnimationGroup.legRightAnimation = new SpriteAnimation(xFrames[5], yFrames[5], spriteFrames[5]);
                mAnimationGroup.overlayAnimation = new SpriteAnimation(xFrames[6], yFrames[6], spriteFrames[6]);

                mAnimationGroup.order = order;
                mAnimationGroup.overlayorder = overlayOrder;
                mAnimationGroup.overlayId = overlayId;
                mAnimationGroup.overlayMaxStates = overlayMaxStates;
                mAnimationGroup.size=keyLength;
                mAnimationGroup.overlaySize=overlaySize;

                mAnimationGroup.setName(name);
                // Only the first group whose name contains Catch is kept, and the lines after it
                // are never read.
                if (mAnimationGroup.getName().contains("Catch")) {
                    mCatchAnimation = mAnimationGroup;
                    return;
                }
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Builds six parts from pixel drawables, with both arms and both legs sharing one limb
     * drawable. Body takes them in the order legs, arms, torso, head.
     */
    private Body initialiseBody() {
        BodyPart mHead = new BodyPart(mContext, R.drawable.pixel_head, 17, null, 80, null);
        BodyPart mTorso = new BodyPart(mContext, R.drawable.pixel_torso, 17, null, 80, null);
        BodyPart mArm1 = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        BodyPart mArm2 = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        BodyPart mLeg1 = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        BodyPart mLeg2 = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        Body mBoy = new Body(mLeg1, mLeg2, mArm1, mArm2, mTorso, mHead);
        return mBoy;
    }

    /**
     * The buddy figure. x is a box centre in width-percent (box*25+12, so 12, 37, 62 or 87), and y
     * is the figure's base level in height-percent.
     */
    public class Player{
        private int yPosition=100;
        private int xPosition=10;
        /**
         * Height keeps an 11:9 ratio to width, so 14*11/9 is about 17.1 width-percent.
         * groundHeight matches Box's, so at y 100 the figure's bottom lines up with a box bottom.
         */
        private float playerWidth=14f,playerHeight=playerWidth*11f/9f, groundHeight=9.5f;
        private int frame = 0;
        /**
         * Offsets subtracted from y 100 over 15 frames: the figure rises 5 height-percent and
         * sinks back, once per shown or tapped box.
         */
        private int[] RisingAnimation= new int[]{0,1,2,3,4,5,5,5,5,5,4,3,2,1,0};
        private int AnimationIndex=0;
        /**
         * touches[0] from the previous input-phase frame. A tap counts only on the frame where the
         * value changes from -1 to something else, so a held finger counts once. Because it starts
         * at 0, a first press counts only after a frame reading -1.
         */
        private float lastTouch=0;

        public void Update(Canvas canvas,float[] touches){
            // Show phase: each entry gets a full 15-frame rise over its box. After the last one,
            // targetIndex returns to 0 and input opens. For Positions [2,0] this takes 30 frames,
            // at x 62 and then at x 12. AnimationIndex is left at 15, so no rise plays until a tap
            // resets it.
            if(WatchSimon){
                xPosition= Positions.get(targetIndex)*25+12;
                yPosition=100-RisingAnimation[AnimationIndex];
                AnimationIndex++;
                if(AnimationIndex>= RisingAnimation.length){
                    targetIndex++;
                    if(targetIndex>=Positions.size()){
                        targetIndex=0;
                        WatchSimon=false;
                    }else{
                        AnimationIndex=0;
                    }
                }
            }else{
                // Input phase: a rise started by a tap finishes before the check for a completed
                // round.
                if(AnimationIndex<RisingAnimation.length){
                    yPosition=100-RisingAnimation[AnimationIndex];
                    AnimationIndex++;
                }else if(targetIndex>=Positions.size()){ //successful round last
                    increaseScore();
                    Positions.add((int) (Math.random() * 4));
                    targetIndex=0;
                    WatchSimon=true;
                    AnimationIndex=0;
                };
                if(lastTouch==-1&&touches[0]!=-1){
                    // touches[0] is treated as x in width-percent, so 0 to under 25 maps to box 0,
                    // 25 to under 50 maps to box 1, and so on. For example, 62 gives box 2.
                    int tappedBox= (int)(touches[0]/25f);
                    // Taps made after a round's last correct one, while its rise still plays, are
                    // ignored.
                    if(targetIndex<Positions.size()){
                        if(tappedBox==Positions.get(targetIndex)){
                            yPosition=100;
                            xPosition= Positions.get(targetIndex)*25+12;
                            AnimationIndex=0;
                            targetIndex++;
                        }else{
                            // A wrong tap places the figure at the expected box and ends the game.
                            // endGame sets State to END, so getFrame stops updating.
                            xPosition= Positions.get(targetIndex)*25+12;
                            yPosition=95;
                            AnimationIndex=0;
                            targetIndex=0;
                            endGame();
                        };
                    };

                }
                // Recorded only in the input phase. The first input-phase frame of a round
                // compares against the value left from the previous input phase.
                lastTouch=touches[0];
            }
            drawItem(canvas);
        }

        private Canvas drawItem(Canvas canvas){
            // A new 140x170 ARGB bitmap is made each frame ((int)14*10 and (int)17.1*10). frame
            // stays 0, so the body is always drawn at the same animation frame.
            Bitmap mImage = Bitmap.createBitmap((int) (playerWidth) * 10, (int) (playerHeight) * 10, Bitmap.Config.ARGB_8888);
            mBody.drawFrame(mImage, frame, false);
            // Worked example on a 1000x2000 canvas at x 62, y 100: left (62000-7000)/100 = 550,
            // right 690, bottom (200000-9500)/100 = 1905, top (200000-17111-9500)/100, about 1733.
            Rect dst = new Rect(
                    (int)((((xPosition)* canvas.getWidth())-((playerWidth)*canvas.getWidth()/2))/100)
                    ,(int)((((yPosition)* canvas.getHeight())-(playerHeight)*canvas.getWidth() - groundHeight *canvas.getWidth())/100)
                    ,(int)((((xPosition)* canvas.getWidth())+((playerWidth)*canvas.getWidth()/2))/100)
                    ,(int)((((yPosition)* canvas.getHeight())- groundHeight *canvas.getWidth())/100));
            Rect src = new Rect(0, 0, mImage.getWidth(), mImage.getHeight());
            canvas.drawBitmap(mImage, src, dst, null);
            return canvas;
        }
    }
    private void increaseScore(){
        score++;
    }
    /**
     * The high score is saved only when strictly beaten. Experience gets the full score, while
     * coins get score/2 by integer division, so 7 points give 3 coins.
     */
    public void endGame(){
        if(score>highScore) {
            mBuddyGame.saveHighScore(gameName, score);
            highScore=score;
        }
        State= END;
        mBuddyGame.addExp(score);
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_popup);
        ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView)dialog.findViewById(R.id.score_result)).setText(""+score);
        ((TextView)dialog.findViewById(R.id.coins)).setText("+"+(score/2));
        ((TextView)dialog.findViewById(R.id.coins)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));

        BuddyWallet buddyWallet = new BuddyWallet(mContext);
        buddyWallet.addCoins(score/2);
        ((ImageView)dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                State=EXIT;
                clearAll();
            }
        });
        ((ImageView)dialog.findViewById(R.id.replayButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the start dialog's Play. When the game ended from a wrong tap,
                // targetIndex and AnimationIndex were already zeroed before endGame.
                score=0;
                Positions.clear();
                Positions.add((int) (Math.random() * 4));
                WatchSimon=true;
                State=PLAYING;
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
     * Acts only while PLAYING, so repeated calls don't stack dialogs. It reuses the game-over
     * layout with the title changed to Paused and the replay button shown as play.
     */
    public void pauseGame() {
        if(State==PLAYING){
            State= PAUSE;
            Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.game_popup);
            ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.gameOver_title)).setText("Paused");
            ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
            ((TextView)dialog.findViewById(R.id.score_result)).setText(""+score);

            ((ImageView)dialog.findViewById(R.id.replayButton)).setImageResource(R.drawable.game_play_button);
            ((ImageView)dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    State=EXIT;
                    clearAll();

                }
            });
            ((ImageView)dialog.findViewById(R.id.replayButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resumes without a reset, so score, sequence and progress are kept.
                    State=PLAYING;
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        };
    }


    /**
     * Draw order matters. Background and ground come first, then the figure, then the boxes, so
     * the boxes paint over the figure's lower part. At rest about 3.1 width-percent of the
     * 17.1-high figure shows above its 14-high box, and more shows while it rises. touches needs
     * at least one element.
     */
    public Canvas getFrame(Canvas canvas,float[] touches) {
        if(State==PLAYING) {
            canvas.drawColor(ResourcesCompat.getColor(mContext.getResources(),R.color.light_blue,null));
            ground.drawItem(canvas);
            DrawScore(canvas,score,1,1,5,true);
            light.drawItem(canvas);
            mPlayer.Update(canvas,touches);

            for(int i=0;i<boxes.length;i++){
                boxes[i].Update(canvas);
            }
        }
        return canvas;
    }

    /**
     * Each digit is spacing wide and spacing tall, with height measured in width-percent. Half the
     * string width is subtracted only when leftAligned is false. For example, 3 digits at spacing 5
     * gives 3*5/2 = 7.
     */
    private void DrawScore(Canvas canvas, int score, int xPosition, int yPosition, int spacing, boolean leftAligned) {
        String mScore = "" + score;
        Rect src = new Rect(0, 0, numbers[0].getWidth(), numbers[0].getHeight());
        Rect dst;
        if (!leftAligned) {
            xPosition = xPosition - (mScore.length() * spacing / 2);
        }
        for (int i = 0; i < mScore.length(); i++) {
            // Each character is parsed to a single digit and used as an index into the ten digit
            // bitmaps.
            int digit = Integer.parseInt(Character.toString(mScore.charAt(i)));
            // At the call in getFrame (x 1, y 1, spacing 5) on a 1000x2000 canvas, digit i spans x
            // from 10+50i to 60+50i and y from 20 to 70.
            dst = new Rect(
                    ((xPosition + (spacing * i))*canvas.getWidth())/100
                    , (yPosition*canvas.getHeight())/100
                    , ((xPosition + (spacing * (i + 1)))*canvas.getWidth())/100
                    , ((yPosition * canvas.getHeight())+(canvas.getWidth()*spacing))/100);

            canvas.drawBitmap(numbers[digit], src, dst, null);
        }
    }

    /**
     * Traffic light centred at 50 width-percent, with its bottom at mid-height and a height of 15
     * width-percent. Red is shown while the sequence plays and green while taps are checked.
     */
    public class Light{
        private float LightWidth=15;
        public float LightHeight=15;
        private float xPosition=50;

        public Canvas Update(Canvas canvas){
            return drawItem(canvas);
        }
        private Canvas drawItem(Canvas canvas){
            Rect src = new Rect(0, 0, lightgreen.getWidth(), lightgreen.getHeight());
            Rect dst = new Rect(
                    (int)(((xPosition-(LightWidth/2))* canvas.getWidth())/100)
                    ,(int)((canvas.getHeight()/2)-(LightHeight* canvas.getWidth()/100f))
                    ,(int)(((xPosition+(LightWidth/2))* canvas.getWidth())/100)
                    ,canvas.getHeight()/2);
            if(WatchSimon){
                canvas.drawBitmap(lightred, src, dst, null);
            }else{
                canvas.drawBitmap(lightgreen, src, dst, null);
            }
            return canvas;
        }
    }
    /**
     * place selects the bitmap, and the centre x is place*25+12, the same formula Player uses, so
     * the figure lines up with its box. A place outside 0 to 3 draws nothing.
     */
    public class Box{
        private float BoxWidth=14;
        public float BoxHeight=14;
        private float xPosition=0, groundHeight=9.5f;
        private int place=0;

        public Box(int place){
            this.place=place;
            xPosition=(place*25)+12;
        }

        public Canvas Update(Canvas canvas){
            return drawItem(canvas);
        }
        private Canvas drawItem(Canvas canvas){
            Rect src = new Rect(0, 0, boxA.getWidth(), boxA.getHeight());
            // The bottom sits 9.5 width-percent above the canvas bottom, which is 0.5 below the
            // top of the 10-high ground tiles, so each box overlaps the ground slightly.
            Rect dst = new Rect(
                    (int)(((xPosition-(BoxWidth/2))* canvas.getWidth())/100)
                    ,(int)((canvas.getHeight())-(BoxHeight* canvas.getWidth()/100f)-(groundHeight* canvas.getWidth()/100f))
                    ,(int)(((xPosition+(BoxWidth/2))* canvas.getWidth())/100)
                    ,(int)((canvas.getHeight())-(groundHeight* canvas.getWidth()/100f)));
            if(place==0){
                canvas.drawBitmap(boxA, src, dst, null);
            }else if(place==1){
                canvas.drawBitmap(boxB, src, dst, null);
            }else if(place==2){
                canvas.drawBitmap(boxC, src, dst, null);
            }else if(place==3){
                canvas.drawBitmap(boxD, src, dst, null);
            }
            return canvas;
        }
    }
    /**
     * Row of tiles along the canvas bottom, each 10 width-percent wide and tall. xSpeed is 0, so
     * incrementXpos leaves xPosition at 0. A nonzero speed shifts the row left and wraps it after
     * one tile width.
     */
    public class Ground{
        private float tileWidth=10;
        public float tileHeight=10;
        private float xPosition=0,xSpeed=0;
        public void incrementXpos(){
            xPosition -=xSpeed;
            if(xPosition<=-tileWidth){
                xPosition=0;
            };
        }
        private Canvas drawItem(Canvas canvas){
            incrementXpos();
            // 100/10+1 gives 11 tiles: ten cover the width, and the extra one fills the right edge
            // while the row is shifted left by up to one tile.
            for(int i=0;i<100/ tileWidth+1;i++){
                Rect src = new Rect(0, 0, groundTile.getWidth(), groundTile.getHeight());
                Rect dst = new Rect(
                        (int)(((xPosition+(i* tileWidth))* canvas.getWidth())/100)
                        ,(int)(canvas.getHeight()-((tileHeight* canvas.getWidth()))/100f)
                        ,(int)(((xPosition+((i+1)* tileWidth))* canvas.getWidth())/100)
                        ,canvas.getHeight());
                canvas.drawBitmap(groundTile, src, dst, null);
            }
            return canvas;
        }

    }

}

/*
 * A tilt-steered catching game that draws itself into a Canvas one frame at a time, with every
 * position expressed as a percentage of the canvas width or height (0 to 100). The constructor
 * loads the bitmaps, builds a Body, reads the Apple animation from an asset and shows a start
 * dialog whose play button sets State to PLAYING. While PLAYING, getFrame paints the background,
 * Ground, score digits and Player, then updates each FallingItem and acts on the event it reports.
 * pauseGame and endGame open dialogs whose buttons set State back to PLAYING or to EXIT, and the
 * home buttons call clearAll after setting EXIT.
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

public class AppleCatch {
    //game data
    public static String gameName = "Apple Catch";
    /**
     * Shown in the start dialog's rules text.
     */
    private String rules = "Catch apples to increase your score and avoid the bombs at all costs. Keep your eye out for coins that fall too!";

    //Game Stats
    private int score = 0;
    /**
     * Coins caught this round; endGame adds them to the wallet, and only the replay button resets
     * them.
     */
    public int coins = 0;

    /**
     * Loaded from BuddyGame in the constructor and raised by endGame when beaten, so every dialog
     * shows the current best.
     */
    private int highScore;

    //Drawables
    private Bitmap mBitmap;
    private Bitmap coin;
    private Bitmap apple;
    private Bitmap bomb;
    private Bitmap head;
    private Bitmap torso;
    private Bitmap limb;
    private Bitmap groundTile;

    /**
     * Indexed by digit value, so DrawScore can use a parsed character directly as the index.
     */
    private Bitmap[] numbers = new Bitmap[10];

    private Body mBody;

    /**
     * Set by LoadAnimations; Player reads its size in a field initialiser, so LoadAnimations must
     * run before a Player is built.
     */
    private AnimationGroup mAppleAnimation;

    //States
    public static final int START = 0;
    public static final int PLAYING = 1;
    public static final int PAUSE = 2;
    public static final int END = 3;
    public static final int EXIT = 4;
    /**
     * START until the play button is pressed; getFrame only draws and updates in PLAYING, so PAUSE
     * and END leave the last frame as it was, and EXIT is read through getState.
     */
    private int State = START;

    /**
     * Item types chosen by FallingItem.selectType and reported back in fallObjectResult.type.
     */
    private final int APPLE = 0, BOMB = 1, COIN = 2;
    /**
     * Events from FallingItem.getInteraction; FALLING_50 asks getFrame to spawn another item.
     */
    private final int FALLING = 0, CAUGHT = 1, MISSED = 2, FALLING_50 = 3;
    //GameStructure
    public List<FallingItem> fallingObjects = new ArrayList<FallingItem>();
    private Context mContext;

    //player
    private Player mPlayer;
    private Ground ground;
    private BuddyGame mBuddyGame;

    public AppleCatch(Context context, Bitmap bitmap){

        mContext = context;
        mBuddyGame = new BuddyGame(mContext);

        highScore = mBuddyGame.getHighScore(gameName);

        mBitmap = bitmap;
        // Placeholder item; the play button clears the list and adds a fresh one before play
        // starts.
        fallingObjects.add(new FallingItem());

        coin = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_coin_8bit);
        apple = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_apple_8bit);
        bomb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_bomb_8bit);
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

        // The body must exist before setAnimation, and the animation must be loaded before that
        // call and before Player is constructed.
        mBody = initialiseBody();

        //animations
        this.LoadAnimations();

        mBody.setAnimation(mAppleAnimation);


        mPlayer = new Player();

        ground = new Ground();

        // Start dialog; the game stays in START until one of its buttons is pressed.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_start_popup);

        //fonts
        ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.game_title)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));

        //fill in
        ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView)dialog.findViewById(R.id.rules_result)).setText(""+rules);
        ((TextView)dialog.findViewById(R.id.game_title)).setText(""+gameName);

        //handlebuttons
        ((ImageView)dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss, mark EXIT, then drop references; State is EXIT before clearAll so
                // getFrame never reaches the nulled fields.
                dialog.dismiss();
                State = EXIT;
                clearAll();
            }
        });

        ((ImageView)dialog.findViewById(R.id.playButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets score and items but not coins, which are still 0 from construction at
                // this point.
                score = 0;
                fallingObjects.clear();
                fallingObjects.add(new FallingItem());
                State = PLAYING;
                dialog.dismiss();
            }
        });

        // Not cancelable, so the back key cannot leave the game stuck in START without a choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Nulls the body, digit bitmaps and ground so they can be collected; every caller sets State
     * to EXIT first, and getFrame's PLAYING branch is the only code that reads them.
     */
    void clearAll(){
        mBody = null;
        numbers = null;
        ground = null;

        System.gc();
    }

    /**
     * Reads the asset as pairs of lines: a name line, then a frame line of comma-separated frames.
     * Each frame is "x_y_sprite" for six body parts plus an order field (19 underscore fields),
     * optionally followed by "=" and seven overlay fields. Groups are built one by one until a
     * name contains "Apple". An IOException is ignored and leaves mAppleAnimation null.
     */
    private void LoadAnimations(){
        //start by reading the file
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open("gameanimations.txt")));

            // parse the animations until the apple animation is found
            String animationsName;
            while ((animationsName = reader.readLine()) != null) {
                //split the animations up into bits
                String frames = reader.readLine();
                String[] frameSplit = frames.split(",");

                // Row 0 is the head, 1 the torso, 2 and 3 the left and right arms, 4 and 5 the
                // left and right legs, 6 the overlay, matching the SpriteAnimation assignments
                // below.
                int[][] xFrames = new int[7][frameSplit.length];
                int[][] yFrames = new int[7][frameSplit.length];
                int[][] spriteFrames = new int[7][frameSplit.length];
                int[] order = new int[frameSplit.length];
                int[] overlayOrder = new int[frameSplit.length];
                String overlaytype = null;
                int maxOverlayFrames = 0;
                int overlaySize = 0;
                int bodyParts = 7;
                int i = 0;

                for (String frameS : frameSplit) {
                    String[] frameDataSplit = frameS.split("=");

                    String[] frameData = frameDataSplit[0].split("_");
                    // Only the six body rows are read here (k from 0 to 5, fields 0 to 17); row 6
                    // is filled only by the overlay part.
                    for (int k = 0; k < bodyParts - 1; k++) {
                        xFrames[k][i] = Integer.parseInt(frameData[3 * k]);
                        yFrames[k][i] = Integer.parseInt(frameData[3 * k + 1]);
                        spriteFrames[k][i] = Integer.parseInt(frameData[3 * k + 2]);
                    }

                    // Field 18 is the draw order for this frame.
                    order[i] = Integer.parseInt(frameData[18]);

                    // Frames without "=" keep 0 in row 6 and in overlayOrder for that index.
                    if(frameDataSplit.length > 1){
                        String[] overlaydata = frameDataSplit[1].split("_");
                        xFrames[6][i] = Integer.parseInt(overlaydata[0]);
                        yFrames[6][i] = Integer.parseInt(overlaydata[1]);
                        spriteFrames[6][i] = Integer.parseInt(overlaydata[2]);

                        overlaytype = overlaydata[3];
                        overlayOrder[i] = Integer.parseInt(overlaydata[4]);

                        // These values are overwritten by each frame that has an overlay, so the
                        // last such frame's values apply to the whole group.
                        maxOverlayFrames = Integer.parseInt(overlaydata[5]);
                        overlaySize = Integer.parseInt(overlaydata[6]);
                    }


                    i++;
                }

                AnimationGroup group = new AnimationGroup();

                group.headAnimation = new SpriteAnimation(xFrames[0], yFrames[0], spriteFrames[0]);
                group.torsoAnimation = new SpriteAnimation(xFrames[1], yFrames[1], spriteFrames[1]);
                group.armLeftAnimation = new SpriteAnimation(xFrames[2], yFrames[2], spriteFrames[2]);
                group.armRightAnimation = new SpriteAnimation(xFrames[3], yFrames[3], spriteFrames[3]);
                group.legLeftAnimation = new SpriteAnimation(xFrames[4], yFrames[4], spriteFrames[4]);
                group.legRightAnimation = new SpriteAnimation(xFrames[5], yFrames[5], spriteFrames[5]);
                group.overlayAnimation = new SpriteAnimation(xFrames[6], yFrames[6], spriteFrames[6]);

                group.order = order;
                group.overlayorder = overlayOrder;
                group.overlayId = overlaytype;
                group.overlayMaxStates = maxOverlayFrames;
                // i has counted every frame parsed, so size equals the number of comma-separated
                // frames; Player uses it as frameMax.
                group.size = i;
                group.overlaySize = overlaySize;
                group.setName(animationsName);


                // Case-sensitive match; break stops reading, so later animations in the file are
                // never parsed.
                if(group.getName().contains("Apple")) {
                    mAppleAnimation = group;
                    break;
                }
            }

        } catch (IOException e) {
            //do nothing
        } finally {
            // Closed in finally so the stream is released whether parsing succeeds, breaks early
            // or throws.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //do nothing
                }
            }
        }
    }

    /**
     * Builds the six parts with fixed drawables and arguments and passes them to Body in the order
     * legs, arms, torso, head.
     */
    private Body initialiseBody(){
        BodyPart head = new BodyPart(mContext, R.drawable.pixel_head, 17, null, 80, null);
        BodyPart torso = new BodyPart(mContext, R.drawable.pixel_torso,17, null, 80, null);
        BodyPart leftarm = new BodyPart(mContext, R.drawable.pixel_limb,36, null, 80, null);
        BodyPart rightarm = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        BodyPart leftleg = new BodyPart(mContext, R.drawable.pixel_limb,36, null, 80, null);
        BodyPart rightleg = new BodyPart(mContext, R.drawable.pixel_limb,36, null, 80, null);
        Body body = new Body(leftleg, rightleg, leftarm, rightarm, torso, head);

        return body;
    }

    private void increaseScore(){ //run when an apple is caught
        score++;
    }

    private void catchCoin(){ //run when a coin is caught
        coins++;
    }

    /**
     * Freezes play, records the high score and experience, credits coins to the wallet, then shows
     * the game-over dialog.
     */
    public void endGame(){
        State = END;

        // Strictly greater, so tying the best score does not rewrite the saved value.
        if(score > highScore) {
            mBuddyGame.saveHighScore(gameName, score);
            highScore = score;
        }

        // Experience is credited once per endGame call, equal to the round's score.
        mBuddyGame.addExp(score);

        //show dialog lose popup
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_popup);

        //fonts
        ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));

        //fill in
        ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView)dialog.findViewById(R.id.score_result)).setText(""+score);
        ((TextView)dialog.findViewById(R.id.coins)).setText("+"+coins);
        ((TextView)dialog.findViewById(R.id.coins)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));

        //save coins
        BuddyWallet mBuddyWallet = new BuddyWallet(mContext);
        // Coins are saved when the dialog opens, so they are kept whichever button is pressed
        // afterwards.
        mBuddyWallet.addCoins(coins);

        //handlebuttons
        ((ImageView)dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                State = EXIT;
                clearAll();
            }
        });

        ((ImageView)dialog.findViewById(R.id.replayButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the start button, replay also zeroes coins, since they were already saved
                // to the wallet.
                score = 0;
                coins = 0;
                fallingObjects.clear();
                fallingObjects.add(new FallingItem());
                State = PLAYING;
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    public int getState(){
        return State;
    }

    /**
     * Only acts while PLAYING, so repeated calls while paused or ended open no extra dialogs.
     * Reuses the game-over layout with the title changed to "Paused" and the replay icon swapped
     * for a play icon.
     */
    public void pauseGame(){
        if(State == PLAYING){
            State = PAUSE;

            // show popup
            //Pause / restart popup
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.game_popup);

            //fonts
            ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext,  R.font.t5x5_square));

            //fill in
            ((TextView)dialog.findViewById(R.id.gameOver_title)).setText("Paused");
            ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
            ((TextView)dialog.findViewById(R.id.score_result)).setText(""+score);

            ((ImageView)dialog.findViewById(R.id.replayButton)).setImageResource(R.drawable.game_play_button);

            //handlebuttons
            ((ImageView)dialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    State = EXIT;
                    clearAll();
                }
            });

            ((ImageView)dialog.findViewById(R.id.replayButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resuming keeps score and items; the next getFrame continues from where play
                    // stopped.
                    State = PLAYING;
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * input[0] drives the player's speed (see updateSpeed). The canvas is returned unchanged in
     * any state other than PLAYING. Items are drawn after the player, so they appear over it.
     */
    public Canvas getFrame(Canvas canvas, float[] input){ //returns canvas to be drawn

        if(State == PLAYING) {
            // Filling the whole canvas clears the previous frame before anything is redrawn.
            canvas.drawColor(ResourcesCompat.getColor(mContext.getResources(), R.color.light_blue, null));
            //ground
            ground.drawItem(canvas);
            //score
            DrawScore(canvas, score, 1, 1, 5, true);

            //update player
            int xPosition = mPlayer.Update(canvas, input);

            //update all falling objects
            fallObjectResult result;
            // Iterates from the end so remove(i) never shifts an item that is still to be visited,
            // and items appended by FALLING_50 are not updated until the next frame.
            for (int i = fallingObjects.size() - 1; i >= 0; i--) {
                result = fallingObjects.get(i).Update(canvas, xPosition);

                canvas = result.mCanvas;
                switch (result.event) {
                    case CAUGHT:
                        switch (result.type) {
                            case APPLE:
                                increaseScore();
                                fallingObjects.remove(i);
                                break;
                            case BOMB:
                                // The bomb stays in the list and the loop finishes this frame's
                                // items; the replay button clears the list.
                                endGame();
                                break;
                            case COIN:
                                catchCoin();
                                fallingObjects.remove(i);
                                break;

                        }
                        break;
                    case MISSED:
                        fallingObjects.remove(i); //remove inline and continue
                        break;

                    case FALLING_50:
                        // The new item goes to the end of the list, beyond the current index, so
                        // this backward loop does not visit it this frame.
                        fallingObjects.add(new FallingItem()); //add item
                        break;
                    case FALLING:
                        //do nothing
                        break;
                }
            }

        }
        return canvas;
    }

    /**
     * Draws one digit bitmap per character, each size% of width square. With leftAligned true, x is the
     * left edge; with false, the run is centred on x. number must not be negative, since a '-'
     * fails parseInt.
     */
    private void DrawScore(Canvas canvas, int number, int x, int y, int size, boolean leftAligned){
        // Example: score 42, size 5, x 1 gives digit '4' at 1 to 6 percent of width and '2' at 6
        // to 11 percent.
        String strnum = number+"";
        Rect sourceRect = new Rect(0,0,numbers[0].getWidth(),numbers[0].getHeight());
        int currentNumber;
        Rect drawRect;

        if(!leftAligned){
            // Shifts x left by half the total run; for two digits of size 5 centred on 50, x
            // becomes 45.
            x -= (strnum.length()*size)/2;
        }

        for(int i = 0; i < strnum.length(); i++){
            currentNumber = Integer.parseInt(strnum.charAt(i)+"");

            // The top uses a percentage of height, but the height adds size percent of width, so
            // each digit is square in pixels.
            drawRect =  new Rect((x + size*i)*canvas.getWidth()/100,
                    y*canvas.getHeight()/100,
                    (x + size*(i+1))*canvas.getWidth()/100,
                    (y*canvas.getHeight() + size*canvas.getWidth())/100);
            canvas.drawBitmap(numbers[currentNumber], sourceRect, drawRect, null);
        }
    }

    /**
     * A row of tiles along the bottom edge; each draw shifts the row by xSpeed percent of width,
     * and with xSpeed 0 the row stays still.
     */
    public class Ground{
        //set dimensions
        private float tileWidth = 10;
        public float tileHeight = 10;
        private float xPosition = 0;
        private float xSpeed = 0;

        public void incrementXpos(){
            xPosition += xSpeed;

            // Wrapping after one tile width keeps the offset in [0, tileWidth), so the repeating
            // pattern looks continuous.
            if(xPosition >= tileWidth){
                xPosition = 0; //reset
            }
        }

        private Canvas drawItem(Canvas canvas){
            incrementXpos(); //move ground tile

            Rect sourceRect = new Rect(0,0,groundTile.getWidth(),groundTile.getHeight());
            Rect drawRect;

            // i runs from -1 to 9 (100/10 = 10), drawing 11 tiles; the tile at -1 fills the gap on
            // the left when the offset is above 0. Each tile is tileHeight percent of width tall,
            // sitting on the canvas bottom.
            for(int i = -1; i < 100/tileWidth; i++){
                drawRect = new Rect((int)((xPosition + i*tileWidth)*canvas.getWidth())/100, (int)(canvas.getHeight() - (tileHeight*canvas.getWidth()/100)),  (int) ((xPosition + (i+1)*tileWidth)*canvas.getWidth())/100, canvas.getHeight());
                canvas.drawBitmap(groundTile, sourceRect, drawRect, null);
            }


            return canvas;
        }
    }

    /**
     * Horizontally moving character whose xPosition is its centre in percent of width; yPosition
     * 100 is the bottom edge in percent of height, and playerHeight works out to about 17.11
     * percent of width.
     */
    public class Player{
        //main variables
        private int yPosition = 100; //at bottom of screen
        private int xPosition = 5;
        private float playerWidth = 14;
        private float playerHeight = playerWidth*11/9;
        private float xSpeed = 0;
        /**
         * Lifts the feet 9.5 percent of width above the bottom, half a percent below the 10
         * percent top of the ground tiles, so the feet overlap the ground.
         */
        private float groundHeight = 9.5f;

        //animation
        private int frame = 0;
        private int frameMax = mAppleAnimation.size;

        /**
         * Updates speed, moves, clamps, draws, then returns the centre x that getFrame passes to
         * every FallingItem.
         */
        public int Update(Canvas canvas, float[] accelerometer){
            updateSpeed(accelerometer);

            xPosition += (int)xSpeed;
            // Keeps the centre in [7, 93] and stops the player at the edge; for example x 5 with
            // speed -3 gives 2, which is clamped to 7 with speed 0.
            if(xPosition < playerWidth/2){ //more than halfway off
                xPosition = (int) (playerWidth/2);
                xSpeed = 0;
            }else if(xPosition > 100 - (playerWidth/2)){
                xPosition = 100 - (int) (playerWidth/2);
                xSpeed = 0;
            }

            drawItem(canvas);

            return xPosition;
        }

        /**
         * An input of exactly -1 slows the player by 1 toward 0; below 50 accelerates left, 50 or
         * more accelerates right, and speed is held within ±6 percent per frame.
         */
        private void updateSpeed(float[] accelerometer){
            //change in speed based off accelerometer
            if(accelerometer[0] == -1){ //resistance
                if(xSpeed < 0) xSpeed = xSpeed+1;
                if(xSpeed > 0) xSpeed = xSpeed - 1;
            }else if(accelerometer[0] < 50){
                xSpeed -= 1;
            }else if(accelerometer[0] >= 50){
                xSpeed += 1;
            }

            if(xSpeed > 6) xSpeed = 6;
            if(xSpeed < -6) xSpeed = -6;
        }

        /**
         * Plays the walk cycle forwards when moving right and backwards when moving left, holding
         * the frame when speed is 0; frame always stays within [0, frameMax).
         */
        private void incrementframe(){
            if(xSpeed > 0){
                frame++;
                if(frame >= frameMax) frame = 0;
            }else if(xSpeed < 0){
                frame--;
                if(frame < 0) frame = frameMax - 1;
            }
        }

        private Canvas drawItem(Canvas canvas){
            //draw character

            //draw larger
            Bitmap bodyPIC = Bitmap.createBitmap((int)playerWidth*5, (int)playerHeight*5, Bitmap.Config.ARGB_8888);

            incrementframe();
            mBody.drawFrame(bodyPIC, frame, false);


            // On a 1000 by 2000 canvas with x at 50, this gives left 430, right 570, bottom
            // (200000 - 9500)/100 = 1905 and top about 1733.
            Rect drawRect =  new Rect((int)((xPosition*canvas.getWidth() - playerWidth*canvas.getWidth()/2)/100),
                    (int)((yPosition*canvas.getHeight() - playerHeight*canvas.getWidth() - groundHeight*canvas.getWidth())/100),
                    (int)((xPosition*canvas.getWidth() + playerWidth*canvas.getWidth()/2)/100),
                    (int)((yPosition*canvas.getHeight() - groundHeight*canvas.getWidth())/100));
            Rect sourceRect = new Rect(0,0,bodyPIC.getWidth(),bodyPIC.getHeight());


            canvas.drawBitmap(bodyPIC, sourceRect , drawRect, null);

            return canvas;
        }
    }

    /**
     * Spawns at the top (y 0) at a random column, with its type rolled once when it is created.
     */
    public class FallingItem{
        //fall variables
        private float fallspeed = 3;
        private float yPosition = 0;
        /**
         * (int)(random*90 + 5) gives whole values from 5 to 94.
         */
        private int xPosition = (int)(Math.random()*90 + 5); //between 5 and 95%
        private int itemLength = 10;
        private int ItemType = selectType();

        /**
         * A single roll gives apple below 0.7, bomb below 0.98, otherwise coin: 70, 28 and 2
         * percent.
         */
        private int selectType(){
            double number = Math.random();
            if(number < 0.7){
                return APPLE;
            }else if (number < 0.98) {
                return BOMB;
            }else{
                return COIN;
            }
        }

        /**
         * Catching is tested first, so an item inside the catch zone is never reported as missed.
         * The zone is within 7 of the player's centre and y between about 87.17 (100 - 17.11*3/4)
         * and 100.
         */
        public int getInteraction(int playerXPos){ //based off the player's x position
            if(Math.abs(xPosition - playerXPos) < mPlayer.playerWidth / 2 && yPosition < mPlayer.yPosition && yPosition > mPlayer.yPosition - (mPlayer.playerHeight * 3/4)){ //caught
                return CAUGHT;
            }
            // Missed once y reaches 110, past the bottom edge.
            if(yPosition >= 100 + itemLength){
                return MISSED;
            }
            // Holds only while the list has one item, so after getFrame adds a second the next
            // frame reports FALLING.
            if(yPosition > 50 && fallingObjects.size() < 2){ //smaller than 2
                return FALLING_50;
            }

            return FALLING;
        }

        /**
         * Draws a square itemLength percent of width wide, centred on x percent of width and y
         * percent of height, using the bitmap for this item's type.
         */
        private Canvas drawItem(Canvas canvas){
            Rect drawRect = new Rect((xPosition*canvas.getWidth() - (itemLength*canvas.getWidth()/2))/100,
                    (int)(yPosition*canvas.getHeight() - (itemLength*canvas.getWidth()/2))/100,
                    (xPosition*canvas.getWidth() + (itemLength*canvas.getWidth()/2))/100,
                    (int)(yPosition*canvas.getHeight() + (itemLength*canvas.getWidth()/2))/100);
            Rect sourceRect = new Rect(0,0, coin.getWidth(), coin.getHeight());

            switch(ItemType){
                case APPLE:
                    canvas.drawBitmap(apple, sourceRect, drawRect, null);
                    break;
                case BOMB:
                    canvas.drawBitmap(bomb, sourceRect, drawRect, null);
                    break;
                case COIN:
                    canvas.drawBitmap(coin, sourceRect, drawRect, null);
                    break;
            }

            return canvas;
        }

        /**
         * Speed grows with score: 0 gives 2, 15 gives 3, and 45 or more is capped at 5 percent of
         * height per frame. The item moves before the interaction test, then is drawn.
         */
        public fallObjectResult Update(Canvas canvas, int xPlayerPos){
            //get position
            fallspeed = ((float)score+30)/15;
            if(fallspeed > 5) fallspeed = 5;
            yPosition += fallspeed;

            int event = getInteraction(xPlayerPos);

            canvas = drawItem(canvas);

            return new fallObjectResult(event, canvas, ItemType);
        }
    }

    /**
     * Carries the interaction event, the canvas and the item type back to getFrame's switch.
     */
    public class fallObjectResult{
        public int event;
        public Canvas mCanvas;
        public int type;

        public fallObjectResult(int event, Canvas canvas, int type){
            this.event = event;
            this.mCanvas = canvas;
            this.type = type;
        }
    }
}

/*
 * Runs a tap-to-fly mini game that draws onto a Canvas the caller passes in. The constructor loads
 * the digit, ground and cloud bitmaps, builds the buddy's body and its Apple animation from the
 * assets, and shows a start dialog whose play button sets the state to PLAYING. The caller then
 * calls getFrame once per frame with the touch point; while PLAYING it draws the sky, ground,
 * clouds, score, the Player and each WallItem, and it ends the game, scores or adds walls
 * according to each wall's event. Positions are in percent, x of canvas width and y of canvas
 * height, while sizes are percent of width, so shapes keep their proportions on any screen.
 * endGame and pauseGame show their own dialogs whose buttons set State to PLAYING or EXIT, and the
 * caller reads the state through getState.
 */
package com.ralralio.buddyv2.Game;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

public class FlappyBud {
    private Context mContext;
    private Bitmap mBitmap;

    //Buddy goes up, avoiding obstacles
    public final static int START = 0;
    /**
     * The start dialog moves State from START to PLAYING, pauseGame moves PLAYING to PAUSE,
     * endGame sets END, and every dialog's home button sets EXIT; getFrame draws only in PLAYING.
     */
    public final static int PLAYING = 1;
    public final static int PAUSE = 2;
    public final static int END = 3;
    public final static int EXIT = 4;
    private String rules = "Tap screen to move up the screen, avoid the walls";
    /**
     * score counts the walls passed in the current run. highScore is read from BuddyGame when the
     * game is built and is raised in endGame.
     */
    private int score = 0, highScore;
    /**
     * Set to the final score when a run ends and paid into both experience and the wallet; replay
     * resets it to 0.
     */
    public int coins = 0;
    private BuddyGame mBuddyGame;
    /**
     * Digit bitmaps indexed by digit value, read by DrawScore; clearAll sets the array to null.
     */
    private Bitmap[] numbers = new Bitmap[10];
    private Bitmap groundTile, cloud, wall;
    private AnimationGroup mAppleAnimation;
    private Body mBody;

    /**
     * Written by the dialog button listeners, endGame and pauseGame, and checked by getFrame on
     * every frame.
     */
    private int State = START;

    private Player mPlayer;
    /**
     * The walls now on screen. getFrame updates them back to front, and the play and replay
     * buttons reset the list to one new wall.
     */
    public List<WallItem> walls = new ArrayList<>();
    private Cloud mCloud, mCloud2;
    private Ground ground;

    public static String gameName = "Flappy Buddy";


    /**
     * LoadAnimations must run before new Player(), because Player reads mAppleAnimation.size when
     * it is built.
     */
    public FlappyBud(Context context, Bitmap mBitmap) {
        mContext = context;
        mBuddyGame = new BuddyGame(mContext);
        highScore = mBuddyGame.getHighScore(gameName);
        this.mBitmap = mBitmap;
        walls.add(new WallItem());
        cloud = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_cloud);
        numbers[0] = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_0_text);
        numbers[1] = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_1_text);
        numbers[2] = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_2_text);
        numbers[3] = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_3_text);
        numbers[4] = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_4_text);
        numbers[5] = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_5_text);
        numbers[6] = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_6_text);
        numbers[7] = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_7_text);
        numbers[8] = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_8_text);
        numbers[9] = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_9_text);
        groundTile = BitmapFactory.decodeResource(context.getResources(),R.drawable.game_ground_tile);
        // mBody must exist before setAnimation is called on it, and Player, built two lines later,
        // draws every frame through mBody.
        mBody = initialiseBody();
        LoadAnimations();
        mBody.setAnimation(mAppleAnimation);
        mPlayer = new Player();
        ground = new Ground();
        mCloud = new Cloud(); mCloud2 = new Cloud();
        // The start dialog is not cancelable, so it closes only through play, which starts a run,
        // or home, which exits.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_start_popup);

        TextView score_title = dialog.findViewById(R.id.score_title);
        score_title.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));

        TextView game_title = dialog.findViewById(R.id.game_title);
        game_title.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));

        TextView highscore_title = dialog.findViewById(R.id.highscore_title);
        highscore_title.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        TextView highscore_result = dialog.findViewById(R.id.highscore_result);
        highscore_result.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView) dialog.findViewById(R.id.rules_result)).setText(""+rules);
        ((TextView) dialog.findViewById(R.id.game_title)).setText(""+gameName);

        ImageView homeButton = dialog.findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // EXIT is set before clearAll nulls the drawing fields; getFrame skips all drawing
                // outside PLAYING, so it does not reach those fields afterwards.
                State = EXIT;
                clearAll();
            }
        });
        ImageView playButton = dialog.findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 0; // Reset score
                walls.clear(); // Clear existing walls
                walls.add(new WallItem()); // Add a new wall for the start
                State = PLAYING;
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Drops the references to the body, the digit bitmaps and the ground so they can be collected,
     * then asks the VM for a collection. Each home button calls it right after setting State to
     * EXIT.
     */
    void clearAll(){
        mBody= null;
        numbers = null;
        ground = null;
        System.gc();

    }

    /**
     * Reads the asset two lines at a time: a name, then comma-separated frames. It keeps the first
     * animation whose name contains "Apple". If none matches, or reading fails, mAppleAnimation
     * stays null.
     */
    private void LoadAnimations(){
        BufferedReader reader = null;
        try {
            // open the file for reading
            reader = new BufferedReader(
                    new InputStreamReader(mContext.getAssets().open("gameanimations.txt")));


            // read pairs of lines (name, frames) until the first "Apple" animation
            String animationname;
            while( true ) {
                animationname = reader.readLine();
                //IF END OF FILE, RETURN AND END
                if(animationname == null){ return; }
                String mLine = reader.readLine();
                //Split the string into a bunch of animations . .. . ..
                String[] frames = mLine.split(",");
                // Rows 0 to 5 hold the six body parts in the order they are assigned below (head,
                // torso, left arm, right arm, left leg, right leg), row 6 holds the overlay, and
                // each column is one frame.
                int[][] xFrames = new int [7][frames.length];
                int[][] yFrames = new int [7][frames.length];
                int[][] spriteFrames = new int [7][frames.length];
                //Initialise 7 state animation group
                int[] order = new int [frames.length];
                int maxstates = 0;
                String overlayid = null;
                int[] overlayorder =  new int[frames.length];
                int overlaySize = 0;
                //import animations into sprite animation objects, create animation group with this objects
                for (int m = 0; m < frames.length; m++) {
                    // A frame is the body fields, optionally followed by "=" and overlay fields.
                    // The body side has 19 underscore-separated integers: six x, y, sprite
                    // triples, then the order value at index 18. For example, part t = 2 reads
                    // indexes 6, 7 and 8.
                    String[] frameParts = frames[m].split("=");
                    String[] mProps = frameParts[0].split("_");
                    for(int t = 0; t<6; t++) {
                        xFrames[t][m] = Integer.parseInt(mProps[t * 3]);
                        yFrames[t][m] = Integer.parseInt(mProps[t * 3 + 1]);
                        spriteFrames[t][m] = Integer.parseInt(mProps[t * 3 + 2]);
                    }
                    order[m] = Integer.parseInt(mProps[18]);
                    // Frames without an overlay leave row 6 and overlayorder at 0 for that frame.
                    // overlayid, maxstates and overlaySize hold one value for the whole animation,
                    // so the last frame with an overlay decides them.
                    if(frameParts.length>1) {
                        String[] mOverlayProps = frameParts[1].split("_");
                        xFrames[6][m] = Integer.parseInt(mOverlayProps[0]);
                        yFrames[6][m] = Integer.parseInt(mOverlayProps[1]);
                        spriteFrames[6][m] = Integer.parseInt(mOverlayProps[2]);
                        overlayid = mOverlayProps[3];
                        overlayorder[m] = Integer.parseInt(mOverlayProps[4]);
                        maxstates = Integer.parseInt(mOverlayProps[5]);
                        overlaySize = Integer.parseInt(mOverlayProps[6]);
                    }
                }

                AnimationGroup mAnimation = new AnimationGroup();
                mAnimation.headAnimation = new SpriteAnimation( xFrames[0],yFrames[0],spriteFrames[0]);
                mAnimation.torsoAnimation = new SpriteAnimation( xFrames[1],yFrames[1],spriteFrames[1]);
                mAnimation.armLeftAnimation = new SpriteAnimation( xFrames[2],yFrames[2],spriteFrames[2]);
                mAnimation.armRightAnimation = new SpriteAnimation( xFrames[3],yFrames[3],spriteFrames[3]);
                mAnimation.legLeftAnimation = new SpriteAnimation( xFrames[4],yFrames[4],spriteFrames[4]);
                mAnimation.legRightAnimation = new SpriteAnimation( xFrames[5],yFrames[5],spriteFrames[5]);
                mAnimation.overlayAnimation = new SpriteAnimation( xFrames[6],yFrames[6],spriteFrames[6]);
                mAnimation.order = order;
                mAnimation.overlayorder = overlayorder;
                mAnimation.overlayId = overlayid;
                mAnimation.overlayMaxStates = maxstates;
                // size is the number of frames on the line; Player uses it as frameMax to wrap its
                // frame counter.
                mAnimation.size = order.length;
                mAnimation.overlaySize = overlaySize;
                mAnimation.setName(animationname);
                // An animation whose name lacks "Apple" is built and then dropped, and the loop
                // reads the next name and frames pair.
                if(mAnimation.getName().contains("Apple")){
                    mAppleAnimation = mAnimation;
                    return;
                }
            }
        } catch ( IOException e ) {
        } finally {
            try {
                if( reader != null )
                    reader.close();
            } catch ( IOException e ) {
            }
        }
    }
    /**
     * Builds six BodyParts; the four limbs are separate instances made from the same drawable, and
     * they are passed to Body ahead of the torso and head.
     */
    private Body initialiseBody() {
        BodyPart mHead = new BodyPart(mContext, R.drawable.pixel_head, 17, null, 80,null);
        BodyPart mTorso = new BodyPart(mContext, R.drawable.pixel_torso, 17, null, 80, null);
        BodyPart mLimb = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        BodyPart mLimb2 = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        BodyPart mLimb3 = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        BodyPart mLimb4 = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        return new Body(mLimb3, mLimb4, mLimb, mLimb2, mTorso, mHead);
    }

    /**
     * Called once for each wall that getFrame reports as AVOIDED.
     */
    private void increaseScore(){
        score++;
    }
    /**
     * Saves the high score only when it is strictly beaten, pays coins equal to the score as
     * experience and into the wallet, and sets END so getFrame stops drawing until replay. For
     * example, score 7 against high score 5 saves 7 and shows +7.
     */
    public void endGame(){
        if(score>highScore){
            mBuddyGame.saveHighScore(gameName, score);
            highScore = score;
        }
        coins = score;
        State=END;
        mBuddyGame.addExp(coins);
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_popup);

        TextView score_title = dialog.findViewById(R.id.score_title);
        score_title.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));

        TextView gameOver_title = dialog.findViewById(R.id.gameOver_title);
        gameOver_title.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));

        TextView highscore_title = dialog.findViewById(R.id.highscore_title);
        highscore_title.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        TextView highscore_result = dialog.findViewById(R.id.highscore_result);
        highscore_result.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        TextView score_result = dialog.findViewById(R.id.score_result);
        score_result.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView) dialog.findViewById(R.id.score_result)).setText(""+score);

        ((TextView) dialog.findViewById(R.id.coins)).setText("+"+coins);
        ((TextView) dialog.findViewById(R.id.coins)).setTypeface(ResourcesCompat.getFont(mContext,R.font.t5x5_square));
        // The coins are credited while the dialog is being built, before any button is pressed, so
        // they are kept whether the player goes home or replays.
        BuddyWallet mPocket = new BuddyWallet(mContext);
        mPocket.addCoins(coins);

        ImageView homeButton = dialog.findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                State = EXIT;
                clearAll();
            }
        });
        ImageView replayButton = dialog.findViewById(R.id.replayButton);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 0; // Reset score
                // Clearing coins here keeps the next run from starting with the previous payout.
                coins = 0;
                walls.clear(); // Clear existing walls
                walls.add(new WallItem()); // Add a new wall for the start
                State = PLAYING;
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();

    }
    public int getState(){ return State; }
    /**
     * Acts only while PLAYING. It reuses the game-over layout, retitles it "Paused" and swaps the
     * replay icon for a play icon. Resuming only sets PLAYING, so the score and walls carry on
     * from where they stopped; the coins view keeps whatever the layout holds.
     */
    public void pauseGame() {
        if(State==PLAYING) {
            State = PAUSE;
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.game_popup);

            TextView score_title = dialog.findViewById(R.id.score_title);
            score_title.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));

            TextView gameOver_title = dialog.findViewById(R.id.gameOver_title);
            gameOver_title.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));

            TextView highscore_title = dialog.findViewById(R.id.highscore_title);
            highscore_title.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            TextView highscore_result = dialog.findViewById(R.id.highscore_result);
            highscore_result.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            TextView score_result = dialog.findViewById(R.id.score_result);
            score_result.setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView) dialog.findViewById(R.id.gameOver_title)).setText("Paused");
            ((TextView) dialog.findViewById(R.id.highscore_result)).setText("" + highScore);
            ((TextView) dialog.findViewById(R.id.score_result)).setText("" + score);

            ((ImageView) dialog.findViewById(R.id.replayButton)).setImageResource(R.drawable.game_play_button);

            ImageView homeButton = dialog.findViewById(R.id.homeButton);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    State = EXIT;
                    clearAll();
                }
            });
            ImageView replayButton = dialog.findViewById(R.id.replayButton);
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    State = PLAYING;
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }
    }
    /**
     * Carries one wall's event code, the canvas it drew on and its ItemType back to getFrame.
     */
    public class fallObjectResult{
        public int event;
        public Canvas mCanvas;
        public int type;
        public fallObjectResult(int event, Canvas mCanvas, int type){
            this.event=event;
            this.mCanvas=mCanvas;
            this.type=type;
        }
    }
    /**
     * Event codes returned by WallItem.getInteraction. getFrame has no case for FALLING, so on
     * such a frame the wall is only moved and drawn.
     */
    private final int HIT = 0;
    private final int AVOIDED = 1;
    private final int FALLING_50 = 2;
    private final int FALLING = 3;
    /**
     * Returns the canvas untouched unless PLAYING. The draw order sets the layering: sky, ground,
     * clouds, score, player, then walls on top of everything.
     */
    public Canvas getFrame(Canvas mCanvas, final float[] touchXY) {
        if(State == PLAYING) {
            mCanvas.drawColor(ResourcesCompat.getColor(mContext.getResources(),R.color.light_blue, null));
            ground.drawItem(mCanvas);
            mCloud.drawItem(mCanvas); mCloud2.drawItem(mCanvas);
            // The score sits 1 percent from the left and top, and each digit is a square 5 percent
            // of the width wide.
            DrawScore(mCanvas, score, 1, 1, 5, true);
            // The returned x is passed to every wall's Update.
            int playerXpos = mPlayer.Update(mCanvas, touchXY);

            // Update walls and check for collisions
            for (int i = walls.size() - 1; i >= 0; i--) {
                // Walking back to front keeps walls.remove(i) from shifting the walls that are
                // still to be visited. Walls added during this pass land past the current index,
                // so they are first moved on the next frame.
                WallItem fallingItem = walls.get(i);
                fallObjectResult thisResult = fallingItem.Update(mCanvas, playerXpos); // Update wall
                mCanvas = thisResult.mCanvas;
                switch (thisResult.event) {
                    case HIT:
                        endGame();
                        break; // Player hit, end the game
                    case AVOIDED:
                        walls.remove(i); // Remove the wall from the list
                        increaseScore(); // Increase score for avoiding the wall

                        // If no walls left on the screen, create a new one
                        if (walls.size() == 0) {
                            walls.add(new WallItem());
                        }
                        break;
                    case FALLING_50:
                        // The chance is rolled on every frame. A wall spends 17 frames at x 48
                        // down to 0, so a second wall almost always appears, and the size check
                        // keeps at most two walls on screen.
                        if (Math.random() < 0.25) {
                            // Occasionally add a second wall once the current one is past halfway
                            if (walls.size() <= 1) {
                                walls.add(new WallItem());
                            }
                        }
                        break;
                }
            }
        }
        return mCanvas;
    }

    /**
     * Draws number with one digit bitmap per decimal character; each digit is a square margin
     * percent of the canvas width wide, with its top at ypos percent of the height. Example: 12
     * with xpos 1 and margin 5 on a 1080 by 1920 canvas puts the 1 at x 10 to 64, y 19 to 73, and
     * the 2 at x 64 to 118. number must not be negative, since "-" does not parse as a digit.
     */
    private void DrawScore(Canvas mCanvas,int number,int xpos,int ypos,int margin, boolean leftAligned){
        String digits = ""+number;
        int digit = number;
        // Every digit is scaled from the size of the 0 bitmap.
        Rect src = new Rect(0, 0, numbers[0].getWidth(), numbers[0].getHeight());
        // Shifts xpos left by half the total width to centre the number. For example, two digits
        // with margin 5 shift it by 5. With leftAligned true, xpos is the left edge.
        if(!leftAligned) xpos -= digits.length()*margin/2;
        for(int i = 0; i<digits.length(); i++){
            // Each character is turned back into its digit value to pick the bitmap at that index.
            digit = Integer.parseInt(digits.charAt(i)+"");
            Rect dst = new Rect((margin*i+xpos)*mCanvas.getWidth()/100,(mCanvas.getHeight()*ypos)/100,
                    ((margin*(i+1)+xpos)*mCanvas.getWidth())/100,(mCanvas.getHeight()*ypos+mCanvas.getWidth()*margin)/100);
            mCanvas.drawBitmap(numbers[digit], src, dst, null);
        }
    }

    /**
     * A pair of walls with a gap centred at yPosition percent of the height, moving left from x
     * 105 until it has passed the left edge.
     */
    public class WallItem{
        private int ItemType;
        private float movementSpeed = 3f;
        private float yPosition = 100;
        private int xPosition = 105;
        /**
         * gapSize and wallWidth are percent of the canvas width. groundHeight matches the
         * Player's, so the collision test uses the same feet line that Player draws.
         */
        private int gapSize = 25;
        private int wallWidth = 4;
        private float groundHeight = 9.5f;
        public WallItem(){
            // After the int cast the gap centre is an integer from 10 to 89.
            this.yPosition = (int) (Math.random() * 80 + 10);// Random y position
        }

        //returns HIT, AVOIDED, FALLING_50 or FALLING depending on the wall's position relative to the player
        public int getInteraction(int playerXpos, Canvas mCanvas){
            // The player is hit when the wall centre is within half a player width of it, i.e.
            // wall x from 4 to 16. Inside that zone the gap and the player are compared as they
            // are drawn: sizes and the ground offset are percent of the width, so they are turned
            // into percent of the height with the canvas's width to height ratio.
            if (Math.abs(xPosition - mPlayer.xPosition) < (mPlayer.playerWidth/2)) {
                float ratio = (float) mCanvas.getWidth() / mCanvas.getHeight();
                // Example on a 1080 by 1920 canvas (ratio 0.5625) with the player on the ground at
                // y 100: bottom 100 minus 5.34 is 94.66, and top is 94.66 minus 17.11 times
                // 0.5625, or 85.03. A gap at 50 spans 42.97 to 57.03; its lower edge is above the
                // player's bottom, so the result is HIT.
                float playerBottom = mPlayer.yPosition - groundHeight * ratio;

                // Check for vertical collision (player outside the gap)
                if (yPosition + gapSize * ratio / 2 < playerBottom || yPosition - gapSize * ratio / 2 > playerBottom - mPlayer.playerHeight * ratio) {
                    return HIT; // Collision detected
                }
            }

            // If the wall has left the screen (position less than 0), reward the player
            if (xPosition < 0) {
                return AVOIDED; // Player avoided the wall
            }
            // Past the middle of the screen. getFrame uses this event to maybe add the next wall.
            if(xPosition<50){
                return FALLING_50;
            }

            // No interaction if none of the conditions above are met
            return FALLING;
        }
        /**
         * The top rectangle ends, and the bottom one starts, half a gap (in width percent) above
         * and below the gap centre. Both are wallWidth percent of the width wide and centred on
         * xPosition.
         */
        private Canvas drawItem(Canvas mCanvas){
            Rect wallRectTop = new Rect((xPosition*mCanvas.getWidth()- wallWidth *mCanvas.getWidth()/2)/100,
                    0,
                    (xPosition*mCanvas.getWidth()+ wallWidth *mCanvas.getWidth()/2)/100,
                    (int)(yPosition*mCanvas.getHeight()-gapSize*mCanvas.getWidth()/2)/100);

            Rect wallRectBottom = new Rect((xPosition*mCanvas.getWidth()- wallWidth *mCanvas.getWidth()/2)/100,
                    (int)(yPosition*mCanvas.getHeight()+gapSize*mCanvas.getWidth()/2)/100,
                    (xPosition*mCanvas.getWidth()+ wallWidth *mCanvas.getWidth()/2)/100,
                    mCanvas.getHeight());

            Paint paint = new Paint();
            paint.setColor(ResourcesCompat.getColor(mContext.getResources(),R.color.main_green, null));
            mCanvas.drawRect(wallRectTop, paint);
            mCanvas.drawRect(wallRectBottom, paint);
            return mCanvas;

        }
        public fallObjectResult Update(Canvas mCanvas, int playerXPos){
            // xPosition is an int, so subtracting 2.5 truncates: 105 becomes 102, then 99, so a
            // wall moves 3 per frame while x is positive. At 0 the next step gives -2, which is
            // reported as AVOIDED 36 frames after the wall appeared.
            this.movementSpeed = 2.5f;
            xPosition -= movementSpeed;


            // The wall is tested and then drawn at the position it just moved to, so the event
            // matches what is on screen.
            int wallHitResult = getInteraction(playerXPos, mCanvas);
            mCanvas = drawItem(mCanvas);
            return new fallObjectResult(wallHitResult, mCanvas, ItemType);
        }
    }


    /**
     * The buddy. x is percent of the width; y is the feet line in percent of the height, where 100
     * is standing on the ground and 0 is the top edge.
     */
    public class Player{
        private int yPosition = 100;
        private int xPosition = 10;
        private float playerWidth = 14;
        /**
         * About 17.1 percent of the width, giving the body an 11 to 9 height-to-width shape.
         */
        private float playerHeight = playerWidth*11f/9f;
        private float xSpeed = 0, ySpeed = 0;
        private float groundHeight = 9.5f;



        // the frame currently being displayed

        private int frame = 0;

        private int frameMax = mAppleAnimation.size;


        /**
         * Trace from the ground with one tap: ySpeed becomes 5, y goes to 95, and gravity drops
         * ySpeed to 4. With no more taps y goes 91, 88, 86, 85, 85, 86 and then keeps falling
         * until it is clamped at 100. A held touch resets ySpeed to 5 every frame, so the buddy
         * climbs 5 per frame.
         */
        public int Update(Canvas mCanvas, final float[] touchXY){
            updateSpeed(touchXY);
            this.yPosition = (int)(this.yPosition-ySpeed);
            if(this.yPosition<0) {
                // At the top, a rising buddy is given a small downward speed so it leaves the
                // ceiling on the next frame.
                if(ySpeed>0)ySpeed= -1f;
                this.yPosition = 0;//y negative is towards top of screen
            }
            else if(this.yPosition<100){
                ySpeed -= 1f;// pull down
            }else{this.yPosition =100; this.ySpeed=0;}
            // These clamps keep x between 7 and 93, half a player width from each edge.
            if(this.xPosition<playerWidth/2){this.xPosition=(int)(playerWidth/2); this.xSpeed=0;}
            if(this.xPosition>100-playerWidth/2){this.xPosition=100-(int)(playerWidth/2); this.xSpeed=0;}
            mCanvas = drawItem(mCanvas);
            return this.xPosition;
        }

        private void updateSpeed(final float[] touchXY){
            // touchXY[0] equal to -1 means no touch this frame. Any other value sets ySpeed to 5,
            // replacing the current speed rather than adding to it.
            if(yPosition==100){ySpeed=0f;}
            if(touchXY[0]!=-1f)ySpeed = 5;
        }


        /**
         * Steps through the animation only while standing on the ground, wrapping at frameMax; in
         * the air, frame 0 is shown.
         */
        private void incrementframe(){
            if(yPosition==100) {
                frame++;
                if(frame>=frameMax){
                    frame = 0;
                }
            }else{
                frame = 0;
            }
        }
        private Canvas drawItem(Canvas mCanvas){
            // A new 140 by 170 bitmap is made every frame. The casts apply before the multiply, so
            // playerHeight 17.1 becomes 17 times 10.
            Bitmap bitmap = Bitmap.createBitmap((int)playerWidth*10,(int)playerHeight*10, Bitmap.Config.ARGB_8888);
            incrementframe();
            mBody.drawFrame(bitmap, frame, false);

                Rect bitmapSrc = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
                // The feet sit at y percent of the height, raised by groundHeight percent of the
                // width, so at y 100 the buddy stands on the ground strip. The box is playerWidth
                // by playerHeight percent of the width, centred on x.
                Rect dstRect = new Rect((int)(xPosition*mCanvas.getWidth()-(playerWidth*mCanvas.getWidth())/2)/100,
                        (int)(yPosition*mCanvas.getHeight()-(playerHeight*mCanvas.getWidth())-groundHeight*mCanvas.getWidth())/100,
                        (int)(xPosition*mCanvas.getWidth()+(playerWidth*mCanvas.getWidth())/2)/100,
                        (int)(yPosition*mCanvas.getHeight()-(groundHeight*mCanvas.getWidth()))/100);

                mCanvas.drawBitmap(bitmap, bitmapSrc, dstRect, null);

            return mCanvas;
        }


    }



    /**
     * Scrolls a row of square tiles along the bottom edge, each tile 10 percent of the width wide
     * and tall.
     */
    public class Ground{
        private float tileWidth = 10;
        public float tileHeight = 10;
        private float xPosition = 0;
        private float xSpeed = 1.0f;
        public void incrementXpos(){
            xPosition-=xSpeed;
            // The offset runs 0, -1 down to -9, then returns to 0 instead of reaching -10; this
            // looks the same because the tiles repeat every 10.
            if(xPosition<=-tileWidth){
                xPosition=0;
            }
        };
        private Canvas drawItem(Canvas mCanvas){
            this.incrementXpos();
            Rect src = new Rect(0, 0, groundTile.getWidth(), groundTile.getHeight());

            // Eleven tiles are drawn: with the row shifted up to 9 percent left, ten tiles would
            // leave a gap at the right edge.
            for(float i = 0; i<100/tileWidth+1;i++){

                Rect dst2 = new Rect((int)((i*tileWidth+xPosition)*mCanvas.getWidth())/100,
                        (int)(mCanvas.getHeight()-tileHeight*mCanvas.getWidth()/100),
                        (int)(((i+1)*tileWidth+xPosition)*mCanvas.getWidth())/100,
                        mCanvas.getHeight());
                mCanvas.drawBitmap( groundTile, src, dst2, null);

            }

            return mCanvas;
        }
    }
    /**
     * Starts at x 0 to 40 and y above 10 up to 50 percent, and drifts 0.5 per frame. Once it is
     * fully off the left edge (x at or below -30), it re-enters at x 100 with a new height.
     */
    public class Cloud{
        private float xPosition = (float)Math.random()*40;
        private float yPosition = 50-(float)Math.random()*40;
        private float xSpeed = 0.5f;
        private float cloudWidth = 30;
        /**
         * About 18.2 percent of the width. Like the other sizes it is measured in width, so the
         * cloud keeps its bitmap's proportions.
         */
        private float cloudHeight = cloudWidth/1.65f;
        public void incrementXpos(){
            xPosition-=xSpeed;
            if(xPosition<=-cloudWidth){
                xPosition=100f;
                yPosition=50-(float)Math.random()*40;

            }
        };
        private Canvas drawItem(Canvas mCanvas){
            this.incrementXpos();
            Rect src = new Rect(0, 0, cloud.getWidth(), cloud.getHeight());
            Rect dst2 = new Rect((int)(xPosition*mCanvas.getWidth())/100,
                    (int)(mCanvas.getHeight()*yPosition/100),
                    (int)((xPosition+cloudWidth)*mCanvas.getWidth())/100,
                    (int)((mCanvas.getHeight()*yPosition+cloudHeight*mCanvas.getWidth())/100));

            mCanvas.drawBitmap( cloud, src, dst2, null);


            return mCanvas;
        }
    }
}

/*
 * Runs a side-scrolling jump game drawn onto a caller's Canvas one frame at a time: getFrame,
 * called repeatedly, paints the sky, the scrolling ground, two clouds, the score, the animated
 * player and up to two items sliding in from the right. Items are cacti, which end the round on
 * contact, or coins, which add to the coin count; each cactus that leaves the left edge adds a
 * point. The inner classes share the outer bitmaps, score and player, and all positions are
 * percentages of the screen that are scaled to pixels when drawn. Dialogs shown by the
 * constructor, pauseGame and endGame move State between START, PLAYING, PAUSE, END and EXIT, and
 * endGame saves the high score, experience and coins.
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

public class CactusRun {


    /**
     * Key under which BuddyGame stores and reads this game's high score, and the title shown in
     * the start dialog.
     */
    public static String gameName = "Cactus Dash";
    /**
     * Values held in State; getFrame draws and advances only in PLAYING, so every other value
     * freezes the scene.
     */
    public static final int START = 0;
    public static final int PLAYING = 1;
    public static final int PAUSE = 2;
    public static final int END = 3;
    public static final int EXIT = 4;
    private Cloud mCloud;
    private Cloud mCloud2;
    private BuddyGame mBuddyGame;
    private AnimationGroup mCactusAnimation;
    private Bitmap mBitmap;
    /**
     * Coins collected in the current round; endGame passes them to BuddyWallet, and only the end
     * dialog's replay button resets them to zero.
     */
    public int coins = 0;
    private Bitmap coin;

    private Body mBody;
    private Bitmap head;
    private Bitmap torso;
    private Bitmap limb;

    private Bitmap cloud;


    private Player mPlayer;
    private Context mContext;
    /**
     * Count of cacti that scrolled past the left edge; it also sets item speed in
     * FallingItem.Update.
     */
    private int score = 0;
    private Ground ground;
    private String rules = "Tap screen at the right time to jump over the Cactus!";
    private int highScore;
    /**
     * Digit bitmaps indexed by value 0 to 9, used by DrawScore.
     */
    private Bitmap[] numbers = new Bitmap[10];
    private int State = START; //0 is starting, 1 is playing, 2 is paused, 3 is game over, 4 is exit

    private Bitmap groundTile;

    /**
     * Items currently on screen, updated back to front by getFrame. New items are added only when
     * the list is empty or, in the FALLING_50 case, when it holds at most one, so it never holds
     * more than two.
     */
    public List<FallingItem> fallingObjects = new ArrayList<>();
    /**
     * Item types; touching any of the three cacti ends the round, while a COIN is collected.
     */
    private final int CACTUS1 = 0;
    private final int CACTUS2 = 1;

    private final int CACTUS3 = 2;
    private final int COIN = 3;    

    private Bitmap cactus1;
    private Bitmap cactus2;

    private Bitmap cactus3;

    /**
     * Events returned by FallingItem.getInteraction; FALLING_50 means the item has crossed the
     * middle of the screen.
     */
    private final int FALLING = 0;
    private final int CAUGHT = 1;
    private final int MISSED = 2;
    private final int FALLING_50 = 3;

    /**
     * Bundles the result of one FallingItem.Update, namely the interaction event, the canvas drawn
     * on and the item's type, so getFrame can react to it.
     */
    public class fallObjectResult {
        public int event;
        public Canvas mCanvas;
        public int type;

        public fallObjectResult(int event, Canvas mCanvas, int type) {
            this.event=event;
            this.mCanvas=mCanvas;
            this.type=type;
        }
    }
    /**
     * One cactus or coin moving right to left along the ground, in percent of screen width; it
     * starts at x 105, just past the right edge.
     */
    public class FallingItem {
        private float fallspeed = 3;
        /**
         * Bottom edge as percent of screen height; nothing in this class changes it, so items stay
         * on the ground line.
         */
        private float yPosition = 100;
        private int xPosition = 105;
        private int itemLength = 10;
        private float groundHeight = 9.5f;

        /**
         * Chosen once at construction from one Math.random draw: below 0.32, 0.64 and 0.95 give
         * the three cacti, so each cactus has about a 32, 32 or 31 percent chance and a coin 5
         * percent.
         */
        private int ItemType=selectType();

        private int selectType() {
            double r= Math.random();
            if (r < 0.32) {
                return CACTUS1;
            }
            else if(r<0.64) {
                return CACTUS2;
            }
            else if (r<0.95){
                return CACTUS3;
            } else {
                return COIN;
            }
        }

        /**
         * Contact is tested before position. An item touches the player when their centres are
         * less than half the player width apart (player at x 10 means item x from 4 to 16) and the
         * player is not above the item's top. That height uses integer division of width times
         * itemLength by height, e.g. 1080 by 1920 gives 5, so the player is caught at y 95 or more
         * and only clears it mid-jump. Otherwise MISSED once x is negative, FALLING_50 below 50,
         * else FALLING.
         */
        public int getInteraction(int playerPos, Canvas mCanvas) {
            if (Math.abs(xPosition- playerPos) < (mPlayer.playerWidth / 2)) {
                if(yPosition - (((mCanvas.getWidth() * itemLength) / mCanvas.getHeight())) <= mPlayer.yPosition) {
                    return CAUGHT;
                }
            }
            if(xPosition<0) {
                return MISSED;
            } else if(xPosition<50) {
                return FALLING_50;
            } else {
                return FALLING;
            }
        }



        /**
         * Converts percentages to pixels by multiplying by the canvas size first and dividing the
         * whole rectangle by 100 afterwards. Heights are scaled by canvas width so the sprite
         * keeps its shape on any aspect ratio. For a 1000 by 2000 canvas and x 50: left 450, right
         * 550, top 1805, bottom 1905.
         */
        private Canvas drawItem(Canvas mCanvas) {
            Rect itemRect=new Rect(xPosition * mCanvas.getWidth() - (itemLength * mCanvas.getWidth()) / 2,
                    (int)(yPosition * mCanvas.getHeight() - itemLength * mCanvas.getWidth() - groundHeight * mCanvas.getWidth()),
                    (xPosition*mCanvas.getWidth()+(itemLength*mCanvas.getWidth())/2),
                    (int)(yPosition*mCanvas.getHeight()-groundHeight*mCanvas.getWidth()));
            itemRect = new Rect(itemRect.left / 100, itemRect.top / 100, itemRect.right / 100, itemRect.bottom / 100);
            Rect itemSource = new Rect(0, 0, cactus1.getWidth(), cactus1.getHeight());
            switch (ItemType) {
                case (CACTUS1):{
                    mCanvas.drawBitmap(cactus1, itemSource, itemRect,null);
                    break;
                }
                case (CACTUS2):{
                    mCanvas.drawBitmap(cactus2, itemSource, itemRect,null);
                    break;
                }
                case (CACTUS3):{
                    mCanvas.drawBitmap(cactus3, itemSource, itemRect,null);
                    break;
                }

                case (COIN):{
                    Rect coinPic = new Rect(0, 0, coin.getWidth(), coin.getHeight());
                    mCanvas.drawBitmap(coin, coinPic, itemRect,null);
                    break;
                }
            }
            return mCanvas;
        }

        /**
         * Moves, then tests, then draws, so the contact check uses this frame's position. Speed
         * grows with score: (score + 45) / 15 gives 3 at score 0 and 4 at score 15. Because
         * xPosition is an int the cast truncates, so from 105 at speed 3.33 the next x is 101, a
         * step of 4.
         */
        public fallObjectResult Update(Canvas mCanvas, int PlayerPos) {
            this.fallspeed=(score + 45)/15f;
            this.xPosition=(int)(this.xPosition - this.fallspeed);

            int event = getInteraction(PlayerPos, mCanvas);

            mCanvas = drawItem(mCanvas);

            fallObjectResult result = new fallObjectResult(event, mCanvas, ItemType);
            return result;
        }
    }

    /**
     * The runner, fixed horizontally and jumping vertically; yPosition 100 means standing on the
     * ground and smaller values are higher up. Its field initialisers read mCactusAnimation.size,
     * so LoadAnimations must have set that group before a Player is built.
     */
    public class Player {
        private int yPosition = 100;
        private int xPosition = 10;
        //percentage of screen width and height
        private float playerWidth = 14;
        /**
         * Height keeps an 11:9 ratio to width, so 14 gives about 17.1.
         */
        private float playerHeight = playerWidth * 11f / 9f;
        private float xSpeed = 0;
        private float ySpeed = 0;
        private float groundHeight = 9.5f;
        private int frame = 0;
        //this means the number of frames includes 0..(frameMax-1)
        private int frameMax = mCactusAnimation.size;

        /**
         * Applies a jump request, moves vertically and applies gravity of 1 per frame while
         * airborne. A jump from y 100 with speed 5 goes 95, 91, 88, 86, 85, 85, 86, 88, 91, 95 and
         * lands at 100 on the eleventh frame, where y and speed reset. It then clamps x, draws,
         * and returns x for the item contact checks.
         */
        public int Update(Canvas mCanvas, float[] inputs) {
            updateSpeed(inputs);

            this.yPosition = (int)(this.yPosition - this.ySpeed);
            if (this.yPosition < 100) {
                this.ySpeed = this.ySpeed - 1f;
            } else {
                this.yPosition = 100;
                this.ySpeed = 0;
            }

            // Clamps the centre so the whole sprite stays between 7 and 93 percent.
            if (this.xPosition < playerWidth / 2) {
                this.xPosition = (int)(playerWidth / 2);
                this.xSpeed = 0;
            }

            if (this.xPosition > 100 - playerWidth / 2) {
                this.xPosition = 100 - (int)(playerWidth / 2);
                this.xSpeed = 0;
            }

            mCanvas = drawItem(mCanvas);
            return this.xPosition;
        }

        /**
         * A jump starts only when standing exactly at y 100; any inputs[0] other than -1 counts as
         * a tap, so a tap on the landing frame starts the next jump at once.
         */
        private void updateSpeed(float[] inputs) {
            if (this.yPosition == 100) {
                if (inputs[0] != -1) {
                    this.ySpeed = 5;
                }
            }
        }

        /**
         * Advances the walk cycle only on the ground, wrapping from frameMax - 1 to 0; in the air
         * the body is held on frame 0.
         */
        private void incrementframe() {
            if (this.yPosition == 100) {
                frame++;
                if (frame >= frameMax) {
                    frame = 0;
                }
            } else {
                frame = 0;
            }
        }



        /**
         * Renders the body into a fresh bitmap ten times the player's percent size, 140 by 170
         * pixels, then stretches it onto the canvas with the same percent-to-pixel scheme as
         * FallingItem.drawItem.
         */
        private Canvas drawItem(Canvas mCanvas) {
            int scale = 10;
            Bitmap b = Bitmap.createBitmap((int) playerWidth* scale, (int) playerHeight* scale, Bitmap.Config.ARGB_8888);

            // Called from drawing, so the animation advances once per drawn frame.
            incrementframe();
            mBody.drawFrame(b, frame, false);
            Rect player=new Rect((int)(this.xPosition*mCanvas.getWidth()-this.playerWidth*mCanvas.getWidth()/2),
                    (int)(this.yPosition*mCanvas.getHeight()-this.playerHeight*mCanvas.getWidth()-this.groundHeight*mCanvas.getWidth()),
                    (int)(this.xPosition*mCanvas.getWidth()+this.playerWidth*mCanvas.getWidth()/2),
                    (int)(this.yPosition*mCanvas.getHeight()-this.groundHeight*mCanvas.getWidth()));
            player = new Rect(player.left / 100, player.top / 100, player.right / 100, player.bottom / 100);
            mCanvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), player, null);
            return mCanvas;
        }
    }

    /**
     * Scrolling strip of tiles along the bottom, each 10 percent of width wide and 10 percent of
     * width tall.
     */
    public class Ground {
        private float tileWidth = 10;
        public float tileHeight = 10;
        private float xPosition = 0;
        private float xSpeed = 1;

        /**
         * Moves 1 percent per frame and wraps after one tile width; since tiles repeat, the jump
         * from -10 back to 0 does not show.
         */
        public void incrementXpos() {
            this.xPosition = this.xPosition - this.xSpeed;
            if (this.xPosition <= -this.tileWidth) {
                this.xPosition = 0;
            }
        }

        private Canvas drawItem(Canvas mCanvas) {
            incrementXpos();

            Rect tile=new Rect(0,0,groundTile.getWidth(), groundTile.getHeight());
            // Draws 100 / 10 + 1 = 11 tiles so the strip still reaches the right edge while
            // shifted up to one tile left.
            for (int i = 0; i < (100/tileWidth) + 1; i++) {
                Rect groundRect = new Rect((int)((this.xPosition + tileWidth * i)*mCanvas.getWidth())/100,
                        (int)(mCanvas.getHeight() - this.tileHeight * mCanvas.getWidth()/100),
                        (int)((this.xPosition + tileWidth * (i + 1))*mCanvas.getWidth())/100,
                        mCanvas.getHeight());
                mCanvas.drawBitmap(groundTile, tile, groundRect,null);
            }

            return mCanvas;
        }
    }

    /**
     * Background cloud drifting left at half the ground speed; it starts at x 0 to 40 and y
     * between 10 and 50 percent of height.
     */
    public class Cloud {
        private float xPosition=(float) Math.random()*40;
        private float yPosition = 50 - (float) Math.random()*40;
        private float xSpeed = 0.5f;
        private float cloudWidth = 30;
        private float cloudHeight = cloudWidth / 1.65f;

        /**
         * Once fully off the left edge, at or below minus its 30 percent width, it reappears at x
         * 100 at a new random height.
         */
        public void incrementXpos() {
            this.xPosition = this.xPosition - this.xSpeed;
            if (this.xPosition <= -this.cloudWidth) {
                this.xPosition = 100;
                this.yPosition = 50 - (float) Math.random()*40;
            }
        }

        /**
         * Vertical position is percent of height but cloud height is percent of width, about 18.2
         * for width 30.
         */
        private Canvas drawItem(Canvas mCanvas) {
            incrementXpos();

            Rect src=new Rect(0,0,cloud.getWidth(), cloud.getHeight());
                Rect dst = new Rect((int)(( this.xPosition)*mCanvas.getWidth())/100,
                        (int)(mCanvas.getHeight() * this.yPosition / 100),
                        (int)(( this.xPosition + this.cloudWidth)*mCanvas.getWidth())/100,
                        (int)((mCanvas.getHeight() * this.yPosition + this.cloudHeight * mCanvas.getWidth())/100));
                mCanvas.drawBitmap(cloud, src, dst,null);

            return mCanvas;
        }
    }

    /**
     * Reads gameanimations.txt as pairs of lines: a name line, then a line of comma-separated
     * frames. Each frame is body data, optionally followed by '=' and overlay data, with fields
     * split on '_'. Groups are parsed in order until one whose name contains "Apple", which
     * becomes mCactusAnimation and stops the loop. An IOException ends loading with no message and
     * leaves mCactusAnimation as it was.
     */
    private void LoadAnimations() {
        BufferedReader reader = null;

        try
        {
            reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open("gameanimations.txt")));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                AnimationGroup currentAG = new AnimationGroup();

                // read order and frame x y data
                String orderFrameLine = reader.readLine();
                String[] animationData = orderFrameLine.split(",");

                // Rows 0 to 5 hold the six body parts and row 6 the overlay; frames without
                // overlay data leave row 6 at zero.
                int[][] xFrames = new int[7][animationData.length];
                int[][] yFrames = new int[7][animationData.length];
                int[][] frames = new int[7][animationData.length];
                int[] order = new int[animationData.length];
                int[] overlayorder = new int[animationData.length];
                int overlayMaxStates = 0;
                String overlayId = null;
                int overlaySize = 0;

                //overlay order is overlaid onto the original order (same as x/y positions - just one more part)

                //Each frame
                for(int frameIndex = 0; frameIndex < animationData.length; frameIndex++) {
                    // Body data needs at least 19 '_' fields and overlay data 7, or the array
                    // access or Integer.parseInt throws and is not caught here.
                    String[] parts = animationData[frameIndex].split("=");

                    //Each body part
                    String[] frameData = parts[0].split("_");
                    // The part index maps to head, torso, left arm, right arm, left leg and right
                    // leg, as assigned below. Row 6 is the overlay.
                    for(int part = 0; part < 6; part++) {
                        //part * 3 is first x.
                        xFrames[part][frameIndex] = Integer.parseInt(frameData[(part * 3)]);
                        yFrames[part][frameIndex] = Integer.parseInt(frameData[(part * 3) + 1]);
                        frames[part][frameIndex] = Integer.parseInt(frameData[(part * 3) + 2]);
                    }

                    //Each frame has x, y and frame for the six body parts, followed by the order
                    order[frameIndex] = Integer.parseInt(frameData[18]);

                    //parts[1] holds all overlay data for the current frame
                    if (parts.length > 1) {
                        // overlayId, overlayMaxStates and overlaySize are kept per group, so the
                        // last frame carrying overlay data sets them.
                        String[] oData = parts[1].split("_");

                        xFrames[6][frameIndex] = Integer.parseInt(oData[0]);
                        yFrames[6][frameIndex] = Integer.parseInt(oData[1]);
                        frames[6][frameIndex] = Integer.parseInt(oData[2]);
                        overlayId = oData[3];
                        overlayorder[frameIndex] = Integer.parseInt(oData[4]);
                        overlayMaxStates = Integer.parseInt(oData[5]);
                        overlaySize = Integer.parseInt(oData[6]);
                    }
                }

                //save data to a spriteanimation
                currentAG.headAnimation = new SpriteAnimation(xFrames[0], yFrames[0], frames[0]);
                currentAG.torsoAnimation = new SpriteAnimation(xFrames[1], yFrames[1], frames[1]);
                currentAG.armLeftAnimation = new SpriteAnimation(xFrames[2], yFrames[2], frames[2]);
                currentAG.armRightAnimation = new SpriteAnimation(xFrames[3], yFrames[3], frames[3]);
                currentAG.legLeftAnimation = new SpriteAnimation(xFrames[4], yFrames[4], frames[4]);
                currentAG.legRightAnimation = new SpriteAnimation(xFrames[5], yFrames[5], frames[5]);
                currentAG.overlayAnimation = new SpriteAnimation(xFrames[6], yFrames[6], frames[6]);
                currentAG.order = order;
                currentAG.overlayorder = overlayorder;
                currentAG.overlayId = overlayId;
                currentAG.overlayMaxStates = overlayMaxStates;
                // size counts frames; Player uses it as frameMax.
                currentAG.size = frames[0].length;
                currentAG.overlaySize = overlaySize;
                currentAG.setName(mLine);

                if (currentAG.getName().contains("Apple")) {
                    mCactusAnimation = currentAG;
                    break;
                }
            }
        }
        catch (IOException e) {
        }
        finally
        {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Builds the body from the pixel drawables; the four limbs each get their own BodyPart from
     * the same limb drawable.
     */
    private Body initialiseBody() {


        BodyPart bpHead = new BodyPart(mContext, R.drawable.pixel_head, 17, null, 80, null);
        BodyPart bpTorso = new BodyPart(mContext, R.drawable.pixel_torso, 17, null, 80, null);

        BodyPart bpArmLeft = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        BodyPart bpArmRight = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);

        BodyPart bpLegLeft = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);
        BodyPart bpLegRight = new BodyPart(mContext, R.drawable.pixel_limb, 36, null, 80, null);


        Body body = new Body(bpLegLeft, bpLegRight, bpArmLeft, bpArmRight, bpTorso, bpHead);

        return body;
    }

    private void increaseScore() {
        score+=1;
    }

    private void catchCoin() {
        coins+=1;
    }

    /**
     * Loads bitmaps, builds the body and animation, then creates Player only after LoadAnimations,
     * since Player reads the loaded group's size. Ends by showing a start dialog that cannot be
     * cancelled; State stays START, so getFrame draws nothing until Play is tapped.
     */
    public CactusRun(Context mContext, Bitmap mBitmap) {

        this.mContext = mContext;
        mBuddyGame=new BuddyGame(mContext);
        highScore = mBuddyGame.getHighScore(gameName);


        this.mBitmap = mBitmap;

        fallingObjects.add(new FallingItem());

        this.coin = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_coin_8bit);
        this.cactus1 = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_cactus1);
        this.cactus2 = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_cactus2);
        this.cactus3 = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_cactus3);
        this.cloud = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_cloud);
        this.numbers[0]=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_0_text);
        this.numbers[1]=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_1_text);
        this.numbers[2]=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_2_text);
        this.numbers[3]=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_3_text);
        this.numbers[4]=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_4_text);
        this.numbers[5]=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_5_text);
        this.numbers[6]=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_6_text);
        this.numbers[7]=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_7_text);
        this.numbers[8]=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_8_text);
        this.numbers[9]=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_9_text);

        this.groundTile=BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_ground_tile_desert);

        mBody = initialiseBody();
        LoadAnimations();

        mBody.setAnimation(this.mCactusAnimation);

        mPlayer = new Player();
        ground = new Ground();
        mCloud = new Cloud();
        mCloud2 = new Cloud();

        final Dialog dialog=new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_start_popup);
        ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.game_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView)dialog.findViewById(R.id.rules_result)).setText(""+rules);
        ((TextView)dialog.findViewById(R.id.game_title)).setText(""+gameName);
        // Home leaves without playing: State becomes EXIT before clearAll drops the bitmaps, and
        // getFrame only draws in PLAYING.
        ImageView iv2 = dialog.findViewById(R.id.homeButton);
        iv2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                State=EXIT;
                clearAll();
            }
        });
        // Play resets score and the item list to one fresh item, but not coins.
        ImageView iv = dialog.findViewById(R.id.playButton);
        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                score=0;
                fallingObjects.clear();
                fallingObjects.add(new FallingItem());
                State=PLAYING;
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Drops references to the body, digit bitmaps, cactus bitmaps and ground and asks for garbage
     * collection; every call here sets State to EXIT first, since getFrame in PLAYING would need
     * them.
     */
    void clearAll() {
        mBody = null;
        numbers=null;
        cactus1=null;
        cactus2=null;
        cactus3=null;
        ground=null;
        System.gc();
    }

    /**
     * Called from getFrame when a cactus touches the player. Saves the score if it beats
     * highScore, adds the score as experience and the round's coins to the wallet right away, then
     * shows the result dialog. State becomes END, which stops getFrame until Replay sets it back
     * to PLAYING.
     */
    public void endGame() {
        if(this.score>highScore) {
            mBuddyGame.saveHighScore(gameName, this.score);
            highScore=this.score;
        }
        State=END;
        mBuddyGame.addExp(this.score);
        final Dialog dialog=new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_popup);
        ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView)dialog.findViewById(R.id.score_result)).setText(""+this.score);
        ((TextView)dialog.findViewById(R.id.coins)).setText("+" + coins);
        ((TextView)dialog.findViewById(R.id.coins)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        BuddyWallet w = new BuddyWallet(mContext);
        w.addCoins(coins);
        ImageView iv = dialog.findViewById(R.id.homeButton);
        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                State=EXIT;
                clearAll();
            }
        });
        // Replay clears both score and coins, since the coins were already paid into the wallet
        // above.
        ImageView iv2 = dialog.findViewById(R.id.replayButton);
        iv2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                score=0;
                coins=0;
                fallingObjects.clear();
                fallingObjects.add(new FallingItem());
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
     * Only acts while PLAYING; reuses the game-over layout with its title set to Paused and the
     * replay button showing a play icon. Resume restores PLAYING with score, items and positions
     * untouched.
     */
    public void pauseGame() {
        if(State==PLAYING) {
            State=PAUSE;
            final Dialog dialog=new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.game_popup);
            ((TextView)dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView)dialog.findViewById(R.id.gameOver_title)).setText("Paused");
            ((TextView)dialog.findViewById(R.id.highscore_result)).setText(""+highScore);
            ((TextView)dialog.findViewById(R.id.score_result)).setText(""+score);
            ((ImageView)dialog.findViewById(R.id.replayButton)).setImageResource( R.drawable.game_play_button);
            ImageView iv = dialog.findViewById(R.id.homeButton);
            iv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    //exit from here
                    State=EXIT;
                    clearAll();
                }
            });
            ImageView iv2 = dialog.findViewById(R.id.replayButton);
            iv2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //resume
                    State=PLAYING;
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Draws and advances one frame only in PLAYING; other states return the canvas unchanged.
     * Order matters: background, ground, clouds and score first, then the player, whose x each
     * item needs, then items on top. inputs[0] other than -1 requests a jump.
     */
    public Canvas getFrame(Canvas mCanvas, float[] inputs) {

        if(State==PLAYING) {
            mCanvas.drawColor(ResourcesCompat.getColor(this.mContext.getResources(),
                    R.color.light_blue, null));

            mCanvas = ground.drawItem(mCanvas);
            mCanvas = mCloud.drawItem(mCanvas);
            mCanvas = mCloud2.drawItem(mCanvas);

            DrawScore(mCanvas, score, 1, 1, 5, true);
            int playerPos = mPlayer.Update(mCanvas, inputs);

            // Walks backwards so remove(index) never shifts an item not yet visited, and items
            // added here land past the current index and wait for the next frame.
            for (int index = fallingObjects.size()-1; index >=0; index--) {
                FallingItem d = fallingObjects.get(index);

                fallObjectResult r = d.Update(mCanvas, playerPos);
                mCanvas=r.mCanvas;

                switch (r.event) {
                    // Touching any cactus ends the round and leaves the item in the list, since
                    // END stops further frames; a touched coin is removed and counted.
                    case (CAUGHT): {
                        switch (r.type) {
                            case (CACTUS1):
                            {
                                endGame();
                                break;
                            }
                            case (CACTUS2):
                            {
                                endGame();
                                break;
                            }
                            case (CACTUS3):
                            {
                                endGame();
                                break;
                            }
                            case (COIN):
                            {
                                catchCoin();
                                fallingObjects.remove(index);
                                if(fallingObjects.size()==0) fallingObjects.add(new FallingItem());
                                break;
                            }
                        }
                        break;
                    }
                    // Items leaving the left edge are removed and only cacti add a point; an empty
                    // list gets a new item so play continues.
                    case (MISSED): {
                        fallingObjects.remove(index);
                        if(r.type!=COIN) {
                            increaseScore();
                        }
                        if(fallingObjects.size()==0) {
                            fallingObjects.add(new FallingItem());
                        }
                        break;
                    }
                    // Past mid-screen, each frame has a 25 percent chance to add a second item
                    // when at most one is present.
                    case (FALLING_50): {
                        if ((Math.random()<0.25)&&(fallingObjects.size() <= 1)) {
                            fallingObjects.add(new FallingItem());
                        }
                        break;
                    }
                }
            }
        }
        return mCanvas;
    }

    /**
     * size is the digit width in percent of screen width, and each digit is drawn as a square of
     * that size. When leftAligned is true, digits start at startX. Otherwise they are centred on it,
     * e.g. score 123 with size 5 shifts left by 15/2 = 7 percent.
     */
    private void DrawScore(Canvas c, int number, int startX, int startY, int size, boolean leftAligned) {
        // Digits come from the decimal string, each looked up in numbers.
        String s = "" + number;
        Rect source=new Rect(0,0,this.numbers[0].getWidth(), this.numbers[0].getHeight());
        int adjustment;
        if(leftAligned) {
            adjustment=0;
        } else {
            adjustment=(s.length()*size)/2;
        }
        for (int i = 0; i < s.length(); i++) {
            int num = Integer.parseInt("" + s.charAt(i));
            // Bottom adds size percent of width, so each digit is square. On a 1000-wide canvas
            // with startX 1 and size 5, the first two digits span x 10 to 60 and 60 to 110.
            Rect destination=new Rect(c.getWidth()*((size*i)+startX-adjustment)/100,
                    c.getHeight()*((startY))/100,
                    c.getWidth()*((size*(1+i))+startX-adjustment)/100,
                    (c.getHeight()*(startY)
                            +(c.getWidth()*size))/100);

            c.drawBitmap(this.numbers[num], source, destination,null);
        }
    }
}

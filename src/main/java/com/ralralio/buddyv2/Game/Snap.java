/*
 * Runs a frame-driven Snap card game against an automated opponent, drawn onto a Canvas in
 * percentage coordinates. The constructor loads bitmaps and shows a start dialog whose buttons
 * move the state from START to PLAYING or EXIT, and pauseGame and endGame show similar dialogs
 * that set PAUSE, END, EXIT or PLAYING. getFrame is called each frame with a canvas and a touch
 * point, and it draws and advances only while the state is PLAYING. The two sides take turns: the
 * card at x 20 flips when touched, the card at x 80 flips by itself after a random frame delay,
 * and each flipped card becomes that side's pile. When the piles match, a touch scores a point
 * unless the automated snap timer runs out first; misses and lost races turn one of three lights
 * red, and the third ends the game.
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
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.ralralio.buddyv2.Drawing.Body;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyGame;
import com.ralralio.buddyv2.SavedData.BuddyWallet;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are shared between getFrame and the dialog click listeners, which change State and reset
 * counters between frames.
 */
public class Snap {

    //game states
    public final static int START = 0;
    /**
     * PLAYING is the only state in which getFrame draws or advances the game. Each home button
     * sets EXIT, and START holds until the start dialog is answered.
     */
    public final static int PLAYING = 1;
    public final static int PAUSE = 2;
    public final static int END = 3;
    public final static int EXIT = 4;
    /**
     * Key under which the high score is stored, also shown as the dialog title.
     */
    public static String gameName = "Snap";
    //game context
    private Context mContext;
    //bitmaps and their holders
    private Bitmap mBitmap;
    private Bitmap snapHand;
    private Bitmap lightgreen;
    private Bitmap lightred;
    private Bitmap cardBack;
    /**
     * Five card faces; a card's cardType indexes this array, and each new card picks an index from
     * 0 to 4 at random.
     */
    private Bitmap cardFront[] = new Bitmap[5];
    /**
     * Digit bitmaps indexed by digit value, used by DrawScore and set to null by clearAll.
     */
    private Bitmap numbers[] = new Bitmap[10];
    //current game state
    private int State = START;
    public List<Integer> Positions = new ArrayList<Integer>();
    private int targetIndex = 0;
    private String rules = "Tap to deal cards from your deck, tap the pile in the middle if the 2 cards match. Move fast before buddy gets there";
    private int score = 0;
    //drawing holder
    private Body mBody;
    //score and game end variables
    private int highScore;
    private int delay = 0;
    private BuddyGame mBuddyGame;
    /**
     * Points lost to the automated player, from 0 to 3. It also picks which light turns red, so
     * lights fill from left to right.
     */
    private int buddysnap = 0;
    /**
     * Stays 0 while no automated snap is in progress. Once the automated snap timer expires it
     * counts frames, and after it passes 11 the point is lost and the cards are redealt.
     */
    private int snapdelay = 0;
    /**
     * Frames the x 80 side waits before flipping. myFlipTimer restarts at 0 each time that side's
     * turn begins, and the flip triggers once it exceeds the timeout.
     */
    private int myFlipTimeout = 0;
    private int myFlipTimer = 0;
    /**
     * Counts frames since both piles started matching; 0 means no match is being timed, which also
     * holds back the automated flip. mySnapTimeout is how many frames the automated snap waits.
     */
    private int mySnapTimer = 0;
    private int mySnapTimeout = 0;
    /**
     * Deck cards are never touched, so they stay face down at their starting x. Top cards are
     * replaced by new random cards after each flip.
     */
    private Card myDeck;
    private Card theirDeck;
    private Card myTopCard;
    private Card theirTopCard;
    /**
     * Drawn only while snapdelay is above 0.
     */
    private Hand BuddyHand;
    /**
     * Last card flipped by each side. Both are null after initCards, and snap checks run only when
     * both are set.
     */
    private Card myPile;
    private Card theirPile;
    private final int THEIRS = 0;
    private final int MINE = 1;
    /**
     * turn starts at THEIRS, so the first game opens with the x 20 side to flip.
     */
    private int turn = 0;
    /**
     * One light per lost point, at 25, 50 and 75 percent of the width. Off true draws green and
     * false draws red.
     */
    private Light[] mLight = {new Light(25), new Light(50), new Light(75)};

    /**
     * Loads the stored high score, decodes all bitmaps and shows the start dialog. The state stays
     * START, so getFrame draws nothing until play is pressed.
     */
    public Snap(Context mContext, Bitmap bitmap) {

        //load highscore
        this.mContext = mContext;
        this.mBuddyGame = new BuddyGame(this.mContext);
        this.highScore = mBuddyGame.getHighScore(gameName);

        //create bitmaps--------------------------------------------------------------------------------------------------------
        mBitmap = bitmap;
        snapHand = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_card_hand);
        lightgreen = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_light_green);
        lightred = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_light_red);
        cardBack = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_card_back);
        cardFront[0] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_card_front_1);
        cardFront[1] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_card_front_2);
        cardFront[2] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_card_front_3);
        cardFront[3] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_card_front_4);
        cardFront[4] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_card_front_5);
        numbers[0] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_0_text);
        numbers[1] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_1_text);
        numbers[2] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_2_text);
        numbers[3] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_3_text);
        numbers[4] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_4_text);
        numbers[5] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_5_text);
        numbers[6] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_6_text);
        numbers[7] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_7_text);
        numbers[8] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_8_text);
        numbers[9] = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.game_9_text);
        //create bitmaps--------------------------------------------------------------------------------------------------------

        //create opening popup--------------------------------------------------------------------------------------------------------
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_start_popup);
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
                score = 0;
                State = PLAYING;
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog closes only through its home or play button.
        dialog.setCancelable(false);
        dialog.show();
        //create opening popup--------------------------------------------------------------------------------------------------------

        initCards();
    }

    /**
     * Deals a fresh round: decks and random top cards for both sides, with flip directions 1 and
     * -1 so flipped cards slide toward the centre. It clears both piles and ends any automated
     * snap. Turn, score, buddysnap and mySnapTimer are left alone; mySnapTimer is zeroed on the
     * next frame because the piles are then null.
     */
    private void initCards() {
        // Only the x 20 deck is outlined, marking the side whose top card responds to touch.
        theirDeck = new Card(0, 20, 50, 1.2f, 1, true);
        // (int)(Math.random() * 5) gives 0 to 4, always a valid cardFront index.
        theirTopCard = new Card((int) (Math.random() * cardFront.length), 20, 50, 1.2f, 1, false);
        myDeck = new Card(0, 80, 50, 1.2f, -1, false);
        myTopCard = new Card((int) (Math.random() * cardFront.length), 80, 50, 1.2f, -1, false);
        BuddyHand = new Hand();
        myPile = null;
        theirPile = null;
        snapdelay = 0;
    }

    //release number bitmaps
    void clearAll() {
        numbers = null;
        System.gc();
    }

    int difficulty = 0;

    /**
     * difficulty follows score/2. For example, score 7 gives difficulty 3, so the automated snap
     * waits 10 minus 0 to 2 frames, that is 8 to 10.
     */
    private void increaseScore() {
        score++;
        difficulty = score / 2;
    }

    //end game and create end game stats
    public void endGame() {
        if (score > highScore) {
            mBuddyGame.saveHighScore(gameName, score);
            highScore = score;
        }
        State = END;
        mBuddyGame.addExp(score);
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_popup);
        ((TextView) dialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView) dialog.findViewById(R.id.highscore_result)).setText("" + highScore);
        ((TextView) dialog.findViewById(R.id.score_result)).setText("" + score);
        ((TextView) dialog.findViewById(R.id.coins)).setText("+" + (score / 2));
        ((TextView) dialog.findViewById(R.id.coins)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        BuddyWallet buddyWallet = new BuddyWallet(mContext);
        buddyWallet.addCoins(score / 2);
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
                // Replay resets everything that tracks a game: lost points, difficulty, cards,
                // score, the snap timer, and all lights back to green.
                buddysnap = 0;
                difficulty = 0;
                initCards();
                score = 0;
                State = PLAYING;
                dialog.dismiss();
                mySnapTimer = 0;
                for (int i = 0; i < mLight.length; i++) {
                    mLight[i].Off = true;
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public int getState() {
        return State;
    }

    /**
     * Has effect only while PLAYING. It reuses the end-of-game layout, with the title changed to
     * Paused and the replay button showing a play image, and resuming resets nothing.
     */
    public void pauseGame() {
        if (State == PLAYING) {
            State = PAUSE;
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.game_popup);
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
                    State = PLAYING;
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Advances and draws one frame when State is PLAYING; otherwise it returns the canvas
     * unchanged. userTouch holds x and y in the same 0 to 100 units as card positions, since
     * touchInBound compares them without conversion. Each frame runs in this order: background and
     * lights, snap check, turn handling, hand, score.
     */
    public Canvas getFrame(Canvas canvas, float[] userTouch) {
        if (State == PLAYING) {
            //draw background and lights
            int c = ResourcesCompat.getColor(mContext.getResources(), R.color.light_blue, null);
            canvas.drawColor(c);
            for (int i = 0; i < mLight.length; i++) {
                mLight[i].drawItem(canvas);
            }
            // Snap logic needs both piles, so the timer is held at 0 until each side has flipped
            // once since the last deal.
            if (theirPile != null && myPile != null) {
                // When the piles match and no automated snap is in progress, the first frame sets
                // the timeout and later frames count up. With difficulty 0 the timeout is always
                // 10, so the automated snap fires on the 11th matching frame.
                if (theirPile.cardType == myPile.cardType && snapdelay == 0) {
                    if (mySnapTimer == 0) {
                        mySnapTimer++;
                        mySnapTimeout = 10 - (int) (Math.random() * difficulty);
                        // Once difficulty reaches 10 the subtraction can drop below 2, so the wait
                        // is floored at 2 frames.
                        if (mySnapTimeout < 2) {
                            mySnapTimeout = 2;
                        }
                    } else {
                        mySnapTimer++;
                        if (mySnapTimer > mySnapTimeout && snapdelay == 0) {
                            // Starts snapdelay and turns the light for the current lost-point
                            // count red. The nonzero snapdelay blocks the player's snap and shows
                            // the hand.
                            snapdelay++;
                            mLight[buddysnap].Off = false;
                        }
                    }
                } else if (snapdelay > 0) {
                    snapdelay++;
                    if (snapdelay > 11) {
                        buddysnap++;
                        if (buddysnap >= 3) {
                            endGame();
                        }
                        initCards();
                        // Returns before the turn switch, so the newly dealt cards are first drawn
                        // on the next frame. After endGame the state is END and getFrame draws
                        // nothing more.
                        return canvas;
                    }
                } else {
                    // The piles differ and no automated snap is pending, so any match timing is
                    // cleared.
                    mySnapTimer = 0;
                }
                // A touch on either pile counts as the player's snap only while no automated snap
                // is in progress.
                if ((theirPile.touchInBound((int) userTouch[0], (int) userTouch[1]) || myPile.touchInBound((int) userTouch[0], (int) userTouch[1])) && snapdelay == 0) {
                    //add and remove cards
                    if (theirPile.cardType == myPile.cardType) {
                        Toast.makeText(mContext, "Snap", Toast.LENGTH_SHORT).show();
                        increaseScore();
                    } else {
                        mLight[buddysnap].Off = false;
                        buddysnap++;
                        // endGame sets END but execution continues, so the round is still redealt
                        // and the rest of this frame is drawn.
                        if (buddysnap == 3) {
                            endGame();
                        }
                        initCards();
                    }
                    // Redeals after either outcome, so both piles clear and snap checks stop until
                    // each side flips again.
                    initCards();
                }
            } else {
                mySnapTimer = 0;
            }
            // Each case updates every card once, which both steps its flip animation and draws it.
            // Top cards come last so they appear over decks and piles.
            switch (turn) {
                case THEIRS:
                    theirDeck.Update(canvas);
                    myDeck.Update(canvas);
                    if (theirPile != null) {
                        theirPile.Update(canvas);
                    }
                    if (myPile != null) {
                        myPile.Update(canvas);
                    }
                    theirTopCard.Update(canvas);
                    myTopCard.Update(canvas);
                    // A touched card animates over six frames. Only when flipCount reaches 6, face
                    // up at x 44, does it become the pile and pass the turn.
                    if (theirTopCard.getTouched()) {
                        if (theirTopCard.flipCount == 6) {
                            theirPile = theirTopCard;
                            myFlipTimer = 0;
                            // The other side then waits 11 to 15 frames: the timeout is 10 plus 0
                            // to 4, and the flip triggers once the timer exceeds it.
                            myFlipTimeout = 10 + (int) (Math.random() * 5);
                            theirTopCard = new Card((int) (Math.random() * cardFront.length), 20, 50, 1.2f, 1, false);
                            turn = MINE;
                        }
                    } else {
                        // Only this top card responds to touch, and the touch is tested every
                        // frame of this turn until the flip starts.
                        if (theirTopCard.touchInBound((int) userTouch[0], (int) userTouch[1])) {
                            theirTopCard.setTouched(true);
                        }
                    }
                    break;
                case MINE:
                    myDeck.Update(canvas);
                    theirDeck.Update(canvas);
                    if (myPile != null) {
                        myPile.Update(canvas);
                    }
                    if (theirPile != null) {
                        theirPile.Update(canvas);
                    }
                    myTopCard.Update(canvas);
                    theirTopCard.Update(canvas);
                    if (myTopCard.getTouched()) {
                        // With start 80 and direction -1, the flipped card ends at x 56, beside
                        // the other pile at 44.
                        if (myTopCard.flipCount == 6) {
                            myPile = myTopCard;
                            myTopCard = new Card((int) (Math.random() * cardFront.length), 80, 50, 1.2f, -1, false);
                            turn = THEIRS;
                        }
                    } else {
                        // The automated flip waits for its timeout, and also while mySnapTimer is
                        // nonzero, so it never flips while a match is being timed. Setting touched
                        // directly has the same effect as setTouched(true).
                        myFlipTimer++;
                        if (myFlipTimer > myFlipTimeout) {
                            if (mySnapTimer == 0) {
                                myTopCard.touched = true;
                            }
                        }
                    }
                    break;
            }
            // The hand is shown for the length of an automated snap, until initCards resets
            // snapdelay.
            if (snapdelay > 0) {
                BuddyHand.Update(canvas);
            }
            // Draws the score at 1 percent from the left and top, with each digit 5 percent of the
            // width wide.
            DrawScore(canvas, score, 1, 1, 5, true);
        }
        return canvas;
    } //getFrame

    /**
     * Draws each decimal digit of score as a bitmap from numbers, so score must not be negative.
     * Every digit uses the source size of the 0 bitmap and a square box whose side is textSize
     * percent of the canvas width; x and y are in percent.
     */
    private void DrawScore(Canvas canvas, int score, int x, int y, int textSize, boolean leftAligned) {
        String textScore = score + "";
        Rect src3 = new Rect(0, 0, numbers[0].getWidth(), numbers[0].getHeight());
        int xAdjustment = x;
        if (!leftAligned) {
            // When leftAligned is false, x is the centre of the number; otherwise it is the left
            // edge. For score 123 with textSize 5 and x 1, the digits span 1–6, 6–11 and 11–16
            // percent of the width.
            xAdjustment = x - (textScore.length() * textSize) / 2;
        }
        for (int i = 0; i < textScore.length(); i++) {
            int num = Integer.parseInt(textScore.charAt(i) + "");
            // For example, on a 1000 by 2000 canvas with score 12, x 1, y 1 and size 5, the digit
            // 1 spans 10 to 60 across and 20 to 70 down, and the digit 2 spans 60 to 110 across.
            Rect dest3 = new Rect(( (xAdjustment) + textSize * i) * canvas.getWidth() / 100, y * canvas.getHeight() / 100, ((xAdjustment) + (textSize * (i + 1))) * canvas.getWidth() / 100, (y * canvas.getHeight() + textSize * canvas.getWidth()) / 100);
            canvas.drawBitmap(numbers[num], src3, dest3, null);
        }
    }




    /**
     * Lamp whose bottom edge sits at a quarter of the canvas height. Its width and height are both
     * 15 percent of the canvas width, centred on xPosition.
     */
    public class Light {
        //size and appearance
        private float LightWidth = 15;
        public float LightHeight = 15;
        private float xPosition = 50;
        public boolean Off = true;
        public Light(int xPosition){
            this.xPosition = xPosition;
        }
        //update position
        public Canvas Update(Canvas canvas) {
            return drawItem(canvas);
        }
        //draw light
        private Canvas drawItem(Canvas canvas) {
            Rect src1 = new Rect(0,0,lightgreen.getWidth(),lightgreen.getHeight());
            // For example, on a 1000 by 2000 canvas the light at 25 spans 175 to 325 across and
            // 350 to 500 down.
            Rect dest1 = new Rect((int)((xPosition-LightWidth/2)*canvas.getWidth())/100,(int)((canvas.getHeight()/4)-(LightHeight*canvas.getWidth())/100), (int)((xPosition+LightWidth/2)*canvas.getWidth())/100, (canvas.getHeight()/4));
            if(Off){
                canvas.drawBitmap(lightgreen, src1, dest1, null);
            }else{
                canvas.drawBitmap(lightred, src1, dest1, null);
            }
            return canvas;
        }
    }

    /**
     * Hand image shown during an automated snap: a square 30 percent of the canvas width on a
     * side, centred across the screen at half the canvas height.
     */
    public class Hand {
        //size and appearance
        private float HandWidth = 30;
        public float HandHeight = 30;
        private float xPosition = 50;
        //update position
        public Canvas Update(Canvas canvas) {
            return drawItem(canvas);
        }
        //draw hand
        private Canvas drawItem(Canvas canvas) {
            Rect src1 = new Rect(0,0,snapHand.getWidth(),snapHand.getHeight());
            Rect dest1 = new Rect((int)((xPosition-HandWidth/2)*canvas.getWidth())/100,(int)((canvas.getHeight()/2)-(HandHeight*canvas.getWidth())/2/100), (int)((xPosition+HandWidth/2)*canvas.getWidth())/100, (int)((canvas.getHeight()/2)+(HandHeight*canvas.getWidth())/2/100));
            canvas.drawBitmap(snapHand, src1, dest1, null);
            return canvas;
        }
    }


    /**
     * Position and size are in percent. x and width scale with canvas width, y with canvas height,
     * and height with canvas width so the card keeps its shape. touched drives a six-step flip
     * that slides the card 4 percent per step in flipdirection and swaps back for face at the
     * midpoint.
     */
    public class Card {
        //size and appearance
        private float cardWidth = 25;
        private float cardHeight = 35;
        private float xPosition = 0;
        private float yPosition = 0;
        private float xPositioninitial = 0;
        private float yPositioninitial = 0;
        private int cardType = 0;
        private boolean found = false;
        private boolean touched = false;
        private int flipCount = 0;
        public int flipdirection = 1;
        private boolean outlined = false;

        /**
         * scale divides both size values, so 1.2 turns 25 by 35 into about 20.8 by 29.2.
         */
        public Card(int cardType, float xPositioninitial, float yPositioninitial, float scale, int flipdirection, boolean outlined) {
            this.cardType = cardType;
            cardHeight = cardHeight / scale;
            cardWidth = cardWidth / scale;
            this.xPosition = xPositioninitial;
            this.yPosition = yPositioninitial;
            this.xPositioninitial = xPositioninitial;
            this.yPositioninitial = yPositioninitial;
            this.flipdirection = flipdirection;
            this.outlined = outlined;
        }

        public boolean getTouched(){
            return touched;
        }

        public boolean getFound(){
            return found;
        }

        public void setFound(boolean found){
            this.found = found;
        }

        //update position
        public Canvas Update(Canvas canvas) {
            // While touched, flipCount climbs by one per call up to 6; otherwise it falls back
            // toward 0. The animation therefore relies on Update being called once per frame.
            if (touched) {
                flipCount++;
                if (flipCount > 6) {
                    flipCount = 6;
                }
            } else {
                flipCount--;
                if (flipCount < 0) {
                    flipCount = 0;
                }
            }
            // At flipCount 6 with flipdirection 1 and a start of 20, x is 20 + 24 = 44.
            xPosition = xPositioninitial + flipCount * flipdirection * 4;
            return drawItem(canvas);
        }

        /**
         * Compares raw touch values against the percentage position and size with strict bounds,
         * so a touch exactly on an edge misses.
         */
        public boolean touchInBound(int xtouch, int ytouch) {
            if (xtouch > xPosition - cardWidth / 2 && xtouch < xPosition + cardWidth / 2) {
                if (ytouch > yPosition - cardHeight / 2 && ytouch < yPosition + cardHeight / 2) {
                    return true;
                }
            }
            return false;
        }

        public void setTouched(boolean pick){
            touched = pick;
        }

        public void cardMatch() {
            found = true;
        }

        private Canvas drawItem(Canvas canvas) {
            float width = cardWidth;
            // Width narrows and then widens as flipCount goes from 0 to 6, with divisors 1, 2, 3,
            // 4, 3, 2, 1, which gives the flip effect.
            if (flipCount < 3) {
                width = width / (flipCount + 1);
            } else {
                width = width / (7 - flipCount);
            }
            // Translucent white box 2 percent wider on each side and 4 units taller than the card.
            // It is drawn first so the card sits over it.
            if (outlined) {
                Paint paint = new Paint();
                paint.setColor(Color.argb(180, 255, 255, 255));
                canvas.drawRect((int) ((xPosition - 2 - width / 2) * canvas.getWidth() / 100), (int) (((yPosition * canvas.getHeight()) - canvas.getWidth() * (cardHeight + 4) / 2) / 100), (int) ((xPosition + 2 + width / 2) * canvas.getWidth() / 100), (int) (((yPosition * canvas.getHeight()) + (canvas.getWidth() * (cardHeight + 4) / 2)) / 100), paint);
            }
            Rect src2 = new Rect(0, 0, cardBack.getWidth(), cardBack.getHeight());
            // For example, on a 1000 by 2000 canvas a card at 20, 50 with flipCount 0 spans 95 to
            // 304 across and 854 to 1145 down.
            Rect dest2 = new Rect((int) ((xPosition - width / 2) * canvas.getWidth() / 100), (int) (((yPosition * canvas.getHeight()) - canvas.getWidth() * cardHeight / 2) / 100), (int) ((xPosition + width / 2) * canvas.getWidth() / 100), (int) (((yPosition * canvas.getHeight()) + (canvas.getWidth() * cardHeight / 2)) / 100));
            // found shows the face regardless of flip progress. Otherwise the face appears from
            // flipCount 4, just past the narrowest point.
            if (found) {
                canvas.drawBitmap(cardFront[cardType], src2, dest2, null);
            } else if (flipCount > 3) {
                canvas.drawBitmap(cardFront[cardType], src2, dest2, null);
            } else {
                canvas.drawBitmap(cardBack, src2, dest2, null);
            }
            return canvas;
        }
    }

}

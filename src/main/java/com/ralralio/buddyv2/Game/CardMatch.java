/*
 * Runs a timed memory card game drawn frame by frame onto a canvas. The constructor loads the card
 * and digit images, deals four cards and shows a start dialog whose buttons set State to PLAYING
 * or EXIT. While State is PLAYING, getFrame takes a touch point in percent, turns up touched
 * cards, collects them in cardPairs for comparison, scores matches and deals a larger board once
 * every card is face up. Each Card animates its own flip through flipCount and draws itself in
 * percent coordinates scaled to the canvas. A frame countdown ends the round through endGame,
 * whose dialog pays coins and experience and can deal again; pauseGame and every home button also
 * change State, which callers read through getState.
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

import com.ralralio.buddyv2.Drawing.Body;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyGame;
import com.ralralio.buddyv2.SavedData.BuddyWallet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the board (mCards), the cards turned up since the last comparison (cardPairs), the score
 * and a frame-based timer. These change only when getFrame runs in PLAYING or when a dialog button
 * is pressed.
 */
public class CardMatch {
    private List<Card> mCards;
    /**
     * Only its width and height are read, in touchInBound, to turn the card height from percent of
     * width into percent of height.
     */
    private Bitmap mBitmap;
    private Body mBody;
    private Context mContext;
    private BuddyGame mBuddyGame;
    private String rules="Match cards and clear the board, how many pairs can you get before time runs out?";
    /**
     * highScore is loaded from BuddyGame under gameName in the constructor and raised in endGame.
     */
    private int score=0, highScore;
    /**
     * Counts frames in which a mismatched pair has been fully face up. getFrame turns the pair
     * back once delay passes 6, which is on the eighth such frame.
     */
    private int delay=0;
    /**
     * Time is counted in frames, not seconds. getFrame subtracts 1 per PLAYING frame, so a round
     * lasts 1000 frames, and the timer bar's fraction is timeleft/timeTotal.
     */
    private float timeTotal=1000, timeleft=timeTotal;

    /**
     * A card at a centre point in percent of the canvas. touched means face up or turning up,
     * found means matched, and flipCount, from 0 to 8, is the animation step that Update changes
     * and drawItem reads.
     */
    public class Card{
        /**
         * Base size in percent of canvas width. Both are divided by the board's scale, so at scale
         * 2 a card is 12.5 by 17.5.
         */
        private float cardWidth=25, cardHeight=35;
        private float xPosition=0, yPosition=0;
        /**
         * Index into cardFront; any two cards of equal type match.
         */
        private int cardType=0;
        private boolean found=false, touched = false;
        private int flipCount=0;

        public Card(int type, float x, float y, float scale){
            cardType=type;
            cardHeight/=scale;
            cardWidth/=scale;
            xPosition = x;
            yPosition = y;
        }
        public boolean getTouched(){
            return touched;
        }
        public boolean getFound(){
            return found;
        }
        public void setFound(boolean f){
            found = f;
        }
        /**
         * Moves flipCount one step per frame, towards 8 while touched and towards 0 otherwise,
         * clamped at both ends. A full flip therefore takes eight frames.
         */
        public Canvas Update(Canvas canvas){
            if(touched){
                if(++flipCount>8)
                    flipCount=8;
            }
            else{
                if(--flipCount<0)
                    flipCount=0;
            }
            return drawItem(canvas);
        }
        /**
         * The bounds are strict, so a touch exactly on an edge misses. The card is drawn
         * cardHeight percent of the width tall, so its height is turned into percent of the height
         * here, as the touch and yPosition are.
         */
        public boolean touchInBound(int x, int y){
            float height = cardHeight*mBitmap.getWidth()/mBitmap.getHeight();
            if(x>(xPosition-cardWidth/2) && x<(xPosition+cardWidth/2)){
                if(y>(yPosition-height/2) && y<(yPosition+height/2)){
                    return true;
                }
            }
            return false;
        }
        public void setTouched(boolean t){
            touched = t;
        }
        /**
         * Has the same effect as setFound(true).
         */
        public void cardMatch(){
            found=true;
        }
        private Canvas drawItem(Canvas canvas){
            // Narrow the card towards the middle of the flip animation
            float width = cardWidth;
            // For flipCount 0 to 8 the divisors are 1,2,3,4,5,4,3,2,1. Step 4 is the narrowest, at
            // a fifth of the width, and steps 0 and 8 are full width.
            if(flipCount<4)
                width /= (1+flipCount);
            else{
                width /= (9-flipCount);
            }
            // Every image is mapped from cardBack's full size, so the front images are read with
            // this same source rectangle.
            Rect src = new Rect(0,0,cardBack.getWidth(), cardBack.getHeight());
            // The x edges are in percent of canvas width. For y, the centre is in percent of
            // height but the half height is in percent of width, so the card keeps its shape on
            // any canvas aspect.
            Rect des = new Rect((int)((xPosition-width/2)*(float)canvas.getWidth()/100),
                    (int)((yPosition*(float)canvas.getHeight()-(float)canvas.getWidth()*cardHeight/2)/100),
                    (int)((xPosition+width/2)*(float)canvas.getWidth()/100),
                    (int)((yPosition*(float)canvas.getHeight()+(float)canvas.getWidth()*cardHeight/2)/100));
            // A matched card shows its face even before its flip has finished. Other cards switch
            // from back to face once flipCount passes 4, the narrowest step, so the swap happens
            // mid-turn.
            if(found){
                canvas.drawBitmap(cardFront[cardType], src, des, null);
            }
            else{
                if(flipCount>4){
                    canvas.drawBitmap(cardFront[cardType], src, des, null);
                }
                else{
                    canvas.drawBitmap(cardBack, src, des, null);
                }
            }
            return canvas;
        }
    }
    /**
     * Loaded once in the constructor. cardFront has five faces, so there are at most five card
     * types, and numbers holds the digit images indexed by digit value.
     */
    private Bitmap cardBack, cardFront[] = new Bitmap[5], numbers[] = new Bitmap[10];

    /**
     * Cards turned up since the last comparison, in touch order. getFrame compares the first two
     * and empties the list on a match or after a mismatch turns back.
     */
    private List<Card> cardPairs = new ArrayList<Card>();

    /**
     * getFrame draws only in PLAYING. The start dialog leaves START, pauseGame sets PAUSE, endGame
     * sets END and every home button sets EXIT.
     */
    public static final int START=0, PLAYING=1, PAUSE=2, END=3, EXIT=4;
    private int State = START;
    public List<Integer> Positions = new ArrayList<Integer>();
    private int targetIndex=0;
    /**
     * Key under which BuddyGame stores and returns the high score, and the title shown on the
     * start dialog.
     */
    public static String gameName = "Memory";

    /**
     * Loads every image, shows the start dialog, then deals a first board of two pairs. The board
     * exists while the dialog is open, but nothing is drawn until the play button sets PLAYING.
     */
    public CardMatch(Context context, Bitmap bitmap){
        this.score=0;
        this.mContext = context;
        this.mBuddyGame = new BuddyGame(mContext);
        this.highScore = this.mBuddyGame.getHighScore(this.gameName);
        this.mBitmap = bitmap;

        cardBack = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_card_back);
        cardFront[0] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_card_front_1);
        cardFront[1] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_card_front_2);
        cardFront[2] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_card_front_3);
        cardFront[3] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_card_front_4);
        cardFront[4] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.game_card_front_5);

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

        final Dialog gameDialog = new Dialog(mContext);
        gameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gameDialog.setContentView(R.layout.game_start_popup);
        ((TextView)gameDialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)gameDialog.findViewById(R.id.game_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)gameDialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)gameDialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)gameDialog.findViewById(R.id.highscore_result)).setText(""+this.highScore);
        ((TextView)gameDialog.findViewById(R.id.rules_result)).setText(""+this.rules);
        ((TextView)gameDialog.findViewById(R.id.game_title)).setText(""+this.gameName);

        ((ImageView) gameDialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameDialog.dismiss();
                State=EXIT;
                // State becomes EXIT before the digit images are released, so getFrame no longer
                // reaches DrawScore.
                clearAll();
            }
        });
        ((ImageView) gameDialog.findViewById(R.id.playButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score=0;
                State=PLAYING;
                gameDialog.dismiss();
            }
        });
        // The dialog cannot be cancelled, so the game leaves START only through one of its two
        // buttons.
        gameDialog.setCancelable(false);
        gameDialog.show();
        mCards = randCards(2);
    }

    /**
     * Deals n pairs; only 2, 3, 6 and 8 have a layout. Each card takes the next layout slot, and
     * its type is drawn at random from the remaining pool, so the slots are filled in fixed order
     * while the types are shuffled.
     */
    private List<Card> randCards(int n){
        List<Card> cards = new ArrayList<Card>();
        int s=0;
        float xPositions[] = {0}, yPositions[] = {0}, cardScale=1;
        List<Integer> cardNum = new ArrayList<Integer>();

        // Layouts list card centres in percent. Larger boards use a bigger cardScale so that
        // smaller cards fit the tighter grid.
        if(n==2){
            xPositions = new float[]{33.3f, 33.3f, 66.6f, 66.6f};
            yPositions = new float[]{33.3f,66.6f, 33.3f,66.6f};
            cardScale=1;
        }else if(n==3){
            xPositions = new float[]{33.3f, 33.3f, 33.3f, 66.6f, 66.6f, 66.6f};
            yPositions = new float[]{25f, 50f, 75f, 25f, 50f, 75f,};
            cardScale=1;
        }else if(n==6){
            xPositions = new float[]{25, 25, 25, 25, 50, 50, 50, 50, 75, 75, 75, 75};
            yPositions = new float[]{20, 40, 60, 80, 20, 40, 60, 80, 20, 40, 60, 80};
            cardScale=1.5f;
        }else if(n==8){
            xPositions = new float[]{20, 20, 20, 20, 40, 40, 40, 40, 60, 60, 60, 60, 80, 80, 80, 80};
            yPositions = new float[]{20, 40, 60, 80, 20, 40, 60, 80, 20, 40, 60, 80, 20, 40, 60, 80};
            cardScale=2;
        }
        // Pair i gets type i mod 5, since there are five faces. For n=8 the types are
        // 0,1,2,3,4,0,1,2, so types 0 to 2 have four cards each and any two of those match.
        for(int i=0; i<n; ++i){
            s=i;
            while(s>=5)
                s-=5;
            cardNum.add(s);
            cardNum.add(s);
        }
        s=0;
        // Each drawn type is removed from the pool, so every type is used exactly as often as it
        // was added, and the loop runs 2n times.
        while(cardNum.size()>0){
            // Math.random() is below 1, so r is always an index from 0 to size-1.
            int r=(int)(Math.random()*cardNum.size());
            cards.add(new Card(cardNum.get(r), xPositions[s], yPositions[s], cardScale));
            ++s;
            cardNum.remove(r);
        }
        return cards;
    }

    /**
     * Releases the digit images and requests garbage collection. Each caller here sets EXIT first.
     */
    void clearAll(){
        numbers = null;
        System.gc();
    }
    private void increaseScore(){
        score++;
    }

    /**
     * Saves a beaten high score, adds score as experience and score/4 coins, and shows the result
     * dialog. Integer division drops the remainder, so a score of 9 pays 2 coins and a score under
     * 4 pays none.
     */
    public void endGame(){
        if(score>highScore){
            this.mBuddyGame.saveHighScore(gameName, score);
            highScore=score;
        }

        State = END;
        mBuddyGame.addExp(score);
        //Show end game popup
        final Dialog gameDialog = new Dialog(mContext);
        gameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gameDialog.setContentView(R.layout.game_popup);
        ((TextView)gameDialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)gameDialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)gameDialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)gameDialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)gameDialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        ((TextView)gameDialog.findViewById(R.id.highscore_result)).setText(""+highScore);
        ((TextView)gameDialog.findViewById(R.id.score_result)).setText(""+score);
        ((TextView)gameDialog.findViewById(R.id.coins)).setText("+" + score/4);
        ((TextView)gameDialog.findViewById(R.id.coins)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
        (new BuddyWallet(mContext)).addCoins(score/4);
        ((ImageView) gameDialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameDialog.dismiss();
                State=EXIT;
                clearAll();
            }
        });
        ((ImageView) gameDialog.findViewById(R.id.replayButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay starts the round afresh. Difficulty goes back to 0, so the next cleared
                // board deals three pairs; no pair is pending, the time is full and the board is a
                // new two-pair deal.
                difficulty = 0;
                while(mCards.size()>0)
                    mCards.remove(0);
                while(cardPairs.size()>0)
                    cardPairs.remove(0);
                timeleft = timeTotal;
                mCards = randCards(2);
                score=0;
                State=PLAYING;
                gameDialog.dismiss();
            }
        });
        gameDialog.setCancelable(false);
        gameDialog.show();
    }
    public int getState(){
        return State;
    }

    /**
     * Does nothing unless PLAYING. The end-of-game layout is reused with the title Paused and the
     * replay button shown as a play button that resumes. Score, time and board stay as they are,
     * and the timer stops because getFrame does nothing outside PLAYING.
     */
    public void pauseGame(){
        if(this.State==PLAYING){
            State=PAUSE;
            //Show pause popup
            final Dialog gameDialog = new Dialog(mContext);
            gameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            gameDialog.setContentView(R.layout.game_popup);
            ((TextView)gameDialog.findViewById(R.id.score_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView)gameDialog.findViewById(R.id.gameOver_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView)gameDialog.findViewById(R.id.highscore_title)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView)gameDialog.findViewById(R.id.highscore_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView)gameDialog.findViewById(R.id.score_result)).setTypeface(ResourcesCompat.getFont(mContext, R.font.t5x5_square));
            ((TextView)gameDialog.findViewById(R.id.gameOver_title)).setText("Paused");
            ((TextView)gameDialog.findViewById(R.id.highscore_result)).setText(""+this.highScore);
            ((TextView)gameDialog.findViewById(R.id.score_result)).setText(""+this.score);
            ((ImageView) gameDialog.findViewById(R.id.replayButton)).setImageResource(R.drawable.game_play_button);
            ((ImageView) gameDialog.findViewById(R.id.homeButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gameDialog.dismiss();
                    State=EXIT;
                    clearAll();
                }
            });
            ((ImageView) gameDialog.findViewById(R.id.replayButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    State=PLAYING;
                    gameDialog.dismiss();
                }
            });
            gameDialog.setCancelable(false);
            gameDialog.show();
        }
    }

    /**
     * Advances and draws one frame; p holds the touch point in percent of canvas width and height.
     * Each frame either settles a pending pair or takes the touch, then animates and draws every
     * card, checks for a cleared board, draws score and timer, and counts down one frame.
     */
    public Canvas getFrame(Canvas canvas, float [] p){
        if(State==PLAYING){
            canvas.drawColor(ResourcesCompat.getColor(mContext.getResources(),R.color.light_blue,null));

            // While two cards are waiting, touches are ignored, so no third card can be turned
            // until the pair is settled.
            if(cardPairs.size()>=2){
                // A match is settled at once, on the frame after the second card is turned. Found
                // cards keep touched set, so they finish turning and stay face up.
                if(cardPairs.get(0).cardType == cardPairs.get(1).cardType){
                    cardPairs.get(0).setFound(true);
                    cardPairs.get(1).setFound(true);
                    increaseScore();
                    while(cardPairs.size()>0){
                        cardPairs.remove(0);
                    }
                }else{
                    // A mismatch stays visible: both cards must be fully face up, then eight more
                    // frames pass through delay, before both turn back.
                    if(cardPairs.get(0).flipCount>=8 && cardPairs.get(1).flipCount>=8){
                        if(delay++>6){
                            delay = 0;
                            cardPairs.get(0).setTouched(false);
                            cardPairs.get(1).setTouched(false);
                            while(cardPairs.size()>0){
                                cardPairs.remove(0);
                            }
                        }
                    }
                }
            }
            else{
                for(Card card: mCards){
                    // The touch point is cut to whole percent before the bounds test. A card that
                    // is found or already face up is skipped, so tapping it again does nothing.
                    if(card.touchInBound((int)p[0], (int) p[1])){
                        if(!card.getFound()){
                            if(!card.getTouched()){
                                card.setTouched(true);
                                cardPairs.add(card);
                            }
                        }
                    }
                }
            }


            // The board is clear only when every card has reached flipCount 8. refreshBoard then
            // deals the next board in the same frame.
            boolean boardClear=true;

            for(Card card: mCards){
                card.Update(canvas);
                if(boardClear){
                    if(card.flipCount<8){
                        boardClear=false;
                    }
                }
            }
            if(boardClear){
                refreshBoard();
            }

            // The score is drawn left-aligned, 1% from the left and top edges, with digits 5% of
            // the width wide.
            DrawScore(canvas, score, 1, 1, 5, true);
            DrawTimer(canvas, timeleft/timeTotal);
            // The bar is drawn before the decrement. A frame that starts with timeleft at 1 still
            // shows a sliver, then calls endGame.
            timeleft--;
            if(timeleft<=0){
                // endGame sets END, so later getFrame calls draw nothing until a dialog button
                // changes State.
                endGame();
            }
        }
        return canvas;
    }

    /**
     * Number of boards cleared this round; refreshBoard turns it into the next board size.
     */
    int difficulty=0;
    /**
     * Discards the cleared board and deals the next one: 3 pairs after the first clear, 6 after
     * the second and 8 after each later clear. Timer and score carry over.
     */
    private void refreshBoard(){
        difficulty++;
        while(this.mCards.size()>0)
            this.mCards.remove(0);
        if(difficulty==1)
            this.mCards=randCards(3);
        else if(difficulty==2)
            this.mCards=randCards(6);
        else if(difficulty>=3)
            this.mCards=randCards(8);
    }



    /**
     * px, py and numW are in percent. Digit height is scaled by canvas width so each digit stays
     * square. When leftAligned is false, px is moved left by half the string width; otherwise px is the
     * left edge. For example, on a 1080 px canvas px=1 and numW=5 put the first digit at 10 to 64
     * px.
     */
    private void DrawScore(Canvas canvas, int number, int px, int py, int numW, boolean leftAligned){
        int digit;
        String num = ""+number;
        // The size of the 0 image is the source rectangle for every digit, so all digit images are
        // read as that size.
        Rect src = new Rect(0,0,numbers[0].getWidth(), numbers[0].getHeight());
        if(!leftAligned){
            // Integer division rounds the shift down. For example, three digits with numW 5 move
            // px left by 7, not 7.5.
            px -= (num.length()*numW)/2;
        }
        for(int i=0; i<num.length(); ++i){
            // Each character must be a digit, so number must not be negative.
            digit = Integer.parseInt(""+num.charAt(i));
            Rect des = new Rect(
                    ((px+numW*i)*canvas.getWidth()/100),
                    ((py*canvas.getHeight())/100),
                    ((px+numW*(i+1))*canvas.getWidth()/100),
                    (((canvas.getHeight()*py)+(canvas.getWidth()*numW))/100));
            canvas.drawBitmap(numbers[digit], src, des, null);
        }
    }
    /**
     * getFrame passes timeleft/timeTotal, so fraction falls from 1 towards 0 over the round. The
     * bar is a white strip from 93% to 94% of the height, drawn with a new Paint each frame.
     */
    private void DrawTimer(Canvas canvas, float fraction){
        Paint barPaint=new Paint();
        barPaint.setColor(0xffffffff);
        // The bar starts at 10% of the width and shrinks from 80% of the width at fraction=1 to nothing
        // at fraction=0.
        canvas.drawRect(canvas.getWidth()*.1f, canvas.getHeight()*.93f,canvas.getWidth()*.1f+canvas.getWidth()*.8f*fraction, canvas.getHeight()*.94f,barPaint);

    }

}

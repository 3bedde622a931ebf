/*
 * Shows a draggable animated avatar in an overlay and, after a quick second press, a full-screen
 * panel with hunger, clean and sleep bars and a level. Setup waits for the first layout pass, when
 * the views have measured sizes: it scales the avatar and status views, creates the Buddy, and
 * starts four repeating tasks on one static Handler. UpdateLocation drives the movement each tick
 * and returns the delay before the next tick. The touch callbacks set isTouched and fill a
 * ten-sample buffer that sets the release velocity. The static kill flag is shared by every
 * instance and stops all rescheduling.
 */
package com.ralralio.buddyv2.Overlay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralralio.buddyv2.Buddy;
import com.ralralio.buddyv2.Customiser.Activities.FoodMenuTopLayer;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.StateMachine;

public class mOverlayView extends OverlayView
{
    /**
     * All in pixels. AvatarWidth, AvatarHeight and StatusHeight stay zero until the first layout
     * pass. StatusHeight is half the scaled height of the status view.
     */
    private int ScreenWidth, ScreenHeight, StatusHeight, AvatarWidth, AvatarHeight;
    private ImageView mAvatarView, mStatusView;
    private LinearLayout mFullScreenView;
    private boolean isPortrait = false;

    private ProgressBar Hunger, Clean, Sleep;
    private TextView Level;

    /**
     * Static, so stop() and isActive() see one flag for every instance. Each runnable reads it
     * before it posts itself again.
     */
    public static boolean kill = true;
    /**
     * The layout listener fires on every layout pass, so this flag makes the setup run once.
     * Presses are ignored until it is set, which keeps them away from the null mBuddy.
     */
    private boolean initComplete;

    private Buddy mBuddy;



    /* ----------------- constructor ------------------ */
    public mOverlayView(OverlayService service, int _ScreenWidth)
    {
        super(service,R.layout.overlayview);

        InitialiseView();

        SetScreenOrientation();

        kill=false;

        initComplete = false;

        ScreenWidth = _ScreenWidth;

        // Sizes are read here and not in the constructor because getWidth and getHeight return
        // zero until the view has been laid out.
        this.mAvatarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (!initComplete)
                {
                    // Setting 50 gives 0.333, so scaleview is 0.663. Setting 0 gives 0.33. The
                    // value reaches the upper clamp of 1 only for settings above about 100.
                    float change = 0.00666f * new BuddySettings(getContext()).getShrinkScale();
                    float scaleview = .33f + change;
                    if (scaleview < .33) scaleview = .33f;
                    if (scaleview > 1) scaleview = 1;

                    ViewGroup.LayoutParams layoutParams = mAvatarView.getLayoutParams();
                    // This uses the measured size from this layout pass. The new params cause
                    // another layout, which the initComplete guard then skips.
                    layoutParams.width = (int) (mAvatarView.getWidth() * scaleview);
                    layoutParams.height = (int) (mAvatarView.getHeight() * scaleview);
                    mAvatarView.setLayoutParams(layoutParams);

                    ViewGroup.LayoutParams statuslayoutParams = mStatusView.getLayoutParams();
                    statuslayoutParams.width = (int) (mStatusView.getWidth() * scaleview);
                    statuslayoutParams.height = (int) (mStatusView.getHeight() * scaleview);
                    mStatusView.setLayoutParams(statuslayoutParams);

                    // mBuddy is null until this point. Everything that uses it either waits for
                    // initComplete or is started by StartThreads below.
                    mBuddy = new Buddy(getContext(), mAvatarView);

                    InitialiseViewProperties();
                    StartThreads();

                    initComplete = true;

                    // These are the scaled sizes from the layout params, not the size that was
                    // measured before scaling.
                    AvatarWidth = mAvatarView.getLayoutParams().width;
                    AvatarHeight = mAvatarView.getLayoutParams().height;

                    StatusHeight = mStatusView.getLayoutParams().height / 2;

                    // The menu was set to GONE just above, but a view keeps its last laid-out size
                    // until the next layout. So this reads the full-screen height, which replaces
                    // any value swapped in by SetScreenOrientation.
                    ScreenHeight = mFullScreenView.getHeight();

                    // Scales the speeds to the screen width. For example, a width of 1080 gives
                    // 1.08, so a gravity step of SpeedPercent*5 becomes 5 px.
                    SpeedPercent = ScreenWidth / 1000f;
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        SetScreenOrientation();

        // After a rotation the open menu is moved to the origin. UpdateLocation then centers it
        // again on its next tick.
        if (this.findViewById(R.id.fullscreenView).getVisibility() == View.VISIBLE)
        {
            setPosition(0, 0);
        }
    }

    public static boolean isActive()
    {
        return !kill;
    }

    private void InitialiseView()
    {
        mAvatarView=(ImageView)findViewById(R.id.avatarview);
        mStatusView=(ImageView)findViewById(R.id.statusView);
        mFullScreenView = (LinearLayout)findViewById(R.id.fullscreenView);

        Level = (TextView)findViewById(R.id.level);

        Clean = (ProgressBar)findViewById(R.id.progressBar_clean);
        Hunger = (ProgressBar)findViewById(R.id.progressBar_hunger);
        Sleep = (ProgressBar)findViewById(R.id.progressBar_sleep);

        LinearLayout hungerLayout, sleepLayout, cleanLayout;
        cleanLayout = (LinearLayout)findViewById(R.id.linlay_clean);
        hungerLayout = (LinearLayout)findViewById(R.id.linlay_hunger);
        sleepLayout = (LinearLayout)findViewById(R.id.linlay_sleep);

        // Each of the three rows closes the menu after its action. The rows can only be clicked
        // while the menu is visible, which needs initComplete, so mBuddy is set.
        hungerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Context ctx = getContext();
                    Intent i = new Intent(ctx, FoodMenuTopLayer.class);
                    // The context comes from a service and not an Activity, so starting an
                    // activity requires FLAG_ACTIVITY_NEW_TASK.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(i);

                    hideOverlay();
                }

                catch(Exception e)
                {
                    // The menu is still closed on failure, so the avatar comes back either way.
                    Toast.makeText(getContext(), "Unable to open Kitchen, please open through app.", Toast.LENGTH_SHORT).show();
                    hideOverlay();
                }
            }
        });

        cleanLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBuddy.bathe();
                hideOverlay();
            }
        });

        sleepLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBuddy.meditate();
                hideOverlay();
            }
        });
    }

    private void SetScreenOrientation()
    {
        // Orientation values other than portrait and landscape leave isPortrait as it was, so no
        // swap happens.
        boolean wasPortrait = isPortrait;
        switch (getResources().getConfiguration().orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                isPortrait = true;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                isPortrait = false;
                break;
        }

        // The stored width and height are swapped only when the orientation has changed, so other
        // configuration changes (dark mode, locale) keep them. In the constructor this runs before
        // ScreenWidth is assigned, so a swap there exchanges zeros and leaves the passed width
        // intact.
        if (isPortrait != wasPortrait)
        {
            int temp = ScreenWidth;
            ScreenWidth = ScreenHeight;
            ScreenHeight = temp;
        }
    }

    private void InitialiseViewProperties()
    {
        // The menu starts hidden, so the first tick takes the movement branches and not the
        // centering branch.
        mFullScreenView.setVisibility(View.GONE);
    }

    /**
     * Static, so it stops every instance. Pending callbacks are removed from the shared Handler,
     * and kill stops any further rescheduling.
     */
    public static void stop()
    {
        killRunnables();
        kill=true;
    }

    private static void killRunnables()
    {
        // A null token removes every pending callback and message on this Handler, not only the
        // ones for this view.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void setFacing()
    {
        // A negative scaleX mirrors the avatar, so it faces left while Vx is negative. In the
        // astro group the current facing is kept.
        if (mBuddy.getStateGroup() != StateMachine.ASTRO_FLOATING)
        {
            if (mBuddy.Vx < 0) mAvatarView.setScaleX(-1);
            else mAvatarView.setScaleX(1);
        }
    }

    // -------- status view ------------
    private int statusViewScale()
    {
        // Returns a 0 or 1 multiplier for StatusHeight. INVISIBLE still counts as 1, so the status
        // space is reserved unless the view is GONE.
        if (mStatusView.getVisibility() == View.GONE) return 0;
        return 1;
    }

    private boolean isMenuShowing()
    {
        return mFullScreenView.getVisibility() == View.VISIBLE;
    }

    // -------- position updaters ------------
    public int UpdateLocation()
    {
        if (isMenuShowing())
        {
            // Keeps the menu centered horizontally. For example, a screen 1080 wide and a menu 800
            // wide give x = 140.
            setPosition((ScreenWidth - mFullScreenView.getWidth()) / 2, 0);
        }

        else if (isTouched)
        {
            // check if in basket
            if (getPosition()[0] < 0.02 * ScreenWidth &&
                    getPosition()[1] < ScreenHeight - AvatarHeight - StatusHeight * statusViewScale())
            {
                mBuddy.setStateGroup(StateMachine.CAGE);
                mBuddy.setState("CageIdle");
                setPosition(0, getPosition()[1]);
            }

            else if (mBuddy.getStateGroup() != StateMachine.ASTRO_FLOATING)
            {
                mBuddy.setStateGroup(StateMachine.TOUCHED);
            }
        }

        else if (!isTouched && mBuddy.getStateGroup() == StateMachine.CAGE && getPosition()[0] < 0.05 * ScreenWidth)
        {
            setPosition(0, getPosition()[1]); // basket properties
        }

        else if (!isTouched)
        {
            if (mBuddy.getStateGroup() == StateMachine.ASTRO_FLOATING)
            {
                // A zero Vy is replaced by -1, so a floating avatar never stops moving vertically.
                if (mBuddy.Vy == 0)
                {
                    mBuddy.Vy = -1;
                }

                if (getPosition()[0] < 0) // left edge
                {
                    // Each bounce reverses the velocity and keeps 90% of it, truncated toward
                    // zero. For example, Vx 7 becomes -6. Speeds below 2 in size therefore
                    // truncate to 0. Only one edge is handled per tick, and the avatar moves only
                    // on ticks with no edge hit.
                    mBuddy.Vx = -(int) (mBuddy.Vx * 0.9);
                    setPosition(0, getPosition()[1]);
                }
                else if (getPosition()[0] > ScreenWidth - AvatarWidth) // right edge
                {
                    mBuddy.Vx = - (int) (mBuddy.Vx * 0.9);
                    setPosition(ScreenWidth - AvatarWidth, getPosition()[1]);
                }

                else if (getPosition()[1] < 0) // top edge
                {
                    mBuddy.Vy = - (int) (mBuddy.Vy * 0.9);
                    setPosition(getPosition()[0], 0);
                }
                else if (getPosition()[1] > ScreenHeight - AvatarHeight) // bottom edge
                {
                    mBuddy.Vy= - (int) (mBuddy.Vy* 0.9);
                    setPosition(getPosition()[0], ScreenHeight - AvatarHeight);
                }
                else setPosition(getPosition()[0] + mBuddy.Vx, getPosition()[1] + mBuddy.Vy);

            }

            else if (mBuddy.getStateGroup() == StateMachine.CLIMBING)
            {
                // Climbs the left edge at x 0 by SpeedPercent*25 per tick, about 27 px at 1.08. At
                // the top it switches to floating and moves right at 10.
                if (getPosition()[1] > 0)
                {
                    mBuddy.Vx = 0;
                    mBuddy.Vy = 25;
                    setPosition(0, getPosition()[1] - (int) (SpeedPercent * mBuddy.Vy));
                }
                else
                {
                    mBuddy.Vx = 10;
                    mBuddy.Vy = 0;
                    mBuddy.setStateGroup(StateMachine.FLOATING);
                }
            }

            else
            {
                // Parachuting needs the parachute, the lower half of the screen, downward motion
                // and a position above the ground line. It then falls at a steady
                // int(SpeedPercent*5) and skips the gravity step below.
                if (mBuddy.isParachute() && getPosition()[1] > ScreenHeight / 2 && mBuddy.Vy > 0 && getPosition()[1] < ScreenHeight - AvatarHeight - StatusHeight * statusViewScale()) // parachuting
                {
                    mBuddy.setStateGroup(StateMachine.PARACHUTE);
                    mBuddy.Vy = (int) (SpeedPercent * 5);
                    setPosition(getPosition()[0], getPosition()[1] + mBuddy.Vy);
                    return 20;
                }

                // The ground line is ScreenHeight - AvatarHeight - StatusHeight*statusViewScale().
                // Above it, Vy gains int(SpeedPercent*5) each tick as gravity.
                if (getPosition()[1] < ScreenHeight - AvatarHeight - StatusHeight * statusViewScale()) // not on ground
                {
                    mBuddy.setStateGroup(StateMachine.FLOATING);
                        mBuddy.Vy += (int) (SpeedPercent * 5);
                        // These three checks are separate ifs, so a corner can clamp both x and y.
                        // The move below is still applied after any clamp.
                        if (getPosition()[0] < 0) // left edge
                        {
                            // Reverses and halves with integer division. For example, -7 becomes 3
                            // and 1 becomes 0.
                            mBuddy.Vx = - mBuddy.Vx / 2;
                            setPosition(0, getPosition()[1]);
                        }
                        if (getPosition()[0] > ScreenWidth - AvatarWidth) // right edge
                        {
                            mBuddy.Vx = -mBuddy.Vx / 2;
                            setPosition(ScreenWidth - AvatarWidth, getPosition()[1]);
                        }
                        if (getPosition()[1] < 0) // top edge
                        {
                            mBuddy.Vy = 1;
                            setPosition(getPosition()[0], 0);
                        }

                    setPosition(getPosition()[0] + mBuddy.Vx, getPosition()[1] + mBuddy.Vy);
                    return 10;
                }
                else
                {
                    // Walking needs Vx of exactly +10 or -10. Any other speed, such as a leftover
                    // fling, is replaced by a random direction, and the step waits until the next
                    // tick.
                    if (mBuddy.getState().getName().equals("Walk"))
                    {
                        mBuddy.setStateGroup(StateMachine.GROUND);
                        if (!(mBuddy.Vx == 10 || mBuddy.Vx == -10)) // fix direction
                        {
                            if (Math.random() > 0.5) mBuddy.Vx = 10;
                            else mBuddy.Vx = -10;
                            mBuddy.Vy = 0;
                        }
                        else if (getPosition()[0] > ScreenWidth - AvatarWidth) // right edge
                        {
                            mBuddy.Vx = -10;
                            setPosition(ScreenWidth - AvatarWidth, getPosition()[1]);
                        }
                        else if (getPosition()[0] < 0) // left edge
                        {
                            // There is about a 15% chance of climbing when the avatar reaches the
                            // left edge, but only if the CLIMBING group is not -1. Otherwise it
                            // turns to walk right.
                            if (Math.random() > 0.85 && StateMachine.CLIMBING != -1) mBuddy.setStateGroup(StateMachine.CLIMBING);
                            else mBuddy.Vx = 10;

                            setPosition(0, getPosition()[1]);
                        }
                        else setPosition((int) (getPosition()[0] + mBuddy.Vx * SpeedPercent), ScreenHeight - AvatarHeight - StatusHeight * statusViewScale() );
                    }

                    else mBuddy.setStateGroup(StateMachine.GROUND);

                }
            }

        }
        // The 80 ms delay covers the open menu, dragging, the caged pin, astro floating, climbing
        // and grounded ticks.
        return 80;
    }

    // ------------ RUNNABLES _-----------
    private static Handler mHandler = new Handler();
    private void StartThreads()
    {
        new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        // Animation starts at once, the status checks after 5 s, emotions after 30
                        // s, and the first coin after 30–40 s.
                        mHandler.postDelayed(Update_Animation_Task, 0);
                        mHandler.postDelayed(Check_for_status_modifiers, 5000);
                        mHandler.postDelayed(Update_Emotion_Task, 30000);
                        mHandler.postDelayed(Update_Coin_Task, 30000 + (int) (Math.random() * 10000));
                    }
                },"Main Thread"
        ).start();
    }

    private Runnable Update_Animation_Task = new Runnable()
    {
        public void run()
        {
            // The next tick is scheduled with the delay UpdateLocation returns, so the frame rate
            // changes with the state.
            int delay = UpdateLocation();
            if (!kill) mHandler.postDelayed(Update_Animation_Task, delay);
            if (mBuddy.getStateGroup() == StateMachine.ASTRO_FLOATING) mBuddy.setMusicActive(false);
            else mBuddy.setMusicActive(isMusicPlaying());
            // Drawing uses the current scaleX, which is the facing from the previous tick, because
            // setFacing runs after it.
            mAvatarView.setImageBitmap(mBuddy.draw(mAvatarView.getScaleX()));
            // Checks run in order clean, then sleep, then hunger, each below 25, and the first
            // match wins. Happy is shown only when all three are 25 or more.
            if (mBuddy.getStateName().equals("Status"))
            {
                if (mBuddy.getClean() < 25)
                {
                    mStatusView.setImageResource(R.drawable.status_clean);
                }
                else if (mBuddy.getSleep() < 25)
                {
                    mStatusView.setImageResource(R.drawable.status_sleep);
                }
                else if (mBuddy.getHungry()< 25)
                {
                    mStatusView.setImageResource(R.drawable.status_hungry);
                }
                else
                {
                    mStatusView.setImageResource(R.drawable.status_happy);
                }
                mStatusView.setVisibility(View.VISIBLE);
            }
            else
            {
                mStatusView.setVisibility(View.INVISIBLE);
            }
            setFacing();
        }
    };

    private Runnable Update_Coin_Task = new Runnable()
    {
        public void run()
        {
            // Math.random() is in [0, 1), so the delay falls between 90000 and 180000 ms.
            int delay = (int) (90000 + Math.random() * 90000); //between 1.5-3 mins

            mBuddy.findCoin();

            if (!kill) mHandler.postDelayed(Update_Coin_Task, delay);
        }
    };

    private Runnable Check_for_status_modifiers = new Runnable()
    {
        public void run()
        {
            // Bathing repeats every 1 s and meditation every 6 s. If a state name contained both
            // words, the 6000 from the later check would win.
            int delay = 5000;
            if (mBuddy.getState().getName().contains("Bath"))
            {
                delay = 1000;
                mBuddy.UpdateBathing();
            }
            if (mBuddy.getState().getName().contains("Meditation"))
            {
                delay = 6000;
                mBuddy.UpdateSleeping();
            }

            if (!kill) mHandler.postDelayed(Check_for_status_modifiers, delay);
        }
    };

    private Runnable Update_Emotion_Task = new Runnable()
    {
        public void run()
        {
            mBuddy.UpdateEmotions();
            // Emotions update every 120 s.
            if (!kill) mHandler.postDelayed(Update_Emotion_Task, 120000);
        }
    };

    // ------------------------------------ TOUCH EVENTS ------------------------------------

    boolean isTouched = false;

    /**
     * A ring buffer of the last ten move samples. It holds the touch offsets from the avatar's
     * center and the ms since the previous sample.
     */
    int [][] speed = new int [10][2];
    long [] speedTime = new long[10];
    int speedIndex = 0;
    float SpeedPercent = 0;
    @Override
    protected void onTouchEvent_Up(MotionEvent event)
    {
        isTouched = false;
        // The buffer still holds the last drag samples at this point, so this final average
        // becomes the fling velocity.
        UpdateDragSpeed();
        Log.e("Release Speed", "X= " + mBuddy.Vx + " Y= " + mBuddy.Vy);
    }
    long lastTime;

    @Override
    protected void onTouchEvent_Move(MotionEvent event)
    {
        if (isTouched)
        {
            int pos[] = getPosition();
            // Moves the avatar half of the offset between the touch and its center. A touch
            // exactly at the center, x = AvatarWidth/2, gives pos - W/4 + W/4, so no move.
            setPosition((int) (pos[0] - AvatarWidth / 4 + event.getX() / 2), (int) (pos[1] - AvatarHeight / 4 + event.getY() / 2) - StatusHeight * statusViewScale() / 2);

            speed[speedIndex][0] = (int) event.getX() - AvatarWidth / 2;
            speed[speedIndex][1] = (int) event.getY() - AvatarHeight / 2 - StatusHeight * statusViewScale() / 2;

            speedTime[speedIndex] = System.currentTimeMillis() - lastTime;
            lastTime = System.currentTimeMillis();
            speedIndex++;
            // Wraps the index so only the last ten samples are kept.
            if (speedIndex >= 10) speedIndex = 0;

            UpdateDragSpeed();
        }
    }

    private long PreviousPress = 0;

    /**
     * Velocity is the summed offset times 10, divided by the summed ms. For example, offsets
     * totalling 200 px over 100 ms give Vx 20. If the total time is 0, the velocity is left
     * unchanged.
     */
    private void UpdateDragSpeed()
    {
        int tempspeedx = 0, tempspeedy = 0, tempspeedt = 0;
        for (int i = 0; i < 10; i++)
        {
            tempspeedx += speed[i][0];
            tempspeedy += speed[i][1];
            tempspeedt += speedTime[i];
        }

        if (tempspeedt != 0)
        {
            mBuddy.Vx = tempspeedx * 10 / tempspeedt;
            mBuddy.Vy = tempspeedy * 10 / tempspeedt;
        }
    }

    /**
     * Shows the avatar again and clears the double-press timer, so the next press cannot reopen
     * the menu at once.
     */
    private void hideOverlay()
    {
        mFullScreenView.setVisibility(View.GONE);
        mAvatarView.setVisibility(View.VISIBLE);
        PreviousPress=0;
        mBuddy.setStateGroup(StateMachine.GROUND);
    }

    @Override
    protected void onTouchEvent_Press(MotionEvent event)
    {
        if (initComplete)
        {
            // A press during the coin state only collects the coin and does not start a drag.
            if (mBuddy.getState().getName().equals("FindCoin"))
            {
                mBuddy.foundCoin();
            }

            else if (mFullScreenView.getVisibility() == View.VISIBLE)
            {
                hideOverlay();
            }

            else
            {
                isTouched = true;
                // Clears the buffer so samples from an earlier drag do not affect this fling.
                for (int i = 0; i < 10; i++)
                {
                    speed[i][0] = 0;
                    speed[i][1] = 0;
                    speedIndex = 0;
                    speedTime[i] = 0;
                }
                lastTime = System.currentTimeMillis();

                if (mBuddy.getStateGroup() != StateMachine.ASTRO_FLOATING)
                {
                    mBuddy.setStateGroup(StateMachine.TOUCHED);
                }

                mStatusView.setVisibility(View.INVISIBLE);

                // A second press within 300 ms of the last single press opens the menu. A single
                // press only records the time.
                if (System.currentTimeMillis() < PreviousPress + 300)  // double click
                {
                    mFullScreenView.setVisibility(View.VISIBLE);
                    setPosition((ScreenWidth - mFullScreenView.getWidth()) / 2, 0);
                    mAvatarView.setVisibility(View.GONE);
                    mStatusView.setVisibility(View.INVISIBLE);
                    // The bars are filled once when the menu opens. They are not refreshed while
                    // the menu stays open.
                    Hunger.setProgress((int) mBuddy.getHungry());
                    Clean.setProgress((int) mBuddy.getClean());
                    Sleep.setProgress((int) mBuddy.getSleep());
                    Level.setText(mBuddy.getLevel() + "");
                    Hunger.getProgressDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                    Sleep.getProgressDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                    Clean.getProgressDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                else
                {
                    PreviousPress = System.currentTimeMillis();
                }
            }
        }



    }

}

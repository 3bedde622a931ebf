/*
 * Runs OverlayService under Robolectric and drives the buddy it puts on screen, from the release
 * button to hiding it from the notification. The helpers start the service, wait for its window,
 * then reach mOverlayView and its Buddy through reflection to read state group, state name,
 * velocity and position. Time moves by idling the main looper. until() runs one task at a time, so
 * a short-lived state is not skipped. Touches go straight to the view, and drags sleep real time
 * between moves. Each test clears the static StateMachine.nextState first and calls
 * mOverlayView.stop last, because static state would otherwise carry into the next test. Needs,
 * resources and packs are written to saved data before start so the service reads them.
 */
package com.ralralio.buddyv2.Overlay;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralralio.buddyv2.Buddy;
import com.ralralio.buddyv2.Customiser.Activities.FoodMenuTopLayer;
import com.ralralio.buddyv2.Menus.SelectionMenu;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyAnimationPacks;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;
import com.ralralio.buddyv2.StateMachine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The buddy on the screen, from "Release buddy" to "Click to Hide", as OverlayService, mOverlayView and Buddy run it. */
@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BuddySettings settings = new BuddySettings(app);
    private OverlayService service;
    private mOverlayView view;
    private Buddy buddy;

    @Before
    public void resetStatics() {
        // nextState is static and would keep a state queued by an earlier test.
        ReflectionHelpers.setStaticField(StateMachine.class, "nextState", null);
    }

    @After
    public void takeTheBuddyOff() {
        // Takes the overlay off so the next test starts with none on screen.
        mOverlayView.stop();
    }

    // ---- helpers: start the service as the app does, let the window be added and laid out, drive the clock and the finger
    private void start() throws InterruptedException {
        // startCommand with flags 0 and start id 1, as the system delivers a start.
        start(Robolectric.buildService(OverlayService.class).create().startCommand(0, 1).get());
    }

    private void start(OverlayService s) throws InterruptedException {
        service = s;
        idle(200);
        // After 200 ms of looper time, waits for any thread named "Main Thread" to end, so its
        // work is done before private fields are read.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("Main Thread")) t.join();
        // The view is held in a static field of the service, and the Buddy in the view's mBuddy
        // field.
        view = ReflectionHelpers.getStaticField(OverlayService.class, "overlayView");
        buddy = ReflectionHelpers.getField(view, "mBuddy");
    }

    private void idle(long ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Runs the main looper's tasks one by one until the condition holds or ms have passed. */
    private boolean until(long ms, BooleanSupplier condition) {
        // Robolectric's paused looper moves uptimeMillis forward as it runs delayed tasks, so this
        // deadline is looper time, not wall time. It returns false once the deadline passes
        // without the condition holding.
        long end = SystemClock.uptimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (SystemClock.uptimeMillis() > end) return false;
            shadowOf(getMainLooper()).runOneTask();
        }
        return true;
    }

    private int field(String name) { return ReflectionHelpers.getField(view, name); }
    /**
     * The y at which the avatar stands on the bottom: screen height minus avatar height minus
     * status bar height.
     */
    private int ground() { return field("ScreenHeight") - field("AvatarHeight") - field("StatusHeight"); }
    private int x() { return view.getPosition()[0]; }
    private int y() { return view.getPosition()[1]; }
    private int group() { return buddy.getStateGroup(); }
    private String state() { return buddy.getStateName(); }
    /**
     * Walking counts only in the GROUND group, in state Walk and exactly on the ground line.
     */
    private boolean walking() { return group() == StateMachine.GROUND && state().equals("Walk") && y() == ground(); }

    private String drawn() {
        return shadowOf(((BitmapDrawable) ((ImageView) view.findViewById(R.id.avatarview)).getDrawable()).getBitmap()).getDescription();
    }

    private void touch(int action, float x, float y) {
        // Down time and meta state are 0; the event time is the looper's uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Drag samples are timed with System.currentTimeMillis, the real clock under Robolectric: real time passes between moves. */
    private void drag(int moves, float x, float y) throws InterruptedException {
        for (int i = 0; i < moves; i++) {
            // 20 ms of real time between samples, so the speed worked out from them is not a
            // division by zero time.
            Thread.sleep(20);
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        // 80 ms of looper time lets the view apply the moves before the caller asserts.
        idle(80);
    }

    /**
     * Down and up at the same point with no move between them is a tap.
     */
    private void tap() { touch(MotionEvent.ACTION_DOWN, 50, 50); touch(MotionEvent.ACTION_UP, 50, 50); }

    private View openMenu() {
        // The menu only opens from walking. Two taps in a row open it, and the full-screen menu
        // view is returned.
        assertTrue(until(5000, this::walking));
        tap();
        tap();
        idle(100);
        return view.findViewById(R.id.fullscreenView);
    }

    // ---- release and hide
    @Test
    public void buddyShowsInForegroundUntilHiddenFromTheNotification() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(SelectionMenu.class).setup().get().findViewById(R.id.button_release).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // Starts the service with the very intent SelectionMenu sent, as the app does.
        start(Robolectric.buildService(OverlayService.class, started).create().startCommand(0, 1).get());

        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        // Exactly one notification, whose text keeps its trailing space.
        assertEquals("Click to Hide ", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(view.isAttachedToWindow());
        assertTrue(mOverlayView.isActive());
        // ScreenHeight equals the display height, and the avatar and status bar sizes are measured
        // as positive.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, field("ScreenHeight"));
        assertTrue(field("AvatarWidth") > 0 && field("StatusHeight") > 0);

        Intent hide = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HideActivity.class.getName(), hide.getComponent().getClassName());
        // The notification's content intent targets HideActivity. Launching it deactivates the
        // view, removes it from the window and stops the service.
        Robolectric.buildActivity(HideActivity.class, hide).setup();
        assertFalse(mOverlayView.isActive());
        assertFalse(view.isAttachedToWindow());
        assertTrue(shadowOf(service).isStoppedBySelf());
        int x = x();
        idle(2000);
        // Two seconds later the position has not changed, so nothing is moving the hidden buddy.
        assertEquals(x, x());
    }

    // ---- walking and random animations
    @Test
    public void walksAlongTheBottomTurningAtBothSides() throws Exception {
        start();
        // Dark mode switched on is no rotation: the screen's bounds stay as they are.
        int width = field("ScreenWidth"), height = field("ScreenHeight");
        // A night-mode configuration change must leave width and height as they were.
        RuntimeEnvironment.setQualifiers("+night");
        view.dispatchConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(width, field("ScreenWidth"));
        assertEquals(height, field("ScreenHeight"));
        assertTrue(until(5000, this::walking));
        Set<Integer> speeds = new HashSet<>();
        int min = x(), max = x();
        // Samples 20 s in 80 ms steps (250 samples), checking the buddy stays on the ground while
        // recording its speeds and its leftmost and rightmost x.
        for (int t = 0; t < 20000; t += 80) {
            idle(80);
            assertEquals(ground(), y());
            speeds.add(buddy.Vx);
            min = Math.min(min, x());
            max = Math.max(max, x());
        }
        int right = field("ScreenWidth") - field("AvatarWidth");
        // Both +10 and −10 seen means it turned. Its x must reach within a few pixels of 0 and of
        // the right edge (screen width minus avatar width), less than one 10-pixel step past
        // either.
        assertTrue(speeds.contains(10) && speeds.contains(-10));
        assertTrue(min <= 3 && min >= -4);
        assertTrue(max >= right - 3 && max <= right + 4);
    }

    @Test
    public void equippedPacksAddTheirRandomAnimations() throws Exception {
        new BuddyAnimationPacks(app).enableAnimation("Random Pack 2");
        start();
        Set<String> seen = new HashSet<>();
        // The condition never holds, so this collects every state seen over 30 s. Pack 2 brings
        // Ball; YoYo, from pack 1, never appears.
        until(30000, () -> { seen.add(state()); return false; });
        assertTrue(seen.contains("Ball"));
        assertFalse(seen.contains("YoYo"));
    }

    @Test
    public void eachPackBringsItsOwnAnimationWithItsOverlay() throws Exception {
        String[][] packs = {{"Random Pack 1", "YoYo", "yoyo"}, {"Random Pack 2", "Ball", "ball"}, {"Random Pack 3", "Phone", "phone"},
                {"Angel Pack", "Angel", "angelwing"}, {"Robber Pack", "Robber", "cloak"}, {"Deal with it Pack", "DealWithIt", "dealwithitanimation"},
                {"Scuba Pack", "Scuba", "splash"}, {"Scary Pack", "Scary", "pumpkin"}, {"Easter Pack", "Easter", "bunnyear"},
                {"Devil Pack", "Devil", "fire"}, {"Hypno Pack", "Hypno", "hypno"}, {"Climbing Pack", "StrongArm", "strongarms"},
                {"Astro Pack", "AstroFloat", "supers"}, {"Robot Pack", "Robot", "eye"}, {"Hacker Pack", "Hacker", "datahacker"}};
        start();
        // With no pack enabled, none of these animations is registered.
        for (String[] p : packs) assertNull(p[1], StateMachine.getAnimation(p[1]));
        // Stopping and starting again makes the new service read the packs enabled in between.
        mOverlayView.stop();
        for (String[] p : packs) new BuddyAnimationPacks(app).enableAnimation(p[0]);
        start();
        assertTrue(until(5000, this::walking));
        for (String[] p : packs) {
            assertTrue(StateMachine.getAnimation(p[1]).isRandom());
            // Forcing each pack's animation draws that pack's overlay within 80 ms, and each is
            // registered as random.
            buddy.setState(p[1]);
            idle(80);
            assertTrue(p[1], drawn().contains("drawable/" + p[2]));
        }
    }

    // ---- drag, throw, fall, land
    @Test
    public void dragFollowsTheSpeedThenTheThrowFallsBouncesAndLands() throws Exception {
        start();
        assertTrue(until(5000, () -> walking() && x() > 50));
        // Three small moves near the down point put the buddy in TOUCHED with a body count of 0.
        // Five larger moves far right and up bring the count to 6 and lift it above the ground.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        drag(3, 52, 60);
        assertEquals(StateMachine.TOUCHED, group());
        assertEquals(0, buddy.mBody.getCount());
        drag(5, 349, 8);
        assertEquals(6, buddy.mBody.getCount());
        assertTrue(y() < ground());

        touch(MotionEvent.ACTION_UP, 349, 8);
        // After release it turns to a negative Vx within 2 s while in FLOATING, and then lands
        // walking.
        assertTrue(until(2000, () -> buddy.Vx < 0));
        assertEquals(StateMachine.FLOATING, group());
        assertTrue(until(5000, this::walking));
    }

    @Test
    public void parachuteOpensWhenFallingThroughTheLowerHalf() throws Exception {
        settings.setParachuteResource(R.drawable.parachute_brit);
        start();
        // With a parachute resource set, the start leads to the PARACHUTE group only below half
        // the screen height.
        assertTrue(until(5000, () -> group() == StateMachine.PARACHUTE));
        assertTrue(y() > field("ScreenHeight") / 2);
        assertEquals("Parachute", state());
        idle(20);
        // The chosen parachute image is drawn while falling and is gone once the buddy walks.
        assertTrue(drawn().contains("parachute_brit"));
        assertTrue(until(10000, this::walking));
        assertFalse(drawn().contains("parachute"));
    }

    // ---- climbing and astro float
    @Test
    public void climbsTheLeftEdgeWithTheClimbingPackThenFloatsDown() throws Exception {
        new BuddyAnimationPacks(app).enableAnimation("Climbing Pack");
        start();
        // Up to 100 tries: each time it walks, it is put just past the left edge on the ground.
        // With the pack, one try enters CLIMBING.
        for (int i = 0; i < 100 && group() != StateMachine.CLIMBING; i++) {
            assertTrue(until(5000, this::walking));
            view.setPosition(-5, ground());
            idle(80);
        }
        assertEquals("Climbing", state());
        int y = y();
        idle(400);
        // Over 400 ms it holds x at 0 while y falls, which is climbing up.
        assertEquals(0, x());
        assertTrue(y() < y);
        assertTrue(until(10000, () -> group() == StateMachine.FLOATING));
        // It floats off from the top (y at or above 0) and then lands walking.
        assertTrue(y() <= 0);
        assertTrue(until(5000, this::walking));
    }

    @Test
    public void withoutTheClimbingPackTheLeftEdgeTurnsTheBuddyBack() throws Exception {
        start();
        // Without the pack, each of 30 placements past the left edge turns it to walk right at 10
        // and never climbs.
        for (int i = 0; i < 30; i++) {
            assertTrue(until(5000, this::walking));
            view.setPosition(-5, ground());
            idle(80);
            assertNotEquals(StateMachine.CLIMBING, group());
            assertEquals(10, buddy.Vx);
        }
    }

    @Test
    public void astroFloatDriftsAndSpinsOnceThePackPicksIt() throws Exception {
        new BuddyAnimationPacks(app).enableAnimation("Astro Pack");
        start();
        assertTrue(until(30000, () -> state().equals("AstroFloat")));
        assertEquals(StateMachine.ASTRO_FLOATING, group());
        int y = y();
        idle(2000);
        // In ASTRO_FLOATING its y changes over 2 s and its angle becomes positive.
        assertNotEquals(y, y());
        assertTrue(buddy.angle > 0);
    }

    // ---- basket
    @Test
    public void draggedToTheLeftEdgeSitsInTheCage() throws Exception {
        start();
        assertTrue(until(5000, this::walking));
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // The finger moves from (50, 50) to well past the left and top edges, further than the
        // buddy's x, which drops it into the cage.
        touch(MotionEvent.ACTION_MOVE, -2 * x() - 100, -300);
        idle(80);
        assertEquals(StateMachine.CAGE, group());
        assertEquals("CageIdle", state());
        touch(MotionEvent.ACTION_UP, 0, 0);
        int y = y();
        // Ten seconds after release it is still at x 0, at the same y, idle in the cage, with the
        // cage drawn.
        idle(10000);
        assertEquals(0, x());
        assertEquals(y, y());
        assertEquals("CageIdle", state());
        assertTrue(drawn().contains("cage"));
    }

    // ---- coins
    @Test
    public void findsCoinsAndATapCollectsThem() throws Exception {
        long started = SystemClock.uptimeMillis();
        start();
        assertTrue(until(45000, () -> state().equals("FindCoin")));
        long found = SystemClock.uptimeMillis();
        // The first FindCoin comes between 30 and 41 s after the service starts.
        assertTrue(found - started >= 30000 && found - started <= 41000);
        idle(80);
        // The coin drawn is one of bronze, silver or gold.
        assertTrue(drawn().matches("(?s).*coinfound(bronze|silver|gold).*"));
        BuddyWallet wallet = new BuddyWallet(app);
        int balance = wallet.getBalance();
        idle(2000);
        // After 2 s a touch down celebrates, adds at least 2 coins and toasts the new balance as
        // "Coins= N".
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        assertEquals("CoinCelebrate", state());
        assertTrue(wallet.getBalance() >= balance + 2);
        assertEquals("Coins= " + wallet.getBalance(), ShadowToast.getTextOfLatestToast());
        touch(MotionEvent.ACTION_UP, 50, 50);

        // Waits more than 5 s past the first find so the current FindCoin is not counted. The next
        // one comes 89 to 181 s after the first.
        assertTrue(until(190000, () -> state().equals("FindCoin") && SystemClock.uptimeMillis() - found > 5000));
        long next = SystemClock.uptimeMillis() - found;
        assertTrue(next >= 89000 && next <= 181000);
    }

    // ---- needs and status bubble
    @Test
    public void needsFallEveryTwoMinutesAndTheBubbleShowsTheMostUrgent() throws Exception {
        settings.setHunger(10);
        settings.setClean(24.2f);
        start();
        idle(30000);
        // The first drop comes within 30 s: hunger 10 to 9.6, energy from its default to 99.75,
        // clean 24.2 to 23.95. After 120 s more, hunger is 9.2 and energy 99.5, so each drop takes
        // 0.4 hunger and 0.25 energy.
        assertEquals(9.6f, settings.getHunger(), 0.001);
        assertEquals(99.75f, settings.getEnergy(), 0.001);
        assertEquals(23.95f, settings.getClean(), 0.001);
        idle(120000);
        assertEquals(9.2f, settings.getHunger(), 0.001);
        assertEquals(99.5f, settings.getEnergy(), 0.001);
        ImageView bubble = view.findViewById(R.id.statusView);
        assertTrue(until(115000, () -> bubble.getVisibility() == View.VISIBLE));
        // Within 115 s more the status bubble appears, showing the clean image.
        assertEquals(R.drawable.status_clean, shadowOf(bubble.getDrawable()).getCreatedFromResId());
    }

    // ---- menu
    @Test
    public void doubleTapOpensTheMenuWithLevelAndBarsAndATapClosesIt() throws Exception {
        settings.setHunger(40);
        settings.setClean(50);
        settings.setEnergy(60);
        start();
        assertTrue(until(5000, this::walking));
        tap();
        Thread.sleep(350);
        // Two taps 350 ms apart do not open the menu. A third tap right after the second does.
        tap();
        View menu = view.findViewById(R.id.fullscreenView);
        assertEquals(View.GONE, menu.getVisibility());
        tap();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // While the menu shows, the avatar is hidden. The bars show the saved needs and the text
        // shows the saved level.
        assertEquals(View.GONE, view.findViewById(R.id.avatarview).getVisibility());
        assertEquals(40, ((ProgressBar) view.findViewById(R.id.progressBar_hunger)).getProgress());
        assertEquals(50, ((ProgressBar) view.findViewById(R.id.progressBar_clean)).getProgress());
        assertEquals(60, ((ProgressBar) view.findViewById(R.id.progressBar_sleep)).getProgress());
        assertEquals("" + settings.getLevel(), ((TextView) view.findViewById(R.id.level)).getText().toString());

        // A touch down outside the rows closes the menu and shows the avatar again.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.avatarview).getVisibility());
    }

    @Test
    public void hungerRowOpensTheFoodScreen() throws Exception {
        start();
        View menu = openMenu();
        view.findViewById(R.id.linlay_hunger).performClick();
        assertEquals(FoodMenuTopLayer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The hunger row opens the food screen and closes the menu.
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void cleanRowStartsABathAndCleanRisesEachSecond() throws Exception {
        settings.setClean(50);
        start();
        openMenu();
        view.findViewById(R.id.linlay_clean).performClick();
        assertTrue(until(3000, () -> state().equals("BathRest")));
        idle(8000);
        assertEquals("BathRest", state());
        // The clean row leads to BathRest. Eight seconds later it is still bathing and clean has
        // risen at least 3 from 50.
        assertTrue(settings.getClean() >= 53);
    }

    @Test
    public void sleepRowStartsMeditationAndEnergyRises() throws Exception {
        settings.setEnergy(50);
        start();
        openMenu();
        view.findViewById(R.id.linlay_sleep).performClick();
        assertTrue(until(3000, () -> state().equals("MeditationStart")));
        // The sleep row goes MeditationStart, MeditationSpin, then back to Walk within 15 s, with
        // energy above 50.
        assertTrue(until(2000, () -> state().equals("MeditationSpin")));
        assertTrue(until(15000, () -> state().equals("Walk")));
        assertTrue(settings.getEnergy() > 50);
    }

    // ---- headphones
    @Test
    public void headphonesShowWhileMusicPlays() throws Exception {
        settings.setHeadphoneResource(R.drawable.clothes_headphones_basic);
        start();
        idle(200);
        assertFalse(drawn().contains("headphones"));
        // The headphones resource is drawn only while AudioManager reports music playing, and 200
        // ms is enough for either change to show.
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(true);
        idle(200);
        assertTrue(drawn().contains("clothes_headphones_basic"));
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(false);
        idle(200);
        assertFalse(drawn().contains("headphones"));
    }

    // ---- feeding
    @Test
    public void feedingFromTheFoodScreenPlaysEatWithThatFood() throws Exception {
        start();
        // Five coins are added so the food can be paid for. Item 0 opens a dialog, and clicking
        // its cost and then its image feeds the buddy.
        new BuddyWallet(app).addCoins(5);
        FoodMenuTopLayer food = Robolectric.buildActivity(FoodMenuTopLayer.class).setup().get();
        GridView grid = food.findViewById(R.id.customgridview);
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.foodCost_TextView).performClick();
        dialog.findViewById(R.id.food_imageView).performClick();
        assertTrue(until(3000, () -> state().equals("Eat")));
        idle(80);
        assertTrue(drawn().contains("food_apple"));
        // It eats with the apple drawn, then returns to Walk within 2 s.
        assertTrue(until(2000, () -> state().equals("Walk")));
    }
}

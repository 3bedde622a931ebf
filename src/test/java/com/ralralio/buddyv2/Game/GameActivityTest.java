/*
 * Robolectric tests for each mini game, reached the way a user reaches it, through SelectionMenu's
 * games list. play() seeds exp, picks the game by name, builds GameActivity from the intent the
 * menu started and presses Play; it sets the shared controller and activity fields that every
 * other helper uses, so it must run first. tick() advances the main looper in 33 ms frames, and
 * touch() and tap() send MotionEvents placed in percent of the game's view. Several tests set
 * private fields by reflection to stage a known situation, then assertPaid runs frames until play
 * stops and checks the game-over popup, the stored high score, the wallet and exp. A Canvas shadow
 * lets TipRun draw under the legacy graphics mode.
 */
package com.ralralio.buddyv2.Game;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralio.buddyv2.Menus.SelectionMenu;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyGame;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Kept alongside the activity so that tests can pause and resume it through its lifecycle.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    /** Picks the game from SelectionMenu's Games list, starts the activity it asks for and presses Play. */
    private void play(String name) {
        // Exp 1000 is mid level 10, so a game's exp crosses no level (which would pay a bonus).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("Exp", 1000).commit();
        SelectionMenu menu = Robolectric.setupActivity(SelectionMenu.class);
        menu.findViewById(R.id.button_games).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = list.getListView();
        // The list holds 8 games. A name that is not in it makes the loop below run past the end,
        // and getItemAtPosition then throws.
        assertEquals(8, items.getCount());
        int i = 0;
        while (!name.equals(items.getItemAtPosition(i))) i++;
        shadowOf(list).clickOnItem(i);
        // The activity is built from the intent the menu started after the list click, so it opens
        // the game that was chosen.
        controller = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        activity = controller.get();
        assertEquals(name, text(R.id.game_title));
        click(R.id.playButton);
    }

    private String text(int id) {
        // Reads from whichever dialog was shown last, so the result depends on which popup is up
        // at the time of the call.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private ImageView view() {
        // The game's view is taken to be the first child of the content frame, an ImageView whose
        // drawable is the game's bitmap.
        return (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void tick(int frames) {
        for (int i = 0; i < frames; i++) {
            // 33 ms is about one frame at 30 frames a second; idleFor runs any frame callbacks
            // that fall due within that time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(33));
            // Robolectric's legacy Canvas appends every draw to the bitmap's text description: clear it.
            shadowOf(((BitmapDrawable) view().getDrawable()).getBitmap()).setDescription("");
        }
    }

    private int state() {
        // State values for every game are compared with constants such as AppleCatch.END in
        // assertPaid, so the games share the same state numbers.
        return (Integer) activity.call("getState");
    }

    /** x and y in percent of the game's view. */
    private void touch(int action, float x, float y) {
        ImageView view = view();
        // Percent is scaled to pixels: x 10 on a 1080 px wide view gives 108. The down time and
        // event time are both 0, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * view.getWidth() / 100, y * view.getHeight() / 100, 0));
    }

    private void tap(float x, float y) {
        touch(ACTION_DOWN, x, y);
        // A frame runs between press and release so that the game sees the touch held for at least
        // one update.
        tick(1);
        touch(ACTION_UP, x, y);
        tick(1);
    }

    private static Field field(Object object, String name) throws Exception {
        // getDeclaredField searches only the runtime class, so a field declared in a superclass
        // fails with NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Ticks until the game is over, then checks what endGame paid; returns the score. */
    private int assertPaid(String name) {
        // The loop stops after 20000 frames, about 660 s of game time at 33 ms a frame, so a game
        // that never ends fails on the next line instead of hanging.
        for (int i = 0; i < 20000 && state() == AppleCatch.PLAYING; i++) tick(1);
        assertEquals(AppleCatch.END, state());
        assertEquals("Game Over", text(R.id.gameOver_title));
        int score = Integer.parseInt(text(R.id.score_result));
        // The coins text carries a one-character prefix before the number, which is stripped here.
        int coins = Integer.parseInt(text(R.id.coins).substring(1));
        // Each test starts with empty preferences, so the first score is always the high score.
        assertEquals("" + score, text(R.id.highscore_result));
        assertEquals(score, new BuddyGame(activity).getHighScore(name));
        // Nothing seeds "Balance", so the wallet starts at 1000. For example, with score 7 and
        // coins 2, the balance becomes 1002 and exp becomes 1000 + 7 + 2 = 1009.
        assertEquals(1000 + coins, new BuddyWallet(activity).getBalance());
        assertEquals(1000 + score + coins, new BuddySettings(activity).getExp());
        return score;
    }

    @Test
    public void appleCatch() {
        play(AppleCatch.gameName);
        // The touch is pressed near the bottom left and never released, then the game runs on to
        // its end.
        touch(ACTION_DOWN, 10, 90);
        assertPaid(AppleCatch.gameName);
    }

    @Test
    public void cactusRun() throws Exception {
        play(CactusRun.gameName);
        // A coin caught while it is the only item must not leave the run with nothing to come.
        CactusRun game = (CactusRun) activity.game;
        // FallingItem is an inner class, so it needs the running game as its outer instance.
        CactusRun.FallingItem coin = game.new FallingItem();
        field(coin, "ItemType").set(coin, 3);
        field(coin, "xPosition").set(coin, 18);
        game.fallingObjects.clear();
        game.fallingObjects.add(coin);
        tick(1);
        assertEquals(1, game.coins);
        // The count is still 1 after the catch, which shows that a new item took the place of the
        // caught coin.
        assertEquals(1, game.fallingObjects.size());
        // The next item comes from x 105 at 3 a frame: a jump on frame 28 clears it.
        tick(27);
        tap(50, 50);
        assertPaid(CactusRun.gameName);
    }

    @Test
    public void cardMatch() throws Exception {
        play(CardMatch.gameName);
        CardMatch game = (CardMatch) activity.game;
        // A touch between two cards, where neither is drawn, turns neither.
        tap(33, 50);
        // The cast is unchecked; the list is read back as the game stores it.
        List<CardMatch.Card> board = (List<CardMatch.Card>) field(game, "mCards").get(game);
        for (CardMatch.Card card : board) assertFalse(card.getTouched());
        // Time runs out with two unlike cards turning: the replay starts with none selected.
        int unlike = 1;
        while (field(board.get(0), "cardType").get(board.get(0)).equals(field(board.get(unlike), "cardType").get(board.get(unlike)))) unlike++;
        float[][] cards = {{33, 33}, {33, 66}, {66, 33}, {66, 66}};
        // Only a little time is left, so it runs out during the two taps that follow, as the END
        // check below requires.
        field(game, "timeleft").set(game, 3f);
        tap(33, 33);
        touch(ACTION_DOWN, cards[unlike][0], cards[unlike][1]);
        tick(1);
        touch(ACTION_UP, cards[unlike][0], cards[unlike][1]);
        assertEquals(CardMatch.END, state());
        click(R.id.replayButton);
        // Four cards, two pairs: one of these three pairings matches both.
        int[] order = {0, 1, 2, 3, 0, 2, 1, 3, 0, 3, 1, 2};
        for (int i : order) {
            tap(cards[i][0], cards[i][1]);
            // After the second card of each pairing, 20 frames pass so that an unmatched pair can
            // turn back before the next pairing.
            if (i % 2 == 1) tick(20);
        }
        assertTrue(assertPaid(CardMatch.gameName) >= 2);
    }

    @Test
    public void cupAndBuddy() {
        play(CupAndBuddy.gameName);
        // The same spot is tapped up to 5000 times, stopping as soon as the game leaves PLAYING.
        for (int i = 0; i < 5000 && state() == CupAndBuddy.PLAYING; i++) tap(20, 60);
        assertPaid(CupAndBuddy.gameName);
    }

    @Test
    public void flappyBud() throws Exception {
        play(FlappyBud.gameName);
        // Standing on the ground, the buddy is drawn inside a gap centred at 87: it passes.
        FlappyBud.WallItem wall = ((FlappyBud) activity.game).walls.get(0);
        field(wall, "yPosition").set(wall, 87f);
        tick(40);
        assertEquals(FlappyBud.PLAYING, state());
        // Passing the staged wall within 40 frames scores exactly 1.
        assertEquals(1, field(activity.game, "score").get(activity.game));
        // A single press that is never released, then the game is left to end.
        touch(ACTION_DOWN, 50, 50);
        assertPaid(FlappyBud.gameName);
    }

    @Test
    public void simonSays() throws Exception {
        play(SimonSays.gameName);
        List<Integer> boxes = ((SimonSays) activity.game).Positions;
        tick(20);
        // Box index b is centred at b * 25 + 12 percent across; box 2 is at 62. The 20 frames
        // before it let the game start the round.
        touch(ACTION_DOWN, boxes.get(0) * 25 + 12, 90);
        tick(1);
        // A right tap starts the hop from the ground.
        Object player = field(activity.game, "mPlayer").get(activity.game);
        assertEquals(100, field(player, "yPosition").get(player));
        touch(ACTION_UP, boxes.get(0) * 25 + 12, 90);
        tick(60);
        // Taps the box to the right of the first one, wrapping from box 3 to box 0, and the game
        // then ends with a score of exactly 1.
        tap((boxes.get(0) + 1) % 4 * 25 + 12, 90);
        assertEquals(1, assertPaid(SimonSays.gameName));
    }

    @Test
    public void snap() {
        play(Snap.gameName);
        // Each round taps the left then the centre with 30 frames between, for at most 500 rounds
        // while the game is still playing.
        for (int i = 0; i < 500 && state() == Snap.PLAYING; i++) {
            tap(20, 50);
            tick(30);
            tap(50, 50);
        }
        assertPaid(Snap.gameName);
    }

    /** Skia sorts a rect before drawing it; Robolectric's legacy bitmap throws on an inverted one, which
     * TipRun draws (off screen) for a floor whose gap is at an edge. */
    @Implements(Canvas.class)
    public static class SortedRectCanvas extends ShadowLegacyCanvas {
        @Implementation
        protected void drawRect(Rect r, Paint paint) {
            // Only left and right are swapped into order, which is the inversion TipRun produces;
            // top and bottom pass through as given. A rect from 300 to 100 is drawn from 100 to
            // 300.
            super.drawRect(new Rect(Math.min(r.left, r.right), r.top, Math.max(r.left, r.right), r.bottom), paint);
        }
    }

    @Test
    @Config(shadows = SortedRectCanvas.class)
    public void tipRun() throws Exception {
        // An accelerometer is added to the shadow sensor manager before play, so the game finds
        // one when it registers its listener.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        play(TipRun.gameName);
        // A new best must show as the high score on the game-over popup.
        field(activity.game, "score").set(activity.game, 3);
        Object player = field(activity.game, "mPlayer").get(activity.game);
        // A negative x reading moves the player right past 20; a positive reading moves it back
        // left of that point.
        tilt(sensors, accelerometer, -5);
        tick(10);
        int right = (Integer) field(player, "xPosition").get(player);
        assertTrue(right > 20);
        tilt(sensors, accelerometer, 5);
        tick(30);
        assertTrue((Integer) field(player, "xPosition").get(player) < right);
        // A level reading stops the steering before the game is left to end.
        tilt(sensors, accelerometer, 0);
        assertPaid(TipRun.gameName);
        click(R.id.homeButton);
        tick(1);
        assertTrue(activity.isFinishing());
        controller.pause();
        // Pausing must remove every listener the game registered on the sensor manager.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    private void tilt(SensorManager sensors, Sensor accelerometer, float x) {
        // x is the tilt; a z reading of 9.8, about one g, matches a device lying flat.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, 0, 9.8f}).setTimestamp(1).build());
    }

    @Test
    public void pauseStopsTheGameUntilResumed() {
        play(CardMatch.gameName);
        // The CardMatch timer runs out after 1000 playing frames; 500 of them are used here.
        tick(500);
        activity.onBackPressed();
        assertEquals("Paused", text(R.id.gameOver_title));
        // 1000 frames pass while paused, and the game must still be paused afterwards.
        tick(1000);
        assertEquals(CardMatch.PAUSE, state());
        // Replay on the pause popup continues the same game rather than starting over, as the
        // frame count below shows.
        click(R.id.replayButton);
        tick(250);
        controller.pause();
        // A lifecycle pause raises the same pause popup as the back key.
        assertEquals("Paused", text(R.id.gameOver_title));
        controller.resume();
        // Runs whatever the resume posted before the popup is used.
        shadowOf(getMainLooper()).idle();
        click(R.id.replayButton);
        // The 1000-frame timer ran only while playing.
        tick(249);
        // 500 + 250 + 249 = 999 playing frames, one short of the limit; the next frame reaches
        // 1000 and ends the game.
        assertEquals(CardMatch.PLAYING, state());
        tick(1);
        assertEquals(CardMatch.END, state());
    }

    @Test
    public void homeExits() {
        play(FlappyBud.gameName);
        activity.onBackPressed();
        click(R.id.homeButton);
        tick(1);
        assertTrue(activity.isFinishing());
    }
}

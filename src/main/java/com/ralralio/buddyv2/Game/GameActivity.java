/*
 * Chooses a game class by indexing games with the "game" extra, builds it by reflection with a
 * Context and the offscreen Bitmap, and drives it only through methods called by name. onResume
 * posts the tick and onPause removes it, so frames run only while the screen is in front. Each
 * tick checks the game state, draws a frame with the shared input array, invalidates the ImageView
 * and reposts itself. The input array is written by the touch listener or, for TipRun, the
 * accelerometer listener, and read by the tick. Back and onPause only pause the game; the activity
 * finishes when the tick sees the exit state.
 */
package com.ralralio.buddyv2.Game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Method;

/**
 * Runs one of the eight games full screen. A tick about 30 times a second on the main looper draws
 * the game into an offscreen bitmap, shown by an ImageView, and passes it the input: [x%, y%] of
 * the touch while down and -1 when up, or for TipRun the tilt as 0..100 with 50 level.
 */
public class GameActivity extends AppCompatActivity {
    /**
     * Parallel to gameNames: SelectionMenu lists gameNames and sends the chosen position as the
     * "game" extra, which indexes this array.
     */
    public static final Class[] games = {AppleCatch.class, CactusRun.class, CardMatch.class, CupAndBuddy.class,
            FlappyBud.class, SimonSays.class, Snap.class, TipRun.class};
    public static final String[] gameNames = {AppleCatch.gameName, CactusRun.gameName, CardMatch.gameName,
            CupAndBuddy.gameName, FlappyBud.gameName, SimonSays.gameName, Snap.gameName, TipRun.gameName};

    Object game;
    /**
     * -1 in both slots means no finger is down. TipRun writes only slot 0, so its slot 1 stays -1.
     */
    float[] input = {-1, -1};
    private Canvas mCanvas;
    private ImageView mView;
    private SensorManager mSensorManager;
    /**
     * Bound to the main looper so the tick runs on the UI thread, where the ImageView can be
     * invalidated.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // EXIT (4 in every game) follows Home in one of the game's dialogs.
            if ((Integer) call("getState") == AppleCatch.EXIT) {
                finish();
                return;
            }
            // The game draws into mCanvas, which backs the bitmap the ImageView shows, so
            // invalidate() is what puts the new frame on screen.
            call("getFrame", mCanvas, input);
            mView.invalidate();
            // A 33 ms delay gives about 1000 / 33, or 30, frames per second, minus the time each
            // frame takes.
            handler.postDelayed(this, 33);
        }
    };

    private SensorEventListener tilt = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Tipping the screen left gives a positive x; TipRun moves left from 55 up.
            input[0] = Math.max(0, Math.min(100, 50 + event.values[0] * 5));
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The bitmap is screen-sized, and FIT_XY stretches it to whatever size the view ends up
        // with.
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(bitmap);
        mView = new ImageView(this);
        mView.setScaleType(ImageView.ScaleType.FIT_XY);
        mView.setImageBitmap(bitmap);
        setContentView(mView);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        try {
            // Defaults to index 0, AppleCatch. An out-of-range index or a class without a
            // (Context, Bitmap) constructor stops the activity from starting.
            game = games[getIntent().getIntExtra("game", 0)].getConstructor(Context.class, Bitmap.class).newInstance(this, bitmap);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // TipRun is steered by tilt only, so it gets no touch listener.
        if (!(game instanceof TipRun)) {
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        input[0] = -1;
                        input[1] = -1;
                    } else {
                        // Touch is stored as a percentage of the view. For example, x = 540 on a
                        // 1080-pixel-wide view gives 50.
                        input[0] = event.getX() * 100 / v.getWidth();
                        input[1] = event.getY() * 100 / v.getHeight();
                    }
                    // Returning true for the down event is what makes the view deliver the later
                    // move and up events.
                    return true;
                }
            });
        }
    }

    /**
     * The games share no type, so their public getState, getFrame and pauseGame are called by name.
     */
    Object call(String name, Object... args) {
        try {
            for (Method method : game.getClass().getMethods()) {
                if (method.getName().equals(name)) return method.invoke(game, args);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer is listened to only for TipRun. onPause unregisters the listener for
        // every game, which does nothing when it was never registered.
        if (game instanceof TipRun) {
            mSensorManager.registerListener(tilt, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
        // The first frame is posted at once rather than after 33 ms.
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The game is paused and the listener and tick stopped together, so no frame is drawn
        // after the pause.
        call("pauseGame");
        mSensorManager.unregisterListener(tilt);
        handler.removeCallbacks(tick);
    }

    @Override
    public void onBackPressed() {
        // Not passed to super, so Back never closes the activity by itself; it only pauses the
        // game, and the tick closes the screen once the state becomes EXIT.
        call("pauseGame");
    }
}

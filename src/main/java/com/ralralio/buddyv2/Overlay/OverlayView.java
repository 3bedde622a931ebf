/*
 * Base class for a floating view drawn over other apps. The constructor inflates a layout into it,
 * and 100 ms later window parameters are built and the view is added to the WindowManager at the
 * top-left corner. The position is kept in layoutParams.x and y and pushed to the window on each
 * change, and destroy() removes the window. Touch events are split by action into press, up and
 * move hooks that subclasses override.
 */
package com.ralralio.buddyv2.Overlay;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public abstract class OverlayView extends RelativeLayout {
    protected WindowManager.LayoutParams layoutParams;
    private AudioManager audioManager;

    /**
     * layoutParams stays null until the delayed initLayout runs, so getPosition and setPosition
     * rely on that having happened first.
     */
    public OverlayView(OverlayService context, int layoutResource) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResource, this);
        audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                initLayout();
            }
        }, 100);
    }

    private void initLayout() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // From API 26 on, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_PHONE. The flags keep key focus with the app underneath, let touches outside
            // the view pass through, and report outside touches to the view.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH),
                    android.graphics.PixelFormat.TRANSLUCENT
            );
        }else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH),
                    android.graphics.PixelFormat.TRANSLUCENT
            );
        }
        // TOP|LEFT makes x and y offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.TOP|Gravity.LEFT;

        // This runs before addView, so its updateViewLayout call throws and is caught; the only
        // effect is to seed x and y with 0.
        setPosition(0,0);
        WindowManager windowManager = (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(OverlayView.this, layoutParams);
        super.setVisibility(View.VISIBLE);
    }

    public boolean isMusicPlaying() {
        return audioManager.isMusicActive();
    }

    public int[] getPosition() {
        return new int[] { layoutParams.x, layoutParams.y };
    }
    public void setPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;

        // Exceptions are swallowed, so a call made while the view is not attached updates the
        // stored position but not the screen.
        try {
            WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(OverlayView.this, layoutParams);

        }
        catch(Exception ex) {

        }
    }

    public void destroy() {
        try {
            WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(this);
        }
        catch(Exception ex) {

        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchEvent_Press(event);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP) {
            onTouchEvent_Up(event);
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            onTouchEvent_Move(event);
        }

        return super.onTouchEvent(event);
    }

    protected void onTouchEvent_Press(MotionEvent event) { }
    protected void onTouchEvent_Up(MotionEvent event)    { }
    protected void onTouchEvent_Move(MotionEvent event)  { }
}

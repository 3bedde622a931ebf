/*
 * Shows a full-screen splash layout, then after a 2500 ms delay opens SelectionMenu and finishes
 * itself. A single Handler holds the delayed launch, and both the back key and onDestroy clear it
 * so that no launch fires once the activity is gone.
 */
package com.ralralio.buddyv2.Menus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralio.buddyv2.R;

public class Splashscreen extends AppCompatActivity {

    Handler handler;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the pending launch before finishing. Without this, the posted Runnable would
        // still open SelectionMenu 2.5 seconds in, after the user had left.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            handler.removeCallbacksAndMessages(null);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Window features must be requested before setContentView adds content, which is why this
        // step comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent().setClass(Splashscreen.this, SelectionMenu.class);
                startActivity(intent);
                Splashscreen.this.finish();
            }
        },2500);
    }

    /**
     * A rotation destroys this activity and creates a new one with its own delay, so the pending
     * launch of the old one is dropped here.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

package com.ralralio.buddyv2.Overlay;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the "Click to Hide" notification: takes the buddy off the screen and closes.
 */
public class HideActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOverlayView.stop();
        OverlayService.stop();
        finish();
    }
}

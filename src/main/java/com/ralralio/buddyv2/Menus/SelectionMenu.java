/*
 * Holds the main menu's click handlers, each taking the tapped view, that open the food, status,
 * vault, clothes and animation screens or start the overlay service. release checks the
 * draw-over-apps permission on API 23 and above. If it is missing, release sends the user to that
 * settings page under REQUEST_CODE, and onActivityResult starts the service once the permission is
 * granted. The games handler lists GameActivity.gameNames in a dialog and passes the chosen index
 * as the "game" extra.
 */
package com.ralralio.buddyv2.Menus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralio.buddyv2.Customiser.Activities.AnimationMenu;
import com.ralralio.buddyv2.Customiser.Activities.CustomiserGridMenuTopLayer;
import com.ralralio.buddyv2.Customiser.Activities.FoodMenuTopLayer;
import com.ralralio.buddyv2.Game.GameActivity;
import com.ralralio.buddyv2.Overlay.OverlayService;
import com.ralralio.buddyv2.R;

/**
 * The main menu that Splashscreen opens: releases the buddy and leads to every screen.
 */
public class SelectionMenu extends AppCompatActivity {
    /**
     * Lets onActivityResult recognise the return from the overlay settings page.
     */
    public static final int REQUEST_CODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_menu);
    }

    public void release(View view) {
        // canDrawOverlays exists only from API 23. Below that the permission is granted at
        // install, so the service starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this)
                    .setMessage("To allow your Buddy to be freed to your phone, you will need to enable this app to draw over other applications. Press OK then enable this permission")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The "package:" URI opens the permission page for this app
                            // specifically.
                            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + getPackageName())), REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Not now", null)
                    .show();
        } else {
            startService(new Intent(getApplication(), OverlayService.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Needs no version check because this request code is only sent from the API 23+
            // branch of release.
            if (Settings.canDrawOverlays(this)) {
                startService(new Intent(getApplication(), OverlayService.class));
            } else {
                Toast.makeText(this, "Without enabling this permission the application functionality is significantly reduced.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void food(View view) {
        startActivity(new Intent(this, FoodMenuTopLayer.class));
    }

    public void status(View view) {
        startActivity(new Intent(this, StatusMenu.class));
    }

    public void vault(View view) {
        startActivity(new Intent(this, BuyCoins.class));
    }

    // Each clothes button's tag is the category's Identifier
    public void clothes(View view) {
        // The tag must hold a number string: a missing tag or one that is not a number throws
        // instead of opening the screen.
        startActivity(new Intent(this, CustomiserGridMenuTopLayer.class).putExtra("Identifier", Integer.parseInt((String) view.getTag())));
    }

    public void animations(View view) {
        startActivity(new Intent(this, AnimationMenu.class));
    }

    public void games(View view) {
        new AlertDialog.Builder(this)
                .setTitle("Games")
                .setItems(GameActivity.gameNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is a position in gameNames, and GameActivity uses it as the index
                        // into its parallel games array.
                        startActivity(new Intent(SelectionMenu.this, GameActivity.class).putExtra("game", which));
                    }
                })
                .show();
    }
}

/*
 * Builds a fixed array of fifteen animation packs, each with a name, icon, unlock level and
 * optional linked clothes item, and hands it to AnimationGridAdapter for the grid. A tap picks one
 * of three outcomes in a fixed order. A locked pack shows a toast naming its unlock condition, a
 * pack in use is unequipped, and any other pack is equipped. The grid is then refreshed so the
 * cells redraw their lock and in-use icons. Equipping and unequipping go through AnimationItem's
 * own methods with this activity as context; the activity keeps no state beyond the array and the
 * settings object.
 */
package com.ralralio.buddyv2.Customiser.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralio.buddyv2.Customiser.Adapters.AnimationGridAdapter;
import com.ralralio.buddyv2.Customiser.AnimationItem;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddySettings;

/**
 * Lists StateMachine's animation packs; tapping an unlocked pack equips or unequips it.
 */
public class AnimationMenu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animation_menu);

        // Declared final so the click listener can read it; the level is fetched from it on every
        // tap rather than once when the screen opens.
        final BuddySettings mSettings = new BuddySettings(this);
        // Names must be exactly StateMachine's AnimationPackNames; the last argument is the clothes
        // item whose purchase also unlocks the pack (null: none).
        final AnimationItem[] Items = {new AnimationItem("Random Pack 1", R.drawable.yoyo, 1, null),
                new AnimationItem("Random Pack 2", R.drawable.ball, 3, null),
                new AnimationItem("Random Pack 3", R.drawable.phone, 5, null),
                new AnimationItem("Angel Pack", R.drawable.angelwing, 8, "Halo"),
                new AnimationItem("Robber Pack", R.drawable.cloak, 10, "Robber"),
                new AnimationItem("Deal with it Pack", R.drawable.dealwithitanimation, 12, "Deal with it"),
                new AnimationItem("Scuba Pack", R.drawable.splash, 15, "Scuba"),
                new AnimationItem("Scary Pack", R.drawable.pumpkin, 18, null),
                new AnimationItem("Easter Pack", R.drawable.bunnyear, 20, null),
                new AnimationItem("Devil Pack", R.drawable.fire, 22, "Devil Horn"),
                new AnimationItem("Hypno Pack", R.drawable.hypno, 25, "Hypno Glasses"),
                new AnimationItem("Climbing Pack", R.drawable.strongarms, 28, null),
                new AnimationItem("Astro Pack", R.drawable.supers, 30, "Astro"),
                new AnimationItem("Robot Pack", R.drawable.eye, 35, "Robot"),
                new AnimationItem("Hacker Pack", R.drawable.datahacker, 40, null)
        };
        // The adapter and the listener both index the same Items array, so array order is grid
        // order. The tests rely on this: Scary is position 7, Hypno 10 and Climbing 11.
        final AnimationGridAdapter mAdapter = new AnimationGridAdapter(this, Items);
        GridView gridview = (GridView) findViewById(R.id.animationgridview);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AnimationItem item = Items[position];
                // isLocked receives the activity as well as the level, which lets a bought clothes
                // item unlock the pack below its level. At level 1, Hypno gives "Unlocks at level
                // 25 or with the Hypno Glasses", while Scary, whose clothes item is null, gives
                // just "Unlocks at level 18".
                if (item.isLocked(mSettings.getLevel(), AnimationMenu.this)) {
                    String unlock = "Unlocks at level " + item.getUnlock_level();
                    if (item.getClothesItem() != null) unlock += " or with the " + item.getClothesItem();
                    Toast.makeText(AnimationMenu.this, unlock, Toast.LENGTH_SHORT).show();
                } else if (item.inUse(AnimationMenu.this)) {
                    item.unequip(AnimationMenu.this);
                } else {
                    item.equip(AnimationMenu.this);
                }
                // Runs after every outcome, including the locked toast, where it only redraws
                // unchanged cells.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}

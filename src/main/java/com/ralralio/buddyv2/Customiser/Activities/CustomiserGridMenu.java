/*
 * Reads a ClothesItem parcelable and a ShowOwned flag from the intent. It expands the item into
 * the base item plus one copy per colour when it has colour options, optionally drops unbought
 * entries, and shows the result in a grid. Each tap is checked in a fixed order: locked gives a
 * toast; not bought gives a coin check and then a confirm dialog that charges BuddyWallet and
 * records the purchase in BuddyClothes; worn gives unequip; anything else is equipped, with a
 * one-time tip for parachutes and headphones. mSettings, Items and mAdapter are assigned in
 * onCreate and shared by the click listener and onResume. The coin and level header is refreshed
 * on every resume and after each purchase.
 */
package com.ralralio.buddyv2.Customiser.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ralralio.buddyv2.Customiser.Adapters.CustomiserGridAdapter;
import com.ralralio.buddyv2.Customiser.ClothesItem;
import com.ralralio.buddyv2.Menus.BuyCoins;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyClothes;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;

import java.util.ArrayList;

/**
 * Shows one clothes item ("Item" extra) and, for an item with colour options, the same item in
 * each of the app's colours. Tapping a cell buys, wears or takes off that variant.
 */
public class CustomiserGridMenu extends AppCompatActivity {

    /**
     * Parallel to ColorNames: index i of each describes the same colour. For example, index 2 is
     * main_yellow and "Yellow", which lands in grid cell 3 because the base item takes cell 0.
     */
    private static final int[] Colors = {R.color.main_blue, R.color.main_orange, R.color.main_yellow, R.color.main_green, R.color.main_grey, R.color.main_purple, R.color.main_red};
    private static final String[] ColorNames = {"Blue", "Orange", "Yellow", "Green", "Grey", "Purple", "Red"};

    /**
     * Built once in onCreate and shared with the adapter; the click listener looks items up here
     * by grid position.
     */
    private ClothesItem[] Items;
    private CustomiserGridAdapter mAdapter;
    private BuddySettings mSettings;

    /**
     * onResume always follows onCreate, so mAdapter and mSettings are set by now. Returning from
     * BuyCoins lands here, so newly bought coins and the lock icons they affect are shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Both values are read afresh from storage on each call; the empty string concatenation
        // turns the ints into text.
        updateWallet();
        mAdapter.notifyDataSetChanged();
    }

    public void buycoin(View view) {
        startActivity(new Intent(this, BuyCoins.class));
    }

    private void updateWallet(){
        ((TextView)findViewById(R.id.text_wallet)).setText(""+new BuddyWallet(this).getBalance());
        TextView mLevel=(TextView)findViewById(R.id.level);
        mLevel.setText(""+ mSettings.getLevel());
        mLevel.setTextColor(ResourcesCompat.getColor(getResources(),R.color.main_blue,null));
    }

    private void initialiseAdview() {
        // Ads are requested only for users without ad-free; otherwise the ad view is hidden so it
        // takes no space.
        if(!mSettings.isAdfree()){
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Hiding the view on a failed load keeps an empty ad slot off the screen.
                    mAdView.setVisibility(View.GONE);
                }
            });
            mAdView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        }else{
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    //The protip card, with the builder's buttons
    private void protip(int image, String title, String text, AlertDialog.Builder builder){
        // The layout must be set before create(), and the dialog's child views are looked up only
        // after show() has put that layout in place.
        builder.setView(R.layout.protip);
        Dialog dialog = builder.create();
        dialog.show();
        ((ImageView)dialog.findViewById(R.id.protip_image)).setImageResource(image);
        ((TextView)dialog.findViewById(R.id.protip_title)).setText(title);
        ((TextView)dialog.findViewById(R.id.protip_text)).setText(text);
    }

    /**
     * "No Thanks" only closes the dialog. "OK" opens the vault, and the balance shown here is
     * updated by onResume on the way back.
     */
    private void outtaMoney(){
        protip(R.drawable.icon_nomoney, "Run Dry", "You dont have enough coins to purchase. Do you want to go to the vault to get more coins?",
                new AlertDialog.Builder(this).setNegativeButton("No Thanks", null).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(CustomiserGridMenu.this, BuyCoins.class));
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and the no-title request come before super.onCreate and
        // setContentView, since a window feature has to be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.customise_grid_layout);
        mSettings = new BuddySettings(this);

        // The item extra is required: with no "Item" extra, the getName call below throws.
        // ShowOwned defaults to false, which shows every variant.
        ClothesItem item = getIntent().getParcelableExtra("Item");
        boolean showOwned = getIntent().getBooleanExtra("ShowOwned", false);

        // The all/owned tabs belong to CustomiserGridMenuTopLayer, which passes its choice on.
        findViewById(R.id.filter_owned).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.title_icon)).setImageResource(R.drawable.icon_customise);
        ((TextView)findViewById(R.id.title_text)).setText(item.getName());
        ((LinearLayout)findViewById(R.id.baseView)).setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.main_blue,null));
        // Needs both setContentView, for the ad view, and mSettings, for the ad-free check, so it
        // must stay after them.
        initialiseAdview();

        // The item itself, then one copy per colour; colour copies share the item's purchase.
        ArrayList<ClothesItem> mItems = new ArrayList<ClothesItem>();
        mItems.add(item);
        // The colour-option check sits in the loop condition. An item without it leaves a
        // one-entry list; one with it gives 1 + 7 = 8 entries, as the tests expect.
        for (int i = 0; item.isColorOptions() && i < Colors.length; i++) {
            // Each colour is applied to the object returned by copy(), not to the base item in the
            // first cell.
            ClothesItem mColored = item.copy();
            mColored.setColor(ResourcesCompat.getColor(getResources(), Colors[i], null));
            mColored.setColorName(ColorNames[i]);
            mItems.add(mColored);
        }
        if (showOwned) {
            // Walking backwards means a removal only shifts entries already visited. With entries
            // 0 to 7 and only entry 0 bought, indices 7 down to 1 are removed one by one without
            // skipping any.
            for (int i = mItems.size() - 1; i >= 0; i--) {
                if (!mItems.get(i).isPurchased(this)) mItems.remove(i);
            }
        }
        // Passing a zero-length ClothesItem array makes toArray return a ClothesItem[] of the
        // right size.
        Items = mItems.toArray(new ClothesItem[0]);

        GridView mGridView = (GridView)findViewById(R.id.customgridview);
        mAdapter = new CustomiserGridAdapter(this, Items);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Final so the Buy button's listener, which runs later, can use the same item and
                // wallet.
                final ClothesItem mItem = Items[position];
                final BuddyWallet mWallet = new BuddyWallet(CustomiserGridMenu.this);
                // The lock check comes before the purchase check, so a locked item never offers a
                // purchase whatever the balance. The tests show a level-70 item giving only a
                // toast and no dialog.
                if (mItem.isLocked(mSettings.getLevel(), CustomiserGridMenu.this)) {
                    Toast.makeText(CustomiserGridMenu.this, "Unlocks at level " + mItem.getUnlock_level(), Toast.LENGTH_SHORT).show();
                } else if (!mItem.isPurchased(CustomiserGridMenu.this)) {
                    // Affordability is checked before any dialog. The early return skips the grid
                    // refresh because nothing changed.
                    if (!mWallet.canPurchase(mItem.getCost(CustomiserGridMenu.this))) {
                        outtaMoney();
                        return;
                    }
                    new AlertDialog.Builder(CustomiserGridMenu.this)
                            .setMessage("Buy " + mItem.getName() + " for " + mItem.getCost(CustomiserGridMenu.this) + " coins?")
                            .setNegativeButton("Cancel", null)
                            .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Coins are taken first and the purchase is then recorded
                                    // under the item's save name. With 1000 coins and a cost of
                                    // 149, the wallet ends at 851. Buying does not equip the item.
                                    mWallet.purchase(mItem.getCost(CustomiserGridMenu.this));
                                    new BuddyClothes(CustomiserGridMenu.this).setPurchased(mItem.getSaveName());
                                    // The header is refreshed and the grid redrawn here, inside
                                    // the dialog callback, because the purchase happens only when
                                    // Buy is pressed.
                                    updateWallet();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }).show();
                } else if (mItem.inUse(CustomiserGridMenu.this)) {
                    // Reached only for an item that is unlocked and bought.
                    mItem.unequip(CustomiserGridMenu.this);
                } else {
                    mItem.equip(CustomiserGridMenu.this);
                    // One-time tips for what the overlay does with these
                    if (mItem.isParachute() && mSettings.getShownParachutePopup()) {
                        mSettings.setShownParachutePopup();
                        // The tip's picture is the item's first layer resource.
                        protip(mItem.getLayerResources()[0], "Parachute", "When your Buddy falls towards the bottom of the screen, it opens its parachute and floats down.",
                                new AlertDialog.Builder(CustomiserGridMenu.this).setPositiveButton("OK", null));
                    }
                    if (mItem.isHeadphone() && mSettings.getShownHeadphonePopup()) {
                        mSettings.setShownHeadphonePopup();
                        protip(mItem.getLayerResources()[0], "Headphones", "Your Buddy puts its headphones on whenever music is playing on your phone.",
                                new AlertDialog.Builder(CustomiserGridMenu.this).setPositiveButton("OK", null));
                    }
                }
                // Redraws cells after a toast, unequip or equip; the purchase path redraws itself
                // once Buy is pressed.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}

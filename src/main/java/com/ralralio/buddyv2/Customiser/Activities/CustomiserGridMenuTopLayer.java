/*
 * Shows a grid of clothing items for one customisation category, picked by the integer
 * "Identifier" intent extra, and lets the user switch between the whole catalogue and only the
 * items BuddyClothes reports as purchased. onCreate sets up a full-screen window and the ad
 * banner, fills ItemsAll with the hard-coded ClothesItem list for that category, then calls
 * updateOwned. updateOwned derives Items from ItemsAll and binds a new CustomiserGridAdapterUpper
 * and click listener to the grid. The two title taps flip showOwned and rerun updateOwned; tapping
 * a cell opens CustomiserGridMenu with that item. onResume refreshes the wallet and level text
 * from saved data.
 */
package com.ralralio.buddyv2.Customiser.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ralralio.buddyv2.Customiser.Adapters.CustomiserGridAdapterUpper;
import com.ralralio.buddyv2.Customiser.ClothesItem;
import com.ralralio.buddyv2.Menus.BuyCoins;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyClothes;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;

/**
 * Expects an Intent that may carry "Identifier" (int, default 0) and "ShowOwned" (boolean, default
 * false); both are read once in onCreate.
 */
public class CustomiserGridMenuTopLayer extends AppCompatActivity {

    /**
     * Grid that displays Items; looked up in onCreate before updateOwned first runs, because
     * updateOwned sets its adapter and listener.
     */
    private GridView mGridView;
    /**
     * Saved-clothes store used by updateOwned to test ownership by item name.
     */
    private BuddyClothes mClothes;
    /**
     * Full catalogue for the chosen category, fixed after onCreate; its order is the order cells
     * appear in the grid.
     */
    private ClothesItem[] ItemsAll;
    /**
     * Array the grid currently shows, either a copy of ItemsAll or its purchased subset; the click
     * handler indexes into it, so it must always be the same array the adapter was built with.
     */
    private ClothesItem[] Items;
    /**
     * Replaced with a new adapter on every updateOwned call; onResume uses whichever one is
     * current.
     */
    CustomiserGridAdapterUpper mAdapter;
    /**
     * True when only purchased items are shown; also passed on to CustomiserGridMenu when a cell
     * is tapped.
     */
    private boolean showOwned=false;
    /**
     * Working counter for updateOwned's first pass; it holds the size of the owned subset after a
     * filtered rebuild.
     */
    private int purchaseCount=0;


    /**
     * Runs after onCreate on first start and again each time the screen returns to the front, for
     * example after the coin shop opened by buycoin closes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads balance and level from storage so values changed on another screen show up
        // here.
        updateWallet();

        // Any exception thrown while asking the adapter to redraw is discarded, so the wallet
        // refresh above still stands. The owned-only filter in Items is not recomputed here; only
        // updateOwned rebuilds it.
        try{
            mAdapter.notifyDataSetChanged();
        }catch(Exception e){}
    }


    /**
     * Public with a single View parameter, the form an XML android:onClick handler needs; opens
     * the coin purchase screen on top of this one.
     */
    public void buycoin(View view) {
        Intent intent = new Intent(this, BuyCoins.class);
        startActivity(intent);
    }

    /**
     * Writes the current wallet balance and player level into the header; called on every resume.
     */
    private void updateWallet(){
        // Looked up each call rather than cached, so it works whenever the layout has been set.
        TextView mWalletText = (TextView)findViewById(R.id.text_wallet);
        // A new BuddyWallet is built per call, so the value shown comes from what it reads at that
        // moment.
        BuddyWallet mBuddyWallet = new BuddyWallet(this);
        // Prefixing with an empty string turns the int into text; passing the bare int to setText
        // would make TextView treat it as a string resource ID.
        mWalletText.setText(""+mBuddyWallet.getBalance());

        // Same pattern as the wallet: a fresh settings object read for the current level.
        BuddySettings mSettings=new BuddySettings(this);
        TextView mLevel=(TextView)findViewById(R.id.level);
        mLevel.setText(""+ mSettings.getLevel());
        // Level text is drawn in the app's main blue, resolved through ResourcesCompat so it works
        // on all API levels with a null theme.
        mLevel.setTextColor(ResourcesCompat.getColor(getResources(),R.color.main_blue,null));
    }

    /**
     * Shows the banner ad unless the settings mark the user as ad-free; in both cases the adView
     * from the layout is either loaded or hidden.
     */
    private void initialiseAdview() {
        BuddySettings mSettings=new BuddySettings(this);
        // Ad-free users skip SDK initialisation and the network request entirely.
        if(!mSettings.isAdfree()){

            //INITIALISE ADS
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            // Declared final because the anonymous listener below captures it.
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            // Builds one request, registering a device as a test device so it receives test ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();

            // Listener is attached before loadAd so a failure of this very request is delivered to
            // it.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On a failed load the banner is removed from layout with GONE, so it takes up
                    // no space instead of leaving an empty strip.
                    mAdView.setVisibility(View.GONE);
                }
            });

            // Starts the asynchronous load; the result arrives later through the listener.
            mAdView.loadAd(adRequest);

        }else{

            // Ad-free path: the banner is removed from layout without ever being loaded.
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }


    //CHOOSE WHICH PAGE
    public void viewall_onClick(View view){
        ((TextView)findViewById(R.id.title_view_all)).setTextColor(Color.argb(255,255, 255, 255));
        ((TextView)findViewById(R.id.title_view_owned)).setTextColor(Color.argb(128,255, 255, 255));
        // Fully opaque white marks the selected "all" title and alpha 128 of 255 dims the other to
        // about half; then the grid is rebuilt from the full catalogue.
        showOwned=false;
        // Rebuilds Items, adapter and click listener for the new mode.
        updateOwned();
    }
    /**
     * Mirror of viewall_onClick: highlights the owned title, dims the all title, and rebuilds the
     * grid as the purchased subset.
     */
    public void viewowned_onClick(View view){
        ((TextView)findViewById(R.id.title_view_all)).setTextColor(Color.argb(128,255, 255, 255));
        ((TextView)findViewById(R.id.title_view_owned)).setTextColor(Color.argb(255,255, 255, 255));
        // Must be set before updateOwned, which branches on it.
        showOwned=true;
        updateOwned();

    }


    /**
     * Order matters: the window flags and feature request come before super.onCreate and
     * setContentView, the layout is set before any findViewById, ItemsAll is filled before
     * updateOwned, and mGridView is found before updateOwned uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before content is added, which is why this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the AppCompat action bar; this relies on the theme providing one, since
        // getSupportActionBar otherwise returns null.
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);

        // All view lookups below depend on this layout being set first.
        setContentView(R.layout.customise_grid_layout);

        // Created before updateOwned, which queries it for ownership.
        mClothes=new BuddyClothes(CustomiserGridMenuTopLayer.this);

        //TITLE SCREEN
        ((ImageView)findViewById(R.id.title_icon)).setImageResource(R.drawable.icon_customise);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.menu_clothes);

        initialiseAdview();

        // Reads the launch parameters; with no extras, identifier is 0 (the first list below) and
        // showOwned is false (full catalogue).
        Intent intent =getIntent();
        int identifier= intent.getIntExtra("Identifier",0);

        // Overwrites the field default with the caller's choice, so the screen can open directly
        // in owned-only mode.
        showOwned=intent.getBooleanExtra("ShowOwned",false);
        Log.e("ShowOwned","show");

        // Only the owned case recolours the titles here; when false the titles keep the colours
        // the layout gives them.
        if (showOwned){
            ((TextView)findViewById(R.id.title_view_all)).setTextColor(Color.argb(128,255, 255, 255));
            ((TextView)findViewById(R.id.title_view_owned)).setTextColor(Color.argb(255,255, 255, 255));
        }


        // Background of the base view is set to main blue after the grid is found; both are needed
        // before the grid is populated.
        mGridView=(GridView)findViewById(R.id.customgridview);
        ((LinearLayout)findViewById(R.id.baseView)).setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.main_blue,null));

        // Selects the catalogue by identifier. The entries in each list use different ClothesItem
        // constructor forms, and the position of a drawable inside each four-slot int array is
        // significant, with 0 in a slot that carries no drawable.
        switch (identifier) {
            case 0:
                // Identifier 0: 25 items, each filling only the first of the four drawable slots,
                // followed by one colour, two ints and a boolean. Order here is grid order;
                // ownership is looked up by the name string, so names must stay unique within the
                // list and renaming one changes which saved purchase it matches.
                ItemsAll = new ClothesItem[] {
                        new ClothesItem("Round frame",
                                new int[]{R.drawable.icon_eye_round, 0, 0, 0},
                                Color.BLUE, 149, 1, true),
                        new ClothesItem("Eye Patch",
                                new int[]{R.drawable.icon_eye_patch, 0, 0, 0},
                                Color.BLACK, 149, 1, true),
                        new ClothesItem("Wiskers",
                                new int[]{R.drawable.icon_eye_wisker, 0, 0, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_orange,null), 149, 1, true),
                        new ClothesItem("Head Band",
                                new int[]{R.drawable.icon_eye_headband, 0, 0, 0},
                                Color.rgb(153, 85, 255), 249, 5, true),
                        new ClothesItem("Halo",
                                new int[]{R.drawable.icon_eye_halo, 0, 0, 0},
                                Color.WHITE, 249, 5, false),
                        new ClothesItem("Devil Horn",
                                new int[]{R.drawable.icon_eye_devilhorn, 0, 0, 0},
                                Color.WHITE, 249, 5, false),
                        new ClothesItem("Aviator",
                                new int[]{R.drawable.icon_eye_aviator, 0, 0, 0},
                                Color.BLUE, 299, 10, true),
                        new ClothesItem("Square frame",
                                new int[]{R.drawable.icon_eye_nerd, 0, 0, 0},
                                Color.BLUE, 299, 10, true),
                        new ClothesItem("3D",
                                new int[]{R.drawable.icon_eye_3d, 0, 0, 0},
                                Color.WHITE, 299, 10, false),
                        new ClothesItem("Hypno Glasses",
                                new int[]{R.drawable.icon_eye_hypno, 0, 0, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_orange,null), 349, 15, true),
                        new ClothesItem("Cross Eyed",
                                new int[]{R.drawable.icon_eye_crosseye, 0, 0, 0},
                                Color.WHITE, 349, 15,false),
                        new ClothesItem("Deal with it",
                                new int[]{R.drawable.icon_eye_deal, 0, 0, 0},
                                Color.WHITE, 399, 20, true),
                        new ClothesItem("Moustache",
                                new int[]{R.drawable.icon_eye_moustache, 0, 0, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_orange,null), 399, 20, true),
                        new ClothesItem("ThunderBolt",
                                new int[]{R.drawable.icon_eye_thunderbolt, 0, 0, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_blue,null), 399, 20, true),
                        new ClothesItem("Star",
                                new int[]{R.drawable.icon_eye_star, 0, 0, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_yellow,null), 399, 20, true),
                        new ClothesItem("Lips",
                                new int[]{R.drawable.icon_eye_lips, 0, 0, 0},
                                Color.RED, 399, 20, true),
                        new ClothesItem("Eyeball",
                                new int[]{R.drawable.icon_eye_eyeball, 0, 0, 0},
                                Color.WHITE, 499, 30, false),
                        new ClothesItem("Mask",
                                new int[]{R.drawable.icon_eye_mask, 0, 0, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_purple,null), 499, 30, true),
                        new ClothesItem("Phasor",
                                new int[]{R.drawable.icon_eye_phasor, 0, 0, 0},
                                Color.RED, 599, 40, true),
                        new ClothesItem("Piggy",
                                new int[]{R.drawable.icon_eye_piggy, 0, 0, 0},
                                Color.WHITE, 599, 40,false),
                        new ClothesItem("Football",
                                new int[]{R.drawable.icon_eye_football, 0, 0, 0},
                                Color.WHITE, 699, 50, false),
                        new ClothesItem("Hockey",
                                new int[]{R.drawable.icon_eye_hockey, 0, 0, 0},
                                Color.WHITE, 699, 50, true),
                        new ClothesItem("Apple",
                                new int[]{R.drawable.icon_eye_apple, 0, 0, 0},
                                Color.WHITE, 799, 60, false),
                         new ClothesItem("Melon",
                                new int[]{R.drawable.icon_eye_melon, 0, 0, 0},
                                Color.WHITE, 799, 60, false),
                         new ClothesItem("Orange",
                                new int[]{R.drawable.icon_eye_orange, 0, 0, 0},
                                Color.WHITE, 799, 60, false)
                };

                break;

            // Identifiers 1 to 4, 6 and 7 each get an empty array; updateOwned then runs its loops
            // zero times and the grid shows no cells.
            case 1:
                ItemsAll = new ClothesItem[] {};
                break;
            case 2:
                ItemsAll = new ClothesItem[] {};
                break;
            case 3:
                ItemsAll = new ClothesItem[] {};
                break;
            case 4:
                ItemsAll = new ClothesItem[] {};
                break;
            case 5:
                // Identifier 5: 14 items that fill the second and third drawable slots and leave
                // the first and fourth at 0; "Sash" leaves the third at 0 too.
                ItemsAll = new ClothesItem[] {
                        new ClothesItem("Tank Top",
                                new int[]{0,R.drawable.icon_torso_basic,R.drawable.icon_arms_none, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_blue,null),149,1,true),
                        new ClothesItem("Shirt",
                                new int[]{0,R.drawable.icon_torso_basic,R.drawable.icon_arms_long, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_blue,null),149,1,true),
                        new ClothesItem("Sash",
                                new int[]{0,R.drawable.icon_torso_sash,0, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_red,null),249,5,true),
                        new ClothesItem("Buddy",
                                new int[]{0,R.drawable.icon_torso_logo,R.drawable.icon_arms_long, 0},
                                Color.WHITE,249,5,true),
                        new ClothesItem("Dress",
                                new int[]{0,R.drawable.icon_torso_dress,R.drawable.icon_arms_long, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_yellow,null),299,10,true),
                        new ClothesItem("Tutu",
                                new int[]{0,R.drawable.icon_torso_tutu,R.drawable.icon_arms_none, 0},
                                Color.rgb(255,200,200),199,10,true),
                        new ClothesItem("Tank Top 2",
                                new int[]{0,R.drawable.icon_torso_locut, R.drawable.icon_arms_none, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_blue,null), 299, 10, true),
                        new ClothesItem("Stripes",
                                new int[]{0,R.drawable.icon_torso_stripes,R.drawable.icon_arms_long, 0},
                                Color.WHITE,349,20,true),
                        new ClothesItem("Football 1",
                                new int[]{0,R.drawable.icon_torso_football1,R.drawable.icon_arms_long, 0},
                                Color.WHITE,349,20,true),
                        new ClothesItem("Football 2",
                                new int[]{0,R.drawable.icon_torso_football2,R.drawable.icon_arms_long, 0},
                                Color.WHITE,349,20,true),
                        new ClothesItem("Dress Shirt",
                                new int[]{0,R.drawable.icon_torso_dress_shirt,R.drawable.icon_arms_long, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_blue,null), 449, 30, true),
                        new ClothesItem("Dress Shirt cuffs",
                                new int[]{0,R.drawable.icon_torso_dress_shirt, R.drawable.icon_arms_long_cuff, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_blue,null), 449, 30, true),
                        new ClothesItem("Life Vest",
                                new int[]{0,R.drawable.icon_torso_lifevest,R.drawable.icon_arms_none, 0},
                                Color.WHITE,549,40,false),
                        new ClothesItem("Apron",
                                new int[]{0,R.drawable.icon_torso_apron,R.drawable.icon_arms_none, 0},
                                Color.WHITE,549,40,false)
                };
                break;

            case 6:
                ItemsAll = new ClothesItem[] {};
                break;

            case 7:
                ItemsAll = new ClothesItem[] {};
                break;

            case 8:
                // Identifier 8: 21 items using the form with two four-slot drawable arrays and two
                // four-slot colour arrays before the two ints and the boolean; each colour array
                // lines up slot by slot with its drawable array, for example "Suit" puts a dark
                // grey in slot 2 of the first colour array beside the arms drawable in slot 2.
                ItemsAll = new ClothesItem[] {
                        new ClothesItem("Baby",
                                new int[]{R.drawable.icon_eye_baby,R.drawable.icon_torso_baby,R.drawable.icon_arms_none,R.drawable.icon_legs_none},
                                new int[]{0,0,R.drawable.icon_arms_none,R.drawable.icon_legs_none},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                0,0,false),

                        new ClothesItem("Karate",
                                new int[]{R.drawable.icon_arms_none,R.drawable.icon_torso_karate,R.drawable.icon_arms_wide_cuff, 0},
                                new int[]{0,R.drawable.icon_pants_basic,R.drawable.icon_arms_none,R.drawable.icon_legs_wide_cuff},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                149,1,false),

                        new ClothesItem("Boxer",
                                new int[]{R.drawable.icon_arms_none,R.drawable.icon_pants_boxer, R.drawable.icon_arms_boxer, 0},
                                new int[]{0,R.drawable.icon_pants_boxer,R.drawable.icon_arms_none,R.drawable.icon_legs_long},
                                new int[]{Color.RED,Color.RED,Color.RED,Color.RED},
                                new int[]{Color.RED,Color.RED,Color.RED,Color.RED},
                                149,1,true),

                        new ClothesItem("Suit",
                                new int[]{R.drawable.icon_arms_none,R.drawable.icon_torso_suit, R.drawable.icon_arms_long, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                new int[]{Color.WHITE,Color.WHITE,Color.rgb(51,51,51),Color.WHITE},
                                new int[]{Color.WHITE,Color.rgb(51,51,51),Color.WHITE,Color.rgb(51,51,51)},
                                499,10,false),

                        new ClothesItem("Cream Suit",
                                new int[]{R.drawable.icon_arms_none, R.drawable.icon_torso_suit_white, R.drawable.icon_arms_long, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                new int[]{Color.WHITE,Color.WHITE,Color.rgb(233,221,175),Color.rgb(233,221,175)},
                                new int[]{Color.WHITE,Color.rgb(233,221,175),Color.WHITE,Color.rgb(233,221,175)},
                                499,10,false),

                        new ClothesItem("Skeleton",
                                new int[]{R.drawable.icon_eye_skull,R.drawable.icon_torso_skull,R.drawable.icon_arms_skull, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_skull},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                599,15,true),

                        new ClothesItem("Life Guard",
                                new int[]{R.drawable.icon_eye_swim,R.drawable.icon_torso_locut,R.drawable.icon_arms_none, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                new int[]{Color.WHITE,Color.rgb(255,0,0),Color.WHITE,Color.WHITE},
                                new int[]{Color.WHITE,Color.WHITE,Color.YELLOW, Color.YELLOW},
                                599,15,false),

                        new ClothesItem("Body Guard",
                                new int[]{R.drawable.icon_eye_black_fade,R.drawable.icon_torso_suit_black, R.drawable.icon_arms_long, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                new int[]{Color.WHITE,Color.WHITE,Color.rgb(26,26,26),Color.WHITE},
                                new int[]{Color.WHITE,Color.rgb(26,26,26),Color.WHITE,Color.rgb(26,26,26)},
                                599,15,false),

                        new ClothesItem("Cop",
                                new int[]{R.drawable.icon_eye_cop,R.drawable.icon_torso_cop, R.drawable.icon_arms_long, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                new int[]{Color.WHITE,Color.WHITE,Color.rgb(55,113,200),Color.WHITE},
                                new int[]{Color.WHITE,Color.rgb(55,113,200),Color.WHITE,Color.rgb(55,113,200)},
                                699,20,false),

                        new ClothesItem("Robber",
                                new int[]{R.drawable.icon_eye_robber,R.drawable.icon_torso_robber, R.drawable.icon_arms_long, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                new int[]{Color.WHITE,Color.GRAY,Color.GRAY,Color.WHITE},
                                new int[]{Color.WHITE,Color.BLACK,Color.WHITE,Color.BLACK},
                                699,20,false),

                        new ClothesItem("Ninja",
                                new int[]{R.drawable.icon_eye_ninja, R.drawable.icon_torso_ninja, R.drawable.icon_arms_full, 0},
                                new int[]{0, R.drawable.icon_pants_basic, 0, R.drawable.icon_legs_full},
                                new int[]{Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.WHITE},
                                new int[]{Color.WHITE, Color.DKGRAY, Color.WHITE, Color.DKGRAY},
                                799, 30, true),

                        new ClothesItem("Scuba",
                                new int[]{R.drawable.icon_eye_scuba,R.drawable.icon_torso_scuba, R.drawable.icon_arms_long, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                new int[]{Color.WHITE,Color.WHITE,Color.rgb(77,77,77),Color.WHITE},
                                new int[]{Color.WHITE,Color.rgb(77,77,77),Color.WHITE,Color.rgb(77,77,77)},
                                799,30,false),

                        new ClothesItem("Camo",
                                new int[]{R.drawable.icon_eye_camo,R.drawable.icon_torso_camo, R.drawable.icon_arms_camo, 0},
                                new int[]{0,R.drawable.icon_pants_camo,0,R.drawable.icon_legs_camo},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                799,40,true),

                        new ClothesItem("Vampire",
                                new int[]{R.drawable.icon_eye_vampire,R.drawable.icon_torso_vampire, R.drawable.icon_arms_long, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                new int[]{Color.WHITE,Color.WHITE,Color.rgb(26,26,26),Color.WHITE},
                                new int[]{Color.WHITE,Color.rgb(26,26,26),Color.WHITE,Color.rgb(26,26,26)},
                                999,40,false),

                        new ClothesItem("Doctor",
                                new int[]{R.drawable.icon_eye_doctor,R.drawable.icon_torso_doctor, R.drawable.icon_arms_long, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                new int[]{Color.WHITE,Color.WHITE,Color.rgb(170,238,255),Color.WHITE},
                                new int[]{Color.WHITE,Color.rgb(170,238,255),Color.WHITE,Color.rgb(170,238,255)},
                                999,40,false),

                        new ClothesItem("Clown",
                                new int[]{R.drawable.icon_eye_clown,R.drawable.icon_torso_clown, R.drawable.icon_arms_long, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                new int[]{Color.WHITE,Color.WHITE,ResourcesCompat.getColor(getResources(),R.color.main_blue,null),Color.WHITE},
                                new int[]{Color.WHITE,ResourcesCompat.getColor(getResources(),R.color.main_blue,null),Color.WHITE,ResourcesCompat.getColor(getResources(),R.color.main_blue,null)},
                                1199,50,false),

                        new ClothesItem("Robot",
                                new int[]{R.drawable.icon_eye_robot,R.drawable.icon_torso_robot, R.drawable.icon_arms_robot, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_robot},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                new int[]{Color.WHITE,Color.GRAY,Color.WHITE,Color.WHITE},
                                1199,50,false),

                        new ClothesItem("Monkey",
                                new int[]{R.drawable.icon_eye_monkey,R.drawable.icon_torso_monkey, R.drawable.icon_arms_full, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_full},
                                new int[]{Color.WHITE,Color.WHITE,Color.rgb(202,137,79),Color.WHITE},
                                new int[]{Color.WHITE,Color.rgb(202,137,79),Color.WHITE,Color.rgb(202,137,79)},
                                1399,60,false),

                        new ClothesItem("Bear",
                                new int[]{R.drawable.icon_eye_bear,R.drawable.icon_torso_bear, R.drawable.icon_arms_full, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_full},
                                new int[]{Color.WHITE,Color.WHITE,Color.rgb(202,137,79),Color.WHITE},
                                new int[]{Color.WHITE,Color.rgb(202,137,79),Color.WHITE,Color.rgb(202,137,79)},
                                1399,60,false),

                        new ClothesItem("Astro",
                                new int[]{R.drawable.icon_eye_astro,R.drawable.icon_torso_astro, R.drawable.icon_arms_astro, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_astro},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                1599,70,false),

                        new ClothesItem("Zombie",
                                new int[]{R.drawable.icon_eye_zombie,R.drawable.icon_torso_zombie, R.drawable.icon_arms_zombie, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_zombie},
                                new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE},
                                new int[]{Color.WHITE,Color.rgb(103,120,33),Color.WHITE,Color.WHITE},
                                1599,70,false)

                };
                break;
            case 10:
                // Identifier 10: two items with an all-zero first drawable array, a second
                // drawable array, then two single colours rather than colour arrays.
                ItemsAll = new ClothesItem[] {
                        new ClothesItem("Pants",
                                new int[]{0,0,0, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long},
                                Color.WHITE,ResourcesCompat.getColor(getResources(),R.color.main_blue,null),
                                299,10,true),
                        new ClothesItem("Roll up",
                                new int[]{0,0,0, 0},
                                new int[]{0,R.drawable.icon_pants_basic,0,R.drawable.icon_legs_long_cuff},
                                Color.WHITE,ResourcesCompat.getColor(getResources(),R.color.main_grey,null),
                                399,20, true)
                };
                break;

            case 11:
                // Identifier 11: 28 items using the first-slot-only form with one extra trailing
                // boolean, true on every entry here.
                ItemsAll = new ClothesItem[] {
                        new ClothesItem("Parachute 1",
                                new int[]{R.drawable.parachute2, 0, 0, 0},
                                Color.WHITE, 149, 1, true,true),
                        new ClothesItem("Parachute 2",
                                new int[]{R.drawable.parachute, 0, 0, 0},
                                Color.WHITE, 149, 1, true,true),
                        new ClothesItem("Parachute Cloud",
                                new int[]{R.drawable.parachute_cloud, 0, 0, 0},
                                Color.WHITE, 199, 5, false,true),
                        new ClothesItem("Parachute Dark Cloud",
                                new int[]{R.drawable.parachute_dark_cloud, 0, 0, 0},
                                Color.WHITE, 199, 5, false,true),
                        new ClothesItem("Parachute Rainbow",
                                new int[]{R.drawable.parachute3, 0, 0, 0},
                                Color.WHITE, 299, 10, false,true),
                        new ClothesItem("Parachute Daisy",
                                new int[]{R.drawable.parachute_daisy, 0, 0, 0},
                                Color.WHITE, 299, 10, false,true),
                        new ClothesItem("Parachute Camo",
                                new int[]{R.drawable.parachute4, 0, 0, 0},
                                Color.GREEN, 399, 20, true,true),
                        new ClothesItem("Parachute Australia",
                                new int[]{R.drawable.parachute_austrailia, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Belgium",
                                new int[]{R.drawable.parachute_belgium, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Brazil",
                                new int[]{R.drawable.parachute_brazil, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute China",
                                new int[]{R.drawable.parachute_china, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Czech",
                                new int[]{R.drawable.parachute_czech, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute England",
                                new int[]{R.drawable.parachute_england, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute France",
                                new int[]{R.drawable.parachute_france, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute GB",
                                new int[]{R.drawable.parachute_brit, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Germany",
                                new int[]{R.drawable.parachute_germany, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Ireland",
                                new int[]{R.drawable.parachute_ireland, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Italy",
                                new int[]{R.drawable.parachute_italy, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Japan",
                                new int[]{R.drawable.parachute_japan, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Mexico",
                                new int[]{R.drawable.parachute_mexico, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Netherlands",
                                new int[]{R.drawable.parachute_netherlands, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute New Zealand",
                                new int[]{R.drawable.parachute_newzealand, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Poland",
                                new int[]{R.drawable.parachute_poland, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Romania",
                                new int[]{R.drawable.parachute_romanian, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Scotland",
                                new int[]{R.drawable.parachute_scotland, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Spain",
                                new int[]{R.drawable.parachute_spain, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute USA",
                                new int[]{R.drawable.parachute_usa, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true),
                        new ClothesItem("Parachute Wales",
                                new int[]{R.drawable.parachute_wales, 0, 0, 0},
                                Color.WHITE, 499, 30, false,true)


                };
                break;

            case 12:
                // Identifier 12: four items with two trailing booleans after the first boolean,
                // the middle false and the last true on every entry here.
                ItemsAll = new ClothesItem[] {
                        new ClothesItem("Over Ear",
                                new int[]{R.drawable.icon_headphones_basic, 0, 0, 0},
                                Color.RED, 399, 20, true, false,true),
                        new ClothesItem("Over Ear Invert",
                                new int[]{R.drawable.icon_headphones_basic_invert, 0, 0, 0},
                                Color.RED, 399, 20, true, false,true),
                        new ClothesItem("Over Ear Mic",
                                new int[]{R.drawable.icon_headphones_mic_basic, 0, 0, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_orange,null), 399, 20, true, false,true),
                        new ClothesItem("Over Ear Invert Mic",
                                new int[]{R.drawable.icon_headphones_mic_basic_invert, 0, 0, 0},
                                ResourcesCompat.getColor(getResources(),R.color.main_green,null), 399, 20, true, false,true)

                };
                break;

            // Any identifier not matched above, including 9, sets ItemsAll to null.
            default:
                ItemsAll = null;
        }

        // Builds the first grid for the mode read from the intent.
        updateOwned();
    }

    /**
     * Derives Items from ItemsAll for the current showOwned mode and rebinds the grid. It is
     * called from onCreate and both title taps, and each call replaces the adapter and click
     * listener.
     */
    void updateOwned(){
        //SHOW ONLY PURCHASED
        if (showOwned){
            // Reset because the field keeps the previous count between calls; without it a second
            // filtered rebuild would start from the old total.
            purchaseCount=0;
            // First pass only counts matches so the result array can be allocated at its exact
            // size. Example: if 3 of the 25 identifier-0 items are purchased, purchaseCount ends
            // at 3.
            for (int i = 0; i < ItemsAll.length; i++) {
                if (mClothes.isPurchasedBroad(ItemsAll[i].getName())) {
                    purchaseCount++;
                }
            }

            // Sized from the first pass; the second pass must find the same matches, or runner
            // would not fill the array exactly.
            Items= new ClothesItem[purchaseCount];
            // Next free index in Items; rises only on a match, so it also counts copies made so
            // far.
            int runner=0;

            // Second pass copies matching items in catalogue order. Continuing the example, if
            // items 0, 6 and 12 are owned, they land at Items[0], Items[1] and Items[2].
            for (int i=0; i< ItemsAll.length; i++){
                if (mClothes.isPurchasedBroad(ItemsAll[i].getName())){
                    // Stores the same ClothesItem reference, not a copy, so Items and ItemsAll
                    // share item objects.
                    Items[runner]= ItemsAll[i];

                    runner++;
                }

            }

        //SHOW ALL ITEMS
        }else{
            // clone makes a new array of the same length holding the same item references, so
            // Items is a separate array from ItemsAll.
            Items= ItemsAll.clone();
        }

        // A new adapter is built over the current Items, keeping adapter positions and Items
        // indices in step.
        mAdapter = new CustomiserGridAdapterUpper(this, Items);
        // Setting a new adapter makes the grid redraw from the new data.
        mGridView.setAdapter(mAdapter);
        // Replaces any earlier listener; it reads the Items field when a cell is tapped, which
        // matches the adapter because both are replaced together in this method.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opens the detail screen for the tapped item on top of this one.
                Intent intent = new Intent(CustomiserGridMenuTopLayer.this, CustomiserGridMenu.class);
                // Passing a ClothesItem as an extra requires it to be Parcelable or Serializable
                // for this putExtra call to compile.
                intent.putExtra("Item", Items[position]);
                // Forwards the current mode so the next screen receives the same owned-only
                // setting.
                intent.putExtra("ShowOwned",showOwned);
                startActivity(intent);
            }
        });



    }
}

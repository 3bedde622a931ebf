/*
 * Shows a full-screen grid of food items that the user can buy with wallet coins and feed to the
 * on-screen buddy, along with the coin balance, the level and, unless ad-free, a banner ad.
 * onCreate builds a fixed FoodItem array and hands it to FoodGridAdapterTopLayer. Tapping a grid
 * cell opens a popup whose image acts as the feed button and whose cost acts as the buy button for
 * that item. Buying goes through BuddyWallet and then updateWallet, and falls back to outtaMoney
 * when coins run short. Feeding needs the overlay to be active; otherwise the user is offered to
 * start OverlayService, which on Android M and later may first need the draw-over-apps permission
 * via requestDrawOverlayPermission and onActivityResult.
 */
package com.ralralio.buddyv2.Customiser.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import com.ralralio.buddyv2.Buddy;
import com.ralralio.buddyv2.Customiser.Adapters.FoodGridAdapterTopLayer;
import com.ralralio.buddyv2.Customiser.FoodItem;
import com.ralralio.buddyv2.Menus.BuyCoins;
import com.ralralio.buddyv2.Overlay.OverlayService;
import com.ralralio.buddyv2.Overlay.mOverlayView;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyPantry;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;

import java.util.Locale;

public class FoodMenuTopLayer  extends AppCompatActivity{
    /**
     * Request code passed to startActivityForResult for the overlay settings screen;
     * onActivityResult only acts when this same value comes back.
     */
    public static final int REQUEST_CODE = 10;

    /**
     * Public with a single View parameter so a layout can bind it as a click handler; it opens
     * BuyCoins without expecting a result back.
     */
    public void buycoin(View view)
    {
        startActivity(new Intent(FoodMenuTopLayer.this, BuyCoins.class));
    }


    /**
     * Builds new BuddyWallet and BuddySettings objects on every call instead of caching them, so
     * the header always shows the stored balance and level at that moment. The numbers are
     * concatenated onto an empty string because setText with a bare int would be treated as a
     * resource id.
     */
    private void updateWallet()
    {
        BuddyWallet wallet = new BuddyWallet(this);
        TextView tv;
        tv = findViewById(R.id.text_wallet);
        tv.setText(""+wallet.getBalance());

        BuddySettings settings = new BuddySettings(this);
        tv = findViewById(R.id.level);
        tv.setText(""+settings.getLevel());
        tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.main_yellow, null));
    }

    @Override
    protected void onResume()
    {
        // Refreshing here covers returns from BuyCoins, which this activity opens from the coin
        // button, from outtaMoney and from nowhere else; purchases made inside the popup refresh
        // the header themselves.
        super.onResume();
        updateWallet();
    }

    /**
     * Reuses the protip layout for an out-of-coins prompt. Its image and text views are looked up
     * only after show(), once the dialog's content has been created. OK opens BuyCoins; No Thanks,
     * a tap outside or back just dismiss it.
     */
    private void outtaMoney()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.protip);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent().setClass(FoodMenuTopLayer.this, BuyCoins.class);
                startActivity(intent);

            }
        });
        builder.setCancelable(true);
        // The listener is empty on purpose: it still adds the button, and the dialog closes itself
        // when any of its buttons is pressed.
        builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        ((ImageView)dialog.findViewById(R.id.protip_image)).setImageResource(R.drawable.icon_nomoney);
        ((TextView)dialog.findViewById(R.id.protip_title)).setText("Run Dry");
        ((TextView)dialog.findViewById(R.id.protip_text)).setText("You dont have enough coins to purchase. Do you want to go to the vault to get more coins?");
    }
    /**
     * For ad-free users the ads SDK is never initialised and the banner is simply hidden. For
     * everyone else an ad request is loaded, and a failed load also hides the banner so that no
     * empty space is left in the layout.
     */
    private void initialiseAdview()
    {
        BuddySettings settings = new BuddySettings(this);
        if (!settings.isAdfree())
        {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            // Declared final because the anonymous listener below captures it in order to hide it.
            final AdView mAdView = findViewById(R.id.adView);
            mAdView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    mAdView.setVisibility(View.GONE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            mAdView.loadAd(adRequest);
        }
        else
        {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }
    /**
     * Returns a string resource in the given locale without altering this activity's own
     * configuration. It copies the current configuration, sets the locale on the copy and reads
     * the string through a separate context built from it.
     */
    public String getStringByLocal(int id, Locale locale) {
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(locale);
        return (createConfigurationContext(configuration).getResources().getString(id));
    }
    /**
     * Asks only on API 23 and later and only when the permission is missing; otherwise it does
     * nothing. Callers therefore start OverlayService themselves when the permission is already
     * there. OK opens the system overlay settings page for this package, and the outcome returns
     * to onActivityResult under REQUEST_CODE. Not now just closes the dialog.
     */
    public void requestDrawOverlayPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.canDrawOverlays(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("To allow your Buddy to be freed to your phone, you will need to enable this app to draw over other applications. Press OK then enable this permission");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
                builder.setNegativeButton("Not now", null);
                AlertDialog alert2 = builder.create();
                alert2.show();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result code is not consulted; the permission is checked again directly, because the
        // settings page is where the user grants or refuses it. A grant starts OverlayService, a
        // refusal gets a long warning toast, and any other request code is ignored.
        if (requestCode == REQUEST_CODE)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (Settings.canDrawOverlays(this))
                {
                    startService(new Intent(getApplication(), OverlayService.class));
                }
                else
                {
                    Toast.makeText(this,"Without enabling this permission the application functionality is significantly reduced.",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window flags and the no-title feature are set before super.onCreate and
        // setContentView, because requestWindowFeature has to be called before any content is
        // added to the window.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setFlags(flags, flags);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.customise_grid_layout);

        // The grid layout has an owned-items filter that this screen hides, plus a title area that
        // is filled with the food icon and the food menu string.
        findViewById(R.id.filter_owned).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.title_icon)).setImageResource(R.drawable.icon_title_food);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.menu_food);

        initialiseAdview();

        GridView gridview = (GridView) findViewById(R.id.customgridview);

        LinearLayout l = (LinearLayout) findViewById(R.id.baseView);
        l.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.light_yellow, null));

        // One pantry and one settings object are shared by every FoodItem and by all of the click
        // handlers. They are final so that the anonymous listeners can capture them.
        final BuddyPantry pantry = new BuddyPantry(this);
        final BuddySettings mSettings = new BuddySettings(this);

        // The array order is the grid order: the adapter receives this same array, and each click
        // position is used as a direct index into it.
        final FoodItem[] Items = {     new FoodItem(this, R.drawable.food_apple, R.string.food_apple, 5, pantry, false),
                new FoodItem(this, R.drawable.food_carrot, R.string.food_carrot, 5, pantry, false),
                new FoodItem(this, R.drawable.food_blueberry, R.string.food_blueberry, 5, pantry, false),
                new FoodItem(this, R.drawable.food_strawberry, R.string.food_strawberry, 5, pantry, false),
                new FoodItem(this, R.drawable.food_toast, R.string.food_toast, 5, pantry, false),
                new FoodItem(this, R.drawable.food_tofu, R.string.food_tofu, 5, pantry, false),
                new FoodItem(this, R.drawable.food_orange, R.string.food_orange, 5, pantry, false),
                new FoodItem(this, R.drawable.food_pear, R.string.food_pear, 5, pantry, false),
                new FoodItem(this, R.drawable.food_bagel, R.string.food_bagel, 10, pantry, false),
                new FoodItem(this, R.drawable.food_avocado, R.string.food_avocado, 10, pantry, false),

                new FoodItem(this, R.drawable.food_doughnut, R.string.food_doughnut, 15, pantry, false),
                new FoodItem(this, R.drawable.food_cupcake, R.string.food_cupcake, 15, pantry, false),
                new FoodItem(this, R.drawable.food_sushi, R.string.food_sushi, 20, pantry, false),
                new FoodItem(this, R.drawable.food_fries, R.string.food_fries, 20, pantry, false),
                new FoodItem(this, R.drawable.food_burger, R.string.food_burger, 25, pantry, false),
                new FoodItem(this, R.drawable.food_sandwich, R.string.food_sandwich, 25, pantry, false),
                new FoodItem(this, R.drawable.food_steak, R.string.food_steak, 30, pantry, false),
                new FoodItem(this, R.drawable.food_mushroom, R.string.food_mushroom, 30, pantry, false),
                new FoodItem(this, R.drawable.food_lollipop, R.string.food_lollipop, 5, pantry, true),
                new FoodItem(this, R.drawable.food_chocolate, R.string.food_chocolate, 5, pantry, true),
                new FoodItem(this, R.drawable.food_lolly, R.string.food_lolly, 5, pantry, true),
                new FoodItem(this, R.drawable.food_coffee, R.string.food_coffee, 10, pantry, true),
                new FoodItem(this, R.drawable.food_energy_drink1, R.string.food_energydrink1, 25, pantry, true),
                new FoodItem(this, R.drawable.food_energy_drink2, R.string.food_energydrink2, 50, pantry, true)

        };
        final FoodGridAdapterTopLayer mAdapter = new FoodGridAdapterTopLayer(this, Items);
        gridview.setAdapter(mAdapter);
        // Each tap builds a fresh popup for the tapped item. Its stock and instruction views are
        // final so that the nested feed and buy listeners can update them in place while the popup
        // stays open.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int position, long id) {
                final Dialog dialog = new Dialog(FoodMenuTopLayer.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.food_popup);
                ImageView foodImage =  dialog.findViewById(R.id.food_imageView);
                final TextView foodStock = dialog.findViewById(R.id.food_stock_TextView);
                TextView foodTitle = dialog.findViewById(R.id.foodTitle_TextView);
                final TextView foodInstruction = dialog.findViewById(R.id.foodInstruction_TextView);
                TextView foodCost = dialog.findViewById(R.id.foodCost_TextView);
                TextView foodEffect = dialog.findViewById(R.id.foodEffect_TextView);

                // The popup is filled from the tapped item. The effect line depends on isEnergy:
                // an energy item with weight 10 shows "Sleep -10", while any other item with
                // weight 10 shows "Hunger -10".
                foodImage.setImageResource(Items[position].getResourceId());
                foodTitle.setText(Items[position].getName());
                foodCost.setText(""+Items[position].getCost());
                foodStock.setText(""+Items[position].getStock());
                if (Items[position].isEnergy())
                {
                    foodEffect.setText("Sleep -"+Items[position].getWeight());
                }
                else
                {
                    foodEffect.setText("Hunger -"+Items[position].getWeight());
                }
                // The instruction tells the user whether tapping the image will feed or whether
                // more must be bought first. The same test is repeated after every feed or
                // purchase.
                if (!Items[position].hasStock())
                {
                    foodInstruction.setText("Buy more to use");
                }
                else
                {
                    foodInstruction.setText("Tap to feed");
                }

                // Feeding has three outcomes. With no stock, only a toast is shown. With stock but
                // no active overlay, the user is offered to release the buddy. Otherwise the buddy
                // eats, the sleep or hunger setting drops by the item's weight, and stock goes
                // down. Stock is spent only in the last case.
                foodImage.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        if (!Items[position].hasStock())
                        {
                            Toast.makeText(FoodMenuTopLayer.this, "Purchase more to use", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            if (!mOverlayView.isActive())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(FoodMenuTopLayer.this);
                                // The prompt uses the buddy's stored name, so with a name of "Rex"
                                // it reads "You need to release Rex to feed".
                                builder.setMessage("You need to release "+mSettings.getName()+" to feed");
                                builder.setPositiveButton("Release now", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Below Android M no permission is needed, so the service
                                        // is started at once. On M and later, a missing permission
                                        // goes through requestDrawOverlayPermission, and the
                                        // service is then started from onActivityResult if the
                                        // user grants it.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                        {
                                            if(!Settings.canDrawOverlays(FoodMenuTopLayer.this))
                                            {
                                                requestDrawOverlayPermission();
                                            }
                                            else
                                            {
                                                startService(new Intent(getApplication(), OverlayService.class));
                                            }
                                        }
                                        else
                                        {
                                            startService(new Intent(getApplication(), OverlayService.class));
                                        }
                                    }
                                });
                                builder.setCancelable(true);
                                builder.setNegativeButton("Cancel", null);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                            else
                            {
                                // Nothing is spent from the wallet here. Feeding only uses stock
                                // that was already bought, and the wallet changes only in the cost
                                // handler below.
                                Buddy.eat(Items[position].getResourceId());
                                if (Items[position].isEnergy())
                                {
                                    mSettings.decreaseEnergy(Items[position].getWeight());
                                }
                                else
                                {
                                    mSettings.decreaseHunger(Items[position].getWeight());
                                }
                                // The stock label shows whatever decrementStock returns. The
                                // instruction is then checked again, so using up the last unit
                                // switches the popup to "Buy more to use" without closing it.
                                foodStock.setText("" + Items[position].decrementStock());
                                if (!Items[position].hasStock())
                                {
                                    foodInstruction.setText("Buy more to use");
                                }
                                else
                                {
                                    foodInstruction.setText("Tap to feed");
                                }
                            }
                        }
                    }
                });
                // When canPurchase fails, outtaMoney opens and stock is left unchanged. When it
                // succeeds, the cost is charged, the header balance is refreshed and stock goes up
                // by one. Each tap buys a single unit.
                foodCost.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        BuddyWallet wallet = new BuddyWallet(FoodMenuTopLayer.this);
                        if (!wallet.canPurchase(Items[position].getCost()))
                        {
                            outtaMoney();
                        }
                        else
                        {
                            wallet.purchase(Items[position].getCost());
                            updateWallet();
                            foodStock.setText( ""+ Items[position].incrementStock());
                        }
                        // The instruction is checked again in both branches. After a refused
                        // purchase it simply restates the current state.
                        if (!Items[position].hasStock())
                        {
                            foodInstruction.setText("Buy more to use");
                        }
                        else
                        {
                            foodInstruction.setText("Tap to feed");
                        }
                    }
                });

                // The popup is shown only after every view and listener has been set. Nothing here
                // dismisses it, so it stays open across repeated buys and feeds until the user
                // closes it.
                dialog.show();
            }
        });
    }
}

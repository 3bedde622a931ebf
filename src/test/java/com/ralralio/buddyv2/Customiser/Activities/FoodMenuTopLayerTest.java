/*
 * Robolectric tests that drive the food shop activity through its grid of items. Each test opens
 * the activity, taps a grid cell so that popup() can pick up the item dialog, then clicks the
 * price or the picture. It then checks the popup's text, the wallet balance, exp, pantry stock and
 * which activity, toast or service follows. Saved values are seeded through default
 * SharedPreferences with put(), under the same keys the app's saved-data classes read back ("Exp",
 * "Balance", "Pantry Apple"). The static mOverlayView.kill flag is shared across tests: tearDown
 * sets it back to true, and the feeding tests set it to false first.
 */
package com.ralralio.buddyv2.Customiser.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.buddyv2.Buddy;
import com.ralralio.buddyv2.Drawing.AnimationGroup;
import com.ralralio.buddyv2.Menus.BuyCoins;
import com.ralralio.buddyv2.Menus.SelectionMenu;
import com.ralralio.buddyv2.Overlay.OverlayService;
import com.ralralio.buddyv2.Overlay.mOverlayView;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyPantry;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;
import com.ralralio.buddyv2.StateMachine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FoodMenuTopLayerTest {
    /**
     * Adapter positions in the 24-item grid: 0 for the apple, 21 for coffee and 22 for the energy
     * drink.
     */
    static final int APPLE = 0, COFFEE = 21, DRINK = 22;

    @After
    public void tearDown() {
        // The flag is static, so without this a test that set it false would pass that value on to
        // the next test in the same run.
        mOverlayView.kill = true;
    }

    private FoodMenuTopLayer open() {
        // setup() runs the create, start, resume and visible steps, so the grid is laid out and
        // accepts item clicks.
        return Robolectric.buildActivity(FoodMenuTopLayer.class).setup().get();
    }

    private Dialog popup(FoodMenuTopLayer a, int position) {
        GridView grid = a.findViewById(R.id.customgridview);
        // performItemClick needs a view for the cell, so one is built from the adapter for that
        // position. The click listener shows the popup, and getLatestDialog returns whichever
        // dialog was shown last, so a later popup() call replaces the earlier reference.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Object parent, int id) {
        // Any parent other than a Dialog is cast to Activity, and an id that is not found fails on
        // getText with a NullPointerException.
        View v = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler may post work to the main thread, so the looper is idled to run it
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void put(String key, int value) {
        // commit() writes synchronously, so the value is stored before the activity or popup reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(key, value).commit();
    }

    @Test
    public void selectionMenuOpensGridOfNamedFoodsAndPopupShowsItem() {
        SelectionMenu menu = Robolectric.buildActivity(SelectionMenu.class).setup().get();
        menu.findViewById(R.id.button_food).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The food button must start exactly this activity; its intent is reused below so the
        // activity opens as the menu would open it.
        assertEquals(FoodMenuTopLayer.class.getName(), intent.getComponent().getClassName());

        FoodMenuTopLayer a = Robolectric.buildActivity(FoodMenuTopLayer.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.customgridview);
        // 24 entries means the valid positions are 0 to 23; position 23 is the last one.
        assertEquals(24, grid.getAdapter().getCount());
        assertEquals("Mega Energy Drink", ((TextView) grid.getAdapter().getView(23, null, grid)
                .findViewById(R.id.textview_item_name)).getText().toString());

        Dialog d = popup(a, DRINK);
        assertEquals(R.drawable.food_energy_drink1,
                shadowOf(((ImageView) d.findViewById(R.id.food_imageView)).getDrawable()).getCreatedFromResId());
        assertEquals("Energy Drink", text(d, R.id.foodTitle_TextView));
        assertEquals("25", text(d, R.id.foodCost_TextView));
        // Nothing seeds the pantry here, so the stock starts at 0, which selects the "Buy more to
        // use" hint.
        assertEquals("0", text(d, R.id.food_stock_TextView));
        assertEquals("Sleep -50", text(d, R.id.foodEffect_TextView));
        assertEquals("Buy more to use", text(d, R.id.foodInstruction_TextView));
        // The apple's popup is checked as well, to show that the effect line differs from item to
        // item.
        assertEquals("Hunger -10", text(popup(a, APPLE), R.id.foodEffect_TextView));
    }

    @Test
    public void tappingPriceBuysOne() {
        put("Exp", 6);
        FoodMenuTopLayer a = open();
        Dialog d = popup(a, APPLE);
        d.findViewById(R.id.foodCost_TextView).performClick();
        // The wallet starts at 1000 coins when "Balance" is unset, so 995 means the apple cost 5.
        // Exp also rises by 5, from the seeded 6 to 11.
        assertEquals(995, new BuddyWallet(a).getBalance());
        assertEquals(11, new BuddySettings(a).getExp());
        // The open popup refreshes in place: its stock goes from 0 to 1 and its hint switches to
        // feeding.
        assertEquals("1", text(d, R.id.food_stock_TextView));
        assertEquals("Tap to feed", text(d, R.id.foodInstruction_TextView));
        // The activity's own wallet label is updated as well, not just the popup.
        assertEquals("995", text(a, R.id.text_wallet));
    }

    @Test
    public void tooFewCoinsOffersTheVault() {
        // 4 coins is below the apple's price of 5, which triggers the "Run Dry" prompt instead of
        // a purchase.
        put("Balance", 4);
        FoodMenuTopLayer a = open();
        Dialog d = popup(a, APPLE);
        d.findViewById(R.id.foodCost_TextView).performClick();
        AlertDialog dry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Run Dry", text(dry, R.id.protip_title));
        ok(dry);
        assertEquals(BuyCoins.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A declined purchase leaves both the balance and the stock untouched; nothing is partly
        // charged.
        assertEquals(4, new BuddyWallet(a).getBalance());
        assertEquals("0", text(d, R.id.food_stock_TextView));
    }

    @Test
    public void feedingWithoutStockAsksToBuy() {
        // This is the only precondition besides having no stock; with the flag false and zero
        // stock, a tap on the picture gives a toast instead of a dialog.
        mOverlayView.kill = false;
        popup(open(), APPLE).findViewById(R.id.food_imageView).performClick();
        assertEquals("Purchase more to use", ShadowToast.getTextOfLatestToast());
    }

    private void releaseNow(FoodMenuTopLayer a) {
        // The stock is seeded after the activity is already open, so this relies on the stock
        // being read when the picture is tapped.
        put("Pantry Apple", 1);
        popup(a, APPLE).findViewById(R.id.food_imageView).performClick();
        AlertDialog release = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to release Buddy to feed", shadowOf(release).getMessage().toString());
        ok(release);
    }

    @Test
    public void releaseNowAsksForPermissionWhereMissing() {
        ShadowSettings.setCanDrawOverlays(false);
        FoodMenuTopLayer a = open();
        releaseNow(a);
        // The second alert, shown after the release prompt, is accepted to move on to the overlay
        // permission request.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.getAction());
        assertEquals(FoodMenuTopLayer.REQUEST_CODE, request.requestCode);

        // Permission is granted before the result is delivered, so the activity's result handling
        // finds it and starts the overlay service.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(OverlayService.class.getName(),
                shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
        // The seeded key "Pantry Apple" reads back through getStock("Apple"), and the stock is
        // still 1 because no food was eaten.
        assertEquals(1, new BuddyPantry(a).getStock("Apple"));
    }

    @Test
    public void releaseNowStartsTheBuddyWithPermission() {
        ShadowSettings.setCanDrawOverlays(true);
        FoodMenuTopLayer a = open();
        releaseNow(a);
        assertEquals(OverlayService.class.getName(),
                shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void feedingTheBuddyOutEatsUsesStockAndRecovers() throws Exception {
        FoodMenuTopLayer a = open();
        // A StateMachine is constructed so that a feed can queue an animation; its static
        // nextState is read below.
        new StateMachine(a);
        mOverlayView.kill = false;
        BuddySettings settings = new BuddySettings(a);
        settings.setHunger(50);
        settings.setEnergy(50);
        put("Pantry Apple", 1);
        put("Pantry Coffee", 2);

        Dialog d = popup(a, APPLE);
        d.findViewById(R.id.food_imageView).performClick();
        // Both fields are static, so they are read and written with a null target.
        Field next = StateMachine.class.getDeclaredField("nextState"), food = Buddy.class.getDeclaredField("foodItem");
        next.setAccessible(true);
        food.setAccessible(true);
        assertEquals("Eat", ((AnimationGroup) next.get(null)).getName());
        assertEquals(R.drawable.food_apple, food.get(null));
        // The queued animation is cleared so that it does not stay in the static field after this
        // check.
        next.set(null, null);
        // The apple takes hunger from the seeded 50 to 60 and uses up the single stocked apple.
        assertEquals(60f, settings.getHunger(), 0f);
        assertEquals("0", text(d, R.id.food_stock_TextView));
        assertEquals("Buy more to use", text(d, R.id.foodInstruction_TextView));

        d = popup(a, COFFEE);
        d.findViewById(R.id.food_imageView).performClick();
        // Coffee takes energy from 50 to 70, leaves hunger at 60, and drops its own stock from 2
        // to 1.
        assertEquals(70f, settings.getEnergy(), 0f);
        assertEquals(60f, settings.getHunger(), 0f);
        assertEquals("1", text(d, R.id.food_stock_TextView));
    }

    @Test
    public void stockIsKeptPerFoodAcrossRestarts() {
        popup(open(), APPLE).findViewById(R.id.foodCost_TextView).performClick();
        // A second activity instance starts fresh but reads the same preferences, so the purchase
        // made in the first instance is visible here.
        FoodMenuTopLayer b = open();
        assertEquals("1", text(popup(b, APPLE), R.id.food_stock_TextView));
        // Stock is kept per item: buying an apple leaves the item at position 1 at 0.
        assertEquals("0", text(popup(b, 1), R.id.food_stock_TextView));
        assertEquals(1, new BuddyPantry(b).getStock("Apple"));
    }
}

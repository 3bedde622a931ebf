/*
 * Robolectric tests that open clothes screens the way the app does: the main menu or a
 * CustomiserGridMenuTopLayer for a category identifier, then the intent it starts for one item.
 * Cells are made with the adapter's getView and tapped with performItemClick, so no layout or
 * scrolling is needed. Dialogs are checked through ShadowAlertDialog, and stored state through
 * BuddyWallet, BuddyClothes and BuddySettings. The Buddy is drawn into a test view to see which
 * resources it uses.
 */
package com.ralralio.buddyv2.Customiser.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralralio.buddyv2.Buddy;
import com.ralralio.buddyv2.Customiser.ClothesItem;
import com.ralralio.buddyv2.Menus.BuyCoins;
import com.ralralio.buddyv2.Menus.SelectionMenu;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyClothes;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomiserGridMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static GridView grid(android.app.Activity activity) {
        return activity.findViewById(R.id.customgridview);
    }

    private static View cell(android.app.Activity activity, int position) {
        GridView grid = grid(activity);
        // A null convertView makes the adapter build a new cell, which works for any position
        // without scrolling.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void click(android.app.Activity activity, int position) {
        grid(activity).performItemClick(cell(activity, position), position, 0);
    }

    /** Taps a cell of a category and returns the item screen's intent. */
    private Intent pick(int identifier, int position) {
        // The started intent carries the tapped category cell as the "Item" extra for
        // CustomiserGridMenu.
        CustomiserGridMenuTopLayer top = Robolectric.buildActivity(CustomiserGridMenuTopLayer.class,
                new Intent().putExtra("Identifier", identifier)).setup().get();
        click(top, position);
        return shadowOf(top).getNextStartedActivity();
    }

    private static CustomiserGridMenu open(Intent intent) {
        return Robolectric.buildActivity(CustomiserGridMenu.class, intent).setup().get();
    }

    private static ClothesItem item(Intent intent) {
        return intent.getParcelableExtra("Item");
    }

    /** Level 10, so a purchase of a few hundred coins crosses no level and pays no bonus. */
    private void setLevel10() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Exp", 850).commit();
    }

    private static void buy() {
        // Presses whatever positive button the latest dialog has: Buy in the purchase dialog, OK
        // in the Run Dry tip. Idling then runs anything that was posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestTitle() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.protip_title)).getText().toString();
    }

    @Test
    public void menuOpensEachCategoryAndTheOwnedTabFilters() {
        SelectionMenu menu = Robolectric.buildActivity(SelectionMenu.class).setup().get();
        int[] buttons = {R.id.button_clothes_0, R.id.button_clothes_5, R.id.button_clothes_8,
                R.id.button_clothes_11, R.id.button_clothes_12, R.id.button_clothes_10};
        // Expected cell counts for the categories behind the buttons above, in the same order.
        int[] counts = {25, 14, 21, 28, 4, 2};
        CustomiserGridMenuTopLayer top = null;
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            top = Robolectric.buildActivity(CustomiserGridMenuTopLayer.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            assertEquals(counts[i], grid(top).getAdapter().getCount());
        }

        // Owned tab of the pants: only the bought one; its screen shows it in every colour
        new BuddyClothes(app).setPurchased("Roll up Custom");
        top.findViewById(R.id.title_view_owned).performClick();
        assertEquals(1, grid(top).getAdapter().getCount());
        click(top, 0);
        Intent owned = shadowOf(top).getNextStartedActivity();
        assertEquals("Roll up", item(owned).getName());
        assertTrue(owned.getBooleanExtra("ShowOwned", false));
        assertEquals(8, grid(open(owned)).getAdapter().getCount());

        // An item screen on the owned tab hides what is not bought
        assertEquals(0, grid(open(pick(10, 0).putExtra("ShowOwned", true))).getAdapter().getCount());

        // Scrolling hands the Shirt's cell to the Sash, which has no sleeves: none may stay
        CustomiserGridMenuTopLayer tops = Robolectric.buildActivity(CustomiserGridMenuTopLayer.class,
                new Intent().putExtra("Identifier", 5)).setup().get();
        // Passing cell 1, the Shirt, as convertView for position 2, the Sash, imitates scrolling;
        // the reused cell must drop its sleeve overlay.
        View sash = grid(tops).getAdapter().getView(2, cell(tops, 1), grid(tops));
        assertNull(((ImageView) sash.findViewById(R.id.imageview_arm_overlay)).getDrawable());
    }

    @Test
    public void buyingTakesTheCoinsAndRefusesWhenLockedOrShort() {
        setLevel10();
        Intent karate = pick(8, 1);
        CustomiserGridMenu shop = open(karate);
        click(shop, 0);
        buy();
        // Starts from a wallet of 1000 and pays 149 for the karate outfit, so the header reads
        // 851.
        assertEquals(1000 - 149, new BuddyWallet(app).getBalance());
        assertEquals("851", ((TextView) shop.findViewById(R.id.text_wallet)).getText().toString());
        assertTrue(item(karate).isPurchased(app));
        // Buying does not equip.
        assertFalse(item(karate).inUse(app));

        // Too few coins: the vault is offered and nothing is taken
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Balance", 100).commit();
        Intent boxer = pick(8, 2);
        shop = open(boxer);
        click(shop, 0);
        assertEquals("Run Dry", latestTitle());
        // Here buy() presses the tip's OK, which starts BuyCoins without charging anything.
        buy();
        assertEquals(BuyCoins.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100, new BuddyWallet(app).getBalance());
        assertFalse(item(boxer).isPurchased(app));

        // Locked: says the unlock level, offers no purchase
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(open(pick(8, 20)), 0);
        assertEquals("Unlocks at level 70", ShadowToast.getTextOfLatestToast());
        // The same latest dialog proves the locked item opened no purchase dialog.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wearingAnOutfitStoresItsStripsForANewBuddy() {
        Intent karate = pick(8, 1);
        // The purchase is recorded directly, so the tap goes straight to equipping without any
        // coins.
        new BuddyClothes(app).setPurchased(item(karate).getSaveName());
        CustomiserGridMenu shop = open(karate);
        click(shop, 0);

        assertTrue(item(karate).inUse(app));
        BuddySettings settings = new BuddySettings(app);
        // Equipping stores every strip of the outfit, including its basic pants and wide-cuff
        // limbs.
        assertEquals(R.drawable.clothes_torso_karate, settings.getBodyResourceOverlay1());
        assertEquals(R.drawable.clothes_pants_basic, settings.getBodyResourceOverlay2());
        assertEquals(R.drawable.clothes_limbs_wide_cuff, settings.getArmRightResourceOverlay1());
        assertEquals(R.drawable.clothes_limbs_wide_cuff, settings.getLegRightResourceOverlay2());
        assertEquals(R.drawable.icon_in_use, shadowOf(((ImageView) cell(shop, 0).findViewById(R.id.imageview_in_use)).getDrawable()).getCreatedFromResId());

        ImageView view = new ImageView(app);
        view.layout(0, 0, 200, 200);
        // A Buddy built afterwards draws from the stored settings, and the shadow bitmap's
        // description lists the resources it drew.
        String drawn = shadowOf(new Buddy(app, view).draw(0)).getDescription();
        assertTrue(drawn, drawn.contains("clothes_torso_karate"));
        assertTrue(drawn, drawn.contains("clothes_pants_basic"));
    }

    @Test
    public void tappingAWornItemTakesItOff() {
        Intent pants = pick(10, 0);
        new BuddyClothes(app).setPurchased(item(pants).getSaveName());
        CustomiserGridMenu shop = open(pants);
        click(shop, 0);
        assertTrue(item(pants).inUse(app));
        click(shop, 0);

        assertFalse(item(pants).inUse(app));
        BuddySettings settings = new BuddySettings(app);
        // -1 is stored for an emptied overlay slot.
        assertEquals(-1, settings.getBodyResourceOverlay2());
        assertEquals(-1, settings.getLegLeftResourceOverlay2());
    }

    @Test
    public void parachuteAndHeadphonesAreStoredForTheOverlayWithATipOnce() {
        Intent parachute = pick(11, 0);
        new BuddyClothes(app).setPurchased(item(parachute).getSaveName());
        CustomiserGridMenu shop = open(parachute);
        click(shop, 0);
        BuddySettings settings = new BuddySettings(app);
        // The parachute is stored in white and the Parachute tip appears on the first equip.
        assertEquals(R.drawable.parachute2, settings.getParachuteResource());
        assertEquals(Color.WHITE, settings.getParachuteColor());
        assertEquals("Parachute", latestTitle());
        ImageView view = new ImageView(app);
        view.layout(0, 0, 200, 200);
        assertTrue(new Buddy(app, view).isParachute());

        // Off and on again: no second tip
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        click(shop, 0);
        assertFalse(new Buddy(app, view).isParachute());
        click(shop, 0);
        assertTrue(item(parachute).inUse(app));
        // The same latest dialog means the second equip showed no tip.
        assertEquals(tip, ShadowAlertDialog.getLatestAlertDialog());

        // Over Ear is level 20: owning it unlocks it
        Intent headphones = pick(12, 0);
        new BuddyClothes(app).setPurchased(item(headphones).getSaveName());
        click(open(headphones), 0);
        assertEquals(R.drawable.clothes_headphones_basic, settings.getHeadphoneResource());
        // The headphones are stored in red, and the headphone tip appears on their first equip.
        assertEquals(Color.RED, settings.getHeadphoneColor());
        assertEquals("Headphones", latestTitle());
    }

    @Test
    public void aColourOptionItemOffersItsColoursUnderOnePurchase() {
        setLevel10();
        CustomiserGridMenu shop = open(pick(0, 0));
        // One colour-option item gives 8 cells; the price text of cell 3 shows its colour name,
        // Yellow.
        assertEquals(8, grid(shop).getAdapter().getCount());
        assertEquals("Yellow", ((TextView) cell(shop, 3).findViewById(R.id.textview_item_price)).getText().toString());

        // Buying one colour charges 149 once and unlocks all 8 cells.
        click(shop, 3);
        buy();
        assertEquals(1000 - 149, new BuddyWallet(app).getBalance());
        for (int i = 0; i < 8; i++) {
            assertEquals(View.GONE, cell(shop, i).findViewById(R.id.imageview_is_locked).getVisibility());
        }

        // A second tap on the bought Yellow cell equips it without charging again, storing the
        // yellow head colour and the round eye resource.
        click(shop, 3);
        assertEquals(1000 - 149, new BuddyWallet(app).getBalance());
        assertEquals(ResourcesCompat.getColor(app.getResources(), R.color.main_yellow, null), new BuddySettings(app).getHeadColorOverlay1());
        assertEquals(R.drawable.clothes_eye_round, new BuddySettings(app).getHeadResourceOverlay1());
    }
}

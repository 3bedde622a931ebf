/*
 * Drives the BuyCoins screen through Robolectric by opening it, clicking rows of its product list
 * and reading back what the purchase path saved: the PIN, the wallet balance and the ad-free flag.
 * PaidStore.set makes the store answer paid or unpaid. The @After hook sets it back to unpaid so
 * that one test's choice does not reach the next. The last test calls Security's key pair
 * directly, with no clicks.
 */
package com.ralralio.buddyv2.Menus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;
import com.ralralio.buddyv2.SavedData.Security;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import billing.PaidStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {

    @After
    public void unpaid() {
        // PaidStore's setting is static, so it outlives the test that changed it unless it is
        // reset here.
        PaidStore.set(false);
    }

    private BuyCoins open() {
        // setup() runs create, start and resume, so the product list is filled before any row is
        // clicked.
        return Robolectric.buildActivity(BuyCoins.class).setup().get();
    }

    private void buy(BuyCoins vault, int product) {
        ListView list = vault.findViewById(R.id.product_list);
        // The row index is passed as both position and id, and the child view at that index is the
        // one clicked.
        list.performItemClick(list.getChildAt(product), product, product);
        // Lets posted work run before the caller asserts, such as the dialog, the toast or the
        // wallet text.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstPurchaseSetsThePinAndBuysNothing() {
        BuyCoins vault = open();
        buy(vault, 0);
        AlertDialog pinDialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText pin = pinDialog.findViewById(R.id.passcode);
        pin.setText("1234");
        // The first positive click takes the digits. Typing the same digits and clicking again
        // confirms the PIN. The balance stays at its starting 1000, so setting the PIN grants
        // nothing.
        pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pin.setText("1234");
        pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(new Security(vault).PinSet());
        assertEquals(1000, new BuddyWallet(vault).getBalance());
    }

    @Test
    public void theStoreHereAnswersUnpaidSoNothingIsGranted() {
        BuyCoins vault = open();
        new Security(vault).setPin(1234);
        buy(vault, 0);
        buy(vault, 3);
        assertEquals(1000, new BuddyWallet(vault).getBalance());
        assertFalse(new BuddySettings(vault).isAdfree());
        // The unpaid answer is reported by a toast, and both the coin and the ad-free purchases
        // leave saved data as it was.
        assertEquals("The store is not available, nothing was bought", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidPurchaseGrantsCoinsAndAdFree() {
        PaidStore.set(true);
        BuyCoins vault = open();
        new Security(vault).setPin(1234);
        buy(vault, 0);
        // 500 coins, plus the bonus of each level their exp reaches
        int balance = new BuddyWallet(vault).getBalance();
        // 1000 starting coins plus 500 bought gives at least 1500. The text view must show the
        // same number as the saved balance.
        assertTrue(balance >= 1500);
        assertEquals("" + balance, ((TextView) vault.findViewById(R.id.text_wallet)).getText().toString());
        buy(vault, 3);
        assertTrue(new BuddySettings(vault).isAdfree());
        // A StatusMenu opened afterwards reads the saved ad-free flag and hides its ad view.
        StatusMenu status = Robolectric.buildActivity(StatusMenu.class).setup().get();
        assertEquals(View.GONE, status.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void onlyAKeyMadeFromThePinValidates() {
        Security security = new Security(open());
        security.setPin(1234);
        // A key made by GenerateKey for a product validates for that product. A hand-written value
        // and the bare product name do not.
        assertTrue(security.ValidateKey(security.GenerateKey("coins_500"), "coins_500"));
        assertFalse(security.ValidateKey("coins_5001@abc", "coins_500"));
        assertFalse(security.ValidateKey("coins_500", "coins_500"));
    }
}

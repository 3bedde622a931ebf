/*
 * Lists the product labels, and a tapped position indexes the three parallel arrays. buy first
 * insists on a Security pin, then asks AppStore to purchase the product with a key generated for
 * that product id. The listener credits coins or ad-free only if the returned payload validates
 * for the reported product. A failed validation or a store failure ends in a toast. The balance is
 * read from BuddyWallet on open and after each credit.
 */
package com.ralralio.buddyv2.Menus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddySettings;
import com.ralralio.buddyv2.SavedData.BuddyWallet;
import com.ralralio.buddyv2.SavedData.Security;

import billing.AppStore;

/**
 * The coin vault: shows the balance and sells the store's products. A purchase carries a key
 * from Security and is granted only when the store reports it paid and the key validates.
 */
public class BuyCoins extends AppCompatActivity {
    /**
     * PRODUCTS, LABELS and COINS share one order, and a COINS value of 0 marks the ad-free product
     * rather than a coin pack.
     */
    static final String[] PRODUCTS = {"coins_500", "coins_1500", "coins_5000", "ad_free"};
    static final String[] LABELS = {"500 Coins", "1500 Coins", "5000 Coins", "Ad free"};
    static final int[] COINS = {500, 1500, 5000, 0};

    AppStore store = new AppStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_coins);
        ListView products = findViewById(R.id.product_list);
        products.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LABELS));
        products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buy(position);
            }
        });
        updateWallet();
    }

    private void updateWallet() {
        ((TextView) findViewById(R.id.text_wallet)).setText("" + new BuddyWallet(this).getBalance());
    }

    private void buy(final int position) {
        final Security security = new Security(this);
        // The pin the keys are made from is set before the first purchase.
        if (!security.PinSet()) {
            // Without a pin nothing is bought; the user has to tap the product again once the pin
            // exists.
            security.createPinPopup(false);
            return;
        }
        store.purchase(this, PRODUCTS[position], security.GenerateKey(PRODUCTS[position]), new AppStore.PurchaseListener() {
            @Override
            public void onPurchased(String productId, String payload) {
                // The payload is checked against the product id the store reports, not against the
                // id that was requested.
                if (!security.ValidateKey(payload, productId)) {
                    Toast.makeText(BuyCoins.this, "Purchase could not be verified", Toast.LENGTH_SHORT).show();
                } else {
                    // Position 1 adds 1500 coins. Position 3 has 0 coins, so it turns on ad-free
                    // instead and leaves the balance as it was.
                    if (COINS[position] > 0) {
                        new BuddyWallet(BuyCoins.this).addCoins(COINS[position]);
                    } else {
                        new BuddySettings(BuyCoins.this).setAdfree();
                    }
                    updateWallet();
                    Toast.makeText(BuyCoins.this, LABELS[position] + " purchased", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String productId, String message) {
                Toast.makeText(BuyCoins.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

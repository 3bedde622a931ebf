/*
 * Holds the coin balance in the default shared preferences, starting at 1000 until it is first
 * written. Adding coins grants the same amount of experience, and a purchase grants experience
 * scaled by LevelList. It also records when an ad was last watched, so ad watching is
 * rate-limited.
 */
package com.ralralio.buddyv2.SavedData;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BuddyWallet {
    SharedPreferences settings;
    SharedPreferences.Editor prefEditor;
    Context mContext;
    private static final int StartingBalance = 1000;
    public static final int GOLD = 10;
    public static final int SILVER = 5;
    public static final int BRONZE = 2;
    public BuddyWallet(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        prefEditor = settings.edit();
        mContext = context;
    }
//  Coin related functions
    public boolean canWatchAd(){
        long time = settings.getLong("AdTime", 0);
        long diff = System.currentTimeMillis()-time;
        // 15*6*10000 is 900000 ms, so another ad is allowed only once more than 15 minutes have
        // passed. With no stored time the difference is the whole epoch time, so the first check
        // passes.
        return (diff > 15*6*10000);
    }
    public void setWatchedAd(){
        prefEditor.putLong("AdTime", System.currentTimeMillis());
        prefEditor.commit();
    }
    public int getBalance() {
        int balance = settings.getInt("Balance", StartingBalance);
        return balance;
    }
    public void addCoin() {
        int amount = getBalance();
        prefEditor.putInt("Balance", ++amount);
        prefEditor.commit();
    }

    public void addCoins(int coins) {
        int amount = getBalance();
        prefEditor.putInt("Balance", amount + coins);
        prefEditor.commit();
        BuddySettings bSettings = new BuddySettings(mContext);
        bSettings.increaseExp(coins);

    }
    private void removeCoins(int coins) {
        int amount = getBalance();
        prefEditor.putInt("Balance", amount - coins);
        prefEditor.commit();
    }
    public boolean purchase(int coins) {
        // Coins are removed only when the balance covers the price, so a purchase never takes the
        // balance below zero, and a failed purchase changes nothing.
        if (canPurchase(coins)) {
            removeCoins(coins);
            BuddySettings bSettings = new BuddySettings(mContext);
            bSettings.increaseExp(LevelList.calcSpendExp(coins));
            return true;
        }
        return false;
    }
    public boolean canPurchase(int coins) {
        return (getBalance() >= coins);
    }
}

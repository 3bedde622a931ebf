/*
 * Runs the saved-data classes under Robolectric against the app's default shared preferences. The
 * tests check that added game experience pays coins and shows a toast per level gained, that the
 * wallet refuses spending above its balance, and that pantry stock and buddy stats stay clamped.
 */
package com.ralralio.buddyv2.SavedData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavedDataTest {
    /**
     * Robolectric gives each test a fresh application, so every test starts from empty
     * preferences.
     */
    final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void gameExpPaysEachLevelGainedWithAToast() {
        // Seeds experience in the same preferences that BuddyGame and BuddySettings read.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("Exp", 393).commit();
        new BuddyGame(c).addExp(500);
        BuddySettings s = new BuddySettings(c);
        assertEquals(10, s.getLevel());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Buddy has reached level 10!\n100 coins added to wallet!", ShadowToast.getTextOfLatestToast());
        // The 1000 balance a fresh wallet holds, plus 90 and 100 coins for the two levels gained.
        assertEquals(1000 + 90 + 100, new BuddyWallet(c).getBalance());
        // The 190 coins paid out are also counted as experience.
        assertEquals(393 + 500 + 190, s.getExp());
    }

    @Test
    public void walletRefusesAPurchaseAboveTheBalance() {
        BuddyWallet w = new BuddyWallet(c);
        assertFalse(w.purchase(1001));
        assertEquals(1000, w.getBalance());
        assertEquals(0, new BuddySettings(c).getExp());
        // A purchase equal to the whole balance is allowed.
        assertTrue(w.purchase(1000));
    }

    @Test
    public void pantryNeverGoesBelowZero() {
        BuddyPantry p = new BuddyPantry(c);
        assertEquals(0, p.DecreaseStock("Apple"));
        assertEquals(1, p.IncreaseStock("Apple"));
        assertEquals(0, p.DecreaseStock("Apple"));
        // Decreasing at zero stock still returns 0.
        assertEquals(0, p.DecreaseStock("Apple"));
        assertFalse(p.hasStock("Apple"));
    }

    @Test
    public void statsStayWithin0And100() {
        BuddySettings s = new BuddySettings(c);
        s.setHunger(80); s.setEnergy(80); s.setClean(80);
        assertEquals(100f, s.decreaseHunger(50), 0f);
        assertEquals(100f, s.decreaseEnergy(50), 0f);
        assertEquals(100f, s.decreaseClean(50), 0f);
        s.setHunger(30); s.setEnergy(30); s.setClean(30);
        assertEquals(0f, s.increaseHunger(50), 0f);
        assertEquals(0f, s.increaseEnergy(50), 0f);
        assertEquals(0f, s.increaseClean(50), 0f);
        assertEquals(0f, s.getHunger(), 0f);
    }
}

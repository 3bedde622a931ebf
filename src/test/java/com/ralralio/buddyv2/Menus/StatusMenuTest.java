/*
 * Checks StatusMenu, the screen of the buddy's stats. It is opened with the intent SelectionMenu
 * sends, and its labels are compared with values written to the default shared preferences. Rename
 * goes through an AlertDialog whose positive button validates the name before saving it to
 * BuddySettings. Values changed while the screen is open appear after a pause and resume.
 */
package com.ralralio.buddyv2.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuTest {

    private static String text(StatusMenu a, int id) {
        // Reads a result label as a plain string.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(StatusMenu a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The label is matched as a case-insensitive substring and the first match is clicked, so
        // it must be unique among visible texts.
        found.get(0).performClick();
    }

    private static AlertDialog rename(StatusMenu a, String name) {
        click(a, "Rename");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.name_editText)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return d;
    }

    @Test
    public void showsStatsFromSelectionMenuAndRereadsOnResume() {
        // Writes the stored keys directly. DOB is set 400 days and one minute back, so the age is
        // just past 400 whole days.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Name", "Rex").putFloat("Hungry", 72.9f).putFloat("Clean", 40f).putFloat("Energy", 10f)
                .putInt("Balance", 321).putInt("Exp", 20)
                .putLong("DOB", System.currentTimeMillis() - 400L * 24 * 60 * 60 * 1000 - 60000).commit();
        SelectionMenu menu = Robolectric.buildActivity(SelectionMenu.class).setup().get();
        menu.findViewById(R.id.button_status).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        ActivityController<StatusMenu> c = Robolectric.buildActivity(StatusMenu.class, intent).setup();
        StatusMenu a = c.get();
        assertEquals("Rex", text(a, R.id.name_result));
        // 400 days shows as one year and 35 days (400 − 365).
        assertEquals("1y 35d", text(a, R.id.age_result));
        // Hunger 72.9 shows as 72%, cut down rather than rounded.
        assertEquals("72%", text(a, R.id.hunger_result));
        assertEquals("40%", text(a, R.id.clean_result));
        assertEquals("10%", text(a, R.id.energy_result));
        assertEquals("321", text(a, R.id.wallet_result));
        // The stored Exp of 20 is not shown as is; the screen gives level 3 and exp 27.
        assertEquals("3", text(a, R.id.level_result));
        assertEquals("27", text(a, R.id.exp_result));

        new BuddySettings(a).setHunger(5f);
        // A value saved after creation appears after pause and resume, so the stats are read again
        // on resume.
        c.pause().resume();
        assertEquals("5%", text(a, R.id.hunger_result));
    }

    @Test
    public void renameSavesAValidName() {
        StatusMenu a = Robolectric.buildActivity(StatusMenu.class).setup().get();
        // Twenty characters is accepted. The name is saved and shown, and the dialog closes.
        AlertDialog d = rename(a, "abcdefghijklmnopqrst");
        assertEquals("abcdefghijklmnopqrst", new BuddySettings(a).getName());
        assertEquals("abcdefghijklmnopqrst", text(a, R.id.name_result));
        assertFalse(d.isShowing());
    }

    @Test
    public void renameRefusesEmptyAndTooLongNames() {
        StatusMenu a = Robolectric.buildActivity(StatusMenu.class).setup().get();
        // An empty name brings a toast, and 21 characters brings another. The dialog stays open
        // and the default "Buddy" is kept.
        AlertDialog d = rename(a, "");
        assertEquals("Please enter a name to continue", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.name_editText)).setText("abcdefghijklmnopqrstu");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Name too long (max = 20 characters)", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("Buddy", new BuddySettings(a).getName());
        assertEquals("Buddy", text(a, R.id.name_result));
    }

    @Test
    public void coinButtonOpensTheVault() {
        StatusMenu a = Robolectric.buildActivity(StatusMenu.class).setup().get();
        // The "Vault" label opens BuyCoins.
        click(a, "Vault");
        assertEquals(BuyCoins.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests that reach AnimationMenu through the main menu's Animations button, tap grid
 * cells, and check toasts, in-use icons and what a newly built StateMachine loads. The level comes
 * from the "Exp" value in default SharedPreferences; 100000 unlocks every pack, and leaving it
 * unset means level 1. tap scrolls before clicking because a GridView only has child views for
 * visible positions.
 */
package com.ralralio.buddyv2.Customiser.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralralio.buddyv2.Customiser.ClothesItem;
import com.ralralio.buddyv2.Menus.SelectionMenu;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddyClothes;
import com.ralralio.buddyv2.StateMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnimationMenuTest {
    /**
     * Positions in AnimationMenu's Items array, counting from Random Pack 1 at 0: Scary is 7,
     * Hypno 10 and Climbing 11.
     */
    private static final int HYPNO = 10, SCARY = 7, CLIMBING = 11;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen as the user does: the main menu's Animations button. */
    private GridView openGrid() {
        SelectionMenu menu = Robolectric.buildActivity(SelectionMenu.class).setup().get();
        menu.findViewById(R.id.button_animations).performClick();
        // The button only starts an intent, so the recorded intent is used to build AnimationMenu.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        AnimationMenu screen = Robolectric.buildActivity(AnimationMenu.class, intent).setup().get();
        return screen.findViewById(R.id.animationgridview);
    }

    private void tap(GridView grid, int position) {
        // setSelection scrolls the cell into view and idling lets the grid lay it out. The child
        // index is then the position minus the first visible position.
        grid.setSelection(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private int inUseIcon(GridView grid, int position) {
        ImageView icon = grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.imageview_in_use);
        // getCreatedFromResId tells which drawable resource the in-use icon was made from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingAPackEquipsAndUnequipsItForTheNextBuddy() {
        // commit() writes synchronously, so the level is in place before the screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Exp", 100000).commit();
        GridView grid = openGrid();

        tap(grid, HYPNO);
        assertEquals(R.drawable.icon_in_use, inUseIcon(grid, HYPNO));
        tap(grid, CLIMBING);
        // A new StateMachine reads the equipped packs when built, so it is created after the taps.
        // CLIMBING is 5 with the Climbing pack equipped and -1 without it.
        new StateMachine(app);
        assertNotNull(StateMachine.getAnimation("Hypno"));
        assertEquals(5, StateMachine.CLIMBING);

        tap(grid, HYPNO);
        assertEquals(R.drawable.icon_not_in_use, inUseIcon(grid, HYPNO));
        tap(grid, CLIMBING);
        new StateMachine(app);
        assertNull(StateMachine.getAnimation("Hypno"));
        assertEquals(-1, StateMachine.CLIMBING);
    }

    @Test
    public void scrolledCellsKeepTheirLock() {
        GridView grid = openGrid();
        // Scrolling to the end, the start and the end again makes the last cells reuse views that
        // earlier showed other packs.
        for (int position : new int[]{14, 0, 14}) {
            grid.setSelection(position);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // At level 1 only Random Pack 1 (not shown now) is unlocked; reused cells must show the lock again.
        for (int i = 0; i < grid.getChildCount(); i++)
            assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.imageview_is_locked).getVisibility());
    }

    @Test
    public void aLockedPackRefusesAndOwningItsClothesItemUnlocksIt() {
        GridView grid = openGrid();
        tap(grid, HYPNO);
        // No "Exp" is stored here, so the level is 1 and Hypno, at level 25, is locked.
        assertEquals("Unlocks at level 25 or with the Hypno Glasses", ShadowToast.getTextOfLatestToast());

        // Bought as the shop stores it; a pack without a link stays locked.
        new BuddyClothes(app).setPurchased(new ClothesItem("Hypno Glasses",
                new int[]{R.drawable.icon_eye_hypno, 0, 0, 0}, Color.WHITE, 349, 15, true).getSaveName());
        // Scary has no linked clothes item, so its toast has no "or with" part.
        tap(grid, SCARY);
        assertEquals("Unlocks at level 18", ShadowToast.getTextOfLatestToast());
        // Now that the glasses are owned, this tap equips Hypno instead of refusing.
        tap(grid, HYPNO);
        new StateMachine(app);
        assertNotNull(StateMachine.getAnimation("Hypno"));
        assertNull(StateMachine.getAnimation("Scary"));
    }
}

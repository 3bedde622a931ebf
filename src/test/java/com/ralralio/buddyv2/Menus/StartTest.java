/*
 * Checks the app's entry screens: the splash hands over to SelectionMenu on a timer, and
 * SelectionMenu's buttons open the vault or start OverlayService. Time is moved by idling the main
 * looper. Started activities and services are read from the activity's or application's shadow,
 * and the draw-over-apps permission is switched through ShadowSettings. The release tests cover
 * both permission paths: starting the service at once, or asking first through a dialog and the
 * system settings screen.
 */
package com.ralralio.buddyv2.Menus;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.ralralio.buddyv2.Overlay.OverlayService;
import com.ralralio.buddyv2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheMainMenuAfterTwoAndAHalfSeconds() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // At 2400 ms nothing has been started yet. 100 ms later SelectionMenu has been started and
        // the splash is finishing, so the delay ends between 2400 and 2500 ms.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(SelectionMenu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rotatingDuringTheSplashOpensTheMainMenuOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // recreate() builds a second splash mid-way. The application shadow collects starts from
        // both instances, so exactly one start shows the old timer did not also fire.
        Robolectric.buildActivity(Splashscreen.class).setup().recreate();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(SelectionMenu.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashCancelsTheMainMenu() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Pressing back before the timer ends means no activity is started even after 3 s.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void vaultEntryOpensTheVault() {
        SelectionMenu menu = Robolectric.buildActivity(SelectionMenu.class).setup().get();
        menu.findViewById(R.id.button_vault).performClick();
        assertEquals(BuyCoins.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void releaseStartsTheOverlayWhenDrawingOverAppsIsAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SelectionMenu.class).setup().get().findViewById(R.id.button_release).performClick();
        // With drawing over apps allowed, one click starts the service directly.
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void releaseAsksForThePermissionFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        Application app = RuntimeEnvironment.getApplication();
        SelectionMenu menu = Robolectric.buildActivity(SelectionMenu.class).setup().get();
        menu.findViewById(R.id.button_release).performClick();
        // Without the permission no service starts. A dialog is shown instead, and its positive
        // button opens the system's overlay permission screen for a result.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // The result arrives with code 0, which is RESULT_CANCELED. The service still starts once
        // drawing over apps is allowed.
        shadowOf(menu).receiveResult(settings, 0, null);
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

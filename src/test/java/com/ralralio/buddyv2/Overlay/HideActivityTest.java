package com.ralralio.buddyv2.Overlay;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HideActivityTest {

    @Test
    public void theNotificationOpensHideWhichTakesTheBuddyOff() throws Exception {
        OverlayService service = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        assertTrue(mOverlayView.isActive());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Click to Hide ", shadowOf(notification).getContentText().toString());

        notification.contentIntent.send();
        HideActivity hide = Robolectric.buildActivity(HideActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertFalse(mOverlayView.isActive());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(hide.isFinishing());
    }
}

/*
 * Exercises MainMenu, an editor for sprite animations. A pose is made of parts (Head, Torso, two
 * arms, two legs and an optional overlay), each with a position, sprite state and draw order, and
 * frames of poses are added, played, saved and deleted. The helpers press buttons by their visible
 * text, read the five status labels as one string and read the preview bitmap's record of what was
 * drawn, so each assertion sees what the user would see. The saving test reads the file on
 * external storage back, and a second activity started from the same storage shows the list
 * survives a restart.
 */
package com.ralralio.buddyv2.Menus;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralio.buddyv2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainMenuTest {
    /**
     * The default pose as the save file writes it. Its first three values match the head labels
     * (50, 42, 8) and the next three the torso's (50, 65, 2).
     */
    private static final String POSE = "50_42_8_50_65_2_67_60_2_33_60_10_59_82_0_41_82_0_";

    private MainMenu start() {
        MainMenu a = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Idling runs the posted first draw, so the preview bitmap has content before any test
        // reads it.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /** Clicks the button that shows exactly this text, as a user taps it. */
    private static Button press(Activity a, String text, int times) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the search text, ignoring case,
        // so the exact-equality check below keeps label TextViews and longer button texts out. The
        // matched Button is returned so the caller can keep clicking it after its text changes.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
                for (int i = 0; i < times; i++) v.performClick();
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static String labels(Activity a) {
        int[] ids = {R.id.textView, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};
        StringBuilder s = new StringBuilder();
        // No space follows the last label, giving for example "X: 50 Y: 42 State: 8 Order: 0
        // Frame: 0".
        for (int id : ids) s.append(((TextView) a.findViewById(id)).getText()).append(id == R.id.textView5 ? "" : " ");
        return s.toString();
    }

    /** What the last draw put on the preview bitmap, one line per sprite drawn. */
    private static String drawn(MainMenu a) {
        // The class runs in LEGACY graphics mode, where Robolectric keeps each draw onto a bitmap
        // as a text line that this reads back.
        return shadowOf(a.previewBitmap).getDescription();
    }

    private static void tapItem(ListView list, int position) {
        // A null view is passed; the click listener gets the position and the adapter's id for it.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    private static File file() {
        // The file that the saving test reads back, at the root of external storage.
        return new File(Environment.getExternalStorageDirectory(), "BuddyAnimations.txt");
    }

    @Test
    public void opensWithDefaultPoseAndOverlayList() {
        MainMenu a = start();
        assertEquals("X: 50 Y: 42 State: 8 Order: 0 Frame: 0", labels(a));
        // Head state 8 takes the source rectangle from x 256 to 288, a 32-pixel cell at 8 × 32,
        // drawn scaled to 160 by 160.
        assertTrue(drawn(a).contains("drawable/base_head at (20,4) with height=160 and width=160 taken from Rect(256, 0 - 288, 32)"));
        assertTrue(drawn(a).contains("drawable/base_torso"));
        ListView overlays = a.findViewById(R.id.overlayListView);
        // 29 overlay names with "DataHacker" last, and no saved animations yet.
        assertEquals(29, overlays.getCount());
        assertEquals("DataHacker", overlays.getItemAtPosition(28));
        assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void partButtonCyclesAndNudgesMoveOneOrAllParts() {
        MainMenu a = start();
        // One press moves the part button from Head to Torso, and the labels switch to the torso's
        // values.
        Button part = press(a, "Head", 1);
        assertEquals("Torso", part.getText().toString());
        assertEquals("X: 50 Y: 65 State: 2 Order: 0 Frame: 0", labels(a));
        for (String name : new String[]{"Arm L", "Arm R", "Leg L", "Leg R", "Overlay", "Head"}) {
            part.performClick();
            assertEquals(name, part.getText().toString());
        }
        a.findViewById(R.id.x_up).performClick();
        a.findViewById(R.id.y_up).performClick();
        // A click moves only the selected head by one. y_up lowers Y from 42 to 41.
        assertEquals("X: 51 Y: 41 State: 8 Order: 0 Frame: 0", labels(a));
        a.findViewById(R.id.x_down).performClick();
        a.findViewById(R.id.y_down).performClick();
        a.findViewById(R.id.y_down).performClick();
        assertTrue(labels(a).startsWith("X: 50 Y: 43 "));
        a.findViewById(R.id.x_up).performLongClick();
        a.findViewById(R.id.y_up).performLongClick();
        // Long clicks also step by one. Switching to Torso afterwards shows it moved too (50,65 to
        // 51,64), so a long click moves every part.
        assertTrue(labels(a).startsWith("X: 51 Y: 42 "));
        part.performClick();
        assertTrue(labels(a).startsWith("X: 51 Y: 64 "));
        a.findViewById(R.id.x_down).performLongClick();
        a.findViewById(R.id.y_down).performLongClick();
        assertTrue(labels(a).startsWith("X: 50 Y: 65 "));
    }

    @Test
    public void spriteFrameWrapsWithinPartCount() {
        MainMenu a = start();
        // Two clicks on the same button go Head, Torso, Arm L (X 67, Y 60, State 2). Three "<"
        // steps go 2, 1, 0 and then wrap to 35.
        press(a, "Head", 2);
        press(a, "<", 3);
        assertEquals("X: 67 Y: 60 State: 35 Order: 0 Frame: 0", labels(a));
        // State 35 reads from x 1120, which is 35 × 32.
        assertTrue(drawn(a).contains("taken from Rect(1120, 0 - 1152, 32)"));
        press(a, ">", 1);
        assertEquals("X: 67 Y: 60 State: 0 Order: 0 Frame: 0", labels(a));
        // Five more clicks come back round to Head at state 8, and nine ">" steps from 8 land on
        // 0.
        press(a, "Arm L", 5);
        press(a, ">", 9);
        assertEquals("X: 50 Y: 42 State: 0 Order: 0 Frame: 0", labels(a));
    }

    @Test
    public void drawOrderCyclesZeroToFour() {
        MainMenu a = start();
        press(a, "Draw Order", 4);
        assertTrue(labels(a).contains("Order: 4"));
        String[] lines = drawn(a).split("\n");
        // At order 4 the last sprite drawn is an arm or leg sprite.
        assertTrue(lines[lines.length - 1].contains("base_arm_leg"));
        press(a, "Draw Order", 1);
        assertTrue(labels(a).contains("Order: 0"));
    }

    @Test
    public void chosenOverlayIsDrawnAndItsOrderToggles() {
        MainMenu a = start();
        // Position 2 is the yoyo overlay, drawn before the head until Overlay Order is toggled.
        tapItem((ListView) a.findViewById(R.id.overlayListView), 2);
        assertTrue(drawn(a).indexOf("drawable/yoyo") < drawn(a).indexOf("base_head"));
        press(a, "Overlay Order", 1);
        assertTrue(drawn(a).indexOf("drawable/yoyo") > drawn(a).indexOf("base_head"));
        press(a, "Overlay Order", 1);
        assertTrue(drawn(a).indexOf("drawable/yoyo") < drawn(a).indexOf("base_head"));
        // Six clicks from Head reach Overlay. Six ">" steps put it at state 0, and its labels read
        // X 50, Y 50.
        press(a, "Head", 6);
        press(a, ">", 6);
        assertEquals("X: 50 Y: 50 State: 0 Order: 0 Frame: 0", labels(a));
        // Position 0 takes the overlay off, so nothing from the yoyo is drawn.
        tapItem((ListView) a.findViewById(R.id.overlayListView), 0);
        assertFalse(drawn(a).contains("yoyo"));
    }

    @Test
    public void addCopiesRemoveStepsBackResetCopiesPrevious() {
        MainMenu a = start();
        a.findViewById(R.id.x_up).performClick();
        press(a, "Add", 1);
        // Add copies the current pose, including the earlier x nudge, into frame 1.
        assertEquals("X: 51 Y: 42 State: 8 Order: 0 Frame: 1", labels(a));
        a.findViewById(R.id.x_up).performClick();
        press(a, "Draw Order", 1);
        press(a, "Reset", 1);
        // Reset discards the later nudge and draw order, restoring the pose that frame 1 was
        // copied from.
        assertEquals("X: 51 Y: 42 State: 8 Order: 0 Frame: 1", labels(a));
        // Two removes leave frame 0; it never goes below that.
        press(a, "Remove", 2);
        assertEquals("X: 51 Y: 42 State: 8 Order: 0 Frame: 0", labels(a));
        // Setting fIndex directly reaches the limit without 98 Adds. One Add gives frame 99, and
        // the next is refused with a toast.
        a.fIndex = 98;
        press(a, "Add", 1);
        assertTrue(labels(a).endsWith("Frame: 99"));
        press(a, "Add", 1);
        assertTrue(labels(a).endsWith("Frame: 99"));
        assertEquals("Max animation length reached", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playShowsFramesThenStopsAndLoopKeepsPlaying() {
        MainMenu a = start();
        Button play = press(a, "Play", 1);
        // With only frame 0 there is nothing to play.
        assertEquals("No Frames to animate", ShadowToast.getTextOfLatestToast());
        press(a, "Add", 3);
        play.performClick();
        assertEquals("Stop", play.getText().toString());
        // Stop and Play again at once: one chain plays the three frames, 80 ms each.
        play.performClick();
        play.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(a.playing);
        // Three frames at 80 ms end after 240 ms, well inside this second, so the button returns
        // to Play.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Play", play.getText().toString());
        assertFalse(a.playing);
        press(a, "Loop", 1);
        play.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.playing);
        play.performClick();
        assertEquals("Play", play.getText().toString());
        // With Loop on, it still plays after 2 s. Stopping leaves the editor on frame 3, the last
        // one added.
        assertTrue(labels(a).endsWith("Frame: 3"));
    }

    @Test
    public void savedAnimationsOutliveRestartPlayAndDelete() throws Exception {
        MainMenu a = start();
        press(a, "Save", 1);
        // Saving before a name is typed and before any frame is added leaves the list empty.
        assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getCount());
        ((EditText) a.findViewById(R.id.editText)).setText("Wave");
        press(a, "Add", 1);
        press(a, "Save", 1);
        ((EditText) a.findViewById(R.id.editText)).setText("Spin");
        tapItem((ListView) a.findViewById(R.id.overlayListView), 2);
        press(a, "Add", 4);
        press(a, "Save", 1);
        // After a save the editor returns to the default pose at frame 0.
        assertEquals("X: 50 Y: 42 State: 8 Order: 0 Frame: 0", labels(a));
        assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getCount());

        // A new activity reads the saved names back in order from storage.
        MainMenu b = start();
        ListView saved = b.findViewById(R.id.listView);
        assertEquals("Wave", saved.getItemAtPosition(0).toString());
        assertEquals("Spin", saved.getItemAtPosition(1).toString());
        tapItem(saved, 1);
        assertTrue(b.playing);
        assertTrue(drawn(b).contains("drawable/yoyo"));
        assertEquals("Stop", ((Button) b.findViewById(R.id.button12)).getText().toString());
        // Tapped again while it plays, one chain plays on: four frames, 80 ms each.
        tapItem(saved, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(b.playing);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(b.playing);

        // A long click on position 0 deletes "Wave". The file is then left with Spin's name line
        // and one data line: four copies of the default pose followed by the overlay's entry.
        saved.getOnItemLongClickListener().onItemLongClick(saved, null, 0, 0);
        assertEquals(1, saved.getCount());
        assertEquals("Spin", saved.getItemAtPosition(0).toString());
        String frame = POSE + "0=50_50_0_yoyo_0_6_50,";
        assertEquals(Arrays.asList("Spin", frame + frame + frame + frame), Files.readAllLines(file().toPath()));
    }

    @Test
    public void asksForStoragePermissionOnlyWhenNotGranted() {
        MainMenu a = start();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // The first start asks for write access with request code 0. Once access is granted, a new
        // start asks for nothing.
        assertEquals(0, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }
}

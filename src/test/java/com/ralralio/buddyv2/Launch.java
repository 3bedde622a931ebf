/*
 * Runs from main instead of a test runner, choosing one of two nested Robolectric classes by CPU
 * architecture; both go through start() and differ only in graphics mode and in whether a picture
 * is written. start() builds the launcher activity, lets virtual time pass, builds the activity it
 * started with that same intent, and prints the view tree recursively through print(). The process
 * exits with 0 only when the chosen class passed.
 */
package com.ralralio.buddyv2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralralio.buddyv2.Menus.MainMenu;
import com.ralralio.buddyv2.Menus.Splashscreen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric: `mvn -q test-compile exec:java` opens the launcher activity
 * Splashscreen (-Dlaunch=MainMenu opens the animation editor), lets 2.5 s pass, follows the screen
 * it opens, prints that screen's view tree and, where native graphics exist, saves target/screen.png.
 */
public class Launch {
    public static void main(String[] args) {
        String arch = System.getProperty("os.arch");
        // Native graphics are chosen only for these two architecture names; any other architecture
        // falls back to the tree-only class.
        boolean nativeGraphics = arch.equals("amd64") || arch.equals("x86_64");
        // Going through JUnitCore lets RobolectricTestRunner set up its Android environment, which
        // plain main code does not have.
        Result result = JUnitCore.runClasses(nativeGraphics ? WithPicture.class : TreeOnly.class);
        for (Failure failure : result.getFailures()) {
            // runClasses collects failures instead of throwing them, so they are printed here or
            // they would go unseen.
            System.out.println(failure.getTrace());
        }
        // The exit code reports the result to the caller, and System.exit also ends any threads
        // still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static Activity start() {
        // The constant goes first, so an unset property gives the Splashscreen instead of a
        // NullPointerException.
        Class<? extends Activity> launcher = "MainMenu".equals(System.getProperty("launch")) ? MainMenu.class : Splashscreen.class;
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        // Advances the looper's virtual clock by 2.5 s, running every task due in that time, then
        // runs whatever those tasks posted.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // No started activity, or an intent with no component, leaves the first screen as the one
        // printed.
        if (next != null && next.getComponent() != null) {
            try {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                ShadowLooper.idleMainLooper();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        return activity;
    }

    static void print(View view, String indent) {
        // getId is -1 for a view without an id, so only positive ids are looked up by name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A hidden view is left out of the printout, but its children are still walked and printed
        // if they are visible.
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class WithPicture {
        @Test
        public void launch() throws Exception {
            View root = start().getWindow().getDecorView();
            // The size comes from the decor view's layout, and createBitmap rejects a width or
            // height of 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist for the stream to open.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class TreeOnly {
        @Test
        public void launch() {
            start();
        }
    }
}

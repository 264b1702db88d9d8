/*
 * Starts the backend and launches the app exactly as its launcher would, then steps through the
 * first screens the way a user does. Demo posts are added only when the lanbero.demoPosts property
 * is true. After the feed loads, English is chosen on the language sheet, and a rebuilt Home waits
 * for its feed again. Finally the visible texts are printed and a PNG is drawn from the window.
 * findText, printTexts and collect each walk the view tree depth-first in child order.
 */
package com.lanbero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start here: runs the app from its launcher intent under Robolectric against the backend
 * (scripts/start.sh starts it and passes its address), prints the visible texts and saves a screenshot.
 * Not part of the test suite; run with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    /**
     * Every started activity is built by hand from the intent the previous one recorded, because
     * Robolectric does not run the activities an activity starts.
     */
    @Test
    public void run() throws Exception {
        // the native graphics' JNI constants are set up here, on the main thread, before the player's threads need them
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // Returns the address passed in as lanbero.server, or starts a local server.
        System.out.println("App pointed at: " + TestBackend.start());
        // Boolean.getBoolean reads a system property, so posts are added only with
        // -Dlanbero.demoPosts=true.
        if (Boolean.getBoolean("lanbero.demoPosts")) {
            TestBackend.Account a = TestBackend.newAccount("creator");
            TestBackend.postVideo(a, "My first clip #hello");
            TestBackend.postVideo(a, "Sunset at the beach #travel");
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanbero");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        Intent splash = shadowOf(home).getNextStartedActivity();
        System.out.println("Started over Home: " + splash.getComponent().getShortClassName());
        // The splash is built from the intent Home recorded so that it actually runs.
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        ViewPager2 feed = home.findViewById(R.id.viewPager2);
        TestBackend.waitUntil("the For-You feed", () -> feed.getAdapter().getItemCount() > 0);
        // The most recent dialog is taken to be the language sheet that Home showed.
        Dialog languages = ShadowDialog.getLatestDialog();
        printTexts("Language sheet", languages.getWindow().getDecorView());
        // as a person would: pick English and go on; Home starts afresh with the feed in that language
        findText(languages.getWindow().getDecorView(), "English").performClick();
        languages.findViewById(R.id.btnNextLanguage).performClick();
        // Builds the Home instance that the language sheet started.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager2 pager = home.findViewById(R.id.viewPager2);
        TestBackend.waitUntil("the For-You feed in English", () -> pager.getAdapter().getItemCount() > 0);
        // Measuring first and then draining the main looper runs pending layout and posted work,
        // so the texts and the drawing reflect the loaded feed.
        home.getWindow().getDecorView().measure(0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("For-You feed: " + pager.getAdapter().getItemCount() + " posts");
        printTexts("Screen", home.getWindow().getDecorView());

        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Relative to the working directory; an existing file is overwritten.
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Returns the first TextView in depth-first order whose text equals the given text, or null;
     * contentEquals also compares styled text.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void printTexts(String where, View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        System.out.println(where + ": " + sb.toString().trim());
    }

    /**
     * A hidden view skips its whole subtree. For example, texts "A" and "B" build " | A | B",
     * which printTexts trims to "| A | B".
     */
    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}

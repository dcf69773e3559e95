/*
 * Boots MainActivity under Robolectric against StubServer, runs the main looper until the gold row
 * appears, then draws the window's decor view into a bitmap and prints the texts that are really
 * on screen. The finally block stops the server even when a step throws.
 */
package com.zalmenia.altinfiyatlari;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start: MainActivity against the stand-in servers on stubs/data; writes
 * target/screen.png and prints the visible texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer sunucu = new StubServer(new File("stubs/data"), 8080, 9812, 80);
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            View ekran = a.getWindow().getDecorView();
            // The wait is capped at 10 s. If "Gram Altın" never appears, the loop just ends and
            // the screenshot shows whatever has loaded, without any failure.
            long son = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < son && !SunucuTest.metinler(ekran).contains("Gram Altın")) {
                // Each pass runs the tasks queued on the main looper, so that results posted from
                // background work reach the views. The short sleep gives those threads time to
                // post.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Sized from the decor view as laid out under the @Config qualifiers, so the PNG
            // covers the whole window.
            Bitmap bitmap = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
            ekran.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png; visible texts:");
            yazdir(ekran);
        } finally {
            sunucu.stop();
        }
    }

    /** Prints the texts of the TextViews under v that show on the screen. */
    private static void yazdir(View v) {
        // getGlobalVisibleRect is false for a view clipped entirely out of sight, and isShown is
        // false under a hidden ancestor. In both cases the whole subtree is skipped, so
        // scrolled-away rows are not printed.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews print nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        // The instanceof test in the condition makes the loop run zero times for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            yazdir(((ViewGroup) v).getChildAt(i));
        }
    }
}

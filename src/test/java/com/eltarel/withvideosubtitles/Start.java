/*
 * Starts MainActivity against the stub server with native graphics so the main screen can be
 * inspected by hand. Once the first card arrives, it runs the main looper for a while longer so
 * late results reach the views. It then prints the text of every shown TextView and draws the
 * decor view into a PNG.
 */
package com.eltarel.withvideosubtitles;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.learnenglish.from.tedtalks.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, outside the default test run (mvn -q test -Dtest=Start): the app against the stub
 * server on stubs/data, its main screen's texts printed and drawn to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends StubTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView cards = activity.findViewById(R.id.rvCategory);
        waitFor(() -> cards.getAdapter().getItemCount() > 0);
        // Twenty rounds of a 50 ms sleep followed by 250 ms of looper time let results from
        // background threads reach the views before the capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Main screen of " + activity.getTitle() + ":");
        print(screen);
        // ARGB_8888 keeps full colour and alpha. The quality of 100 is ignored for PNG, which is
        // lossless.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a Maven run writes it under target.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png");
    }

    /**
     * A depth-first walk that prints texts in child order. isShown skips views hidden themselves
     * or through an ancestor, and buttons print too because they are TextViews.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.zalleren.shortvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, with the host's part only: launches the manifest's launcher activity under
 * Robolectric (the server being up), lets the splash pass, prints which screen is in front and
 * saves a screenshot of it as target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHarness {

    @Test
    public void start() throws Exception {
        Activity front = AppDriver.launch();
        System.out.println("In front: " + front.getClass().getName());

        View root = front.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 1080×1920, the size of the bitmap, so
        // the drawing fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // A picture fades in over the frames after it arrives: the screen as a second later.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This second draw covers the first on the same bitmap; the saved picture is the later
        // frame.
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        // closeAll leaves no activities and a guest account, so later tests start clean.
        AppDriver.closeAll();
    }
}

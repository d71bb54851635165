/*
 * Runs the app the way a launcher would, inside Robolectric. It resets state through TestHost and
 * serves either the folder named by the photos property or a generated sample. It then opens the
 * guide from the package's launch intent, jumps to its last page and clicks through, and builds
 * HomeActivity from the intent the guide started. show lays each screen out at 480×800 pixels,
 * draws it and writes a PNG. Screen paths and the final page's class name are printed.
 */
package com.sw.xalbums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.MediaProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): mvn test -Dtest=StartApp [-Dphotos=/folder]. Launches the app as the
 * launcher does, completes the guide, lands on the main page and saves a PNG of each screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The property is optional; an absent or empty value selects the generated sample.
        String given = System.getProperty("photos");
        File folder = TestHost.start();
        if (given != null && !given.isEmpty()) {
            folder = new File(given);
            // A given folder replaces the empty temp folder that TestHost just registered with
            // MediaProvider, so the app lists the user's files instead.
            MediaProvider.folder = folder;
        } else {
            TestPhotos.sample(folder);
        }
        System.out.println("photos from " + folder);

        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the package manager, so the manifest's launcher entry
        // decides what the intent names, although GuideActivity is built here directly.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        show(guide, "1-guide");

        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // false jumps to the last page without the smooth-scroll animation; the idle that follows
        // runs posted work so the last-page state shows before capture.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        show(guide, "2-guide-last-page");
        guide.findViewById(R.id.guide_viewpager_know).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        // HomeActivity is built from the guide's started intent, as the system would deliver it.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(home, "3-main");
        System.out.println("page: " + home.getFragmentManager().findFragmentById(R.id.root_frame)
                .getClass().getSimpleName());
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 480×800 px makes the drawn view match the bitmap
        // size, whatever the configured screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + out);
    }
}

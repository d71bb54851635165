/*
 * Robolectric tests, with native graphics, of the PhotoWall1 photo viewer, driven through real
 * touch events on its ViewPager and page images. The first test opens the viewer by tapping the
 * third photo of the useless-photos grid. It waits until no page shows the loading drawable and
 * deletes the fourth file, then swipes forward to see the missing-photo toast. Two swipes back
 * reach page 2, and a single tap there must finish the activity. The second test starts the viewer
 * with one empty path and expects the error icon and no toast.
 */
package com.sw.xalbums.view;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.TestHost;
import com.sw.xalbums.fragment.UselessPhotosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.sw.xalbums.fragment.UselessPhotosFragmentTest.open;
import static com.sw.xalbums.fragment.UselessPhotosFragmentTest.photos;
import static com.sw.xalbums.fragment.UselessPhotosFragmentTest.row;
import static com.sw.xalbums.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoWall1Test {

    private static PhotoWall1 viewer(Intent intent) {
        // The viewer is built from the intent the home activity fired, then the main looper is
        // idled so work posted during setup has run before the test reads the views.
        PhotoWall1 wall = Robolectric.buildActivity(PhotoWall1.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return wall;
    }

    /** The page the pager shows now. */
    private static ImageView page(PhotoWall1 wall) {
        ViewPager pager = (ViewPager) wall.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager lays pages side by side at multiples of its width, so the current one is
            // the child whose left edge is currentItem times width, e.g. item 2 at width 480 has
            // left 960; null if none matches.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A quick drag across most of the pager: direction -1 to the left (next page), 1 back. */
    private static void swipe(PhotoWall1 wall, int direction) {
        ViewPager pager = (ViewPager) wall.findViewById(R.id.view_pager);
        // A drag to the left (-1) starts at five sixths of the width and moves ten steps of a
        // fifteenth each, two thirds in all, ending at one sixth; e.g. width 480 goes from 400 to
        // 80, and direction 1 goes from 80 to 400.
        float x = pager.getWidth() / 2f - direction * pager.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        for (int i = 1; i <= 10; i++) {
            x += direction * pager.getWidth() / 15f;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        // The whole drag lasts 110 ms, and the second of idling lets the pager finish settling on
        // the new page before the caller reads it.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String pageText(PhotoWall1 wall) {
        return ((TextView) wall.findViewById(R.id.page_text_)).getText().toString();
    }

    @Test
    public void tappedPhotoOpensViewerThatPagesAndClosesOnTap() throws Exception {
        File folder = TestHost.start();
        // The static field is cleared before home is built, so no value left from an earlier test
        // carries over.
        UselessPhotosFragment.uselessPhotosFragment = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        photos(folder);
        open(home);
        GridView grid = (GridView) row(home, 0, R.id.GridView);
        // Position 2 is the third photo of the first row, which is why the viewer opens on "3/5".
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoWall1.class.getName(), intent.getComponent().getClassName());
        PhotoWall1 wall = viewer(intent);
        // Deleted once the pages are decoded: under Robolectric, decoding a missing file creates it.
        ViewPager pager = (ViewPager) wall.findViewById(R.id.view_pager);
        // Every child currently in the pager must have left the loading drawable before the file
        // is deleted.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView child = (ImageView) pager.getChildAt(i);
                if (shadowOf(child.getDrawable()).getCreatedFromResId() == R.drawable.ic_photo_loading) {
                    return false;
                }
            }
            return true;
        });
        // Index 3 is the fourth path, the page one swipe forward from "3/5".
        new File(intent.getStringArrayListExtra("imgPaths").get(3)).delete();
        assertEquals("3/5", pageText(wall));
        swipe(wall, -1);
        assertEquals("4/5", pageText(wall));
        // Reaching a page whose file is gone shows this toast, while the counter still advances to
        // 4/5.
        assertEquals("The photo does not exist", ShadowToast.getTextOfLatestToast());
        swipe(wall, 1);
        // Two swipes back from 4/5 pass 3/5 and land on 2/5.
        swipe(wall, 1);
        assertEquals("2/5", pageText(wall));

        ImageView photo = page(wall);
        // The tap is only sent once the current page shows its decoded photo rather than the
        // loading drawable.
        waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.ic_photo_loading);
        long t = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        // A down and an up at the image centre 50 ms apart form a single tap; the second of idling
        // lets any delayed tap handling run before isFinishing is checked.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(wall.isFinishing());
    }

    @Test
    public void emptyPathShowsErrorIcon() throws Exception {
        TestHost.start();
        // A list holding one empty path gives a single page, so the counter reads 1/1.
        PhotoWall1 wall = viewer(new Intent().putStringArrayListExtra("imgPaths",
                new ArrayList<String>(Arrays.asList(""))));
        assertEquals("1/1", pageText(wall));
        assertEquals(R.drawable.icon_error, shadowOf(page(wall).getDrawable()).getCreatedFromResId());
        // Unlike a deleted file, an empty path shows the error icon without any toast.
        assertNull(ShadowToast.getLatestToast());
    }
}

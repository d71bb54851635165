/*
 * Checks the before/after screen for compressing a large photo. A noisy 1200×900 JPEG is placed in
 * the served folder and opened from the big-photos list through BigPhotosFragmentTest's open, item
 * and tap helpers. The tap must start MirrorImageActivity with the photo path and the list
 * position. The screen compresses the photo to a temp file off the main thread, shows the saved
 * ratio and both sizes, and writes the ratio into the list item. pinch and zoom check that both
 * images zoom together, and a second launch checks that the tips overlay is not shown again.
 */
package com.sw.xalbums;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sw.assetmgr.protocol.AssetItem;
import com.sw.xalbums.adapter.SlimRecyclerViewAdapter;
import com.sw.xalbums.fragment.BigPhotosFragment;
import com.sw.xalbums.util.SpaceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.sw.xalbums.TestHost.idle;
import static com.sw.xalbums.TestHost.waitFor;
import static com.sw.xalbums.fragment.BigPhotosFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics makes bitmap encoding real, so the photo and its compressed copy have true
 * sizes; the qualifiers fix a 480×800 dp screen for the image views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class MirrorImageActivityTest {

    @Test
    public void tapOpensBeforeAfterComparison() throws Exception {
        File folder = TestHost.start();
        File photo = TestPhotos.big(folder, "DCIM/Camera/a.jpg", 1200, 900, System.currentTimeMillis());
        long size = photo.length();
        // 819200 is 800 × 1024; random noise compresses poorly, so the quality-95 JPEG stays above
        // it.
        assertTrue(size > 819200);
        HomeActivity home = open(null);
        // The tapped cell is adapter position 1, which comes back below as update_reduce_pos.
        tap(home.findViewById(R.id.rvView), item(home, 1));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MirrorImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(photo.getPath(), intent.getStringExtra("image_path"));
        assertEquals(1, intent.getIntExtra("update_reduce_pos", -1));

        // the item takes its ratio where the photo is compressed: off the main thread
        Thread[] worker = new Thread[1];
        // Entry 1 is replaced with an AssetItem that records which thread calls setRadioCompress,
        // so the test can tell where the ratio is delivered from.
        SlimRecyclerViewAdapter.getAdapterData().set(1, new AssetItem() {
            @Override
            public void setRadioCompress(double radioCompress) {
                worker[0] = Thread.currentThread();
                super.setRadioCompress(radioCompress);
            }
        });

        MirrorImageActivity mirror = Robolectric.buildActivity(MirrorImageActivity.class, intent).setup().get();
        assertTrue(mirror.findViewById(R.id.rlTips).isShown());
        TextView ratio = (TextView) mirror.findViewById(R.id.tvRadioCompressed);
        // The ratio text is empty until compression finishes, so polling runs the main looper
        // while the worker completes.
        waitFor(() -> ratio.getText().length() > 0);
        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);
        // The compressed copy is read back from its fixed temp path to build the expected texts.
        long after = new File("/sdcard/xalbums/temp_compressed.jpg").length();
        assertTrue(after > 0 && after < size);
        // For example, size 1,000,000 and after 300,000 give saved 0.7, which the next line
        // expects as "70%".
        double saved = (double) (size - after) / size;
        assertEquals(String.format("%.0f", saved * 100) + "%", ratio.getText().toString());
        assertEquals(mirror.getString(R.string.slim_before) + SpaceUtils.convertSizeReturnOneValidNember(size),
                ((TextView) mirror.findViewById(R.id.tvBeforeSlim)).getText().toString());
        assertEquals(mirror.getString(R.string.slim_after) + SpaceUtils.convertSizeReturnOneValidNember(after),
                ((TextView) mirror.findViewById(R.id.tvAfterSlim)).getText().toString());
        // The list's item at position 1 must now hold the same ratio, within 1e-9.
        AssetItem selected = BigPhotosFragment.mRecycleAdapter.getItem(1);
        assertEquals(saved, selected.getRadioCompress(), 1e-9);

        ImageView before = (ImageView) mirror.findViewById(R.id.beforeSlimImage);
        ImageView slim = (ImageView) mirror.findViewById(R.id.afterSlimImage);
        // The overlay is tapped before the gesture, and the second launch below then expects it
        // hidden.
        mirror.findViewById(R.id.rlTips).performClick();
        // The fingers spread from 40 px to 280 px apart, so the zoom should clearly exceed 1.2.
        pinch(before);
        assertTrue(zoom(before) > 1.2f);
        // The slimmed image must follow the pinched one within 0.01, keeping the comparison
        // aligned.
        assertEquals(zoom(before), zoom(slim), 0.01f);

        mirror.findViewById(R.id.btnBackPress).performClick();
        assertTrue(mirror.isFinishing());
        // the screen may still be drawn while it closes
        View decor = mirror.getWindow().getDecorView();
        // The decor view is drawn at its own size after finish(), so a closing screen must still
        // render.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // The same intent opens the screen again; the tips overlay must now be hidden.
        MirrorImageActivity again = Robolectric.buildActivity(MirrorImageActivity.class, intent).setup().get();
        assertFalse(again.findViewById(R.id.rlTips).isShown());
    }

    /** The zoom the user sees: the drawn scale against the scale that fits the image in. */
    static float zoom(ImageView v) {
        Drawable d = v.getDrawable();
        // fit is the scale at which the whole drawable fits inside the view: a 480×400 view and a
        // 1200×900 drawable give min(0.4, 0.444) = 0.4.
        float fit = Math.min(v.getWidth() / (float) d.getIntrinsicWidth(), v.getHeight() / (float) d.getIntrinsicHeight());
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        // m[0] is the matrix's x scale, so in the example a drawn scale of 0.6 returns 1.5, and an
        // unzoomed image returns 1.
        return m[0] / fit;
    }

    /** Two fingers spreading apart over the middle of the view. */
    static void pinch(View v) {
        // Both fingers sit on the centre row at cx ± spans[i], so they are 40, 40, 120, 200, 280
        // and 280 px apart across the six events.
        float cx = v.getWidth() / 2f;
        float cy = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] spans = {20, 20, 60, 100, 140, 140};
        // The second finger's down and up carry pointer index 1 in the action's index bits, as a
        // multi-touch MotionEvent requires.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < actions.length; i++) {
            // Only the first event has one pointer; the up event still lists both fingers, because
            // the lifting pointer is part of its own up event.
            int n = i == 0 ? 1 : 2;
            MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
            for (int p = 0; p < n; p++) {
                pp[p] = new MotionEvent.PointerProperties();
                pp[p].id = p;
                pp[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
                pc[p] = new MotionEvent.PointerCoords();
                pc[p].x = cx + (p == 0 ? -spans[i] : spans[i]);
                pc[p].y = cy;
                pc[p].pressure = 1;
                pc[p].size = 1;
            }
            // All events share down time t and are spaced 20 ms apart.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], n, pp, pc, 0, 0, 1, 1, 0, 0, 0x1002, 0));
        }
        // Runs the main looper so that work posted by the touch handling is done before the image
        // matrix is read.
        idle(50);
    }
}

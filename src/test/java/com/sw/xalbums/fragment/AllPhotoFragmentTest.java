/*
 * Covers the all-photos page over a folder of 40 album photos dated one per day at noon, plus one
 * non-album PNG and one 100-byte video dated older still. Each day's row is a date head followed
 * by its photo, so item counts are twice the photo counts. The main test walks through the filter
 * popup, the column and help entries of the more menu, the photo viewer and the fast scroller. The
 * second test switches to an empty filter after the scroller has shown dates. choose is public so
 * other page tests can reuse the popup handling.
 */
package com.sw.xalbums.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sw.assetmgr.util.DateUtil;
import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.HomeActivityTest;
import com.sw.xalbums.R;
import com.sw.xalbums.TestHost;
import com.sw.xalbums.TestPhotos;
import com.sw.xalbums.adapter.SlimRecyclerViewAdapter;
import com.sw.xalbums.util.UserSetting;
import com.sw.xalbums.view.PhotoWall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllPhotoFragmentTest {
    private File folder;
    /**
     * Set by open(), together with grid; both are null until a test calls it.
     */
    private HomeActivity home;
    private RecyclerView grid;

    /** 40 album photos, one a day (each grid row starts with a date head), a non-album photo and a video. */
    @Before
    public void setUp() throws Exception {
        folder = TestHost.start();
        // Noon keeps each t − i·day step well inside its own calendar day, so every photo gets a
        // distinct date even with an hour's clock shift.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long day = 24 * 3600 * 1000L, t = noon.getTimeInMillis();
        for (int i = 0; i < 40; i++) {
            // Passing i as the shift moves the disc by i px, so no two photos are pixel-identical.
            TestPhotos.scene(folder, "DCIM/Camera/p" + i + ".jpg", 64, 48, Color.BLUE, i, t - i * day);
        }
        TestPhotos.scene(folder, "Download/icon.png", 64, 64, Color.RED, 0, t - 40 * day);
        File video = new File(folder, "Movies/v.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[100]);
        }
        video.setLastModified(t - 41 * day);
    }

    /** Opens the toolbar popup of the anchor, chooses the item at position and returns its list. */
    public static ListView choose(View anchor, int position) {
        anchor.performClick();
        TestHost.idle(20);
        // The popup is taken as the most recent PopupWindow the application shows, so the anchor's
        // click must have opened one.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The position and its adapter item id are passed as a real tap would; the null view is
        // accepted by performItemClick.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        TestHost.idle(20);
        return list;
    }

    /** Opens the all-photos page from the main page. */
    private AllPhotoFragment open() throws Exception {
        home = HomeActivityTest.home();
        home.findViewById(R.id.main_all_photos).performClick();
        AllPhotoFragment page = (AllPhotoFragment) HomeActivityTest.waitPage(home, AllPhotoFragment.class);
        grid = (RecyclerView) home.findViewById(R.id.all_photo_grid);
        return page;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event whose down time equals its event time; the idle lets the view's
        // handlers and posted work run.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        TestHost.idle(20);
    }

    @Test
    public void allPhotosFilterColumnsHelpViewerAndFastScroller() throws Exception {
        AllPhotoFragment page = open();
        TextView title = (TextView) home.findViewById(R.id.toolbar_title);
        assertEquals(home.getString(R.string.home_fun_all_photos), title.getText().toString());
        // 40 album photos, the icon and the video make 42, each with a head: 42 × 2 = 84 items.
        assertEquals(42 * 2, grid.getAdapter().getItemCount());
        // no check boxes on a date head or a photo
        for (int i = 0; i < 2; i++) {
            // Children 0 and 1 are the first head and the first photo, so both kinds are checked.
            assertEquals(View.INVISIBLE, grid.getChildAt(i).findViewById(R.id.unChkedImg).getVisibility());
        }

        // Parallel arrays: filter 1 (non-album) leaves the icon and its head = 2, filter 2 (video)
        // leaves 2, and filter 0 restores 40 × 2 = 80.
        int[] filters = {1, 2, 0};
        int[] titles = {R.string.spinner_non_album_photo, R.string.spinner_all_video, R.string.spinner_album_photo};
        int[] counts = {2, 2, 40 * 2};
        for (int i = 0; i < 3; i++) {
            choose(home.findViewById(R.id.title_layout), filters[i]);
            assertEquals(home.getString(titles[i]), title.getText().toString());
            assertEquals(counts[i], grid.getAdapter().getItemCount());
        }
        // More-menu entry 3 switches the grid to five columns; entry 4 below shows the help image.
        choose(home.findViewById(R.id.toolbar_more), 3);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The help view is hidden first, so only menu entry 4 can make it visible.
        page.mGifOne.setVisibility(View.GONE);
        choose(home.findViewById(R.id.toolbar_more), 4);
        assertEquals(View.VISIBLE, page.mGifOne.getVisibility());
        page.mGifOne.performClick();
        assertEquals(View.GONE, page.mGifOne.getVisibility());
        assertTrue(UserSetting.getBoolean(home, "help", false));

        // the fourth cell is the second day's photo
        View cell = grid.getChildAt(3);
        touch(grid, MotionEvent.ACTION_DOWN, cell.getX() + 5, cell.getY() + 5);
        touch(grid, MotionEvent.ACTION_UP, cell.getX() + 5, cell.getY() + 5);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The extra is the adapter position, heads included: 3 here.
        assertEquals(3, intent.getIntExtra("image_position", -1));
        PhotoWall wall = Robolectric.buildActivity(PhotoWall.class, intent).setup().get();
        TextView text = (TextView) wall.findViewById(R.id.page_text_);
        ViewPager pager = (ViewPager) wall.findViewById(R.id.view_pager);
        // Positions 0 and 2 are heads, so position 3 is photo index 1 of the 40, shown one-based
        // as "2/40".
        assertEquals("2/40", text.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/40", text.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/40", text.getText().toString());

        // a scroll shows the handle; dragging it scrolls the grid and dates the bubble
        View scroller = home.findViewById(R.id.fastscroller);
        View handle = home.findViewById(R.id.rlScroll);
        TextView date = (TextView) home.findViewById(R.id.tvDate);
        grid.scrollBy(0, 200);
        TestHost.idle(20);
        assertEquals(View.VISIBLE, handle.getVisibility());
        // x stays fixed 5 px inside the handle, so every event stays on the scroller's track.
        float x = handle.getX() + 5;
        touch(scroller, MotionEvent.ACTION_DOWN, x, handle.getY() + 5);
        TestHost.waitFor(() -> date.getVisibility() == View.VISIBLE);
        // Six moves, at y = 0, 60, 120, 180, 240 and 300; each drags the handle and scrolls the
        // grid with it.
        for (int y = 0; y <= 300; y += 60) {
            touch(scroller, MotionEvent.ACTION_MOVE, x, y);
        }
        // the first visible row starts with a head; the bubble shows the day of the photo after it
        int first = grid.getChildAdapterPosition(grid.getChildAt(0));
        // Over 10 confirms the drag scrolled well past the top rows.
        assertTrue(first > 10);
        // first is a head, so first + 1 is that row's photo, and its date formatted with "/" must
        // be the bubble text.
        assertEquals(DateUtil.formatDatetime(SlimRecyclerViewAdapter.getAdapterData().get(first + 1).getDate(), "/"),
                date.getText().toString());
        touch(scroller, MotionEvent.ACTION_UP, x, 300);
        // scrolled to the end, the handle reaches the track's bottom (within one item's share)
        grid.scrollBy(0, 100000);
        TestHost.idle(20);
        // The tolerance is the track height over 80, the 80 items of the album filter: an 800 px
        // track allows 10 px.
        assertEquals(scroller.getHeight() - handle.getHeight(), handle.getY(), scroller.getHeight() / 80f);

        // a video cell opens nothing
        choose(home.findViewById(R.id.title_layout), 2);
        // Under the video filter, child 0 is the head and child 1 the video cell.
        BigPhotosFragmentTest.tap(grid, grid.getChildAt(1));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Fault: once the scroller showed dates, a filter with no items made it date position -1. */
    @Test
    public void emptyFilterAfterScrolling() throws Exception {
        // Deleting the video before the page opens makes filter 2 empty.
        new File(folder, "Movies/v.mp4").delete();
        open();
        grid.scrollBy(0, 200);
        TestHost.waitFor(() -> home.findViewById(R.id.tvDate).getVisibility() == View.VISIBLE);
        choose(home.findViewById(R.id.title_layout), 2);
        // Zero items are expected even though the scroller was already showing a date.
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}

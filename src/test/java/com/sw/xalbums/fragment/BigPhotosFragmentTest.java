/*
 * Robolectric tests of the big-photo slimming page. Each test writes photos under a fresh folder
 * from TestHost.start, opens the page from the home screen with open, and then drives it with
 * clicks and synthetic touches. It checks the recycler adapter, the toolbar selection icon, the
 * bottom detail text and the file sizes on disk. open, tap and item are public static and take the
 * activity as an argument, while the other helpers read the instance field home, so a test must
 * set home before using them. The list big holds every photo written by photos within one test, in
 * creation order.
 */
package com.sw.xalbums.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sw.assetmgr.protocol.AssetDateGroup;
import com.sw.assetmgr.util.DateUtil;
import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.TestHost;
import com.sw.xalbums.TestPhotos;
import com.sw.xalbums.adapter.SlimRecyclerViewAdapter;
import com.sw.xalbums.util.SpaceUtils;
import com.sw.xalbums.util.UserSetting;
import com.sw.xalbums.view.GifView;
import com.sw.xalbums.view.PointView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.sw.xalbums.TestHost.idle;
import static com.sw.xalbums.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class BigPhotosFragmentTest {
    /**
     * Milliseconds in a day; photos subtracts it from the first photo's time so the list gets two
     * date groups.
     */
    static final long DAY = 24 * 3600 * 1000L;
    File folder;
    HomeActivity home;
    /**
     * Index i is the file written as p<i>.jpg, so index 0 is always the photo dated a day earlier.
     */
    List<File> big = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Root folder for test photos, which are written at relative paths such as
        // DCIM/Camera/p0.jpg.
        folder = TestHost.start();
    }

    /** n photos over 800 KB (the first one day before the others) and a small one. */
    void photos(int n) throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < n; i++) {
            // Photo 0 is dated now minus one day and photo i is dated now minus i seconds; with n
            // = 3, photo 2 gets now − 2000 ms, so the times are distinct and photos 1..n−1 share
            // today's date.
            big.add(TestPhotos.big(folder, "DCIM/Camera/p" + i + ".jpg", 1200, 900, now - (i == 0 ? DAY : 0) - i * 1000));
            // 819200 bytes is 800 × 1024, so each photo is over 800 KB.
            assertTrue(big.get(i).length() > 819200);
        }
        // A 200x100 photo written beside the big ones, which the tests never expect to see in the
        // list.
        TestPhotos.big(folder, "DCIM/Camera/small.jpg", 200, 100, now);
    }

    /** Taps the main page's slimming entry and waits until the page has its data. */
    public static HomeActivity open(HomeActivity home) throws Exception {
        // With null, a fresh HomeActivity is built and set up; with an existing activity the page
        // is opened on it again, as the first test does after returning to the main page.
        if (home == null) {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        }
        // The broadcast count is taken before the click, so the wait only ends on a broadcast sent
        // after it, and get(sent) picks out the first new broadcast.
        final int sent = shadowOf(home.getApplication()).getBroadcastIntents().size();
        // Copied to an effectively final local so the lambdas can use it, since the parameter home
        // may be reassigned above.
        final HomeActivity h = home;
        home.findViewById(R.id.main_photo_slimming).performClick();
        waitFor(() -> shadowOf(h.getApplication()).getBroadcastIntents().size() > sent);
        // The first broadcast after the click must carry the scan_finish_jump action.
        assertEquals("scan_finish_jump", shadowOf(h.getApplication()).getBroadcastIntents().get(sent).getAction());
        // The short idle lets the page show the scan result before the caller inspects it.
        idle(100);
        return home;
    }

    /** DOWN and UP at the centre of target, handed to the grid as the window would. */
    public static void tap(View rv, View target) {
        // Both positions are screen coordinates, and the event is shifted by the grid's origin
        // because dispatchTouchEvent expects grid-local coordinates; with the grid at (0,100) and
        // a 100x100 target at (120,300), the event starts at (170,350) and becomes (170,250).
        int[] r = new int[2];
        int[] t = new int[2];
        rv.getLocationOnScreen(r);
        target.getLocationOnScreen(t);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one timestamp, so the pair is a zero-length tap rather than a long
        // press.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, t[0] + target.getWidth() / 2f, t[1] + target.getHeight() / 2f, 0);
            e.offsetLocation(-r[0], -r[1]);
            rv.dispatchTouchEvent(e);
        }
        idle(400);
    }

    public static View item(HomeActivity home, int pos) {
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.rvView);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so pos
        // must be on screen or this throws a NullPointerException.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return home.findViewById(id).isShown();
    }

    /**
     * Resource id the toolbar's second button drawable was built from; tests compare it with the
     * all, part and no check drawables to read the overall selection state.
     */
    int selectIcon() {
        return shadowOf(((ImageView) home.findViewById(R.id.toolbar_btn_2)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Expected bottom detail text for n selected photos and an estimated saving in bytes,
     * formatted by SpaceUtils.
     */
    String detail(int n, long bytes) {
        return home.getString(R.string.main_fragment_sroll_one_shoushen_detail, n, SpaceUtils.convertSizeReturnOneValidNember(bytes));
    }

    /**
     * Expected saving is 60% of each file's length, cast to long per file before summing; a
     * 1,000,000-byte file adds 600,000.
     */
    long estimate(File... files) {
        long sum = 0;
        for (File f : files) {
            sum += (long) (f.length() * 0.6);
        }
        return sum;
    }

    @Test
    public void scanListsBigPhotosUnderDateHeads() throws Exception {
        // With no photos yet, the empty view shows the no-big-photos message, and its button
        // returns to the main page.
        home = open(null);
        assertTrue(shown(R.id.no_found_pic_include));
        assertEquals(home.getString(R.string.main_fragment_sroll_no_found_big), text(R.id.no_found_des));
        home.findViewById(R.id.no_find_photo_button).performClick();
        idle(100);
        assertTrue(shown(R.id.main_photo_slimming));

        photos(3);
        open(home);
        assertFalse(shown(R.id.no_found_pic_include));
        SlimRecyclerViewAdapter adapter = BigPhotosFragment.mRecycleAdapter;
        // Five rows are the 3 photos plus 2 date heads, because photo 0 is a day older than the
        // rest; every row, heads included, starts selected.
        assertEquals(5, adapter.getItemCount());
        int heads = 0;
        for (int i = 0; i < 5; i++) {
            heads += adapter.getItem(i) instanceof AssetDateGroup ? 1 : 0;
            assertTrue(adapter.isPosSelected(i));
        }
        assertEquals(2, heads);
        assertTrue(shown(R.id.one_key_shoushen_rootview));
        // The detail counts only the 3 photos, not the head rows.
        assertEquals(detail(3, estimate(big.get(0), big.get(1), big.get(2))), text(R.id.one_key_shoushen_button_detail));
        assertEquals(R.drawable.btn_all_check_normal, selectIcon());
    }

    @Test
    public void checkMarksHeadsAndSelectButtonToggle() throws Exception {
        photos(3);
        home = open(null);
        // The tips panel is closed first so that it does not sit over the grid the taps are aimed
        // at.
        closeTips();
        SlimRecyclerViewAdapter adapter = BigPhotosFragment.mRecycleAdapter;
        View rv = home.findViewById(R.id.rvView);
        // Rows are either head, photo, head, photo, photo or head, photo, photo, head, photo; head
        // is the head of the two-photo group in both cases (2 or 0), and head+1 is its first
        // photo.
        int head = adapter.getItem(2) instanceof AssetDateGroup ? 2 : 0;
        // Unchecking one photo also unchecks its date head and turns the toolbar icon to
        // part-checked.
        tap(rv, item(home, head + 1).findViewById(R.id.img_chk));
        assertFalse(adapter.isPosSelected(head + 1));
        assertFalse(adapter.isPosSelected(head));
        assertEquals(R.drawable.btn_part_check_normal, selectIcon());
        List<File> on = new ArrayList<>(big);
        // File.equals compares paths, so this removes the unchecked photo from the expected set
        // and leaves 2 files.
        on.remove(new File(adapter.getItem(head + 1).getPath()));
        assertEquals(detail(2, estimate(on.toArray(new File[0]))), text(R.id.one_key_shoushen_button_detail));

        // Tapping the head re-selects its whole group, which makes all 5 rows selected again; a
        // second tap clears the group.
        tap(rv, item(home, head).findViewById(R.id.img_chk));
        assertEquals(5, adapter.getSelectedData().size());
        assertEquals(R.drawable.btn_all_check_normal, selectIcon());
        tap(rv, item(home, head).findViewById(R.id.img_chk));
        assertFalse(adapter.isPosSelected(head + 1));
        assertEquals(R.drawable.btn_part_check_normal, selectIcon());

        // From part-checked, the toolbar button selects all; pressed again it selects none, and
        // the detail then shows 0 photos and 0 bytes.
        home.findViewById(R.id.toolbar_btn_2).performClick();
        assertEquals(R.drawable.btn_all_check_normal, selectIcon());
        home.findViewById(R.id.toolbar_btn_2).performClick();
        assertEquals(R.drawable.btn_no_check_normal, selectIcon());
        assertEquals(detail(0, 0), text(R.id.one_key_shoushen_button_detail));
    }

    @Test
    public void oneKeySlimCompressesInPlaceAndShares() throws Exception {
        photos(3);
        home = open(null);
        // Sizes before slimming; each file must shrink in place, and saved sums the bytes removed.
        long[] before = {big.get(0).length(), big.get(1).length(), big.get(2).length()};
        home.findViewById(R.id.one_key_shoushen_button).performClick();
        // The processing view appears as soon as the button is clicked, and the finish view
        // replaces it when slimming ends.
        assertTrue(shown(R.id.shoushen_chuli_rootview));
        waitFor(() -> shown(R.id.shoushen_finish_rootview));
        long saved = 0;
        for (int i = 0; i < 3; i++) {
            assertTrue(big.get(i).length() < before[i]);
            saved += before[i] - big.get(i).length();
        }
        // Progress ends at 3 of 3, and the summary reports 3 photos and the measured total saving.
        assertEquals(home.getString(R.string.main_fragment_sroll_one_shoushen__deal_des, 3, 3),
                text(R.id.main_fragment_sroll_one_shoushen_des));
        assertEquals(home.getString(R.string.main_fragment_sroll_shoushen_ok_des, 3,
                SpaceUtils.convertSizeReturnOneValidNember(saved)), text(R.id.main_fragment_sroll_shoushen_ok_des));

        // Share starts a chooser whose EXTRA_INTENT carries share_content as its text.
        home.findViewById(R.id.one_key_shoushen_share_buttom).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cancelStopsSlimmingAndShowsSummarySoFar() throws Exception {
        photos(4);
        home = open(null);
        // Four photos and two heads make 6 rows, so position 5 is the last photo in list order.
        File lastFile = new File(BigPhotosFragment.mRecycleAdapter.getItem(5).getPath());
        long last = lastFile.length();
        home.findViewById(R.id.one_key_shoushen_button).performClick();
        // Waits until the progress text reports the first photo; the prefix matches the English
        // string.
        waitFor(() -> text(R.id.main_fragment_sroll_one_shoushen_des).startsWith("Slimming 1 "));
        // Cancel shows the finish view at once, with only the photos done so far counted.
        home.findViewById(R.id.one_key_shoushen_cancle_buttom).performClick();
        assertTrue(shown(R.id.shoushen_finish_rootview));
        assertTrue(text(R.id.main_fragment_sroll_shoushen_ok_des).startsWith("Slimmed 1 photos, "));
        // The sleep and idle give any worker that kept going time to reach the last file; its
        // unchanged length shows that slimming stopped.
        Thread.sleep(3000);
        idle(100);
        assertEquals(last, lastFile.length());
    }

    /** Faults: the screen going off and on during slimming set the progress count to the
     * selection; the screen closed, the next photo's callback crashed. */
    @Test
    public void slimmingKeepsCountWhenScreenGoesOffOnAndCloses() throws Exception {
        photos(4);
        // The controller is kept so the test can drive the activity's lifecycle.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = open(screen.get());
        // Views are captured before the lifecycle calls so they can still be read after the
        // activity is destroyed.
        TextView progress = (TextView) home.findViewById(R.id.main_fragment_sroll_one_shoushen_des);
        View finish = home.findViewById(R.id.shoushen_finish_rootview);
        TextView summary = (TextView) home.findViewById(R.id.main_fragment_sroll_shoushen_ok_des);
        home.findViewById(R.id.one_key_shoushen_button).performClick();
        waitFor(() -> progress.getText().toString().startsWith("Slimming 1 "));
        // Screen off and on as a full pause–stop–restart–start–resume cycle; the activity is then
        // destroyed while slimming runs.
        screen.pause().stop().restart().start().resume();
        idle(20);
        screen.pause().stop().destroy();
        waitFor(() -> finish.getVisibility() == View.VISIBLE);
        // Progress must finish at 4 of 4, and the summary must count all 4 photos.
        assertEquals(home.getString(R.string.main_fragment_sroll_one_shoushen__deal_des, 4, 4), progress.getText().toString());
        assertTrue(summary.getText().toString().startsWith("Slimmed 4 photos, "));
    }

    @Test
    public void fastScrollHandleMovesListAndShowsDate() throws Exception {
        // 22 photos give enough rows to scroll inside an 800dp window.
        photos(22);
        home = open(null);
        closeTips();
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.rvView);
        // Two 150 px scrolls bring up the fast-scroll handle; the list is then scrolled back to
        // the top before the drag.
        rv.scrollBy(0, 150);
        rv.scrollBy(0, 150);
        idle(100);
        View handle = home.findViewById(R.id.rlScroll);
        assertTrue(handle.isShown());
        rv.scrollBy(0, -300);
        idle(100);
        ViewGroup scroller = (ViewGroup) home.findViewById(R.id.fastscroller);
        long now = SystemClock.uptimeMillis();
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // DOWN is placed 5 px below the handle's top, at the handle's horizontal centre, in the
        // scroller's own coordinates.
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, handle.getY() + 5, 0));
        Thread.sleep(300);
        idle(100);
        // Dragging to 90% of the scroller's height moves the list, so the first visible row is no
        // longer 0.
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, x, scroller.getHeight() * 0.9f, 0));
        idle(100);
        int first = ((GridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);
        // the list is at its end, so the bubble shows the last photo's date
        int last = BigPhotosFragment.mRecycleAdapter.getItemCount() - 1;
        assertEquals(last, ((GridLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition());
        long date = BigPhotosFragment.mRecycleAdapter.getItem(last).getDate();
        assertEquals(DateUtil.formatDatetime(date, "/"), text(R.id.tvDate));
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, scroller.getHeight() * 0.9f, 0));
        idle(2000);
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null; the loop condition
     * also skips views that are not groups.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /**
     * Clicks close until the panel is hidden; the first close only shrinks the panel, so two
     * clicks can be needed.
     */
    void closeTips() {
        while (shown(R.id.center_remind_panel)) {
            home.findViewById(R.id.close).performClick();
            idle(400);
        }
    }

    @Test
    public void tipsPageCollapseHideAndShowAgain() throws Exception {
        photos(1);
        home = open(null);
        View panel = home.findViewById(R.id.center_remind_panel);
        assertTrue(panel.isShown());
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        // The pager has two tip pages, each showing a GifView.
        assertEquals(2, pager.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(pager.getChildAt(i).findViewById(R.id.gif_view) instanceof GifView);
        }
        PointView dots = (PointView) home.findViewById(R.id.main_pointer);
        assertEquals(2, dots.getPointCount());
        assertFalse(shown(R.id.left_arrow));
        home.findViewById(R.id.right_arrow).performClick();
        assertEquals(1, pager.getCurrentItem());
        // After moving to page 1, the dots report index 2, and the right arrow is hidden on the
        // last page.
        assertEquals(2, dots.getCurrentPointIndex());
        assertFalse(shown(R.id.right_arrow));
        home.findViewById(R.id.left_arrow).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The first close leaves the panel shown with a positive height and stores first_close as
        // −1; the second close hides it and sets full_remind_closed.
        home.findViewById(R.id.close).performClick();
        idle(400);
        assertTrue(panel.isShown());
        assertTrue(panel.getLayoutParams().height > 0);
        assertEquals(-1, UserSetting.getInt(home, "first_close", 0));
        home.findViewById(R.id.close).performClick();
        idle(400);
        assertFalse(panel.isShown());
        assertTrue(UserSetting.getBoolean(home, "full_remind_closed", false));

        // The more button is hidden on this page; its popup's help item is what shows the tips.
        home.findViewById(R.id.toolbar_more).performClick();
        idle(100);
        // The popup's content is searched for its ListView, and the entry whose id is
        // menu_show_help is clicked.
        ListView list = findList(shadowOf(home.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == R.id.menu_show_help) {
                list.performItemClick(null, i, 0);
            }
        }
        idle(100);
        assertTrue(panel.isShown());
        // Help brings the panel back at full height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, panel.getLayoutParams().height);

        // A new start keeps the settings: the right-side tips show once; closed, they stay hidden.
        TestHost.start();
        // After a new start with the earlier settings, the tips show once; once closed with
        // closeTips, a further start keeps them hidden.
        home = open(null);
        assertTrue(shown(R.id.center_remind_panel));
        closeTips();
        TestHost.start();
        home = open(null);
        assertFalse(shown(R.id.center_remind_panel));
    }
}

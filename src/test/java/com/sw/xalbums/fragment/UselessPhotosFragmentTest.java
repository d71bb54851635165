/*
 * Robolectric tests of the useless-photos page. setUp registers Media for the media authority,
 * which records each deleted path and can hold deletes on a latch; it also clears the fragment's
 * static instance and builds a HomeActivity kept in screen so tests can drive its lifecycle.
 * photos writes ten files that the page sorts into icons, thumbnails and screenshots. open taps
 * the entry and waits for the bottom info text, and row lays out the window and finds a view in
 * one group of the expandable list. The tests cover grouping, selection counts, the one-key clean
 * with its summary and share, cancel, and a clean that goes on after the activity is destroyed.
 */
package com.sw.xalbums.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.sw.assetmgr.protocol.AssetItem;
import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.TestHost;
import com.sw.xalbums.TestPhotos;
import com.sw.xalbums.adapter.UselessExpandAdapter;
import com.sw.xalbums.util.SpaceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.MediaProvider;

import static com.sw.xalbums.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UselessPhotosFragmentTest {

    /** The media stand-in, recording the rows deleted; a delete waits for the gate. */
    public static class Media extends MediaProvider {
        /**
         * Static, so it is shared with the provider instance Robolectric creates; setUp clears it
         * for each test.
         */
        static List<String> gone = new ArrayList<String>();
        /**
         * A count of 0 lets await return at once; startHeldClean sets a latch of 1 to hold
         * deletes.
         */
        static CountDownLatch gate = new CountDownLatch(0);

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            try {
                // The wait has a 10 s timeout and its result is ignored, so a held delete still
                // goes ahead after 10 s.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The first selection argument is recorded as the path; tests compare these with file
            // paths.
            gone.add(args[0]);
            return super.delete(uri, selection, args);
        }
    }

    private File folder;
    private ActivityController<HomeActivity> screen;
    private HomeActivity home;
    private List<File> files = new ArrayList<File>();

    @Before
    public void setUp() throws Exception {
        folder = TestHost.start();
        // The provider is registered before the activity is built, so the page's media queries and
        // deletes reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        Media.gone.clear();
        Media.gate = new CountDownLatch(0);
        // The fragment's static instance is cleared so each test's activity gets a fresh page.
        UselessPhotosFragment.uselessPhotosFragment = null;
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
    }

    /** 0-4 icons, 5 screenshot, 6 thumbnail, 7 large photo, 8 a small album photo (DCIM),
     * 9 screen-sized (Robolectric's default screen is 320x470). */
    public static List<File> photos(File dir) throws Exception {
        List<File> files = new ArrayList<File>();
        long t = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            // Five 64x64 icons, 1 s apart, each drawn with a different shift.
            files.add(TestPhotos.scene(dir, "Download/icon" + i + ".png", 64, 64, Color.RED, i, t - i * 1000));
        }
        files.add(TestPhotos.scene(dir, "Pictures/screenshot_1.png", 480, 800, Color.GRAY, 0, t));
        files.add(TestPhotos.scene(dir, "Download/small.jpg", 160, 120, Color.BLUE, 0, t));
        files.add(TestPhotos.big(dir, "Download/big.jpg", 1200, 900, t));
        files.add(TestPhotos.scene(dir, "DCIM/Camera/tiny.jpg", 100, 100, Color.GREEN, 0, t));
        files.add(TestPhotos.scene(dir, "Download/capture.jpg", 320, 470, Color.BLACK, 0, t));
        return files;
    }

    /** Taps the main page's useless entry and waits for the page's data. */
    public static void open(HomeActivity home) throws Exception {
        home.findViewById(R.id.main_useless_photos).performClick();
        // The info view may not exist yet, so both its presence and non-empty text are checked.
        waitFor(() -> home.findViewById(R.id.useless_one_key_info) != null
                && text(home, R.id.useless_one_key_info).length() > 0);
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static boolean shown(HomeActivity home, int id) {
        return home.findViewById(id).isShown();
    }

    /** The view of the given id in group g's rows, after a 480x800 layout. */
    public static View row(HomeActivity home, int g, int id) {
        View root = home.getWindow().getDecorView();
        // Laying out first makes the list create its visible child rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandableListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Maps each visible child to its packed position and returns the first one in group g
            // that holds the id, whether a header or a child row; the result is null if none does.
            long pos = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
            View found = list.getChildAt(i).findViewById(id);
            if (ExpandableListView.getPackedPositionGroup(pos) == g && found != null) {
                return found;
            }
        }
        return null;
    }

    static int count(HomeActivity home, int g) {
        // The number of items group g's grid is showing, which is 4 for the icons when collapsed
        // and 5 when opened.
        return ((GridView) row(home, g, R.id.GridView)).getAdapter().getCount();
    }

    static String path(List list, int i) {
        return ((AssetItem) list.get(i)).getPath();
    }

    @Test
    public void scanShowsOneOpenGroupPerKindOrNothingFound() throws Exception {
        open(home);
        assertTrue(shown(home, R.id.no_found_pic_include));
        assertFalse(shown(home, R.id.useless_clean_root));
        home.findViewById(R.id.no_find_photo_button).performClick();
        waitFor(() -> home.findViewById(R.id.main_useless_photos) != null);

        files = photos(folder);
        open(home);
        List<List> data = home.getUselessData();
        // Groups by kind: 0 holds the 5 icons, 1 only small.jpg, and 2 the screenshot and
        // capture.jpg, compared as a set because their order is not fixed; big.jpg and tiny.jpg
        // are in none.
        assertEquals(5, data.get(0).size());
        assertEquals(files.get(6).getPath(), path(data.get(1), 0));
        assertEquals(1, data.get(1).size());
        assertEquals(new HashSet<String>(Arrays.asList(files.get(5).getPath(), files.get(9).getPath())),
                new HashSet<String>(Arrays.asList(path(data.get(2), 0), path(data.get(2), 1))));
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandableListView);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        String[] titles = {"Icons", "Thumbnails", "Screenshots"};
        for (int g = 0; g < 3; g++) {
            assertEquals(titles[g], ((TextView) row(home, g, R.id.group_title)).getText().toString());
            assertTrue(list.isGroupExpanded(g));
        }
        // Groups start open, but the icon grid shows 4 of its 5 items; group_view toggles between
        // 4 and 5.
        assertEquals(4, count(home, 0));
        assertEquals(2, count(home, 2));
        row(home, 0, R.id.group_view).performClick();
        assertEquals(5, count(home, 0));
        row(home, 0, R.id.group_view).performClick();
        assertEquals(4, count(home, 0));
    }

    @Test
    public void checkBoxesSelectAndEmptySelectionOnlyWarns() throws Exception {
        files = photos(folder);
        open(home);
        View box = ((GridView) row(home, 0, R.id.GridView)).getChildAt(1).findViewById(R.id.checkbox_);
        box.performClick();
        assertEquals("Delete 1 selected photos", text(home, R.id.useless_one_key_info));
        box.performClick();
        // Group checkboxes select whole groups: 5 icons + 2 screenshots = 7, and unchecking the
        // icons leaves 2.
        row(home, 0, R.id.group_checkBox).performClick();
        row(home, 2, R.id.group_checkBox).performClick();
        assertEquals("Delete 7 selected photos", text(home, R.id.useless_one_key_info));
        row(home, 0, R.id.group_checkBox).performClick();
        assertEquals("Delete 2 selected photos", text(home, R.id.useless_one_key_info));
        row(home, 2, R.id.group_checkBox).performClick();
        assertEquals("Delete 0 selected photos", text(home, R.id.useless_one_key_info));

        // With nothing selected, the info button only shows a toast; no clean view appears and
        // every file stays.
        home.findViewById(R.id.useless_one_key_info).performClick();
        assertEquals("Please select photos first", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home, R.id.useless_one_key_clean));
        for (File f : files) {
            assertTrue(f.exists());
        }
    }

    /** Faults: checking each shown photo and then opening the group left its hidden photo out of
     * the selection; reloading the groups unchecked every photo but kept the selection. */
    @Test
    public void selectionFollowsOpenedGroupAndReload() throws Exception {
        files = photos(folder);
        open(home);
        GridView grid = (GridView) row(home, 0, R.id.GridView);
        for (int i = 0; i < 4; i++) {
            grid.getChildAt(i).findViewById(R.id.checkbox_).performClick();
        }
        // After the four shown icons are checked, opening the group also counts its fifth icon.
        row(home, 0, R.id.group_view).performClick();
        assertEquals("Delete 5 selected photos", text(home, R.id.useless_one_key_info));

        UselessExpandAdapter adapter = (UselessExpandAdapter)
                ((ExpandableListView) home.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        // Reloading the data clears both the selection list and the select-all flag.
        adapter.addListData(home.getUselessData());
        assertEquals(0, adapter.getNeedToDeleteListData().size());
        assertFalse(adapter.isSelectAll1());
    }

    @Test
    public void oneKeyCleanDeletesSelectedThenSummaryAndShare() throws Exception {
        files = photos(folder);
        open(home);
        row(home, 0, R.id.group_checkBox).performClick();
        row(home, 1, R.id.group_checkBox).performClick();
        long size = 0;
        List<String> paths = new ArrayList<String>();
        // The expected deletions are the first 7 files minus the screenshot: 5 icons + small.jpg =
        // 6.
        for (File f : files.subList(0, 7)) {
            if (f != files.get(5)) {
                size += f.length();
                paths.add(f.getPath());
            }
        }
        home.findViewById(R.id.useless_one_key_info).performClick();
        waitFor(() -> shown(home, R.id.shoushen_finish_rootview));
        for (File f : files) {
            assertEquals(!paths.contains(f.getPath()), f.exists());
        }
        // Every deleted file's path reaches the provider exactly once.
        assertEquals(paths.size(), Media.gone.size());
        assertTrue(Media.gone.containsAll(paths));
        String freed = SpaceUtils.convertSizeReturnOneValidNember(size);
        // The number and unit views together spell the formatted freed size.
        assertEquals(freed, text(home, R.id.shoushen_number) + text(home, R.id.shoushen_number_danwei));
        assertEquals("Deleted 6 photos, " + freed + " freed", text(home, R.id.main_fragment_sroll_shoushen_ok_des));
        assertFalse(shown(home, R.id.shoushen_chuli_rootview));

        home.findViewById(R.id.one_key_shoushen_share_buttom).performClick();
        // The started activity is a chooser whose EXTRA_INTENT is the ACTION_SEND share.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I cleaned up my photos with xalbums.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cancelStopsRunningClean() throws Exception {
        startHeldClean();
        home.findViewById(R.id.one_key_shoushen_cancle_buttom).performClick();
        assertTrue(shown(home, R.id.shoushen_finish_rootview));
        assertTrue(shown(home, R.id.one_key_shoushen_share_buttom));
        assertFalse(shown(home, R.id.shoushen_chuli_rootview));
        // Once the gate opens, the held delete finishes, so the summary counts 1 photo, 4 icons
        // remain and the provider records one delete.
        Media.gate.countDown();
        waitFor(() -> text(home, R.id.main_fragment_sroll_shoushen_ok_des).startsWith("Deleted 1 photos"));
        assertEquals(4, iconsLeft());
        assertEquals(1, Media.gone.size());
    }

    /** Fault: the delete callbacks that came after the screen was closed crashed the clean. */
    @Test
    public void cleanGoesOnAfterScreenClosed() throws Exception {
        startHeldClean();
        TextView summary = (TextView) home.findViewById(R.id.main_fragment_sroll_shoushen_ok_des);
        // The activity is destroyed while the worker is held; the captured summary view must still
        // reach 5 deleted icons.
        screen.pause().stop().destroy();
        Media.gate.countDown();
        waitFor(() -> summary.getText().toString().startsWith("Deleted 5 photos"));
        assertEquals(0, iconsLeft());
    }

    /** Cleans the five icons; the worker deletes the first file, then waits in its media delete
     * until the gate opens. */
    private void startHeldClean() throws Exception {
        files = photos(folder);
        open(home);
        row(home, 0, R.id.group_checkBox).performClick();
        // The latch is set before the click, so the first media delete of the clean blocks.
        Media.gate = new CountDownLatch(1);
        home.findViewById(R.id.useless_one_key_info).performClick();
        waitFor(() -> iconsLeft() == 4);
    }

    /**
     * Counts the icon files, indexes 0–4, still on disk.
     */
    private int iconsLeft() {
        int left = 0;
        for (File f : files.subList(0, 5)) {
            left += f.exists() ? 1 : 0;
        }
        return left;
    }
}

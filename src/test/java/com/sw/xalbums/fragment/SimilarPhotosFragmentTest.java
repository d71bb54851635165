/*
 * Robolectric tests of the similar-photos page. photos writes JPEG scenes with chosen colours,
 * widths, shifts and timestamps, which the tests expect to form exactly two groups, a and b. open
 * builds HomeActivity, taps the entry, waits for the fragment's view and forces a 480x800 layout.
 * Expected values come from the files themselves: best is a group's largest file, and selectedSize
 * is the bytes of the other files in each group, which the page starts with selected. find
 * collects shown views by id in tree order, so an index picks a group on screen.
 */
package com.sw.xalbums.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sw.assetmgr.local.AssetManagerFactory;
import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.R;
import com.sw.xalbums.TestHost;
import com.sw.xalbums.TestPhotos;
import com.sw.xalbums.adapter.SimilarGridAdapter;
import com.sw.xalbums.dialog.XalBumsDialog;
import com.sw.xalbums.util.SpaceUtils;
import com.sw.xalbums.view.PhotoWall1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.sw.assetmanager.Constants.LEAST_NEAR_TIME;
import static com.sw.xalbums.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotosFragmentTest {
    /**
     * Fixed base time in ms; every scene date is an offset from it, so the grouping does not
     * depend on the clock.
     */
    private static final long T = 1700000000000L;
    private static final long DAY = 24 * 3600 * 1000L;
    private File folder;
    private File[] a;
    private File[] b;
    private HomeActivity home;
    private View root;

    @Before
    public void setUp() throws Exception {
        folder = TestHost.start();
    }

    /**
     * Blue a1..a3, a3 just within LEAST_NEAR_TIME of a2, and red b1 b2 a day later (the larger
     * middle and last shots are best); a green shot near b2 and a blue one just too late for a3.
     */
    private void photos() throws Exception {
        // Each array is listed newest first, which is the order the tests expect in the page's
        // grids.
        long a3 = T + 60000 + LEAST_NEAR_TIME;
        a = new File[]{scene("a3", 640, Color.BLUE, 8, a3), scene("a2", 800, Color.BLUE, 4, T + 60000),
                scene("a1", 640, Color.BLUE, 0, T)};
        b = new File[]{scene("b2", 640, Color.RED, 4, T + DAY + 30000), scene("b1", 800, Color.RED, 0, T + DAY)};
        // c and d are written as well, but the tests expect them in neither group.
        scene("c", 640, Color.GREEN, 0, T + DAY + 210000);
        scene("d", 640, Color.BLUE, 0, a3 + LEAST_NEAR_TIME + 1000);
    }

    private File scene(String name, int w, int colour, int shift, long date) throws Exception {
        // Height is three quarters of the width, so 640 gives 480 and 800 gives 600.
        return TestPhotos.scene(folder, "DCIM/Camera/" + name + ".jpg", w, w * 3 / 4, colour, shift, date);
    }

    /** Opens "similar photos" from the main page and waits for the page. */
    private SimilarPhotosFragment open() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.main_similar_photos).performClick();
        // The page is fetched through FragmentsManager; the wait needs both the fragment and its
        // view, because the scan finishes after the click.
        FragmentsManager pages = FragmentsManager.getInstance(home.getFragmentManager());
        waitFor(() -> pages.getFragment(SimilarPhotosFragment.class) != null
                && pages.getFragment(SimilarPhotosFragment.class).getView() != null);
        SimilarPhotosFragment page = (SimilarPhotosFragment) pages.getFragment(SimilarPhotosFragment.class);
        root = home.getWindow().getDecorView();
        // Grid cells exist only after a layout pass, so the window is laid out before the tests
        // read them.
        layout();
        return page;
    }

    private void layout() {
        idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pre-order walk that adds each view with the id that is shown; a hidden view's descendants
     * are not shown either, so they never match.
     */
    private static List<View> find(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), id, out);
        }
        return out;
    }

    private View find(int id, int index) {
        return find(root, id, new ArrayList<View>()).get(index);
    }

    /**
     * Group index 0 is the first group in the tree, which is b, the newer group, in these tests.
     */
    private GridView grid(int group) {
        return (GridView) find(R.id.similar_child_grid, group);
    }

    private String summary() {
        return ((TextView) find(R.id.similar_sel_info, 0)).getText().toString();
    }

    private String summary(int count, long size) {
        return home.getString(R.string.similar_photos_selected, count,
                SpaceUtils.convertSizeReturnOneValidNember(size));
    }

    /**
     * Largest file by length; the strict comparison keeps the earliest one on a tie. In a and b,
     * the 800-wide shot is the largest.
     */
    private static File best(File[] group) {
        File best = group[0];
        for (File f : group) {
            best = f.length() > best.length() ? f : best;
        }
        return best;
    }

    /**
     * Per group, the total size minus the best file; for a this is a1 + a3.
     */
    private static long selectedSize(File[]... groups) {
        long size = 0;
        for (File[] group : groups) {
            size += sizeOf(group) - best(group).length();
        }
        return size;
    }

    private static long sizeOf(File... files) {
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        return size;
    }

    private static void waitGone(File... files) throws Exception {
        waitFor(() -> Arrays.stream(files).noneMatch(File::exists));
    }

    /** The files other than the group's best. */
    private static File[] others(File[] group) {
        // Compares by identity against best, so exactly the non-best entries remain.
        return Arrays.stream(group).filter(f -> f != best(group)).toArray(File[]::new);
    }

    /**
     * Number of media store rows whose DATA column equals the file's path; it is 0 once the file's
     * row is deleted.
     */
    private int rows(File f) {
        try (Cursor c = home.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.MediaColumns.DATA + "=?", new String[]{f.getPath()}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void findAndShowGroups() throws Exception {
        photos();
        open();
        // getList holds the groups found, which here are b and a.
        assertEquals(2, home.getList().size());
        assertTrue(best(a) == a[1] && best(b) == b[1]);
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        File[][] groups = {b, a};
        for (int g = 0; g < 2; g++) {
            // Each group's date header is formatted as yyyy/MM/dd from its first file's modified
            // time.
            assertEquals(day.format(new Date(groups[g][0].lastModified())),
                    ((TextView) find(R.id.similar_date, g)).getText().toString());
            GridView grid = grid(g);
            assertEquals(groups[g].length, grid.getChildCount());
            for (int i = 0; i < groups[g].length; i++) {
                SimilarGridAdapter adapter = (SimilarGridAdapter) grid.getAdapter();
                boolean best = groups[g][i] == best(groups[g]);
                assertEquals(groups[g][i].getPath(), adapter.getItem(i).getPath());
                View cell = grid.getChildAt(i);
                // The best cell shows the best badge and an unchecked box, and every other cell
                // starts checked.
                assertEquals(best, cell.findViewById(R.id.bestImg).isShown());
                assertEquals(!best, cell.findViewById(R.id.chkedImg).isShown());
                assertEquals(best, cell.findViewById(R.id.unChkedImg).isShown());
            }
        }
        // 3 photos are selected: a's two others plus b's one other.
        assertEquals(summary(3, selectedSize(a, b)), summary());
    }

    @Test
    public void nothingFoundGoesBack() throws Exception {
        // Three shots of which none should form a group, so the empty view is shown.
        scene("x", 640, Color.BLUE, 0, T);
        scene("y", 640, Color.RED, 0, T + 60000);
        scene("z", 640, Color.BLUE, 4, T + DAY);
        SimilarPhotosFragment page = open();
        assertEquals(0, home.getList().size());
        assertTrue(page.getView().findViewById(R.id.no_found_pic_include).isShown());
        assertFalse(page.getView().findViewById(R.id.similar_content).isShown());
        // The empty view's button removes the fragment, and the main page's entry is shown again.
        page.getView().findViewById(R.id.no_find_photo_button).performClick();
        idle();
        assertFalse(page.isAdded());
        assertTrue(home.findViewById(R.id.main_similar_photos).isShown());
    }

    @Test
    public void checkMarkTogglesSelection() throws Exception {
        photos();
        open();
        // Position in a, which is also the grid position, of the first file that is not best.
        int i = Arrays.asList(a).indexOf(others(a)[0]);
        grid(1).getChildAt(i).findViewById(R.id.chkedImg).performClick();
        // Unchecking it drops the count to 2 and removes its bytes from the total.
        assertEquals(summary(2, selectedSize(a, b) - a[i].length()), summary());
        // The grid is laid out again so the cell reflects the new state before its box is read.
        layout();
        assertTrue(grid(1).getChildAt(i).findViewById(R.id.unChkedImg).isShown());
        grid(1).getChildAt(i).findViewById(R.id.unChkedImg).performClick();
        assertEquals(summary(3, selectedSize(a, b)), summary());
    }

    /**
     * Clicks every shown TextView without an id whose text equals the label, then checks that the
     * dialog closed; the labels are the English Yes and No.
     */
    private void answer(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof XalBumsDialog && dialog.isShowing());
        View buttons = dialog.getWindow().getDecorView();
        for (View v : find(buttons, View.NO_ID, new ArrayList<View>())) {
            if (v instanceof TextView && button.equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteGroupAsksFirst() throws Exception {
        photos();
        open();
        File[] gone = others(a);
        // Delete button index 1 belongs to group a.
        find(R.id.similar_delete, 1).performClick();
        answer("No");
        assertTrue(Arrays.stream(a).allMatch(File::exists));
        assertEquals(2, home.getList().size());

        find(R.id.similar_delete, 1).performClick();
        answer("Yes");
        // Deletion runs in the background, so the test waits until the files are gone.
        waitGone(gone);
        for (File f : gone) {
            assertFalse(f.exists());
            assertEquals(0, rows(f));
        }
        // The kept best file still has its media row.
        assertEquals(1, rows(best(a)));
        layout();
        assertEquals(1, home.getList().size());
        assertEquals(1, find(root, R.id.similar_child_grid, new ArrayList<View>()).size());
        // With a gone, the only grid left is b's, with b2 at position 0, and only b's bytes stay
        // selected.
        assertEquals(b[0].getPath(), ((SimilarGridAdapter) grid(0).getAdapter()).getItem(0).getPath());
        assertEquals(summary(1, selectedSize(b)), summary());
    }

    @Test
    public void deleteAllSelected() throws Exception {
        photos();
        SimilarPhotosFragment page = open();
        File[] gone = Arrays.stream(new File[][]{others(a), others(b)}).flatMap(Arrays::stream)
                .toArray(File[]::new);
        // No dialog is answered here; the selected files are expected to disappear directly.
        find(R.id.similar_delete_all, 0).performClick();
        waitGone(gone);
        assertTrue(Arrays.stream(gone).noneMatch(File::exists));
        assertTrue(best(a).exists() && best(b).exists());
        // Of the 7 files written, 3 are deleted, which leaves a2, b1, c and d.
        assertEquals(4, new File(folder, "DCIM/Camera").list().length);
        // the all-photos list drops them too
        assertEquals(4, AssetManagerFactory.getInstance(home, 100).getAssetsSync().size());
        layout();
        assertTrue(page.getView().findViewById(R.id.no_found_pic_include).isShown());
    }

    @Test
    public void tapOpensViewer() throws Exception {
        photos();
        open();
        // Taps the second cell of group a, which is a2.
        grid(1).performItemClick(grid(1).getChildAt(1), 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoWall1.class.getName(), intent.getComponent().getClassName());
        // The viewer receives every path in the group in grid order, and its page text "2/3" shows
        // the tapped cell as the second of three.
        assertEquals(Arrays.asList(a[0].getPath(), a[1].getPath(), a[2].getPath()),
                intent.getStringArrayListExtra("imgPaths"));
        PhotoWall1 wall = Robolectric.buildActivity(PhotoWall1.class, intent).setup().get();
        assertEquals("2/3", ((TextView) wall.findViewById(R.id.page_text_)).getText().toString());
    }
}

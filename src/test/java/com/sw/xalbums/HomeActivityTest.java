/*
 * Exercises HomeActivity, which swaps pages in the root_frame container and has a left drawer. On
 * the main page the toolbar is hidden. Each function entry shows its page and the toolbar, locks
 * the drawer closed and logs a statistics event under the StatisticsUtil tag. Back returns to the
 * main page, and back on the main page finishes the activity. A second test recreates the activity
 * and checks that exactly one fresh main page remains, the one FragmentsManager hands out. home
 * and waitPage are shared with the page tests.
 */
package com.sw.xalbums;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sw.xalbums.fragment.AllPhotoFragment;
import com.sw.xalbums.fragment.BigPhotosFragment;
import com.sw.xalbums.fragment.FragmentsManager;
import com.sw.xalbums.fragment.MainFragment;
import com.sw.xalbums.fragment.SimilarPhotosFragment;
import com.sw.xalbums.fragment.UselessPhotosFragment;
import com.sw.xalbums.toolbar.XToolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;


import static com.sw.xalbums.TestHost.idle;
import static com.sw.xalbums.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    /** HomeActivity as the finished guide opens it, laid out. */
    public static HomeActivity home() {
        // setup() takes the activity through create, start and resume; idle(20) then runs posted
        // layout work so views have sizes before tests touch them.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(20);
        return home;
    }

    /** Waits until the page container shows a page of the class, and returns it. */
    public static Fragment waitPage(HomeActivity home, Class<?> cls) throws Exception {
        // The check polls for up to 30 s while running the main looper, so a page committed
        // through posted or background work is still seen.
        waitFor(() -> cls.isInstance(home.getFragmentManager().findFragmentById(R.id.root_frame)));
        return home.getFragmentManager().findFragmentById(R.id.root_frame);
    }

    @Test
    public void mainPageOpensEachFunctionAndBackReturns() throws Exception {
        HomeActivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // assertSame checks identity, so a toolbar singleton that still held an arc menu from an
        // earlier activity would fail here.
        assertSame(home.findViewById(R.id.arc_menu), XToolbar.getInstance(home).getArcMenu());
        waitPage(home, MainFragment.class);
        assertEquals(View.GONE, toolbar.getVisibility());

        home.findViewById(R.id.main_open_drawer).performClick();
        // the drawer slides in as frames are drawn
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Each poll draws the decor view onto a 1×1 bitmap; only the draw pass matters, the pixels
        // are never read.
        waitFor(() -> {
            home.getWindow().getDecorView().draw(frame);
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // The log is read as one string, so any earlier StatisticsUtil entry containing the event
        // name also satisfies this.
        assertTrue(ShadowLog.getLogsForTag("StatisticsUtil").toString()
                .contains(EventStatisticsConstants.EVENT_MAINFRAGMENT_MENU_OPEN_LEFTMENU));
        // Passing false closes without animation, so the drawer is fully shut before the first
        // entry is clicked.
        drawer.closeDrawer(GravityCompat.START, false);

        int[] entries = {R.id.main_all_photos, R.id.main_useless_photos, R.id.main_photo_slimming,
                R.id.main_similar_photos};
        Class<?>[] pages = {AllPhotoFragment.class, UselessPhotosFragment.class, BigPhotosFragment.class,
                SimilarPhotosFragment.class};
        String[] events = {EventStatisticsConstants.EVENT_MAINFRAGMENT_ALL_PHOTOS,
                EventStatisticsConstants.EVENT_MAINFRAGMENT_FUNCTION_USELESS_PHOTOS,
                EventStatisticsConstants.EVENT_MAINFRAGMENT_FUNCTION_COMPRESS_PHOTOS,
                EventStatisticsConstants.EVENT_MAINFRAGMENT_FUNCTION_SIMILAR_PHOTOS};
        // The three arrays are parallel: for example, i = 2 clicks main_photo_slimming, expects
        // BigPhotosFragment and looks for the compress-photos event.
        for (int i = 0; i < entries.length; i++) {
            // Each round starts back on the main page, so this checks that the lock set on
            // entering a page is undone on return, not just set once.
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
            home.findViewById(entries[i]).performClick();
            waitPage(home, pages[i]);
            assertEquals(View.VISIBLE, toolbar.getVisibility());
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
            assertTrue(ShadowLog.getLogsForTag("StatisticsUtil").toString().contains(events[i]));
            if (i == 0) {
                // the toggle's navigation button is the all-photos page's back button
                for (int c = 0; c < toolbar.getChildCount(); c++) {
                    // Every ImageButton child of the toolbar is clicked, so the navigation button
                    // must close the all-photos page the way back does for the others.
                    if (toolbar.getChildAt(c) instanceof ImageButton) {
                        toolbar.getChildAt(c).performClick();
                    }
                }
            } else {
                home.onBackPressed();
            }
            waitPage(home, MainFragment.class);
            assertFalse(home.isFinishing());
        }
        // On the main page, back finishes the activity instead of switching pages.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Fault: a recreated screen (turned, say) showed the old screen's page over the one it restored. */
    @Test
    public void recreatedScreenShowsOneNewMainPage() throws Exception {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        Fragment old = waitPage(screen.get(), MainFragment.class);
        // recreate() destroys and rebuilds the activity as a configuration change would, handing
        // saved state to the new instance.
        HomeActivity home = screen.recreate().get();
        Fragment page = waitPage(home, MainFragment.class);
        assertNotSame(old, page);
        // FragmentsManager is fetched for the new activity's fragment manager and must return the
        // page actually shown.
        assertSame(page, FragmentsManager.getInstance(home.getFragmentManager()).getFragment(MainFragment.class));
        // A single child in the container shows that no second page view was stacked over the
        // restored one.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.root_frame)).getChildCount());
    }
}

/*
 * Checks, on a HomeActivity recreated as on rotation, that each entry of the all-photos page's
 * toolbar popup and of its arc menu opens the expected page. Each of six rounds opens the
 * all-photos page, then clicks either popup item i (rounds 0 to 2) or an arc-menu child (rounds 3
 * to 5). It then waits for the fragment at pages[i] and goes back to MainFragment, so every round
 * starts from the same screen. The popup's list must show the five items in order, and its context
 * must unwrap to the recreated home.
 */
package com.sw.xalbums.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.sw.xalbums.HomeActivity;
import com.sw.xalbums.HomeActivityTest;
import com.sw.xalbums.R;
import com.sw.xalbums.TestHost;
import com.sw.xalbums.fragment.AllPhotoFragment;
import com.sw.xalbums.fragment.AllPhotoFragmentTest;
import com.sw.xalbums.fragment.BigPhotosFragment;
import com.sw.xalbums.fragment.MainFragment;
import com.sw.xalbums.fragment.SimilarPhotosFragment;
import com.sw.xalbums.fragment.UselessPhotosFragment;
import com.sw.xalbums.view.arcmenu.ArcMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class XToolbarTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void allPhotoMoreMenuAndArcMenuStartFunctions() throws Exception {
        // a home recreated as on rotation: the toolbar's popups must belong to the new one
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
        TestHost.idle(20);
        // The arc menu is fetched once, before the loop, so rounds 3 to 5 all click children of
        // this same view.
        ArcMenu arc = XToolbar.getInstance(home).getArcMenu();
        // Every popup must list exactly these ids in this order: the count is compared with the
        // adapter, then each position is compared.
        int[] items = {R.id.all_photo_menu_similar, R.id.all_photo_menu_thin, R.id.all_photo_menu_useless,
                R.id.all_photo_menu_column_count, R.id.menu_show_help};
        // popup items 0..2, then arc menu positions 0..2
        Class<?>[] pages = {SimilarPhotosFragment.class, BigPhotosFragment.class, UselessPhotosFragment.class,
                UselessPhotosFragment.class, SimilarPhotosFragment.class, BigPhotosFragment.class};
        // pages[i] is the fragment expected after round i, for example round 4 clicks arc child 2
        // and expects SimilarPhotosFragment.
        for (int i = 0; i < pages.length; i++) {
            home.findViewById(R.id.main_all_photos).performClick();
            HomeActivityTest.waitPage(home, AllPhotoFragment.class);
            if (i < 3) {
                ListView list = AllPhotoFragmentTest.choose(home.findViewById(R.id.toolbar_more), i);
                assertEquals(items.length, list.getAdapter().getCount());
                Context owner = list.getContext();
                // Popup contexts can be ContextWrapper chains, so base contexts are followed until
                // an Activity turns up; a context that is neither would fail the cast.
                while (!(owner instanceof Activity)) {
                    owner = ((ContextWrapper) owner).getBaseContext();
                }
                // Identity, not equality: a popup still tied to the activity from before
                // recreate() would fail here.
                assertSame(home, owner);
                for (int k = 0; k < items.length; k++) {
                    assertEquals(items[k], ((MenuItem) list.getAdapter().getItem(k)).getItemId());
                }
            } else {
                assertEquals(View.VISIBLE, arc.getVisibility());
                // Child 0 is clicked first, and only then must child i-2 be visible, so round 3
                // uses child 1, round 4 child 2 and round 5 child 3.
                arc.getChildAt(0).performClick();
                assertEquals(View.VISIBLE, arc.getChildAt(i - 2).getVisibility());
                arc.getChildAt(i - 2).performClick();
            }
            HomeActivityTest.waitPage(home, pages[i]);
            // Going back must land on MainFragment before the next round clicks main_all_photos
            // again.
            home.onBackPressed();
            HomeActivityTest.waitPage(home, MainFragment.class);
        }
    }
}

/*
 * Drives the first-run guide screen. Its pager must have four pages and four indicator dots, with
 * only the current page's dot enabled and the know button visible only on the last page. Clicking
 * that button stores the first_guide flag and starts HomeActivity. A later launch of the guide
 * then goes straight to HomeActivity and finishes without inflating the pager. TestHost.start
 * first clears the app's static singletons so that state from earlier tests does not carry over.
 */
package com.sw.xalbums;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sw.xalbums.util.UserSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void guideShowsFourPagesOpensHomeAndIsSkippedLater() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_viewpager_point);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        View know = null;
        // Pages are visited out of order, including a step back from the last page, so the dots
        // and the button must update on every change, not only when moving forward.
        for (int page : new int[]{0, 3, 1, 2, 3}) {
            pager.setCurrentItem(page);
            for (int i = 0; i < 4; i++) {
                assertEquals(i == page, dots.getChildAt(i).isEnabled());
            }
            // The button is looked up again until it is found, and the found view is reused after
            // that; null results are skipped rather than asserted.
            know = know != null ? know : guide.findViewById(R.id.guide_viewpager_know);
            if (know != null) {
                assertEquals(page == 3 ? View.VISIBLE : View.GONE, know.getVisibility());
            }
        }
        know.performClick();
        assertTrue(UserSetting.getBoolean(guide, "first_guide", false));
        assertHomeNext(guide);

        // The flag written by the click makes this second launch skip the guide.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertHomeNext(again);
        // Null here shows the guide layout was never set on the second launch.
        assertNull(again.findViewById(R.id.guide_viewpager));
    }

    private static void assertHomeNext(GuideActivity guide) {
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}

/*
 * Reads a bundled test asset as text through AssetUtil.readAsString under Robolectric, and checks
 * that asking for an absent asset returns an empty string.
 */
package com.sw.assetmgr.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AssetUtilTest {

    @Test
    public void readsTextAsset() {
        // src/test/assets/sample.txt
        Context context = RuntimeEnvironment.getApplication();
        // The expected text keeps the non-ASCII é and the trailing newline, so the read must
        // return the content unchanged.
        assertEquals("h\u00e9llo asset\n", AssetUtil.readAsString(context, "sample.txt"));
        assertEquals("", AssetUtil.readAsString(context, "missing.txt"));
    }
}

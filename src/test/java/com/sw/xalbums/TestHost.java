package com.sw.xalbums;

import com.sw.assetmgr.contentobserver.ContentObserverFactory;
import com.sw.assetmgr.db.DBMgr;
import com.sw.assetmgr.local.AssetManagerFactory;
import com.sw.xalbums.adapter.SlimRecyclerViewAdapter;
import com.sw.xalbums.fragment.FragmentsManager;
import com.sw.xalbums.toolbar.XToolbar;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import stubs.MediaProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gives each test a fresh process as the app sees it: the app keeps its managers, toolbar and
 * pages in static singletons, which Robolectric keeps from one test to the next.
 */
public class TestHost {

    /** Clears the singletons and serves a new empty photo folder, which it returns. */
    public static File start() throws Exception {
        for (Class<?> cls : new Class<?>[]{AssetManagerFactory.class, ContentObserverFactory.class,
                XToolbar.class, FragmentsManager.class, SlimRecyclerViewAdapter.class, DBMgr.class}) {
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else {
                    field.set(null, null);
                }
            }
        }
        File folder = Files.createTempDirectory("photos").toFile();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.folder = folder;
        return folder;
    }

    /** How many files this process has open. */
    public static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    /** Runs the main looper for ms (layout and drawing included). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits up to 30 s for work on other threads, running the main looper meanwhile. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(20);
        }
        assertTrue(done.getAsBoolean());
    }
}

package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Android's media provider (authority "media"), for the start command and the tests
 * only: Robolectric has no media store. It serves the image and video files found under
 * {@link #folder} (recursively) as the rows of .../images/media and .../video/media:
 *
 *     Robolectric.setupContentProvider(MediaProvider.class, "media");
 *     MediaProvider.folder = dir;
 *
 * Columns: _id, _data, _size, width and height (images), datetaken (the file's lastModified),
 * mime_type. query honours the projection, a selection of the form
 * "column op ?" (op one of = > >= < <=, e.g. "_data=?" or "datetaken >= ?") and a sort order
 * "column [asc|desc]". delete drops rows (by that selection or by an id appended to the URI); the
 * file itself is the caller's to delete. insert adds the row of the file named by _data and,
 * as the device's provider does, notifies that row's own URI, so the picture observer fires.
 */
public class MediaProvider extends ContentProvider {
    public static File folder;

    private static final String[] MIME = { "jpg", "image/jpeg", "jpeg", "image/jpeg", "png",
            "image/png", "gif", "image/gif", "webp", "image/webp", "bmp", "image/bmp", "mp4",
            "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "avi", "video/avi", "mov",
            "video/quicktime", "webm", "video/webm" };
    private static final String[] COLUMNS = { "_id", "_data", "_size", "width", "height",
            "datetaken", "mime_type" };
    private static final Pattern SELECTION = Pattern.compile("\\s*(\\w+)\\s*(>=|<=|=|>|<)\\s*\\?\\s*");

    private final Map<String, Long> ids = new HashMap<String, Long>();
    private final Set<String> added = new HashSet<String>();
    private final Set<String> deleted = new HashSet<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<Map<String, Object>> rows = select(uri, selection, selectionArgs);
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] order = sortOrder.trim().split("\\s+");
            final String column = order[0];
            Comparator<Map<String, Object>> byColumn =
                    (a, b) -> compareValues(a.get(column), String.valueOf(b.get(column)));
            boolean desc = order.length > 1 && order[1].equalsIgnoreCase("desc");
            Collections.sort(rows, desc ? Collections.reverseOrder(byColumn) : byColumn);
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) {
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Map<String, Object>> rows = select(uri, selection, selectionArgs);
        for (Map<String, Object> row : rows) {
            deleted.add((String) row.get("_data"));
            added.remove(row.get("_data"));
        }
        return rows.size();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        deleted.remove(path);
        added.add(path);
        Uri item = ContentUris.withAppendedId(uri, id(path));
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    /** The rows of the URI's kind (images or video) that match the URI's id and the selection. */
    private List<Map<String, Object>> select(Uri uri, String selection, String[] args) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.get(1).equals("images") ? "image/" : "video/";
        Long id = segments.size() > 3 ? Long.valueOf(segments.get(3)) : null;
        Matcher where = null;
        if (selection != null && !selection.trim().isEmpty()) {
            where = SELECTION.matcher(selection);
            if (!where.matches()) {
                throw new IllegalArgumentException("selection not supported: " + selection);
            }
        }
        Set<String> paths = new HashSet<String>(added);
        if (folder != null) {
            collect(folder, paths);
        }
        List<String> sorted = new ArrayList<String>(paths);
        Collections.sort(sorted);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String path : sorted) {
            File file = new File(path);
            String mime = mime(path);
            if (deleted.contains(path) || !file.isFile() || mime == null || !mime.startsWith(kind)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("_id", id(path));
            row.put("_data", path);
            row.put("_size", file.length());
            row.put("datetaken", file.lastModified());
            row.put("mime_type", mime);
            if (kind.equals("image/")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                row.put("width", options.outWidth);
                row.put("height", options.outHeight);
            }
            if ((id == null || id.equals(row.get("_id"))) && (where == null || matches(row, where, args))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean matches(Map<String, Object> row, Matcher where, String[] args) {
        int c = compareValues(row.get(where.group(1)), args[0]);
        String op = where.group(2);
        return op.equals("=") ? c == 0 : op.equals(">") ? c > 0 : op.equals(">=") ? c >= 0
                : op.equals("<") ? c < 0 : c <= 0;
    }

    /** Numbers compare as numbers, anything else as text. */
    private static int compareValues(Object value, String other) {
        if (value instanceof Number) {
            return Long.compare(((Number) value).longValue(), Long.parseLong(other));
        }
        return String.valueOf(value).compareTo(other);
    }

    private static String mime(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        for (int i = 0; i < MIME.length; i += 2) {
            if (MIME[i].equals(extension)) {
                return MIME[i + 1];
            }
        }
        return null;
    }

    private static void collect(File dir, Set<String> paths) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                collect(file, paths);
            } else {
                paths.add(file.getPath());
            }
        }
    }

    private long id(String path) {
        if (!ids.containsKey(path)) {
            ids.put(path, (long) ids.size() + 1);
        }
        return ids.get(path);
    }
}

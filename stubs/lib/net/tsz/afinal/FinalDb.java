/*
 * Stand-in for net.tsz.afinal.FinalDb of the afinal ORM, which no package registry serves. It holds
 * only the members DBMgr uses, written over android.database.sqlite: one table per entity class
 * (named after the class, dots as underscores, created on first use), a column per plain non-static
 * non-transient field (String TEXT, whole numbers and boolean INTEGER, float/double REAL), and the
 * field `id` as the INTEGER PRIMARY KEY AUTOINCREMENT that save sets. Values go in as bound
 * parameters; findAllByWhere appends the caller's where text as given.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase mDb;
    private final Set<String> mTables = new HashSet<String>();

    private FinalDb(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * Opens (or creates) the database file targetDirectory/dbName; a higher dbVersion than the
     * file's calls the listener's onUpgrade. isDebug is accepted and not used.
     */
    public static FinalDb create(Context context, String targetDirectory, String dbName, boolean isDebug,
            int dbVersion, final DbUpdateListener dbUpdateListener) {
        String path = new File(targetDirectory, dbName).getPath();
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, path, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With no listener, an upgrade leaves every table as it is; afinal's FinalDb drops
                // all its tables in that case.
                if (dbUpdateListener != null) {
                    dbUpdateListener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
        return new FinalDb(helper.getWritableDatabase());
    }

    /**
     * save writes the new row id back into the entity's id field, whereas afinal's own save leaves
     * it unset and its saveBindId does that.
     */
    public void save(Object entity) {
        String table = checkTable(entity.getClass());
        long rowId = mDb.insertOrThrow(table, null, toValues(entity));
        Field id = findField(entity.getClass(), "id");
        if (id != null) {
            setValue(entity, id, rowId);
        }
    }

    public void update(Object entity) {
        String table = checkTable(entity.getClass());
        mDb.update(table, toValues(entity), "id = ?", new String[]{idOf(entity)});
    }

    /**
     * Deletes the entity by its id, or each entity of a List.
     */
    public void delete(Object entity) {
        if (entity instanceof List) {
            for (Object item : (List<?>) entity) {
                delete(item);
            }
            return;
        }
        String table = checkTable(entity.getClass());
        mDb.delete(table, "id = ?", new String[]{idOf(entity)});
    }

    public void deleteById(Class<?> clazz, Object id) {
        String table = checkTable(clazz);
        mDb.delete(table, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll(Class<?> clazz) {
        String table = checkTable(clazz);
        mDb.delete(table, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        String table = checkTable(clazz);
        return toList(clazz, mDb.rawQuery("SELECT * FROM " + table, null));
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        String table = checkTable(clazz);
        return toList(clazz, mDb.rawQuery("SELECT * FROM " + table + " WHERE " + strWhere, null));
    }

    private String checkTable(Class<?> clazz) {
        String table = clazz.getName().replace('.', '_');
        if (!mTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(clazz)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            sql.append(")");
            mDb.execSQL(sql.toString());
            mTables.add(table);
        }
        return table;
    }

    /**
     * The plain non-static non-transient fields of the class and its superclasses, except `id`.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.getName().equals("id") || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static String idOf(Object entity) {
        Field id = findField(entity.getClass(), "id");
        try {
            return String.valueOf(id.get(entity));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static void setValue(Object entity, Field field, long value) {
        try {
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(entity, (int) value);
            } else if (type == long.class || type == Long.class) {
                field.set(entity, value);
            } else if (type == String.class) {
                field.set(entity, String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> List<T> toList(Class<T> clazz, Cursor cursor) {
        List<T> list = new ArrayList<T>();
        try {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> fields = columns(clazz);
            Field id = findField(clazz, "id");
            while (cursor.moveToNext()) {
                T entity = ctor.newInstance();
                if (id != null) {
                    setValue(entity, id, cursor.getLong(cursor.getColumnIndex("id")));
                }
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(entity, cursor.getString(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(entity, cursor.getInt(index) != 0);
                    } else if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (type == short.class || type == Short.class) {
                        field.set(entity, cursor.getShort(index));
                    } else if (type == byte.class || type == Byte.class) {
                        field.set(entity, (byte) cursor.getInt(index));
                    } else if (type == float.class || type == Float.class) {
                        field.set(entity, cursor.getFloat(index));
                    } else {
                        field.set(entity, cursor.getDouble(index));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}

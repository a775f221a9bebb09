/*
 * Stand-in for LitePal (org.litepal, not served by any registry): the model base class, with
 * only the calls this app makes, over the platform's SQLite. Each model class gets a table named
 * after it, with an id and a column for each of its String, int, long and double fields.
 * Conditions are LitePal's: a where clause followed by its values, always bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static SQLiteDatabase sDatabase;
    private static Context sOwner;
    private static final Set<Class<?>> sTables = new HashSet<Class<?>>();

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), where(conditions), args(conditions));
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return database(modelClass).update(table(modelClass), values, where(conditions), args(conditions));
    }

    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        List<T> models = new ArrayList<T>();
        Cursor cursor = database(modelClass).query(table(modelClass), null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(model, cursor.getString(index));
                    } else if (type == int.class) {
                        field.setInt(model, cursor.getInt(index));
                    } else if (type == long.class) {
                        field.setLong(model, cursor.getLong(index));
                    } else {
                        field.setDouble(model, cursor.getDouble(index));
                    }
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    public static synchronized void saveAll(Collection<? extends DataSupport> models) {
        if (models.isEmpty()) {
            return;
        }
        Class<?> modelClass = models.iterator().next().getClass();
        SQLiteDatabase db = database(modelClass);
        db.beginTransaction();
        try {
            for (DataSupport model : models) {
                ContentValues values = new ContentValues();
                for (Field field : columns(modelClass)) {
                    Object value = field.get(model);
                    // SQLite's column affinity stores numbers given as text as numbers.
                    values.put(field.getName(), value == null ? null : String.valueOf(value));
                }
                db.insertOrThrow(table(modelClass), null, values);
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
    }

    private static SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (sDatabase == null || sOwner != context) {
            sDatabase = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            sOwner = context;
            sTables.clear();
        }
        if (sTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                Class<?> type = field.getType();
                sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT"
                        : type == double.class ? " REAL" : " INTEGER");
            }
            sDatabase.execSQL(sql.append(")").toString());
        }
        return sDatabase;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Class<?>> types = Arrays.<Class<?>>asList(String.class, int.class, long.class, double.class);
        List<Field> columns = new ArrayList<Field>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && types.contains(field.getType())) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    private static String where(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}

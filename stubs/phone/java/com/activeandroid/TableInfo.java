// Part of the stand-in for ActiveAndroid (library not served): table metadata of a Model class, read
// by reflection, plus the lazy table creation. Written for this project.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Table name, id column and @Column fields of one Model class. */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> infos = new HashMap<>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final String idName;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : "Id";
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
    }

    /**
     * Returns the info of a Model class and makes sure its table (and indexes) exist in the current
     * database; the CREATE statements run once per class after each ActiveAndroid.initialize.
     */
    public static TableInfo get(Class<? extends Model> type) {
        synchronized (ActiveAndroid.class) {
            TableInfo info = infos.get(type);
            if (info == null) {
                info = new TableInfo(type);
                infos.put(type, info);
            }
            if (ActiveAndroid.created.add(type)) {
                info.create(ActiveAndroid.getDatabase());
            }
            return info;
        }
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return idName;
    }

    private static String columnName(Field f) {
        String name = f.getAnnotation(Column.class).name();
        return name.isEmpty() ? f.getName() : name;
    }

    private void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            Column col = f.getAnnotation(Column.class);
            sql.append(", ").append(columnName(f)).append(' ').append(sqlType(f.getType()));
            if (col.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(col.onUniqueConflict().name());
            }
        }
        db.execSQL(sql.append(')').toString());
        for (Field f : fields) {
            if (f.getAnnotation(Column.class).index()) {
                String column = columnName(f);
                db.execSQL("CREATE INDEX IF NOT EXISTS index_" + tableName + "_" + column
                        + " ON " + tableName + " (" + column + ")");
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "TEXT";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                String column = columnName(f);
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(column);
                } else if (v instanceof Boolean) {
                    values.put(column, (Boolean) v ? 1 : 0);
                } else if (v instanceof Date) {
                    values.put(column, ((Date) v).getTime());
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(column, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(column, ((Number) v).longValue());
                } else if (v instanceof byte[]) {
                    values.put(column, (byte[]) v);
                } else if (v instanceof Enum) {
                    values.put(column, ((Enum<?>) v).name());
                } else {
                    // A Model field is stored as toString text here; ActiveAndroid stores its row
                    // id as INTEGER.
                    values.put(column, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** Builds a model from the cursor's current row; columns the cursor lacks keep their defaults. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Model> T load(Cursor cursor) {
        try {
            T model = (T) type.getDeclaredConstructor().newInstance();
            int idIndex = cursor.getColumnIndex(idName);
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                model.mId = cursor.getLong(idIndex);
            }
            for (Field f : fields) {
                int i = cursor.getColumnIndex(columnName(f));
                if (i < 0) {
                    continue;
                }
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(model, null);
                    }
                } else if (t == int.class || t == Integer.class) {
                    f.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(model, cursor.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(model, cursor.getShort(i));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(model, (byte) cursor.getInt(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(model, cursor.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(model, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(model, cursor.getDouble(i));
                } else if (t == Date.class) {
                    f.set(model, new Date(cursor.getLong(i)));
                } else if (t == byte[].class) {
                    f.set(model, cursor.getBlob(i));
                } else if (t.isEnum()) {
                    f.set(model, Enum.valueOf((Class<Enum>) t, cursor.getString(i)));
                } else {
                    f.set(model, cursor.getString(i));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot load " + type.getName(), e);
        }
    }

    /** Turns query arguments into SQLite bind strings (booleans as 1/0, dates as epoch ms). */
    public static String[] bindArgs(List<Object> args) {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object a = args.get(i);
            if (a instanceof Boolean) {
                out[i] = (Boolean) a ? "1" : "0";
            } else if (a instanceof Date) {
                out[i] = String.valueOf(((Date) a).getTime());
            } else if (a instanceof Enum) {
                out[i] = ((Enum<?>) a).name();
            } else {
                out[i] = String.valueOf(a);
            }
        }
        return out;
    }
}

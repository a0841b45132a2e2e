// Stand-in for LitePal: maps the model classes onto SQLite tables by reflection (table = class name, a column per field, "id" the key).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class Orm {
    private static final String ID = "id";
    private static final List<Class<?>> INTEGER_TYPES = Arrays.<Class<?>>asList(int.class, Integer.class,
            long.class, Long.class, short.class, Short.class, boolean.class, Boolean.class, Date.class);
    private static final List<Class<?>> REAL_TYPES = Arrays.<Class<?>>asList(float.class, Float.class,
            double.class, Double.class);

    private Orm() {
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The stored fields of a model: its own and its superclasses' (below LitePalSupport) of a column type. */
    static List<Field> fields(Class<?> modelClass) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                // Fields of other types, such as other models or lists, are never stored; LitePal
                // also maps associations through foreign keys or join tables.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !(type == String.class || INTEGER_TYPES.contains(type) || REAL_TYPES.contains(type))) {
                    continue;
                }
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    public static String createTableSql(Class<?> modelClass) {
        // With if not exists, a table that is already present keeps its old columns; LitePal's
        // upgrade also adds and drops columns to match the model, which this stub never does.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(modelClass))
                .append(" (" + ID + " integer primary key autoincrement");
        for (Field field : fields(modelClass)) {
            if (ID.equalsIgnoreCase(field.getName())) {
                continue;
            }
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName()).append(INTEGER_TYPES.contains(type) ? " integer"
                    : REAL_TYPES.contains(type) ? " real" : " text");
        }
        return sql.append(")").toString();
    }

    /** The model's column values; with defaults given, only those that differ from the defaults' values. */
    static ContentValues values(Object model, Object defaults) {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            if (ID.equalsIgnoreCase(field.getName())) {
                continue;
            }
            Object value = get(field, model);
            if (defaults != null && Objects.equals(value, get(field, defaults))) {
                continue;
            }
            String key = field.getName();
            if (value == null) values.putNull(key);
            else if (value instanceof Integer) values.put(key, (Integer) value);
            else if (value instanceof Long) values.put(key, (Long) value);
            else if (value instanceof Short) values.put(key, (Short) value);
            else if (value instanceof Boolean) values.put(key, (Boolean) value);
            else if (value instanceof Float) values.put(key, (Float) value);
            else if (value instanceof Double) values.put(key, (Double) value);
            else if (value instanceof Date) values.put(key, ((Date) value).getTime());
            else values.put(key, value.toString());
        }
        return values;
    }

    /** Reads a column as the given type; a NULL gives null for object types (and 0 / false for primitives). */
    public static Object read(Cursor cursor, int index, Class<?> type) {
        if (!type.isPrimitive() && cursor.isNull(index)) return null;
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == Date.class) return new Date(cursor.getLong(index));
        return cursor.getString(index);
    }

    public static <T> List<T> query(Class<T> modelClass, String where, String[] args, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        List<Field> fields = fields(modelClass);
        try (Cursor cursor = LitePal.getDatabase().query(tableName(modelClass), null, where, args, null, null,
                orderBy, limit)) {
            int idIndex = cursor.getColumnIndex(ID);
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    Object value = index < 0 ? null : read(cursor, index, field.getType());
                    if (value != null) {
                        field.set(model, value);
                    }
                }
                if (model instanceof LitePalSupport) {
                    ((LitePalSupport) model).baseObjId = cursor.getLong(idIndex);
                }
                result.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public static <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType, String where, String[] args) {
        try (Cursor cursor = LitePal.getDatabase().query(tableName(modelClass),
                new String[]{"sum(" + columnName + ")"}, where, args, null, null, null)) {
            cursor.moveToFirst();
            @SuppressWarnings("unchecked")
            T result = (T) read(cursor, 0, columnType);
            return result;
        }
    }

    /** Records the row id a model was saved under, in baseObjId and in the model's own id field. */
    static void assignId(LitePalSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field field : fields(model.getClass())) {
                Class<?> type = field.getType();
                if (ID.equalsIgnoreCase(field.getName()) && (type == int.class || type == Integer.class)) {
                    field.set(model, (int) id);
                } else if (ID.equalsIgnoreCase(field.getName()) && (type == long.class || type == Long.class)) {
                    field.set(model, id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T newInstance(Class<T> modelClass) {
        try {
            return modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal needs a no-argument constructor in " + modelClass.getName(), e);
        }
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

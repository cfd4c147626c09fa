// Stand-in for xUtils 2 (com.lidroid.xutils): stores annotated classes as tables of an Android SQLite database.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> instances = new HashMap<>();
    private final Map<Class<?>, Mapping> mappings = new HashMap<>();
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (once per name) the database; a stored version other than dbVersion goes to the listener. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = instances.get(dbName);
        if (db == null) {
            db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            instances.put(dbName, db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener, the stub only stores the new version number and keeps the old
            // tables, unlike xUtils, which drops every table of the database before storing the
            // new number.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    /** How one class maps to its table: the stored fields and the key. */
    private static final class Mapping {
        String table;
        final List<Field> columns = new ArrayList<>();
        Field id;
        boolean autoIncrement;
    }

    private static boolean storable(Class<?> type) {
        return type.isPrimitive() || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                || type == Float.class || type == Double.class || type == Boolean.class || type == Character.class
                || type == String.class || type == Date.class || type == byte[].class;
    }

    private synchronized Mapping mapping(Class<?> type) {
        Mapping mapping = mappings.get(type);
        if (mapping != null) {
            return mapping;
        }
        mapping = new Mapping();
        Table table = type.getAnnotation(Table.class);
        mapping.table = table != null && !table.name().isEmpty() ? table.name() : type.getName().replace('.', '_');
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                        || field.isAnnotationPresent(Transient.class) || !storable(field.getType()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                boolean key = field.isAnnotationPresent(Id.class);
                if (key || (mapping.id == null && ("id".equals(field.getName()) || "_id".equals(field.getName())))) {
                    mapping.id = field;
                }
                mapping.columns.add(field);
            }
        }
        if (mapping.id == null) {
            throw new IllegalArgumentException("the class " + type.getName() + "'s id field is required");
        }
        Class<?> idType = mapping.id.getType();
        mapping.autoIncrement = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
        mappings.put(type, mapping);
        return mapping;
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return type == byte[].class ? "BLOB" : "INTEGER";
    }

    private boolean tableExists(Mapping mapping) {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{mapping.table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Mapping mapping = mapping(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mapping.table).append("\" (");
        for (Field field : mapping.columns) {
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (field == mapping.id) {
                sql.append(mapping.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            sql.append(", ");
        }
        sql.setLength(sql.length() - 2);
        exec(sql.append(')').toString(), new Object[0]);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        exec("DROP TABLE IF EXISTS \"" + mapping(entityType).table + "\"", new Object[0]);
    }

    private void exec(String sql, Object[] args) throws DbException {
        try {
            database.execSQL(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private Object idValue(Mapping mapping, Object entity) {
        try {
            Object id = mapping.id.get(entity);
            return mapping.autoIncrement && id != null && ((Number) id).longValue() == 0 ? null : id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues values(Mapping mapping, Object entity, boolean withId) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mapping.columns) {
                if (field == mapping.id && !withId) {
                    continue;
                }
                Object value = field.get(entity);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private long insert(Object entity) throws DbException {
        Mapping mapping = mapping(entity.getClass());
        createTableIfNotExist(entity.getClass());
        boolean withId = !mapping.autoIncrement || idValue(mapping, entity) != null;
        try {
            return database.insertOrThrow(mapping.table, null, values(mapping, entity, withId));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        insert(entity);
    }

    /** Saves and writes the key the database gave into the entity's id field. */
    public boolean saveBindingId(Object entity) throws DbException {
        long rowId = insert(entity);
        Mapping mapping = mapping(entity.getClass());
        if (rowId < 0) {
            return false;
        }
        if (mapping.autoIncrement) {
            try {
                Class<?> idType = mapping.id.getType();
                mapping.id.set(entity, idType == int.class || idType == Integer.class ? (Object) (int) rowId : (Object) rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    public void saveAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Updates the row of the entity's key when it has one, else saves it as a new row. */
    public void saveOrUpdate(Object entity) throws DbException {
        Mapping mapping = mapping(entity.getClass());
        createTableIfNotExist(entity.getClass());
        Object id = idValue(mapping, entity);
        if (mapping.autoIncrement && id == null) {
            saveBindingId(entity);
            return;
        }
        try {
            database.insertWithOnConflict(mapping.table, null, values(mapping, entity, true), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Writes every stored field but the key into the rows the where clause picks. */
    public void update(Object entity, WhereBuilder whereBuilder) throws DbException {
        Mapping mapping = mapping(entity.getClass());
        createTableIfNotExist(entity.getClass());
        ContentValues values = values(mapping, entity, false);
        StringBuilder sql = new StringBuilder("UPDATE \"").append(mapping.table).append("\" SET ");
        List<Object> args = new ArrayList<>();
        for (String key : values.keySet()) {
            sql.append('"').append(key).append("\" = ?, ");
            args.add(values.get(key));
        }
        sql.setLength(sql.length() - 2);
        sql.append(" WHERE ").append(whereBuilder);
        for (Object arg : whereBuilder.getBindArgs()) {
            args.add(arg);
        }
        exec(sql.toString(), args.toArray());
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        Mapping mapping = mapping(entityType);
        if (tableExists(mapping)) {
            exec("DELETE FROM \"" + mapping.table + "\" WHERE " + whereBuilder, whereBuilder.getBindArgs());
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        Mapping mapping = mapping(entityType);
        if (tableExists(mapping)) {
            exec("DELETE FROM \"" + mapping.table + "\"", new Object[0]);
        }
    }

    /** Deletes the rows of these entities, by key. */
    public void deleteAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            Mapping mapping = mapping(entity.getClass());
            if (tableExists(mapping)) {
                exec("DELETE FROM \"" + mapping.table + "\" WHERE \"" + mapping.id.getName() + "\" = ?",
                        new Object[]{idValue(mapping, entity)});
            }
        }
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> found = query(entityType, null, "1");
        return found == null || found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query((Class<T>) selector.getEntityType(), selector.getOrderBy(), null);
    }

    /** The rows as entities, or null when the table was never created. */
    private <T> List<T> query(Class<T> entityType, String orderBy, String limit) throws DbException {
        Mapping mapping = mapping(entityType);
        if (!tableExists(mapping)) {
            return null;
        }
        List<T> result = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = database.query(mapping.table, null, null, null, null, null, orderBy, limit);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        try {
            while (cursor.moveToNext()) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field field : mapping.columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? '\0' : text.charAt(0);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }
}

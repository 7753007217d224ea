/*
 * Maps objects of one class to rows of one SQLite table by reflection. TableInfo supplies the
 * table name, the primary-key field and the field-to-column map, and SqlBuilder reads field
 * values. insert and update turn a bean into ContentValues through toValues, and query walks a
 * cursor and rebuilds beans through fromCursor. Every value is written as text and read back
 * according to the field's declared type.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.crypto.SqlBuilder;
import app.crypto.TableInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stores objects of one annotated class in its table (see SqlBuilder), creating the table when
 * it is missing. A row with the primary key of an existing one replaces it.
 */
public class GenericDao<T> {
    private final Class<?> clazz;
    private final SQLiteDatabase db;
    private final TableInfo tableInfo;

    public GenericDao(Class<?> clazz, SQLiteDatabase db) {
        this.clazz = clazz;
        this.db = db;
        this.tableInfo = new TableInfo(clazz);
        SqlBuilder.createTables(db, true, clazz);
    }

    public long insert(T bean) {
        // CONFLICT_REPLACE makes a row with a duplicate primary key delete the old row and insert
        // this one; the result is the new row id, or -1 on failure.
        return db.insertWithOnConflict(tableInfo.getTableName(), null, toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int update(T bean) {
        // getPrimaryKey gives a field name, which getColumnNames maps to its column for the WHERE
        // clause; the id is bound as text, so a null id binds the string "null".
        String key = tableInfo.getPrimaryKey();
        Object id = read(bean, key);
        return db.update(tableInfo.getTableName(), toValues(bean),
                tableInfo.getColumnNames().get(key) + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Rows whose columns equal the map's values (all rows for a null or empty map).
     */
    public List<T> query(Map<String, String> where, String orderBy, String limit) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<String>();
        // Map keys are used verbatim as column names and joined with AND, and values are bound as
        // ? arguments: {name=a, sex=1} gives "name = ? AND sex = ?" with args [a, 1], in the map's
        // iteration order.
        if (where != null) {
            for (Map.Entry<String, String> e : where.entrySet()) {
                if (selection.length() > 0) {
                    selection.append(" AND ");
                }
                selection.append(e.getKey()).append(" = ?");
                args.add(e.getValue());
            }
        }
        // A null selection selects every row; orderBy and limit pass through as raw SQL fragments,
        // and null adds neither.
        Cursor c = db.query(tableInfo.getTableName(), null, selection.length() == 0 ? null : selection.toString(),
                args.toArray(new String[0]), null, null, orderBy, limit);
        try {
            List<T> list = new ArrayList<T>();
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
            return list;
        } finally {
            c.close();
        }
    }

    public List<T> queryAll() {
        return query(null, null, null);
    }

    public int queryCount(String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            // Reads the first column of the first row, so the SQL should select a single count; an
            // empty result gives 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void execSql(String sql, String[] args) {
        db.execSQL(sql, args);
    }

    public int deleteAll() {
        return db.delete(tableInfo.getTableName(), null, null);
    }

    private ContentValues toValues(T bean) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> column : tableInfo.getColumnNames().entrySet()) {
            Object value = read(bean, column.getKey());
            // Each field is stored as its String.valueOf text, e.g. a long 42 as "42" and a
            // boolean true as "true", which fromCursor parses back.
            values.put(column.getValue(), value == null ? null : String.valueOf(value));
        }
        return values;
    }

    private Object read(T bean, String fieldName) {
        try {
            return SqlBuilder.readField(fieldName, bean);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private T fromCursor(Cursor c) {
        try {
            // newInstance needs an accessible no-argument constructor; any reflection failure is
            // rethrown unchecked as IllegalStateException.
            T bean = (T) clazz.newInstance();
            for (Map.Entry<String, String> column : tableInfo.getColumnNames().entrySet()) {
                int index = c.getColumnIndex(column.getValue());
                // A column missing from the cursor or holding NULL leaves the field at its default
                // value.
                if (index < 0 || c.isNull(index)) {
                    continue;
                }
                // getDeclaredField sees only fields declared on clazz itself, not inherited ones.
                Field field = clazz.getDeclaredField(column.getKey());
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == long.class || type == Long.class) {
                    field.set(bean, c.getLong(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(bean, c.getInt(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(bean, c.getDouble(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Booleans were written as "true" or "false", so Boolean.valueOf parses them;
                    // any other text gives false.
                    field.set(bean, Boolean.valueOf(c.getString(index)));
                } else {
                    // Any other field type receives the column's string, so field.set works only
                    // when that field is a String.
                    field.set(bean, c.getString(index));
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Maps the @DataField fields of a class to a SQLite table and back through reflection. The
 * constructor collects the column and key fields once. create turns them into a CREATE TABLE
 * statement, toContentValues turns an item into a row, and getItemFromCursor with readValue turns
 * a row back into an item. The item methods (remove, get, contains, updateIfExists) find the row
 * with a where clause built from the key fields, or from every column when none is a key, bound to
 * the same values that writing stores. create, drop or setDatabse must set the database handle
 * before any query, since every query method uses it directly.
 */
package com.pelnotia.utils.generic_db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A table whose columns are the @DataField fields of T (private and final ones too, superclass
 * fields included). Rows are read into new T objects made through T's no-argument constructor.
 * The key fields (isKey) identify an item; with none, all columns do.
 * Where clauses may end in "order by" or "limit" parts.
 *
 * @param <T> the stored class
 */
public class Table<T> implements ITable<T> {

    /**
     * Shared by every query; it is null until create, drop or setDatabse sets it, so a query
     * before then throws NullPointerException.
     */
    protected SQLiteDatabase database;

    private final String name;
    private final Class<T> type;
    /**
     * Annotated non-static fields in the order the constructor visits them, subclass before
     * superclass; this order is the column order of CREATE TABLE.
     */
    private final List<Field> columns = new ArrayList<>();
    /**
     * The columns marked isKey; when this is empty, identifyingFields uses every column instead.
     */
    private final List<Field> keys = new ArrayList<>();

    /**
     * @param name table name, or null for the simple name of type
     */
    public Table(String name, Class<T> type) {
        this.name = name != null ? name : type.getSimpleName();
        this.type = type;
        // Walks up the hierarchy so inherited annotated fields become columns too; Object has
        // nothing to map and ends the walk.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                DataField dataField = field.getAnnotation(DataField.class);
                // A static field belongs to no row, so it is skipped even when annotated.
                if (dataField == null || Modifier.isStatic(field.getModifiers()))
                    continue;
                // Lets the later get and set calls reach private and final fields.
                field.setAccessible(true);
                columns.add(field);
                if (dataField.isKey())
                    keys.add(field);
            }
        }
    }

    public Table(Class<T> type) {
        this(null, type);
    }

    @Override
    public String getTableName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * @return the table's foreign key clauses, from @DataTypeClass defineForeignKeys by default
     */
    protected String getForeignKeyDefinition() {
        DataTypeClass dataTypeClass = type.getAnnotation(DataTypeClass.class);
        return dataTypeClass == null ? "" : dataTypeClass.defineForeignKeys();
    }

    /**
     * String gives TEXT, float and double (boxed or not) give REAL, and booleans and every other
     * type fall through to INTEGER.
     */
    private static String sqlType(Class<?> fieldType) {
        if (fieldType == String.class)
            return "TEXT";
        if (fieldType == float.class || fieldType == Float.class || fieldType == double.class || fieldType == Double.class)
            return "REAL";
        return "INTEGER";
    }

    private boolean isAutoIncrementKey(Field field) {
        // The flag counts only when exactly one key exists and it is this field; with two keys it
        // is ignored and a table-level PRIMARY KEY is written instead.
        return keys.size() == 1 && keys.get(0) == field && field.getAnnotation(DataField.class).isAutoIncrement();
    }

    @Override
    public void create(SQLiteDatabase dbHelper) {
        // A null argument keeps the handle set earlier.
        if (dbHelper != null)
            database = dbHelper;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            DataField dataField = field.getAnnotation(DataField.class);
            if (i > 0)
                sql.append(", ");
            sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
            // SQLite accepts AUTOINCREMENT only on a column declared inline as INTEGER PRIMARY
            // KEY, so this key is declared here and kept out of the table-level clause below.
            if (isAutoIncrementKey(field))
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            if (!dataField.isNullable())
                sql.append(" NOT NULL");
            if (dataField.isUnique())
                sql.append(" UNIQUE");
            // Zero means no default, so a default of 0 is never written; a defaultValue of 5 on a
            // field count gives "count INTEGER DEFAULT 5".
            if (dataField.defaultValue() != 0)
                sql.append(" DEFAULT ").append(dataField.defaultValue());
        }
        // One plain key or several; keys farm and day give ", PRIMARY KEY (farm, day)".
        if (!keys.isEmpty() && !isAutoIncrementKey(keys.get(0))) {
            sql.append(", PRIMARY KEY (");
            for (int i = 0; i < keys.size(); i++)
                sql.append(i > 0 ? ", " : "").append(keys.get(i).getName());
            sql.append(')');
        }
        String foreignKeys = getForeignKeyDefinition();
        // A null or blank result from an override adds no foreign keys.
        if (foreignKeys != null && !foreignKeys.trim().isEmpty())
            sql.append(", ").append(foreignKeys);
        sql.append(')');
        database.execSQL(sql.toString());

        DataTypeClass dataTypeClass = type.getAnnotation(DataTypeClass.class);
        if (dataTypeClass != null) {
            for (String index : dataTypeClass.indexOn()) {
                // Each indexOn entry is a column list; runs of non-word characters become
                // underscores in the index name, so table Note with "farm, day" gives
                // Note_farm_day_index ON Note (farm, day).
                database.execSQL("CREATE INDEX IF NOT EXISTS " + name + "_" + index.replaceAll("\\W+", "_") + "_index ON " + name + " (" + index + ")");
            }
        }
    }

    @Override
    public void drop(SQLiteDatabase dbHelper) {
        if (dbHelper != null)
            database = dbHelper;
        database.execSQL("DROP TABLE IF EXISTS " + name);
    }

    @Override
    public void setDatabse(SQLiteDatabase dbHelper) {
        database = dbHelper;
    }

    /**
     * The single conversion behind add, replace, updateIfExists, keyArgs and
     * getEqualityWhereClause, so stored values and lookup values agree, e.g. true is stored and
     * matched as 1.
     */
    private ContentValues toContentValues(T item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                Object value = field.get(item);
                // An unset auto-increment key is left out, so the database numbers the row.
                if (isAutoIncrementKey(field) && value instanceof Number && ((Number) value).longValue() == 0)
                    continue;
                // An explicit null is stored as NULL, so an update clears the column.
                if (value == null)
                    values.putNull(field.getName());
                else if (value instanceof Boolean)
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                else if (value instanceof Float || value instanceof Double)
                    values.put(field.getName(), ((Number) value).doubleValue());
                else if (value instanceof Number)
                    values.put(field.getName(), ((Number) value).longValue());
                else
                    values.put(field.getName(), value.toString());
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked so that callers need not declare the exception.
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Fills instance, or a new T made through its no-argument constructor when instance is null. A
     * field whose column is missing from the cursor is skipped, so a query that selects some
     * columns leaves the other fields at their constructor values. If T has no such constructor,
     * the call throws IllegalStateException.
     */
    @Override
    public T getItemFromCursor(Cursor cursor, T instance) {
        try {
            T item = instance;
            if (item == null) {
                Constructor<T> constructor = type.getDeclaredConstructor();
                // Lets a private constructor be used.
                constructor.setAccessible(true);
                item = constructor.newInstance();
            }
            for (Field field : columns) {
                int index = cursor.getColumnIndex(field.getName());
                // getColumnIndex gives -1 for a name the cursor lacks.
                if (index == -1)
                    continue;
                field.set(item, readValue(cursor, index, field.getType()));
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The primitive types are read before the isNull check, so a NULL in such a column goes to the
     * cursor getter and is never set as null; only the boxed types get null. Any other field type
     * throws IllegalArgumentException.
     */
    private static Object readValue(Cursor cursor, int index, Class<?> fieldType) {
        if (fieldType == String.class)
            return cursor.getString(index);
        if (fieldType == int.class)
            return cursor.getInt(index);
        if (fieldType == long.class)
            return cursor.getLong(index);
        if (fieldType == float.class)
            return cursor.getFloat(index);
        if (fieldType == double.class)
            return cursor.getDouble(index);
        if (fieldType == boolean.class)
            return cursor.getInt(index) != 0;
        if (fieldType == short.class)
            return cursor.getShort(index);
        if (cursor.isNull(index))
            return null;
        if (fieldType == Integer.class)
            return cursor.getInt(index);
        if (fieldType == Long.class)
            return cursor.getLong(index);
        if (fieldType == Float.class)
            return cursor.getFloat(index);
        if (fieldType == Double.class)
            return cursor.getDouble(index);
        if (fieldType == Boolean.class)
            return cursor.getInt(index) != 0;
        throw new IllegalArgumentException("unsupported column type " + fieldType);
    }

    /**
     * Makes the strings that bind arguments take: booleans become "1" or "0" to match
     * toContentValues, and the rest go through String.valueOf, so (12, true) gives {"12", "1"}. A
     * null array gives no arguments.
     */
    private static String[] toArgs(Object... arguments) {
        String[] args = new String[arguments == null ? 0 : arguments.length];
        for (int i = 0; i < args.length; i++) {
            Object argument = arguments[i];
            args[i] = argument instanceof Boolean ? ((Boolean) argument ? "1" : "0") : String.valueOf(argument);
        }
        return args;
    }

    private List<Field> identifyingFields() {
        return keys.isEmpty() ? columns : keys;
    }

    /**
     * The where clause that picks item by its key fields, with ? for each value.
     */
    private String keyWhereClause(T item) {
        // Must produce one "=?" for each argument that keyArgs gives, in the same field order; a
        // null field gets IS NULL and no argument, so keys id and farm with farm null give "id=?
        // AND farm IS NULL".
        StringBuilder where = new StringBuilder();
        try {
            for (Field field : identifyingFields()) {
                if (where.length() > 0)
                    where.append(" AND ");
                where.append(field.getName()).append(field.get(item) == null ? " IS NULL" : "=?");
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return where.toString();
    }

    /**
     * Values come from toContentValues so they match what was stored. An unset auto-increment key
     * is missing from that map, so "0" is bound for the "=?" that keyWhereClause wrote for it. A
     * field put as NULL is in the map but adds no argument, which matches its IS NULL.
     */
    private String[] keyArgs(T item) {
        List<String> args = new ArrayList<>();
        ContentValues values = toContentValues(item);
        for (Field field : identifyingFields()) {
            Object value = values.get(field.getName());
            if (value != null)
                args.add(value.toString());
            else if (!values.containsKey(field.getName()))
                args.add("0");
        }
        return args.toArray(new String[0]);
    }

    /**
     * Writes the values inline instead of binding them: strings go through sqlEscapeString and
     * numbers appear as they are, so id 7 and name it's give "id=7 AND name='it''s'". An unset
     * auto-increment key compares to 0.
     */
    @Override
    public String getEqualityWhereClause(T item) {
        StringBuilder where = new StringBuilder();
        ContentValues values = toContentValues(item);
        for (Field field : identifyingFields()) {
            if (where.length() > 0)
                where.append(" AND ");
            Object value = values.containsKey(field.getName()) ? values.get(field.getName()) : 0;
            where.append(field.getName());
            if (value == null)
                where.append(" IS NULL");
            else if (value instanceof String)
                where.append('=').append(DatabaseUtils.sqlEscapeString((String) value));
            else
                where.append('=').append(value);
        }
        return where.toString();
    }

    @Override
    public void clear() {
        database.delete(name, null, null);
    }

    @Override
    public long size() {
        return DatabaseUtils.queryNumEntries(database, name);
    }

    @Override
    public long size(String whereClause) {
        return DatabaseUtils.queryNumEntries(database, name, whereClause);
    }

    @Override
    public void remove(String whereClause) {
        // The where clause gets no bound arguments, so it must hold its values inline.
        database.delete(name, whereClause, null);
    }

    public void remove(String whereClause, String... arguments) {
        database.delete(name, whereClause, arguments);
    }

    @Override
    public void remove(T item) {
        // Deletes every row whose key fields match, or, with no key fields, every row equal in all
        // columns.
        database.delete(name, keyWhereClause(item), keyArgs(item));
    }

    @Override
    public long add(T item) {
        return database.insert(name, null, toContentValues(item));
    }

    @Override
    public long replace(T item) {
        return database.replace(name, null, toContentValues(item));
    }

    @Override
    public boolean insertIfNotExists(T item) {
        // Returns false both when a matching row exists and when the insert gives -1.
        if (contains(item))
            return false;
        return add(item) != -1;
    }

    @Override
    public boolean updateIfExists(T item) {
        // Writes every column, keys included, to the matching rows; the result is true when at
        // least one row changed.
        return database.update(name, toContentValues(item), keyWhereClause(item), keyArgs(item)) > 0;
    }

    @Override
    public T get(T item) {
        return first(rawQuery("SELECT * FROM " + name + " WHERE " + keyWhereClause(item), keyArgs(item)));
    }

    @Override
    public T get(String whereClause, Object... arguments) throws IllegalArgumentException {
        // The Objects go through toArgs first, so booleans match how they were stored.
        return get(whereClause, toArgs(arguments));
    }

    @Override
    public T get(String whereClause, String... arguments) throws IllegalArgumentException {
        return first(rawQuery("SELECT * FROM " + name + " WHERE " + whereClause, arguments));
    }

    /**
     * Reads only the first row and closes the cursor even when reading throws.
     */
    private T first(Cursor cursor) {
        try {
            return cursor.moveToFirst() ? getItemFromCursor(cursor, null) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean contains(T item) {
        return DatabaseUtils.queryNumEntries(database, name, keyWhereClause(item), keyArgs(item)) > 0;
    }

    @Override
    public void addAll(List<T> objs) {
        // One transaction for the batch. Each item goes through replace, so existing keys are
        // overwritten; if a call throws before setTransactionSuccessful, endTransaction rolls the
        // whole batch back.
        database.beginTransaction();
        try {
            for (T item : objs)
                replace(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reads every row of cursor and closes it.
     */
    @Override
    public ArrayList<T> getAll(Cursor cursor) {
        ArrayList<T> items = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T item = getItemFromCursor(cursor, null);
                if (item != null)
                    items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    @Override
    public ArrayList<T> getAll(String query, Object... params) {
        // query is the part after WHERE, with its ? marks bound from params.
        return getAll(rawQuery("SELECT * FROM " + name + " WHERE " + query, toArgs(params)));
    }

    @Override
    public ArrayList<T> getAll(String query) {
        return getAll(rawQuery("SELECT * FROM " + name + " WHERE " + query));
    }

    @Override
    public ArrayList<T> getAll() {
        return getAll(rawQuery("SELECT * FROM " + name));
    }

    /**
     * Runs a whole select statement and reads its rows as items.
     */
    @Override
    public ArrayList<T> query(String query) {
        return getAll(rawQuery(query));
    }

    public ArrayList<T> query(String query, String... arguments) {
        return getAll(rawQuery(query, arguments));
    }

    @Override
    public long countWhere(String whereClause, Object... params) {
        // whereClause is the part after WHERE, with its ? marks bound from params.
        return DatabaseUtils.queryNumEntries(database, name, whereClause, toArgs(params));
    }

    @Override
    public long countSubQuery(String query, Object... params) {
        // Wrapping the statement as a subquery counts the rows of any select, grouped or joined,
        // and not only rows of this table.
        return DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM (" + query + ")", toArgs(params));
    }

    @Override
    public int removeAll(String whereClause, Object... params) {
        // A throwing delete, such as one with a malformed clause, prints its trace and returns -1
        // instead of propagating, so callers must check for -1.
        try {
            return database.delete(name, whereClause, toArgs(params));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Runs a whole statement that returns no rows.
     */
    @Override
    public void execute(String whereClause, Object... params) {
        // params go to execSQL as they are, without the toArgs conversion.
        database.execSQL(whereClause, params);
    }

    protected Cursor rawQuery(String sql) {
        // Callers must close the returned cursor; first and getAll do.
        return database.rawQuery(sql, null);
    }

    private Cursor rawQuery(String sql, String[] arguments) {
        return database.rawQuery(sql, arguments);
    }
}

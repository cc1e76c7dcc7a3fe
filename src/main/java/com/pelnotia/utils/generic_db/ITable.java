package com.pelnotia.utils.generic_db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface of Table
 *
 * @param <Item> A class to save and get items
 */
public interface ITable<Item> {
    /**
     * Gets item from a query and constructs a new Item
     *
     * @param cursor   cursor created from a query
     * @param instance an instance to use if standard construct of a class does not work
     * @return new Item or null if something went wrong
     */
    public Item getItemFromCursor(Cursor cursor, Item instance);

    /**
     * Creates table if not exists using database helper and object type
     * Pass null to use the last database or used database
     *
     * @param dbHelper Database Helper
     */
    public void create(SQLiteDatabase dbHelper);

    /**
     * Drops table if exists
     *
     * @param dbHelper Database Helper
     */
    public void drop(SQLiteDatabase dbHelper);

    /**
     * Sets the database used by later calls; ManyToOneTable passes the same database on to its
     * inner tables.
     */
    public void setDatabse(SQLiteDatabase dbHelper);

    /**
     * Delete table rows
     */
    public void clear();

    /**
     * get Number of Rows
     *
     * @return number of rows in table
     */
    public long size();

    /**
     * Counts only the rows matching whereClause.
     */
    public long size(String whereClause);

    /**
     * Delete table rows
     *
     * @param whereClause Where clause
     */
    public void remove(String whereClause);

    public void remove(Item item);

    /**
     * Insert a/many item into the table
     *
     * @param item Item to insert into this table
     * @return row id or -1 for error
     */
    public long add(Item item);

    /**
     * Replace a item with the same StoreId as this table item if exists
     * or an new Item if does not exist previously
     *
     * @param item Item to insert or replace into this table
     * @return rowId or -1 for error
     */
    public long replace(Item item);

    /**
     * Insert if not exists a/many item into the table
     *
     * @param item Item to insert into this table
     * @return true if added or false if already exists
     */
    public boolean insertIfNotExists(Item item);

    /**
     * Update a item with the same StoreId as this table item
     *
     * @param item Item to update into this table
     * @return true if updated or false if the is no such item
     */
    public boolean updateIfExists(Item item);

    /**
     * Get a item with the same StoreId as this table item
     *
     * @param item Item
     * @return Item or null if no such item found
     */
    public Item get(Item item);

    /**
     * Get a item with the where clause
     *
     * @param whereClause Where clause
     * @param arguments   Arguments for Where clause
     * @return Item or null if no such item found
     */
    public Item get(String whereClause, Object... arguments) throws IllegalArgumentException;

    /**
     * Get a item with the where clause
     *
     * @param whereClause Where clause
     * @param arguments   Arguments for Where clause
     * @return Item or null if no such item found
     */
    public Item get(String whereClause, String... arguments) throws IllegalArgumentException;

    /**
     * Get a item with the same StoreId as this table item
     *
     * @param item Item
     * @return true if a such item exists
     */
    public boolean contains(Item item);

    /**
     * Get StoreID condition for a request with an Item
     *
     * @param item Item to get StoreID condition
     * @return StoreID condition for a sql query
     */
    public String getEqualityWhereClause(Item item);

    /**
     * add many object into database or replace them
     *
     * @param objs Objects to save into database
     */
    public void addAll(List<Item> objs);

    /**
     * Get All of objects available in cursor from database
     *
     * @param cursor Cursor to read objects from database
     * @return Objects from database
     */
    public ArrayList<Item> getAll(Cursor cursor);

    /**
     * Return objects of type T matching the query with args
     *
     * @param query  Query
     * @param params Args for query
     * @return T object type or null if not success
     */
    public ArrayList<Item> getAll(String query, Object... params);

    /**
     * Return objects of type T matching the WhereClause
     *
     * @param query Query
     * @return T object type or null if not success
     */
    public ArrayList<Item> getAll(String query);

    public ArrayList<Item> getAll();


    public ArrayList<Item> query(String query);

    /**
     * Return count of objects matching the WhereClause
     *
     * @param whereClause not where clause
     * @return count of objects matching the WhereClause
     */
    public long countWhere(String whereClause, Object... params);

    /**
     * Return count of objects matching the subQuery
     *
     * @param query sub query string to match
     * @return count of objects matching the subQuery
     */
    public long countSubQuery(String query, Object... params);

    /**
     * deletes objects matching the WhereClause
     *
     * @param whereClause non where clause for deletion
     * @param params object that match the whereCause
     * @return count of affected rows or -1 if an error accrued
     */
    public int removeAll(String whereClause, Object... params);

    public void execute(String whereClause, Object... params);

    public String getTableName();

    /**
     * Object already supplies toString, so declaring it here does not force implementers to
     * override it.
     */
    public abstract String toString();
}

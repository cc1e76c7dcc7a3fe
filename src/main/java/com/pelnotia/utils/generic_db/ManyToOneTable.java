/*
 * Stores objects that each own a list of other objects, using an owner table, an owned-item table
 * and a connection table of row-id pairs. create and setDatabse pass through to all three. add
 * writes the owner, then finds or inserts each owned item and links it. Reading attaches the list
 * either eagerly or through a deferred lookup, depending on the fetch type set on the table.
 */
package com.pelnotia.utils.generic_db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class ManyToOneTable<One extends ManyToOneTable.ManyToOne<Many>, Many> extends Table<One> {

    private final Table<Connector> connectionTable;
    private final Table<Many> manyTable;
    private FetchType fetchType = FetchType.LAZY;

    public ManyToOneTable(String name, Class<One> oneClass, String manyTableName, Class<Many> manyClass) {
        super(name, oneClass);
        manyTable = new Table<>(manyTableName, manyClass);
        // For owner class A and owned class B the connection table is named A_B. Its foreign keys
        // point at the ROWIDs of the owner and owned tables.
        connectionTable = new Table<Connector>(oneClass.getSimpleName() + "_" + manyClass.getSimpleName(), Connector.class) {
            @Override
            protected String getForeignKeyDefinition() {
                return " FOREIGN KEY (rowIdOne) REFERENCES " + ManyToOneTable.this.getTableName() + "(ROWID)" + "," +
                        "FOREIGN KEY (rowIdMany) REFERENCES " + ManyToOneTable.this.manyTable.getTableName() + "(ROWID)";
            }
        };
    }

    public void setFetchType(FetchType fetchType) {
        this.fetchType = fetchType;
    }

    public ManyToOneTable(Class<One> oneClass, Class<Many> manyClass) {
        this(null, oneClass, null, manyClass);
    }

    @Override
    public void create(SQLiteDatabase dbHelper) {
        super.create(dbHelper);
        manyTable.create(dbHelper);
        connectionTable.create(dbHelper);
    }

    @Override
    public void setDatabse(SQLiteDatabase dbHelper) {
        super.setDatabse(dbHelper);
        manyTable.setDatabse(dbHelper);
        connectionTable.setDatabse(dbHelper);
    }

    @Override
    public long add(One one) {
        // The owner row is inserted first so its row id exists before any link refers to it.
        long rowIdOne = super.add(one);
        for (Many many : one.getMany()) {
            // An owned item that already matches its equality where clause is reused by ROWID
            // instead of being inserted again, so shared items keep one row.
            Cursor rowid = database.rawQuery("select ROWID from " + manyTable.getTableName() + " where " + manyTable.getEqualityWhereClause(many), null);
            long rowIdMany;
            if (rowid.getCount() > 0) {
                rowid.moveToFirst();
                rowIdMany = rowid.getLong(0);
            } else
                rowIdMany = manyTable.add(many);
            rowid.close();
            connectionTable.insertIfNotExists(new Connector(rowIdOne, rowIdMany));
        }
        return rowIdOne;
    }

    @Override
    public One getItemFromCursor(Cursor cursor, One instance) {
        final ManyToOne manyToOne = super.getItemFromCursor(cursor, instance);
        // Each item gets a copy of the table's current fetch type, so changing it later affects
        // only items read afterwards.
        manyToOne.fetchType = fetchType;
        // The query that produced the cursor must include a ROWID column.
        final long rowId = cursor.getLong(cursor.getColumnIndex("ROWID"));
        switch (fetchType) {
            case LAZY:
                // LAZY captures the row id and reruns the join on every getMany call, so the
                // result reflects the database at call time.
                manyToOne.manysGetter = new Function0<List<Many>>() {
                    @Override
                    public List<Many> invoke() {
                        return getManyForOne(rowId);
                    }
                };
                break;
            case COMPLETE:
                manyToOne.manys = getManyForOne(rowId);
                break;
            case UNKNOWN:
                throw new IllegalStateException("Cant fetch with Unknown FetchType");
            // PARTIAL sets neither the list nor the getter, and getMany on such an item throws.
            default:
                break;
        }
        return (One) manyToOne;
    }

    protected List<Many> getManyForOne(long rowId) {
        // Joins owned rows to link rows on ROWID and keeps only those linked to the given owner
        // row id.
        return manyTable.getAll(rawQuery("select " + manyTable.getTableName() + ".* from " + manyTable.getTableName() + " join " + connectionTable.getTableName() + " on " + manyTable.getTableName() + ".ROWID=rowIdMany where rowIdOne=" + rowId));
    }

    public abstract static class ManyToOne<Many> {
        List<Many> manys;
        Function0<List<Many>> manysGetter;
        FetchType fetchType = FetchType.UNKNOWN;

        public FetchType getFetchType() {
            return fetchType;
        }

        public List<Many> getMany() {
            if (fetchType == FetchType.PARTIAL)
                throw new IllegalStateException("cant getMany for a partial FetchType");
            // COMPLETE returns the stored list. An item never filled by this table is still
            // UNKNOWN and returns its unset list.
            return FetchType.LAZY == fetchType ? manysGetter.invoke() : manys;
        }
    }

    public enum FetchType {UNKNOWN, LAZY, COMPLETE, PARTIAL}

    /**
     * Both columns are marked isKey, so the pair of row ids identifies one link.
     */
    @DataTypeClass(indexOn = "rowIdMany,rowIdOne")
    private static class Connector {
        @DataField(isKey = true)
        public long rowIdOne;
        @DataField(isKey = true)
        public long rowIdMany;

        public Connector() {
        }

        public Connector(long rowIdOne, long rowIdMany) {
            this.rowIdOne = rowIdOne;
            this.rowIdMany = rowIdMany;
        }
    }
}

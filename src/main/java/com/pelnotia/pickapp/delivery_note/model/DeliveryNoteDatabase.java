/*
 * Keeps delivery notes in SQLite, with one row per note keyed by its delivery number and one row
 * per code in a second table. insert writes a note with all its codes in one transaction, update
 * rewrites only the note row, and the contains methods answer lookups through exists. Writes and
 * lookups go through synchronized methods, so calls from different threads on one instance do not
 * overlap.
 */
package com.pelnotia.pickapp.delivery_note.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Every delivery note known to the device, made here or synced from the server, with its codes:
 * tells whether a code was already delivered and whether a delivery number is taken.
 */
public class DeliveryNoteDatabase extends SQLiteOpenHelper {
    private static final String NAME = "delivery_notes.db";
    private static final String NOTES = "DeliveryNotes";
    private static final String CODES = "DeliveryNoteCodes";

    public DeliveryNoteDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + NOTES + " (deliveryId TEXT PRIMARY KEY, weight REAL, address TEXT,"
                + " comment TEXT, createdTS INTEGER, sentTS INTEGER, noCodesCount INTEGER, sentToServer INTEGER)");
        // The code table has no key, so the same code can appear under several notes; the index on
        // code serves the contains lookups.
        db.execSQL("CREATE TABLE " + CODES + " (deliveryId TEXT, code TEXT, createdTS INTEGER)");
        db.execSQL("CREATE INDEX codeIndex ON " + CODES + " (code)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the note or replaces the one with the same delivery id, codes included.
     */
    public synchronized void insert(DeliveryNote note) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.insertWithOnConflict(NOTES, null, toValues(note), SQLiteDatabase.CONFLICT_REPLACE);
            // Old codes for this delivery id are deleted before the new ones are inserted, so a
            // replaced note does not keep codes it no longer carries.
            db.delete(CODES, "deliveryId=?", new String[]{note.getDeliveryNumber()});
            for (DeliveryNote.Code code : note.getCodes()) {
                ContentValues values = new ContentValues();
                values.put("deliveryId", note.getDeliveryNumber());
                values.put("code", code.code);
                // Each code row takes the note's createdTS, which is the value contains(code,
                // since) compares.
                values.put("createdTS", note.getCreatedTS());
                db.insert(CODES, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void update(DeliveryNote note) {
        // Only the note row is rewritten; the code rows stay as insert left them, and a note that
        // was never inserted updates no row.
        getWritableDatabase().update(NOTES, toValues(note), "deliveryId=?", new String[]{note.getDeliveryNumber()});
    }

    public boolean contains(String code) {
        return exists("SELECT 1 FROM " + CODES + " WHERE code=? LIMIT 1", code);
    }

    /**
     * Whether a note made at or after the given time carries the code.
     */
    public boolean contains(String code, long since) {
        // since is bound as text; the INTEGER affinity of createdTS makes SQLite compare it as a
        // number.
        return exists("SELECT 1 FROM " + CODES + " WHERE code=? AND createdTS>=? LIMIT 1", code, String.valueOf(since));
    }

    public boolean containsDeliveryId(String deliveryId) {
        return exists("SELECT 1 FROM " + NOTES + " WHERE deliveryId=? LIMIT 1", deliveryId);
    }

    private synchronized boolean exists(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            // moveToFirst is true when the query returned a row; try-with-resources closes the
            // cursor either way.
            return cursor.moveToFirst();
        }
    }

    private static ContentValues toValues(DeliveryNote note) {
        ContentValues values = new ContentValues();
        values.put("deliveryId", note.getDeliveryNumber());
        values.put("weight", note.getWeight());
        values.put("address", note.getAddress());
        values.put("comment", note.getComment());
        values.put("createdTS", note.getCreatedTS());
        values.put("sentTS", note.sentTS);
        values.put("noCodesCount", note.getNoCodesCount());
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        values.put("sentToServer", note.sentToServer ? 1 : 0);
        return values;
    }
}

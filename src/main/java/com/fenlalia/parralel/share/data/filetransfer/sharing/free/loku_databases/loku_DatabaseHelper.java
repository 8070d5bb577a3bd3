/*
 * Supplies the SQLite open helper that loku_Database uses to create its one history table, and to
 * rebuild it when the version number rises.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class loku_DatabaseHelper extends SQLiteOpenHelper {
    public loku_DatabaseHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    /**
     * Runs only when the database file does not exist yet. It creates History_Table from
     * loku_Database.CREATE_HISTORY_TABLE.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(loku_Database.CREATE_HISTORY_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows and recreates it empty; no data is
        // carried over.
        db.execSQL("DROP TABLE IF EXISTS " + loku_Database.History_Table);
        onCreate(db);
    }
}

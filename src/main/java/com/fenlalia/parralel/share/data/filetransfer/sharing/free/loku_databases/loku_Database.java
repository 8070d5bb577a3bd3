/*
 * Keeps a history of file paths in one SQLite table, with a title, a time string and a size for
 * each row. The constructor only builds the loku_DatabaseHelper, so open() must run before the
 * methods that use the db field, which stays null until then. Rows are added, updated and looked
 * up by path, deleted by id or by title, and read back in full as loku_GetSetHistoryData objects.
 * delete_all_db closes the connection and removes the whole database file.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class loku_Database {

    /**
     * Set by open() and used by every method except getHistoryData, which asks the helper for its
     * own connection.
     */
    public SQLiteDatabase db;
    private final Context context;
    private loku_DatabaseHelper dbHelper;
    static final String DATABASE_NAME = "lokushareall.db";
    static final int DATABASE_VERSION = 1;


    public static String History_Table = "Newsms";

    public static final String id_column = "Newingid";
    public static final String title_column = "Newingnumber";
    public static final String path_column = "Newingtext";
    public static final String time_column = "Newingtime";
    public static final String size_column = "Newinginout";

    /**
     * Executed by loku_DatabaseHelper.onCreate; the id is autoincremented by SQLite, so inserts
     * leave it out and getHistoryData reads it back as text.
     */
    static final String CREATE_HISTORY_TABLE = "create table " + History_Table
            + "( " + id_column + " integer primary key autoincrement," + path_column + "  text," + time_column + " text,"
            + "taskstate" + " text," + title_column + " text," + size_column + " text" + "); ";

    public loku_Database (Context c)
    {
        context = c;         dbHelper = new loku_DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    public loku_Database open() throws SQLException
    {
        // On first use getWritableDatabase creates the file and runs onCreate; returning this
        // allows new loku_Database(c).open() in one expression.
        db = dbHelper.getWritableDatabase();    return this;
    }

    public void close()       {db.close();    }


    /**
     * Returns the number of rows removed, which is 0 when no row has that id; the id is bound as a
     * parameter rather than joined into the SQL.
     */
    public int deleteHistoryData(String rowId)
    {
        return  db.delete(History_Table, id_column + "=?", new String[]{rowId});
    }


    /**
     * Deletes every row whose title equals the argument, so rows sharing a title all go at once.
     */
    public int deleteHistoryDataByTitle(String title)

    { return  db.delete(History_Table, title_column + "=?", new String[]{title});
    }



    /**
     * No duplicate check is made here, so adding the same path twice gives two rows;
     * checkHistoryDataExist tells whether a path is already stored.
     */
    public void addHistoryData(String path, String title, String time,long size)
    {

        ContentValues cv = new ContentValues();

        cv.put(path_column, path);
        cv.put(title_column , title);
        cv.put(time_column , time);
        // The size goes into a column declared text, and getHistoryData reads it back with
        // getLong.
        cv.put(size_column , size);

        db.insert(History_Table, null, cv);

        Log.i("iaminszed","Data Added contactlist App = "+path+" time = "+time);
    }

    public Boolean checkHistoryDataExist(String path)
    {

        Cursor mCursor =db.query(History_Table, null, " "+path_column+"=?",
                new String[]{path}, null, null, null);

        // One or more rows with exactly this path counts as present; the cursor is closed on both
        // branches.
        if (mCursor.getCount() < 1)
        {
            mCursor.close();
            return false;
        }
        mCursor.moveToFirst();
        mCursor.close();
        return true;

    }


    /**
     * Matches rows by path and overwrites the title, the size and the time column, which receives
     * appstate; a path with no row changes nothing and inserts nothing.
     */
    public void updateHistoryData(String path, String apptitle, String appstate, long appsize)
    {

            ContentValues cv = new ContentValues();
            cv.put(title_column, apptitle);
            cv.put(time_column, appstate);
            cv.put(size_column, appsize);

            db.update(History_Table, cv, path_column + " = ?",
                    new String[]{path});


        Log.i("iaminszed","Data updated contactlist App = "+path+" time = "+appstate);


    }

    public ArrayList<loku_GetSetHistoryData> getHistoryData()
    {

        ArrayList<loku_GetSetHistoryData> array_list = null;

        final String selectQuery = "select * from " + History_Table;
        array_list = new ArrayList<loku_GetSetHistoryData>();

        Cursor cursor = null;
        try {

            // Uses a connection from the helper rather than the db field, so this works even
            // without open(); there is no ORDER BY, so rows come back in SQLite's own order.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    loku_GetSetHistoryData data = new loku_GetSetHistoryData();
                    data.setHisId(cursor.getString(cursor.getColumnIndex(id_column)));
                    data.setHisPath(cursor.getString(cursor.getColumnIndex(path_column)));
                    data.setHisTitle(cursor.getString(cursor.getColumnIndex(title_column)));
                    data.setHisTime(cursor.getString(cursor.getColumnIndex(time_column)));
                    data.setHisSize(cursor.getLong(cursor.getColumnIndex(size_column)));

                   // The existence flag is worked out from the file system on each read and is not
                   // stored, so a file deleted after it was logged shows as missing.
                   File file = new File(data.getHisPath());
                   if(file.exists())
                   { data.setIsHisFileExit(true); }
                   else
                   { data.setIsHisFileExit(false); }

                    Log.i("iamindd","Data Getting is read getting = "+data.getHisId());

                    array_list.add(data);

                } while (cursor.moveToNext());
            }

        } catch (SQLiteException ex) {
        } finally {
            // An SQLiteException ends the loop with no error, and the caller gets the rows read
            // before it; the cursor is closed either way.
            if (cursor != null)
                cursor.close();
        }

        // Never null: an empty table or a failed query gives an empty or partial list.
        return array_list;

    }



    public void Update_IsREadSms(String sms)
    {

        loku_GetSetHistoryData data = new loku_GetSetHistoryData();

        ContentValues cv = new ContentValues();
        db.update(History_Table, cv, title_column + " = ?",
                new String[]{sms});
    }



    /**
     * Afterwards the db field holds a closed connection, so open() has to be called again; the
     * helper then creates a fresh file and table through onCreate.
     */
    public void delete_all_db()
    {
        if (db.isOpen())
        { db.close(); }


        context.deleteDatabase(DATABASE_NAME);



    }






}

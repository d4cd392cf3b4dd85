/*
 * Stores push messages in the "PushMsg" SQLite table through a MySQLiteHelper and reads them back
 * as GcmMessageModel objects. Each public method calls open() first to get a writable database, so
 * callers need no setup order. getAllGcmMessages and deleteGcmMsgByTyme close the helper when
 * done, while createGcmMessage leaves it open unless an exception occurs. Rows become models only
 * through cursorToGcmMessage, which relies on the column order in allColumns.
 */
package com.renvanex.kaarwa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvanex.kaarwa.gcm.GcmMessageModel;

import java.util.ArrayList;
import java.util.List;

public class GCMMessageDbSource {

    // Database fields
    private SQLiteDatabase database;

    private MySQLiteHelper dbHelper;
    /**
     * The order matters: cursorToGcmMessage reads index 0 as the title, 1 as the message and 2 as
     * the date, read as a long.
     */
    private String[] allColumns = { "PUSH_Title",
            "PUSH_MSG", "date" };
    Context context;
    public GCMMessageDbSource(Context context) {
        this.context = context;
        dbHelper = new MySQLiteHelper(context);
        open();

    }

    private void open() throws SQLException {
        try {

            // Any exception here is printed and swallowed, so database keeps whatever value it had
            // before the call.
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void close() {
        try {
            dbHelper.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public GcmMessageModel createGcmMessage(
            GcmMessageModel gcmMessage) {
        open();

        ContentValues values = new ContentValues();
        values.put("PUSH_Title", gcmMessage.getTitel());
        values.put("PUSH_MSG", gcmMessage.getMessage());
        values.put("date", gcmMessage.getTimeStamp());
        GcmMessageModel savedMessage=null;
        try {
            // The new row is read back by matching date to the timestamp just written rather than
            // by insertId, so if several rows share that timestamp the first one the query returns
            // is used.
            long insertId = database.insert("PushMsg", null,
                    values);

            Cursor cursor = database.query("PushMsg", allColumns,
                    "date = '"+gcmMessage.getTimeStamp()+"'", null,
                    null, null, null);

            cursor.moveToFirst();
           savedMessage = cursorToGcmMessage(cursor);
            if (savedMessage != null)
                Log.d("createRedimQue","message = "+savedMessage.message);
            else
                Log.d("createRedimQue", " fail to read current created messger =  "+savedMessage.message);
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the helper is closed and savedMessage keeps what it held, which is null
            // if the error came before the read-back.
            close();
        }
        return savedMessage;
    }

    private GcmMessageModel cursorToGcmMessage(Cursor cursor) {
        GcmMessageModel gcmMessage = new GcmMessageModel(cursor.getString(0), cursor.getString(1));
        gcmMessage.setTimeStamp(cursor.getLong(2));
        return gcmMessage;
    }

    public List<GcmMessageModel> getAllGcmMessages() {
        open();
        List<GcmMessageModel> messages = new ArrayList<>();

        // Ordered by date descending, so the newest message comes first in the returned list.
        Cursor cursor = database.query("PushMsg", allColumns, null,
                null, null, null, "date DESC ");

        cursor.moveToFirst();


        // For an empty table the cursor already counts as after the last row, so the loop is
        // skipped and an empty list is returned.
        while (!cursor.isAfterLast()) {
            GcmMessageModel gcmMessage = cursorToGcmMessage(cursor);
            messages.add(gcmMessage);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();

        return messages;
    }



    public int deleteGcmMsgByTyme(long durationInHours) {
        open();
        int rowDeleted=0;

        Log.d("GcmMessageDb", "Message deleted with time grater than : "+durationInHours);
        long currentTimeMs = System.currentTimeMillis();
        // Example: durationInHours 24 gives 24*60*60*1000 = 86,400,000 ms, so rows dated more than
        // one day before now are deleted and their count is returned.
        long timeLineForDel = currentTimeMs  - (durationInHours * 60  * 60 * 1000);
        rowDeleted = database.delete("PushMsg", "date < '"+timeLineForDel + "'", null);
        Log.d("GcmMessageDb", " rowDeleted =  "+rowDeleted);
        close();
        return  rowDeleted;
    }

    }

/*
 * Stores analytics event payloads as BLOB rows in a SQLite table in the app cache directory and
 * hands them out in batches for upload. One static database handle and one list of row ids from
 * the last batch read are shared across calls. Every method that reads those fields locks on the
 * class object first. The expected order is openDatabase, then insertRecord per event, then
 * queryRecordsByCount to read a batch as a JSON array string, then deleteRecordsByCount to remove
 * exactly the rows that read returned. Reads and writes run inside transactions opened by
 * beginTransaction and closed by endTransaction, and failures are logged instead of thrown.
 */
package com.cocos.analytics.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EventDatabase {
    /**
     * Null until openDatabase succeeds. The other methods check it for null and for isOpen before
     * use, and return a default (null, 0 or nothing) when either check fails.
     */
    private static SQLiteDatabase database = null;
    /**
     * Ids of every row read by the latest queryRecordsByCount that found rows, including rows
     * whose payload could not be parsed; deleteRecordsByCount deletes exactly these. It is
     * replaced only when a query returns at least one row, so a query on an empty table leaves the
     * previous list in place.
     */
    private static ArrayList<Integer> cachedRecordIds;

    /**
     * Returns up to count rows as a JSON array string. Returns null when the database is
     * unavailable, the transaction cannot begin, the query throws, or the table has no rows.
     */
    static String queryRecordsByCount(int count) {
        String result = null;

        synchronized (EventDatabase.class) {
            if (database == null) {
                Logger.warn("queryRecordsByCount: database wasn't initialized!");
                return null;
            }

            if (!database.isOpen()) {
                Logger.warn("queryRecordsByCount: database wasn't open!");
                return null;
            }

            // The transaction is ended before the cursor is iterated, so only the query itself
            // runs inside it.
            if (beginTransaction(database)) {
                Cursor cur = null;

                try {
                    // Reads at most count rows per batch.
                    cur = database.rawQuery("SELECT * FROM event_table limit ?", new String[]{Integer.toString(count)});
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.logException(e);
                    return null;
                } finally {
                    endTransaction(database);
                }

                if (cur != null) {
                    try {
                        // With zero rows, result stays null and cachedRecordIds keeps whatever the
                        // previous batch stored.
                        if (cur.getCount() > 0) {
                            cachedRecordIds = new ArrayList<Integer>();
                            JSONArray allLogs = new JSONArray();

                            while (cur.moveToNext()) {
                                int rowId = cur.getInt(cur.getColumnIndex("_id"));
                                byte[] blob = cur.getBlob(cur.getColumnIndex("value"));
                                // The id is recorded before parsing, so a row whose payload cannot
                                // be parsed is still removed by the next deleteRecordsByCount even
                                // though it is left out of the JSON.
                                cachedRecordIds.add(rowId);
                                JSONObject singleLog = parseRecord(blob);
                                if (singleLog != null) {
                                    Logger.debug("query log record, row id is :" + rowId);
                                    allLogs.put(singleLog);
                                }
                            }

                            // If every row failed to parse this is "[]", which is not empty text,
                            // so callers that only check for empty still receive it.
                            result = allLogs.toString();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        cur.close();
                    }

                }
                return result;
            }
        }
        return result;
    }

    /**
     * Decodes the bytes with the platform default charset and joins the lines that readLine
     * returns, dropping the line breaks. Returns null for null input, or when the text is not a
     * single JSON object.
     */
    private static JSONObject parseRecord(byte[] data) {
        if (data != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)), 8192);
            StringBuilder builder = new StringBuilder();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                return new JSONObject(builder.toString());
            } catch (IOException | JSONException e) {
                Logger.logException(e);
            }
        }
        return null;
    }

    /**
     * Trims the table to 1000 rows before inserting, so it holds at most 1001 rows afterwards. For
     * example, with 1001 stored rows one old row is deleted and the new one is added, leaving 1001
     * again. A null value is stored as a null BLOB.
     */
    static void insertRecord(String what, byte[] value) {
        synchronized (EventDatabase.class) {
            if (database == null) {
                Logger.warn("insertRecord: database wasn't initialized!");
                return;
            }

            if (!database.isOpen()) {
                Logger.warn("insertRecord: database wasn't open!");
                return;
            }
            // deleteOldestRecords takes the same class lock again, which Java allows because
            // monitors are reentrant.
            deleteOldestRecords();
            ContentValues values = new ContentValues();
            values.put("what", what);
            values.put("value", value);
            // If the transaction cannot begin, the event is not stored.
            if (beginTransaction(database)) {
                try {
                    database.insert("event_table", null, values);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    endTransaction(database);
                }
            }
        }
    }

    /**
     * Opens the file and caches the handle once; while the field is non-null, later calls skip
     * opening and return true. Returns false when the SDK context is missing, the file cannot be
     * created, or opening or table creation throws.
     */
    static boolean openDatabase() {
        boolean opened = false;
        synchronized (EventDatabase.class) {
            if (database == null) {
                Context context = CAAgent.sharedInstance().getContext();
                if (context == null) {
                    Logger.warn("Please init sdk first!");
                    return opened;
                }

                // Android may clear the cache directory when storage runs low, so stored events
                // can disappear between runs.
                File dbFile = new File(context.getCacheDir().getAbsolutePath() + "/cocos_analytics.db");
                // createNewFile leaves a zero-length file, which SQLite treats as a new empty
                // database.
                if (!dbFile.exists()) {

                    try {
                        if (!dbFile.createNewFile()) {
                            Logger.warn("create SQLite db file failed!");
                            return opened;
                        }
                    } catch (IOException e) {
                        Logger.logException(e);
                        return opened;
                    }
                }

                try {
                    database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                    Logger.debug("open or create table in database ...");
                    // AUTOINCREMENT gives each new row a larger _id than any row inserted before
                    // it. Rows carry a text tag in what and the encoded payload in value.
                    database.execSQL(
                            "CREATE TABLE IF NOT EXISTS event_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB);");
                } catch (Exception e) {
                    Logger.logException(e);
                    return opened;
                }
            }

            opened = database != null;
        }

        return opened;
    }

    /**
     * Returns whether a transaction was started; every caller skips its work when this is false. A
     * null handle returns false without throwing.
     */
    private static boolean beginTransaction(SQLiteDatabase db) {
        boolean began = false;
        if (db != null) {
            try {
                db.beginTransaction();
                began = true;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return began;
    }

    /**
     * Deletes one row in its own transaction. deleteOldestRecords calls it once per row after its
     * own read transaction has ended.
     */
    private static void deleteRecord(int recordId) {
        synchronized (EventDatabase.class) {
            if (database == null) {
                Logger.warn("deleteRecord: database wasn't initialized!");
            } else if (!database.isOpen()) {
                Logger.warn("deleteRecord: database wasn't open!");
            } else {
                if (beginTransaction(database)) {
                    String deleteSql = "delete from event_table where _id  = " + recordId;

                    try {
                        database.execSQL(deleteSql);
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        endTransaction(database);
                    }
                }

            }
        }
    }

    /**
     * Only reports state and never opens the database, so callers such as checkAndUploadLog call
     * openDatabase themselves when this is false.
     */
    static boolean isDatabaseOpen() {
        boolean open = false;
        synchronized (EventDatabase.class) {
            if (database != null) {
                open = database.isOpen();
            }
            Logger.debug("isDatabaseOpen : " + open);
        }

        return open;
    }

    /**
     * Used in finally blocks after beginTransaction. Android commits only if
     * setTransactionSuccessful was called since the transaction began; otherwise the transaction
     * is rolled back.
     */
    private static boolean endTransaction(SQLiteDatabase db) {
        boolean ended = false;
        if (db != null) {
            try {
                db.endTransaction();
                ended = true;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return ended;
    }

    /**
     * Returns the row count, or 0 when the database is unavailable or the query throws. Callers
     * treat 0 as nothing to upload.
     */
    static int queryRecordsCount() {
        int count = 0;
        synchronized (EventDatabase.class) {
            if (database == null) {
                Logger.warn("queryRecordsCount: database wasn't initialized!");
                return count;
            }

            if (!database.isOpen()) {
                Logger.warn("queryRecordsCount: database wasn't open!");
                return count;
            }

            if (beginTransaction(database)) {
                Cursor cur = null;

                try {
                    cur = database.rawQuery("SELECT count(*) FROM event_table", null);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.logException(e);
                    return count;
                } finally {
                    endTransaction(database);
                }

                if (cur != null) {
                    try {
                        // count(*) yields exactly one row, so column 0 of the first row is the
                        // total.
                        cur.moveToFirst();
                        count = cur.getInt(0);
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        cur.close();
                    }
                }
            }
        }
        return count;
    }


    /**
     * Deletes the cached ids inside one transaction, so an exception part way rolls back every
     * delete in the batch. The list is not cleared, so a repeated call runs deletes for ids that
     * are already gone, which match no rows.
     */
    static void deleteRecordsByCount() {
        synchronized (EventDatabase.class) {
            if (database == null) {
                Logger.warn("deleteRecordsByCount: database wasn't initialized!");
            } else if (!database.isOpen()) {
                Logger.warn("deleteRecordsByCount: database wasn't open!");
            } else {
                if (beginTransaction(database)) {
                    try {
                        // Null before the first batch read, in which case an empty transaction is
                        // committed.
                        if (cachedRecordIds != null) {
                            for (int i = 0; i < cachedRecordIds.size(); i++) {
                                String delSql = "delete from event_table where _id = " + cachedRecordIds.get(i);
                                database.execSQL(delSql);
                            }
                        }
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        endTransaction(database);
                    }
                }

            }
        }
    }

    // delete oldest records if the table holds more than 1000 records
    private static void deleteOldestRecords() {
        // Each row is deleted through deleteRecord in its own transaction. An exception part way
        // therefore leaves the rows already deleted removed and stops trimming for this call.
        synchronized (EventDatabase.class) {
            if (database == null) {
                Logger.warn("deleteOldestRecords: database wasn't initialized!");
            } else if (!database.isOpen()) {
                Logger.warn("deleteOldestRecords: database wasn't open!");
            } else {
                if (beginTransaction(database)) {
                    Cursor cur = null;

                    try {
                        cur = database.query("event_table", null, null, null, null, null, null);
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        endTransaction(database);
                    }

                    if (cur != null) {
                        try {
                            // With 1000 rows or fewer, nothing is deleted.
                            if (cur.getCount() > 1000) {
                                int max = cur.getCount();
                                int deleted = 0;

                                while (cur.moveToNext()) {
                                    int rowId = cur.getInt(cur.getColumnIndex("_id"));
                                    EventDatabase.deleteRecord(rowId);
                                    ++deleted;
                                    // Stops once deleted reaches max - 1000. With 1005 rows that
                                    // happens after 5 deletions, leaving 1000.
                                    if (deleted >= max - 1000)
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                        } finally {
                            cur.close();
                        }
                    }
                }
            }
        }
    }
}

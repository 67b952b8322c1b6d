/*
 * Stores every LogValue as a row of the pattern table and reads them back. One shared helper per
 * process opens speedtest.db on first use, and insertPattern appends a row. queryAllPattern
 * rebuilds the objects in id order, and deletePatternByAll empties the table. Because ids only
 * grow, id order is the order the rows were inserted.
 */
package com.privavio.speedtestnew.dbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privavio.speedtestnew.selfmodel.LogValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The records, one table with a column per LogValue field, kept in the order they were logged.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "speedtest.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_PATTERN = "pattern";
    private static DBHelper instance;

    /**
     * synchronized so two threads cannot each create a helper. The application context is kept so
     * the static field holds no activity.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created. Every LogValue field is an INTEGER
        // column, and AUTOINCREMENT keeps ids from being reused after deletes.
        db.execSQL("CREATE TABLE " + TABLE_PATTERN + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " dataType INTEGER, bulletSpeed INTEGER, weight INTEGER, diameter INTEGER,"
                + " targetNo INTEGER, startTime INTEGER, endTime INTEGER, hit INTEGER, spendTime INTEGER,"
                + " currentRoundOfNumber INTEGER, totalRoundOfNumber INTEGER, hitCount INTEGER,"
                + " missCount INTEGER, totalCount INTEGER, hitRate INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertPattern(LogValue logValue) {
        // id is not put, so SQLite assigns the next one. Each key must match a column created in
        // onCreate, or insert returns -1 and nothing is stored.
        ContentValues values = new ContentValues();
        values.put("dataType", logValue.getDataType());
        values.put("bulletSpeed", logValue.getBulletSpeed());
        values.put("weight", logValue.getWeight());
        values.put("diameter", logValue.getDiameter());
        values.put("targetNo", logValue.getTargetNo());
        values.put("startTime", logValue.getStartTime());
        values.put("endTime", logValue.getEndTime());
        values.put("hit", logValue.getHit());
        values.put("spendTime", logValue.getSpendTime());
        values.put("currentRoundOfNumber", logValue.getCurrentRoundOfNumber());
        values.put("totalRoundOfNumber", logValue.getTotalRoundOfNumber());
        values.put("hitCount", logValue.getHitCount());
        values.put("missCount", logValue.getMissCount());
        values.put("totalCount", logValue.getTotalCount());
        values.put("hitRate", logValue.getHitRate());
        getWritableDatabase().insert(TABLE_PATTERN, null, values);
    }

    /**
     * 查询所有记录，最早的在前
     */
    public List<LogValue> queryAllPattern() {
        List<LogValue> list = new ArrayList<>();
        // try-with-resources closes the cursor even if a read throws; an empty table yields an
        // empty list.
        try (Cursor c = getReadableDatabase().query(TABLE_PATTERN, null, null, null, null, null, "id ASC")) {
            while (c.moveToNext()) {
                LogValue logValue = new LogValue();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // instead of reading column -1.
                logValue.setDataType(c.getInt(c.getColumnIndexOrThrow("dataType")));
                logValue.setBulletSpeed(c.getInt(c.getColumnIndexOrThrow("bulletSpeed")));
                logValue.setWeight(c.getInt(c.getColumnIndexOrThrow("weight")));
                logValue.setDiameter(c.getInt(c.getColumnIndexOrThrow("diameter")));
                logValue.setTargetNo(c.getInt(c.getColumnIndexOrThrow("targetNo")));
                logValue.setStartTime(c.getInt(c.getColumnIndexOrThrow("startTime")));
                logValue.setEndTime(c.getInt(c.getColumnIndexOrThrow("endTime")));
                logValue.setHit(c.getInt(c.getColumnIndexOrThrow("hit")));
                logValue.setSpendTime(c.getInt(c.getColumnIndexOrThrow("spendTime")));
                logValue.setCurrentRoundOfNumber(c.getInt(c.getColumnIndexOrThrow("currentRoundOfNumber")));
                logValue.setTotalRoundOfNumber(c.getInt(c.getColumnIndexOrThrow("totalRoundOfNumber")));
                logValue.setHitCount(c.getInt(c.getColumnIndexOrThrow("hitCount")));
                logValue.setMissCount(c.getInt(c.getColumnIndexOrThrow("missCount")));
                logValue.setTotalCount(c.getInt(c.getColumnIndexOrThrow("totalCount")));
                logValue.setHitRate(c.getInt(c.getColumnIndexOrThrow("hitRate")));
                list.add(logValue);
            }
        }
        return list;
    }

    public void deletePatternByAll() {
        // A null where clause deletes every row. The AUTOINCREMENT counter is not reset, so new
        // rows still sort after any earlier id.
        getWritableDatabase().delete(TABLE_PATTERN, null, null);
    }
}

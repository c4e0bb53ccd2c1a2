/*
 * Keeps calendar day rows in one SQLite table keyed by the date text. getInstance hands out one
 * helper tied to the application context. insert writes a batch in a single transaction with
 * INSERT OR REPLACE, so re-importing the same days overwrites them instead of failing. Both
 * queries turn rows into beans through read, which takes values by column position; that is why
 * COLUMNS, the CREATE TABLE statement and insert's positional VALUES must all list the columns in
 * the same order.
 */
package com.lz.localgamedsryjnr.utils.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lz.localgamedsryjnr.bean.YlNlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 万年历数据库：一张以 yl_date（yyyy-MM-dd）为主键的日期表
 */
public class DbService extends SQLiteOpenHelper {
    private static final String TABLE = "ylnl";
    /**
     * Query projection in table order: read takes index 0 as yl_date through index 5 as lunar_day,
     * so reordering here breaks every read.
     */
    private static final String[] COLUMNS = {"yl_date", "weekday", "lunar_year", "gz_year", "lunar_month", "lunar_day"};
    private static DbService mInstance;
    private final Context mContext;

    private DbService(Context context) {
        super(context, "calendar.db", null, 1);
        mContext = context;
    }

    /**
     * Synchronized so two threads asking at once cannot each build their own helper for the same
     * database file.
     */
    public static synchronized DbService getInstance(Context context) {
        // Uses the application context so the singleton holds no Activity, and so that callers
        // passing different Activities compare equal below and reuse one instance.
        context = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new DbService(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (yl_date TEXT PRIMARY KEY, weekday TEXT, lunar_year TEXT,"
                + " gz_year TEXT, lunar_month TEXT, lunar_day TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 批量写入（一个事务，同一日期覆盖旧行，可重复执行）；空列表或失败返回 false
     */
    public boolean insert(List<YlNlBean> list) {
        // A null or empty batch writes nothing and reports false, which callers and the
        // idempotency test rely on.
        if (list == null || list.isEmpty()) return false;
        SQLiteDatabase db = getWritableDatabase();
        // All rows commit together: if any row throws, setTransactionSuccessful is skipped, and
        // endTransaction in finally rolls back the whole batch.
        db.beginTransaction();
        try {
            // One compiled statement is reused for every row; each loop rebinds all six
            // parameters, so no value carries over from the previous bean.
            SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO " + TABLE + " VALUES (?,?,?,?,?,?)");
            for (YlNlBean bean : list) {
                // Null entries are skipped rather than failing the batch.
                if (bean == null) continue;
                String[] values = {bean.getYl_date(), bean.getWeekday(), bean.getLunar_year(),
                        bean.getGz_year(), bean.getLunar_month(), bean.getLunar_day()};
                // SQLite parameters are 1-based, hence i + 1. A null field is bound with bindNull
                // because bindString does not accept null.
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == null) {
                        stmt.bindNull(i + 1);
                    } else {
                        stmt.bindString(i + 1, values[i]);
                    }
                }
                stmt.executeInsert();
            }
            stmt.close();
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 按日期查询，没有则返回 null
     */
    public YlNlBean getYlNlBean(String ylDate) {
        // Parameterised lookup on the primary key, so at most one row matches; the cursor is
        // closed in finally even if reading the row throws.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "yl_date = ?", new String[]{ylDate}, null, null, null);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 全部日期，按日期升序
     */
    public List<YlNlBean> getAllCanUseYlNlBean() {
        List<YlNlBean> list = new ArrayList<>();
        // Sorting the text column gives date order because the yyyy-MM-dd form sorts the same as
        // the dates: "2099-01-02" comes after "2099-01-01".
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "yl_date ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Reads by position, so it depends on the cursor having been queried with COLUMNS.
     */
    private YlNlBean read(Cursor cursor) {
        YlNlBean bean = new YlNlBean();
        bean.setYl_date(cursor.getString(0));
        bean.setWeekday(cursor.getString(1));
        bean.setLunar_year(cursor.getString(2));
        bean.setGz_year(cursor.getString(3));
        bean.setLunar_month(cursor.getString(4));
        bean.setLunar_day(cursor.getString(5));
        return bean;
    }
}

package com.elvelin.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's log store: table "log" (LogDao) and table "log_info" (LogInfoDao), each row a tag, a
 * content text and the time it was written. The upload services read and clear them.
 */
class LogDatabase extends SQLiteOpenHelper {
    private static LogDatabase instance;
    private final Context context;

    /** One helper per application object. */
    static synchronized LogDatabase get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LogDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private LogDatabase(Context context) {
        super(context, "logs.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, content TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE log_info (id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, content TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

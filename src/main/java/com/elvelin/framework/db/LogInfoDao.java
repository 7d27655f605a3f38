/*
 * Writes, reads back and clears rows of the log_info table through the shared LogDatabase helper,
 * fetched for the application on each call. insert stores one entity and sets its id to the new
 * row id, getAll returns every row sorted by id, and deleteAll removes them all.
 */
package com.elvelin.framework.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.entry.LogInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "log_info" table, oldest first.
 */
public class LogInfoDao {
    private static LogInfoDao instance;

    public static synchronized LogInfoDao getInstance() {
        if (instance == null) instance = new LogInfoDao();
        return instance;
    }

    public void insert(LogInfoEntity entity) {
        ContentValues values = new ContentValues();
        values.put("tag", entity.tag);
        values.put("content", entity.content);
        values.put("time", entity.time);
        // The id is the value insert returns: the new row id, or -1 when the insert fails.
        entity.id = LogDatabase.get(App.getInstance()).getWritableDatabase().insert("log_info", null, values);
    }

    public List<LogInfoEntity> getAll() {
        List<LogInfoEntity> list = new ArrayList<>();
        // The cursor closes even if reading a row throws; columns are read by position in the
        // projection's order.
        try (Cursor cursor = LogDatabase.get(App.getInstance()).getReadableDatabase()
                .query("log_info", new String[]{"id", "tag", "content", "time"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                LogInfoEntity entity = new LogInfoEntity(cursor.getString(1), cursor.getString(2), cursor.getLong(3));
                entity.id = cursor.getLong(0);
                list.add(entity);
            }
        }
        return list;
    }

    public void deleteAll() {
        LogDatabase.get(App.getInstance()).getWritableDatabase().delete("log_info", null, null);
    }
}

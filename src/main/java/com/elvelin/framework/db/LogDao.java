/*
 * Writes, reads back and clears rows of the log table through the shared LogDatabase helper,
 * fetched for the application on each call. insert stores one entity and gives it its new row id,
 * getAll returns every row ordered by id, and deleteAll empties the table.
 */
package com.elvelin.framework.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.entry.LogEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "log" table, oldest first.
 */
public class LogDao {
    private static LogDao instance;

    public static synchronized LogDao getInstance() {
        if (instance == null) instance = new LogDao();
        return instance;
    }

    public void insert(LogEntity entity) {
        ContentValues values = new ContentValues();
        values.put("tag", entity.tag);
        values.put("content", entity.content);
        values.put("time", entity.time);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value becomes the entity's id.
        entity.id = LogDatabase.get(App.getInstance()).getWritableDatabase().insert("log", null, values);
    }

    public List<LogEntity> getAll() {
        List<LogEntity> list = new ArrayList<>();
        // The cursor closes even if reading a row throws; columns are read by position in the
        // projection's order.
        try (Cursor cursor = LogDatabase.get(App.getInstance()).getReadableDatabase()
                .query("log", new String[]{"id", "tag", "content", "time"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                LogEntity entity = new LogEntity(cursor.getString(1), cursor.getString(2), cursor.getLong(3));
                entity.id = cursor.getLong(0);
                list.add(entity);
            }
        }
        return list;
    }

    public void deleteAll() {
        LogDatabase.get(App.getInstance()).getWritableDatabase().delete("log", null, null);
    }
}

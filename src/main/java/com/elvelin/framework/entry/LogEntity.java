/*
 * One row of the log table; id stays 0 until LogDao.insert or getAll sets it from the database.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * One row of the "log" table (see db.LogDao).
 */
public class LogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String tag;
    public String content;
    public long time;

    public LogEntity(String tag, String content, long time) {
        this.tag = tag;
        this.content = content;
        this.time = time;
    }
}

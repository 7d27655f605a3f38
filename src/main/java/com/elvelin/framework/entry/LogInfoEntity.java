/*
 * Row of the log_info table; its id stays 0 until LogInfoDao.insert or getAll fills it in from the
 * database.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * One row of the "log_info" table (see db.LogInfoDao).
 */
public class LogInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String tag;
    public String content;
    public long time;

    public LogInfoEntity(String tag, String content, long time) {
        this.tag = tag;
        this.content = content;
        this.time = time;
    }
}

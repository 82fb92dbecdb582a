/*
 * Declares a table for the AbstractTable base by supplying only its creation SQL statement and
 * table name.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;

public class LogTable extends AbstractTable {

    @Override
    public String createSql() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode("").intern();
    }

}

/*
 * Declares the cache database's name and fixes its schema version at 1, leaving the rest to
 * AbstractDb.
 */
package com.getui.gtc.dim.store;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDatabase extends AbstractDb
{
    @Override
    public String getDbName()
    {
        return H5f363417._se_v1("").intern();
    }

    @Override
    public int getVersion()
    {
        return 1;
    }
}

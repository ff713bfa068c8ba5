/*
 * Holds the greenDAO session for the single IolMessage entity: it clones the message DAO config
 * from the map, gives it an identity scope of the requested type and registers the DAO so the
 * session's generic entity calls reach it.
 */
package com.brarilin.iolht.core;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iolMessageDaoConfig;

    private final IolMessageDao iolMessageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is its own; clear() empties only that cache.
        iolMessageDaoConfig = daoConfigMap.get(IolMessageDao.class).clone();
        iolMessageDaoConfig.initIdentityScope(type);

        iolMessageDao = new IolMessageDao(iolMessageDaoConfig, this);

        registerDao(IolMessage.class, iolMessageDao);
    }

    public void clear() {
        iolMessageDaoConfig.clearIdentityScope();
    }

    public IolMessageDao getIolMessageDao() {
        return iolMessageDao;
    }

}

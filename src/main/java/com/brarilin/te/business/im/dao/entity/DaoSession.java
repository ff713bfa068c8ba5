package com.brarilin.te.business.im.dao.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Gives access to the IMMessage DAO over one database, with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iMMessageDaoConfig;

    private final IMMessageDao iMMessageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that each session has its own identity scope. It fails with a
        // NullPointerException if the map has no IMMessageDao entry.
        iMMessageDaoConfig = daoConfigMap.get(IMMessageDao.class).clone();
        iMMessageDaoConfig.initIdentityScope(type);

        iMMessageDao = new IMMessageDao(iMMessageDaoConfig, this);

        // Registers the DAO under the entity class so generic session calls on IMMessage reach it.
        registerDao(IMMessage.class, iMMessageDao);
    }

    public void clear() {
        // Drops the cached entities of this session. Later loads build fresh objects from the
        // database.
        iMMessageDaoConfig.clearIdentityScope();
    }

    public IMMessageDao getIMMessageDao() {
        return iMMessageDao;
    }

}

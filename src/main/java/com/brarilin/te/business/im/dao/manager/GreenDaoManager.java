/*
 * Keeps one shared greenDAO access point to im_message.db, opened writable on the first
 * getInstance call and reused afterwards. queryHasIMMessage counts rows with the same MessageID,
 * and saveIMMessage stores through insertOrReplace.
 */
package com.brarilin.te.business.im.dao.manager;

import android.content.Context;

import com.brarilin.te.business.im.dao.entity.DaoMaster;
import com.brarilin.te.business.im.dao.entity.IMMessage;
import com.brarilin.te.business.im.dao.entity.IMMessageDao;

/**
 * 聊天消息的本地数据库（im_message.db）
 */
public class GreenDaoManager {

    private static GreenDaoManager sGreenDaoManager;

    private final IMMessageDao mIMMessageDao;

    private GreenDaoManager(Context context) {
        // greenDAO's DevOpenHelper drops and recreates the tables when the schema version rises,
        // so stored messages do not survive a schema upgrade.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "im_message.db");
        mIMMessageDao = new DaoMaster(helper.getWritableDb()).newSession().getIMMessageDao();
    }

    /**
     * Synchronized so two threads cannot both see null and open the database twice; the
     * application context keeps the singleton from holding an Activity.
     */
    public static synchronized GreenDaoManager getInstance(Context context) {
        if (sGreenDaoManager == null) {
            sGreenDaoManager = new GreenDaoManager(context.getApplicationContext());
        }
        return sGreenDaoManager;
    }

    /**
     * 是否已经存过同一 messageID 的消息（没有 messageID 的消息从不保存）
     */
    public boolean queryHasIMMessage(IMMessage imMessage) {
        // A null ID returns false without running a query.
        if (imMessage.getMessageID() == null) {
            return false;
        }
        return mIMMessageDao.queryBuilder()
                .where(IMMessageDao.Properties.MessageID.eq(imMessage.getMessageID())).count() > 0;
    }

    /**
     * 保存或更新消息：同一 messageID 的旧记录被替换
     */
    public void saveIMMessage(IMMessage imMessage) {
        mIMMessageDao.insertOrReplace(imMessage);
    }
}

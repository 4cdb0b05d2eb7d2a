/*
 * Builds a greenDAO session over one database that exposes a single DAO, for EnRegisterBean
 * records. The constructor copies that DAO's config from the supplied map and gives the copy an
 * identity scope of the requested type. It then builds the DAO and registers it with the base
 * session under the entity class, and clear() empties that scope.
 */
package com.privezo.greendaodemo.greendao.gen;

import com.dradador.pap.module.express.module.enregister.bean.EnRegisterBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig enRegisterBeanDaoConfig;

    private final EnRegisterBeanDao enRegisterBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope and leaves the shared map entry
        // untouched; the map must hold an EnRegisterBeanDao.class entry, or clone() is called on
        // null.
        enRegisterBeanDaoConfig = daoConfigMap.get(EnRegisterBeanDao.class).clone();
        enRegisterBeanDaoConfig.initIdentityScope(type);

        enRegisterBeanDao = new EnRegisterBeanDao(enRegisterBeanDaoConfig, this);

        registerDao(EnRegisterBean.class, enRegisterBeanDao);
    }
    
    public void clear() {
        enRegisterBeanDaoConfig.getIdentityScope().clear();
    }

    public EnRegisterBeanDao getEnRegisterBeanDao() {
        return enRegisterBeanDao;
    }

}

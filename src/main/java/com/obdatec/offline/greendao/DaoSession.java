/*
 * Builds one session over a database that owns a DAO for each of the four entity types, along with
 * the identity scopes those DAOs use as object caches. The constructor clones each DAO's config
 * from the shared map before setting up its scope, so sessions do not share cached entities. It
 * then creates the DAOs and registers them by entity class for the session's generic operations,
 * and clear empties all four caches.
 */
package com.obdatec.offline.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig pregnancyDataDaoConfig;
    private final DaoConfig weightDataDaoConfig;
    private final DaoConfig alertDataDaoConfig;

    private final UserDao userDao;
    private final PregnancyDataDao pregnancyDataDao;
    private final WeightDataDao weightDataDao;
    private final AlertDataDao alertDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for every DAO class used below, or get returns null and clone
        // throws.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        pregnancyDataDaoConfig = daoConfigMap.get(PregnancyDataDao.class).clone();
        pregnancyDataDaoConfig.initIdentityScope(type);

        weightDataDaoConfig = daoConfigMap.get(WeightDataDao.class).clone();
        weightDataDaoConfig.initIdentityScope(type);

        alertDataDaoConfig = daoConfigMap.get(AlertDataDao.class).clone();
        alertDataDaoConfig.initIdentityScope(type);

        // Each DAO receives its own cloned config, so its cache is the one clear empties later.
        userDao = new UserDao(userDaoConfig, this);
        pregnancyDataDao = new PregnancyDataDao(pregnancyDataDaoConfig, this);
        weightDataDao = new WeightDataDao(weightDataDaoConfig, this);
        alertDataDao = new AlertDataDao(alertDataDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(PregnancyData.class, pregnancyDataDao);
        registerDao(WeightData.class, weightDataDao);
        registerDao(AlertData.class, alertDataDao);
    }
    
    /**
     * Emptying the caches makes later loads reread rows instead of returning cached instances.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        pregnancyDataDaoConfig.getIdentityScope().clear();
        weightDataDaoConfig.getIdentityScope().clear();
        alertDataDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public PregnancyDataDao getPregnancyDataDao() {
        return pregnancyDataDao;
    }

    public WeightDataDao getWeightDataDao() {
        return weightDataDao;
    }

    public AlertDataDao getAlertDataDao() {
        return alertDataDao;
    }

}

/*
 * Looks up and inserts user rows through a greenDAO UserDao built in the constructor over the
 * app's writable SQLite database. Lookups go by id, by email plus password, or by email alone. The
 * two boolean checks count matches rather than loading rows, and are true only when exactly one
 * row matches.
 */
package com.obdatec.offline.service;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdatec.offline.ObdaTecOfflineApplication;
import com.obdatec.offline.greendao.DaoMaster;
import com.obdatec.offline.greendao.DaoSession;
import com.obdatec.offline.greendao.User;
import com.obdatec.offline.greendao.UserDao;

import de.greenrobot.dao.query.QueryBuilder;

public class UserService {

    private static final String LOG_TAG = UserService.class.getName();

    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private UserDao userDao;

    /**
     * Builds a private DaoMaster and DaoSession over the application's shared writable database;
     * the application instance must already exist.
     */
    public UserService() {
        this.db = ObdaTecOfflineApplication.getInstance().getDaoHelper().getWritableDatabase();
        this.daoMaster = new DaoMaster(db);
        this.daoSession = daoMaster.newSession();
        this.userDao = daoSession.getUserDao();
    }

    public User addUser(User newUser) {
        Log.d(LOG_TAG, "Adding New User - " + newUser);
        // The id returned by insert is set on the passed object, and that object is returned.
        long userId = this.userDao.insert(newUser);
        newUser.setId(userId);
        return newUser;
    }

    public User getUserByUserId(long userId) {
        Log.d(LOG_TAG, "Get User for userId - " + userId);
        QueryBuilder<User> userQueryBuilder = this.userDao.queryBuilder().where(UserDao.Properties.Id.eq(userId));
        // unique() yields null when no row has this id.
        User user = userQueryBuilder.unique();
        return user;
    }

    public User getUserByLoginCredentials(User loginUser) {
        Log.d(LOG_TAG, "Checking Login Credentials for user - " + loginUser);
        QueryBuilder<User> userQueryBuilder = this.userDao.queryBuilder()
                .where(UserDao.Properties.Email.eq(loginUser.getEmail()), UserDao.Properties.Password.eq(loginUser.getPassword()));
        User user = userQueryBuilder.unique();
        return user;
    }

    public boolean checkLoginCredentials(User loginUser) {
        Log.d(LOG_TAG, "Checking Login Credentials for user - " + loginUser);
        QueryBuilder<User> userQueryBuilder = this.userDao.queryBuilder()
                .where(UserDao.Properties.Email.eq(loginUser.getEmail()), UserDao.Properties.Password.eq(loginUser.getPassword()));
        // Counts instead of loading the row. Exactly one match gives true, so zero or two matching
        // rows both give false.
        return (userQueryBuilder.count() == 1);
    }

    public boolean isUserExists(User loginUser) {
        Log.d(LOG_TAG, "Checking Valid User for user - " + loginUser);
        QueryBuilder<User> userQueryBuilder = this.userDao.queryBuilder()
                .where(UserDao.Properties.Email.eq(loginUser.getEmail()));
        return (userQueryBuilder.count() == 1);
    }

}

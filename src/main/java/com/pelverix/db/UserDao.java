/*
 * Keeps users both in the database and in AppPreferences, which serves as the current-user
 * fallback. Lookups match the id case-insensitively and return the preference user whenever the id
 * is empty or no stored row is found. Saving and clearing update preferences before the table.
 */
package com.pelverix.db;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.util.List;

/**
 * 用户数据表操作类
 */
@Singleton
public class UserDao {
    @Inject
    DatabaseHelper dbHelper;

    Dao<User, String> dao = null;


    public List<User> getAllUsers() throws Exception {
        return this.getDao().queryForAll();
    }

    public User findUser(String userID) {
        User result = null;
        if (StringUtil.isEmpty(userID)) {
            return AppPreferences.getUser();
        }
        // Trimming first lets "  Alice " find a row stored as "alice", since both queries ignore
        // case.
        userID=userID.trim();
        String sql1="select userID from _user where LOWER(userID)=LOWER(?)";
        String sql2="select userID from _user where userID=? COLLATE NOCASE";
        String[] sqls=new String[]{sql1,sql2};
        String findUserID=null;
        // The two queries are tried in turn; the first that returns a row supplies the stored id,
        // and a query that throws is printed and skipped.
        for(String sql:sqls){
            try{
                GenericRawResults<String[]> data=getDao().queryRaw(sql, userID);
                List<String[]> dd=data.getResults();
                if(dd!=null && dd.size()>0){
                    for(String[] item:dd){
                        findUserID=item[0];
                        break;
                    }
                    break;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        try {
            if(StringUtil.isNotEmpty(findUserID)){
                result = this.getDao().queryForId(findUserID);
            }
        } catch (Exception e) {

        }
        if (result == null) {
            result = AppPreferences.getUser();
        }
        return result;
    }

    /**
     * 保存用户信息
     */
    public void saveUser(User user) throws Exception {
        if (null == user) {
            return;
        }
        // Preferences change before the table, so a failed database write still leaves the new
        // user there.
        AppPreferences.setUser(user);
        this.getDao().createOrUpdate(user);
    }


    public boolean clearUsers() throws Exception {
        AppPreferences.setUser((User) null);
       // True only when at least one row was deleted; the preference user is cleared either way.
       return this.getDao().deleteBuilder().delete()>0;
    }


    private Dao<User, String> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(User.class);
        }
        return dao;
    }
}

/*
 * Stores and reads UserInfo rows in the t_app_userdetail table through the GenericDao that BaseDao
 * opens. save and update set the row's time to the current milliseconds before writing. The query
 * methods sort by that time, newest first, so the most recently written row comes first.
 * getInstance creates one shared instance on first use. release closes its database and clears it,
 * so the next getInstance opens a fresh connection.
 */
package app.dao;

import app.crypto.Logger;
import app.database.BaseDao;
import app.model.UserInfo;

import java.util.List;
import java.util.Map;

public class UserApi extends BaseDao<UserInfo>{

    static UserApi instance;

    private UserApi() {
        super(UserInfo.class);
    }

    public static UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    public void setTag(String tag) {
    }

    public void save(UserInfo bean) {
        bean.time=System.currentTimeMillis();
        long rs = tableDao.insert(bean);
        Logger.getInstance().i("---------保存数据UserDetail---= " + rs);
    }

    public void deleteAll() {
        tableDao.execSql("delete from " + "t_app_userdetail" + " ", new String[0]);
    }

    public void update(UserInfo user) {
        user.time=System.currentTimeMillis();
        tableDao.update(user);
    }

    public int count() {
        // With no arguments the SQL counts every row, so an empty table gives 0.
        int count = tableDao.queryCount("select count(*) from " + "t_app_userdetail" + " ", null);
        return count;
    }

    /**
     * 查询最新的值
     */
    public UserInfo findLatest(Map<String,String> map) {
        // The whole matching list is loaded and only the first row is kept; null or empty results
        // give null.
        List<UserInfo> list = tableDao.query(map, " time desc ", null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<UserInfo> findAll() {
        List<UserInfo> list = tableDao.queryAll();

        return list;
    }

    public List<UserInfo> queryByTime(Map<String, String> map ) {
        List<UserInfo> list = tableDao.query(map, " time desc ", null);
        return list;
    }

    public List<UserInfo> queryByTimeWithLimit(Map<String, String> map ,String time, String limit) {
        // Only the map and limit shape the query; rows still come newest first.
        List<UserInfo> list = tableDao.query(map, " time desc ",limit);
        return list;
    }

    public void clear() {
        tableDao.deleteAll();
    }
    public static void release(){
        if(instance!=null){
            // close() clears tableDao, so the instance is dropped here to make getInstance build a
            // new one.
            instance.close();
            instance=null;
        }
    }




}

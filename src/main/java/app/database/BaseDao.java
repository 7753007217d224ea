/*
 * Gives each subclass its own writable database, opened by DatabaseHelper under getDbName, and a
 * GenericDao for its row type over that connection. close ends both.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.dao.GenericDao;
import cn.rennetra.gis.PandiApplication;

public abstract class BaseDao<T> {
    /**
     * Read before the constructor body runs, so the application context must be set before any DAO
     * is built.
     */
    Context context = PandiApplication.context;
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public GenericDao<T> tableDao;

    public BaseDao(Class<?> propertyClass) {
        dbHelper = new DatabaseHelper(context, getDbName());
        database = dbHelper.getWritableDatabase();
        tableDao = new GenericDao<T>(propertyClass, database);
    }

    //数据库名称
    public String getDbName() {
        return "pandi.db";
    }

    public void close() {
        context = null;
        dbHelper = null;
        // After this, tableDao is null and any further DAO call throws NullPointerException.
        database.close();
        database = null;
        tableDao = null;
    }


}

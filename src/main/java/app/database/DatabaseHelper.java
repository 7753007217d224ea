package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.crypto.DialogStyler;
import app.crypto.Logger;
import app.model.UserInfo;

//文件位置：data/data/pakgname/databases/db_name
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for databases created with a lower
     * version.
     */
    public static final int DATABASE_VERSION = 1;
    public static boolean upgrading = false;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // run() executes the upgrade on this thread, inside SQLiteOpenHelper's transaction, so the
        // database is handed out only once the table upgrade has run.
        new Runnable() {
            @Override
            public void run() {
                // upgrading stays true only while the table upgrade runs.
                upgrading = true;
                Logger.getLogger().i(" onUpgrade---DatabaseHelper--正在升级- " + upgrading);
                //handle database upgrade (eg. alter table)
                DialogStyler.upgradeTable(db, UserInfo.class, newVersion);

                upgrading = false;
                Logger.getLogger().i(" onUpgrade---DatabaseHelper--升级完成- " + upgrading);

            }
        }.run();

    }


}

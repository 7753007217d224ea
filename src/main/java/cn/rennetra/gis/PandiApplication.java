package cn.rennetra.gis;

import android.app.Application;
import android.content.Context;

/**
 * The application class: keeps the application context for the stores and DAOs that have none.
 */
public class PandiApplication extends Application {
    public static Context context;
    public static PandiApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both fields stay null until this runs, which Android does before any activity starts.
        context = getApplicationContext();
    }
}

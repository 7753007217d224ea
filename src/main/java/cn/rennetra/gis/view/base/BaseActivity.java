package cn.rennetra.gis.view.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.crypto.ActivityHelper;

/**
 * Base of the app's screens: each one is kept in ActivityHelper's list while it lives.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is in the list only between this call and onDestroy.
        ActivityHelper.getActivities().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.getActivities().remove(this);
        super.onDestroy();
    }
}

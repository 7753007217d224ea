package app.crypto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.util.StringUtils;
import cn.rennetra.gis.PandiApplication;

/**
 * Small helpers shared by the screens: dialog windows, the soft keyboard, the device id, input
 * checks and the table upgrade.
 */
public class DialogStyler {

    /**
     * Lets the dialog's own layout draw its background, and keeps its fields above the keyboard.
     */
    public static void apply(Dialog dialog) {
        Window window = dialog.getWindow();
        // Without a window, nothing is styled.
        if (window != null) {
            // Only the layout's own background shows around the fields.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Hides the soft keyboard of the given screen.
     */
    public static void reset(Context context) {
        // Only an Activity has a window to take the keyboard from. Other contexts are ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        // The decor view's token covers the whole window, so the keyboard hides whichever field
        // has focus.
        View focus = ((Activity) context).getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static String getUdid() {
        return Settings.Secure.getString(PandiApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneValid(String phone) {
        // matches() must cover the whole string: "12345678901" passes, while 10 digits or a "+86"
        // prefix fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Rebuilds the entity's table with the columns its class now declares.
     */
    public static void upgradeTable(SQLiteDatabase db, Class<?> entityClass, int newVersion) {
        Logger.getInstance().i("upgradeTable " + SqlBuilder.getTableName(entityClass) + " to " + newVersion);
        // Dropping first discards every stored row of this entity, so the new table starts empty.
        SqlBuilder.dropTables(db, entityClass);
        SqlBuilder.createTables(db, true, entityClass);
    }
}

/*
 * Shows Android toasts centred on the screen. showShort and showLong create a toast, centre it and
 * show it at once with the matching duration. createCenteredToast instead returns a centred toast
 * for the caller to show, after setting its message view's text and a 12-unit text size.
 */
package app.crypto;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

  private Toast toast;
  private TextView textView;
  private ImageView imageView;
  private static ToastUtils instance;

  public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
  public static final int LENGTH_LONG = Toast.LENGTH_LONG;

  /**
   * 使！Toast屏幕居中显示
   *
   */
  public static void showShort(Context context, String str) {

    Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
    //設置toast顯示的位置
    toast.setGravity(Gravity.CENTER, 0, 0);
    //顯示toast
    toast.show();
  }

  public static void showLong(Context context, String str) {
    Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
    //設置toast顯示的位置
    toast.setGravity(Gravity.CENTER, 0, 0);
    //顯示toast
    toast.show();
  }

  /**
   * Looks up the message TextView inside the default toast layout by android.R.id.message.
   * setTextSize with a plain float uses scaled-pixel units, so the 12 scales with the user's font
   * setting.
   */
  public static Toast createCenteredToast(Context context, CharSequence text, int duration) {
    // makeText supplies the default layout, so the message view exists
    Toast result = Toast.makeText(context, text, duration);
    result.setGravity(Gravity.CENTER, 0, 0);
    View v = result.getView();
    TextView tv = (TextView) v.findViewById(android.R.id.message);
    tv.setText(text);

    //設置字體大小
    float defaultSize = 12;
    tv.setTextSize(defaultSize);

    result.setDuration(duration);

    return result;
  }

}

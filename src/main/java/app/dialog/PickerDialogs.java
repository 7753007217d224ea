/*
 * Builds small bottom-anchored, screen-wide dialogs from static helpers and reports choices
 * through DialogResultCallback. The two address helpers and the delete confirmation keep their
 * dialog in the static currentDialog so that dismissDialog can close it later. The camera and sex
 * helpers return their dialog to the caller instead. A choice passes either the tapped label's
 * text or R.id.btn_ok to the callback and then closes the dialog; the cancel buttons and outside
 * touches pass nothing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rennetra.gis.R;

import app.crypto.DialogStyler;

public class PickerDialogs {
    /**
     * Shared by every helper that assigns it, and each such call replaces it, so dismissDialog can
     * only reach the most recent of those dialogs.
     */
    private static Dialog currentDialog;

    public static void showAddressPicker(final Context context, DialogResultCallback callback) {
        // A null context or a finishing Activity shows nothing; any other context must be an
        // Activity, or the cast throws.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        currentDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_address_picker, null);
        currentDialog.setContentView(view);

        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container);
        // Any touch on the root layout closes the dialog; returning false leaves the event
        // unconsumed.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentDialog.dismiss();
                return false;
            }
        });

        // Width, gravity and animation are set on the window before styling and show.
        Window window = currentDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(lp);

        DialogStyler.apply(currentDialog);
        // A back press and touches outside the window both close it.
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setCancelable(true);
        currentDialog.show();
    }

    /**
     * Goes through the same steps as showAddressPicker on the same layout.
     */
    public static void showAddressPickerDialog(final Context context, DialogResultCallback callback) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        currentDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_address_picker, null);
        currentDialog.setContentView(view);

        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container);
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentDialog.dismiss();
                return false;
            }
        });

        Window window = currentDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(lp);

        DialogStyler.apply(currentDialog);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setCancelable(true);
        currentDialog.show();
    }

    /**
     * 相册相机选择页面
     */
    public static Dialog showCameraDialog(final Context context, DialogResultCallback callback) {
        // Unlike the address helpers, it does not check the context and keeps the dialog local,
        // returning it after show.
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_camera, null);
        dialog.setContentView(view);

        final TextView takePictureView = (TextView) view.findViewById(R.id.take_picture);
        final TextView cameraPictureView = (TextView) view.findViewById(R.id.camera_picture);
        ImageView cancelView = (ImageView) view.findViewById(R.id.btn_canal);

        takePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the label's displayed text, so callers match on the layout's
                // strings.
                callback.onResult(takePictureView.getText().toString());
                dialog.dismiss();
            }
        });
        cameraPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(cameraPictureView.getText().toString());
                dialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the callback.
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Same structure as showCameraDialog over the dialog_sex layout: each of the two labels
     * reports its text, and the cancel view only closes.
     */
    public static Dialog showSexDialog(final Context context, DialogResultCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sex, null);
        dialog.setContentView(view);

        final TextView maleView = (TextView) view.findViewById(R.id.male);
        final TextView femaleView = (TextView) view.findViewById(R.id.female);
        ImageView cancelView = (ImageView) view.findViewById(R.id.btn_canal);

        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(maleView.getText().toString());
                dialog.dismiss();
            }
        });
        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(femaleView.getText().toString());
                dialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(lp);
        dialog.show();

        return dialog;
    }


    public static void showDeleteApproveDialog(Context context, String title, DialogResultCallback callback) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        currentDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_approve, null);
        currentDialog.setContentView(view);

        TextView titleView = (TextView) view.findViewById(R.id.do_title);
        // A null or empty title leaves the layout's own title text.
        if (title != null && !"".equals(title)) {
            titleView.setText(title);
        }

        View v = view.findViewById(R.id.btn_canal);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() runs any cancel listener set on the dialog and then dismisses it; no
                // callback is made.
                currentDialog.cancel();
            }
        });

        v = view.findViewById(R.id.btn_ok);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the OK button's int id, boxed, before the dialog is
                // cancelled.
                callback.onResult(R.id.btn_ok);
                currentDialog.cancel();
            }
        });
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setCancelable(true);
        currentDialog.show();
    }

    /**
     * result is a String from the label helpers or an Integer from the delete confirmation.
     */
    public interface DialogResultCallback {
        void onResult(Object result);
    }

    /**
     * Does nothing when no dialog was stored or the stored one is no longer showing.
     */
    public static void dismissDialog() {
        if (null != currentDialog && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Requires an Activity context; returns the default display's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}

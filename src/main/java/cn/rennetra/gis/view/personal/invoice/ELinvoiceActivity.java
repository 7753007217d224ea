/*
 * Screen for choosing how an invoice is issued. It has two cards, restyled by selectDianzi or
 * selectZhi, two pairs of image toggles where only one image in each pair can be on, and a submit
 * button that opens a bottom dialog. Clicks arrive through onClick, which the layout must wire by
 * view id. All state lives only in which images and colors the views show; nothing is read back or
 * sent anywhere. initView must run after setContentView so the lookups find the views.
 */
package cn.rennetra.gis.view.personal.invoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;

import app.crypto.DialogStyler;

public class ELinvoiceActivity extends BaseActivity {
    /**
     * Set to this both here and in onCreate. It is the dialog's context and is passed to
     * getScreenWidth, which needs an Activity.
     */
    private Context activityContext = this;
    private LinearLayout dianzi_layout,zhi_layout;
    private TextView dianzi_text,dianzi_date,zhi_text,zhi_date;
    private ImageView qiyeSelect,xqiyeSelect,ticketType1,ticketType2;

    public static void start(Context context) {
        Intent intent = new Intent(context, ELinvoiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elinvoice);
        activityContext = this;
        initView();
    }

    private void initView(){
        dianzi_layout = (LinearLayout) findViewById(R.id.dianzi_layout);
        dianzi_text = (TextView)findViewById(R.id.dianzi_text);
        dianzi_date = (TextView)findViewById(R.id.dianzi_date);
        zhi_layout = (LinearLayout)findViewById(R.id.zhi_layout);
        zhi_text = (TextView)findViewById(R.id.zhi_text);
        zhi_date = (TextView)findViewById(R.id.zhi_date);
        qiyeSelect = (ImageView) findViewById(R.id.qiyeSelect);
        xqiyeSelect = (ImageView) findViewById(R.id.xqiyeSelect);
        ticketType1 = (ImageView) findViewById(R.id.ticket_type1);
        ticketType2 = (ImageView) findViewById(R.id.ticket_type2);
    }
    /**
     * Each pair of toggles stays exclusive because every case sets one image to select_true and
     * its partner to select_false together. Ids not listed fall to default and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.dianzi_layout:
                selectDianzi();
                break;
            case R.id.ticket_type1:
                ticketType1.setImageResource(R.mipmap.select_true);
                ticketType2.setImageResource(R.mipmap.select_false);
                break;
            case R.id.ticket_type2:
                ticketType1.setImageResource(R.mipmap.select_false);
                ticketType2.setImageResource(R.mipmap.select_true);
                break;
            case R.id.zhi_layout:
                selectZhi();
                break;
            case R.id.btn_submit:
                showInvoiceDialog();
                break;
            case R.id.qiyeSelect:
                qiyeSelect.setImageResource(R.mipmap.select_true);
                xqiyeSelect.setImageResource(R.mipmap.select_false);
                break;
            case R.id.xqiyeSelect:
                qiyeSelect.setImageResource(R.mipmap.select_false);
                xqiyeSelect.setImageResource(R.mipmap.select_true);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the first card with a dark border and #222222 text, and dims the second with a
     * light border and #666666 text. selectZhi is the exact mirror, so calling either one fully
     * resets what the other set.
     */
    private void selectDianzi(){
        dianzi_layout.setBackgroundResource(R.drawable.btn_side_222222);
        dianzi_text.setTextColor(Color.parseColor("#222222"));
        dianzi_date.setTextColor(Color.parseColor("#222222"));
        zhi_layout.setBackgroundResource(R.drawable.btn_side_dbdadf);
        zhi_text.setTextColor(Color.parseColor("#666666"));
        zhi_date.setTextColor(Color.parseColor("#666666"));
    }

    private void selectZhi(){
        dianzi_layout.setBackgroundResource(R.drawable.btn_side_dbdadf);
        dianzi_text.setTextColor(Color.parseColor("#666666"));
        dianzi_date.setTextColor(Color.parseColor("#666666"));
        zhi_layout.setBackgroundResource(R.drawable.btn_side_222222);
        zhi_text.setTextColor(Color.parseColor("#222222"));
        zhi_date.setTextColor(Color.parseColor("#222222"));
    }

    /**
     * A new Dialog is built and shown on every call and is also returned to the caller.
     */
    public Dialog showInvoiceDialog() {
        final Dialog dialog = new Dialog(activityContext, R.style.DialogStyle);
        LayoutInflater loader = LayoutInflater.from(activityContext);
        // Inflated with a null parent, so the root layout params from the XML are not applied; the
        // width comes from lp below instead.
        View view = loader.inflate(R.layout.dialog_elinvoice, null);
        dialog.setContentView(view);

        ImageView btn_canal = (ImageView) view.findViewById(R.id.btn_canal);
        btn_canal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogStyler.apply runs on the dialog before dismiss, as it did before show.
                DialogStyler.apply(dialog);
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        // Changes to lp take effect through setAttributes at the end, after gravity and the
        // animation are set, so everything is in place before show.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getScreenWidth(activityContext);
        dialogWindow.setGravity(Gravity.BOTTOM);
        DialogStyler.apply(dialog);

        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Returns the full display width in pixels, e.g. 1080 on a 1080x1920 display. context must be
     * an Activity, or the cast throws ClassCastException.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}

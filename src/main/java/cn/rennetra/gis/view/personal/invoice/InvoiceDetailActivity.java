/*
 * Shows the invoice detail layout. start opens it with a plain intent that carries no extras, and
 * onClick closes the screen when the clicked view is the back arrow.
 */
package cn.rennetra.gis.view.personal.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;

/**
 * One invoice: a back arrow and the invoice's title.
 */
public class InvoiceDetailActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, InvoiceDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
    }

    /**
     * Only the back arrow is handled; clicks on any other view are ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.back_arrow) {
            finish();
        }
    }
}

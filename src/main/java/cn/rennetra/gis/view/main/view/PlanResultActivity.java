/*
 * Shows the text passed in the "result" extra as raw text in a TextView, and start builds that
 * intent. A non-empty text is also parsed by Gson into the collection field; onClick finishes on
 * the back arrow or opens the invoice screen.
 */
package cn.rennetra.gis.view.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;
import cn.rennetra.gis.view.personal.invoice.ELinvoiceActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.identify.FeatureCollection;

public class PlanResultActivity extends BaseActivity {

    private TextView contentView ;
    private FeatureCollection collection;

    private String resultJson = "";

    public static void start(Context context, String result) {
       Intent intent  = new Intent(context,PlanResultActivity.class);
       intent.putExtra("result",result);
       context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_result);
        resultJson = getIntent().getStringExtra("result");
        // Null or empty text skips parsing, so collection stays null while the view still shows
        // whatever was passed.
        if(resultJson!= null && !"".equals(resultJson)){
            collection = new Gson().fromJson(resultJson, new TypeToken<FeatureCollection>() {}.getType());
        }

        bindViews();
    }

    private void bindViews() {
       contentView = (TextView) findViewById(R.id.content);
       contentView.setText(resultJson);
    }

    public void onClick(View view){
        // Clicks from any other view id fall through and do nothing.
        switch (view.getId()){
            case R.id.back_arrow :
                finish();
                break;
            case R.id.invoicetype_layout:
                ELinvoiceActivity.start(this);
                break;

        }
    }
}

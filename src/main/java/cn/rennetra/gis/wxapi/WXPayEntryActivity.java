/*
 * Receives WeChat's results through its SDK: onCreate and onNewIntent both pass the intent to the
 * IWXAPI, which calls onResp with the response. A successful payment response is broadcast to this
 * app's own package, and the screen then closes. An intent the SDK does not handle closes the
 * screen at once.
 */
package cn.rennetra.gis.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.crypto.Logger;

/**
 * WeChat opens this screen with its answer to a payment. The answer goes to the SDK, and a
 * successful payment is announced with the "pay_success" broadcast that PayActivity waits for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String ACTION_PAY_SUCCESS = "pay_success";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest launch.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.getInstance().info("WXPayEntry onResp type " + resp.getType() + " errCode " + resp.errCode);
        // Other response types, and any error or cancel code, close the screen without a
        // broadcast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            sendBroadcast(new Intent(ACTION_PAY_SUCCESS).setPackage(getPackageName()));
        }
        finish();
    }
}

/*
 * Takes payment for a product or an existing order through WeChat Pay or Alipay. Confirming either
 * asks PayService to create an order or wraps the given id as the current order, and
 * requestPayment then asks for payment data for the chosen method. onSuccess(Object) branches on
 * the result type. A created order leads to the payment request, a PayReq is handed to WeChat, and
 * any other string except "QueryOrder" is run through Alipay on a worker thread. The Alipay
 * outcome returns through messageHandler, and the WeChat outcome through a "pay_success"
 * broadcast; both query currentOrder, so it must be set before either arrives.
 */
package cn.rennetra.gis.view.personal.vip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import app.login.AccountPresenter;
import app.login.BindCallback;
import app.dialog.LoadingDialog;
import model.OrderInfo;
import app.request.PayService;
import app.request.ResultCallback;
import result.PayResult;
import app.common.UserManager;
import app.crypto.ActivityHelper;
import app.crypto.Logger;
import app.crypto.ToastUtils;

public class PayActivity extends BaseActivity implements BindCallback, ResultCallback {

    private static final int MSG_PAY_RESULT = 1;
    private static final String EXTRA_EXISTING_ORDER = "existingOrder";
    private TextView payTypeText;
    private TextView payTypePrice;
    private TextView surePayButton;
    private ImageView weixinCheck, alipayCheck;

    private String orderId;
    private String orderName;
    /**
     * In this class the price is only displayed; the server calls use the order id.
     */
    private double orderPrice;
    private boolean existingOrder;
    /**
     * Defaults to WeChat; requestPayment acts only on "weixin" and "alipay".
     */
    private String payMethod= "weixin";
    private AccountPresenter orderQueryPresenter;
    private PayService payOrderPresenter;
    private LoadingDialog loadingDialog;
    /**
     * Set from the created order or, for an existing order, from orderId when confirming; read by
     * both payment-result paths.
     */
    private OrderInfo currentOrder;

    private static final int REQUEST_PERMISSIONS_CODE = 1002;
    private IWXAPI wxApi;
    private BroadcastReceiver payResultReceiver;

    /**
     * Buys a package: orderId is the product id, and paying creates the order.
     */
    public static void startForProduct(Context context, String orderId,double orderPrice,String orderName) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("orderName", orderName);
        context.startActivity(intent);
    }

    /**
     * Pays an order that already exists: paying asks for that order's payment, no new order.
     */
    public static void startForOrder(Context context, String orderId, double orderPrice, String orderName) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("orderName", orderName);
        intent.putExtra(EXTRA_EXISTING_ORDER, true);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent; the fields read from its extras in onCreate keep their old
        // values.
        setIntent(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        wxApi= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        orderId = getIntent().getStringExtra("orderId");
        // A missing price reads as 0.
        orderPrice = getIntent().getDoubleExtra("orderPrice",0);
        orderName = getIntent().getStringExtra("orderName");
        existingOrder = getIntent().getBooleanExtra(EXTRA_EXISTING_ORDER, false);
        payTypeText = (TextView) findViewById(R.id.pay_type_text);
        payTypePrice= (TextView) findViewById(R.id.pay_type_price);
        weixinCheck = (ImageView) findViewById(R.id.check_weixin);
        alipayCheck = (ImageView) findViewById(R.id.check_alipay);
        surePayButton= (TextView) findViewById(R.id.surePay);
        payTypeText.setText(orderName);
        // The double is appended as is, e.g. 9.9 shows "￥9.9" and 10 shows "￥10.0".
        payTypePrice.setText("￥"+orderPrice);
        orderQueryPresenter = new AccountPresenter(this, this);
        payOrderPresenter = new PayService(this, this);
        loadingDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
        requestPhonePermissions();
        registerPayReceiver();
    }

    @Override
    public void onSuccess(Object result) {
        loadingDialog.dismiss();
        if (result instanceof OrderInfo) {
            //订单创建返回
            currentOrder = (OrderInfo)result;
            // For a new product, the freshly created order goes straight to a payment request with
            // the chosen method.
            requestPayment();
        } else if (result instanceof PayReq) {
            PayReq payReq = (PayReq)result;
            //微信订单返回
            Logger.getInstance().info("getPayOrder  ----PayReq : " +payReq.toString());
            wxApi.sendReq(payReq);
            // The button is re-enabled once the request is handed to WeChat; the outcome comes
            // back later through the broadcast receiver.
            surePayButton.setEnabled(true);

        } else if (result instanceof String) {
            //查询订单或支付宝订单返回
            String info = (String)result;
            if ("QueryOrder".equals(info)) {
                // After the order query reports back, the user's info is reloaded with the stored
                // token.
                orderQueryPresenter.getUserInfo(UserManager.getInstance().getToken());
            } else {
                //调起支付宝
                surePayButton.setEnabled(true);
                final String sign = info;
                Logger.getInstance().info("getPayOrder  ----sign : " +sign);
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread and posts
                // the result map back rather than touching views.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayActivity.this);
                        Map<String, String> result = alipay.payV2(sign, true);
                        Message msg = new Message();
                        msg.what = MSG_PAY_RESULT;
                        msg.obj = result;
                        messageHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * can show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Logger.getInstance().info("getPayOrder  ----resultInfo : " +resultInfo);
                    Logger.getInstance().info("getPayOrder  ----resultStatus : " +resultStatus);
                    // Any other status shows the failure toast and the order is not queried.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort(PayActivity.this, "支付成功");
                        // Confirms the payment with the server for the order that was just paid.
                        payOrderPresenter.queryOrder(currentOrder.getId());
                    } else {
                        ToastUtils.showShort(PayActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Asks the server how to pay currentOrder, by the chosen method.
     */
    private void requestPayment() {
        // With no current order, or any other method value, nothing is requested. The local
        // "weixin" is sent to the server as "wechat".
        if (currentOrder != null && "weixin".equals(payMethod)) {
            payOrderPresenter.getPayOrder(currentOrder.getId(),"wechat");
        } else if (currentOrder != null && "alipay".equals(payMethod)) {
            payOrderPresenter.getPayOrder(currentOrder.getId(),"alipay");
        }
    }

    @Override
    public void onError(String errMsg) {
        // Re-enables confirming and hides the dialog; the error text is not shown.
        surePayButton.setEnabled(true);
        loadingDialog.dismiss();
    }

    @Override
    public void onFailure(String errMsg) {
        onError(errMsg);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.aliPay_btn:
            case R.id.check_alipay:
                payMethod="alipay";
                weixinCheck.setImageResource(R.mipmap.select_false);
                alipayCheck.setImageResource(R.mipmap.select_true);
                break;
            case R.id.weixin_btn:
            case R.id.check_weixin:
                payMethod="weixin";
                weixinCheck.setImageResource(R.mipmap.select_true);
                alipayCheck.setImageResource(R.mipmap.select_false);
                break;
            case R.id.surePay:
                loadingDialog.show();
                // Disabled until a callback re-enables it, so a second tap cannot start a second
                // order or payment.
                surePayButton.setEnabled(false);
                // An existing order skips creation and is paid directly by its id; otherwise
                // orderId is a product id from which the server creates the order.
                if (existingOrder) {
                    currentOrder = new OrderInfo(orderId);
                    requestPayment();
                } else {
                    payOrderPresenter.createOrder(orderId);
                }
                break;
            default:
                break;
        }
    }

    private static void showMessageDialog(final Context context, final String message) {
        showDialog(context, message, null);
    }

    /**
     * The confirm button only closes the dialog; onDismissListener, when given, runs on dismissal.
     */
    private static void showDialog(final Context context, final String message, final DialogInterface.OnDismissListener onDismissListener) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.confirm, null).setOnDismissListener(onDismissListener).show();
    }

    /**
     * 申请读取手机状态和写存储权限
     */
    private void requestPhonePermissions() {
        // Asks for both permissions together if either one is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // An empty result array means the request was interrupted, and it is then ignored.
                if (grantResults.length != 0) {
                    boolean allGranted = true;
                    for (int r : grantResults) {
                        if (r == PackageManager.PERMISSION_DENIED) {
                            // 被拒绝
                            allGranted = false;
                            break;
                        }
                    }

                    if (allGranted) {
                        // 同意了
                    } else {
                        // 没有同意
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        Logger.getInstance().info("getUserInfo  --  VIP Open Success  --onSuccess");
        // After 300 ms, finishes every open VipBuyActivity and PayActivity tracked by
        // ActivityHelper, closing the whole purchase flow, this screen included.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                for(Activity activity:ActivityHelper.getActivities()){
                    if(activity instanceof VipBuyActivity){
                        activity.finish();
                        overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);
                    }else if(activity instanceof PayActivity){
                        activity.finish();
                        overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);
                    }
                }

            }
        }, 300);

    }

    /**
     * 注册支付成功广播接收器
     */
    private void registerPayReceiver() {
        // The receiver is built only once; the filter accepts only "pay_success".
        if (payResultReceiver == null) {
            payResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("pay_success")) {
                        ToastUtils.showLong(PayActivity.this,"支付成功");
                        // Runs the same order query as the Alipay success path.
                        payOrderPresenter.queryOrder(currentOrder.getId());
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("pay_success");
        registerReceiver(payResultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }
}

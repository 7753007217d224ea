/*
 * Shows a purchase screen for a month or year membership. onCreate reads the requested type and
 * two function-list JSON strings from the Intent, fills the user header, asks PayService for the
 * product list and posts messages to the handler to build the function grids. onSuccess splits the
 * returned products into year and month lists by name and preselects the first product of the
 * requested type. The payType field, switched by the tab clicks in onClick, decides which product
 * adapter and function grid are shown and which JSON the handler passes on when a grid item is
 * opened. The payment click hands productId, price and productName to PayActivity.
 */
package cn.rennetra.gis.view.personal.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import image.ImageLoader;

import cn.rennetra.gis.R;
import app.common.UserManager;
import app.crypto.Logger;
import app.crypto.ToastUtils;
import app.dialog.LoadingDialog;
import app.request.PayService;
import app.request.ResultCallback;
import cn.rennetra.gis.view.base.BaseActivity;
import cn.rennetra.gis.view.personal.adapter.FunctionListAdapter;
import cn.rennetra.gis.view.personal.adapter.VipProductListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.user.UserInfo;

import model.FunctionEntry;
import bean.Product;

/**
 * Acts as its own PayService callback: the product list arrives through onSuccess or onFailure,
 * and either one closes the loading dialog opened in onCreate.
 */
public class VipBuyActivity extends BaseActivity implements ResultCallback {
    private TextView monthTab;
    private TextView yearTab;
    private TextView vipTitle;
    private TextView totalPriceView;
    /**
     * Requested tab from the Intent, expected to be "month" or "year"; it only sets the starting
     * state, while payType tracks the tab shown afterwards.
     */
    private String vipType;
    /**
     * Currently selected tab; starts as "month", becomes "year" in onCreate for a year request and
     * changes on tab clicks. The handler and onClick both branch on it.
     */
    private String payType = "month";
    /**
     * Selection sent to PayActivity: productId is the first product of the current tab,
     * productName the fixed title of that tab.
     */
    private String productId, productName;
    /**
     * Price of the selected product parsed from its string form, e.g. "30" gives 30.0, which is
     * shown as "￥ 30.0".
     */
    private double price;
    private List<Product> monthProducts, yearProducts;
    private ListView productListView;
    private VipProductListAdapter monthAdapter, yearAdapter;
    private PayService payPresenter;
    private LoadingDialog loadingDialog;
    private TextView accountView;
    private ImageView headImageView;
    private UserInfo userInfo;
    private List<FunctionEntry> monthFunctions, yearFunctions;
    private String monthFunctionsJson, yearFunctionsJson;
    private GridView funGridView;
    private FunctionListAdapter monthFunctionAdapter, yearFunctionAdapter;

    /**
     * Opens the screen for type "month" or "year" and passes both function lists as JSON strings;
     * a null or empty JSON means no grid is built for that type.
     */
    public static void start(Context context, String type, String monthFunJson, String yearFunJson) {
        Intent intent = new Intent(context, VipBuyActivity.class);
        intent.putExtra("vipType", type);
        intent.putExtra("jsonResultMonth", monthFunJson);
        intent.putExtra("jsonResultYear", yearFunJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);

        monthProducts = new ArrayList<>();
        yearProducts = new ArrayList<>();
        monthFunctions = new ArrayList<>();
        yearFunctions = new ArrayList<>();
        // These strings are also forwarded unchanged to GralleyVPActivity when a grid item is
        // opened.
        monthFunctionsJson = getIntent().getStringExtra("jsonResultMonth");
        yearFunctionsJson = getIntent().getStringExtra("jsonResultYear");
        // The handler field is created by its initializer before onCreate runs, so it is already
        // available to hand to the service here.
        payPresenter = new PayService(this, this);
        payPresenter.setHandler(handler);
        vipType = getIntent().getStringExtra("vipType");

        headImageView = (ImageView) findViewById(R.id.head_img);
        accountView = (TextView) findViewById(R.id.account);
        productListView = (ListView) findViewById(R.id.listView);
        monthTab = (TextView) findViewById(R.id.select_month);
        yearTab = (TextView) findViewById(R.id.select_year);
        vipTitle = (TextView) findViewById(R.id.vip_text);
        totalPriceView = (TextView) findViewById(R.id.totalPrice);
        funGridView = (GridView) findViewById(R.id.funGridView);

        // Calling equals on vipType requires the Intent to carry the vipType extra.
        if (vipType.equals("month")) {
            vipTitle.setText("包月会员权益");
            productName = "星图包月VIP（深圳）";
            monthTab.setBackgroundResource(R.drawable.btn_side_efcfb7);
            yearTab.setBackgroundResource(R.drawable.btn_side_ffffff);
        } else if (vipType.equals("year")) {
            vipTitle.setText("包年会员权益");
            productName = "星图包年VIP（深圳）";
            monthTab.setBackgroundResource(R.drawable.btn_side_ffffff);
            yearTab.setBackgroundResource(R.drawable.btn_side_f9e2dd);
            payType = "year";
        }

        // The dialog stays up until the product request ends in onSuccess or onFailure; being
        // cancelable lets the user close it earlier.
        loadingDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        userInfo = UserManager.getInstance().getUser();
        // With no logged-in user the header keeps its layout defaults; the shown name falls back
        // to the nickname when the name is null or empty.
        if (userInfo != null) {
            Logger.getInstance().i("userInfo -- ：" + userInfo.getHeadimgurl());
            if (userInfo.getName() != null && !"".equals(userInfo.getName())) {
                accountView.setText(userInfo.getName());
            } else {
                accountView.setText(userInfo.getNickname());
            }
            if (userInfo.getHeadimgurl() != null && !"".equals(userInfo.getHeadimgurl())) {
                ImageLoader.with(this).load(userInfo.getHeadimgurl()).asBitmap().placeholder(R.mipmap.touxiang).into(headImageView);
                Logger.getInstance().i("getHeadimgurl -- ：" + userInfo.getHeadimgurl());
            }
        }
        // The result arrives through onSuccess or onFailure.
        payPresenter.getProductList();
        if (monthFunctionsJson != null && !"".equals(monthFunctionsJson)) {
            // Posting to the handler instead of parsing inline defers the grid setup until after
            // onCreate returns. Message 2000 also shows the month grid while the month tab is on.
            handler.sendEmptyMessage(2000);
        }
        if (yearFunctionsJson != null && !"".equals(yearFunctionsJson)) {
            // Message 2001 builds the year adapter and shows it while the year tab is on; otherwise
            // it appears once the year tab is selected.
            handler.sendEmptyMessage(2001);
        }
    }

    @Override
    public void onSuccess(Object object) {
        Logger.getInstance().i("getProListInfo  ----loginSuccess");
        loadingDialog.dismiss();
        // The result is cast without a type check, so the service must deliver a List of Product.
        List<Product> productList = (List<Product>) object;
        if (productList != null) {
            Logger.getInstance().i("getProListInfo  ----productList：" + productList.size());
            // Each product whose name contains the year_pay string goes to the year list; every
            // other product, whatever its name, counts as a month product. The lists are appended
            // to, not reset.
            for (Product pro : productList) {
                Logger.getInstance().i("getProListInfo  ----pro : " + pro.toString());
                Logger.getInstance().i("getProListInfo  ---- " + pro.getName().contains(getResources().getString(R.string.year_pay)));
                Logger.getInstance().i("getProListInfo  ----yearProList : " + yearProducts);
                Logger.getInstance().i("getProListInfo  ----monthProList : " + monthProducts);
                if (pro.getName().contains(getResources().getString(R.string.year_pay))) {
                    yearProducts.add(pro);
                } else {
                    monthProducts.add(pro);
                }
            }
            Logger.getInstance().i("getProListInfo  ----yearProList：" + yearProducts.size());
            Logger.getInstance().i("getProListInfo  ----monthProList：" + monthProducts.size());

            Logger.getInstance().i("getProListInfo  ----vipType ："+vipType);
            // The first product of the chosen type becomes the default selection. getPrice() must
            // be a numeric string, otherwise parseDouble throws NumberFormatException.
            // Both lists get their adapter, so either tab can show its products.
            yearAdapter = new VipProductListAdapter(this, yearProducts, "year");
            monthAdapter = new VipProductListAdapter(this, monthProducts, "month");
            // Only the requested type gets a preselection here; the other tab's first product is
            // picked when that tab is clicked. With an empty list for the requested type,
            // productId and price keep their defaults (null and 0.0) while the adapter is still
            // attached.
            if (vipType.equals("year")) {
                if (yearProducts.size() > 0) {
                    productId = yearProducts.get(0).getId();
                    price = Double.parseDouble(yearProducts.get(0).getPrice());
                    totalPriceView.setText("￥ " + price);
                }
                productListView.setAdapter(yearAdapter);
            } else  if (vipType.equals("month")) {
                if (monthProducts.size() > 0) {
                    productId = monthProducts.get(0).getId();
                    price = Double.parseDouble(monthProducts.get(0).getPrice());
                    totalPriceView.setText("￥ " + price);
                }
                productListView.setAdapter(monthAdapter);
            }
        }
    }

    @Override
    public void onFailure(String message) {
        loadingDialog.dismiss();
    }

    /**
     * Message codes: 2000 and 2001 parse the month and year function JSON into entries and build
     * their grid adapters; 2002 opens the gallery at position arg1 for the current tab.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    // onCreate posts 2000 only for a non-empty string, so there is JSON to parse
                    // here; null elements of the array are dropped before the adapter is built.
                    List<FunctionEntry> monthEntries = new Gson().fromJson(monthFunctionsJson, new TypeToken<List<FunctionEntry>>() {
                    }.getType());
                    for (FunctionEntry entry : monthEntries) {
                        if (entry != null) {
                            monthFunctions.add(entry);
                        }
                    }
                    if (monthFunctions != null) {
                        Logger.getInstance().i("getPackFunctions  ----monthFunction  " + monthFunctions.size());
                        monthFunctionAdapter = new FunctionListAdapter(VipBuyActivity.this, monthFunctions, handler);
                        // The adapter is kept even when the year tab is shown, so select_month can
                        // attach it later.
                        if ("month".equals(payType)) {
                            funGridView.setAdapter(monthFunctionAdapter);
                        }
                    }
                    break;
                case 2001:
                    List<FunctionEntry> yearEntries = new Gson().fromJson(yearFunctionsJson, new TypeToken<List<FunctionEntry>>() {
                    }.getType());
                    for (FunctionEntry entry : yearEntries) {
                        if (entry != null) {
                            yearFunctions.add(entry);
                        }
                    }
                    if (yearFunctions != null) {
                        Logger.getInstance().i("getPackFunctions  ----yearFunction  " + yearFunctions.size());
                        yearFunctionAdapter = new FunctionListAdapter(VipBuyActivity.this, yearFunctions, handler);
                        if ("year".equals(payType)) {
                            funGridView.setAdapter(yearFunctionAdapter);
                        }
                    }
                    break;
                case 2002:
                    // arg1 is the grid position; it is paired with the JSON of the tab in payType,
                    // so the index refers to the list the user is looking at.
                    int position = msg.arg1;
                    if ("month".equals(payType)) {
                        GralleyVPActivity.start(VipBuyActivity.this, monthFunctionsJson, position);
                    } else if ("year".equals(payType)) {
                        GralleyVPActivity.start(VipBuyActivity.this, yearFunctionsJson, position);
                    }
                    break;
            }
        }
    };

    /**
     * Handles the two back buttons, the pay button and the two tabs, dispatched by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_close:
            case R.id.back_arrow:
                finish();
                break;
            case R.id.payment:
                // A user who already has a monthly pack is told so; any other purchase goes on to
                // PayActivity.
                if (productName.contains("包月")) {
                    // This path expects userInfo to be set. A pack counts as active when its id is
                    // non-empty, and only an active pack whose name contains "包月" stops a second
                    // monthly purchase.
                    if (userInfo.getPack() != null&&!"".equals(userInfo.getPack().getId())&&userInfo.getPack().getName().contains("包月")) {
                        ToastUtils.showShort(this, "您已开通包月会员");
                    } else {
                        PayActivity.startForProduct(VipBuyActivity.this, productId, price, productName);
                    }
                } else {
                    PayActivity.startForProduct(VipBuyActivity.this, productId, price, productName);
                }
                break;
            case R.id.select_month:
                // Picks the first month product again, replacing any earlier selection. Before
                // onSuccess has filled the list, productId and price keep their previous values.
                if (monthProducts.size() > 0) {
                    productId = monthProducts.get(0).getId();
                    price = Double.parseDouble(monthProducts.get(0).getPrice());
                    totalPriceView.setText("￥ " + price);
                }
                productName = "星图包月VIP（深圳）";
                vipTitle.setText("包月会员权益");
                monthTab.setBackgroundResource(R.drawable.btn_side_efcfb7);
                yearTab.setBackgroundResource(R.drawable.btn_side_ffffff);
                payType = "month";
                // Both adapters stay null until their handler message or onSuccess has run; until
                // then the null checks leave the current views in place.
                if (monthFunctionAdapter != null && monthFunctions != null) {
                    funGridView.setAdapter(monthFunctionAdapter);
                }
                if (monthAdapter != null) {
                    productListView.setAdapter(monthAdapter);
                }
                break;
            case R.id.select_year:
                if (yearProducts.size() > 0) {
                    productId = yearProducts.get(0).getId();
                    price = Double.parseDouble(yearProducts.get(0).getPrice());
                    totalPriceView.setText("￥ " + price);
                }
                productName = "星图包年VIP（深圳）";
                vipTitle.setText("包年会员权益");
                monthTab.setBackgroundResource(R.drawable.btn_side_ffffff);
                yearTab.setBackgroundResource(R.drawable.btn_side_f9e2dd);
                payType = "year";
                if (yearFunctionAdapter != null && yearFunctions != null) {
                    funGridView.setAdapter(yearFunctionAdapter);
                }
                if (yearAdapter != null) {
                    productListView.setAdapter(yearAdapter);
                }

                break;
        }
    }

}

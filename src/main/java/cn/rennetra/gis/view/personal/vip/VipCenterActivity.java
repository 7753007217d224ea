/*
 * Shows the membership center: a two-page ViewPager for the month and year memberships, the user
 * header with the current pack and its period, and a grid of the functions included in the page's
 * membership. onCreate builds the pager and requests the product list; onSuccess sorts products by
 * name and, for the first product of each kind, asks PayService for that package's functions. The
 * handler receives each function list as a JSON string, keeps it and builds a grid adapter, and
 * page changes swap the grid by setting payType. A page button opens VipBuyActivity with both JSON
 * strings, or shows a toast when the user's pack already covers it.
 */
package cn.rennetra.gis.view.personal.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.user.UserInfo;

import model.FunctionEntry;
import bean.Product;

/**
 * Serves as the PayService callback; here the loading dialog is closed by the handler's function
 * messages or by onFailure, not by onSuccess.
 */
public class VipCenterActivity extends BaseActivity implements ResultCallback {
    private TextView accountView, memberStatusView, equityView;
    private ImageView headImageView;
    private SimpleDateFormat dateFormat;
    private Context context;
    private ViewPager viewPager;
    private UserInfo userInfo;
    private LinearLayout recommendLayout;
    private PayService presenter;
    /**
     * Filled by onSuccess; a list reaching size one is what triggers the single function request
     * for its kind.
     */
    private List<Product> monthProducts, yearProducts;
    private List<FunctionEntry> monthFunctions, yearFunctions;
    /**
     * Raw JSON kept from messages 2000 and 2001; they stay null until those arrive and are
     * forwarded as they are to VipBuyActivity and GralleyVPActivity.
     */
    private String monthFunctionsJson, yearFunctionsJson;
    /**
     * Follows the pager page: even positions mean "month", odd ones "year".
     */
    private String payType = "month";
    private GridView funGridView;
    private FunctionListAdapter monthFunctionAdapter, yearFunctionAdapter;
    private LoadingDialog loadingDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, VipCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        context = this;
        headImageView = (ImageView) findViewById(R.id.head_img);
        accountView = (TextView) findViewById(R.id.account);
        memberStatusView = (TextView) findViewById(R.id.member_studas);
        equityView = (TextView) findViewById(R.id.center_equity);
        recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        funGridView = (GridView) findViewById(R.id.funGridView);
        LayoutInflater mInflater = LayoutInflater.from(context);
        List<String> pagerTitles = new ArrayList<>();
        List<View> pagerViews = new ArrayList<>();
        // Two pages, inflated once and reused by CenterPagerAdapter; the titles are empty strings.
        for (int i = 0; i < 2; i++) {
            View view = mInflater.inflate(R.layout.center_item, null);
            pagerTitles.add("");
            pagerViews.add(view);
        }
        // Used by onResume to print the pack period as year-month-day.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        viewPager.setOffscreenPageLimit(2);//设置viewpager缓存数量
        viewPager.setPageMargin(2);//设置viewpager页面之间的间距
        // Touches on the surrounding layout are forwarded to the pager, so swiping beside the
        // visible page also turns it.
        recommendLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);//将触摸事件分发给viewPager
            }
        });
        // The adapter's instantiateItem reads userInfo, which onResume sets, so the pages rely on
        // being built after onResume has run.
        viewPager.setAdapter(new CenterPagerAdapter(pagerTitles, pagerViews, "member"));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滚动时调用
                if (viewPager != null)
                    viewPager.invalidate();//实时刷新viewPager
            }

            @Override
            public void onPageSelected(int position) {
                //选中页发生变化时调用
                if (position % 2 == 0) {
                    payType = "month";
                    equityView.setText("包月VIP会员权益");
                    if (monthFunctionAdapter != null && monthFunctions != null) {
                        funGridView.setAdapter(monthFunctionAdapter);
                    }
                } else {
                    payType = "year";
                    equityView.setText("包年VIP会员权益");
                    if (yearFunctionAdapter != null && yearFunctions != null) {
                        funGridView.setAdapter(yearFunctionAdapter);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //页面滚动状态改变时调用
            }
        });
        viewPager.setCurrentItem(0);
        presenter = new PayService(this, this);
        // The handler field already exists from its initializer, so it can be handed over before
        // the request starts.
        presenter.setHandler(handler);
        loadingDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        monthProducts = new ArrayList<>();
        yearProducts = new ArrayList<>();
        monthFunctions = new ArrayList<>();
        yearFunctions = new ArrayList<>();

        // Starts the chain: the product list reaches onSuccess, which requests the function lists
        // that come back through the handler.
        presenter.getProductList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so the header reflects whatever
        // UserManager holds at that moment.
        userInfo = UserManager.getInstance().getUser();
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
            UserInfo.PackInfo pack = userInfo.getPack();
            // A pack with a non-empty id counts as active; its name and period are shown with a
            // member icon, otherwise the plain-user label is shown. Times are scaled to
            // milliseconds before formatting, e.g. 86400 seconds becomes 86400000.
            if (pack != null && !"".equals(pack.getId())) {
                // Both times are Unix seconds. Both go through parseLong, which throws on null or
                // non-numeric values.
                memberStatusView.setText(pack.getName() + "(" + dateFormat.format(Long.parseLong(userInfo.getService_start_time()) * 1000) + " - " + dateFormat.format(Long.parseLong(userInfo.getService_end_time()) * 1000) + ")");
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_member);
                // setCompoundDrawables draws nothing without bounds; the drawable's minimum size
                // is used so it draws at its natural size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                memberStatusView.setCompoundDrawables(drawable, null, null, null);
            } else {
                memberStatusView.setText("普通用户");
            }
        }
    }

    @Override
    public void onSuccess(Object object) {
        // Only a List result is handled; any other object is ignored, and the loading dialog is
        // left for the function messages to close.
        if (object instanceof List) {
            List<Product> productList = (List<Product>) object;
            if (productList != null) {
                for (Product pro : productList) {
                    if (pro.getName().contains(getResources().getString(R.string.year_pay))) {
                        yearProducts.add(pro);
                        // size() == 1 holds only right after the first product of a kind is added,
                        // so at most one function request per kind is sent, using that first
                        // product's id.
                        if (yearProducts.size() == 1) {
                            presenter.getPackageFunctions(pro.getId(), "year");
                        }
                    } else {
                        monthProducts.add(pro);
                        if (monthProducts.size() == 1) {
                            presenter.getPackageFunctions(pro.getId(), "month");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(String message) {
        loadingDialog.dismiss();
    }

    /**
     * Codes: 2000 and 2001 deliver the month and year function JSON in msg.obj; 2002 opens the
     * gallery at grid position arg1 for the page in payType.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    // Dismissing on either function message ends the loading state as soon as the
                    // first list arrives.
                    loadingDialog.dismiss();
                    Gson gson = new Gson();
                    monthFunctionsJson = (String) msg.obj;
                    // msg.obj is expected to be a JSON array of entries; null elements are
                    // skipped.
                    List<FunctionEntry> monthEntries = gson.fromJson(monthFunctionsJson, new TypeToken<List<FunctionEntry>>() {
                    }.getType());
                    for (FunctionEntry entry : monthEntries) {
                        if (entry != null) {
                            monthFunctions.add(entry);
                        }
                    }
                    if (monthFunctions != null) {
                        Logger.getInstance().i("getPackFunctions  ----monthFunction  " + monthFunctions.size());
                        monthFunctionAdapter = new FunctionListAdapter(VipCenterActivity.this, monthFunctions, handler);
                        // The month grid is attached right away, matching the pager's starting
                        // page 0.
                        funGridView.setAdapter(monthFunctionAdapter);
                    }
                    break;
                case 2001:
                    loadingDialog.dismiss();
                    Gson gson1 = new Gson();
                    yearFunctionsJson = (String) msg.obj;
                    List<FunctionEntry> yearEntries = gson1.fromJson(yearFunctionsJson, new TypeToken<List<FunctionEntry>>() {
                    }.getType());
                    for (FunctionEntry entry : yearEntries) {
                        if (entry != null) {
                            yearFunctions.add(entry);
                        }
                    }
                    if (yearFunctions != null) {
                        Logger.getInstance().i("getPackFunctions  ----yearFunction  " + yearFunctions.size());
                        // The year adapter is only stored; onPageSelected attaches it when the
                        // user reaches page 1.
                        yearFunctionAdapter = new FunctionListAdapter(VipCenterActivity.this, yearFunctions, handler);
                    }
                    break;
                case 2002:
                    // arg1 is the grid position, paired with the JSON of the page in payType so
                    // the index refers to the list on screen.
                    int position = msg.arg1;
                    if ("month".equals(payType)) {
                        GralleyVPActivity.start(VipCenterActivity.this, monthFunctionsJson, position);
                    } else if ("year".equals(payType)) {
                        GralleyVPActivity.start(VipCenterActivity.this, yearFunctionsJson, position);
                    }
                    break;
            }
        }
    };


    /**
     * Pager adapter over the pre-built page views: each position reuses its inflated view, styles
     * it for month or year by parity, and marks it when the user's pack matches.
     */
    class CenterPagerAdapter extends PagerAdapter {
        List<String> pageTitles = new ArrayList<>();
        List<View> pageViews = new ArrayList<>();
        String pageType = "";

        public CenterPagerAdapter(List<String> pageTitles, List<View> pageViews, String pageType) {
            this.pageTitles = pageTitles;
            this.pageViews = pageViews;
            this.pageType = pageType;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so instantiateItem returns the view it added.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A removed view stays in pageViews and is added back if its page is instantiated
            // again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = pageViews.get(position);
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);
            TextView openVipView = (TextView) view.findViewById(R.id.openVip);
            TextView centerNameView = (TextView) view.findViewById(R.id.centerName);
            TextView centerTypeView = (TextView) view.findViewById(R.id.centerType);
            // Even positions style the month card, odd ones the year card; the button text changes
            // only when a pack exists and its name contains that card's word.
            if (position % 2 == 0) {
                centerTypeView.setText("包月会员");
                openVipView.setTextColor(Color.parseColor("#4D3A2E"));
                centerTypeView.setTextColor(Color.parseColor("#EFCFB7"));
                centerNameView.setTextColor(Color.parseColor("#EFCFB7"));
                iconView.setImageResource(R.mipmap.center_balck);
                openVipView.setBackgroundResource(R.mipmap.open_vip_month);
                UserInfo.PackInfo pack = userInfo.getPack();
                if (pack != null && pack.getName().contains("包月")) {
                    openVipView.setText("已开通会员");
                }
            } else {
                centerTypeView.setText("包年会员");
                openVipView.setTextColor(Color.parseColor("#F9605B"));
                centerTypeView.setTextColor(Color.parseColor("#FDEAE5"));
                centerNameView.setTextColor(Color.parseColor("#FDEAE5"));
                iconView.setImageResource(R.mipmap.center_red);
                openVipView.setBackgroundResource(R.mipmap.open_vip_year);
                UserInfo.PackInfo pack = userInfo.getPack();
                if (pack != null && pack.getName().contains("包年")) {
                    openVipView.setText("已开通会员");
                }
            }

            // The click rules apply only for the "member" page type, which is the one onCreate
            // passes.
            if (pageType.equals("member")) {
                openVipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Month card: any active pack (non-empty id) stops the purchase with a
                        // toast naming the pack kind; without one the buy screen opens on month.
                        // Year card: an active monthly pack may still buy a year, an active yearly
                        // pack is told so, and no pack opens the buy screen on year.
                        if (position % 2 == 0) {
                            if (userInfo.getPack() != null && !"".equals(userInfo.getPack().getId())) {
                                if (userInfo.getPack().getName().contains("包月")) {
                                    ToastUtils.showShort(VipCenterActivity.this, "您已开通包月会员");
                                } else {
                                    ToastUtils.showShort(VipCenterActivity.this, "您已开通包年会员");
                                }
                            } else {
                                // Both JSON strings are passed whatever the card, since the buy
                                // screen can switch tabs; one still null because its message has
                                // not arrived means the buy screen builds no grid for that type.
                                VipBuyActivity.start(VipCenterActivity.this, "month", monthFunctionsJson, yearFunctionsJson);
                            }
                        } else {
                            if (userInfo.getPack() != null && !"".equals(userInfo.getPack().getId())) {
                                if (userInfo.getPack().getName().contains("包月")) {
                                    VipBuyActivity.start(VipCenterActivity.this, "year", monthFunctionsJson, yearFunctionsJson);
                                } else {
                                    ToastUtils.showShort(VipCenterActivity.this, "您已开通包年会员");
                                }
                            } else {
                                VipBuyActivity.start(VipCenterActivity.this, "year", monthFunctionsJson, yearFunctionsJson);
                            }
                        }
                    }
                });
            }
            // The view is added before it is returned so isViewFromObject can match it by
            // identity.
            container.addView(view);
            return pageViews.get(position);
        }
    }

    /**
     * Only the back arrow is handled; it closes the screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
        }
    }
}

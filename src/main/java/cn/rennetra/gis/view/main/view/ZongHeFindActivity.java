/*
 * Runs a combined lookup at one point and spreads the answers over five tabs. onCreate builds one
 * ZongHeFragment per title and gives the same Handler to every fragment and to GisQueryPresenter.
 * It then starts the queries: three at once, the nearby search after 2 s, the identify call after
 * 3.5 s and the first planning layer after 5 s. Each reply comes back as a message whose what code
 * picks the tab that gets it. Each planning reply requests the next layer, so the nine layers are
 * fetched one after another, and onDestroy empties the handler queue.
 */
package cn.rennetra.gis.view.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;
import cn.rennetra.gis.view.wdiget.SlidingTabLayout2;
import cn.rennetra.gis.view.wdiget.OnTabSelectListener;
import cn.rennetra.gis.view.wdiget.scrolllayout.view.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

import app.crypto.Logger;
import app.crypto.ToastUtils;

import com.google.gson.Gson;

import app.identify.FeatureCollection;
import app.identify.Nearby;
import app.identify.IdentifyResult;

import app.gis.query.GisQueryPresenter;
import app.gis.query.ProgressListener;

import app.dialog.LoadingDialog;

public class ZongHeFindActivity extends BaseActivity implements OnTabSelectListener, ProgressListener {

    private LoadingDialog loadingDialog ;
    private ScrollLayout scrollLayout ;
    private GisQueryPresenter presenter;
    private TabsPagerAdapter pagerAdapter;
    /**
     * Latest reply for each handler code: zongHeMain1 to 3 hold codes 1001 to 1003, and
     * guihuaIndex1 to 9 hold the nine planning layers of code 1006, in chain order.
     */
    private FeatureCollection zongHeMain1 ;
    private FeatureCollection zongHeMain2 ;
    private FeatureCollection zongHeMain3 ;
    private FeatureCollection guihuaIndex1 ;
    private FeatureCollection guihuaIndex2 ;
    private FeatureCollection guihuaIndex3 ;
    private FeatureCollection guihuaIndex4 ;
    private FeatureCollection guihuaIndex5 ;
    private FeatureCollection guihuaIndex6 ;
    private FeatureCollection guihuaIndex7 ;
    private FeatureCollection guihuaIndex8 ;
    private FeatureCollection guihuaIndex9 ;

    private Nearby nearby;


    /**
     * The jsonPoint and center keys must match the getStringExtra calls in onCreate; jsonPoint is
     * the geometry sent to every query, and center feeds the region and nearby lookups.
     */
    public static void start(Context context,String json,String center,String layer,String layerName) {
        Intent intent = new Intent(context,ZongHeFindActivity.class);
        intent.putExtra("jsonPoint",json);
        intent.putExtra("center",center);
        intent.putExtra("layer",layer);
        intent.putExtra("layerName",layerName);
        context.startActivity(intent);
    }

    private Context context = this;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Five titles, so onCreate builds five fragments and shows five tabs; getTitleView(0) to
     * getTitleView(4) below assume exactly this many.
     */
    private final String[] titles = {"基本信息", "周边信息", "一书三证", "建筑编码",
            "规划指标"};

    private String jsonPoint = "";
    String center = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew below and are the ones the queries fill, so the fragments a
        // previous instance saved are not restored.
        super.onCreate(null);

        setContentView(R.layout.activity_zonghe_result);
        scrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout2);


        jsonPoint = getIntent().getStringExtra("jsonPoint");
        center = getIntent().getStringExtra("center");

        // One fragment per title, so adapter count and titles stay the same length. Row taps post
        // 100701 ("x,y") to handler, which ignores it: this screen has no map to move.
        for (String title : titles) {
            ZongHeFragment fragment = ZongHeFragment.newInstance(title);
            fragment.setHandler(handler);
            fragments.add(fragment);
        }

        presenter = new GisQueryPresenter(this, this);
        // The handler must be set before any query starts, or results have nowhere to go. It
        // serves as both handlers: 1004 and 1005 come to the list handler.
        presenter.setUiHandler(handler);
        presenter.setListHandler(handler);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager2);
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        SlidingTabLayout2 tabLayout = (SlidingTabLayout2) findViewById(R.id.tabLayout2);
        tabLayout.setTextSelectColor(Color.parseColor("#FFFFFF"));
        tabLayout.setTextUnselectColor(Color.parseColor("#999999"));
        tabLayout.setIndicatorColor(Color.parseColor("#FD481F"));
        tabLayout.setTabPadding(25);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabLayout.getTitleView(0).setBackgroundResource(R.mipmap.jiben);
        tabLayout.getTitleView(1).setBackgroundResource(R.mipmap.zhoubian);
        tabLayout.getTitleView(2).setBackgroundResource(R.mipmap.sanzheng);
        tabLayout.getTitleView(3).setBackgroundResource(R.mipmap.jianzhu);
        tabLayout.getTitleView(4).setBackgroundResource(R.mipmap.guihua);




        // The region lookup uses center, and the two zonghe queries send jsonPoint; these three go
        // out together, and none waits for another's reply.
        presenter.findRegionAtCenter(center);
        //开始结果分析请求数据
        presenter.startZongHeFind(jsonPoint);

        //开始综合分析 总体规划等信息
        presenter.startZongHeFindMain(jsonPoint);

        // Delays count from this point, not from any reply, so a slow answer does not hold back
        // the later queries.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //开始查询周边
                presenter.startPoiFind(jsonPoint,center);
            }
        },2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.identifyZongHeAt(jsonPoint);
            }
        },3500);

        // Only the first planning layer is requested here; case 1006 requests each of the rest
        // once the one before it has arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //开始综合分析 总体规划等信息
                presenter.startPlanFindMain("shenzhen_csztgh","城市总体规划_topoloy",jsonPoint);
            }
        },5000);

        // The user can cancel it; otherwise only a 1002 reply dismisses it, whatever the other
        // queries do.
        loadingDialog = new LoadingDialog(this,R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // Starts fully transparent; the scroll listener below darkens it as the panel moves.
        scrollLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        setScrollListener();
    }

    @Override
    protected void onDestroy() {
        // The staggered queries and the polls still waiting on the handler are dropped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Installs the listener that fades the backdrop; scroll start carries no action.
     */
    private void setScrollListener() {
        scrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollStart(int state) {

            }

            @Override
            public void onScrollProgress(int progress) {
                Logger.getInstance().i("onScrollProgress : "+progress);
                // Progress is used directly as the alpha value, so 0 leaves the backdrop clear and
                // 255 makes it opaque black; the useful range is 0 to 255.
                scrollLayout.setBackgroundColor(Color.argb(progress, 0, 0, 0));
            }
        });
    }



    /**
     * Presenter errors and progress reports are not acted on here; everything the tabs show
     * arrives through handler.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void onResult(Object input, int progress, String message) {

    }

    @Override
    public void onTabSelect(int position) {
        // Shows the selected index as a short toast, for example position 2 for the certificates
        // tab.
        ToastUtils.showShort(this, "onTabSelect&position--->" + position);
    }

    @Override
    public void onTabReselect(int position) {
        ToastUtils.showShort(this, "onTabReselect&position--->" + position);
    }

    /**
     * FragmentPagerAdapter calls getItem only for positions it has not yet created, and takes them
     * from the list built in onCreate. Count and titles read different collections, so the two
     * must match in length or getPageTitle goes out of bounds.
     */
    private class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Only the back arrow is handled; it closes the screen, after which onDestroy empties the
     * handler queue.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back_arrow :
                finish();
                break;
        }
    }

    /**
     * These lists hold certificate and building results for tabs 2 and 3. They are never cleared,
     * so a second 1004 message appends to what is already there and each tab gets the combined
     * lists again.
     */
    List<IdentifyResult> planAdvices = new ArrayList<>();
    List<IdentifyResult> constructionPermits = new ArrayList<>();
    List<IdentifyResult> acceptances = new ArrayList<>();
    List<IdentifyResult> landPermits = new ArrayList<>();
    List<IdentifyResult> buildings = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that come back after the screen was left have no tabs to go to.
            if (isDestroyed()) {
                return;
            }
            // Codes map to tabs: 1001 to 1003 fill tab 0, 1005 fills tab 1, 1004 fills tabs 2 and
            // 3, and 1006 fills tab 4.
            switch (msg.what) {
                //综合指标main1
                case 1001:
                    // Here obj must already be a parsed FeatureCollection, unlike 1002, which
                    // carries JSON text.
                    zongHeMain1 = (FeatureCollection) msg.obj;
                    Logger.getInstance().i("getZongHeFindMain1 1001 ---- : "+zongHeMain1.toString());
                    ((ZongHeFragment) fragments.get(0)).setBasicData(zongHeMain1);
                    break;
                //综合指标main2
                case 1002:
                    loadingDialog.dismiss();
                    // obj is the JSON text; parsed twice so land and ownership merge separate
                    // objects.
                    zongHeMain2 = new Gson().fromJson((String) msg.obj, FeatureCollection.class);
                    Logger.getInstance().i("getZongHeFindMain2 1002 ---- : "+zongHeMain2.toString());
                    ((ZongHeFragment) fragments.get(0)).setLandData(zongHeMain2, new Gson().fromJson((String) msg.obj, FeatureCollection.class));
                    break;
                //综合指标main3
                case 1003:
                    zongHeMain3 = (FeatureCollection) msg.obj;
                    Logger.getInstance().i("getZongHeFindMain3 1003 ---- : "+zongHeMain3.toString());
                    // No polygon area is known here, so the plot ratio divides by 0.
                    ((ZongHeFragment) fragments.get(0)).setBuildingData(zongHeMain3, 0);
                    break;
                //综合指标一书三证
                case 1004:
                    Logger.getInstance().i("getZongHeFindMain4 1004 ---- : ");
                    // An unchecked cast treats obj as a list of IdentifyResult; a null list leaves
                    // tabs 2 and 3 untouched.
                    List<IdentifyResult> identifyResults = (List<IdentifyResult>) msg.obj;
                    if(identifyResults != null){
                        for( int i = 0 ; i < identifyResults.size();i++){
                            // Each result goes to the first bucket whose key its layer name
                            // contains, tested in this order. For example, a name holding
                            // 建设工程规划许可证 lands in constructionPermits, and a name matching none of
                            // the five keys is dropped.
                            if(identifyResults.get(i).getLayerName().contains("规划选址意见书")){
                                planAdvices.add(identifyResults.get(i));
                            }else if(identifyResults.get(i).getLayerName().contains("建设工程规划许可证")){
                                constructionPermits.add(identifyResults.get(i));
                            }else if(identifyResults.get(i).getLayerName().contains("建设工程规划验收合格证")){
                                acceptances.add(identifyResults.get(i));
                            }else if(identifyResults.get(i).getLayerName().contains("建设用地规划许可证")){
                                landPermits.add(identifyResults.get(i));
                            }else if(identifyResults.get(i).getLayerName().contains("建筑物幢new")){
                                buildings.add(identifyResults.get(i));
                            }
                        }
                        ((ZongHeFragment) fragments.get(2)).setCertFeatures(planAdvices,constructionPermits,acceptances,landPermits);
                        ((ZongHeFragment) fragments.get(3)).setCodeFeatures(buildings);
                    }



                    break;
                //周边信息
                case 1005:
                    // arg1 == 1 carries the ids to look up; arg1 == 2 the Nearby for index 1, the
                    // nearby tab.
                    if (msg.arg1 == 1) {
                        // The id text is sent to the presenter for details; any arg1 other than 1
                        // or 2 is ignored.
                        presenter.fetchPoiInfo((String) msg.obj);
                    } else if (msg.arg1 == 2) {
                        nearby = (Nearby)msg.obj;
                        ((ZongHeFragment) fragments.get(1)).setPeripheryData(nearby);
                    }
                    break;
                //规划指标
                case 1006:
                    FeatureCollection featureCollectionPlan = (FeatureCollection) msg.obj;
                    // The reply's layer picks its slot, from shenzhen_csztgh down to shenzhen_fz
                    // in branch order. Each branch stores the result, shows it on tab 4, then asks
                    // for the next layer. A reply with any other layer, or one that never comes,
                    // ends the chain, so the later indexes stay empty.
                    String layer = featureCollectionPlan.getLayer();
                    if("shenzhen_csztgh".equals(layer)){
                        guihuaIndex1 = featureCollectionPlan;
                        ((ZongHeFragment) fragments.get(4)).showPlanIndex1(guihuaIndex1);
                        Logger.getInstance().i("GuiHuaSearch    guihuaIndex1 ---- : "+guihuaIndex1.toString());

                        presenter.startPlanFindMain("shenzhen_tdlyztgh","土地利用总体规划",jsonPoint);
                    }else if("shenzhen_tdlyztgh".equals(layer)){
                        guihuaIndex2 = featureCollectionPlan;
                        ((ZongHeFragment) fragments.get(4)).showPlanIndex2(guihuaIndex2);
                        Logger.getInstance().i("GuiHuaSearch    guihuaIndex2 ---- : "+guihuaIndex2.toString());

                        presenter.startPlanFindMain("shenzhen_tdlyztgh_kjgz","建设用地管制分区",jsonPoint);
                    }else if("shenzhen_tdlyztgh_kjgz".equals(layer)){
                        guihuaIndex3 = featureCollectionPlan;
                        ((ZongHeFragment) fragments.get(4)).showPlanIndex3(guihuaIndex3);
                        Logger.getInstance().i("GuiHuaSearch    guihuaIndex3 ---- : "+guihuaIndex3.toString());

                        presenter.startPlanFindMain("shenzhen_csgx_sswgh","区级城市更新十三五规划_1",jsonPoint);
                    }else if("shenzhen_csgx_sswgh".equals(layer)){
                        guihuaIndex4 = featureCollectionPlan;
                        ((ZongHeFragment) fragments.get(4)).showPlanIndex4(guihuaIndex4);
                        Logger.getInstance().i("GuiHuaSearch    guihuaIndex4 ---- : "+guihuaIndex4.toString());

                        presenter.startPlanFindMain("shenzhen_csgx_bzxzfpjbl","城市更新保障房配建比例2018",jsonPoint);
                    }else if("shenzhen_csgx_bzxzfpjbl".equals(layer)){
                        guihuaIndex5 = featureCollectionPlan;
                        ((ZongHeFragment) fragments.get(4)).showPlanIndex5(guihuaIndex5);
                        Logger.getInstance().i("GuiHuaSearch    guihuaIndex5 ---- : "+guihuaIndex5.toString());

                        presenter.startPlanFindMain("shenzhen_jsydmdfq","建设用地密度分区",jsonPoint);
                    }else if("shenzhen_jsydmdfq".equals(layer)){
                        guihuaIndex6 = featureCollectionPlan;
                        ((ZongHeFragment) fragments.get(4)).showPlanIndex6(guihuaIndex6);
                        Logger.getInstance().i("GuiHuaSearch    guihuaIndex6 ---- : "+guihuaIndex6.toString());

                        presenter.startPlanFindMain("shenzhen_stkzx","深圳市基本生态控制线2013",jsonPoint);
                    }else if("shenzhen_stkzx".equals(layer)){
                        guihuaIndex7 = featureCollectionPlan;
                        ((ZongHeFragment) fragments.get(4)).showPlanIndex7(guihuaIndex7);
                        Logger.getInstance().i("GuiHuaSearch    guihuaIndex7 ---- : "+guihuaIndex7.toString());

                        presenter.startPlanFindMain("shenzhen_gyqkx","工业区块线（正式稿）",jsonPoint);
                    }else if("shenzhen_gyqkx".equals(layer)){
                        guihuaIndex8 = featureCollectionPlan;
                        ((ZongHeFragment) fragments.get(4)).showPlanIndex8(guihuaIndex8);
                        Logger.getInstance().i("GuiHuaSearch    guihuaIndex8 ---- : "+guihuaIndex8.toString());

                        presenter.startPlanFindMain("shenzhen_fz","法定图则1022",jsonPoint);
                    }else if("shenzhen_fz".equals(layer)){
                        // shenzhen_fz is the last layer: it is shown but requests nothing further.
                        guihuaIndex9 = featureCollectionPlan;
                        ((ZongHeFragment) fragments.get(4)).showPlanIndex9(guihuaIndex9);
                        Logger.getInstance().i("GuiHuaSearch    guihuaIndex9 ---- : "+guihuaIndex9.toString());
                    }
                    break;
            }
        }
    };

}

/*
 * Runs the main map screen: an ArcGIS map with a tiled base layer and annotation layer, tap-driven
 * distance and area measuring through ArcGisMeasure, and planning queries through
 * GisQueryPresenter. Menu clicks set mode flags (isMarkMode, isMianHui, isAreaMode, isLengthMode,
 * isZongHe) that decide what each single tap does; taps collect in pointList, and a typed or
 * picked outline is held in polygonPoints and polygonCenter. Query results come back as Messages
 * on mainHandler and resultHandler, which initViews hands to the presenter. They are shown either
 * in the sliding scrollLayout panel or in the five ZongHeFragment tabs of bottomScrollLayout.
 * clearGraphics and clearMeasurement undo this shared state between queries.
 */
package cn.rennetra.gis;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.AddressCache;
import app.common.EmptyTextWatcher;
import app.common.UserManager;
import app.crypto.ActivityHelper;
import app.crypto.DialogStyler;
import app.crypto.Logger;
import app.crypto.ToastUtils;
import app.dialog.AddressPickerDialog;
import app.dialog.AddressPickerDialog2;
import app.dialog.CoordinatePickerDialog;
import app.dialog.LoadingDialog;
import app.dialog.PickerDialogs;
import app.gis.query.GisQueryPresenter;
import app.gis.query.ProgressListener;
import app.identify.AddressItem;
import app.identify.FeatureCollection;
import app.identify.AddressItem2;
import app.identify.GuiHuaGditItem;
import app.identify.IdentifyResult;
import app.identify.Nearby;
import app.identify.PlaceItem;
import image.ImageLoader;
import app.login.AccountPresenter;
import app.login.BindCallback;
import app.map.TiandituLayers;
import app.user.UserInfo;
import adapter.ListItemAdapter;
import adapter.RecordAdapter;
import adapter.SearchResultAdapter;

import cn.rennetra.arcgistool.common.Variable;
import cn.rennetra.arcgistool.entity.DrawEntity;
import cn.rennetra.arcgistool.listener.MeasureClickListener;
import cn.rennetra.arcgistool.util.ArcGisMeasure;
import cn.rennetra.gis.view.base.BaseActivity;
import cn.rennetra.gis.view.login.LoginActivity;
import cn.rennetra.gis.view.main.view.ZongHeFragment;
import cn.rennetra.gis.view.personal.PersonalActivity;
import cn.rennetra.gis.view.personal.QueryHistoryActivity;
import cn.rennetra.gis.view.personal.invoice.InvoiceManagerActivity;
import cn.rennetra.gis.view.personal.order.OrdersActivity;
import cn.rennetra.gis.view.personal.order.OrdersPayActivity;
import cn.rennetra.gis.view.personal.vip.VipCenterActivity;
import cn.rennetra.gis.view.wdiget.OnTabSelectListener;
import cn.rennetra.gis.view.wdiget.SlidingTabLayout2;
import cn.rennetra.gis.view.wdiget.imageview.RoundedImageView;
import cn.rennetra.gis.view.wdiget.scrolllayout.view.ScrollLayout;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PolygonBuilder;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.layers.ArcGISMapImageLayer;
import com.esri.arcgisruntime.layers.ArcGISMapImageSublayer;
import com.esri.arcgisruntime.layers.SublayerList;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：主界面类
 */
public class MainActivity extends BaseActivity implements OnTabSelectListener, BindCallback, ProgressListener {
    private DrawerLayout drawerLayout;
    private Window window;
    /**
     * Map location of the latest single tap, as returned by screenToLocation. menuClick's full
     * reset and clearMeasurement set it back to null, and loadLayer runs its single-point query
     * only while it is set.
     */
    private Point clickPoint;
    /**
     * Null means taps draw nothing. LINE makes each tap extend a distance line and POLYGON an area
     * outline. The menus set it; clearGraphics, drawPolygon and the callout confirm button set it
     * back to null.
     */
    private Variable.DrawType drawType = null;
    /**
     * Area of the current outline in square metres, parsed from resultHandler message 1002 after
     * projectPolygon. It is passed to the building tab on message 1003 and zeroed by
     * clearMeasurement and menuClick's full reset.
     */
    private double polygonArea;
    //地图控件
    private MapView mapView;
    /**
     * Map shown in mapView. Its base-layer list holds the base layer at index 0 and the annotation
     * layer after it, and loadLayer inserts the plan overlay at index 1 between them.
     */
    private ArcGISMap arcMap; //arcgis地图
    //图层列表
    private GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
    /**
     * Graphics that clearGraphics removes as a group. Removal is skipped while cityGraphic is
     * non-null and in this list, so a search marker keeps every other listed graphic on the map as
     * well.
     */
    private List<Graphic> graphicList = new ArrayList<>();
    /**
     * Legend rows in the form "colour&label", for example "#730000&密度1区". loadLegend fills them
     * and queAdapter shows them in the drawer's legend panel.
     */
    private List<String> legendItems = new ArrayList<>();
    /**
     * Base tile layer. toggleBaseMap replaces it and its annotation partner with satellite or
     * vector versions, and onSuccess moves both to the end of the base-layer list.
     */
    private WebTiledLayer baseLayer;
    private WebTiledLayer annotationLayer;
    private ArcGisMeasure measureTool;
    private DefaultMapViewOnTouchListener touchListener;
    private MeasureClickListener measureListener;
    /**
     * Request settings carrying a referer header. Every newly created base or annotation layer
     * must be given this, including the ones toggleBaseMap creates.
     */
    private RequestConfiguration requestConfig;
    /**
     * Plan map-service overlay built by loadLayer for the chosen layer id. loadLayer,
     * clearGraphics and menuClick remove it from the base layers.
     */
    private ArcGISMapImageLayer imageLayer;
    private SublayerList sublayers;
    private LocationDisplay locationDisplay;
    /**
     * startGraphic is the tap or building pin, polygonGraphic the drawn outline that message
     * 100101 blinks, and cityGraphic the latest search-result marker.
     */
    private Graphic startGraphic, polygonGraphic, cityGraphic;
    ///------------- 界面控件--------
    private RoundedImageView headImage;
    private ImageView titleIcon;
    private TextView loginText, memberText;
    private TextView weixingText, title3Text;
    private LinearLayout sideInfoLayout, sideQueLayout;
    private LoadingDialog loadingDialog;
    /**
     * Formatter limited to two fraction digits. For example, an area of 25000 m² divided by 10000
     * is shown as "2.5公顷", and 12345.678 becomes 12345.68 with the default locale's grouping.
     */
    private NumberFormat numberFormat;
    private UserInfo userInfo;
    //Callout控件
    private Callout mCallout;
    /**
     * One shared row built in initCallout and reused by every showCallout. It holds the text, an
     * undo icon, and a confirm icon behind separator2.
     */
    private LinearLayout calloutLayout;
    private TextView mCalloutText;
    /**
     * separator2 and the confirm icon are hidden in pure measuring modes, where there is nothing
     * to confirm.
     */
    private TextView separator2;
    private ImageView deitOkView;
    private ImageView clearBtn, guihuaMenuIcon;
    //地图上的控件
    private LinearLayout menuLayout1, menuLayout2, clickBiaohui, clickCeju,
            clickCemian, biaohuiLayout, queLayout, clickQuantu,
            clickZuobiao, zuobiaoLayout, zongheGuihuaLayout, dotLayout;
    private View weixingLine;
    private RelativeLayout titleLayout3;
    //图例列表
    private ListView queListView;
    private ListItemAdapter queAdapter;
    //地区查询
    private List<AddressItem> districts;
    /**
     * isMarkMode: a tap queries the plan layer at one point. isMianHui: a drawn outline queries a
     * plan layer. isAreaMode and isLengthMode: measuring only. isZongHe: the outline starts the
     * combined five-tab query. isSatellite tracks the base-map style.
     */
    private boolean isSatellite = false, isMianHui = false, isAreaMode = false, isLengthMode = false, isBiaohui = false, isZongHe = false, isMarkMode = false;
    /**
     * Counts blink steps of message 100101. It returns to 0 once the blink sequence ends.
     */
    private int clickCount = 0;

    //搜索框
    private RelativeLayout searchLayout;
    private SearchResultAdapter keywordAdapter;
    private EditText whiteSpaceView, searchEditText;
    private ListView keywordListView, recordListView;
    private RecordAdapter recordAdapter;
    /**
     * recordList holds the rows shown for searchRecord, the search history stored as one
     * "&"-joined string under the cache key "record".
     */
    private List<String> recordList;
    private String searchRecord;
    /**
     * Latest keyword-search results. The list object is kept and refilled in onResult so the
     * adapter created with it sees new data.
     */
    private List<PlaceItem> cityInfors;
    private GisQueryPresenter searchPresenter;
    private AccountPresenter dataPresenter;
    /**
     * stationData is the plan result at a searched place, and densityResult is the follow-up from
     * the density layer "shenzhen_jsydmdfq". showStationInfo shows both.
     */
    private FeatureCollection densityResult, stationData;
    /**
     * Selected search place. Its location is an "x,y" string that is split and parsed wherever it
     * is used.
     */
    private PlaceItem cityInfo;

    //规划数据
    private ScrollLayout scrollLayout, bottomScrollLayout;
    private ScrollView scrollView;
    private TextView addressName, addressInfo, planPurposeText, densityPurposeText, biaohuiTitle, biaohuiTitle2,
            guihua1Title, guihua1Label, guihua2Title, guihua2Value1,
            guihua2Value2, guihua2Value3, guihua2Value4, guihua2Value5, guihua2Value6, guihua2Value7, guihua2Value8;
    private LinearLayout keywordBottom, guihuaButtom1, guihuaButtom2, containView, guihuaButtom1Content, guihuaContain;
    private RelativeLayout baseTitleLayout, zongheTitle;
    private List<AddressItem2> guihuaLayers;
    /**
     * Ring string of the last combined query. The chained plan requests on mainHandler message
     * 1006 reuse it.
     */
    private String currentPolygon;
    private FeatureCollection planData, planDetail, planIndex,
            guihuaIndex1, guihuaIndex2, guihuaIndex3, guihuaIndex4, guihuaIndex5, guihuaIndex6, guihuaIndex7, guihuaIndex8, guihuaIndex9;
    private Nearby nearbyData;

    //地图服务地址
    private String layer = "", layerName = "";
    private List<Point> pointList = new ArrayList<>();   //多点绘制列表

    ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * Runs on the thread that created the activity. It receives results from searchPresenter's UI
     * channel, the district picker, the ZongHeFragments, and its own delayed messages.
     */
    @SuppressLint("HandlerLeak")
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Retries every 3 seconds until the network is up, then asks the account presenter
                // for user info with the stored token.
                case 101:   //判断是否有网络连接
                    if (!UserManager.isNetworkConnected(MainActivity.this)) {
                        mainHandler.sendEmptyMessageDelayed(101, 3000);
                    } else {
                        dataPresenter.getUserInfo(UserManager.getInstance().getToken());
                    }
                    break;
                // Ends every mode and clears graphics. menuClick's search-back path sends it, and
                // so can the fragments, which hold this handler.
                case 1000:
                    isMarkMode = false;
                    isMianHui = false;
                    isLengthMode = false;
                    isAreaMode = false;
                    isZongHe = false;
                    cityInfo = null;
                    showMeasureViews();
                    clearGraphics();
                    break;
                case 1001:    //综合查询
                    // Basic data for tab 0 ("基本信息").
                    planData = (FeatureCollection) msg.obj;
                    Logger.getInstance().info("getZongHeFindMain1 1001 ---- : " + planData.toString());
                    ZongHeFragment fragment1 = (ZongHeFragment) zongheFragments.get(0);
                    fragment1.setBasicData(planData);
                    break;

                case 1002:
                    // The JSON text is parsed twice, so the fragment receives two separate
                    // FeatureCollection objects built from the same content.
                    String streamStr = (String) msg.obj;
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<FeatureCollection>() {
                    }.getType();
                    planDetail = gson.fromJson(streamStr, jsonType);
                    FeatureCollection planDetail2 = gson.fromJson(streamStr, jsonType);
                    Logger.getInstance().info("getZongHeFindMain2 1002 ---- : " + planDetail.toString());
                    ZongHeFragment fragment2 = (ZongHeFragment) zongheFragments.get(0);
                    fragment2.setLandData(planDetail, planDetail2);
                    break;
                case 1003:
                    planIndex = (FeatureCollection) msg.obj;
                    ZongHeFragment fragment3 = (ZongHeFragment) zongheFragments.get(0);
                    // polygonArea is the last area from the 1002 message, in square metres, or
                    // 0 after a reset.
                    fragment3.setBuildingData(planIndex, polygonArea);
                    Logger.getInstance().info("getZongHeFindMain3 1003 ---- : " + planIndex.toString());
                    break;
                // Chained plan-index lookups for tab 4. Each result is identified by its layer id
                // and shown, and then the next layer is requested with currentPolygon. The order
                // is shenzhen_csztgh, tdlyztgh, tdlyztgh_kjgz, fz, csgx_sswgh, csgx_bzxzfpjbl,
                // gyqkx, jsydmdfq, stkzx, and stkzx ends the chain. The showPlanIndex number does
                // not always match the step.
                case 1006:
                    FeatureCollection data6 = (FeatureCollection) msg.obj;
                    String layerName6 = data6.getLayer();
                    if ("shenzhen_csztgh".equals(layerName6)) {
                        guihuaIndex1 = data6;
                        Logger.getInstance().info("getGuihuaFindMain2    guihuaIndex1 ---- : " + guihuaIndex1.toString());
                        ZongHeFragment fragment6 = (ZongHeFragment) zongheFragments.get(4);
                        fragment6.showPlanIndex1(guihuaIndex1);
                        searchPresenter.startPlanFindMain("shenzhen_tdlyztgh", "土地利用总体规划", currentPolygon);
                    } else if ("shenzhen_tdlyztgh".equals(layerName6)) {
                        guihuaIndex2 = data6;
                        Logger.getInstance().info("getGuihuaFindMain2    guihuaIndex2 ---- : " + guihuaIndex2.toString());
                        ZongHeFragment fragment6 = (ZongHeFragment) zongheFragments.get(4);
                        fragment6.showPlanIndex2(guihuaIndex2);
                        searchPresenter.startPlanFindMain("shenzhen_tdlyztgh_kjgz", "建设用地管制分区", currentPolygon);
                    } else if ("shenzhen_tdlyztgh_kjgz".equals(layerName6)) {
                        guihuaIndex3 = data6;
                        Logger.getInstance().info("getGuihuaFindMain2    guihuaIndex3 ---- : " + guihuaIndex3.toString());
                        ZongHeFragment fragment6 = (ZongHeFragment) zongheFragments.get(4);
                        fragment6.showPlanIndex3(guihuaIndex3);
                        searchPresenter.startPlanFindMain("shenzhen_fz", "区级城市更新十三五规划_1", currentPolygon);
                    } else if ("shenzhen_fz".equals(layerName6)) {
                        guihuaIndex4 = data6;
                        Logger.getInstance().info("getGuihuaFindMain2    guihuaIndex4 ---- : " + guihuaIndex4.toString());
                        ZongHeFragment fragment6 = (ZongHeFragment) zongheFragments.get(4);
                        fragment6.showPlanIndex9(guihuaIndex4);
                        searchPresenter.startPlanFindMain("shenzhen_csgx_sswgh", "城市更新保障房配建比例2018", currentPolygon);
                    } else if ("shenzhen_csgx_sswgh".equals(layerName6)) {
                        guihuaIndex5 = data6;
                        Logger.getInstance().info("getGuihuaFindMain2    guihuaIndex5 ---- : " + guihuaIndex5.toString());
                        ZongHeFragment fragment6 = (ZongHeFragment) zongheFragments.get(4);
                        fragment6.showPlanIndex4(guihuaIndex5);
                        searchPresenter.startPlanFindMain("shenzhen_csgx_bzxzfpjbl", "建设用地密度分区", currentPolygon);
                    } else if ("shenzhen_csgx_bzxzfpjbl".equals(layerName6)) {
                        guihuaIndex6 = data6;
                        Logger.getInstance().info("getGuihuaFindMain2    guihuaIndex6 ---- : " + guihuaIndex6.toString());
                        ZongHeFragment fragment6 = (ZongHeFragment) zongheFragments.get(4);
                        fragment6.showPlanIndex5(guihuaIndex6);
                        searchPresenter.startPlanFindMain("shenzhen_gyqkx", "深圳市基本生态控制线2013", currentPolygon);
                    } else if ("shenzhen_gyqkx".equals(layerName6)) {
                        guihuaIndex7 = data6;
                        Logger.getInstance().info("getGuihuaFindMain2    guihuaIndex7 ---- : " + guihuaIndex7.toString());
                        ZongHeFragment fragment6 = (ZongHeFragment) zongheFragments.get(4);
                        fragment6.showPlanIndex8(guihuaIndex7);
                        searchPresenter.startPlanFindMain("shenzhen_jsydmdfq", "工业区块线（正式稿）", currentPolygon);
                    } else if ("shenzhen_jsydmdfq".equals(layerName6)) {
                        guihuaIndex8 = data6;
                        Logger.getInstance().info("getGuihuaFindMain2    guihuaIndex8 ---- : " + guihuaIndex8.toString());
                        ZongHeFragment fragment6 = (ZongHeFragment) zongheFragments.get(4);
                        fragment6.showPlanIndex6(guihuaIndex8);

                        searchPresenter.startPlanFindMain("shenzhen_stkzx", "法定图则1022", currentPolygon);
                    } else if ("shenzhen_stkzx".equals(layerName6)) {
                        guihuaIndex9 = data6;
                        Logger.getInstance().info("getGuihuaFindMain2    guihuaIndex9 ---- : " + guihuaIndex9.toString());
                        ZongHeFragment fragment6 = (ZongHeFragment) zongheFragments.get(4);
                        fragment6.showPlanIndex7(guihuaIndex9);
                    }
                    break;
                // Blink started by drawPolygon. Starting from clickCount 0 and a visible outline:
                // message 1 hides it and sets the count to 1, message 2 shows it and sets 2, and
                // message 3 hides it, resets the count to 0 and forces it visible. That is three
                // toggles 300 ms apart, ending visible.
                case 100101:   //控制地图上多边形闪烁
                    if(polygonGraphic.isVisible()){
                        polygonGraphic.setVisible(false);
                    }else{
                        polygonGraphic.setVisible(true);
                    }
                    if (clickCount >= 2) {
                        clickCount = 0;
                        polygonGraphic.setVisible(true);
                    } else {
                        clickCount++;
                        mainHandler.sendEmptyMessageDelayed(100101, 300);
                    }

                    break;
                case 100202:    //显示规划详情
                    // Result of a single-point plan query. It fills the detail panel and draws the
                    // plot outline.
                    loadingDialog.dismiss();
                    FeatureCollection detailData = (FeatureCollection) msg.obj;
                    showPlanInfo(detailData);

                    break;
                case 100201:
                    // Two-step place lookup. A result from any layer other than the density layer
                    // is stored, and when a place is selected, the density layer is queried at the
                    // same point. The density result closes the loading dialog. The panel is
                    // refreshed after each step, so it fills in two stages.
                    FeatureCollection stationAttributes = (FeatureCollection) msg.obj;
                    if (!"shenzhen_jsydmdfq".equals(stationAttributes.getLayer())) {
                        stationData = stationAttributes;
                        if (cityInfo != null) {
                            String[] poi = cityInfo.getLocation().split(",");
                            searchPresenter.findPlanAtPoint("shenzhen_jsydmdfq", Double.parseDouble(poi[0]), Double.parseDouble(poi[1]));
                        }
                    } else {    //显示建设密度
                        densityResult = stationAttributes;
                        loadingDialog.dismiss();
                    }
                    showStationInfo();
                    break;
                case 100501:
                    // Rail-transit style list for the drawn area, rendered by showCustomList.
                    loadingDialog.dismiss();
                    scrollLayout.setVisibility(View.VISIBLE);
                    bottomScrollLayout.setVisibility(View.GONE);
                    List<GuiHuaGditItem> result = (List<GuiHuaGditItem>) msg.obj;
                    showCustomList(result);
                    break;
                case 100601:
                    // Plan features for a drawn area, one row each.
                    loadingDialog.dismiss();
                    scrollLayout.setVisibility(View.VISIBLE);
                    bottomScrollLayout.setVisibility(View.GONE);
                    FeatureCollection data = (FeatureCollection) msg.obj;
                    showBiaohuiInfo(data);
                    break;

                case 100701:
                    // Pins the building chosen in a fragment. The previous pin is removed from the
                    // overlay and the group list first, so at most one such pin is shown.
                    bottomScrollLayout.scrollToScreen(0);
                    if (graphicsOverlay.getGraphics().contains(startGraphic)) {
                        graphicsOverlay.getGraphics().remove(startGraphic);
                    }
                    if (graphicList.contains(startGraphic)) {
                        graphicList.remove(startGraphic);
                    }
                    // A building without geometry sends no point: there is nothing to pin.
                    if (msg.obj == null) {
                        break;
                    }
                    String[] stationPoint = ((String) msg.obj).split(",");
                    // Coordinates arrive as "x,y" text. A side given as the word "null" means no
                    // position, and then nothing is pinned or moved.
                    if (stationPoint[0] != null && stationPoint[1] != null && !"null".equals(stationPoint[0]) && !"null".equals(stationPoint[1])) {
                        BitmapDrawable markerStartDrawable = (BitmapDrawable) ContextCompat.getDrawable(MainActivity.this, R.mipmap.fenzu);
                        PictureMarkerSymbol markerStartSymbol = new PictureMarkerSymbol(markerStartDrawable);
                        markerStartSymbol.setOffsetY(22f);
                        markerStartSymbol.loadAsync();
                        // The marker is added only after its picture symbol finishes loading,
                        // while the map starts moving to the point at once, at scale 50000.
                        markerStartSymbol.addDoneLoadingListener(new Runnable() {
                            @Override
                            public void run() {
                                Point point = new Point(Double.parseDouble(stationPoint[0]), Double.parseDouble(stationPoint[1]), SpatialReferences.getWgs84());
                                startGraphic = new Graphic(point, markerStartSymbol);
                                graphicsOverlay.getGraphics().add(startGraphic);
                                graphicList.add(startGraphic);
                            }
                        });
                        mapView.setViewpointCenterAsync(new Point(Double.parseDouble(stationPoint[0]), Double.parseDouble(stationPoint[1])), 50000d);
                    }
                    break;
                case 100801:
                    // District outline picked in the district dialog. arg1 gives the level, and
                    // levels 3, 4 and 5 zoom to 500000, 100000 and 50000. polygonPoints is kept
                    // for any level with geometry, so a later plan or combined query can use the
                    // outline.
                    int type = msg.arg1;
                    AddressItem searchItem = (AddressItem) msg.obj;
                    if (searchItem != null) {
                        if (searchItem.getGeometry() != null) {
                            if (type == 3) {
                                drawPolygon(searchItem.getGeometry(), 500000d);
                            } else if (type == 4) {
                                drawPolygon(searchItem.getGeometry(), 100000d);
                            } else if (type == 5) {
                                drawPolygon(searchItem.getGeometry(), 50000d);
                            }
                            polygonPoints = searchItem.getGeometry();
                            title3Text.setText("地区查询");
                            clearBtn.setVisibility(View.GONE);
                            guihuaMenuIcon.setVisibility(View.GONE);
                            titleLayout3.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each edit with non-empty trimmed text starts a keyword search limited to "深圳". Results
     * arrive in onResult with type -1.
     */
    EmptyTextWatcher searchWatcher = new EmptyTextWatcher() {   //搜索
        @Override
        public void afterTextChanged(Editable editable) {
            String key = searchEditText.getText().toString().trim();
            Logger.getInstance().info("SearchPopuwindow : " + key);
            if (!"".equals(key)) {
                searchPresenter.searchKeyword(key, "深圳");
            }

        }
    };


    /**
     * Receives results from searchPresenter's list channel and the record list's clear and pick
     * actions, since RecordAdapter is given this handler.
     */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {  //接收listview的点击事件


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Wipes the whole history: the in-memory list, the string, and the cached copy.
                case 1000:   //点击删除
                    recordList.clear();
                    searchRecord = "";
                    AddressCache.put("record", searchRecord);
                    recordAdapter.notifyDataSetChanged();
                    recordListView.setVisibility(View.GONE);
                    break;
                case 1001:   //点击查询记录跳转到搜索页面
                    // Puts the history entry back in the box with the cursor at its end and
                    // searches it again.
                    String key = (String) msg.obj;
                    searchEditText.setText(key);
                    searchEditText.setSelection(key.length());
                    searchPresenter.searchKeyword(key, "深圳");
                    break;
                case 1002:
                    // Area text in square metres. For example "25000" gives a callout "2.5公顷" at
                    // the last tapped point; when no taps exist, only polygonArea is stored.
                    polygonArea = Double.parseDouble((String) msg.obj);
                    Logger.getInstance().info("getPolygon3  --1002-- : " + polygonArea);
                    if (pointList.size() > 0) {
                        showCallout(numberFormat.format(Double.parseDouble((String) msg.obj) / 10000d) + "公顷", pointList.get(pointList.size() - 1));
                    }
                    break;
                case 1003:
                    // Urban-renewal project list for the drawn area.
                    loadingDialog.dismiss();
                    scrollLayout.setVisibility(View.VISIBLE);
                    bottomScrollLayout.setVisibility(View.GONE);
                    FeatureCollection result = (FeatureCollection) msg.obj;
                    showProjectList(result);
                    break;
                case 1004:
                    // Whatever else arrives, the dialog is dismissed and the tabs revealed 20
                    // seconds after this result.
                    resultHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            bottomScrollLayout.setVisibility(View.VISIBLE);
                        }
                    }, 20000);
                    Logger.getInstance().info("getZongHeFindMain4 1004 ---- : ");
                    // Identify results are sorted by the first layer-name substring they match;
                    // items matching none are dropped. The lists are appended to, and
                    // startZongHeQuery clears them through resetZongHeData. Tab 2 gets the four
                    // certificate lists and tab 3 the buildings.
                    List<IdentifyResult> allItems = (List<IdentifyResult>) msg.obj;
                    if (allItems != null) {
                        for (int i = 0; i < allItems.size(); i++) {
                            Logger.getInstance().info("getZongHeFindMain4 1004 ---- : " + allItems.get(i).toString());
                            if (allItems.get(i).getLayerName().contains("规划选址意见书P")) {
                                planNoticeItems.add(allItems.get(i));
                            } else if (allItems.get(i).getLayerName().contains("建设工程规划许可证")) {
                                permitItems.add(allItems.get(i));
                            } else if (allItems.get(i).getLayerName().contains("建设工程规划验收合格证")) {
                                acceptItems.add(allItems.get(i));
                            } else if (allItems.get(i).getLayerName().contains("建设用地规划许可证")) {
                                landPermitItems.add(allItems.get(i));
                            } else if (allItems.get(i).getLayerName().contains("建筑物幢new")) {
                                buildingItems.add(allItems.get(i));
                            }
                        }
                        ZongHeFragment fragment3 = (ZongHeFragment) zongheFragments.get(2);
                        fragment3.setCertFeatures(planNoticeItems, permitItems, acceptItems, landPermitItems);
                        ZongHeFragment fragment4 = (ZongHeFragment) zongheFragments.get(3);
                        fragment4.setCodeFeatures(buildingItems);
                    }
                    break;
                case 1005:
                    // Two-phase nearby lookup. arg1 == 1 carries a key that starts fetchPoiInfo;
                    // arg1 == 2 carries the Nearby result for page index 1.
                    if (msg.arg1 == 1) {
                        Logger.getInstance().info("getZongHeFindMain5 result ----msg.arg1=1");
                        searchPresenter.fetchPoiInfo((String) msg.obj);
                    } else if (msg.arg1 == 2) {
                        loadingDialog.dismiss();
                        bottomScrollLayout.setVisibility(View.VISIBLE);
                        nearbyData = (Nearby) msg.obj;
                        ZongHeFragment fragment5 = (ZongHeFragment) zongheFragments.get(1);
                        fragment5.setPeripheryData(nearbyData);
                    }
                    break;
                case 1006:
                    // Level-3 result of the district list for "深圳市". Each district is then
                    // requested again at level 4.
                    loadingDialog.dismiss();
                    int dataType = msg.arg1;
                    if (dataType == 3) {
                        districts = (List<AddressItem>) msg.obj;
                        if (districts != null) {
                            for (AddressItem district : districts) {
                                searchPresenter.findAddress(4, district.getName());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Outline as [x, y] text pairs from the coordinate or district dialogs, or a plan plot. It
     * takes precedence over pointList in the combined query and in loadLayer's area query.
     */
    private List<String[]> polygonPoints = null;
    /**
     * Extent centre of polygonPoints. It is sent as the centre of the combined query and used by
     * showCustomList for distances.
     */
    private Point polygonCenter = null;
    /**
     * The five result tabs, in the same order as tabTitles. The handlers reach them by fixed index
     * 0 to 4.
     */
    private ArrayList<Fragment> zongheFragments = new ArrayList<>();
    private final String[] tabTitles = {"基本信息", "周边信息", "一书三证", "建筑编码", "规划指标"};

    /**
     * The identify result buckets filled on message 1004, one list per certificate or building
     * category.
     */
    List<IdentifyResult> planNoticeItems = new ArrayList<>();
    List<IdentifyResult> permitItems = new ArrayList<>();
    List<IdentifyResult> acceptItems = new ArrayList<>();
    List<IdentifyResult> landPermitItems = new ArrayList<>();
    List<IdentifyResult> buildingItems = new ArrayList<>();
    int loadCount = 0;

    /**
     * Builds the screen. initViews starts presenter requests, initSlidingViews creates the
     * fragments that mainHandler indexes, and the map, touch listener, measure tool, dialog and
     * callout are set up after them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The result tabs are built anew in initViewPager and are the ones the queries fill, so
        // the fragments a previous instance saved are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        window = getWindow();
        // Makes the status and navigation bars translucent on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        drawerLayout = findViewById(R.id.drawerLayout);
        // When the drawer closes fully (offset 0), the account panel replaces the legend panel, so
        // the next open from the title icon shows account items.
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
                if (slideOffset == 0) {
                    sideInfoLayout.setVisibility(View.VISIBLE);
                    sideQueLayout.setVisibility(View.GONE);

                }
            }
        });
        userInfo = UserManager.getInstance().getUser();
        initViews();
        initSlidingViews();
        mapView = findViewById(R.id.mapViewLayout);

        // Both tile layers share this configuration, so their tile requests carry the referer
        // header.
        requestConfig = new RequestConfiguration();
        requestConfig.getHeaders().put("referer", "http://t1.tianditu.gov.cn");
        arcMap = new ArcGISMap();
        baseLayer = TiandituLayers.createLayer(TiandituLayers.TiandituType.TIANDITU_VECTOR_2000);
        arcMap.getBasemap().getBaseLayers().add(baseLayer); //添加底图
        annotationLayer = TiandituLayers.createLayer(TiandituLayers.TiandituType.TIANDITU_VECTOR_ANNOTATION_CHINESE_2000);//添加注记
        arcMap.getBasemap().getBaseLayers().add(annotationLayer);
        baseLayer.setRequestConfiguration(requestConfig);
        annotationLayer.setRequestConfiguration(requestConfig);

        // The base layer goes in first, the annotation layer at index 1, and loadLayer later
        // inserts the plan overlay at index 1 between them.
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2); //保留2位小数
        // Viewpoint takes latitude, longitude and scale. click_quantu returns to the same spot
        // with Point(longitude, latitude) at scale 180000.
        Viewpoint viewpoint = new Viewpoint(22.543527, 114.057939, 180000);
        arcMap.setInitialViewpoint(viewpoint);  //缩放到深圳
        // Zooming is bounded: about 1:446738 at the widest and about 1:2314 at the closest.
        arcMap.setMinScale(446737.977613d);
        arcMap.setMaxScale(2313.628975d);
        mapView.setMap(arcMap);

        mapView.getGraphicsOverlays().add(graphicsOverlay); //添加标记层
        measureTool = new ArcGisMeasure(this, mapView);


        DefaultMapViewOnTouchListener mapTouchListener = new DefaultMapViewOnTouchListener(this, mapView) {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The screen position is rounded to whole pixels before it is converted to a map
                // location.
                android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
                clickPoint = mMapView.screenToLocation(screenPoint);

                Logger.getInstance().info("listener screenPoint 1 : " + e.getX() + "  " + e.getY());
                Logger.getInstance().info("listener screenPoint 2 : " + screenPoint.toString());
                // Every tap is recorded whatever the mode, so pointList only shrinks through undo
                // or the reset methods.
                pointList.add(clickPoint);
                // In mark mode each tap wipes earlier graphics and restarts a LINE measure. The
                // tap then becomes the only measured point, which triggers the single-point query
                // below.
                if (isMarkMode) {
                    clearGraphics();
                    drawType = Variable.DrawType.LINE;
                    measureTool.endMeasure();
                    if (measureListener != null) {
                        measureListener.lengthClick();
                    }
                }
                if (drawType == Variable.DrawType.LINE) {
                    measureTool.startMeasuredLength(e.getX(), e.getY());
                } else if (drawType == Variable.DrawType.POLYGON) {
                    // A closed outline of three or more points ends with a copy of the first
                    // point, which the closing step below adds. prevDraw removes that copy before
                    // the new point is added, and the outline is then closed again.
                    if (measureTool.getPointCount() >= 3) {
                        boolean clearEnable = measureTool.prevDraw();
                        if (measureListener != null)
                            measureListener.prevClick(clearEnable);
                    }
                    measureTool.startMeasuredArea(e.getX(), e.getY());
                }
                Logger.getInstance().info("listener clickPoint : " + clickPoint.toString());

                // One measured point outside the area modes either runs a point query (mark mode)
                // or drops a start marker.
                if (measureTool.getPointCount() == 1 & !isMianHui & !isAreaMode) {   //绘制一个点时
                    BitmapDrawable markerStartDrawable = (BitmapDrawable) ContextCompat.getDrawable(MainActivity.this, R.mipmap.start_point);

                    if (isMarkMode & clickPoint != null) {  //当前选择点查图
                        clearQueryResult();
                        // Layers named with "地价" have no queryable data, so a toast replaces the
                        // request.
                        if(layerName!=null&&layerName.contains("地价")){
                            ToastUtils.showShort(MainActivity.this, "地价没有数据");
                        }else{
                            loadingDialog.show();
                            searchPresenter.findPlanAtLocation(layer, clickPoint.getX(), clickPoint.getY());

                            graphicsOverlay.getGraphics().remove(startGraphic);
                            graphicsOverlay.getGraphics().remove(polygonGraphic);
                            // The grouped graphics stay while a search marker is among them.
                            if (!graphicList.contains(cityGraphic) || cityGraphic == null) {
                                graphicsOverlay.getGraphics().removeAll(graphicList); //移除其他所有标记
                                graphicList.clear();
                            }
                            DrawEntity entity=measureTool.clearMeasure();   //清除测量点
                            DrawEntity entity1 =measureTool.endMeasure();   //清除虚线
                            if (measureListener != null) {
                                measureListener.clearClick(entity);
                                measureListener.clearClick(entity1);
                            }
                        }
                    }else if(!isMianHui&&!isZongHe&&!isAreaMode){       //在当前点标记起点
                        PictureMarkerSymbol markerSymbol = new PictureMarkerSymbol(markerStartDrawable);
                        markerSymbol.setOffsetY(18f);
                        markerSymbol.loadAsync();
                        markerSymbol.addDoneLoadingListener(new Runnable() {
                            @Override
                            public void run() {
                                Point point = new Point(clickPoint.getX(), clickPoint.getY(), SpatialReferences.getWgs84());
                                startGraphic = new Graphic(point, markerSymbol);
                                graphicsOverlay.getGraphics().add(startGraphic);

                            }
                        });
                    }
                }

                // Until an outline has three points no area exists, so the callout asks for three
                // points.
                if (!isMarkMode & measureTool.getPointCount() >= 1 & (isAreaMode || isMianHui||isZongHe)) {
                    if (measureTool.getPointCount() < 3) {   //点数不足三个时提示
                        measureTool.dataText = "需要三个点";
                        showCallout(measureTool.dataText, clickPoint);
                    }
                    Logger.getInstance().info("listener dataText : " + measureTool.dataText);
                }

                // Distance mode shows the running length from the second tap on.
                if (isLengthMode & drawType != null) {  //地图只是标上距离
                    Logger.getInstance().info("listener dataText : " + measureTool.dataText);
                    if (pointList.size() > 1) {
                        showCallout(measureTool.dataText, clickPoint);
                    }
                }
                // From the third point on, the outline is closed back to the first tap and its
                // area recalculated. The area comes back as resultHandler message 1002, which
                // moves the callout.
                if (drawType == Variable.DrawType.POLYGON) {  //多点绘制时
                    if (measureTool.getPointCount() > 2) {    //大于两个点时闭合多边形
                        android.graphics.Point point = mMapView.locationToScreen(pointList.get(0));
                        measureTool.startMeasuredArea(point.x, point.y);
                        searchPresenter.projectPolygon(pointList);  //每次重新计算闭合面积
                    }
                    return super.onSingleTapUp(e);
                }
                return super.onSingleTapUp(e);

            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Gestures are passed to touchListener when one is set, and otherwise to the
                // default map behaviour.
                return touchListener != null ? touchListener.onDoubleTap(event) : super.onDoubleTap(event);
            }


            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return touchListener != null ? touchListener.onScroll(e1, e2, distanceX, distanceY) : super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onRotate(MotionEvent event, double rotationAngle) {
                // The angle passed on is 0 in both branches, not rotationAngle.
                return touchListener != null ? touchListener.onRotate(event, 0) : super.onRotate(event, 0);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return touchListener != null ? touchListener.onScale(detector) : super.onScale(detector);
            }
        };
        mapView.setOnTouchListener(mapTouchListener);

        // Measurements use WGS84 degrees, with lengths in kilometres and areas in hectares.
        measureTool.setSpatialReference(SpatialReference.create(4326));
        measureTool.setLengthType(Variable.Measure.KM);
        measureTool.setAreaType(Variable.Measure.HM2);

        // Location display is stopped if it is running, so the map does not follow the device.
        locationDisplay = mapView.getLocationDisplay();
        if(locationDisplay.isStarted()){
            locationDisplay.stop();
        }

        // Shared loading dialog; the user can cancel it. startZongHeQuery creates a fresh one each
        // time.
        loadingDialog = new LoadingDialog(MainActivity.this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
        initSearchViews();
        initCallout();
        String token = UserManager.getInstance().getToken();
        // A stored token that is neither empty nor the text "null" counts as logged in. When
        // offline, message 101 polls until the network returns; when online, nothing is requested
        // here.
        if (token != null && !"".equals(token) && !"null".equals(token)) {
            Logger.getInstance().info("goLogin  ---- 自动登陆-");
            if (!UserManager.isNetworkConnected(this)) {
                mainHandler.sendEmptyMessageDelayed(101, 3000);
            }
        }


    }

    /**
     * 控件初始化
     */
    private void initViews() {
        // Binds the drawer and map controls, then creates both presenters and starts the initial
        // loads.
        headImage = findViewById(R.id.head_img);
        loginText = findViewById(R.id.login_btn);
        memberText = findViewById(R.id.login_studas);
        sideInfoLayout = findViewById(R.id.side_info);
        sideQueLayout = findViewById(R.id.side_que);
        queLayout = findViewById(R.id.que_layout);
        queListView = findViewById(R.id.queListview);
        titleIcon = findViewById(R.id.titleIcon);
        guihuaMenuIcon = findViewById(R.id.guihuaMenu);
        menuLayout1 = findViewById(R.id.menu_layout1);
        menuLayout2 = findViewById(R.id.menu_layout2);
        biaohuiLayout = findViewById(R.id.biaohui_layout);
        dotLayout = findViewById(R.id.dot_layout);
        clickBiaohui = findViewById(R.id.click_biaohui);
        weixingLine = findViewById(R.id.click_weixing_line);
        weixingText = findViewById(R.id.weixingText);
        clickCeju = findViewById(R.id.click_ceju);
        clickCemian = findViewById(R.id.click_cemian);
        clickQuantu = findViewById(R.id.click_quantu);
        clickZuobiao = findViewById(R.id.click_zuobiao);
        zuobiaoLayout = findViewById(R.id.zuobiao_layout);
        titleLayout3 = findViewById(R.id.title_layout3);
        title3Text = findViewById(R.id.title3Text);
        clearBtn = findViewById(R.id.clearBtn);
        zongheGuihuaLayout = findViewById(R.id.zonghe_guihua_layout);


        // The account presenter reports to onSuccess, and the query presenter reports to onResult
        // and onError.
        dataPresenter = new AccountPresenter(MainActivity.this, this);
        searchPresenter = new GisQueryPresenter(MainActivity.this, this);
        // These two handlers decide where each query result arrives: map and tab results on
        // mainHandler, list and area results on resultHandler.
        searchPresenter.setUiHandler(mainHandler);
        searchPresenter.setListHandler(resultHandler);
        // Asks for the level-3 districts of "深圳市" (arriving as resultHandler 1006) and for the
        // plan-layer catalogue (arriving in onResult with id "GuiHuaAddress").
        searchPresenter.findAddress(3, "深圳市");
        searchPresenter.loadPlanAddress();

        // Logged-in users go to the member centre, others to login. Both text views behave the
        // same.
        loginText.setOnClickListener(new View.OnClickListener() {   //登陆或者完善个人信息
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                if (userInfo != null) {
                    VipCenterActivity.start(MainActivity.this);
                } else {
                    LoginActivity.start(MainActivity.this);
                }
            }
        });
        memberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                if (userInfo != null) {
                    VipCenterActivity.start(MainActivity.this);
                } else {
                    LoginActivity.start(MainActivity.this);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // The map is resumed, and the user header refreshed, because login or profile screens may
        // have changed the user while this screen was hidden.
        super.onResume();
        mapView.resume();
        refreshUserInfo();
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Shows the display name, or the nickname when the name is empty, plus the avatar and
        // membership. Without a user it shows the logged-out texts.
        userInfo = UserManager.getInstance().getUser();
        if (userInfo != null) {
            Logger.getInstance().info("userInfo -- ：" + userInfo.getHeadimgurl());
            if (userInfo.getName() != null && !"".equals(userInfo.getName())) {
                loginText.setText(userInfo.getName());
            } else {
                loginText.setText(userInfo.getNickname());
            }
            if (userInfo.getHeadimgurl() != null && !"".equals(userInfo.getHeadimgurl())) {
                ImageLoader.with(this).load(userInfo.getHeadimgurl()).asBitmap().placeholder(R.mipmap.touxiang).into(headImage);
                Logger.getInstance().info("getHeadimgurl -- ：" + userInfo.getHeadimgurl());
            }
            UserInfo.PackInfo pack = userInfo.getPack();
            // A pack is shown as membership, with a member icon, unless its id is the empty
            // string. Otherwise "普通用户" is shown.
            if (pack != null && !"".equals(pack.getId())) {
                memberText.setText(pack.getName());
                Drawable loginDrawable = getResources().getDrawable(R.mipmap.icon_member);
                loginDrawable.setBounds(0, 0, loginDrawable.getMinimumWidth(), loginDrawable.getMinimumHeight());
                memberText.setCompoundDrawables(loginDrawable, null, null, null);
            } else {
                memberText.setText("普通用户");
            }
        } else {
            loginText.setText("未登录");
            memberText.setText("请先登录/注册");
        }
    }

    /**
     * 隐藏地图上的控件
     */
    private void hideMeasureViews() {
        // Used on entering a mode: the map tool buttons are hidden and the mode title bar is
        // shown.
        weixingLine.setVisibility(View.GONE);
        clickBiaohui.setVisibility(View.GONE);
        clickCeju.setVisibility(View.GONE);
        clickCemian.setVisibility(View.GONE);
        clickQuantu.setVisibility(View.GONE);
        clickZuobiao.setVisibility(View.GONE);
        titleLayout3.setVisibility(View.VISIBLE);

    }

    /**
     * 显示地图上的控件
     */
    private void showMeasureViews() {
        // Restores the default map toolbar and hides the mode title bar. It is called on every
        // full reset.
        titleLayout3.setVisibility(View.GONE);
        weixingLine.setVisibility(View.VISIBLE);
        clickBiaohui.setVisibility(View.VISIBLE);
        clickCeju.setVisibility(View.VISIBLE);
        clickCemian.setVisibility(View.VISIBLE);
        clickQuantu.setVisibility(View.VISIBLE);
        clickZuobiao.setVisibility(View.VISIBLE);
        zongheGuihuaLayout.setVisibility(View.VISIBLE);
        menuLayout1.setVisibility(View.VISIBLE);
        biaohuiLayout.setVisibility(View.GONE);
        dotLayout.setVisibility(View.VISIBLE);


    }

    /**
     * 查询结果返回
     *
     * @param data
     */
    @Override
    public void onResult(Object data, int type, String id) {
        // Any presenter result closes the loading dialog first.
        loadingDialog.dismiss();
        Logger.getInstance().info("SearchPopuwindow  ----level : " + type);
        if (type == -1) {  //关键字搜索
            // Type -1 is a keyword search. An empty or null list leaves the previous results and
            // views untouched.
            List<PlaceItem> list = (List<PlaceItem>) data;
            if (list != null && list.size() != 0) {
                if (cityInfors == null) {
                    cityInfors = new ArrayList<>();
                }
                cityInfors.clear();
                cityInfors.addAll(list);
                Logger.getInstance().info("SearchPopuwindow  ----关键字搜索 : " + cityInfors.size());
                searchLayout.setVisibility(View.VISIBLE);
                recordListView.setVisibility(View.GONE);
                keywordListView.setVisibility(View.VISIBLE);
                // Leaves 200 px at the bottom when the slide-up panel is open, so the panel stays
                // visible below the list.
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setPadding(0, 0, 0, 200);
                } else {
                    searchLayout.setPadding(0, 0, 0, 0);
                }
                // The adapter and click listener are created once, with the first results. Later
                // results refill cityInfors and only refresh the list.
                if (keywordAdapter == null) {
                    keywordAdapter = new SearchResultAdapter(this, cityInfors);
                    keywordListView.setAdapter(keywordAdapter);
                    keywordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String key = searchEditText.getText().toString().trim();
                            // A picked keyword is added to the history unless it is empty or
                            // already inside the stored string. For example, with "福田&南山", the key
                            // "南" is not added, because the check is a substring match.
                            if (searchRecord == null || "".equals(searchRecord)) {
                                searchRecord = key;
                            } else {
                                if (!"".equals(key)) {
                                    if (!searchRecord.contains(key)) {
                                        searchRecord = searchRecord + "&" + key;
                                    }
                                }
                            }
                            AddressCache.put("record", searchRecord);
                            showSelection(cityInfors.get(position));
                            whiteSpaceView.setVisibility(View.GONE);
                            keywordListView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    whiteSpaceView.setVisibility(View.VISIBLE);
                    keywordAdapter.notifyDataSetChanged();
                }
            }
        } else if ("GuiHuaAddress".equals(id)) {  //规划地址加载回调
            // Plan-layer catalogue for the layer picker in showGuihuaMenu.
            guihuaLayers = (List<AddressItem2>) data;
        }
    }

    @Override
    public void onError(String message) {
        // A failed request only closes the loading dialog.
        loadingDialog.dismiss();
    }

    @Override
    public void onSuccess() {
        // After the account is bound, the header is refreshed and both base layers are moved to
        // the end of the base-layer list, behind any plan overlay already in it.
        refreshUserInfo();
        arcMap.getBasemap().getBaseLayers().remove(baseLayer);
        arcMap.getBasemap().getBaseLayers().remove(annotationLayer);
        arcMap.getBasemap().getBaseLayers().add(baseLayer);
        arcMap.getBasemap().getBaseLayers().add(annotationLayer);
    }

    /**
     * Fills the place panel from cityInfo and from the first feature of each place result. The
     * panel opens when either result has attributes.
     */
    private void showStationInfo() {
        keywordBottom.setVisibility(View.VISIBLE);
        guihuaContain.setVisibility(View.GONE);
        guihuaButtom1.setVisibility(View.GONE);
        guihuaButtom2.setVisibility(View.GONE);
        FeatureCollection.FeatureAttributes stationAttributes = null;
        Logger.getInstance().info("dataStation ------------ ");
        if (cityInfo != null) {
            Logger.getInstance().info("dataStation ------------ : " + cityInfo.toString());
            addressName.setText(cityInfo.getName());
            addressInfo.setText(cityInfo.getAddress().toString());
        }

        if (stationData != null && stationData.getFeatures() != null && stationData.getFeatures().size() > 0 && stationData.getFeatures().get(0).getAttributes() != null) {
            stationAttributes = stationData.getFeatures().get(0).getAttributes();
            // An area that is null, the text "null" or empty is shown as "暂无数据".
            if (stationAttributes.getArea() != null && !"null".equals(stationAttributes.getArea()) && !"".equals(stationAttributes.getArea())) {
                planPurposeText.setText(stationAttributes.getLayer() + " : " + stationAttributes.getArea() + "m²");
            } else {
                planPurposeText.setText("暂无数据");
            }
            scrollLayout.setVisibility(View.VISIBLE);
            bottomScrollLayout.setVisibility(View.GONE);
            Logger.getInstance().info("dataStation ------------keySearch01: " + stationAttributes.toString());
        }
        if (densityResult != null && densityResult.getFeatures() != null && densityResult.getFeatures().size() > 0 && densityResult.getFeatures().get(0).getAttributes() != null) {
            stationAttributes = densityResult.getFeatures().get(0).getAttributes();
            Logger.getInstance().info("dataStation ------------keySearch02: " + stationAttributes.toString());
            if (stationAttributes.getArea() != null && !"null".equals(stationAttributes.getArea()) && !"".equals(stationAttributes.getArea())) {  //建设密度
                densityPurposeText.setText(stationAttributes.getLayer() + " : " + stationAttributes.getArea() + "m²");
            } else {
                densityPurposeText.setText("暂无数据");
            }
            scrollLayout.setVisibility(View.VISIBLE);
            bottomScrollLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 根据地图数据展示详情
     *
     * @param planData
     */
    private void showPlanInfo(FeatureCollection planData) {
        // Shows a point-query result. The outline of the first feature's first ring is drawn at
        // scale 30000, and then one of two cards is chosen.
        scrollLayout.setVisibility(View.VISIBLE);
        bottomScrollLayout.setVisibility(View.GONE);
        FeatureCollection.FeatureAttributes attributes = null;
        if (planData != null && planData.getFeatures() != null && planData.getFeatures().size() > 0 && planData.getFeatures().get(0).getAttributes() != null) {
            drawPolygonNoMeasure(planData.getFeatures().get(0).getGeometry().getRings().get(0), 30000d);
            attributes = planData.getFeatures().get(0).getAttributes();
        }
        // A 所在区 attribute marks an urban-renewal project, shown in the detail card. Otherwise the
        // plan-index card is shown with a label picked by layer.
        if (attributes != null && attributes.get所在区() != null) {    //地块详情
            guihua2Title.setText("".equals(attributes.get所在区()) ? "所在区域" : attributes.get所在区());
            guihua2Value1.setText(attributes.get项目名称());
            guihua2Value2.setText(attributes.get所在区() + "，" + attributes.get所在街道());
            guihua2Value3.setText(attributes.get申报主体());
            guihua2Value4.setText(attributes.get容积率());
            guihua2Value5.setText(attributes.get贡献率());
            guihua2Value6.setText(attributes.get相关要求());
            guihua2Value7.setText(attributes.get备注());
            guihua2Value8.setText(attributes.get面积() + "m²");
            keywordBottom.setVisibility(View.GONE);
            guihuaButtom1.setVisibility(View.GONE);
            guihuaButtom2.setVisibility(View.VISIBLE);
        } else {   //规划指标
            guihua1Title.setText(layerName);
            guihua1Title.setVisibility(View.VISIBLE);
            // An empty or null layer name hides the title.
            if ("".equals(layerName) || null == layerName) {
                guihua1Title.setVisibility(View.GONE);
            }
            guihua1Label.setText("规划用途：");
            if ("shenzhen_csztgh_csfq".equals(layer)) {
                guihua1Label.setText("城市分区、组团：");
            } else if ("shenzhen_gyqkx".equals(layer)) {
                guihua1Label.setText("工业区块线：");
            } else if ("shenzhen_stkzx".equals(layer)) {
                guihua1Label.setText("生态控制线：");
            } else if ("shenzhen_csgx_bzxzfpjbl".equals(layer)) {
                guihua1Label.setText("保障房配建比例：");
                guihua1Title.setText("保障房配建比例");
            }
            keywordBottom.setVisibility(View.GONE);
            guihuaContain.setVisibility(View.GONE);
            guihuaButtom1.setVisibility(View.VISIBLE);
            guihuaButtom2.setVisibility(View.GONE);
            guihuaButtom1Content.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            FeatureCollection.FeatureAttributes attributes2 = null;
            if (planData != null && planData.getFeatures() != null && planData.getFeatures().size() > 0 && planData.getFeatures().get(0).getAttributes() != null) {
                attributes2 = planData.getFeatures().get(0).getAttributes();
            }
            View view = inflater.inflate(R.layout.activity_biaohui_item, null);
            TextView guihuaName = view.findViewById(R.id.guihua_name);
            TextView gudihuaDes = view.findViewById(R.id.guihua_des);
            Logger.getInstance().info("layerName fasdfd : " + layerName + "   mAttributes: " + attributes2);
            // Without attributes the card shows "暂无数据", whether or not a layer is chosen.
            if ((layerName == null || "".equals(layerName)) && attributes2 == null) {
                guihuaName.setText("暂无数据");
                guihuaButtom1Content.addView(view);
            } else if (!"".equals(layerName) && attributes2 == null) {
                guihuaName.setText("暂无数据");
                guihuaButtom1Content.addView(view);
            } else if (attributes2 != null) {
                guihuaName.setText(attributes2.getLayer() + " : ");
                Logger.getInstance().info("getSUM_Shape_Area : " + attributes2.getSUM_Shape_Area());
                // Area comes from SUM_Shape_Area, else Area, else PLOT_AREA, skipping values that
                // contain "null" or are empty. It is formatted to at most two decimals, for
                // example "1234.5" becomes 1,234.5 m² in a locale with grouping.
                if (attributes2.getSUM_Shape_Area() != null && !attributes2.getSUM_Shape_Area().contains("null") && !"".equals(attributes2.getSUM_Shape_Area())) {
                    gudihuaDes.setText(numberFormat.format(Double.parseDouble(attributes2.getSUM_Shape_Area())) + "m²");
                } else if (attributes2.getArea() != null && !attributes2.getArea().contains("null") && !"".equals(attributes2.getArea())) {
                    gudihuaDes.setText(numberFormat.format(Double.parseDouble(attributes2.getArea())) + "m²");
                } else if (attributes2.getPLOT_AREA() != null && !attributes2.getPLOT_AREA().contains("null") && !"".equals(attributes2.getPLOT_AREA())) {
                    gudihuaDes.setText(numberFormat.format(Double.parseDouble(attributes2.getPLOT_AREA())) + "m²");
                } else {
                    gudihuaDes.setText("暂无数据");
                }
                guihuaButtom1Content.addView(view);
            }
        }

    }

    //构建表汇图数据
    private void showBiaohuiInfo(FeatureCollection data) {
        // Lists every feature of an area query as one row "layer : area m²", or "暂无数据" when a
        // feature has no usable area.
        keywordBottom.setVisibility(View.GONE);
        guihuaContain.setVisibility(View.VISIBLE);
        guihuaButtom1.setVisibility(View.GONE);
        guihuaButtom2.setVisibility(View.GONE);
        biaohuiTitle.setText(layerName);
        biaohuiTitle.setVisibility(View.VISIBLE);
        // The title is hidden when no layer name is set.
        if ("".equals(layerName) || null == layerName) {
            biaohuiTitle.setVisibility(View.GONE);
        }
        biaohuiTitle2.setText("规划用途:");
        Logger.getInstance().info("mHandler--------attributes: setDataMianHui:" + data.toString());
        LayoutInflater inflater = LayoutInflater.from(this);
        containView.removeAllViews();
        if (data != null && data.getFeatures() != null && data.getFeatures().size() > 0 && data.getFeatures().get(0) != null) {
            List<FeatureCollection.Feature> attriList = data.getFeatures();
            for (FeatureCollection.Feature attributeItem : attriList) {
                FeatureCollection.FeatureAttributes attributes = attributeItem.getAttributes();
                Logger.getInstance().info("mHandler--------attributes: " + attributes.toString());
                View view = inflater.inflate(R.layout.activity_biaohui_item, null);
                TextView guihuaName = view.findViewById(R.id.guihua_name);
                TextView gudihuaDes = view.findViewById(R.id.guihua_des);
                guihuaName.setText(attributes.getLayer() + " : ");
                gudihuaDes.setVisibility(View.GONE);
                if (attributes.getSUM_Shape_Area() != null && !attributes.getSUM_Shape_Area().contains("null") && !"".equals(attributes.getSUM_Shape_Area())) {
                    guihuaName.setText(attributes.getLayer() + " : " + numberFormat.format(Double.parseDouble(attributes.getSUM_Shape_Area())) + "m²");
                } else if (attributes.getArea() != null && !attributes.getArea().contains("null") && !"".equals(attributes.getArea())) {
                    guihuaName.setText(attributes.getLayer() + " : " + numberFormat.format(Double.parseDouble(attributes.getArea())) + "m²");
                } else {
                    guihuaName.setText("暂无数据");
                }
                containView.addView(view);
            }
        } else {
            biaohuiTitle2.setText("暂无数据");
        }

    }

    //构建表汇图数据--自定义
    private void showCustomList(List<GuiHuaGditItem> dataList) {
        // Builds the rail-transit text. Only line items (layer id "9") produce rows, and station
        // items (layer id "11") supply their stations and distances.
        keywordBottom.setVisibility(View.GONE);
        guihuaContain.setVisibility(View.VISIBLE);
        guihuaButtom1.setVisibility(View.GONE);
        guihuaButtom2.setVisibility(View.GONE);
        biaohuiTitle.setText(layerName);
        biaohuiTitle.setVisibility(View.VISIBLE);
        biaohuiTitle.setVisibility(View.GONE);
        biaohuiTitle2.setText("自定义分区");
        LayoutInflater inflater = LayoutInflater.from(this);
        containView.removeAllViews();
        String underGround = "";
        for (int i = 0; i < dataList.size(); i++) {
            GuiHuaGditItem item = dataList.get(i);
            View view = inflater.inflate(R.layout.activity_biaohui_item, null);
            TextView guihuaName = view.findViewById(R.id.guihua_name);
            TextView gudihuaDes = view.findViewById(R.id.guihua_des);
            gudihuaDes.setVisibility(View.GONE);
            Point point;
            // Distances are measured from the centre of the current drawing, or else from the
            // centre of the last picked polygon, or else from the centre of the tapped points.
            if (measureTool.getCenterPoint() != null) {
                point = measureTool.getCenterPoint();
            } else if (polygonCenter != null) {
                point = polygonCenter;
            } else {
                point = drawingCenter();
            }
            // Row numbers use the item's position in the whole list. With a station first and a
            // line second, the row reads "2.已建地铁: …".
            if ("9".equals(item.getLayerId())) {   //地铁线路，"11"为地铁站

                underGround = "";
                int stationNum = 0;
                if ("已建".equals(item.getAttributes().getCurrent())) {
                    for (int j = 0; j < dataList.size(); j++) {
                        GuiHuaGditItem item2 = dataList.get(j);
                        // A station belongs to a built line when its LINE text contains the line's
                        // NAME. Its straight-line distance from the chosen centre is added as one
                        // clause.
                        if ("11".equals(item2.getLayerId()) && item2.getAttributes().getLINE().contains(item.getAttributes().getNAME())) {
                            stationNum++;
                            double distance = measureTool.getDistance(point.getX(), point.getY(), Double.parseDouble(item2.getGeometry().getX()), Double.parseDouble(item2.getGeometry().getY()));
                            String disItem = "距离" + item2.getAttributes().getNAME() + "直线距离" + distance + "米，";
                            underGround = underGround + disItem;
                            // For an interchange the current line's name is removed with its "、"
                            // separator. For example, LINE "1号线、2号线" on line "1号线" lists "2号线" as
                            // the transfer.
                            if (item2.getAttributes().getTYPE().equals("换乘站")) {
                                String lineName = item2.getAttributes().getLINE();
                                if (item2.getAttributes().getLINE().contains(item.getAttributes().getNAME() + "、")) {
                                    lineName = lineName.replace(item.getAttributes().getNAME() + "、", "");
                                } else if (item2.getAttributes().getLINE().contains("、" + item.getAttributes().getNAME())) {
                                    lineName = lineName.replace("、" + item.getAttributes().getNAME(), "");
                                }
                                underGround = underGround + "距离" + item2.getAttributes().getNAME() + "可换乘(" + lineName + ")直线距离" + distance + "米，";
                            }
                        }
                    }
                    // Every clause ends with "，", so the last character is trimmed.
                    if (underGround.contains("，")) {
                        underGround = underGround.substring(0, underGround.length() - 1);
                    }
                    if (stationNum != 0) {
                        underGround = (i + 1) + ".已建地铁: " + item.getAttributes().getNAME() + "穿过项目用地范围，并设" + stationNum + "个地铁站，" + underGround;
                    } else {
                        underGround = (i + 1) + ".已建地铁: " + item.getAttributes().getNAME() + "穿过项目用地范围";
                    }
                } else if ("在建".equals(item.getAttributes().getCurrent())) {
                    underGround = (i + 1) + ".在建地铁: " + item.getAttributes().getNAME() + "穿过项目用地范围，" + item.getAttributes().getREMARK();
                } else if ("规划".equals(item.getAttributes().getCurrent())) {
                    if ("暂无规划工期".equals(item.getAttributes().getREMARK())) {
                        underGround = (i + 1) + ".既有规划和规划新增: " + item.getAttributes().getNAME() + item.getAttributes().getREMARK();
                    } else {
                        underGround = (i + 1) + ".既有规划和规划新增: " + item.getAttributes().getNAME() + "穿过项目用地范围，" + item.getAttributes().getREMARK();
                    }
                }
                guihuaName.setText(underGround);
                containView.addView(view);
            }

        }

    }

    //构建表汇图数据--规划项目浮在地图上item
    private void showProjectList(FeatureCollection results) {
        // One row per urban-renewal project with name, district, street, applicant, floor-area
        // ratio, contribution, batch and area. An empty result shows "暂无数据".
        keywordBottom.setVisibility(View.GONE);
        guihuaContain.setVisibility(View.VISIBLE);
        guihuaButtom1.setVisibility(View.GONE);
        guihuaButtom2.setVisibility(View.GONE);
        biaohuiTitle.setVisibility(View.GONE);
        biaohuiTitle2.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        containView.removeAllViews();
        if (results != null && results.getFeatures() != null && results.getFeatures().size() > 0) {

            List<FeatureCollection.Feature> featureList = results.getFeatures();
            for (FeatureCollection.Feature feature : featureList) {
                FeatureCollection.FeatureAttributes attributes = feature.getAttributes();
                View view = inflater.inflate(R.layout.guihua_project_item, null);
                TextView use = view.findViewById(R.id.land_use);
                TextView area = view.findViewById(R.id.land_area);
                use.setText("项目名称：" + attributes.get项目名称());
                // The area text is parsed as a number and formatted to at most two decimals.
                area.setText("项目位置：" + attributes.get所在区() + "，" + attributes.get所在街道() + "，申报主体：" + attributes.get申报主体() + "，容积率：" + attributes.get容积率() + "，贡献率：" + attributes.get贡献率() + "，所在批次：" + attributes.get备注() + "，面积：" + numberFormat.format(Double.parseDouble(attributes.get面积())) + "m²");
                containView.addView(view);
            }
        } else {
            biaohuiTitle2.setText("暂无数据");
            biaohuiTitle2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 地图菜单点击
     */
    public void menuClick(View view) {
        // Map toolbar handler. Most cases return at once. back_arrow3, and search-back when no
        // list is open, break out to the full reset at the end of the method.
        switch (view.getId()) {
            case R.id.back_arrow3:   //返回时清空所有状态
                break;
            case R.id.clearBtn:  //清除矢量数据
                clearMeasurement();
                return;
            case R.id.clearSearchBtn:   //清除输入框内容
                searchEditText.setText("");
                return;
            case R.id.click_biaohui:
                // Opens the plan-query menu bar with all modes off, ready for a layer or point
                // choice.
                isMarkMode = false;
                isMianHui = false;
                isAreaMode = false;
                isLengthMode = false;
                clearGraphics();
                isBiaohui = true;
                titleLayout3.setVisibility(View.VISIBLE);
                menuLayout1.setVisibility(View.GONE);
                biaohuiLayout.setVisibility(View.VISIBLE);
                dotLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.click_ceju: //测距模式
                // Distance mode restarts measuring as a LINE. Taps then draw the line and show the
                // running length.
                clearGraphics();
                isLengthMode = true;
                measureTool.endMeasure();
                drawType = Variable.DrawType.LINE;
                if (measureListener != null)
                    measureListener.lengthClick();
                title3Text.setText("点击地图选择测距起点");
                zongheGuihuaLayout.setVisibility(View.GONE);
                hideMeasureViews();
                return;
            case R.id.click_cemian: //测面模式
                // Area mode clears the old taps as well, since the area is recomputed from
                // pointList.
                clearGraphics();
                pointList.clear();
                isAreaMode = true;
                measureTool.endMeasure();
                drawType = Variable.DrawType.POLYGON;
                if (measureListener != null)
                    measureListener.areaClick();
                title3Text.setText("点击地图选择测面起点");
                zongheGuihuaLayout.setVisibility(View.GONE);
                hideMeasureViews();
                return;
            case R.id.click_quantu: //刷新地图到默认缩放
                // Stops location tracking, removes rotation, and returns to the initial view at
                // scale 180000.
                if(locationDisplay.isStarted()){
                    locationDisplay.stop();
                }
                mapView.setRotation(0);
                mapView.setViewpointCenterAsync(new Point(114.057939, 22.543527), 180000d);
                return;
            case R.id.click_weixing:
                toggleBaseMap();
                return;
            case R.id.click_zuobiao:   //开启坐标输入查询
            // Coordinate entry opens a dialog whose points are drawn through drawPolygon at scale
            // 50000.
            case R.id.zuobiao_layout:
                menuLayout1.setVisibility(View.GONE);
                zuobiaoLayout.setVisibility(View.VISIBLE);
                clearGraphics();
                title3Text.setText("坐标查询");
                hideMeasureViews();
                showCoordinateMenu();
                return;
            case R.id.enlarge:   //放大
                // Zoom in by halving the scale denominator, for example 1:180000 to 1:90000.
                // narrow doubles it.
                double currentScale = mapView.getMapScale();
                mapView.setViewpointScaleAsync(currentScale * 0.5);
                return;
            case R.id.localIcon:
            case R.id.textHint:   //选择地区
                showDistrictMenu();
                return;
            case R.id.narrow:    //缩小
                double currentScale2 = mapView.getMapScale();
                mapView.setViewpointScaleAsync(currentScale2 * 2.0);
                return;
            case R.id.que_layout:
                drawerLayout.openDrawer(Gravity.LEFT);
                sideQueLayout.setVisibility(View.VISIBLE);
                sideInfoLayout.setVisibility(View.GONE);
                return;
            case R.id.searchBack_arrow:   //关闭所有规划地标及列表
                // With no result or history list open, search-back saves the typed keyword to
                // history, ends every mode through message 1000, and falls through to the full
                // reset. With a list open, it only closes the lists.
                if (keywordListView.getVisibility() != View.VISIBLE && recordListView.getVisibility() != View.VISIBLE) {
                    showSelection(null);
                    String key = searchEditText.getText().toString().trim();
                    if (searchRecord == null || "".equals(searchRecord)) {
                        searchRecord = key;
                    } else {
                        if (!"".equals(key)) {
                            if (!searchRecord.contains(key)) {
                                searchRecord = searchRecord + "&" + key;
                            }
                        }
                    }
                    AddressCache.put("record", searchRecord);
                    mainHandler.sendEmptyMessage(1000);
                    searchLayout.setVisibility(View.GONE);
                    break;
                } else {
                    keywordListView.setVisibility(View.GONE);
                    recordListView.setVisibility(View.GONE);
                    whiteSpaceView.setVisibility(View.GONE);
                    return;
                }
            case R.id.searchBtn: {
                // Marks up to the first 11 current results and saves the keyword to history under
                // the same rule as a list pick.
                showSelection(cityInfors);
                whiteSpaceView.setVisibility(View.GONE);
                String key = searchEditText.getText().toString().trim();
                if (searchRecord == null || "".equals(searchRecord)) {
                    searchRecord = key;
                } else {
                    if (!"".equals(key)) {
                        if (!searchRecord.contains(key)) {
                            searchRecord = searchRecord + "&" + key;
                        }
                    }
                }
                AddressCache.put("record", searchRecord);
                keywordListView.setVisibility(View.GONE);
                return;
            }
            case R.id.searchEditText:
                showSearchPanel();
                return;
            case R.id.search_back: //返回至主界面
                scrollLayout.scrollToScreen(0);
                return;
            case R.id.search_edit1:
                menuLayout2.setVisibility(View.GONE);
                menuLayout1.setVisibility(View.GONE);
                showSearchPanel();
                return;
            case R.id.titleIcon:   //左边栏展开
                drawerLayout.openDrawer(Gravity.LEFT);
                sideInfoLayout.setVisibility(View.VISIBLE);
                sideQueLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
        // Full reset: clears the plan layer choice, area, mode flags, taps and outlines. It then
        // hides the panels, removes the plan overlay from the base layers, and lets
        // clearMeasurement clear the measurement.
        layer = "";
        layerName = "";
        polygonArea = 0d;
        measureTool.dataText = "";
        cityGraphic = null;
        isMarkMode = false;
        isMianHui = false;
        isZongHe = false;
        isAreaMode = false;
        isLengthMode = false;
        isBiaohui = false;
        cityInfo = null;
        showMeasureViews();
        clearGraphics();
        polygonPoints = null;
        polygonCenter = null;
        clickPoint = null;
        pointList.clear();
        if (polygonPoints != null) {
            polygonPoints.clear();
        }
        clearBtn.setVisibility(View.VISIBLE);
        menuLayout2.setVisibility(View.VISIBLE);
        guihuaMenuIcon.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);
        bottomScrollLayout.setVisibility(View.GONE);
        zuobiaoLayout.setVisibility(View.GONE);
        queLayout.setVisibility(View.GONE);
        if (imageLayer != null && arcMap.getBasemap().getBaseLayers().contains(imageLayer)) {
            arcMap.getBasemap().getBaseLayers().remove(imageLayer);
        }
        clearMeasurement();
    }

    /**
     * 侧滑菜单
     */
    public void sideClick(View view) {
        // Handles drawer items and mode entries from the plan bar. Account pages need a user and
        // otherwise show a login toast.
        switch (view.getId()) {
            case R.id.accountDetial:  //个人账号管理
                if (userInfo != null) {
                    drawerLayout.closeDrawers();
                    PersonalActivity.start(MainActivity.this);
                } else {
                    ToastUtils.showShort(MainActivity.this, "您还未登录，请先登录");
                }
                break;
            case R.id.dot_layout:  //地图打标
                // Point-query mode. drawType is left null here, and the first tap switches it to
                // LINE so that the single measured point starts a query.
                isMarkMode = true;
                isMianHui = false;
                clearGraphics();
                graphicsOverlay.getGraphics().remove(startGraphic);
                drawType=null;
                DrawEntity entity=measureTool.endMeasure();
                if (measureListener != null) {
                    measureListener.endClick(entity);
                }
                title3Text.setText("点击地图选择标绘起点");
                hideMeasureViews();
                break;
            case R.id.elinvoice_layout: //电子发票
                if (userInfo != null) {
                    drawerLayout.closeDrawers();
                    InvoiceManagerActivity.start(MainActivity.this);
                } else {
                    ToastUtils.showShort(MainActivity.this, "您还未登录，请先登录");
                }
                break;
            case R.id.guihuaMenu:
            case R.id.guihua_layout://规划查询
                // Opens the plan-layer picker. The plan menu icon appears when the combined panel
                // is hidden, so the picker can be reopened.
                hideMeasureViews();
                isZongHe = false;
                title3Text.setText("规划查询");
                menuLayout1.setVisibility(View.GONE);
                biaohuiLayout.setVisibility(View.VISIBLE);
                dotLayout.setVisibility(View.VISIBLE);
                if (zongheGuihuaLayout.getVisibility() == View.GONE) {
                    guihuaMenuIcon.setVisibility(View.VISIBLE);
                }
                showGuihuaMenu();
                break;
            case R.id.head_img:  //个人账号管理
                drawerLayout.closeDrawers();
                PersonalActivity.start(MainActivity.this);
                break;
            case R.id.loginOut:  //登出
                // Asks for confirmation, then logs out and refreshes the header.
                PickerDialogs.showDeleteApproveDialog(MainActivity.this, "确定退出登录吗？",
                        new PickerDialogs.DialogResultCallback() {
                            @Override
                            public void onResult(Object data) {
                                UserManager.getInstance().logout();
                                refreshUserInfo();
                            }
                        });
                break;
            case R.id.payLayout:  //待支付订单
                if (userInfo != null) {
                    drawerLayout.closeDrawers();
                    OrdersPayActivity.start(MainActivity.this, "pay");
                } else {
                    ToastUtils.showShort(MainActivity.this, "您还未登录，请先登录");
                }
                break;
            case R.id.payedLayout: //已支付订单
                if (userInfo != null) {
                    drawerLayout.closeDrawers();
                    OrdersPayActivity.start(MainActivity.this, "payed");
                } else {
                    ToastUtils.showShort(MainActivity.this, "您还未登录，请先登录");
                }
                break;
            case R.id.queryHistory:  //查询历史
                if (userInfo != null) {
                    drawerLayout.closeDrawers();
                    QueryHistoryActivity.start(MainActivity.this);
                } else {
                    ToastUtils.showShort(MainActivity.this, "您还未登录，请先登录");
                }
                break;
            case R.id.scroll_back_arrow:
                bottomScrollLayout.scrollToScreen(0);
                break;
            case R.id.sur_layout:  //面绘查询
                // Area plan-query mode. clearMeasurement runs before the flags change, so it still
                // sees the previous mode. isMianHui is set only outside combined mode.
                clearMeasurement();
                hideMeasureViews();
                isMarkMode = false;
                if (!isZongHe) {
                    dotLayout.setVisibility(View.VISIBLE);
                    isMianHui = true;
                }
                drawType = Variable.DrawType.POLYGON;
                if (measureListener != null)
                    measureListener.areaClick();
                title3Text.setText("点击地图选择标绘起点");
                break;
            case R.id.totalOrder: //所有订单
                if (userInfo != null) {
                    drawerLayout.closeDrawers();
                    OrdersActivity.start(MainActivity.this);
                } else {
                    ToastUtils.showShort(MainActivity.this, "您还未登录，请先登录");
                }
                break;
            case R.id.zonghe_layout:
                // Combined-query mode. An existing outline of three or more points and its centre
                // are used first, then three or more taps, and otherwise polygon drawing is
                // started.
                isLengthMode = false;
                isAreaMode = false;
                isZongHe = true;
                title3Text.setText("综合查询");
                menuLayout1.setVisibility(View.GONE);
                biaohuiLayout.setVisibility(View.VISIBLE);
                dotLayout.setVisibility(View.GONE);
                if(scrollLayout.getVisibility() == View.VISIBLE){
                    scrollLayout.setVisibility(View.VISIBLE);
                }
                title3Text.setText("点击地图选择标绘起点");
                hideMeasureViews();
                if (polygonCenter != null && polygonPoints != null && polygonPoints.size() >= 3) {
                    Logger.getInstance().info("sideClick--------: 1 ");
                    String linePoints = "";
                    // Builds the ring text, skipping pairs with an empty side. For example,
                    // (114.1, 22.5) and (114.2, 22.6) give "[114.1,22.5],[114.2,22.6]", and the
                    // centre is sent as "x,y".
                    for (int i = 0; i < polygonPoints.size(); i++) {
                        String[] item = polygonPoints.get(i);
                        if (!"".equals(item[0])) {
                            if (!"".equals(item[1])) {
                                if (i + 1 == polygonPoints.size()) {
                                    String pointItem = "[" + item[0] + "," + item[1] + "]";
                                    linePoints = linePoints + pointItem;
                                } else {
                                    String pointItem = "[" + item[0] + "," + item[1] + "]";
                                    linePoints = linePoints + pointItem + ",";
                                }
                            }
                        }
                    }
                    startZongHeQuery(polygonCenter.getX()  +","+polygonCenter.getY(), linePoints);
                    biaohuiLayout.setVisibility(View.GONE);
                } else {
                    if (pointList.size() >= 3) {
                        Logger.getInstance().info("sideClick--------: 2 ");
                        String linePoints = "";
                        for (int i = 0; i < pointList.size(); i++) {
                            Point item = pointList.get(i);
                            if (i + 1 == pointList.size()) {
                                String pointItem = "[" + item.getX() + "," + item.getY() + "]";
                                linePoints = linePoints + pointItem;
                            } else {
                                String pointItem = "[" + item.getX() + "," + item.getY() + "]";
                                linePoints = linePoints + pointItem + ",";
                            }
                        }
                        // The centre comes from the measure tool, or else from the extent of the
                        // taps.
                        Point centerPoint = drawingCenter();
                        startZongHeQuery(centerPoint.getX()  +","+centerPoint.getY(), linePoints);
                    } else {
                        Logger.getInstance().info("sideClick--------: 3 ");
                        clearMeasurement();
                        measureTool.endMeasure();
                        drawType = Variable.DrawType.POLYGON;
                        if (measureListener != null)
                            measureListener.areaClick();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates the shared callout and shows it at point. A null point only updates the text.
     */
    private void showCallout(String text, Point point) {
        if (mCallout == null) {
            mCallout = mapView.getCallout();
        }
        mCalloutText = (TextView) calloutLayout.findViewById(R.id.calloutTextView);
        Callout.Style calloutStyle = new Callout.Style(this);
        calloutStyle.setMinWidth(40);
        calloutStyle.setBorderWidth(1);
        calloutStyle.setBorderColor(Color.parseColor("#2776FF"));
        calloutStyle.setBackgroundColor(Color.WHITE);
        calloutStyle.setCornerRadius(5);
        mCallout.setStyle(calloutStyle);

        // Empty text shows "起点". Two trailing spaces separate the text from the icons.
        String calloutText = text == null || "".equals(text) ? "起点" : text;
        mCalloutText.setText(calloutText + "  ");
        // Pure measuring hides the confirm icon and its separator, leaving undo only.
        if (isAreaMode || isLengthMode) {
            separator2.setVisibility(View.GONE);
            deitOkView.setVisibility(View.GONE);
        } else {
            separator2.setVisibility(View.VISIBLE);
            deitOkView.setVisibility(View.VISIBLE);
        }
        if (point != null) {
            Logger.getInstance().info("listener :  mCallout : " + mCallout + "   mCalloutLayout : " + calloutLayout);
            mCallout.show(calloutLayout, point);
            Logger.getInstance().info("listener : ---  mCallout.isShowing() == " + mCallout.isShowing());
        }

    }

    private void initCallout() {
        // Builds the callout row: text, a separator, the undo icon, a second separator and the
        // confirm icon. Both icons share one listener that tells them apart by view id.
        calloutLayout = new LinearLayout(getApplicationContext());
        calloutLayout.setOrientation(LinearLayout.HORIZONTAL);
        calloutLayout.setGravity(Gravity.CENTER_VERTICAL);


        //新建文本内容
        TextView calloutTextView = new TextView(getApplicationContext());
        calloutTextView.setId(R.id.calloutTextView);
        calloutTextView.setTextColor(Color.parseColor("#222222"));
        calloutTextView.setTextSize(12);

        TextView separator1 = new TextView(getApplicationContext());
        separator1.setId(R.id.line_1);
        separator1.setTextColor(Color.parseColor("#2776FF"));
        separator1.setText("|");


        ImageView deitView = new ImageView(getApplicationContext());
        deitView.setId(R.id.deit_del);
        deitView.setPadding(5, 5, 5, 5);
        // 设置图片渲染
        deitView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.deit_del));
        deitView.setOnClickListener(new CalloutClickListener());

        separator2 = new TextView(getApplicationContext());
        separator2.setId(R.id.line_2);
        separator2.setTextColor(Color.parseColor("#2776FF"));
        separator2.setText("|");

        calloutLayout.addView(calloutTextView);
        calloutLayout.addView(separator1);
        calloutLayout.addView(deitView);
        calloutLayout.addView(separator2);

        deitOkView = new ImageView(getApplicationContext());
        deitOkView.setId(R.id.deit_ok);
        deitOkView.setPadding(5, 5, 5, 5);
        // 设置图片渲染
        deitOkView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.deit_ok));
        deitOkView.setOnClickListener(new CalloutClickListener());

        calloutLayout.addView(deitOkView);
    }

    /** The centre of the current drawing, or of the tapped points' extent when nothing is drawn. */
    private Point drawingCenter() {
        if (measureTool.getCenterPoint() != null) {
            return measureTool.getCenterPoint();
        }
        PolygonBuilder tapped = new PolygonBuilder(SpatialReferences.getWgs84());
        for (Point p : pointList) {
            tapped.addPoint(p.getX(), p.getY());
        }
        return tapped.toGeometry().getExtent().getCenter();
    }

    /**
     * 清除测量
     */
    private void clearMeasurement() {
        // Clears graphics and every tap or outline state, then re-arms drawing for the current
        // mode. Mark and distance modes return to LINE; area, plan-area and combined modes return
        // to POLYGON.
        clearGraphics();
        cityInfo = null;
        clickPoint = null;
        pointList.clear();  //所有点
        polygonCenter = null;
        // Dropped, not emptied: the list may be a picked district's own outline.
        polygonPoints = null;
        polygonArea = 0d;
        measureTool.dataText = "";
        graphicsOverlay.getGraphics().remove(startGraphic);
        DrawEntity entity=measureTool.clearMeasure();
        DrawEntity entity2 =measureTool.endMeasure();
        if (measureListener != null) {
            measureListener.clearClick(entity);
            measureListener.clearClick(entity2);
        }
        // clearGraphics above set drawType to null, so this step is what lets the next tap draw
        // again.
        if (isMarkMode||isLengthMode) {
            measureTool.endMeasure(); //测距
            drawType = Variable.DrawType.LINE;
            if (measureListener != null) {
                measureListener.lengthClick();
            }
        } else if (isMianHui||isAreaMode||isZongHe) {
            measureTool.endMeasure();
            drawType = Variable.DrawType.POLYGON;
            if (measureListener != null) {
                measureListener.areaClick();
            }
        }
    }


    /**
     * 每次清空所有图形
     */
    private void clearGraphics() {
        // Hides both result panels and removes the pin and outline graphics. Measurement state is
        // cleared only while a drawType is active.
        Logger.getInstance().info("getGuihuaFind  clearMeasure : isMianHui = " + isMianHui);
        if (scrollLayout != null) {
            scrollLayout.setVisibility(View.GONE);
        }
        if (bottomScrollLayout != null) {
            bottomScrollLayout.setVisibility(View.GONE);
        }
        graphicsOverlay.getGraphics().remove(startGraphic); //每次设置前在移除之前数据
        graphicsOverlay.getGraphics().remove(polygonGraphic);
        // Same rule as at the tap handler: grouped graphics stay while a search marker is among
        // them.
        if (!graphicList.contains(cityGraphic) || cityGraphic == null) {
            graphicsOverlay.getGraphics().removeAll(graphicList); //移除其他规划地块
            graphicList.clear();
        }
        if (drawType != null) {
            drawType = null;
            DrawEntity entity=measureTool.clearMeasure();
            DrawEntity entity2 =measureTool.endMeasure();
            if (measureListener != null) {
                measureListener.clearClick(entity);
                measureListener.clearClick(entity2);
            }
            // The plan overlay is kept in pure single-point mode and removed from the base layers,
            // where loadLayer put it, otherwise.
            if (isMarkMode&&!isMianHui&&!isZongHe) {
            } else {
                arcMap.getBasemap().getBaseLayers().remove(imageLayer);
            }

            // In plan-area mode the taps are kept, because loadLayer and the confirm button read
            // pointList for the area query.
            if (!isMianHui) {
                pointList.clear();  //清空所有点
            }
            Logger.getInstance().info("listener clearMeasure : mCallout.isShowing()");
            if (mCallout != null && mCallout.isShowing()) {
                mCallout.dismiss();
            }
        }
    }

    /**
     * 矢量地图与卫星图切换
     */
    private void toggleBaseMap() {
        // The new pair takes the places of the old one, so a plan overlay between them stays put.
        int baseIndex = arcMap.getBasemap().getBaseLayers().indexOf(baseLayer);
        int annotationIndex = arcMap.getBasemap().getBaseLayers().indexOf(annotationLayer);
        // The two replacement layers are created, their indexes are overwritten in place, and each
        // then gets the referer configuration.
        if (!isSatellite) {
            isSatellite = true;
            weixingText.setText("标准");
            baseLayer = TiandituLayers.createLayer(TiandituLayers.TiandituType.TIANDITU_IMAGE_2000);
            annotationLayer = TiandituLayers.createLayer(TiandituLayers.TiandituType.TIANDITU_IMAGE_ANNOTATION_CHINESE_2000);
        } else {
            isSatellite = false;
            weixingText.setText("卫星");
            baseLayer = TiandituLayers.createLayer(TiandituLayers.TiandituType.TIANDITU_VECTOR_2000);
            annotationLayer = TiandituLayers.createLayer(TiandituLayers.TiandituType.TIANDITU_VECTOR_ANNOTATION_CHINESE_2000);
        }
        arcMap.getBasemap().getBaseLayers().set(baseIndex, baseLayer);
        arcMap.getBasemap().getBaseLayers().set(annotationIndex, annotationLayer);
        baseLayer.setRequestConfiguration(requestConfig);
        annotationLayer.setRequestConfiguration(requestConfig);

    }

    /**
     * 初始化搜索视图
     */

    private void initSearchViews() {
        // Loads the saved history and wires the search box, whose watcher starts a search on every
        // edit.
        searchRecord = AddressCache.getCached("record");
        recordList = new ArrayList<>();
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        whiteSpaceView = (EditText) findViewById(R.id.whiteSpace);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(searchWatcher);
        keywordListView = (ListView) findViewById(R.id.keyword_listview);
        recordListView = (ListView) findViewById(R.id.record_listview);
    }

    /**
     * Opens the search overlay. Existing keyword results are shown first; otherwise the saved
     * history is split on "&" into rows.
     */
    private void showSearchPanel() {

        searchLayout.setVisibility(View.VISIBLE);
        whiteSpaceView.setVisibility(View.VISIBLE);
        if (scrollLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setPadding(0, 0, 0, 200);
        } else {
            searchLayout.setPadding(0, 0, 0, 0);
        }
        searchRecord = AddressCache.getCached("record");
        Logger.getInstance().info("record ------------ 1 : " + searchRecord);
        if (cityInfors != null && cityInfors.size() > 0) {
            Logger.getInstance().info("record ------------ 2 : " + cityInfors.size());
            recordListView.setVisibility(View.GONE);
            keywordListView.setVisibility(View.VISIBLE);
        } else {
            Logger.getInstance().info("record ------------ 3 : ");
            if (searchRecord != null && !"".equals(searchRecord)) {
                recordList.clear();
                // For example, "福田&南山" becomes two rows. A string without "&" becomes a single
                // row.
                if (searchRecord.contains("&")) {
                    String[] itemRecord = searchRecord.split("&");
                    for (int h = 0; h < itemRecord.length; h++) {
                        recordList.add(itemRecord[h]);
                    }
                } else {
                    recordList.add(searchRecord);
                }
                if (recordAdapter == null) {
                    // The record adapter gets resultHandler, so a clear reaches case 1000 and a
                    // pick reaches case 1001.
                    recordAdapter = new RecordAdapter(this, recordList, resultHandler);
                    recordListView.setAdapter(recordAdapter);
                } else {
                    recordAdapter.notifyDataSetChanged();
                }
                recordListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 图标展示
     */
    public void showSelection(Object data) {
        // Removes the previous search marker, then shows new ones. Null clears graphics, a
        // PlaceItem pins and queries one place, and a list pins several results.
        Logger.getInstance().info("dataStation ---- layer: " + layer);
        if (graphicsOverlay.getGraphics().contains(cityGraphic)) {
            graphicsOverlay.getGraphics().remove(cityGraphic);
        }
        if (graphicList.contains(cityGraphic)) {
            graphicList.remove(cityGraphic);
        }

        if (data == null) {
            clearGraphics();
        } else {
            if (data instanceof PlaceItem) {  //列表选项定位
                cityInfo = (PlaceItem) data;
                Logger.getInstance().info("dataStation ----  CityInfor: " + cityInfo.toString());
                // The place's "x,y" location is parsed for the marker, for a zoom to scale 50000,
                // and for a query on the current layer, which returns through mainHandler 100201.
                String[] poi = cityInfo.getLocation().split(",");
                BitmapDrawable markerStartDrawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.mipmap.fenzu);
                PictureMarkerSymbol markerStartSymbol = new PictureMarkerSymbol(markerStartDrawable);
                markerStartSymbol.setOffsetY(22f);
                markerStartSymbol.loadAsync();
                markerStartSymbol.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        Point point = new Point(Double.parseDouble(poi[0]), Double.parseDouble(poi[1]), SpatialReferences.getWgs84());
                        cityGraphic = new Graphic(point, markerStartSymbol);
                        graphicsOverlay.getGraphics().add(cityGraphic);
                        graphicList.add(cityGraphic);
                    }
                });
                mapView.setViewpointCenterAsync(new Point(Double.parseDouble(poi[0]), Double.parseDouble(poi[1])), 50000d);

                Logger.getInstance().info("dataStation ---- 0 : " + poi[0] + "   " + poi[1]);
                loadingDialog.show();
                searchPresenter.findPlanAtPoint(layer, Double.parseDouble(poi[0]), Double.parseDouble(poi[1]));

            }else if (data instanceof List) {    //关键字选择搜索
                Logger.getInstance().info("dataStation ---- 1");
                cityInfors = (List<PlaceItem>) data;
                if (cityInfors != null && cityInfors.size() != 0) {
                    for (int i = 0; i < cityInfors.size(); i++) {
                        // Indexes 0 to 10 are marked, so at most 11 markers appear. Each marker
                        // recentres the map at 180000, so the last one placed decides the view,
                        // and cityGraphic keeps only the marker that loaded last.
                        if (i <= 10) {
                            String[] poi = cityInfors.get(i).getLocation().split(",");
                            BitmapDrawable markerStartDrawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.mipmap.fenzu);
                            PictureMarkerSymbol markerStartSymbol = new PictureMarkerSymbol(markerStartDrawable);
                            markerStartSymbol.setOffsetY(22f);
                            markerStartSymbol.loadAsync();
                            markerStartSymbol.addDoneLoadingListener(new Runnable() {
                                @Override
                                public void run() {
                                    Point point = new Point(Double.parseDouble(poi[0]), Double.parseDouble(poi[1]), SpatialReferences.getWgs84());
                                    cityGraphic = new Graphic(point, markerStartSymbol);

                                    graphicsOverlay.getGraphics().add(cityGraphic);
                                    graphicList.add(cityGraphic);
                                }
                            });
                            mapView.setViewpointCenterAsync(new Point(Double.parseDouble(poi[0]), Double.parseDouble(poi[1])), 180000d);
                        }
                    }
                }
            }
        }
    }

    private void showGuihuaMenu() {
        // When an outline already exists, the plan menu bar is hidden, since choosing a layer will
        // query that outline straight away.
        if (polygonPoints != null && polygonPoints.size() > 0) {   //测面后展示规划
            biaohuiLayout.setVisibility(View.GONE);
        }
        AddressPickerDialog2 dialog=new AddressPickerDialog2(this, guihuaLayers, new AddressPickerDialog2.OnSelectListener() {
            @Override
            public void onSelected(Object district) {
                // The picker may return a parent layer or one of its children; either gives a name
                // and an id to loadLayer.
                if(district instanceof  AddressItem2){
                    layerName= ((AddressItem2) district).getName();
                    loadLayer(((AddressItem2) district).getId());
                }else if(district instanceof AddressItem2.AddressChild){
                    layerName= ((AddressItem2.AddressChild) district).getName();
                    loadLayer(((AddressItem2.AddressChild) district).getId());
                }
            }
        });
        DialogStyler.apply(dialog);
        dialog.show();
    }
    private void loadLayer(String id){
        // Sets the chosen layer, shows its legend, swaps in its map service, then queries whatever
        // geometry is current. "czczhzz" is mapped to "shenzhen_czcjcztgh_sl" after the legend is
        // chosen.
        layer=id;
        loadLegend(layer);

        String url="";
        Logger.getInstance().info("getGuihuaFind : getPointList " + pointList.size());
        Logger.getInstance().info("getGuihuaFind : layer " + layer + "   layerName: " + layerName);
        if ("czczhzz".equals(layer)) {
            layer = "shenzhen_czcjcztgh_sl";
        }
        url="http://203.0.113.10/arcgis/rest/services/"+layer+"/MapServer";
        if (imageLayer != null && arcMap.getBasemap().getBaseLayers().contains(imageLayer)) {
            arcMap.getBasemap().getBaseLayers().remove(imageLayer);
        }
        imageLayer = new ArcGISMapImageLayer(url);
        imageLayer.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                if (imageLayer.getLoadStatus() == LoadStatus.LOADED) {
                    sublayers = imageLayer.getSublayers();
                    ArcGISMapImageSublayer layer1 = (ArcGISMapImageSublayer) sublayers.get(0);
                    imageLayer.getMapServiceInfo();
                }
            }
        });
        // Index 1 puts the overlay between the base tiles and the annotation labels, as laid out
        // in onCreate.
        arcMap.getBasemap().getBaseLayers().add(1, imageLayer);
        // Land-price layers are only displayed: the map zooms to 30000 and no query runs.
        if(layerName!=null&&layerName.contains("地价")){
            mapView.setViewpointScaleAsync(30000d);
            scrollLayout.setVisibility(View.GONE);
        }else{
            Logger.getInstance().info("getGuihuaFind : layer " + layer + "   layerName: " + layerName);
            // Query priority: a single mark-mode point first, then more than two taps, then a
            // stored outline, then a selected place.
            if (measureTool.getPointCount() == 1& !isMianHui & !isAreaMode&isMarkMode&clickPoint != null) {  //当选择单点时查询规划
                clearQueryResult();
                if(layerName!=null&&layerName.contains("地价")){
                    ToastUtils.showShort(MainActivity.this, "地价没有数据");
                }else{
                    loadingDialog.show();
                    searchPresenter.findPlanAtLocation(layer, clickPoint.getX(), clickPoint.getY());
                }
            }else if (pointList.size() > 2) {   //多点查询
                loadingDialog.show();
                // The rail-transit layer uses a buffer query and the renewal-project layer a
                // project query. The remaining layers use the general plan query.
                if ("shenzhen_gdjt".equals(layer)) {
                    Logger.getInstance().info("getGuihuaFind :  ----------  1 ");
                    searchPresenter.queryGdjtBuffer(layer, layerName, pointList, "");
                } else if ("shenzhen_csgx_jhxm".equals(layer)) {
                    searchPresenter.queryPlanProject(layer, layerName, pointList, "");
                } else {
                    Logger.getInstance().info("getGuihuaFind :  ----------  2-- ");
                    searchPresenter.startPlanFind(layer, layerName, pointList, "");
                }
            }  else if (polygonPoints != null && polygonPoints.size() > 0) {  //多边形
                String linePoints = "";
                for (int i = 0; i < polygonPoints.size(); i++) {
                    String[] item = polygonPoints.get(i);
                    if (!"".equals(item[0])) {
                        if (!"".equals(item[1])) {
                            if (i + 1 == polygonPoints.size()) {
                                String pointItem = "[" + item[0] + "," + item[1] + "]";
                                linePoints = linePoints + pointItem;
                            } else {
                                String pointItem = "[" + item[0] + "," + item[1] + "]";
                                linePoints = linePoints + pointItem + ",";
                            }
                        }
                    }
                }
                loadingDialog.show();
                biaohuiLayout.setVisibility(View.GONE);

                if ("shenzhen_gdjt".equals(layer)) {
                    Logger.getInstance().info("getGuihuaFind :  ----------  3 ");
                    searchPresenter.queryGdjtBuffer(layer, layerName, null, linePoints);
                } else if ("shenzhen_csgx_jhxm".equals(layer)) {
                    searchPresenter.queryPlanProject(layer, layerName, null, linePoints);
                } else {
                    Logger.getInstance().info("getGuihuaFind :  ----------  4-- ");
                    searchPresenter.startPlanFind(layer, layerName, null, linePoints);
                }
            }else if (cityInfo != null) {   //查询位置周边
                Logger.getInstance().info("getGuihuaFind : ----------  3 ");
                loadingDialog.show();
                String[] poi = cityInfo.getLocation().split(",");
                searchPresenter.findPlanAtPoint(layer, Double.parseDouble(poi[0]), Double.parseDouble(poi[1]));
            }
        }

    }

    /**
     * 显示地区选择菜单
     */
    private void showDistrictMenu() {
        // The dialog gets mainHandler, and district outlines arrive there as message 100801.
        AddressPickerDialog dialog=new AddressPickerDialog(this, mainHandler, districts, new AddressPickerDialog.AddressSelectListener() {
            @Override
            public void onAddressSelected(Object object) {
                Logger.getInstance().info("地区查询  object ：" + object);
                titleLayout3.setVisibility(View.VISIBLE);
            }
        });
        DialogStyler.apply(dialog);
        dialog.show();
    }

    /**
     * 绘制多边形
     */
    private void drawPolygon(List<String[]> polygonPoints, double scale) {
        // Clears graphics and draws the outline from text pairs, skipping pairs with an empty
        // side. It then blinks the outline, zooms to its centre, asks for its area and ends any
        // drawing.
        clearGraphics();
        PolygonBuilder builder = new PolygonBuilder(SpatialReferences.getWgs84());
        List<Point> mapList = new ArrayList<>();
        for (String[] item : polygonPoints) {
            if (!"".equals(item[0])) {
                if (!"".equals(item[1])) {
                    // The builder takes float-parsed coordinates (about seven significant digits),
                    // while mapList keeps doubles for the area request.
                    builder.addPoint(Float.parseFloat(item[0]), Float.parseFloat(item[1]));
                    mapList.add(new Point(Double.parseDouble(item[0]), Double.parseDouble(item[1])));
                }
            }
        }
        // The caller's list itself is stored, which is why clearMeasurement drops the reference
        // and does not empty the list.
        this.polygonPoints = polygonPoints;
        polygonCenter = builder.toGeometry().getExtent().getCenter();
        Logger.getInstance().info("addGraphicsOverlay  ：" + polygonCenter.toString());
        SimpleLineSymbol polylineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.parseColor("#2776FF"), 3.0f);
        //多边形填充符号 (样式为实线)
        SimpleFillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.parseColor("#50000000"), polylineSymbol);
        //创建多边形要素
        polygonGraphic = new Graphic(builder.toGeometry(), fillSymbol);
        graphicsOverlay.getGraphics().add(polygonGraphic);
        graphicList.add(polygonGraphic);
        mainHandler.sendEmptyMessage(100101);
        //跳转到多边形区域
        mapView.setViewpointCenterAsync(polygonCenter, scale);
        menuLayout1.setVisibility(View.GONE);

        // The area returns on resultHandler 1002 and is stored in polygonArea.
        searchPresenter.projectPolygon(mapList);
        drawType = null;
        measureTool.endMeasure();
        if (measureListener != null) {
            measureListener.areaClick();
        }
    }

    /**
     * 绘制多边形（不计算面积）
     */
    private void drawPolygonNoMeasure(List<String[]> polygonPoints, double scale) {
        // Draws a plot outline for a point-query result. Unlike drawPolygon it keeps the other
        // graphics, does not blink and asks for no area.
        PolygonBuilder builder = new PolygonBuilder(SpatialReferences.getWgs84());
        List<Point> mapList = new ArrayList<>();
        for (String[] item : polygonPoints) {
            if (!"".equals(item[0])) {
                if (!"".equals(item[1])) {
                    builder.addPoint(Float.parseFloat(item[0]), Float.parseFloat(item[1]));
                    mapList.add(new Point(Double.parseDouble(item[0]), Double.parseDouble(item[1])));
                }
            }
        }

        //线符号
        SimpleLineSymbol polylineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.parseColor("#2776FF"), 3.0f);
        //多边形填充符号 (样式为实线)
        SimpleFillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.parseColor("#50000000"), polylineSymbol);
        //创建多边形要素
        polygonGraphic = new Graphic(builder.toGeometry(), fillSymbol);
        graphicsOverlay.getGraphics().add(polygonGraphic);
        graphicList.add(polygonGraphic);


        this.polygonPoints = polygonPoints;
        polygonCenter = builder.toGeometry().getExtent().getCenter();
        Logger.getInstance().info("addGraphicsOverlay  ：" + polygonCenter.toString());
        //跳转到多边形区域
        mapView.setViewpointCenterAsync(polygonCenter, scale);

        drawType = null;
        measureTool.endMeasure();
        if (measureListener != null) {
            measureListener.areaClick();
        }

    }


    private void showCoordinateMenu() {
        // Dialog points are drawn at scale 50000, and the dialog styling is reset afterwards.
        CoordinatePickerDialog dialog=new CoordinatePickerDialog(this, new CoordinatePickerDialog.CoordinateCallback() {
            @Override
            public void onResult(Object object) {
                drawPolygon((List<String[]>) object, 50000d);
                DialogStyler.reset(MainActivity.this);
            }
        });
        DialogStyler.apply(dialog);
        dialog.show();
    }

    //重置详细数据
    private void clearQueryResult() {
        // Forgets the place and both place results, and blanks their text fields, before a new
        // point query.
        cityInfo = null;
        stationData = null;
        densityResult = null;
        addressName.setText("");
        addressInfo.setText("");
        planPurposeText.setText("");
        densityPurposeText.setText("");
    }

    /**
     * Binds the slide-up panel views, makes the panel transparent, and builds the combined-query
     * tabs.
     */
    private void initSlidingViews() {
        baseTitleLayout = findViewById(R.id.basetitle);
        addressName = findViewById(R.id.addressName);
        addressInfo = findViewById(R.id.addressInfo);
        scrollLayout = findViewById(R.id.scroll_layout);
        scrollView = findViewById(R.id.scrollView1);
        planPurposeText = findViewById(R.id.planPurposeText);
        densityPurposeText = findViewById(R.id.densityPurposeText);
        keywordBottom = findViewById(R.id.keyword_buttom);
        guihuaContain = findViewById(R.id.guihua_contain);
        containView = findViewById(R.id.containView);
        guihuaButtom1 = findViewById(R.id.guihua_buttom1);
        guihuaButtom1Content = findViewById(R.id.guihua_buttom1_contant);
        guihuaButtom2 = findViewById(R.id.guihua_buttom2);
        guihua1Title = findViewById(R.id.guihua1_title);
        guihua1Label = findViewById(R.id.guihua1_1);
        guihua2Title = findViewById(R.id.guihua2_title);
        guihua2Value1 = findViewById(R.id.guihua2_1);
        guihua2Value2 = findViewById(R.id.guihua2_2t);
        guihua2Value3 = findViewById(R.id.guihua2_3t);
        guihua2Value4 = findViewById(R.id.guihua2_4t);
        guihua2Value5 = findViewById(R.id.guihua2_5t);
        guihua2Value6 = findViewById(R.id.guihua2_6t);
        guihua2Value7 = findViewById(R.id.guihua2_7t);
        guihua2Value8 = findViewById(R.id.guihua2_8t);
        biaohuiTitle = findViewById(R.id.biaohui_title);
        biaohuiTitle2 = findViewById(R.id.biaohui_title2);

        scrollLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        bindScrollListener();
        initViewPager();

    }

    /**
     * As the panel is dragged, progress drives the black backdrop alpha. For example, 128 gives
     * about half opacity, 220 and above shows the title bar, and 11 or less scrolls the content
     * back to its top.
     */
    private void bindScrollListener() {
        scrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollStart(int screen) {

            }

            @Override
            public void onScrollProgress(int progress) {
                Logger.getInstance().info("onScrollProgress : " + progress);
                if (progress < 220) {
                    baseTitleLayout.setVisibility(View.GONE);
                } else {
                    baseTitleLayout.setVisibility(View.VISIBLE);
                }
                if (progress <= 11) {
                    scrollView.scrollTo(0, 0);
                }
                scrollLayout.setBackgroundColor(Color.argb(progress, 0, 0, 0));
            }
        });
    }

    /**
     * 重置综合查询变量
     */
    private void resetZongHeData() {
        // Drops every result of the previous combined query, so handler messages fill the tabs
        // from scratch.
        planData = null;
        planDetail = null;
        planIndex = null;
        planNoticeItems.clear();
        permitItems.clear();
        acceptItems.clear();
        landPermitItems.clear();
        buildingItems.clear();
        guihuaIndex1 = null;
        guihuaIndex2 = null;
        guihuaIndex3 = null;
        guihuaIndex4 = null;
        guihuaIndex5 = null;
        guihuaIndex6 = null;
        guihuaIndex7 = null;
        guihuaIndex8 = null;
        guihuaIndex9 = null;
        nearbyData = null;
    }

    /**
     * ViewPage滑动及操作
     */
    private void initViewPager() {
        bottomScrollLayout = findViewById(R.id.scroll_layout2);
        zongheTitle = findViewById(R.id.zonghe_title);

        // One fragment per title, each given mainHandler, so fragments can send messages such as
        // 1000 and 100701.
        zongheFragments.clear();
        for (String title : tabTitles) { //添加指定数量的Fragment
            ZongHeFragment fragment = ZongHeFragment.newInstance(title);
            fragment.setHandler(mainHandler);
            zongheFragments.add(fragment);

        }
        viewPager = findViewById(R.id.viewpager2);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        final SlidingTabLayout2 tabLayout = findViewById(R.id.tabLayout2);
        tabLayout.setTextSelectColor(Color.parseColor("#FFFFFF"));
        tabLayout.setTextUnselectColor(Color.parseColor("#999999"));
        tabLayout.setIndicatorColor(Color.parseColor("#FD481F"));
        tabLayout.setTabPadding(25);
        tabLayout.setViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // The tab backgrounds assume exactly five tabs, matching tabTitles.
        View[] tabs = {tabLayout.getTitleView(0), tabLayout.getTitleView(1), tabLayout.getTitleView(2), tabLayout.getTitleView(3), tabLayout.getTitleView(4)};
        tabs[0].setBackgroundResource(R.mipmap.jiben);
        tabs[1].setBackgroundResource(R.mipmap.zhoubian);
        tabs[2].setBackgroundResource(R.mipmap.sanzheng);
        tabs[3].setBackgroundResource(R.mipmap.jianzhu);
        tabs[4].setBackgroundResource(R.mipmap.guihua);
    }

    /**
     * Starts a combined query for a ring and an "x,y" centre. It resets all five tabs, stores the
     * ring for the 1006 chain, and fires five requests at once.
     */
    private void startZongHeQuery(String center, String polygon) {
        resetZongHeData();
        ZongHeFragment fragment1 = (ZongHeFragment) zongheFragments.get(0);
        fragment1.resetViews();
        ZongHeFragment fragment2 = (ZongHeFragment) zongheFragments.get(1);
        fragment2.resetViews();
        ZongHeFragment fragment3 = (ZongHeFragment) zongheFragments.get(2);
        fragment3.resetViews();
        ZongHeFragment fragment4 = (ZongHeFragment) zongheFragments.get(3);
        fragment4.resetViews();
        ZongHeFragment fragment5 = (ZongHeFragment) zongheFragments.get(4);
        fragment5.resetViews();
        currentPolygon = polygon;
        viewPager.setCurrentItem(0);
        searchPresenter.startPoiFind(polygon, center);
        searchPresenter.findRegionAtCenter(center);
        searchPresenter.startZongHeFind(polygon);
        searchPresenter.startZongHeFindMain(polygon);
        searchPresenter.identifyZongHeAt(polygon);
        // After 3 seconds the plan-index chain starts with "shenzhen_csztgh". Each of its results
        // on mainHandler 1006 requests the next layer.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchPresenter.startPlanFindMain("shenzhen_csztgh", "城市总体规划_topoloy", polygon);
            }
        }, 3000);  //延时执行
        // A new loading dialog is shown for each query, and the tab panel's scroll listener is
        // bound again.
        loadingDialog = new LoadingDialog(MainActivity.this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        bottomScrollLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        bindScrollListener2();
        loadCount++;
    }

    /**
     * Same drag behaviour as the top panel: progress sets the backdrop alpha, and the tab title
     * appears from 220.
     */
    private void bindScrollListener2() {
        bottomScrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollStart(int screen) {

            }

            @Override
            public void onScrollProgress(int progress) {
                Logger.getInstance().info("onScrollProgress : " + progress);
                if (progress < 220) {
                    zongheTitle.setVisibility(View.GONE);
                } else {
                    zongheTitle.setVisibility(View.VISIBLE);
                }
                bottomScrollLayout.setBackgroundColor(Color.argb(progress, 0, 0, 0));
            }
        });
    }

    /**
     * Tab selection needs no extra work; the view pager switches pages itself.
     */
    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * 加载规划及分区图例数据
     */
    private void loadLegend(String layer) {
        // Fills the legend rows for layers that have one. Layers without entries hide the legend
        // button.
        legendItems.clear();
        switch (layer) {
            case "shenzhen_csztgh":   //城市总体规划
                legendItems.add("#FDFF03&居住用地");
                legendItems.add("#A2822D&工业用地");
                legendItems.add("#4F9860&其他非城市建设用地");
                legendItems.add("#4D4C99&交通设施用地");
                legendItems.add("#FE0000&商业服务用地");
                legendItems.add("#9A65CD&物流仓储用地");
                legendItems.add("#02FC04&绿地与广场用地");
                legendItems.add("#3B8000&特殊用地");
                legendItems.add("#0066CC&公共设施用地");
                legendItems.add("#FA03FA&公共管理与服务设施用地");
                legendItems.add("#9C9C9C&发展备用地");
                break;
            case "shenzhen_tdlyztgh":  //土地利用总体规划
                legendItems.add("#F5FF7C&耕地");
                legendItems.add("#E9A355&民用机场用地");
                legendItems.add("#FA9B31&管道运输用地");
                legendItems.add("#D3FF74&牧草地");
                legendItems.add("#78DC79&林地");
                legendItems.add("#74E1FE&水域");
                legendItems.add("#B4B4B4&自然保留地");
                legendItems.add("#DC6E95&特殊用地");
                legendItems.add("#FF8300&公路用地");
                legendItems.add("#E273FF&水工建筑用地");
                legendItems.add("#D39F77&采矿用地");
                legendItems.add("#DB6478&场镇用地");
                legendItems.add("#42FED3&其他农用地");
                legendItems.add("#73E2FE&水库用地");
                legendItems.add("#FB9A31&铁路用地");
                legendItems.add("#FEFF33&基本农田");
                legendItems.add("#B0FF96&园地");
                legendItems.add("#F89B33&港口码头用地");
                legendItems.add("#DC6D96&风景名胜设施用地");
                break;
            case "shenzhen_tdlyztgh_kjgz":
                legendItems.add("#DB6478&允许建设区");
                legendItems.add("#FCD47C&有建设条件");
                legendItems.add("#41C44A&禁止建设区");
                legendItems.add("#A4FF73&限制建设区");
                break;
            case "shenzhen_csgx_sswgh":
                legendItems.add("#FF2802&拆除重建类更新空间范围");
                legendItems.add("#D869FD&已批城市更新单元计划范围");
                break;
            case "shenzhen_jsydmdfq":   //密度分区
                legendItems.add("#730000&密度1区");
                legendItems.add("#E60000&密度2区");
                legendItems.add("#FF7F7F&密度3区");
                legendItems.add("#FFFF00&密度4区");
                legendItems.add("#4CE680&密度5区");
                break;
            case "shenzhen_csgx_bzxzfpjbl":   //保障房
                legendItems.add("#FE0000&一类地区");
                legendItems.add("#FFAA01&二类地区");
                legendItems.add("#FFFF00&三类地区");
                legendItems.add("#A3FE58&四类地区");
                break;
            case "shenzhen_csztgh_csfq":
            case "shenzhen_fz":
            case "shenzhen_csgx_jhxm":
            case "czczhzz":
            case "shenzhen_czcjcztgh_sl":
            case "shenzhen_jzdj_sy":
            case "shenzhen_jzdj_bg":
            case "shenzhen_jzdj_zz":
            case "shenzhen_jzdj_gy":
            case "shenzhen_gdjt":
            case "shenzhen_gyqkx":
            case "shenzhen_stkzx":
            default:
                break;
        }
        Logger.getInstance().info("getGuihuaFind : getPointList " + pointList.size());
        if (queAdapter == null) {
            queAdapter = new ListItemAdapter(this, legendItems);
            queListView.setAdapter(queAdapter);
        } else {
            queAdapter.notifyDataSetChanged();
        }
        // With no entries the legend button is hidden; a non-empty legend shows it, and the
        // button opens the panel.
        if (legendItems.size() <= 0) {
            queLayout.setVisibility(View.GONE);
        } else {
            queLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The map view is paused with the activity, to be resumed in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.pause();
    }

    /**
     * Releases the map, then finishes every tracked activity and kills the app process.
     */
    @Override
    protected void onDestroy() {
        // release resources used by the MapView
        mapView.dispose();
        graphicsOverlay.clearSelection();
        arcMap.cancelLoad();
        measureTool.clearMeasure();  //清除点线
        arcMap = null;
        mapView = null;
        super.onDestroy();
        // 关闭所有已经打开的 Activity
        ActivityHelper.finishAll();
        // 杀死当前应用程序进程
        android.os.Process.killProcess(android.os.Process.myPid());
        ActivityManager activityManager = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses("cn.rennetra.gis");
    }

    /**
     * 设置返回不退出
     */
    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background and does not finish the activity, so map
        // state stays intact.
        moveTaskToBack(false);  //设置不退出APP
    }

    /**
     * Serves the five stored fragments. Page count and titles follow zongheFragments and
     * tabTitles.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return zongheFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int pos) {
            return zongheFragments.get(pos);
        }
    }

    /**
     * Handles the callout's undo and confirm icons.
     */
    private class CalloutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.deit_del:    //撤销上一个点
                    // Undoing with one tap or none clears everything.
                    if (pointList.size() <= 1) {
                        clearMeasurement();
                    } else {
                        // A closed outline first loses the copy of the first point, then the last
                        // real point. For example, A, B, C, D closed becomes A, B, C and is closed
                        // again with its area recomputed.
                        if (drawType == Variable.DrawType.POLYGON) {
                            if (measureTool.getPointCount() >= 3) {
                                measureTool.prevDraw();
                            }
                        }
                        boolean clearEnable = measureTool.prevDraw();
                        if (measureListener != null)
                            measureListener.prevClick(clearEnable);
                        if (pointList.size() > 1) {
                            pointList.remove(pointList.size() - 1);
                        }
                        if (drawType == Variable.DrawType.POLYGON) {
                            // Two points or fewer left in an outline show the three-points hint at
                            // the last tap.
                            if (pointList.size() <= 2) {
                                measureTool.dataText = "需要三个点";
                                showCallout(measureTool.dataText, pointList.get(pointList.size() - 1));
                            } else if (measureTool.getPointCount() >= 3) {    //三个点及以上时闭合多边形
                                android.graphics.Point point = mapView.locationToScreen(pointList.get(0));
                                measureTool.startMeasuredArea(point.x, point.y);
                                searchPresenter.projectPolygon(pointList);
                            }
                        } else {
                            // On a line the callout moves to the new last point, or closes when
                            // one point is left.
                            if (pointList.size() > 1) {
                                showCallout(measureTool.dataText, pointList.get(pointList.size() - 1));
                            } else if (pointList.size() == 1 && mCallout != null && mCallout.isShowing()) {
                                mCallout.dismiss();
                            }
                        }
                    }
                    break;
                case R.id.deit_ok:
                    Logger.getInstance().info("deit_ok   : isMianHui = " + isMianHui + "   isZongHe = " + isZongHe);
                    // Confirm ends drawing and closes the callout, then runs the query for the
                    // current mode. Land-price layers only get a toast.
                    drawType = null;
                    DrawEntity entity2=measureTool.endMeasure();
                    if (measureListener != null) {
                        measureListener.endClick(entity2);
                    }
                    Logger.getInstance().info("listener deit_ok : mCallout.isShowing()");
                    if (mCallout != null && mCallout.isShowing()) {
                        mCallout.dismiss();
                    }
                    Logger.getInstance().info("deit_ok 地价  : layerName = " + layerName);
                    if(layerName!=null&&layerName.contains("地价")){
                        ToastUtils.showShort(MainActivity.this, "地价没有数据");
                    }else{
                        // Plan-area mode queries the chosen layer with the taps, with the same
                        // per-layer choice as loadLayer.
                        if (isMianHui&&!isZongHe) {
                            loadingDialog.show();
                            if ("shenzhen_gdjt".equals(layer)) {
                                Logger.getInstance().info("getGuihuaFind :  ----------  5 ");
                                searchPresenter.queryGdjtBuffer(layer, layerName, pointList, "");
                            } else if ("shenzhen_csgx_jhxm".equals(layer)) {
                                searchPresenter.queryPlanProject(layer, layerName, pointList, "");
                            } else {
                                Logger.getInstance().info("getGuihuaFind :  ----------  6-- ");
                                searchPresenter.startPlanFind(layer, layerName, pointList, "");
                            }
                        }
                        if(isZongHe){  //开始进行多点查询
                            // Combined mode sends the taps as "[x,y],[x,y]" text and the measure
                            // tool's centre as "x,y".
                            String linePoints = "";
                            for (int i = 0; i < pointList.size(); i++) {
                                Point point = pointList.get(i);
                                if (i + 1 == pointList.size()) {
                                    String pointItem = "[" + point.getX() + "," + point.getY() + "]";
                                    linePoints = linePoints + pointItem;
                                } else {
                                    String pointItem = "[" + point.getX() + "," + point.getY() + "]";
                                    linePoints = linePoints + pointItem + ",";
                                }
                            }
                            Point centerPoint = measureTool.getCenterPoint();
                            startZongHeQuery(centerPoint.getX()  +","+centerPoint.getY()  , linePoints);

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

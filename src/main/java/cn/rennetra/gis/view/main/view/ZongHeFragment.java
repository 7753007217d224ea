/*
 * Shows the results of a map query in one of five tab layouts, chosen by the name given to
 * newInstance: basic site statistics, nearby facilities, four groups of certificate records,
 * building codes and nine planning index texts. Callers push data through the public set and show
 * methods. Each stores its data in fields and draws only if that tab's view is already inflated,
 * and onCreateView replays the stored data once the widgets are bound. The basic tab merges rows
 * that share a land-use name, ownership type or building layer by summing their area strings, then
 * derives totals, green ratio, plot ratio and average floors. resetViews empties stored data and
 * puts blank or loading content into bound widgets before a new query, and tab clicks swap a
 * list's adapter and recolor its labels.
 */
package cn.rennetra.gis.view.main.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rennetra.gis.R;
import cn.rennetra.gis.test.InnerListview;

import app.crypto.Logger;
import app.identify.FeatureCollection;
import app.identify.IdentifyResult;
import app.identify.Nearby;
import adapter.BasicInfoAdapter;
import adapter.BuildingAdapter;
import adapter.LandUseAdapter;
import adapter.NearbyAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one tab. Its fields hold both the data pushed in by callers and the widgets
 * of whichever layout was inflated, so data and view can arrive in either order.
 */
public class ZongHeFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater inflater = null;


    /**
     * The view last returned by onCreateView. It is one of the five tab views below, or null on a
     * first call whose tabName matched none of them.
     */
    private View currentView;
    /**
     * Each tab view is inflated at most once per instance and kept here. A null tab view is also
     * how the show and refresh methods tell that their widgets are not bound yet, so they return
     * without drawing.
     */
    private View planView;

    private View basicView;
    private View peripheryView;//周边信息
    private View certView;
    private View codeView;

    /**
     * Set only through newInstance and compared in onCreateView against five fixed tab titles; any
     * other value inflates nothing.
     */
    private String tabName;

    /**
     * Site area passed with the building data. It is kept so the plot ratio can be computed again
     * when the view is created after the data arrived.
     */
    private double siteArea;

    /**
     * Builds a fragment for one tab. The name must equal one of the five titles checked in
     * onCreateView for the fragment to show anything.
     */
    public static ZongHeFragment newInstance(String name) {
        ZongHeFragment fragment = new ZongHeFragment();
        fragment.tabName = name;
        return fragment;
    }


    /*基本信息视图开始*/
    private TextView addressText;    //地址
    private TextView summaryText;    //占地面积及绿化率
    private TextView summaryText2;    //建筑面积、现状容积率、平均楼层

    private InnerListview landAreaList; //用地面积、绿化用地面积
    private InnerListview ownershipList;        //权属关系
    private InnerListview buildingList;        //建筑明细
    private InnerListview certList1;            //证件明细
    private TextView certTable1;
    private TextView certTable2;
    private TextView certTable3;

    /**
     * Rebuilt on every showLandStats or showBuildingStats call over the merged item lists, and
     * handed to its list again by resetViews.
     */
    private BasicInfoAdapter landAreaAdapter;

    private BasicInfoAdapter ownershipAdapter;

    private BasicInfoAdapter buildingAdapter;
    private ImageView useArrow;
    private ImageView dropArrow;
    private ImageView buildingArrow;

    /**
     * Last data given to the set methods, kept so onCreateView can replay it. resetViews sets
     * basicData, landFeatures and buildingFeatures back to null.
     */
    private FeatureCollection basicData;

    private FeatureCollection landFeatures;
    private FeatureCollection ownershipFeatures;
    private FeatureCollection buildingFeatures;

    /**
     * Certificate records that passed the filter in setCertFeatures. Each call appends to these
     * lists and only resetViews empties them; the cert adapters are built over these same list
     * objects.
     */
    List<IdentifyResult> companyFeatures = new ArrayList<IdentifyResult>();
    List<IdentifyResult> projectFeatures = new ArrayList<IdentifyResult>();
    List<IdentifyResult> licenseFeatures = new ArrayList<IdentifyResult>();
    List<IdentifyResult> permitFeatures = new ArrayList<IdentifyResult>();
    /**
     * Filled by setCodeFeatures and shown through codeAdapter on the building code tab.
     */
    List<IdentifyResult> codeFeatures = new ArrayList<IdentifyResult>();

    /**
     * Passed to every NearbyAdapter, LandUseAdapter and BuildingAdapter at construction. An
     * adapter built before setHandler keeps the value it was given, so the handler should be set
     * before any data arrives.
     */
    private Handler handler;

    /**
     * Merged rows for the basic tab lists: one entry per distinct land-use name or building layer.
     * Each entry is the first source feature of its group, with its area attribute overwritten by
     * the group sum.
     */
    private List<FeatureCollection.Feature> landAreaItems = new ArrayList<FeatureCollection.Feature>();
    private List<FeatureCollection.Feature> buildingItems = new ArrayList<FeatureCollection.Feature>();

    /**
     * One entry per distinct ownership type, merged the same way as landAreaItems.
     */
    private List<FeatureCollection.Feature> ownershipItems = new ArrayList<FeatureCollection.Feature>();

    /**
     * Sum of the area of every land row, whether it started a group or was merged into one; the
     * denominator of the green percentage.
     */
    private double totalLandArea = 0;

    /**
     * Sum of the area of rows whose Mainname is 绿地; divided by totalLandArea for the percentage.
     */
    private double greenLandArea = 0;

    private double landAreaAlt = 0;

    /**
     * Area of building rows that have a floor value and an area; divided by siteArea for the plot
     * ratio.
     */
    private double totalBuildingArea = 0;

    private double totalFloors = 0;

    /**
     * Both formats are made in onCreate with the default locale, so grouping and decimal marks
     * follow the device. areaFormat keeps at most two decimals and countFormat none.
     */
    private NumberFormat areaFormat;
    private NumberFormat countFormat;

    /**
     * The handler is only stored; adapters created afterwards receive it, existing ones do not.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 清空之前的查询结果
     */
    public void resetViews() {

        // Stored data goes first, so a view created after this call replays nothing from the
        // previous query.
        basicData = null;
        landFeatures = null;
        buildingFeatures = null;
        companyFeatures.clear();
        projectFeatures.clear();
        licenseFeatures.clear();
        permitFeatures.clear();
        codeFeatures.clear();    //取建筑编号字段不为空且不重复的记录
        peripheryData = null;
        planIndexData1 = null;
        planIndexData2 = null;
        planIndexData3 = null;
        planIndexData4 = null;
        planIndexData5 = null;
        planIndexData6 = null;
        planIndexData7 = null;
        planIndexData8 = null;
        planIndexData9 = null;
        // The merged lists are cleared in place, because the basic tab adapters were constructed
        // with these same list objects rather than new ones.
        landAreaItems.clear();
        buildingItems.clear();
        ownershipItems.clear();
        totalLandArea = 0;
        landAreaAlt = 0;
        totalBuildingArea = 0;
        totalFloors = 0;

        // A null addressText means the basic tab was never inflated, so there is nothing to blank.
        if (addressText != null)
            addressText.setText("");

        // trafficTable1 is checked for the whole periphery tab: bindPeripheryViews binds all
        // sixteen labels together, so one non-null label means all are bound.
        if (trafficTable1 != null) {
            trafficTable1.setText("");
            trafficTable2.setText("");
            trafficTable3.setText("");
            trafficTable4.setText("");
            educationTable1.setText("");
            educationTable2.setText("");
            educationTable3.setText("");
            educationTable4.setText("");
            hospitalTable1.setText("");
            hospitalTable2.setText("");
            hospitalTable3.setText("");
            hospitalTable4.setText("");
            governmentTable1.setText("");
            governmentTable2.setText("");
            governmentTable3.setText("");
            governmentTable4.setText("");

        }


        // The existing adapter is handed to its list again so the list reloads from it now that
        // the list object it was built with has been cleared above.
        if (landAreaAdapter != null && landAreaList != null) {
            landAreaList.setAdapter(landAreaAdapter);
        }

        if (buildingAdapter != null && buildingList != null) {
            buildingList.setAdapter(buildingAdapter);
        }

        if (ownershipAdapter != null && ownershipList != null) {
            ownershipList.setAdapter(ownershipAdapter);
        }

        // Periphery lists get a fresh adapter over an empty list, since their old adapters hold
        // item data from the previous Nearby result. Only adapter 1 of each category is replaced
        // here; setPeripheryData drops adapters 2 to 4 when new data comes.
        if (trafficAdapter1 != null && trafficList != null) {
            trafficAdapter1 = new NearbyAdapter(getActivity(), new ArrayList<>(), handler);
            trafficList.setAdapter(trafficAdapter1);
        }

        //教育设施
        if (educationAdapter1 != null && educationList != null) {
            educationAdapter1 = new NearbyAdapter(getActivity(), new ArrayList<>(), handler);
            educationList.setAdapter(educationAdapter1);
        }

        //医疗设施
        if (hospitalAdapter1 != null && hospitalList != null) {
            hospitalAdapter1 = new NearbyAdapter(getActivity(), new ArrayList<>(), handler);
            hospitalList.setAdapter(hospitalAdapter1);
        }

        //政府机构
        if (governmentAdapter1 != null && governmentList != null) {
            governmentAdapter1 = new NearbyAdapter(getActivity(), new ArrayList<>(), handler);
            governmentList.setAdapter(governmentAdapter1);
        }

        //证件
        if (certAdapter1 != null && certList1 != null) {
            // certAdapter1 and certAdapter2 were built over companyFeatures and projectFeatures,
            // which were cleared above, so handing them back makes the lists reload from the
            // emptied lists.
            certList1.setAdapter(certAdapter1);
        }

        if (certAdapter2 != null && certList2 != null) {
            certList2.setAdapter(certAdapter2);
        }

        // codeAdapter was built over codeFeatures, also cleared above.
        if (codeAdapter != null && codeList != null) {
            codeList.setAdapter(codeAdapter);
        }

        // planIndexText1 is checked for all nine, because bindPlanViews binds them together. The
        // loading text stays until a showPlanIndex call brings non-empty data; a call with null or
        // empty data returns before touching its label.
        if (planIndexText1 != null) {

            planIndexText1.setText("正在加载...");
            planIndexText2.setText("正在加载...");
            planIndexText3.setText("正在加载...");
            planIndexText4.setText("正在加载...");
            planIndexText5.setText("正在加载...");
            planIndexText6.setText("正在加载...");
            planIndexText7.setText("正在加载...");
            planIndexText8.setText("正在加载...");
            planIndexText9.setText("正在加载...");


        }
    }


    /**
     * 设置地址数据
     *
     * @param features1 查询后的图层
     */
    public void setBasicData(FeatureCollection features1) {
        // A null argument leaves the stored data alone. This is what lets onCreateView call the
        // method with whatever was stored, null included, without wiping anything.
        if (features1 != null) {
            basicData = features1;
            showAddress();
        }
    }


    /**
     * 设置规划现状和权属关系数据
     *
     * @param features1 查询后的图层
     */
    public void setLandData(FeatureCollection features1, FeatureCollection features2) {
        // Only features1 is checked. features2 is stored as given, and showLandStats skips the
        // ownership part when it is null.
        if (features1 != null) {
            landFeatures = features1;
            ownershipFeatures = features2;
            showLandStats();
        }
    }


    /**
     * 设置建筑图层数据
     *
     * @param features1 查询后的图层
     */
    public void setBuildingData(FeatureCollection features1, double siteArea) {
        // siteArea is stored only together with non-null features; with null features the whole
        // call is ignored, including the new site area.
        if (features1 != null) {
            buildingFeatures = features1;
            this.siteArea = siteArea;
            showBuildingStats();
        }
    }

    /**
     * 设置建筑编码数据
     *
     * @param features1 查询后的图层buildingCode
     */
    public void setCodeFeatures(List<IdentifyResult> features1) {

        // Keeps the first record of each building number and drops records whose number is null,
        // blank after trimming, or the literal text null. For example numbers A, A, blank, B yield
        // two records, A and B. The duplicate check covers only this call's input; records from
        // earlier calls stay in codeFeatures until resetViews.
        if (features1 != null && features1.size() > 0) {
            List<String> items = new ArrayList<String>();
            for (int i = 0; i < features1.size(); i++) {
                IdentifyResult.Attributes attr = features1.get(i).getAttributes();
                if (attr == null || attr.getBLDG_NO() == null || "".equals(attr.getBLDG_NO().trim()) || "null".equals(attr.getBLDG_NO())) {
                    continue;
                }

                if (!items.contains(attr.getBLDG_NO())) {
                    items.add(attr.getBLDG_NO());
                    codeFeatures.add(features1.get(i));
                }
            }
        }


        // Runs even for null or empty input, so the list is rebuilt from whatever codeFeatures
        // already holds.
        refreshCodeAdapter();

    }


    /**
     * 设置一书三证项目数据，去掉重复的记录
     */
    public void setCertFeatures(List<IdentifyResult> features1, List<IdentifyResult> features2, List<IdentifyResult> features3, List<IdentifyResult> features4) {

        // All four inputs go through the same filter: a record with a null, blank or literal null
        // company name is dropped, and the rest are kept once per key. Here the key is the project
        // name alone, so two rows for project P with licenses L1 and L2 give one company record.
        if (features1 != null && features1.size() > 0) {
            List<String> items = new ArrayList<String>();
            for (int i = 0; i < features1.size(); i++) {
                IdentifyResult.Attributes attr = features1.get(i).getAttributes();
                if (attr == null || attr.getCOMPANY_NAME() == null || "".equals(attr.getCOMPANY_NAME().trim()) || "null".equals(attr.getCOMPANY_NAME())) {
                    continue;
                }

                if (!items.contains(attr.getPROJ_NAME())) {
                    items.add(attr.getPROJ_NAME());
                    companyFeatures.add(features1.get(i));
                }
            }
        }

        // From here on the key is project name followed by license number. The same two rows for P
        // with L1 and L2 give keys PL1 and PL2, so both records are kept.
        if (features2 != null && features2.size() > 0) {
            List<String> items = new ArrayList<String>();
            for (int i = 0; i < features2.size(); i++) {
                IdentifyResult.Attributes attr = features2.get(i).getAttributes();
                if (attr == null || attr.getCOMPANY_NAME() == null || "".equals(attr.getCOMPANY_NAME().trim()) || "null".equals(attr.getCOMPANY_NAME())) {
                    continue;
                }

                // A null project name or license number becomes the text null through string
                // concatenation, so such rows still produce a key and take part in the duplicate
                // check.
                if (!items.contains(attr.getPROJ_NAME() + attr.getLICENSE_NO())) {
                    items.add(attr.getPROJ_NAME() + attr.getLICENSE_NO());
                    projectFeatures.add(features2.get(i));
                }
            }
        }

        if (features3 != null && features3.size() > 0) {
            List<String> items = new ArrayList<String>();
            for (int i = 0; i < features3.size(); i++) {
                IdentifyResult.Attributes attr = features3.get(i).getAttributes();
                if (attr == null || attr.getCOMPANY_NAME() == null || "".equals(attr.getCOMPANY_NAME().trim()) || "null".equals(attr.getCOMPANY_NAME())) {
                    continue;
                }

                if (!items.contains(attr.getPROJ_NAME() + attr.getLICENSE_NO())) {
                    items.add(attr.getPROJ_NAME() + attr.getLICENSE_NO());
                    licenseFeatures.add(features3.get(i));
                }
            }
        }

        if (features4 != null && features4.size() > 0) {
            List<String> items = new ArrayList<String>();
            for (int i = 0; i < features4.size(); i++) {
                IdentifyResult.Attributes attr = features4.get(i).getAttributes();
                if (attr == null || attr.getCOMPANY_NAME() == null || "".equals(attr.getCOMPANY_NAME().trim()) || "null".equals(attr.getCOMPANY_NAME())) {
                    continue;
                }

                if (!items.contains(attr.getPROJ_NAME() + attr.getLICENSE_NO())) {
                    items.add(attr.getPROJ_NAME() + attr.getLICENSE_NO());
                    permitFeatures.add(features4.get(i));
                }
            }
        }

        // The adapters are rebuilt over the appended lists. If the cert tab was never inflated
        // this returns at once and onCreateView builds them later.
        refreshCertAdapters();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The formats are made here, before any view exists, because each show method formats
        // numbers and those methods only draw after onCreateView has bound their widgets.
        // areaFormat turns 1234.567 into 1,234.57 in a locale that groups with commas.
        areaFormat = NumberFormat.getNumberInstance();
        areaFormat.setMaximumFractionDigits(2);
        // countFormat rounds to a whole number with the half-even rule that DecimalFormat uses by
        // default, so 4.5 prints as 4 and 5.5 as 6.
        countFormat = NumberFormat.getNumberInstance();
        countFormat.setMaximumFractionDigits(0);
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // tabName decides which single layout this fragment inflates. Each view is inflated once
        // and reused; the tabs below apply their stored data again every time the view is created.
        if ("基本信息".equals(tabName)) {

            // The replays below run only on the first inflation of the basic tab; a later
            // onCreateView reuses the view with the text and adapters it already shows.
            if (basicView == null) {
                basicView = inflater.inflate(R.layout.fragment_zonghe_basic, null);
                bindBasicViews();
                // Data can be set before the view exists. In that case the show methods return
                // early, and these calls replay the stored data once the widgets are bound. The
                // merges change the stored features in place, so they are replayed only here.
                setBasicData(basicData);
                setLandData(landFeatures, ownershipFeatures);
                setBuildingData(buildingFeatures, siteArea);
            }
            currentView = basicView;

        } else if ("周边信息".equals(tabName)) {

            // Unlike the basic tab, stored periphery data is applied on every call. Each replay
            // drops adapters 2 to 4 and puts every list back on its first item.
            if (peripheryView == null) {
                peripheryView = inflater.inflate(R.layout.fragment_zonghe_periphery, null);
                bindPeripheryViews();
            }
            currentView = peripheryView;
            if (peripheryData != null) {
                setPeripheryData(peripheryData);
            }

        } else if ("一书三证".equals(tabName)) {
            if (certView == null) {
                certView = inflater.inflate(R.layout.fragment_sanzheng, null);
                bindCertViews();
            }
            currentView = certView;

            // companyFeatures starts as an empty list and this file only clears it, so in practice
            // the cert adapters are rebuilt on every call.
            if (companyFeatures != null) {
                refreshCertAdapters();
            }
        } else if ("建筑编码".equals(tabName)) {
            if (codeView == null) {
                codeView = inflater.inflate(R.layout.fragment_code, null);
                bindCodeViews();
            }
            currentView = codeView;
            // Like the cert tab, the code adapter is rebuilt from codeFeatures on each call.
            if (codeFeatures != null) {
                refreshCodeAdapter();
            }
        } else if ("规划指标".equals(tabName)) {
            if (planView == null) {
                planView = inflater.inflate(R.layout.fragment_zonghe_guihua, null);
                bindPlanViews();
            }
            currentView = planView;
            // Each call stores its argument back into the same field and draws it only if it holds
            // rows, so a null field leaves the label with the layout's default text.
            showPlanIndex1(planIndexData1);
            showPlanIndex2(planIndexData2);
            showPlanIndex3(planIndexData3);
            showPlanIndex4(planIndexData4);
            showPlanIndex5(planIndexData5);
            showPlanIndex6(planIndexData6);
            showPlanIndex7(planIndexData7);
            showPlanIndex8(planIndexData8);
            showPlanIndex9(planIndexData9);

        }


        // For a tabName matching none of the five titles, currentView keeps its previous value,
        // which is null on a first call.
        return currentView;
    }

    private void bindBasicViews() {
        // Looks up the basic tab's widgets. This must run before the replays in onCreateView,
        // because the show methods write to these fields.
        addressText = (TextView) basicView.findViewById(R.id.address);

        summaryText = (TextView) basicView.findViewById(R.id.summary);
        summaryText2 = (TextView) basicView.findViewById(R.id.summary2);
        landAreaList = (InnerListview) basicView.findViewById(R.id.listview10);
        buildingList = (InnerListview) basicView.findViewById(R.id.listview20);
        ownershipList = (InnerListview) basicView.findViewById(R.id.listview30);

        useArrow = (ImageView) basicView.findViewById(R.id.drop_arrow_use);
        dropArrow = (ImageView) basicView.findViewById(R.id.drop_arrow);
        buildingArrow = (ImageView) basicView.findViewById(R.id.drop_jz_arrow);

        useArrow.setOnClickListener(this);
        dropArrow.setOnClickListener(this);
        buildingArrow.setOnClickListener(this);
    }


    /**
     * Shows the first feature's region name, street and Sqname joined with no separators; later
     * features are not read. While the basic tab is not inflated the data only waits in basicData.
     */
    public void showAddress() {
        if (basicView == null) {
            return;
        }
        // An empty or null feature list returns here and leaves the previous address text in
        // place.
        if (basicData.getFeatures() == null || basicData.getFeatures().size() <= 0) {
            return;
        }
        FeatureCollection.FeatureAttributes attr = basicData.getFeatures().get(0).getAttributes();

        if (basicData.getFeatures() != null && basicData.getFeatures().size() > 0) {
            addressText.setText(attr.getRegion_name() + attr.getStreet() + attr.getSqname());
        }
    }


    /**
     * Merges land rows by Mainname and ownership rows by Own_type, fills the land summary text,
     * and puts both merged lists into new adapters. Areas arrive as strings and are read with
     * Double.parseDouble, so a non-numeric area throws NumberFormatException and stops the method
     * partway.
     */
    public void showLandStats() {
        if (basicView == null) {
            return;
        }

        // With no land rows the land part is skipped: summaryText keeps its previous text and
        // landAreaItems keeps its previous contents.
        if (landFeatures != null && landFeatures.getFeatures().size() > 0) {
            landAreaItems.clear();

            totalLandArea = 0;    //总面积

            greenLandArea = 0;


            List<String> items = new ArrayList<String>();

            for (int i = 0; i < landFeatures.getFeatures().size(); i++) {
                FeatureCollection.FeatureAttributes attr = landFeatures.getFeatures().get(i).getAttributes();
                if (attr == null) {
                    continue;
                }

                // Example: rows 绿地 200, 道路 300, 绿地 100. The first two each start a group, giving a
                // total of 500 and green 200. The third matches the 绿地 group, whose area is
                // rewritten to 300.0; the total becomes 600 and green 300.
                if (!items.contains(attr.getMainname())) {
                    items.add(attr.getMainname());
                    landAreaItems.add(landFeatures.getFeatures().get(i));


                    totalLandArea += Double.parseDouble(landFeatures.getFeatures().get(i).getAttributes().getSUM_Shape_Area());

                    if ("绿地".equals(landFeatures.getFeatures().get(i).getAttributes().getMainname())) {
                        greenLandArea += Double.parseDouble(landFeatures.getFeatures().get(i).getAttributes().getSUM_Shape_Area());
                    }
                } else {

                    // Every merged row is checked, but names in landAreaItems are distinct, so at
                    // most one row matches and receives the added area.
                    for (FeatureCollection.Feature feature : landAreaItems) {

                        if (TextUtils.equals(feature.getAttributes().getMainname(), attr.getMainname())) {
                            // This writes the running sum back into the first feature's own
                            // attributes, so the source FeatureCollection is changed in place and
                            // each landFeatures is shown once (see onCreateView).
                            feature.getAttributes().setSUM_Shape_Area(Double.parseDouble(feature.getAttributes().getSUM_Shape_Area()) + Double.parseDouble(attr.getSUM_Shape_Area()) + "");
                            totalLandArea += Double.parseDouble(attr.getSUM_Shape_Area());
                        }
                        if ("绿地".equals(attr.getMainname()) && TextUtils.equals(feature.getAttributes().getMainname(), attr.getMainname())) {
                            greenLandArea += Double.parseDouble(attr.getSUM_Shape_Area());
                        }
                    }
                }
            }

            // For the example above this prints 占地总面积：600㎡，绿化：50%. A total of 0 makes the
            // percentage a division by zero, which gives NaN.
            summaryText.setText("占地总面积：" + areaFormat.format(totalLandArea) + "㎡，绿化："
                    + areaFormat.format((greenLandArea / totalLandArea) * 100) + "%");

        }

        // Ownership rows are merged the same way but add to no total. A null ownershipFeatures
        // skips this part and ownershipItems keeps its previous contents.
        if (ownershipFeatures != null && ownershipFeatures.getFeatures().size() > 0) {
            ownershipItems.clear();
            List<String> items = new ArrayList<String>();
            for (int i = 0; i < ownershipFeatures.getFeatures().size(); i++) {

                FeatureCollection.FeatureAttributes attr = ownershipFeatures.getFeatures().get(i).getAttributes();
                if (attr == null) {
                    continue;
                }
                // The first row of each ownership type is kept in ownershipItems; the area of
                // later rows of that type is added into the kept row's attributes.
                if (!items.contains(attr.getOwn_type())) {
                    items.add(attr.getOwn_type());
                    ownershipItems.add(ownershipFeatures.getFeatures().get(i));
                } else {
                    for (FeatureCollection.Feature feature : ownershipItems) {
                        if (TextUtils.equals(feature.getAttributes().getOwn_type(), attr.getOwn_type())) {
                            feature.getAttributes().setSUM_Shape_Area(Double.parseDouble(feature.getAttributes().getSUM_Shape_Area()) + Double.parseDouble(attr.getSUM_Shape_Area()) + "");

                        }
                    }
                }
            }
        }

        // New adapters are made on every call, even when nothing was merged, so the lists show
        // whatever the item lists now hold.
        landAreaAdapter = new BasicInfoAdapter(getActivity(), landAreaItems, "规划现状");
        ownershipAdapter = new BasicInfoAdapter(getActivity(), ownershipItems, "权属关系");


        landAreaList.setAdapter(landAreaAdapter);
        ownershipList.setAdapter(ownershipAdapter);
    }


    /**
     * Merges building rows by layer, puts 无 into rows that have no layer, and shows total building
     * area, plot ratio and average floors. buildingFeatures is read without a null check, so
     * public callers must have stored it first; setBuildingData does that.
     */
    public void showBuildingStats() {

        if (basicView == null) {
            return;
        }
        if (buildingFeatures.getFeatures() != null && buildingFeatures.getFeatures().size() > 0) {

            buildingItems.clear();   //选址建筑数据表分层数据
            totalBuildingArea = 0;    //容积率建筑面积
            totalFloors = 0;    //楼层总和，用于平均楼层
            // Counts rows with a floor value and is the divisor for the average. With no such rows
            // it stays 0 and the average is 0.0 divided by 0, which gives NaN.
            int floorRows = 0;
            List<String> items = new ArrayList<String>();

            for (int i = 0; i < buildingFeatures.getFeatures().size(); i++) {
                FeatureCollection.FeatureAttributes attr = buildingFeatures.getFeatures().get(i).getAttributes();
                if (attr == null) {
                    continue;
                }

                // Area is added for rows with a floor value and an area.
                if (attr.getMEAN_UP_BLDG_FL() != null && attr.getSUM_Shape_Area() != null && !"null".equals(attr.getSUM_Shape_Area())) {
                    totalBuildingArea += Double.parseDouble(attr.getSUM_Shape_Area());
                }

                if (attr.getMEAN_UP_BLDG_FL() != null && !"null".equals(attr.getMEAN_UP_BLDG_FL())) {
                    totalFloors += Double.parseDouble(attr.getMEAN_UP_BLDG_FL());
                    floorRows++;
                }

                //楼层分类为空时处理
                if (attr.getLayer() == null || "".equals(attr.getLayer())) {
                    // The default layer is written into the feature's own attributes, so it stays
                    // on the source data for later calls.
                    attr.setLayer("无");
                }

                // Rows are grouped by layer as the land rows are by name. The first row of a layer
                // is kept and its area grows with each later row of that layer.
                if (!items.contains(attr.getLayer())) {
                    items.add(attr.getLayer());
                    buildingItems.add(buildingFeatures.getFeatures().get(i));
                } else {
                    for (FeatureCollection.Feature feature : buildingItems) {

                        // getLayer cannot be null here, because every row in buildingItems went
                        // through the default above before it was added.
                        if (feature.getAttributes().getLayer().equals(attr.getLayer())) {
                            feature.getAttributes().setSUM_Shape_Area(Double.parseDouble(feature.getAttributes().getSUM_Shape_Area()) + Double.parseDouble(attr.getSUM_Shape_Area()) + "");
                        }
                    }
                }
            }

            // The plot ratio is the total building area divided by the siteArea passed in; a
            // siteArea of 0 prints infinity or NaN. The average floor count is totalFloors divided
            // by the number of rows with a floor value. For example, floors 3 and 5 in one layer
            // give 8 / 2 = 4.
            summaryText2.setText("建筑总面积：" + areaFormat.format(totalBuildingArea)
                    + "㎡，现状容积率：" + areaFormat.format(totalBuildingArea / siteArea)
                    + "，平均楼层：" + countFormat.format(totalFloors / floorRows));

        }
        // As in showLandStats, the adapter is rebuilt even when there were no rows, over the
        // current buildingItems.
        buildingAdapter = new BasicInfoAdapter(getActivity(), buildingItems, "建筑数据");
        buildingList.setAdapter(buildingAdapter);

    }


    /*周边信息视图开始*/
    private TextView trafficTable1;
    private TextView trafficTable2;
    private TextView trafficTable3;
    private TextView trafficTable4;
    private TextView educationTable1;
    private TextView educationTable2;
    private TextView educationTable3;
    private TextView educationTable4;
    private TextView hospitalTable1;
    private TextView hospitalTable2;
    private TextView hospitalTable3;
    private TextView hospitalTable4;
    private TextView governmentTable1;
    private TextView governmentTable2;
    private TextView governmentTable3;
    private TextView governmentTable4;
    private LinearLayout trafficLayout;    //交通设施
    private LinearLayout educationLayout;    //教育设施
    private LinearLayout hospitalLayout;    //医疗设施
    private LinearLayout governmentLayout;    //政府机构
    private InnerListview trafficList;    //交通设施
    private InnerListview educationList;    //教育设施
    private InnerListview hospitalList;    //医疗设施
    private InnerListview governmentList;    //政府设施
    /**
     * Adapter n of a category shows the data of the item at index n - 1. Adapter 1 is set by
     * setPeripheryData; adapters 2 to 4 are built on the first click of their label.
     */
    private NearbyAdapter trafficAdapter1;
    private NearbyAdapter trafficAdapter2;
    private NearbyAdapter trafficAdapter3;
    private NearbyAdapter trafficAdapter4;
    private NearbyAdapter educationAdapter1;
    private NearbyAdapter educationAdapter2;
    private NearbyAdapter educationAdapter3;
    private NearbyAdapter educationAdapter4;
    private NearbyAdapter hospitalAdapter1;
    private NearbyAdapter hospitalAdapter2;
    private NearbyAdapter hospitalAdapter3;
    private NearbyAdapter hospitalAdapter4;
    private NearbyAdapter governmentAdapter1;
    private NearbyAdapter governmentAdapter2;
    private NearbyAdapter governmentAdapter3;
    private NearbyAdapter governmentAdapter4;


    /**
     * Last Nearby result. onClick reads it to build adapters and onCreateView replays it, so it
     * must stay set while the periphery tab can be clicked.
     */
    private Nearby peripheryData;

    private void bindPeripheryViews() {

        // Binds the sixteen labels and registers each with this fragment's onClick, then the four
        // category layouts and lists. All labels are bound in this one method, which resetViews
        // relies on when it checks only trafficTable1.
        trafficTable1 = (TextView) peripheryView.findViewById(R.id.traffic_table01);
        trafficTable2 = (TextView) peripheryView.findViewById(R.id.traffic_table02);
        trafficTable3 = (TextView) peripheryView.findViewById(R.id.traffic_table03);
        trafficTable4 = (TextView) peripheryView.findViewById(R.id.traffic_table04);
        trafficTable1.setOnClickListener(this);
        trafficTable2.setOnClickListener(this);
        trafficTable3.setOnClickListener(this);
        trafficTable4.setOnClickListener(this);
        educationTable1 = (TextView) peripheryView.findViewById(R.id.education_table01);
        educationTable2 = (TextView) peripheryView.findViewById(R.id.education_table02);
        educationTable3 = (TextView) peripheryView.findViewById(R.id.education_table03);
        educationTable4 = (TextView) peripheryView.findViewById(R.id.education_table04);
        educationTable1.setOnClickListener(this);
        educationTable2.setOnClickListener(this);
        educationTable3.setOnClickListener(this);
        educationTable4.setOnClickListener(this);
        hospitalTable1 = (TextView) peripheryView.findViewById(R.id.hospital_table01);
        hospitalTable2 = (TextView) peripheryView.findViewById(R.id.hospital_table02);
        hospitalTable3 = (TextView) peripheryView.findViewById(R.id.hospital_table03);
        hospitalTable4 = (TextView) peripheryView.findViewById(R.id.hospital_table04);
        hospitalTable1.setOnClickListener(this);
        hospitalTable2.setOnClickListener(this);
        hospitalTable3.setOnClickListener(this);
        hospitalTable4.setOnClickListener(this);
        governmentTable1 = (TextView) peripheryView.findViewById(R.id.government_table01);
        governmentTable2 = (TextView) peripheryView.findViewById(R.id.government_table02);
        governmentTable3 = (TextView) peripheryView.findViewById(R.id.government_table03);
        governmentTable4 = (TextView) peripheryView.findViewById(R.id.government_table04);
        governmentTable1.setOnClickListener(this);
        governmentTable2.setOnClickListener(this);
        governmentTable3.setOnClickListener(this);
        governmentTable4.setOnClickListener(this);
        trafficLayout = (LinearLayout) peripheryView.findViewById(R.id.traffic_layout);
        educationLayout = (LinearLayout) peripheryView.findViewById(R.id.education_layout);
        hospitalLayout = (LinearLayout) peripheryView.findViewById(R.id.hospital_layout);
        governmentLayout = (LinearLayout) peripheryView.findViewById(R.id.government_layout);


        trafficList = (InnerListview) peripheryView.findViewById(R.id.listview1);
        educationList = (InnerListview) peripheryView.findViewById(R.id.listview2);
        hospitalList = (InnerListview) peripheryView.findViewById(R.id.listview3);
        governmentList = (InnerListview) peripheryView.findViewById(R.id.listview4);
    }


    /**
     * 一书三证
     */
    private void bindCertViews() {

        // certList1 shows company records. certList2 shows one of the other three groups, chosen
        // by the three labels bound next.
        certList1 = (InnerListview) certView.findViewById(R.id.listview1);
        certList2 = (InnerListview) certView.findViewById(R.id.listview2);

        certTable1 = (TextView) certView.findViewById(R.id.table01);
        certTable2 = (TextView) certView.findViewById(R.id.table02);
        certTable3 = (TextView) certView.findViewById(R.id.table03);

        certTable1.setOnClickListener(this);
        certTable2.setOnClickListener(this);
        certTable3.setOnClickListener(this);
    }

    /**
     * 一书三证
     */
    private LandUseAdapter certAdapter1;
    /**
     * certAdapter2 is put on certList2 when the adapters are rebuilt; adapters 3 and 4 are only
     * put on it by a label click in onClick.
     */
    private LandUseAdapter certAdapter2;
    private LandUseAdapter certAdapter3;
    private LandUseAdapter certAdapter4;

    private InnerListview certList2;

    /**
     * Builds all four adapters on every call from the current record lists, puts companies in
     * certList1 and projects in certList2, and returns at once if the cert tab is not inflated.
     */
    private void refreshCertAdapters() {

        if (certView == null) {
            return;
        }

        certAdapter1 = new LandUseAdapter(getActivity(), companyFeatures, handler);
        certList1.setAdapter(certAdapter1);

        certAdapter2 = new LandUseAdapter(getActivity(), projectFeatures, handler);
        certAdapter3 = new LandUseAdapter(getActivity(), licenseFeatures, handler);
        certAdapter4 = new LandUseAdapter(getActivity(), permitFeatures, handler);

        certList2.setAdapter(certAdapter2);

    }

    /**
     * 建筑编码
     */
    private InnerListview codeList;
    /**
     * Replaced on every refreshCodeAdapter call and handed back to its list by resetViews.
     */
    private BuildingAdapter codeAdapter;

    private void bindCodeViews() {
        // The code tab has only this list; it has no labels and takes no clicks.
        codeList = (InnerListview) codeView.findViewById(R.id.listview);
    }

    /**
     * Builds the adapter over codeFeatures when the code tab exists; otherwise returns and leaves
     * the work to onCreateView.
     */
    private void refreshCodeAdapter() {
        if (codeView == null) {
            return;
        }

        codeAdapter = new BuildingAdapter(getActivity(), codeFeatures, handler);


        codeList.setAdapter(codeAdapter);
    }


    /*规划指标*/
    private TextView planIndexText1;    //规划Index1
    /**
     * Bound together in bindPlanViews; each shows the text built by the showPlanIndex method with
     * the same number.
     */
    private TextView planIndexText2;    //规划Index2
    private TextView planIndexText3;    //规划Index3
    private TextView planIndexText4;    //规划Index4
    private TextView planIndexText5;    //规划Index5
    private TextView planIndexText6;    //规划Index6
    private TextView planIndexText7;    //规划Index7
    private TextView planIndexText8;    //规划Index8
    private TextView planIndexText9;    //规划Index9


    /**
     * Last data given to each showPlanIndex method, stored even when the plan view is absent so
     * onCreateView can draw it later; resetViews sets all nine to null.
     */
    private FeatureCollection planIndexData1;//规划指标1
    private FeatureCollection planIndexData2;//规划指标2
    private FeatureCollection planIndexData3;//规划指标3
    private FeatureCollection planIndexData4;//规划指标4
    private FeatureCollection planIndexData5;//规划指标5
    private FeatureCollection planIndexData6;//规划指标6
    private FeatureCollection planIndexData7;//规划指标7
    private FeatureCollection planIndexData8;//规划指标8
    private FeatureCollection planIndexData9;//规划指标9

    /**
     * 规划指标的table
     */
    private void bindPlanViews() {

        // Called only right after planView is inflated, so the null check does not skip the
        // lookups there.
        if (planView != null) {
            planIndexText1 = (TextView) planView.findViewById(R.id.indexText01);
            planIndexText2 = (TextView) planView.findViewById(R.id.indexText02);
            planIndexText3 = (TextView) planView.findViewById(R.id.indexText03);
            planIndexText4 = (TextView) planView.findViewById(R.id.indexText04);
            planIndexText5 = (TextView) planView.findViewById(R.id.indexText05);
            planIndexText6 = (TextView) planView.findViewById(R.id.indexText06);
            planIndexText7 = (TextView) planView.findViewById(R.id.indexText07);
            planIndexText8 = (TextView) planView.findViewById(R.id.indexText08);
            planIndexText9 = (TextView) planView.findViewById(R.id.indexText09);
        }
    }

    /**
     * 显示规划指标
     */
    public void showPlanIndex1(FeatureCollection features1) {
        // The argument is stored before the view check, so data that arrives before inflation is
        // drawn when onCreateView replays it.
        planIndexData1 = features1;
        // Logs whether the plan view exists before the early return, and logs again once the data
        // check has passed.
        Logger.getInstance().i("getGuihuaFindMain2    guihuaIndex1 ---- 1 " + planView);
        if (planView == null) {
            return;
        }
        if (features1 == null || features1.getFeatures() == null || features1.getFeatures().size() == 0) {
            return;
        }
        Logger.getInstance().i("getGuihuaFindMain2    guihuaIndex1 ---- 2 ");

        // Builds one line of layer and area pairs. For example layers A with 1200.5 and B with 300
        // give A：1,200.5㎡，B：300㎡. Rows with no layer name, or the literal text null, are left out.
        String text = "";
        for (int i = 0; i < features1.getFeatures().size(); i++) {

            FeatureCollection.FeatureAttributes attr = features1.getFeatures().get(i).getAttributes();
            if (attr == null) {
                continue;
            }

            if (attr.getLayer() == null || "".equals(attr.getLayer().trim()) || "null".equals(attr.getLayer())) {
                continue;
            }

            // The separator is left off only for the row at the last index of the feature list.
            if (i == features1.getFeatures().size() - 1) {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡";
            } else {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡，";
            }

        }
        // Replaces the loading text; if every row was left out the label becomes empty.
        planIndexText1.setText(text);
    }


    /**
     * 显示规划指标
     */
    public void showPlanIndex2(FeatureCollection features2) {
        // Same steps as showPlanIndex1 for the second index, drawn into planIndexText2.
        planIndexData2 = features2;

        if (planView == null) {
            return;
        }
        if (features2 == null || features2.getFeatures() == null || features2.getFeatures().size() == 0) {
            return;
        }

        String text = "";
        for (int i = 0; i < features2.getFeatures().size(); i++) {

            FeatureCollection.FeatureAttributes attr = features2.getFeatures().get(i).getAttributes();
            if (attr == null) {
                continue;
            }

            if (attr.getLayer() == null || "".equals(attr.getLayer().trim()) || "null".equals(attr.getLayer())) {
                continue;
            }

            if (i == features2.getFeatures().size() - 1) {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡";
            } else {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡，";
            }

        }
        planIndexText2.setText(text);
    }

    /**
     * 显示规划指标
     */
    public void showPlanIndex3(FeatureCollection features3) {
        // Same steps as showPlanIndex1 for the third index, drawn into planIndexText3.
        planIndexData3 = features3;

        if (planView == null) {
            return;
        }
        if (features3 == null || features3.getFeatures() == null || features3.getFeatures().size() == 0) {
            return;
        }

        String text = "";
        for (int i = 0; i < features3.getFeatures().size(); i++) {

            FeatureCollection.FeatureAttributes attr = features3.getFeatures().get(i).getAttributes();
            if (attr == null) {
                continue;
            }

            if (attr.getLayer() == null || "".equals(attr.getLayer().trim()) || "null".equals(attr.getLayer())) {
                continue;
            }

            if (i == features3.getFeatures().size() - 1) {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡";
            } else {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡，";
            }

        }
        planIndexText3.setText(text);
    }


    /**
     * 显示规划指标
     */
    public void showPlanIndex4(FeatureCollection features4) {
        // Same steps as showPlanIndex1 for the fourth index, drawn into planIndexText4.
        planIndexData4 = features4;
        if (planView == null) {
            return;
        }
        if (features4 == null || features4.getFeatures() == null || features4.getFeatures().size() == 0) {
            return;
        }

        String text = "";
        for (int i = 0; i < features4.getFeatures().size(); i++) {

            FeatureCollection.FeatureAttributes attr = features4.getFeatures().get(i).getAttributes();
            if (attr == null) {
                continue;
            }

            if (attr.getLayer() == null || "".equals(attr.getLayer().trim()) || "null".equals(attr.getLayer())) {
                continue;
            }

            if (i == features4.getFeatures().size() - 1) {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡";
            } else {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡，";
            }

        }
        planIndexText4.setText(text);
    }


    /**
     * 显示规划指标
     */
    public void showPlanIndex5(FeatureCollection features5) {
        // Same steps as showPlanIndex1 for the fifth index, drawn into planIndexText5.
        planIndexData5 = features5;
        if (planView == null) {
            return;
        }
        if (features5 == null || features5.getFeatures() == null || features5.getFeatures().size() == 0) {
            return;
        }

        String text = "";
        for (int i = 0; i < features5.getFeatures().size(); i++) {

            FeatureCollection.FeatureAttributes attr = features5.getFeatures().get(i).getAttributes();
            if (attr == null) {
                continue;
            }

            if (attr.getLayer() == null || "".equals(attr.getLayer().trim()) || "null".equals(attr.getLayer())) {
                continue;
            }

            if (i == features5.getFeatures().size() - 1) {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡";
            } else {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡，";
            }

        }
        planIndexText5.setText(text);
    }


    /**
     * 显示规划指标
     */
    public void showPlanIndex6(FeatureCollection features6) {
        // Same steps as showPlanIndex1 for the sixth index, drawn into planIndexText6.
        planIndexData6 = features6;

        if (planView == null) {
            return;
        }
        if (features6 == null || features6.getFeatures() == null || features6.getFeatures().size() == 0) {
            return;
        }

        String text = "";
        for (int i = 0; i < features6.getFeatures().size(); i++) {

            FeatureCollection.FeatureAttributes attr = features6.getFeatures().get(i).getAttributes();
            if (attr == null) {
                continue;
            }

            if (attr.getLayer() == null || "".equals(attr.getLayer().trim()) || "null".equals(attr.getLayer())) {
                continue;
            }

            if (i == features6.getFeatures().size() - 1) {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡";
            } else {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡，";
            }

        }
        planIndexText6.setText(text);
    }

    /**
     * 显示规划指标
     */
    public void showPlanIndex7(FeatureCollection features7) {
        // Same steps as showPlanIndex1 for the seventh index, drawn into planIndexText7.
        planIndexData7 = features7;
        if (planView == null) {
            return;
        }
        if (features7 == null || features7.getFeatures() == null || features7.getFeatures().size() == 0) {
            return;
        }

        String text = "";
        for (int i = 0; i < features7.getFeatures().size(); i++) {

            FeatureCollection.FeatureAttributes attr = features7.getFeatures().get(i).getAttributes();
            if (attr == null) {
                continue;
            }

            if (attr.getLayer() == null || "".equals(attr.getLayer().trim()) || "null".equals(attr.getLayer())) {
                continue;
            }

            if (i == features7.getFeatures().size() - 1) {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡";
            } else {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡，";
            }

        }
        planIndexText7.setText(text);
    }

    /**
     * 显示规划指标
     */
    public void showPlanIndex8(FeatureCollection features8) {
        // Same steps as showPlanIndex1 for the eighth index, drawn into planIndexText8.
        planIndexData8 = features8;

        if (planView == null) {
            return;
        }
        if (features8 == null || features8.getFeatures() == null || features8.getFeatures().size() == 0) {
            return;
        }

        String text = "";
        for (int i = 0; i < features8.getFeatures().size(); i++) {

            FeatureCollection.FeatureAttributes attr = features8.getFeatures().get(i).getAttributes();
            if (attr == null) {
                continue;
            }

            if (attr.getLayer() == null || "".equals(attr.getLayer().trim()) || "null".equals(attr.getLayer())) {
                continue;
            }

            if (i == features8.getFeatures().size() - 1) {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡";
            } else {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡，";
            }

        }
        planIndexText8.setText(text);
    }

    /**
     * 显示规划指标
     */
    public void showPlanIndex9(FeatureCollection features9) {
        // Same steps as showPlanIndex1 for the ninth index, drawn into planIndexText9.
        planIndexData9 = features9;
        if (planView == null) {
            return;
        }
        if (features9 == null || features9.getFeatures() == null || features9.getFeatures().size() == 0) {
            return;
        }

        String text = "";
        for (int i = 0; i < features9.getFeatures().size(); i++) {

            FeatureCollection.FeatureAttributes attr = features9.getFeatures().get(i).getAttributes();
            if (attr == null) {
                continue;
            }

            if (attr.getLayer() == null || "".equals(attr.getLayer().trim()) || "null".equals(attr.getLayer())) {
                continue;
            }

            if (i == features9.getFeatures().size() - 1) {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡";
            } else {
                text += attr.getLayer() + "：" + areaFormat.format(Double.parseDouble(attr.getSUM_Shape_Area())) + "㎡，";
            }

        }
        planIndexText9.setText(text);
    }


    /**
     * 周边设施
     */
    public void setPeripheryData(Nearby features) {
        // The new result is stored first, so onClick builds later adapters from it. Adapters 2 to
        // 4 of every category are then dropped, so none of them still holds data from the previous
        // result. The argument is read without a null check.
        peripheryData = features;
        trafficAdapter2 = trafficAdapter3 = trafficAdapter4 = null;
        educationAdapter2 = educationAdapter3 = educationAdapter4 = null;
        hospitalAdapter2 = hospitalAdapter3 = hospitalAdapter4 = null;
        governmentAdapter2 = governmentAdapter3 = governmentAdapter4 = null;

        // A category that is null in the result leaves its labels and list as they were.
        if (peripheryData.getTraffic() != null) {
            for (int i = 0; i < peripheryData.getTraffic().size(); i++) {
                Nearby.TrafficItem item = peripheryData.getTraffic().get(i);
                // Only the first four items have labels; items past index 3 get none. Labels
                // beyond the item count keep their old text, which resetViews blanks.
                if (i == 0 && trafficTable1 != null) {
                    trafficTable1.setText(item.getTitle());
                }
                if (i == 1 && trafficTable2 != null) {
                    trafficTable2.setText(item.getTitle());
                }
                if (i == 2 && trafficTable3 != null) {
                    trafficTable3.setText(item.getTitle());
                }
                if (i == 3 && trafficTable4 != null) {
                    trafficTable4.setText(item.getTitle());
                }
            }

            // The list is only touched when widgets are bound and the category has at least one
            // item.
            if (trafficList != null && peripheryData.getTraffic().size() > 0) {
                // Each list starts on the first item's data. Adapter 1 is replaced here;
                // adapters 2 to 4 were dropped above and are rebuilt when their tab is tapped.
                trafficAdapter1 = new NearbyAdapter(getActivity(), peripheryData.getTraffic().get(0).getData(), handler);
                trafficList.setAdapter(trafficAdapter1);
            }

        }

        // Education items fill their labels and list the same way as traffic.
        if (peripheryData.getEducation() != null) {
            for (int i = 0; i < peripheryData.getEducation().size(); i++) {
                Nearby.EducationItem item = peripheryData.getEducation().get(i);
                if (i == 0 && educationTable1 != null) {
                    educationTable1.setText(item.getTitle());
                }
                if (i == 1 && educationTable2 != null) {
                    educationTable2.setText(item.getTitle());
                }
                if (i == 2 && educationTable3 != null) {
                    educationTable3.setText(item.getTitle());
                }
                if (i == 3 && educationTable4 != null) {
                    educationTable4.setText(item.getTitle());
                }
            }

            if (educationList != null && peripheryData.getEducation().size() > 0) {
                educationAdapter1 = new NearbyAdapter(getActivity(), peripheryData.getEducation().get(0).getData(), handler);
                educationList.setAdapter(educationAdapter1);
            }

        }

        // Hospital items fill their labels and list the same way as traffic.
        if (peripheryData.getHospital() != null) {
            for (int i = 0; i < peripheryData.getHospital().size(); i++) {
                Nearby.HospitalItem item = peripheryData.getHospital().get(i);
                if (i == 0 && hospitalTable1 != null) {
                    hospitalTable1.setText(item.getTitle());
                }
                if (i == 1 && hospitalTable2 != null) {
                    hospitalTable2.setText(item.getTitle());
                }
                if (i == 2 && hospitalTable3 != null) {
                    hospitalTable3.setText(item.getTitle());
                }
                if (i == 3 && hospitalTable4 != null) {
                    hospitalTable4.setText(item.getTitle());
                }
            }

            if (hospitalList != null && peripheryData.getHospital().size() > 0) {
                hospitalAdapter1 = new NearbyAdapter(getActivity(), peripheryData.getHospital().get(0).getData(), handler);
                hospitalList.setAdapter(hospitalAdapter1);
            }
        }

        // Government items fill their labels and list the same way as traffic.
        if (peripheryData.getGovernment() != null) {
            for (int i = 0; i < peripheryData.getGovernment().size(); i++) {
                Nearby.GovernmentItem item = peripheryData.getGovernment().get(i);
                if (i == 0 && governmentTable1 != null) {
                    governmentTable1.setText(item.getTitle());
                }
                if (i == 1 && governmentTable2 != null) {
                    governmentTable2.setText(item.getTitle());
                }
                if (i == 2 && governmentTable3 != null) {
                    governmentTable3.setText(item.getTitle());
                }
                if (i == 3 && governmentTable4 != null) {
                    governmentTable4.setText(item.getTitle());
                }
            }

            if (governmentList != null && peripheryData.getGovernment().size() > 0) {
                governmentAdapter1 = new NearbyAdapter(getActivity(), peripheryData.getGovernment().get(0).getData(), handler);
                governmentList.setAdapter(governmentAdapter1);
            }
        }
    }


    /**
     * A tab click shows that item's list and highlights its label in #222222, with the others
     * dimmed to #999999. A periphery adapter is built on first use, from the item at the same
     * index, and kept until setPeripheryData brings new data.
     */
    @Override
    public void onClick(View v) {
        // The periphery cases all follow one pattern: with no stored result nothing happens,
        // labels included; otherwise the tab's adapter is built if missing, put on the category
        // list, and the label colors are set.
        switch (v.getId()) {
            case R.id.education_table01:
                if (peripheryData != null) {
                    if (educationAdapter1 == null && peripheryData.getEducation() != null && peripheryData.getEducation().size() > 0) {
                        // A tab past the category's items, or of a missing category, gets no
                        // adapter, so its list shows empty.
                        educationAdapter1 = new NearbyAdapter(getActivity(), peripheryData.getEducation().get(0).getData(), handler);
                    }
                    educationList.setAdapter(educationAdapter1);
                    educationTable1.setTextColor(Color.parseColor("#222222"));
                    educationTable2.setTextColor(Color.parseColor("#999999"));
                    educationTable3.setTextColor(Color.parseColor("#999999"));
                    educationTable4.setTextColor(Color.parseColor("#999999"));
                }
                break;
            // The second label needs at least two education items for an adapter; the same size
            // test applies to every label, one higher per label.
            case R.id.education_table02:
                if (peripheryData != null) {
                    if (educationAdapter2 == null && peripheryData.getEducation() != null && peripheryData.getEducation().size() > 1) {
                        educationAdapter2 = new NearbyAdapter(getActivity(), peripheryData.getEducation().get(1).getData(), handler);
                    }
                    educationList.setAdapter(educationAdapter2);

                    educationTable1.setTextColor(Color.parseColor("#999999"));
                    educationTable2.setTextColor(Color.parseColor("#222222"));
                    educationTable3.setTextColor(Color.parseColor("#999999"));
                    educationTable4.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.education_table03:
                if (peripheryData != null) {
                    if (educationAdapter3 == null && peripheryData.getEducation() != null && peripheryData.getEducation().size() > 2) {
                        educationAdapter3 = new NearbyAdapter(getActivity(), peripheryData.getEducation().get(2).getData(), handler);
                    }
                    educationList.setAdapter(educationAdapter3);

                    educationTable1.setTextColor(Color.parseColor("#999999"));
                    educationTable2.setTextColor(Color.parseColor("#999999"));
                    educationTable3.setTextColor(Color.parseColor("#222222"));
                    educationTable4.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.education_table04:
                if (peripheryData != null) {
                    if (educationAdapter4 == null && peripheryData.getEducation() != null && peripheryData.getEducation().size() > 3) {
                        educationAdapter4 = new NearbyAdapter(getActivity(), peripheryData.getEducation().get(3).getData(), handler);
                    }
                    educationList.setAdapter(educationAdapter4);

                    educationTable1.setTextColor(Color.parseColor("#999999"));
                    educationTable2.setTextColor(Color.parseColor("#999999"));
                    educationTable3.setTextColor(Color.parseColor("#999999"));
                    educationTable4.setTextColor(Color.parseColor("#222222"));
                }
                break;
            // Government labels use the same pattern over the government items.
            case R.id.government_table01:
                if (peripheryData != null) {
                    if (governmentAdapter1 == null && peripheryData.getGovernment() != null && peripheryData.getGovernment().size() > 0) {
                        governmentAdapter1 = new NearbyAdapter(getActivity(), peripheryData.getGovernment().get(0).getData(), handler);
                    }
                    governmentList.setAdapter(governmentAdapter1);
                    governmentTable1.setTextColor(Color.parseColor("#222222"));
                    governmentTable2.setTextColor(Color.parseColor("#999999"));
                    governmentTable3.setTextColor(Color.parseColor("#999999"));
                    governmentTable4.setTextColor(Color.parseColor("#999999"));
                }


                break;
            case R.id.government_table02:
                if (peripheryData != null) {
                    if (governmentAdapter2 == null && peripheryData.getGovernment() != null && peripheryData.getGovernment().size() > 1) {
                        governmentAdapter2 = new NearbyAdapter(getActivity(), peripheryData.getGovernment().get(1).getData(), handler);
                    }
                    governmentList.setAdapter(governmentAdapter2);
                    governmentTable1.setTextColor(Color.parseColor("#999999"));
                    governmentTable2.setTextColor(Color.parseColor("#222222"));
                    governmentTable3.setTextColor(Color.parseColor("#999999"));
                    governmentTable4.setTextColor(Color.parseColor("#999999"));
                }

                break;
            case R.id.government_table03:
                if (peripheryData != null) {
                    if (governmentAdapter3 == null && peripheryData.getGovernment() != null && peripheryData.getGovernment().size() > 2) {
                        governmentAdapter3 = new NearbyAdapter(getActivity(), peripheryData.getGovernment().get(2).getData(), handler);
                    }
                    governmentList.setAdapter(governmentAdapter3);
                    governmentTable1.setTextColor(Color.parseColor("#999999"));
                    governmentTable2.setTextColor(Color.parseColor("#999999"));
                    governmentTable3.setTextColor(Color.parseColor("#222222"));
                    governmentTable4.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.government_table04:
                if (peripheryData != null) {
                    if (governmentAdapter4 == null && peripheryData.getGovernment() != null && peripheryData.getGovernment().size() > 3) {
                        governmentAdapter4 = new NearbyAdapter(getActivity(), peripheryData.getGovernment().get(3).getData(), handler);
                    }
                    governmentList.setAdapter(governmentAdapter4);
                    governmentTable1.setTextColor(Color.parseColor("#999999"));
                    governmentTable2.setTextColor(Color.parseColor("#999999"));
                    governmentTable3.setTextColor(Color.parseColor("#999999"));
                    governmentTable4.setTextColor(Color.parseColor("#222222"));
                }
                break;
            // Hospital labels use the same pattern over the hospital items.
            case R.id.hospital_table01:
                if (peripheryData != null) {
                    if (hospitalAdapter1 == null && peripheryData.getHospital() != null && peripheryData.getHospital().size() > 0) {
                        hospitalAdapter1 = new NearbyAdapter(getActivity(), peripheryData.getHospital().get(0).getData(), handler);
                    }
                    hospitalList.setAdapter(hospitalAdapter1);
                    hospitalTable1.setTextColor(Color.parseColor("#222222"));
                    hospitalTable2.setTextColor(Color.parseColor("#999999"));
                    hospitalTable3.setTextColor(Color.parseColor("#999999"));
                    hospitalTable4.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.hospital_table02:
                if (peripheryData != null) {
                    if (hospitalAdapter2 == null && peripheryData.getHospital() != null && peripheryData.getHospital().size() > 1) {
                        hospitalAdapter2 = new NearbyAdapter(getActivity(), peripheryData.getHospital().get(1).getData(), handler);
                    }
                    hospitalList.setAdapter(hospitalAdapter2);
                    hospitalTable1.setTextColor(Color.parseColor("#999999"));
                    hospitalTable2.setTextColor(Color.parseColor("#222222"));
                    hospitalTable3.setTextColor(Color.parseColor("#999999"));
                    hospitalTable4.setTextColor(Color.parseColor("#999999"));
                }

                break;
            case R.id.hospital_table03:
                if (peripheryData != null) {
                    if (hospitalAdapter3 == null && peripheryData.getHospital() != null && peripheryData.getHospital().size() > 2) {
                        hospitalAdapter3 = new NearbyAdapter(getActivity(), peripheryData.getHospital().get(2).getData(), handler);
                    }
                    hospitalList.setAdapter(hospitalAdapter3);
                    hospitalTable1.setTextColor(Color.parseColor("#999999"));
                    hospitalTable2.setTextColor(Color.parseColor("#999999"));
                    hospitalTable3.setTextColor(Color.parseColor("#222222"));
                    hospitalTable4.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.hospital_table04:
                if (peripheryData != null) {
                    if (hospitalAdapter4 == null && peripheryData.getHospital() != null && peripheryData.getHospital().size() > 3) {
                        hospitalAdapter4 = new NearbyAdapter(getActivity(), peripheryData.getHospital().get(3).getData(), handler);
                    }
                    hospitalList.setAdapter(hospitalAdapter4);
                    hospitalTable1.setTextColor(Color.parseColor("#999999"));
                    hospitalTable2.setTextColor(Color.parseColor("#999999"));
                    hospitalTable3.setTextColor(Color.parseColor("#999999"));
                    hospitalTable4.setTextColor(Color.parseColor("#222222"));
                }
                break;
            // The cert labels need no stored result: they only swap prebuilt adapters on
            // certList2. table01 shows projects from adapter 2, table02 permits from adapter 4,
            // and table03 licenses from adapter 3.
            case R.id.table01:
                certList2.setAdapter(certAdapter2);

                certTable1.setTextColor(Color.parseColor("#222222"));
                certTable2.setTextColor(Color.parseColor("#999999"));
                certTable3.setTextColor(Color.parseColor("#999999"));
                break;
            case R.id.table02:
                certList2.setAdapter(certAdapter4);

                certTable1.setTextColor(Color.parseColor("#999999"));
                certTable2.setTextColor(Color.parseColor("#222222"));
                certTable3.setTextColor(Color.parseColor("#999999"));
                break;
            case R.id.table03:
                certList2.setAdapter(certAdapter3);

                certTable1.setTextColor(Color.parseColor("#999999"));
                certTable2.setTextColor(Color.parseColor("#999999"));
                certTable3.setTextColor(Color.parseColor("#222222"));
                break;

            // trafficAdapter1 is normally already set by setPeripheryData or resetViews, so this
            // case usually only puts it back on the list.
            case R.id.traffic_table01:
                if (peripheryData != null) {
                    if (trafficAdapter1 == null && peripheryData.getTraffic() != null && peripheryData.getTraffic().size() > 0) {
                        trafficAdapter1 = new NearbyAdapter(getActivity(), peripheryData.getTraffic().get(0).getData(), handler);
                    }
                    trafficList.setAdapter(trafficAdapter1);
                    trafficTable1.setTextColor(Color.parseColor("#222222"));
                    trafficTable2.setTextColor(Color.parseColor("#999999"));
                    trafficTable3.setTextColor(Color.parseColor("#999999"));
                    trafficTable4.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.traffic_table02:
                if (peripheryData != null) {
                    if (trafficAdapter2 == null && peripheryData.getTraffic() != null && peripheryData.getTraffic().size() > 1) {
                        trafficAdapter2 = new NearbyAdapter(getActivity(), peripheryData.getTraffic().get(1).getData(), handler);
                    }
                    trafficList.setAdapter(trafficAdapter2);
                    trafficTable1.setTextColor(Color.parseColor("#999999"));
                    trafficTable2.setTextColor(Color.parseColor("#222222"));
                    trafficTable3.setTextColor(Color.parseColor("#999999"));
                    trafficTable4.setTextColor(Color.parseColor("#999999"));
                }


                break;
            case R.id.traffic_table03:

                if (peripheryData != null) {
                    if (trafficAdapter3 == null && peripheryData.getTraffic() != null && peripheryData.getTraffic().size() > 2) {
                        trafficAdapter3 = new NearbyAdapter(getActivity(), peripheryData.getTraffic().get(2).getData(), handler);
                    }
                    trafficList.setAdapter(trafficAdapter3);
                    trafficTable1.setTextColor(Color.parseColor("#999999"));
                    trafficTable2.setTextColor(Color.parseColor("#999999"));
                    trafficTable3.setTextColor(Color.parseColor("#222222"));
                    trafficTable4.setTextColor(Color.parseColor("#999999"));
                }


                break;
            case R.id.traffic_table04:
                if (peripheryData != null) {
                    if (trafficAdapter4 == null && peripheryData.getTraffic() != null && peripheryData.getTraffic().size() > 3) {
                        trafficAdapter4 = new NearbyAdapter(getActivity(), peripheryData.getTraffic().get(3).getData(), handler);
                    }
                    trafficList.setAdapter(trafficAdapter4);
                    trafficTable1.setTextColor(Color.parseColor("#999999"));
                    trafficTable2.setTextColor(Color.parseColor("#999999"));
                    trafficTable3.setTextColor(Color.parseColor("#999999"));
                    trafficTable4.setTextColor(Color.parseColor("#222222"));

                }
                break;
            // Other ids, such as the three arrows registered in bindBasicViews, reach this branch
            // and nothing happens.
            default:
                break;
        }
    }


}

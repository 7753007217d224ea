/*
 * Shows a full-width, bottom-anchored two-page picker: page 0 lists provinces, page 1 lists the
 * children of the chosen province, and a sliding tab strip's titles follow the current choice.
 * Picking a province through the RegionAdapter callback copies its children into the shared cities
 * list and flips to page 1. Picking a child through the SubRegionAdapter callback records it. The
 * search button then hands the listener either that child or, for a province without children, the
 * province itself, and dismisses the dialog; the close button and container touches dismiss
 * without delivering anything.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rennetra.gis.R;
import adapter.RegionAdapter;
import adapter.SubRegionAdapter;
import app.crypto.Logger;
import app.crypto.ToastUtils;
import app.identify.AddressItem2;
import cn.rennetra.gis.view.wdiget.OnTabSelectListener;
import cn.rennetra.gis.view.wdiget.SlidingTabLayout;
import cn.rennetra.gis.view.wdiget.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择区域弹窗
 */
public class AddressPickerDialog2 extends Dialog implements OnTabSelectListener, RegionAdapter.RegionSelectListener, SubRegionAdapter.SubRegionSelectListener {
    private Context context;
    /**
     * Filled from the constructor argument; the province adapter is built on this same list
     * instance.
     */
    private List<AddressItem2> provinces;
    /**
     * Children of the current province, refilled in place by onRegionSelected because the city
     * adapter holds this list instance, so reassigning the field would leave the adapter showing
     * stale rows.
     */
    private List<AddressItem2.AddressChild> cities;

    //头部内容栏----start----
    private RelativeLayout headLayout;
    private TextView searchButton;
    //头部内容栏----end----

    private LinearLayout tabBarLayout;
    private NoScrollViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;

    /**
     * Both adapters are created lazily by AddressPagerAdapter the first time each page is
     * instantiated, so cityAdapter can still be null when a province is picked.
     */
    private RegionAdapter provinceAdapter;
    private SubRegionAdapter cityAdapter;

    /**
     * Stays null when the dialog is built through the (Context, int) constructor.
     */
    private OnSelectListener listener;

    /**
     * Titles for the two pages; the second stays blank until a province with children is chosen.
     */
    private final String[] pageTitles = {"请选择", ""};

    private String provinceName = "";
    private String cityName = "";
    private String areaName = "";

    /**
     * Current selection; selectedChild is cleared whenever a province is picked, so a child of an
     * earlier province is never delivered.
     */
    private AddressItem2 selectedProvince;
    private AddressItem2.AddressChild selectedChild;

    /**
     * Opens with empty lists and no listener.
     */
    public AddressPickerDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.provinces = new ArrayList<>();
        this.cities = new ArrayList<>();
        initView();
    }

    /**
     * Copies the given provinces into a new list instead of keeping the caller's list; a null or
     * empty argument leaves the province page empty.
     */
    public AddressPickerDialog2(Context context, List<AddressItem2> provinces, OnSelectListener listener) {
        super(context, R.style.dialog);
        this.listener = listener;
        this.context = context;
        this.provinces = new ArrayList<>();
        this.cities = new ArrayList<>();

        if (provinces != null && provinces.size() > 0) {
            this.provinces.addAll(provinces);
        }
        //创建视图
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_address_picker, null);//导入布局
        setContentView(view);

        //---------头部内容栏----start----
        headLayout = findViewById(R.id.head_layout);
        // Registering a listener makes the header clickable, so taps on it are handled here and do
        // nothing.
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        searchButton = findViewById(R.id.searchBtn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A province with children delivers only once a child is chosen; a province whose
                // children are null is itself the answer. For example, picking a province with
                // children but no child matches neither branch, so nothing is sent and the dialog
                // stays open.
                if (selectedProvince != null && selectedProvince.getChildren() != null && selectedChild != null) {
                    Logger.getInstance().i("guihuaSearch -- 1 -- ." + selectedChild.toString());
                    // Dismissed before the listener runs, so the callback sees the dialog already
                    // closing.
                    dismiss();
                    if (selectedChild != null && !"".equals(selectedChild)) {
                        listener.onSelected(selectedChild);
                    }
                } else if (selectedProvince != null && selectedProvince.getChildren() == null) {
                    Logger.getInstance().i("guihuaSearch -- 2 -- ." + selectedProvince.toString());
                    dismiss();
                    if (selectedProvince != null && !"".equals(selectedProvince)) {
                        listener.onSelected(selectedProvince);
                    }
                }
            }
        });

        // Closes without notifying the listener.
        findViewById(R.id.close_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //---------头部内容栏----end----

        tabBarLayout = view.findViewById(R.id.tb_layout);
        // Returning false leaves touches on the tab bar unconsumed by this listener, so the tab
        // bar's normal handling still runs.
        tabBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        viewPager = view.findViewById(R.id.vp);//得到viewpager;
        AddressPagerAdapter pagerAdapter = new AddressPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        slidingTabLayout = view.findViewById(R.id.tl_5);
        slidingTabLayout.setViewPager(viewPager);//这个控件与viewpager绑定
        viewPager.setCurrentItem(0);
        slidingTabLayout.getTitleView(0).setTextColor(Color.parseColor("#2776FF"));
        // Tab taps through this listener only log.
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Logger.getInstance().i("loginSuccess --onTabSelect -- position." + position);
            }

            @Override
            public void onTabReselect(int position) {
                Logger.getInstance().i("loginSuccess --onTabReselect -- position." + position);
            }
        });

        RelativeLayout containerLayout = view.findViewById(R.id.container);
        // Any touch reaching the container dismisses the dialog; returning false lets the touch
        // continue to other handlers.
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        // Sets the window to the full screen width and anchors it to the bottom with the animation
        // style; setAttributes pushes the edited width back to the window.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);//显示在屏幕下方
        window.setWindowAnimations(R.style.dialogAnim);//添加动画
        window.setAttributes(params);
    }

    @Override
    public void onTabSelect(int position) {
        ToastUtils.showShort(context, "onTabSelect&position--->" + position);
    }

    @Override
    public void onTabReselect(int position) {
        ToastUtils.showShort(context, "onTabReselect&position--->" + position);
    }

    @Override
    public void onRegionSelected(int position) {
        // Called by RegionAdapter with the tapped row, which must be a valid index into provinces.
        // Tab titles are reset first. For a province with children, they are copied into cities,
        // the pager moves to page 1 and tab 1 shows the prompt. For a province whose children are
        // null, the pager stays on page 0 and tab 1 stays blank.
        selectedChild = null;
        selectedProvince = provinces.get(position);
        provinceName = provinces.get(position).getName();
        slidingTabLayout.getTitleView(0).setText(provinceName);
        slidingTabLayout.getTitleView(1).setText("");
        Logger.getInstance().i("loginSuccess ----position == " + position);
        if (selectedProvince.getChildren() != null) {
            cities.clear();
            cities.addAll(selectedProvince.getChildren());
            viewPager.setCurrentItem(1);

            // If page 1 has not been built yet, its adapter will read the already-filled cities
            // list when it is created.
            if (cityAdapter != null) {
                cityAdapter.notifyDataSetChanged();
            }
            slidingTabLayout.getTitleView(1).setText("请选择");
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Called by SubRegionAdapter; position indexes the current cities list, which holds the
        // children of selectedProvince.
        selectedChild = cities.get(position);
        cityName = cities.get(position).getName();
        slidingTabLayout.getTitleView(1).setText(cityName);
        Logger.getInstance().i("loginSuccess ----position == " + position);
    }

    /**
     * Builds both pages from the same list layout, attaching the province adapter to page 0 and
     * the city adapter to page 1. Each adapter is created once and reused when the pager destroys
     * and recreates a page, so the shared lists keep driving what is shown.
     */
    private class AddressPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public AddressPagerAdapter() {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Each page's key object is the root view returned from instantiateItem.
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.dialog_address_listview, null);

            ListView listView = view.findViewById(R.id.listview);

            Logger.getInstance().i("loginSuccess -- instan -- position." + position);

            if (position == 0) {
                if (AddressPickerDialog2.this.provinceAdapter == null) {
                    AddressPickerDialog2.this.provinceAdapter = new RegionAdapter(AddressPickerDialog2.this.context, AddressPickerDialog2.this.provinces, AddressPickerDialog2.this);
                }

                listView.setAdapter(AddressPickerDialog2.this.provinceAdapter);
            } else if (position == 1) {
                if (AddressPickerDialog2.this.cityAdapter == null) {
                    AddressPickerDialog2.this.cityAdapter = new SubRegionAdapter(AddressPickerDialog2.this.context, AddressPickerDialog2.this.cities, AddressPickerDialog2.this);
                }

                listView.setAdapter(AddressPickerDialog2.this.cityAdapter);
            }

            container.addView(view);
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes pageTitles, so only positions 0 and 1 are valid, matching getCount.
            return pageTitles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Requires an Activity context, since any other Context type makes the cast throw
     * ClassCastException; returns the default display's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Receives either an AddressItem2 (a province without children) or an
     * AddressItem2.AddressChild, so implementations must check the type.
     */
    public interface OnSelectListener {
        void onSelected(Object object);
    }
}

/*
 * Shows a bottom-anchored, screen-wide dialog in which the user drills down three address lists
 * (provinces, cities and districts) on pages 1 to 3 of a pager tied to a sliding tab strip. The
 * level field decides which list the next row tap reads. onItemSelected records the pick and
 * renames the tabs. For levels 3 and 4 it also empties the next list and fills it, either from
 * JSON in AddressCache or through GisQueryPresenter. Both paths end in onResult, which refills the
 * list for that level and sets level to it. Every pick is also posted to the caller's Handler, and
 * the search button passes the latest pick to AddressSelectListener and closes.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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

import adapter.AddressAdapter;
import app.common.AddressCache;
import app.crypto.Logger;
import app.crypto.ToastUtils;
import app.gis.query.GisQueryPresenter;
import app.gis.query.ProgressListener;
import app.identify.AddressItem;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.wdiget.OnTabSelectListener;
import cn.rennetra.gis.view.wdiget.SlidingTabLayout;
import cn.rennetra.gis.view.wdiget.viewpager.NoScrollViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog extends Dialog implements OnTabSelectListener, AddressAdapter.AddressSelectListener, ProgressListener {

    /**
     * Bound to viewPager in initView. Its title views 1 to 3 are rewritten with each picked name,
     * so they show the path chosen so far.
     */
    private SlidingTabLayout tabLayout;
    private LinearLayout tabBarLayout;
    /**
     * Has four pages; onItemSelected moves it forward one page per pick, from 1 to 2 and from 2 to
     * 3.
     */
    private NoScrollViewPager viewPager;
    private Context context;
    private GisQueryPresenter addressLoader; // 地址加载

    /**
     * Starts at 3, so the first tap is read from the provinces list. onResult overwrites this
     * with the level of the data it loaded.
     */
    private int level = 3; // 地址的等级

    /**
     * The row tapped last, at whatever level, and what the search button and the delayed message
     * carry; null until the first tap.
     */
    private AddressItem selectedItem;
    private String provinceName = "";
    /**
     * Holds the name of the level-4 pick, which keys the cache lookup and the load for level 5; a
     * level-5 pick also writes its name here.
     */
    private String cityName = "";
    private String districtName = "";

    /**
     * These lists are only cleared and refilled in place, and the same objects are handed to the
     * adapters in instantiateItem; no list field is reassigned after construction.
     */
    private List<AddressItem> provinces;
    private List<AddressItem> cities;
    private List<AddressItem> districts;

    // 地址适配器
    private AddressAdapter provinceAdapter = null;
    /**
     * Each adapter is created when its page is first instantiated, so onItemSelected and onResult
     * can run while it is still null. Their null checks then only change the list, and the adapter
     * is later built over the already filled list.
     */
    private AddressAdapter cityAdapter = null;
    private AddressAdapter districtAdapter = null;

    // 弹框中的Tab标题
    private final String[] tabTitles = new String[]{"深圳市", "请选择", "", ""};
    private AddressSelectListener listener;
    private Handler handler;

    /**
     * Opens with empty lists; handler, listener and loader stay unset.
     */
    public AddressPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        districts = new ArrayList<>();
        initView();
    }

    /**
     * When addressItems is given, it seeds provinces and nothing is loaded. When it is null, the
     * level-3 list is requested at once, before initView builds any adapter.
     */
    public AddressPickerDialog(Context context, Handler handler, List<AddressItem> addressItems, AddressSelectListener listener) {
        super(context, R.style.dialog);
        this.handler = handler;
        this.listener = listener;
        this.context = context;

        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        districts = new ArrayList<>();
        addressLoader = new GisQueryPresenter(this, this.context);
        // The presenter hands level 3 to a list handler, level 4 and 5 to onResult.
        addressLoader.setListHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The presenter's list message carries the items in obj and their level in arg1,
                // forwarded as they are, so this path and a cache hit land in the same onResult.
                onResult(msg.obj, msg.arg1, "FindAddress");
                return true;
            }
        }));
        // provinces was just assigned, so only a null addressItems triggers the load. The loader
        // answers through onResult with the level it was asked for.
        if (addressItems == null || provinces == null) {
            // 默认加载深圳市的地址数据
            addressLoader.findAddress(3, "深圳市");
        } else {
            provinces.addAll(addressItems);
        }
        // Runs after the lists exist, because the pager adapter hands these list objects to the
        // page adapters.
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_address_picker, null);
        this.setContentView(view);

        // Hands over the latest pick, which is null if no row was tapped, then closes.
        View searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddressSelected(selectedItem);
                dismiss();
            }
        });

        View v = findViewById(R.id.close_x);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 地址标题栏
        tabBarLayout = (LinearLayout) view.findViewById(R.id.tb_layout);
        tabBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        viewPager = (NoScrollViewPager) view.findViewById(R.id.vp);
        AddressPagerAdapter pagerAdapter = new AddressPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tl_5);
        tabLayout.setViewPager(viewPager);
        // Opens on page 1, the provinces list, and colours its title. Page 0 never gets a list
        // adapter, and tab 0 sends the user back to page 1.
        viewPager.setCurrentItem(1);
        tabLayout.getTitleView(1).setTextColor(Color.parseColor("#2776FF"));
        // Tab taps only realign level with the page: tabs 0 and 1 give 3, tab 2 gives 4 and tab 3
        // gives 5. For example, going back to tab 1 after picking a city sets level 3, so the next
        // tap reads provinces and restarts the chain.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(final int position) {
                if (position == 0) {
                    level = 3;
                    viewPager.setCurrentItem(1);
                } else if (position == 1) {
                    level = 3;
                } else if (position == 2) {
                    level = 4;
                } else if (position == 3) {
                    level = 5;
                }
                Logger.getInstance().info("getFindAddress " + "--onTabSelect " + "-- position." + position);

            }

            @Override
            public void onTabReselect(int position) {
                Logger.getInstance().info("getFindAddress "
                        + "--onTabReselect " + "-- position." + position);
            }
        });

        // Window sizing follows setContentView; the width comes from getScreenWidth, which needs
        // an Activity context.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(lp);
    }

    @Override
    public void onTabSelect(int position) {
        ToastUtils.showShort(context, "onTabSelect&position--->" + position);
    }

    @Override
    public void onTabReselect(int position) {
        ToastUtils.showShort(context, "onTabReselect&position--->" + position);
    }

    /**
     * 地址选择
     *
     * @param position 列表中被点击的位置
     */
    @Override
    public void onItemSelected(int position) {
        // The level of the tapped row, before a cache hit below moves on to the next level.
        final int pickedLevel = this.level;
        // Level 3: record the province, reset titles 2 and 3 for the new chain, empty cities and
        // show page 2.
        if (this.level == 3) {
            this.selectedItem = provinces.get(position);
            this.provinceName = provinces.get(position).getName();
            tabLayout.getTitleView(1).setText(this.provinceName);
            tabLayout.getTitleView(2).setText("请选择");
            tabLayout.getTitleView(3).setText("");
            // Emptied before loading, so page 2 does not show cities of an earlier province while
            // a load is pending.
            cities.clear();
            if (cityAdapter != null) {
                cityAdapter.notifyDataSetChanged();
            }
            this.viewPager.setCurrentItem(2);

            Logger.getInstance().info("clickItem " + " areaTitle: " + AddressCache.getCached(this.provinceName));
            // A non-empty cached JSON list for the name is used directly at level 4. Otherwise an
            // async load is started, and it also ends in onResult.
            if (AddressCache.getCached(this.provinceName) != null && !"".equals(AddressCache.getCached(this.provinceName))) {
                // TypeToken keeps the element type through Gson, so the cached JSON array becomes
                // a List of AddressItem. On this cache hit, onResult runs before the method goes
                // on and sets level to 4 at once.
                List<AddressItem> addressItems = new Gson().fromJson(AddressCache.getCached(this.provinceName), new TypeToken<List<AddressItem>>() {
                }.getType());
                this.onResult(addressItems, 4, "FindAddress");
            } else {
                // On a miss, level stays 3 until onResult arrives, so another tap on page 1
                // meanwhile is read as a new province.
                addressLoader.findAddress(4, this.provinceName);
            }
        } else if (this.level == 4) {
            // Level 4 mirrors level 3 one step down: title 1 is kept, title 3 is reset, districts
            // are emptied and page 3 is shown.
            this.selectedItem = cities.get(position);
            this.cityName = cities.get(position).getName();
            tabLayout.getTitleView(2).setText(this.cityName);
            tabLayout.getTitleView(3).setText("请选择");

            districts.clear();
            if (districtAdapter != null) {
                districtAdapter.notifyDataSetChanged();
            }
            this.viewPager.setCurrentItem(3);

            Logger.getInstance().info("clickItem " + " streetTitle: " + AddressCache.getCached(this.cityName));
            if (AddressCache.getCached(this.cityName) != null && !"".equals(AddressCache.getCached(this.cityName))) {
                List<AddressItem> addressItems = new Gson().fromJson(AddressCache.getCached(this.cityName), new TypeToken<List<AddressItem>>() {
                }.getType());
                this.onResult(addressItems, 5, "FindAddress");
            } else {
                addressLoader.findAddress(5, this.cityName);
            }
        } else if (this.level == 5) {
            // Level 5 is the last step: only the name, title 3 and selectedItem change, and
            // nothing is loaded.
            this.cityName = districts.get(position).getName();
            tabLayout.getTitleView(3).setText(this.cityName);
            this.selectedItem = districts.get(position);
        }
        // Sent 300 ms later as message 100801 with the item and the level it was picked at.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reads selectedItem when it runs, not when it was posted. So two
                // taps within 300 ms both send the second item, each with its own pickedLevel.
                Message msg = AddressPickerDialog.this.handler.obtainMessage(100801);
                msg.obj = selectedItem;
                msg.arg1 = pickedLevel;
                msg.sendToTarget();
            }
        }, 300);
    }

    /**
     * Overwrites level with the given value before filling. For example, onResult(list, 4, ...)
     * replaces cities and makes the next tap on page 2 read cities. items must be a List or the
     * cast throws, and values other than 3, 4 or 5 only change level.
     */
    @Override
    public void onResult(Object items, final int level, String tabTitle) {
        List<?> addressItems = (List<?>) items;
        this.level = level;
        if (level == 3) {
            provinces.clear();
            provinces.addAll((List<AddressItem>) addressItems);
            if (provinceAdapter != null) {
                provinceAdapter.clearSelection();
                provinceAdapter.notifyDataSetChanged();
            }
        } else if (level == 4) {
            Logger.getInstance().info("clickItem " + " level == 4: " + addressItems.size());
            cities.clear();
            cities.addAll((List<AddressItem>) addressItems);
            if (cityAdapter != null) {
                cityAdapter.clearSelection();
                cityAdapter.notifyDataSetChanged();
            }
        } else if (level == 5) {
            Logger.getInstance().info("clickItem " + " level == 5: " + addressItems.size());
            districts.clear();
            districts.addAll((List<AddressItem>) addressItems);
            if (districtAdapter != null) {
                districtAdapter.clearSelection();
                districtAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String message) {

    }

    /**
     * Supplies four pages: pages 1 to 3 bind the provinces, cities and districts adapters, and
     * page 0 gets a list view without one. Adapters live in dialog fields, so a page that is
     * destroyed and rebuilt reuses the same adapter and list.
     */
    private class AddressPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        AddressPagerAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand, which destroyItem
            // undoes.
            View view = inflater.inflate(R.layout.dialog_address_listview, null);
            ListView lv = (ListView) view.findViewById(R.id.listview);
            Logger.getInstance().info("getFindAddress " + "--instan " + "-- position." + position);
            if (position == 1) {
                if (provinceAdapter == null) {
                    provinceAdapter = new AddressAdapter(context, provinces, AddressPickerDialog.this);
                }
                lv.setAdapter(provinceAdapter);
            } else if (position == 2) {
                if (cityAdapter == null) {
                    cityAdapter = new AddressAdapter(context, cities, AddressPickerDialog.this);
                }
                lv.setAdapter(cityAdapter);
            } else if (position == 3) {
                if (districtAdapter == null) {
                    districtAdapter = new AddressAdapter(context, districts, AddressPickerDialog.this);
                }
                lv.setAdapter(districtAdapter);
            }

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives the strip's initial titles; later names are written straight into the title
            // views, not into tabTitles.
            return tabTitles[position];
        }
    }

    /**
     * 地址选择回调
     */
    public interface AddressSelectListener {
        /**
         * 选择地址后回调
         *
         * @param result 地址
         */
        void onAddressSelected(Object result);
    }

    /**
     * Casts context to Activity, so any other context throws ClassCastException; returns the
     * default display's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}

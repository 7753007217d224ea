/*
 * Shows a list of function entries, parsed from a JSON intent extra, in two linked ViewPagers. The
 * main pager uses ViewPagerAdapter with GalleryTransformer. The thumbnail pager shows one inflated
 * item view per entry through the inner adapter. Each pager's page-change listener moves the other
 * pager, and tapping a thumbnail moves the main pager. Touches on the surrounding root and bottom
 * layouts are passed on to the matching pager, so swipes outside a pager's own bounds still page
 * it.
 */
package cn.rennetra.gis.view.personal.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;
import cn.rennetra.gis.view.personal.adapter.ViewPagerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import model.FunctionEntry;

/**
 * 图集
 */
public class GralleyVPActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private ViewPager mainPager;
    private ViewPager thumbPager;
    private ViewPagerAdapter mainAdapter;
    private List<FunctionEntry> functions;
    private LinearLayout bottomLayout;
    private int selectPosition;
    private String functionsJson;

    /**
     * functions must be a JSON array of FunctionEntry; selectPosition is the index that both
     * pagers open on.
     */
    public static void start(Context context, String functions, int selectPosition) {
        Intent intent = new Intent(context, GralleyVPActivity.class);
        intent.putExtra("functions", functions);
        intent.putExtra("selectPosition", selectPosition);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
        // Null entries are dropped, so selectPosition indexes the filtered list; a null before it
        // shifts which entry opens.
        functions=new ArrayList<FunctionEntry>();
        functionsJson = getIntent().getStringExtra("functions");
        selectPosition= getIntent().getIntExtra("selectPosition",0);
        List<FunctionEntry> functionEntries =new Gson().fromJson(functionsJson, new TypeToken<List<FunctionEntry>>() {}.getType());
        for(FunctionEntry e:functionEntries){
            if(e!=null)
            functions.add(e);
        }

		rootLayout = (RelativeLayout) findViewById(R.id.rl_main_content);
		mainPager = (ViewPager) findViewById(R.id.vp_main_pager);
		mainAdapter = new ViewPagerAdapter(this, functions);
		// Keeps three pages on each side attached, so the faded, shrunk neighbours stay drawn
		// beside the current page.
		mainPager.setOffscreenPageLimit(3);
		mainPager.setPageMargin(20);
		mainPager.setAdapter(mainAdapter);
		// false keeps the normal drawing order for pages.
		mainPager.setPageTransformer(false, new GalleryTransformer());
		mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Only indexes 0 to 7 are mirrored onto the thumbnail pager.
				if(arg0 <= 7){
					// setCurrentItem further down fires this listener before thumbPager is looked
					// up, so it can still be null here.
					if(null != thumbPager){
						thumbPager.setCurrentItem(arg0);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (null != mainPager) {
					thumbPager.invalidate();
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Opens on the requested entry; the thumbnail pager is moved separately at the end of
		// onCreate.
		mainPager.setCurrentItem(selectPosition);
		// Forwards touches on the root layout to the main pager, so a swipe on the area around it
		// still pages.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mainPager.dispatchTouchEvent(event);
			}
		});

        bottomLayout =(LinearLayout)findViewById(R.id.buttom_layout);
        thumbPager = (ViewPager) findViewById(R.id.viewpager);
        final LayoutInflater inflater = LayoutInflater.from(this);

        final List<String> titles = new ArrayList<String>();
        final List<View> vList = new ArrayList<View>();
        // One view is inflated per entry and each is later handed out by the inner adapter at its
        // own index.
        for (int i = 0; i < functions.size(); i++) {
            View v = inflater.inflate(R.layout.guihua_item, null);
            titles.add("");
            vList.add(v);
        }

        // Keeps up to seven thumbnails on each side attached.
        thumbPager.setOffscreenPageLimit(7);
        thumbPager.setPageMargin(10);
        // Same forwarding as for the root layout, but to the thumbnail pager.
        bottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return thumbPager.dispatchTouchEvent(motionEvent);
            }
        });
        FunctionPagerAdapter functionPagerAdapter = new FunctionPagerAdapter(vList, "member");
        thumbPager.setAdapter(functionPagerAdapter);
        thumbPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // A thumbnail selection past index 7 pulls the strip back to size - 4, e.g. with
                // 12 entries selecting 9 moves the strip to 8, while the main pager is still sent
                // to 9 below.
                if(arg0 > 7){
                    thumbPager.setCurrentItem(vList.size()-4);
                }
                // Mirrors the selection onto the main pager; its listener sends only indexes up to
                // 7 back, and moving a ViewPager to the page it already shows fires no new
                // selection, so the two listeners stop there.
                mainPager.setCurrentItem(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if(arg0 <= 7){
                    if(null != thumbPager){
                        thumbPager.invalidate();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Sets the thumbnail strip to the same starting index as the main pager.
        thumbPager.setCurrentItem(selectPosition);
	}

    /**
     * Both back controls close the gallery; all other ids are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
            case R.id.back_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Inner adapter that serves the prebuilt views and reads the activity's functions list for its
     * count and labels.
     */
    class FunctionPagerAdapter extends PagerAdapter {

        List<View> views = new ArrayList<View>();
        String label = "";

        public FunctionPagerAdapter(List<View> views, String label) {
            this.views = views;
            this.label = label;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the page view itself, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //将view  移除
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The count matches views.size(), because onCreate inflated exactly one view per
            // entry.
            return functions.size();
        }

        //初始化函数
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same view instance is reused for a position; destroyItem removes it from the
            // container, so it can be added again here.
            View v = views.get(position);
            LinearLayout itemLayout = (LinearLayout) v.findViewById(R.id.item_layout);
            ImageView fImg = (ImageView) v.findViewById(R.id.icon);
            TextView fName = (TextView) v.findViewById(R.id.guihuaName);
            // The name is set only when the entry has a function; otherwise the text keeps
            // whatever it already shows. The icon is always the same resource.
            if (functions != null && functions.get(position).getFunction() != null) {
                fName.setText(functions.get(position).getFunction().getFunction_name());
            }
            fImg.setImageResource(R.mipmap.center_icon1);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a thumbnail moves the main pager to that thumbnail's index.
                    mainPager.setCurrentItem(position);
                }
            });
            container.addView(v);
            return views.get(position);
        }
    }
}

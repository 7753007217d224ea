/*
 * Pager adapter that creates one page per FunctionEntry. Each page is a new ImageView, sized 200
 * by 500 dp through DensityUtil, that shows the same drawable stretched with FIT_XY. Pages are
 * added to the container when instantiated and removed when destroyed. The page view itself serves
 * as the key object, which isViewFromObject compares by identity.
 */
package cn.rennetra.gis.view.personal.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.rennetra.gis.R;
import app.crypto.DensityUtil;
import model.FunctionEntry;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<FunctionEntry> pictures;

    public ViewPagerAdapter(Context context, List<FunctionEntry> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp(context, 200.0F), DensityUtil.dp(context, 500.0F)));
        imageView.setImageResource(R.mipmap.guihua01);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);//添加图片
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast back to View relies on instantiateItem returning the ImageView as the key.
        container.removeView((View) object);
    }
}

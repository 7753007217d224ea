/*
 * Fades and shrinks each ViewPager page by its offset from the centre, so the centred page is
 * opaque at full size and pages one slot away or farther sit at half alpha and 90% scale.
 */
package cn.rennetra.gis.view.personal.vip;

import android.support.v4.view.ViewPager;
import android.view.View;

public class GalleryTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.90f;
	private static final float MIN_ALPHA = 0.5f;

	/**
	 * position : 区间 [-1,1]
	 * position= -1：左边不可见   0：中间        1：右边不可见
	 * 更具position 设置透明度  设置缩放比例
	 */
	@Override
	public void transformPage(View view, float position) {

		if (position < -1 || position > 1) {
			// position<-1表示左边不可见   position>1表示右边不可见
			view.setAlpha(MIN_ALPHA);
			view.setScaleX(MIN_SCALE);
			view.setScaleY(MIN_SCALE);
		} else if (position <= 0) { //(-1,0]  透明度 0.5 - 1    缩放  0.9-1
			// Alpha rises linearly with position, e.g. -0.5 gives 0.5 + 0.5 * 0.5 = 0.75.
			view.setAlpha(MIN_ALPHA + (position + 1) * (1 - MIN_ALPHA));
			// The scale reaches its 0.9 floor once the page is more than 0.1 off centre, e.g.
			// -0.05 gives 0.95 and -0.5 gives 0.9.
			float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
			view.setScaleX(scale);
			view.setScaleY(scale);
		} else { //(0,1] 透明度 1 - 0.5    缩放  1-0.9
			view.setAlpha(MIN_ALPHA + (1 - position) * (1 - MIN_ALPHA));
			float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}
}

/*
 * Base fragment that inflates its layout once and holds back a subclass's data load until the page
 * is both built and visible. onCreateView keeps the first inflated view and returns that same view
 * on later calls. onActivityCreated marks the view ready, runs initViews, setListeners and
 * initData in that order, then tries lazyLoad. setUserVisibleHint records visibility and tries
 * again, so whichever of the two arrives last fires onLazyLoad, and the dataLoaded flag keeps it
 * to once unless forced.
 */
package cn.rennetra.gis.view.main.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	

	protected View rootView;
	protected boolean viewCreated;     // View已经创建完成
	protected boolean userVisible;     // 对用户是否可见
	protected boolean dataLoaded;      // 数据已经加载完毕

	private Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Reusing the view keeps its state when the view is recreated; a view can have only one
		// parent, so the old parent must release it first or adding it to the new container
		// throws.
		if(rootView==null){
			rootView = View.inflate(context,getLayoutId(),null);
		}else {
		          ViewGroup parent = (ViewGroup) rootView.getParent();
		          if (parent != null) {
                      parent.removeView(rootView);
		               }
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewCreated = true;
        initViews(rootView);
        setListeners();
        initData();
        lazyLoad();
    }

	protected void initData(){

    }
    protected void setListeners(){

    }

	@Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisible) {
		super.setUserVisibleHint(isVisible);
		 this.userVisible = isVisible;
        lazyLoad();
	}

	public boolean lazyLoad() {
		return lazyLoad(false);
	}

	/**
	 * 是否需要懒加载
	 *
	 * @param force 是否需要强制刷新
	 * @return 是否已触发
	 */
	public boolean lazyLoad(boolean force) {
		boolean trigger = true;
        if (this.userVisible && viewCreated && (!dataLoaded || force)) {
			onLazyLoad();
			dataLoaded = true;
		} else {
			trigger = false;
		}
		return trigger;
	}

	/**
	 * 懒加载
	 */
	public abstract void onLazyLoad();

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	protected abstract int getLayoutId();
    protected abstract void initViews(View view);
}

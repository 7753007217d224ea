/*
 * Shows AddressItem2 names as a single-choice list with at most one highlighted row. getView
 * inflates or reuses a row through a holder and paints it from selectedIndex. It also binds a
 * click handler that stores the position before the redraw and the call to RegionSelectListener.
 * Nothing here clears the choice, so it lasts until another row is picked.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.identify.AddressItem2;
import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseListAdapter;

import java.util.List;

/**
 * 地址列表适配器
 * 用于显示和管理地址列表，支持单选功能
 */
public class RegionAdapter extends BaseListAdapter<String> {

    private Context context;
    private LayoutInflater inflater;
    private List<AddressItem2> regions;
    private RegionSelectListener listener;
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int selectedIndex = -1;

    /**
     * 构造方法
     * @param context 上下文
     * @param regions 地址列表
     * @param listener 选择监听器
     */
    public RegionAdapter(Context context, List<AddressItem2> regions, RegionSelectListener listener) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.regions = regions;
    }

    /**
     * 选择监听器
     */
    public interface RegionSelectListener {
        /** 列表项被选中回调 */
        void onRegionSelected(int i);
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final RegionHolder holder;
        // Only a null view needs inflating; a recycled row already carries its RegionHolder as the
        // tag.
        if (view == null) {
            holder = new RegionHolder();
            view = inflater.inflate(R.layout.dialog_address_item, null);
            holder.container = (RelativeLayout) view.findViewById(R.id.container);
            holder.nameView = (TextView) view.findViewById(R.id.addressName);
            holder.checkIcon = (ImageView) view.findViewById(R.id.select_icon);
            view.setTag(holder);
        } else {
            holder = (RegionHolder) view.getTag();
        }

        AddressItem2 addr = regions.get(i);
        holder.nameView.setText(addr.getName());
        // Both branches set colour and icon, so a recycled row never keeps the look of the
        // position it showed before.
        if(i == selectedIndex) {
            holder.nameView.setTextColor(Color.parseColor("#2776FF"));
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.nameView.setTextColor(Color.parseColor("#222222"));
            holder.checkIcon.setVisibility(View.GONE);
        }

        // A new handler is set on each bind so the click reports the current position; with 5
        // regions, tapping the fourth row sets selectedIndex to 3 and passes 3.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = i;
                // Everything is redrawn so only the newly chosen row is highlighted. Then
                // onRegionSelected is told the position.
                notifyDataSetChanged();
                listener.onRegionSelected(i);
            }
        });
        return view;
    }

    /**
     * 列表项视图持有者
     */
    class RegionHolder {
        /** 名称 */
        TextView nameView;
        /** 选中图标 */
        ImageView checkIcon;
        /** 容器布局 */
        RelativeLayout container;
    }
}

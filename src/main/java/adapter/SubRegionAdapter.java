/*
 * Shows AddressItem2.AddressChild names as a single-choice list with at most one highlighted row.
 * getView inflates or reuses a row and colours it by comparing its position with selectedIndex. It
 * then binds a click handler. A click stores the position, redraws every row so the old highlight
 * goes away, then calls SubRegionSelectListener.onItemSelected. The choice is kept until another
 * row is clicked.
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
 * 子地址列表适配器
 * 用于显示和管理子地址列表，支持单选功能
 */
public class SubRegionAdapter extends BaseListAdapter<String> {

    private Context context;
    private LayoutInflater inflater;
    private List<AddressItem2.AddressChild> subRegions;
    private SubRegionSelectListener listener;
    /**
     * -1 matches no position, so a new adapter starts with every row unhighlighted.
     */
    private int selectedIndex = -1;

    /**
     * 构造方法
     * @param context 上下文
     * @param subRegions 子地址列表
     * @param listener 选择监听器
     */
    public SubRegionAdapter(Context context, List<AddressItem2.AddressChild> subRegions, SubRegionSelectListener listener) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.subRegions = subRegions;
    }

    /**
     * 选择监听器
     */
    public interface SubRegionSelectListener {
        /** 列表项被选中回调 */
        void onItemSelected(int i);
    }

    @Override
    public int getCount() {
        return subRegions.size();
    }

    @Override
    public Object getItem(int position) {
        return subRegions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final SubRegionHolder holder;
        // Child views are looked up once per inflated row and cached in the holder tag, which
        // recycled rows reuse.
        if (view == null) {
            holder = new SubRegionHolder();
            view = inflater.inflate(R.layout.dialog_address_item, null);
            holder.container = (RelativeLayout) view.findViewById(R.id.container);
            holder.nameView = (TextView) view.findViewById(R.id.addressName);
            holder.checkIcon = (ImageView) view.findViewById(R.id.select_icon);
            view.setTag(holder);
        } else {
            holder = (SubRegionHolder) view.getTag();
        }

        AddressItem2.AddressChild addr = subRegions.get(i);
        holder.nameView.setText(addr.getName());
        // Both branches set the colour and icon, so a recycled row drops the look of the row it
        // showed before.
        if(i == selectedIndex) {
            holder.nameView.setTextColor(Color.parseColor("#2776FF"));
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.nameView.setTextColor(Color.parseColor("#222222"));
            holder.checkIcon.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before notifyDataSetChanged so the redraw already sees the new choice;
                // the listener is told last, for example 0 for the first row.
                selectedIndex = i;
                notifyDataSetChanged();
                listener.onItemSelected(i);
            }
        });
        return view;
    }

    /**
     * 列表项视图持有者
     */
    class SubRegionHolder {
        /** 名称 */
        TextView nameView;
        /** 选中图标 */
        ImageView checkIcon;
        /** 容器布局 */
        RelativeLayout container;
    }
}

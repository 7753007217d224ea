/*
 * Shows a list of AddressItem names as a single-choice list in which at most one row is
 * highlighted. getView fills or reuses a row and colours it from selectedIndex. It also binds a
 * click handler that records the row, redraws the list and then reports the position to
 * AddressSelectListener. clearSelection resets the choice without redrawing.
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

import app.identify.AddressItem;
import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseListAdapter;

import java.util.List;

/**
 * 地址列表适配器
 * 用于显示和管理地址列表，支持单选功能
 */
public class AddressAdapter extends BaseListAdapter<String> {

    private Context context;
    private LayoutInflater inflater;
    private List<AddressItem> addresses;
    private AddressSelectListener listener;
    /**
     * Position of the highlighted row; -1 means none, because no position matches it.
     */
    private int selectedIndex = -1;

    /**
     * 构造方法
     * @param context 上下文
     * @param addresses 地址列表
     * @param listener 地址选择监听器
     */
    public AddressAdapter(Context context, List<AddressItem> addresses, AddressSelectListener listener) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.addresses = addresses;
    }

    /**
     * 地址选择监听器
     */
    public interface AddressSelectListener {
        /** 地址项被选中回调 */
        void onItemSelected(int i);
    }

    /**
     * 清除选中状态
     */
    public void clearSelection(){
        // The rows keep their old colours until the list next redraws, for example after
        // notifyDataSetChanged.
        selectedIndex = -1;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final AddressHolder holder;
        // A null view means no row is being recycled, so a new one is inflated and its child views
        // are cached in a holder tag; a recycled row reuses that holder instead of looking the
        // views up again.
        if (view == null) {
            holder = new AddressHolder();
            view = inflater.inflate(R.layout.dialog_address_item, null);
            holder.container = (RelativeLayout) view.findViewById(R.id.container);
            holder.nameView = (TextView) view.findViewById(R.id.addressName);
            holder.checkIcon = (ImageView) view.findViewById(R.id.select_icon);
            view.setTag(holder);
        } else {
            holder = (AddressHolder) view.getTag();
        }

        AddressItem addr = addresses.get(i);
        holder.nameView.setText(addr.getName());
        // Both branches set the colour and the icon, so a recycled row that last showed the
        // selected position loses its highlight.
        if(i == selectedIndex) {
            holder.nameView.setTextColor(Color.parseColor("#2776FF"));
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.nameView.setTextColor(Color.parseColor("#222222"));
            holder.checkIcon.setVisibility(View.GONE);
        }

        // The handler is rebound on every call so it captures the position this row now shows; a
        // row recycled from position 2 to position 7 reports 7.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = i;
                notifyDataSetChanged();
                listener.onItemSelected(i);
            }
        });
        return view;
    }

    /**
     * 地址项视图持有者
     */
    class AddressHolder {
        /** 地址名称 */
        TextView nameView;
        /** 选中图标 */
        ImageView checkIcon;
        /** 容器布局 */
        RelativeLayout container;
    }
}

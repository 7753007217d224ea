/*
 * Shows a list of strings in the form colour&text as rows with a coloured swatch and a label.
 * getView reuses recycled rows through a holder, splits the item on '&', paints the first part as
 * the swatch background and sets the second as the label.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.crypto.Logger;
import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseListAdapter;

import java.util.List;

/**
 * 列表项适配器
 * 用于显示带颜色标记的文本列表
 */
public class ListItemAdapter extends BaseListAdapter<String> {

    private Context context;
    private LayoutInflater inflater;
    private List<String> items;

    /**
     * 构造方法
     * @param context 上下文
     * @param queTypes 列表数据，每项格式为 "颜色&文本"
     */
    public ListItemAdapter(Context context, List<String> queTypes) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = queTypes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final QueHolder holder;
        if (view == null) {
            holder = new QueHolder();
            view = inflater.inflate(R.layout.listview_que_item, null);
            holder.colorView = (TextView) view.findViewById(R.id.queColor);
            holder.distoryView = (TextView) view.findViewById(R.id.queDistory);
            view.setTag(holder);
        } else {
            holder = (QueHolder) view.getTag();
        }

        Logger.getInstance().info("getGuihuaFind : "+"QueAdapter "+items.get(i));

        // For "#FF0000&Road" the parts are "#FF0000" and "Road"; any text after a second '&' is
        // dropped, and an item with no '&' has no second part, so item[1] throws.
        String[] item = items.get(i).split("&");

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for anything it cannot parse.
        holder.colorView.setBackgroundColor(Color.parseColor(item[0]));
        holder.distoryView.setText(item[1]);

        return view;
    }

    /**
     * 列表项视图持有者
     */
    class QueHolder {
        /** 颜色显示视图 */
        TextView colorView;
        /** 文本显示视图 */
        TextView distoryView;
    }
}

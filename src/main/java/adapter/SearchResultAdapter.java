/*
 * Renders PlaceItem search results in listview_search_item rows with name and address, and shows a
 * total-count line under the last row only. The count text is rebuilt on every bind from the list
 * size, so it stays correct after the list changes and the adapter is refreshed. Row views are
 * recycled through a holder in the view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.identify.PlaceItem;
import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseListAdapter;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<String> {
    private List<PlaceItem> items;// 搜索结果列表
    private LayoutInflater inflater;
    private Context context;

    public SearchResultAdapter(Context context, List<PlaceItem> items) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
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
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        SearchResultHolder holder = null;
        if (convertView == null) {
            holder = new SearchResultHolder();
            convertView = inflater.inflate(R.layout.listview_search_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.into);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.countView = (TextView) convertView.findViewById(R.id.listCount);
            convertView.setTag(holder);

        } else {
            holder = (SearchResultHolder) convertView.getTag();
        }
        PlaceItem item = items.get(position);
        holder.nameView.setText(item.getName());
        // toString is called directly, so each item needs a non-null address.
        holder.addressView.setText(item.getAddress().toString());
        // With 5 results, the text reads "共搜索到5条记录" and is made visible only at position 4. Other
        // rows hide it with GONE so it takes no space there.
        holder.countView.setText("共搜索到" + items.size() + "条记录");
        if (position + 1 == items.size()) {
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class SearchResultHolder {
        TextView nameView;
        TextView addressView;
        TextView countView;// 总条目计数
        ImageView iconView;
    }
}

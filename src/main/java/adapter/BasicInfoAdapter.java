/*
 * Fills fragment_basic_item1 rows from FeatureCollection features, numbering them from 1. The
 * category string fixed at construction picks which attribute fills the first text line, and the
 * second line shows the feature's area through a shared NumberFormat. Row views are recycled
 * through a holder kept in the view's tag. The list is held by reference, so its changes appear
 * once the owner refreshes the list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.identify.FeatureCollection;
import cn.rennetra.gis.R;

import java.text.NumberFormat;
import java.util.List;

public class BasicInfoAdapter extends BaseAdapter {
    private List<FeatureCollection.Feature> zoningItems;
    private LayoutInflater inflater;
    private Context context;
    private String category;
    private NumberFormat numberFormat;

    public BasicInfoAdapter(Context context, List<FeatureCollection.Feature> zoningItems, String category) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.zoningItems = zoningItems;
        this.category = category;
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    @Override
    public int getCount() {
        return zoningItems.size();
    }

    @Override
    public Object getItem(int position) {
        return zoningItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BasicInfoHolder holder = null;
        // A new row view is inflated and its three TextViews are looked up once. The holder then
        // rides in the view's tag, so reused views skip findViewById.
        if (view == null) {
            holder = new BasicInfoHolder();
            view = inflater.inflate(R.layout.fragment_basic_item1, null);
            holder.landUseView = (TextView) view.findViewById(R.id.land_use);
            holder.areaView = (TextView) view.findViewById(R.id.land_area);
            holder.indexView = (TextView) view.findViewById(R.id.circle_black);
            view.setTag(holder);
        } else {
            holder = (BasicInfoHolder) view.getTag();
        }
        FeatureCollection.FeatureAttributes attributes = zoningItems.get(position).getAttributes();
        holder.indexView.setText("" + (position + 1));
        //规划现状
        if ("规划现状".equals(category)) {
            // A value counts as missing when it is null, empty or the literal text "null". A
            // missing value shows "无" after the label.
            if (attributes.getMainname() != null && !"null".equals(attributes.getMainname()) && !"".equals(attributes.getMainname())) {
                holder.landUseView.setText("用地性质：" + attributes.getMainname());
            } else {
                holder.landUseView.setText("用地性质：" + "无");
            }
        } else if ("建筑数据".equals(category)) {//建筑数据
            if (attributes.getLayer() != null && !"null".equals(attributes.getLayer()) && !"".equals(attributes.getLayer())) {
                holder.landUseView.setText("建筑用途：" + attributes.getLayer());
            } else {
                holder.landUseView.setText("建筑用途：" + "无");
            }
            // Catches a whitespace-only layer that passed the emptiness test. A layer of " "
            // yields "建筑用途： ", which trims to the bare label and is replaced by the "无" form.
            if ("建筑用途：".equals(holder.landUseView.getText().toString().trim())) {
                holder.landUseView.setText("建筑用途：" + "无");
            }
        } else if ("权属关系".equals(category)) {//权属关系
            if (attributes.getOwn_type() != null && !"null".equals(attributes.getOwn_type()) && !"".equals(attributes.getOwn_type())) {
                holder.landUseView.setText("权属类型：" + attributes.getOwn_type());
            } else {
                holder.landUseView.setText("权属类型：" + "无");
            }
        }
        // The area string must parse as a double. A null or non-numeric value makes
        // Double.parseDouble throw, and the row does not bind.
        holder.areaView.setText("占地面积：" + numberFormat.format(Double.parseDouble(attributes.getSUM_Shape_Area())) + "㎡");
        return view;
    }

    class BasicInfoHolder {
        TextView landUseView;
        TextView areaView;
        TextView indexView;
    }
}

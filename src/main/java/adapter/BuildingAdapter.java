/*
 * Binds IdentifyResult building records into fragment_basic_item1 rows, with the building code on
 * the first line and a multi-line block of building attributes on the second. Each row's container
 * gets a click listener that sends message 100701 to the handler given at construction. The
 * message carries an "x,y" string taken from the record's geometry. Views are recycled through a
 * tag-stored holder, and the listener is replaced on every bind so it refers to the position
 * currently shown.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.identify.IdentifyResult;
import cn.rennetra.gis.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * 建筑（建筑物）适配器
 */
public class BuildingAdapter extends BaseAdapter {
    private List<IdentifyResult> parcels;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    private NumberFormat numberFormat;

    public BuildingAdapter(Context context, List<IdentifyResult> parcels, Handler handler) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.parcels = parcels;
        this.handler = handler;
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    @Override
    public int getCount() {
        return parcels.size();
    }

    @Override
    public Object getItem(int position) {
        return parcels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BuildingHolder holder = null;
        // The holder lookup runs once per inflated view; reused views read it back from the tag.
        if (view == null) {
            holder = new BuildingHolder();
            view = inflater.inflate(R.layout.fragment_basic_item1, null);
            holder.buildingNoView = (TextView) view.findViewById(R.id.land_use);
            holder.infoView = (TextView) view.findViewById(R.id.land_area);
            holder.indexView = (TextView) view.findViewById(R.id.circle_black);
            holder.containerLayout = (RelativeLayout) view.findViewById(R.id.container_layout);
            view.setTag(holder);
        } else {
            holder = (BuildingHolder) view.getTag();
        }
        IdentifyResult.Attributes attributes = parcels.get(position).getAttributes();
        holder.indexView.setText("" + (position + 1));
        holder.buildingNoView.setText("建筑编码：" + attributes.getBLDG_NO());
        // Each getter result is concatenated as is, so a null value appears as the text "null"
        // after its label.
        holder.infoView.setText(
                "所属小区：" + attributes.getBEREGION()
                        + "\n地上建筑层：" + attributes.getUP_BLDG_FL()
                        + "\n地下建筑层：" + attributes.getDOWN_BLDG_()
                        + "\n结构类型：" + attributes.getBLDSTRU()
                        + "\n高度：" + attributes.getBLDG_HEIGH()
                        + "\n栋数：" + attributes.getBLDG_NUM()
                        + "\n主要用途：" + attributes.getLayer()
                        + "\n建筑位置：" + attributes.getBLDADDR()
        );
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Geometry is read from the list at click time rather than at bind time, so the
                // coordinates follow the list's content when the row is tapped.
                IdentifyResult.Geometry geometry = parcels.get(position).getGeometry();
                Message message = handler.obtainMessage(100701);
                // Point geometries supply X and Y directly; otherwise the first vertex of the
                // first ring is used. For example, a ring starting at [500.0, 300.0] sends
                // "500.0,300.0". If neither case applies, obj stays null and the message is still
                // sent.
                if (geometry.getX() != null && !"".equals(geometry.getX())) {
                    message.obj = geometry.getX() + "," + geometry.getY();
                } else if (geometry.getRings() != null && geometry.getRings().size() > 0) {
                    message.obj = geometry.getRings().get(0).get(0)[0] + "," + geometry.getRings().get(0).get(0)[1];
                }
                message.sendToTarget();
            }
        });
        return view;
    }

    class BuildingHolder {
        TextView buildingNoView;
        TextView infoView;
        TextView indexView;
        RelativeLayout containerLayout;
    }
}

/*
 * Shows land-use permit records from IdentifyResult in fragment_basic_item1 rows: the project name
 * on the first line, and company, permit number, issue date and address on the second. Before
 * display, getView rewrites missing attribute fields to empty strings. A tap on the row container
 * sends message 100701, with the record's point coordinates as "x,y", to the handler from the
 * constructor. Views are recycled through a holder kept in the view's tag.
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

import java.util.List;

public class LandUseAdapter extends BaseAdapter {
    private List<IdentifyResult> parcels;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;

    public LandUseAdapter(Context context, List<IdentifyResult> parcels,Handler handler) {
        this.context = context;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        this.parcels = parcels;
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
        LandUseHolder holder = null;
        if (view == null) {
            holder = new LandUseHolder();
            view = inflater.inflate(R.layout.fragment_basic_item1, null);
            holder.landUseView = (TextView) view.findViewById(R.id.land_use);
            holder.areaView = (TextView) view.findViewById(R.id.land_area);
            holder.indexView = (TextView) view.findViewById(R.id.circle_black);
            holder.containerLayout = (RelativeLayout) view.findViewById(R.id.container_layout);
            view.setTag(holder);
        } else {
            holder = (LandUseHolder) view.getTag();
        }
        IdentifyResult.Attributes attributes = parcels.get(position).getAttributes();
        // These checks overwrite the attribute objects inside the shared list, so the blanking
        // persists after the row is drawn. A null value or the text "null" becomes "". Only the
        // address also treats "Null" with a capital letter as missing.
        if ("null".equals(attributes.getPROJ_NAME()) || attributes.getPROJ_NAME() == null) {
            attributes.setPROJ_NAME("");
        }
        if ("null".equals(attributes.getCOMPANY_NAME()) || attributes.getCOMPANY_NAME() == null) {
            attributes.setCOMPANY_NAME("");
        }
        if ("null".equals(attributes.getLICENSE_NO()) || attributes.getLICENSE_NO() == null) {
            attributes.setLICENSE_NO("");
        }
        if ("null".equals(attributes.getDATE()) || attributes.getDATE() == null) {
            attributes.setDATE("");
        }
        if ("Null".equals(attributes.getADDRES()) || "null".equals(attributes.getADDRES()) || attributes.getADDRES() == null) {
            attributes.setADDRES("");
        }
        holder.indexView.setText("" + (position + 1));
        holder.landUseView.setText(attributes.getPROJ_NAME());
        // The trailing newline leaves an empty last line at the bottom of the text block.
        holder.areaView.setText("单位名称：" + attributes.getCOMPANY_NAME() + "\n证号：" + attributes.getLICENSE_NO()
                + "\n发证时间：" + attributes.getDATE() + "\n位置：" + attributes.getADDRES() + "\n");
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only X and Y are read here, with no fallback to ring vertices, so a record whose
                // X and Y are null sends the text "null,null".
                IdentifyResult.Geometry geometry = parcels.get(position).getGeometry();
                Message message = handler.obtainMessage(100701);
                message.obj = geometry.getX() + "," + geometry.getY();
                message.sendToTarget();
            }
        });
        return view;
    }

    class LandUseHolder {
        TextView landUseView;
        TextView areaView;
        TextView indexView;
        RelativeLayout containerLayout;
    }
}

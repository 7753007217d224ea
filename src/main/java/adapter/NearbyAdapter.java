/*
 * Lists nearest-place results in fragment_basic_item1 rows, numbered from 1, each showing the
 * place's standard name and its distance in metres. Binding logs the place through the shared
 * Logger. Tapping a row sends message 100701, carrying "x,y" from the place's point coordinates,
 * to the handler given at construction. Row views are recycled via a holder stored in the view
 * tag.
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

import app.crypto.Logger;
import app.identify.Nearby;
import cn.rennetra.gis.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * 最邻近数据模型适配器
 */
public class NearbyAdapter extends BaseAdapter {
    private Handler handler;
    private List<Nearby.NearbyPlace> places;
    private LayoutInflater inflater;
    private NumberFormat numberFormat;

    public NearbyAdapter(Context context, List<Nearby.NearbyPlace> places, Handler handler) {
        // With a null context no field is assigned, so the list, inflater and handler all stay
        // null and the adapter cannot count or bind rows. Callers must pass a real context.
        if (context != null) {
            inflater = LayoutInflater.from(context);
            this.places = places;
            this.handler = handler;
            numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
        }
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        NearbyHolder holder = null;
        if (view == null) {
            holder = new NearbyHolder();
            view = inflater.inflate(R.layout.fragment_basic_item1, null);
            holder.nameView = (TextView) view.findViewById(R.id.land_use);
            holder.distanceView = (TextView) view.findViewById(R.id.land_area);
            holder.indexView = (TextView) view.findViewById(R.id.circle_black);
            holder.containerLayout = (RelativeLayout) view.findViewById(R.id.container_layout);
            view.setTag(holder);
        } else {
            holder = (NearbyHolder) view.getTag();
        }
        // Captured as final so the click listener reads the coordinates of the place bound now,
        // not of a later list entry.
        final Nearby.NearbyPlace place = places.get(position);
        Logger.getInstance().i("ZhongHeAdapter : " + place.toString());
        holder.indexView.setText("" + (position + 1));
        holder.nameView.setText(place.getStandard_name());
        // The distance is shown as returned, followed by "m", for example "距离：120m".
        holder.distanceView.setText("距离：" + place.getNear_dist() + "m");
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = handler.obtainMessage(100701);
                message.obj = place.getPoint_x() + "," + place.getPoint_y();
                message.sendToTarget();
            }
        });
        return view;
    }

    class NearbyHolder {
        TextView nameView;
        TextView distanceView;
        TextView indexView;
        RelativeLayout containerLayout;
    }
}

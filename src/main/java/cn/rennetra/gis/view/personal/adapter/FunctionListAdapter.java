/*
 * Feeds a list with FunctionEntry rows, each showing the entry's function name, and reports taps
 * to its owner through a Handler instead of a callback interface. getView inflates a row layout
 * only when no recycled view is passed in. It caches the row's child views in a FunctionHolder
 * stored as the view tag, then rebinds that holder for the requested position. A tap on a row's
 * container posts message code 2002, with the entry in obj and its position in arg1, so whoever
 * handles the Handler must recognise that code.
 */
package cn.rennetra.gis.view.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rennetra.gis.R;
import model.FunctionEntry;

import java.util.List;

public class FunctionListAdapter extends BaseAdapter {
    private Context context;
    private List<FunctionEntry> items;
    private LayoutInflater inflater;
    /**
     * Target of the tap messages built in getView; it must be non-null by the time any row is
     * tapped.
     */
    private Handler handler;

    public FunctionListAdapter(Context context, List<FunctionEntry> items, Handler handler) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.handler = handler;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        FunctionHolder holder;
        if (convertView == null) {
            holder = new FunctionHolder();
            convertView = inflater.inflate(R.layout.activity_vipfun_item, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container_layout);
            holder.image = (ImageView) convertView.findViewById(R.id.funImgUrl);
            holder.name = (TextView) convertView.findViewById(R.id.funName);
            convertView.setTag(holder);
        } else {
            holder = (FunctionHolder) convertView.getTag();
        }
        // A null entry, or one without a function, leaves the name text as the row already had it.
        FunctionEntry entry = items.get(position);
        // Final copies let the anonymous listener capture this row's entry and position. A new
        // listener is set on every bind, so a recycled row reports its current position rather
        // than an old one.
        final int finalPosition = position;
        final FunctionEntry finalEntry = entry;
        if (entry != null) {
            if (entry.getFunction() != null) {
                holder.name.setText(entry.getFunction().getFunction_name());
            }
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(2002);
                msg.obj = finalEntry;
                msg.arg1 = finalPosition;
                msg.sendToTarget();
            }
        });
        return convertView;
    }

    class FunctionHolder {
        TextView name;
        ImageView image;
        LinearLayout container;
    }
}

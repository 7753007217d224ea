/*
 * Shows saved query records in query_history_item rows with their last-update time, address and
 * query module. User actions go to an OnHistoryClickListener supplied at construction: tapping the
 * row body calls onRecordClick, and the separate delete control calls onDelete. The adapter never
 * changes its own list, so the listener's owner must update the list and refresh the view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.identify.QueryRecord;
import cn.rennetra.gis.R;

import java.util.List;

public class QueryHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<QueryRecord> items;
    private OnHistoryClickListener listener;

    public QueryHistoryAdapter(Context context, List<QueryRecord> items,
                               OnHistoryClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        QueryHistoryHolder holder = null;
        if (view == null) {
            holder= new QueryHistoryHolder();
            view = inflater.inflate(R.layout.query_history_item, null);
            holder.itemLayout = (RelativeLayout)view.findViewById(R.id.item_layout);
            holder.addTimeView = (TextView) view.findViewById(R.id.add_time);
            holder.deleteButton = (TextView) view.findViewById(R.id.delete_btn);
            holder.addressView = (TextView) view.findViewById(R.id.address);
            holder.queryTypeView = (TextView) view.findViewById(R.id.queryType);
            view.setTag(holder);
        }else{
            holder=(QueryHistoryHolder) view.getTag();
        }
        // Both listeners capture this record and are set on every bind, so a recycled row reports
        // the record it currently shows.
        final QueryRecord record = items.get(position);
        holder.addTimeView.setText(record.getLast_update());
        // getResult_data must be non-null for every record, since the address and module are read
        // from it without a check.
        holder.addressView.setText(record.getResult_data().getAddress());
        holder.queryTypeView.setText("查询模块：" + record.getResult_data().getModule());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecordClick(record);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(record);
            }
        });
        return view;
    }

    /**
     * Both methods receive the QueryRecord of the tapped row. The listener passed to the
     * constructor must not be null, because it is called directly.
     */
    public interface OnHistoryClickListener {
        public void onRecordClick(QueryRecord record);

        public void onDelete(QueryRecord record);
    }

    class QueryHistoryHolder{
        TextView addTimeView;
        TextView deleteButton;
        TextView addressView;
        TextView queryTypeView;
        RelativeLayout itemLayout;
    }
}

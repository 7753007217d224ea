/*
 * Presents record strings in listview_record_item rows and reports taps to a Handler. Tapping a
 * text sends message 1001 with that string, and the clear control sends empty message 1000. The
 * clear control appears only on the last row, so the list ends with a single clear action. The
 * count and items come from the list passed in, not from the base class.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseListAdapter;

import java.util.List;

public class RecordAdapter extends BaseListAdapter<String> {
    private List<String> records;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;

    public RecordAdapter(Context context,List<String>records,Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        RecordHolder holder = null;
        if (convertView == null) {
            holder = new RecordHolder();
            convertView = inflater.inflate(R.layout.listview_record_item, null);
            holder.recordView = (TextView) convertView.findViewById(R.id.recordName);
            holder.clearButton = (TextView) convertView.findViewById(R.id.clearBtn);
            convertView.setTag(holder);

        } else {
            holder = (RecordHolder) convertView.getTag();
        }
        holder.recordView.setText(records.get(position));
        // With three records, only position 2 satisfies position + 1 == size. An empty list binds
        // no rows, so no clear control shows.
        if(position+1==records.size()){
            holder.clearButton.setVisibility(View.VISIBLE);
        }else{
            holder.clearButton.setVisibility(View.GONE);
        }
        holder.recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = handler.obtainMessage(1001);
                // The string is looked up at click time, so it reflects the list's content when
                // the row is tapped.
                message.obj = records.get(position);
                message.sendToTarget();
            }
        });
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(1000);
            }
        });
        return convertView;
    }

    class RecordHolder {
        TextView recordView;
        TextView clearButton;
    }
}

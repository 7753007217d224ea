/*
 * Supplies rows for an invoice list, one row per string in the given list. getView inflates the
 * row layout only when no recycled view is passed in and caches its nine text views in an
 * InvoiceHolder kept as the view tag. It then gives every row the same fixed state: the status
 * label reads completed (已完成), the download button is shown and the delete button is hidden.
 */
package cn.rennetra.gis.view.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rennetra.gis.R;

import java.util.List;

public class InvoiceListAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public InvoiceListAdapter(Context context, List<String> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        InvoiceHolder holder;
        // Tagging the holder means findViewById runs only once per row view; later binds read the
        // cached views back from the tag.
        if (convertView == null) {
            holder = new InvoiceHolder();
            convertView = inflater.inflate(R.layout.total_invoice_item, null);
            holder.date = (TextView) convertView.findViewById(R.id.date_text);
            holder.status = (TextView) convertView.findViewById(R.id.payStudas);
            holder.company = (TextView) convertView.findViewById(R.id.company_text);
            holder.payType = (TextView) convertView.findViewById(R.id.pay_type);
            holder.invoiceType = (TextView) convertView.findViewById(R.id.invoice_type);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.price = (TextView) convertView.findViewById(R.id.price_text);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.fapiao_down);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceHolder) convertView.getTag();
        }
        // These values do not depend on the position, so every row ends up in this state whatever
        // it showed before it was recycled.
        holder.status.setText("已完成");
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Child views of one row, looked up once at inflation and reused on each rebind.
     */
    class InvoiceHolder {
        TextView date, status, company, payType, invoiceType, number, price,downloadButton,deleteButton;
    }
}

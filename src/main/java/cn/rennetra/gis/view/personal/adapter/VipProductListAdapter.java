/*
 * Lists purchasable Product entries, showing each product's name, its price and a validity text
 * chosen by the period string fixed at construction. Row views are inflated once and their three
 * text views cached in a VipProductHolder tag. Every bind then overwrites the name and price from
 * the product at that position.
 */
package cn.rennetra.gis.view.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rennetra.gis.R;
import bean.Product;

import java.util.List;

public class VipProductListAdapter extends BaseAdapter {

    private Context context;
    private List<Product> items;
    /**
     * Only "year" and "month" produce a validity text. The constructor replaces this default with
     * its argument, so passing null makes getView throw at period.equals.
     */
    private String period="";//购买周期  year:包年 month：包月
    private LayoutInflater inflater;

    public VipProductListAdapter(Context context, List<Product> items, String period) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.period = period;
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
    public View getView( int position, View convertView, ViewGroup parent) {
        VipProductHolder holder;
        if (convertView == null) {
            holder = new VipProductHolder();
            convertView = inflater.inflate(R.layout.activity_vippro_item, null);
            holder.cityName = (TextView) convertView.findViewById(R.id.cityVip);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.effectiveDate = (TextView) convertView.findViewById(R.id.effective_date);
            convertView.setTag(holder);
        } else {
            holder = (VipProductHolder) convertView.getTag();
            holder.cityName.setText("示例云包年VIP（深圳）");
        }
        Product product = items.get(position);
        holder.cityName.setText(product.getName());
        // A price of "99.00" is parsed and shown as ￥ 99.0; a null or non-numeric price throws.
        holder.price.setText("￥ " + Double.parseDouble(product.getPrice()));
        // Any other period leaves the validity text as the recycled row last had it.
        if (period.equals("year")) {
            holder.effectiveDate.setText("有效期1年");
        } else if (period.equals("month")) {
            holder.effectiveDate.setText("有效期1个月");
        }
        return convertView;
    }

    class VipProductHolder {
        TextView cityName,price,effectiveDate;
    }
}

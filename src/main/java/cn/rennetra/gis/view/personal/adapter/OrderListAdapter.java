/*
 * Shows a list of Order objects and forwards each row's pay, invoice-download and cancel buttons
 * to an OrderActionListener supplied by the caller. getView inflates and caches row views through
 * an OrderHolder tag. It then fills in the order number, title, last update time and package
 * price, and picks a yearly or monthly icon from the title. The order status code sets the status
 * label and which buttons are visible. Click listeners are replaced on every bind, so each button
 * reports the order currently shown in its row.
 */
package cn.rennetra.gis.view.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rennetra.gis.R;
import model.Order;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private List<Order> orders;
    private LayoutInflater inflater;
    /**
     * Called directly from the row button listeners, so it must be non-null when any button is
     * tapped.
     */
    private OrderActionListener listener;

    /**
     * Callbacks for the three row buttons; each receives the order bound to that row at the time
     * of the tap.
     */
    public interface OrderActionListener {
        void onPay(Order order);
        void onDownloadInvoice(Order order);
        void onCancelOrder(Order order);
    }

    public OrderListAdapter(Context context, List<Order> orders, OrderActionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderHolder holder;
        if (convertView == null) {
            holder = new OrderHolder();
            convertView = inflater.inflate(R.layout.total_order_item, null);
            holder.orderNumber = (TextView) convertView.findViewById(R.id.order_num);
            holder.status = (TextView) convertView.findViewById(R.id.payStudas);
            holder.icon = (ImageView) convertView.findViewById(R.id.paytype_icon);
            holder.payTypeText = (TextView) convertView.findViewById(R.id.paytype_text);
            holder.orderDate = (TextView) convertView.findViewById(R.id.order_date);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.price = (TextView) convertView.findViewById(R.id.price_text);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.fapiao_down);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.cannal_order);
            holder.payButton = (TextView) convertView.findViewById(R.id.pay_btn);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }
        Order order = orders.get(position);
        holder.orderNumber.setText("订单编号：" + order.getOrder_sn());
        holder.payTypeText.setText(order.getTitle());
        holder.orderDate.setText(order.getLast_update());
        // The price string is parsed and printed back as a double, so "199" shows as ￥199.0. A
        // null packages object, a null price or a non-numeric price throws here.
        holder.price.setText("￥" + Double.parseDouble(order.getPackages().getPrice()));
        // A title containing 包年 (yearly) selects the yearly icon, and any other title selects the
        // monthly one; getTitle must not return null here.
        if (order.getTitle().contains("包年")) {
            holder.icon.setImageResource(R.mipmap.pay_year);
        } else {
            holder.icon.setImageResource(R.mipmap.pay_month);
        }
        // Status "10" shows unpaid with cancel and pay buttons, "30" shows payment timed out with
        // only cancel, and "20" and "21" show only the download button. Any other code sets
        // nothing, so the row keeps the label and buttons it had before it was recycled.
        if ("10".equals(order.getOrder_status())) {
            holder.status.setText("未支付");
            holder.downloadButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.payButton.setVisibility(View.VISIBLE);
        } else if ("30".equals(order.getOrder_status())) {
            holder.status.setText("超时未支付");
            holder.downloadButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.payButton.setVisibility(View.GONE);
        } else if ("20".equals(order.getOrder_status())) {
            holder.status.setText("已支付未开通");
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.payButton.setVisibility(View.GONE);
        } else if ("21".equals(order.getOrder_status())) {
            holder.status.setText("已完成");
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.payButton.setVisibility(View.GONE);
        }
        // Each handler captures the local order, which is effectively final, so the three
        // listeners built below refer to the order at this position.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownloadInvoice(order);
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelOrder(order);
            }
        });
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPay(order);
            }
        });
        return convertView;
    }

    class OrderHolder {
        ImageView icon;
        TextView orderNumber,
                status,
                payTypeText,
                orderDate,
                number,
                price,
                downloadButton,
                cancelButton,
                payButton;
    }
}

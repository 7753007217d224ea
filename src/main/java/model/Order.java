package model;

import com.google.gson.Gson;

import bean.Product;

/**
 * An order as /order/get_order lists it. The id is numeric. order_status: 10 unpaid, 30 unpaid and
 * timed out, 20 paid but not yet opened, 21 done.
 */
public class Order {
    /**
     * Numeric on the server but kept as text.
     */
    private String id;
    private String order_sn;
    private String title;
    private String last_update;
    /**
     * Holds the status codes from the class comment as text, so compare them as strings.
     */
    private String order_status;
    private Product packages;

    public String getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getTitle() {
        return title;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getOrder_status() {
        return order_status;
    }

    public Product getPackages() {
        return packages;
    }

    @Override
    public String toString() {
        // Gives JSON of every field, nested package included; Gson leaves null fields out.
        return new Gson().toJson(this);
    }
}

package model;

/**
 * The order to pay: what /order/create answers, or an existing order picked from a list.
 */
public class OrderInfo {
    private String id;

    /**
     * Left empty for the /order/create answer to fill.
     */
    public OrderInfo() {
    }

    /**
     * For paying an order already picked from a list.
     */
    public OrderInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

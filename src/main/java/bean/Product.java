package bean;

import com.google.gson.Gson;

/**
 * A VIP package on sale (/package/list), also the package inside an order. The price is a
 * numeric string; a yearly package's name contains 包年, a monthly one's 包月.
 */
public class Product {
    private String id;
    private String name;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields, so a product with no price prints without a price key.
        return new Gson().toJson(this);
    }
}

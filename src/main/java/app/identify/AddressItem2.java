package app.identify;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * An entry of the plan-layer menu (/menu/get). id is the map service name (e.g. shenzhen_csztgh);
 * children is null for an entry that is itself a layer.
 */
public class AddressItem2 implements Serializable {

    /**
     * Gson fills fields by their exact names, so renaming one leaves it null after parsing.
     */
    private String id;
    private String name;
    /**
     * Null for a leaf entry, so check it before iterating.
     */
    private List<AddressChild> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AddressChild> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * A child has only an id and a name, never children of its own.
     */
    public static class AddressChild implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}

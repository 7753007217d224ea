package app.identify;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/** An area of the region picker (/region/get): its name and outline. */
public class AddressItem implements Serializable {

    private String name;
    /** One ring of [longitude, latitude] text pairs. */
    private List<String[]> geometry;

    public String getName() {
        return name;
    }

    public List<String[]> getGeometry() {
        return geometry;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call. The JSON keys are the field names.
        return new Gson().toJson(this);
    }
}

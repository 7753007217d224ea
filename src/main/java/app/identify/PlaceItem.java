package app.identify;

import com.google.gson.Gson;

import java.io.Serializable;

/** A place found by the keyword search (an AMap POI). */
public class PlaceItem implements Serializable {

    private String name;
    /** Text, or an empty JSON array ([]) when the place has no address; read through toString(). */
    private Object address;
    /** "longitude,latitude". */
    private String location;

    public String getName() {
        return name;
    }

    /**
     * Gson yields a String or a List here. Use toString() instead of casting; an empty array reads
     * as "[]".
     */
    public Object getAddress() {
        return address;
    }

    /**
     * Split on the comma, longitude first.
     */
    public String getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

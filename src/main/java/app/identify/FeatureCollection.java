/*
 * Holds an ArcGIS answer as plain fields: a list of Feature, each with a flat attribute bag and
 * polygon rings. toString serialises the whole tree with Gson, which names each JSON key exactly
 * after its field, case and Chinese names included. Coordinates and attribute values all stay as
 * text, so callers parse numbers themselves.
 */
package app.identify;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * An ArcGIS feature set (a layer query answer or a GP statistics value). Only features comes from
 * the server; layer and layerName are set by the presenter to say which request it answers.
 */
public class FeatureCollection implements Serializable {

    /**
     * Null until setLayer is called, since server data carries no such field.
     */
    private String layer;
    private String layerName;
    /**
     * May be null, because nothing here initialises it; check it before iterating.
     */
    private List<Feature> features;

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    @Override
    public String toString() {
        // Includes layer and layerName and every nested feature in the output.
        return new Gson().toJson(this);
    }

    /**
     * One feature; either its attributes or its geometry may be null when absent.
     */
    public static class Feature implements Serializable {

        private FeatureAttributes attributes;
        private Geometry geometry;

        public FeatureAttributes getAttributes() {
            return attributes;
        }

        public Geometry getGeometry() {
            return geometry;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Models only polygon rings, with each coordinate kept as text, so callers convert x and y to
     * numbers before drawing.
     */
    public static class Geometry implements Serializable {

        /** Rings of [x, y] pairs; a closed ring ends on its first pair. */
        private List<List<String[]>> rings;

        public List<List<String[]>> getRings() {
            return rings;
        }
    }

    /** The attributes of every layer the app queries, all as text (numbers arrive as text too). */
    public static class FeatureAttributes implements Serializable {

        /**
         * The field names keep the server's casing (Layer, SUM_Shape_Area) because they are also
         * the JSON key names; renaming a field changes the key it matches.
         */
        private String Layer;
        /**
         * This and Layer are the only fields with setters, so a caller can fill in or overwrite
         * just these two values.
         */
        private String SUM_Shape_Area;
        private String Area;
        private String PLOT_AREA;
        private String MEAN_UP_BLDG_FL;
        private String mainname;
        private String own_type;
        private String region_name;
        private String street;
        private String sqname;
        /**
         * These fields hold the attributes of layers whose keys are Chinese; Java accepts them as
         * identifiers, and the getters below keep the same names.
         */
        private String 项目名称;
        private String 所在区;
        private String 所在街道;
        private String 申报主体;
        private String 容积率;
        private String 贡献率;
        private String 相关要求;
        private String 备注;
        private String 面积;

        public String getLayer() {
            return Layer;
        }

        public void setLayer(String Layer) {
            this.Layer = Layer;
        }

        public String getSUM_Shape_Area() {
            return SUM_Shape_Area;
        }

        public void setSUM_Shape_Area(String SUM_Shape_Area) {
            this.SUM_Shape_Area = SUM_Shape_Area;
        }

        public String getArea() {
            return Area;
        }

        public String getPLOT_AREA() {
            return PLOT_AREA;
        }

        public String getMEAN_UP_BLDG_FL() {
            return MEAN_UP_BLDG_FL;
        }

        public String getMainname() {
            return mainname;
        }

        public String getOwn_type() {
            return own_type;
        }

        public String getRegion_name() {
            return region_name;
        }

        public String getStreet() {
            return street;
        }

        public String getSqname() {
            return sqname;
        }

        public String get项目名称() {
            return 项目名称;
        }

        public String get所在区() {
            return 所在区;
        }

        public String get所在街道() {
            return 所在街道;
        }

        public String get申报主体() {
            return 申报主体;
        }

        public String get容积率() {
            return 容积率;
        }

        public String get贡献率() {
            return 贡献率;
        }

        public String get相关要求() {
            return 相关要求;
        }

        public String get备注() {
            return 备注;
        }

        public String get面积() {
            return 面积;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}

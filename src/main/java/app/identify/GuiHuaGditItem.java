/*
 * Holds one metro identify hit: the layer it came from, text attributes and a single point
 * position. Callers tell lines from stations by comparing layerId as text, then read the
 * attributes.
 */
package app.identify;

import java.io.Serializable;

/** One identify result on the metro service (shenzhen_gdjt): layerId "9" is a line, "11" a station. */
public class GuiHuaGditItem implements Serializable {

    private String layerId;
    private Attributes attributes;
    private Geometry geometry;

    public String getLayerId() {
        return layerId;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public static class Attributes implements Serializable {

        /**
         * NAME, LINE, TYPE, Current and REMARK keep the server's casing, and each getter keeps the
         * same spelling.
         */
        private String NAME;
        /** Lines through a station, joined with "、". */
        private String LINE;
        private String TYPE;
        /** "已建", "在建" or "规划". */
        private String Current;
        private String REMARK;

        public String getNAME() {
            return NAME;
        }

        public String getLINE() {
            return LINE;
        }

        public String getTYPE() {
            return TYPE;
        }

        public String getCurrent() {
            return Current;
        }

        public String getREMARK() {
            return REMARK;
        }
    }

    /**
     * The point's coordinates arrive as text; parse them to double before building a map point.
     */
    public static class Geometry implements Serializable {

        private String x;
        private String y;

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }
    }
}

/*
 * Holds one result record tied to a layer: the layer's id and name, a display field and its value,
 * a block of attributes, a geometry type label and the geometry itself. Every value is a plain
 * String or a nested holder with getters and setters and no validation, so any field may be null
 * until set. Attributes and Geometry are non-static inner classes, so each instance is bound to an
 * enclosing IdentifyResult, and Java serialization of one also writes that enclosing object.
 */
package app.identify;

import java.io.Serializable;
import java.util.List;

/**
 * 结果 实体类
 *
 */
public class IdentifyResult implements Serializable {

    /**
     * Kept as text even when it looks numeric.
     */
    private String layerId;
    private String layerName;
    private String displayFieldName;
    private String value;
    /**
     * Null until setAttributes is called; toString then prints null for it.
     */
    private Attributes attributes;
    /**
     * A free-text label; nothing here checks that it matches the shape actually stored in
     * geometry.
     */
    private String geometryType;
    private Geometry geometry;


    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public String getDisplayFieldName() {
        return displayFieldName;
    }

    public void setDisplayFieldName(String displayFieldName) {
        this.displayFieldName = displayFieldName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public String getGeometryType() {
        return geometryType;
    }

    public void setGeometryType(String geometryType) {
        this.geometryType = geometryType;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    @Override
    public String toString() {
        // Output starts with the literal label ZhongheSearch, not the class name, and embeds the
        // nested toString results of attributes and geometry.
        return "ZhongheSearch{" +
                "layerId='" + layerId + '\'' +
                ", layerName='" + layerName + '\'' +
                ", displayFieldName='" + displayFieldName + '\'' +
                ", value='" + value + '\'' +
                ", attributes=" + attributes +
                ", geometryType='" + geometryType + '\'' +
                ", geometry=" + geometry +
                '}';
    }

    //属性实体
    public class Attributes implements Serializable {

        /**
         * Field names are kept exactly as written, including mixed case, trailing underscores and
         * non-ASCII identifiers, so renaming one changes its accessor names and its toString key.
         * Every field is a String, so values such as OBJECTID or Shape_Area stay text and must be
         * parsed by callers. Shape_Leng and Shape_Length, OBJECTID and OBJECTID_1, and DATE and 日期
         * are separate fields, each set and read on its own.
         */
        private String OBJECTID_1;
        private String Shape;
        private String OBJECTID;
        private String LICENSE_NO;
        private String PROJ_NAME;
        private String Shape_Leng;
        private String id;
        private String 单位名称;
        private String 位置;
        private String 证号;
        private String 日期;
        private String 项目名称;
        private String Shape_Length;
        private String Shape_Area;
        private String COMPANY_NAME;
        private String ADDRES;
        private String DATE;
        private String CQNAME;
        private String BLDG_NO;
        private String BEREGION;
        private String UP_BLDG_FL;
        private String DOWN_BLDG_;
        private String BLDSTRU;
        private String BLDG_HEIGH;
        private String BLDG_NUM;
        private String Layer;
        private String BLDADDR;

        /**
         * Accessors are get or set plus the field name unchanged, e.g. getDOWN_BLDG_ and get单位名称.
         */
        public String getOBJECTID_1() {
            return OBJECTID_1;
        }

        public void setOBJECTID_1(String OBJECTID_1) {
            this.OBJECTID_1 = OBJECTID_1;
        }

        public String getShape() {
            return Shape;
        }

        public void setShape(String Shape) {
            this.Shape = Shape;
        }

        public String getOBJECTID() {
            return OBJECTID;
        }

        public void setOBJECTID(String OBJECTID) {
            this.OBJECTID = OBJECTID;
        }

        public String getLICENSE_NO() {
            return LICENSE_NO;
        }

        public void setLICENSE_NO(String LICENSE_NO) {
            this.LICENSE_NO = LICENSE_NO;
        }

        public String getPROJ_NAME() {
            return PROJ_NAME;
        }

        public void setPROJ_NAME(String PROJ_NAME) {
            this.PROJ_NAME = PROJ_NAME;
        }

        public String getShape_Leng() {
            return Shape_Leng;
        }

        public void setShape_Leng(String Shape_Leng) {
            this.Shape_Leng = Shape_Leng;
        }

        /**
         * The field id is lowercase, so its accessors capitalise it to getId and setId, unlike the
         * all-caps fields.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String get单位名称() {
            return 单位名称;
        }

        public void set单位名称(String 单位名称) {
            this.单位名称 = 单位名称;
        }

        public String get位置() {
            return 位置;
        }

        public void set位置(String 位置) {
            this.位置 = 位置;
        }

        public String get证号() {
            return 证号;
        }

        public void set证号(String 证号) {
            this.证号 = 证号;
        }

        public String get日期() {
            return 日期;
        }

        public void set日期(String 日期) {
            this.日期 = 日期;
        }

        public String get项目名称() {
            return 项目名称;
        }

        public void set项目名称(String 项目名称) {
            this.项目名称 = 项目名称;
        }

        public String getShape_Length() {
            return Shape_Length;
        }

        public void setShape_Length(String Shape_Length) {
            this.Shape_Length = Shape_Length;
        }

        public String getShape_Area() {
            return Shape_Area;
        }

        public void setShape_Area(String Shape_Area) {
            this.Shape_Area = Shape_Area;
        }

        public String getCOMPANY_NAME() {
            return COMPANY_NAME;
        }

        public void setCOMPANY_NAME(String COMPANY_NAME) {
            this.COMPANY_NAME = COMPANY_NAME;
        }

        public String getADDRES() {
            return ADDRES;
        }

        public void setADDRES(String ADDRES) {
            this.ADDRES = ADDRES;
        }

        public String getDATE() {
            return DATE;
        }

        public void setDATE(String DATE) {
            this.DATE = DATE;
        }

        public String getCQNAME() {
            return CQNAME;
        }

        public void setCQNAME(String CQNAME) {
            this.CQNAME = CQNAME;
        }

        public String getBLDG_NO() {
            return BLDG_NO;
        }

        public void setBLDG_NO(String BLDG_NO) {
            this.BLDG_NO = BLDG_NO;
        }

        public String getBEREGION() {
            return BEREGION;
        }

        public void setBEREGION(String BEREGION) {
            this.BEREGION = BEREGION;
        }

        public String getUP_BLDG_FL() {
            return UP_BLDG_FL;
        }

        public void setUP_BLDG_FL(String UP_BLDG_FL) {
            this.UP_BLDG_FL = UP_BLDG_FL;
        }

        public String getDOWN_BLDG_() {
            return DOWN_BLDG_;
        }

        public void setDOWN_BLDG_(String DOWN_BLDG_) {
            this.DOWN_BLDG_ = DOWN_BLDG_;
        }

        public String getBLDSTRU() {
            return BLDSTRU;
        }

        public void setBLDSTRU(String BLDSTRU) {
            this.BLDSTRU = BLDSTRU;
        }

        public String getBLDG_HEIGH() {
            return BLDG_HEIGH;
        }

        public void setBLDG_HEIGH(String BLDG_HEIGH) {
            this.BLDG_HEIGH = BLDG_HEIGH;
        }

        public String getBLDG_NUM() {
            return BLDG_NUM;
        }

        public void setBLDG_NUM(String BLDG_NUM) {
            this.BLDG_NUM = BLDG_NUM;
        }

        public String getLayer() {
            return Layer;
        }

        public void setLayer(String Layer) {
            this.Layer = Layer;
        }

        public String getBLDADDR() {
            return BLDADDR;
        }

        public void setBLDADDR(String BLDADDR) {
            this.BLDADDR = BLDADDR;
        }

        @Override
        public String toString() {
            // Every field is printed in declaration order as name='value'; a null field prints as
            // 'null' inside the quotes.
            return "Attributes{" +
                    "OBJECTID_1='" + OBJECTID_1 + '\'' +
                    ", Shape='" + Shape + '\'' +
                    ", OBJECTID='" + OBJECTID + '\'' +
                    ", LICENSE_NO='" + LICENSE_NO + '\'' +
                    ", PROJ_NAME='" + PROJ_NAME + '\'' +
                    ", Shape_Leng='" + Shape_Leng + '\'' +
                    ", id='" + id + '\'' +
                    ", 单位名称='" + 单位名称 + '\'' +
                    ", 位置='" + 位置 + '\'' +
                    ", 证号='" + 证号 + '\'' +
                    ", 日期='" + 日期 + '\'' +
                    ", 项目名称='" + 项目名称 + '\'' +
                    ", Shape_Length='" + Shape_Length + '\'' +
                    ", Shape_Area='" + Shape_Area + '\'' +
                    ", COMPANY_NAME='" + COMPANY_NAME + '\'' +
                    ", ADDRES='" + ADDRES + '\'' +
                    ", DATE='" + DATE + '\'' +
                    ", CQNAME='" + CQNAME + '\'' +
                    ", BLDG_NO='" + BLDG_NO + '\'' +
                    ", BEREGION='" + BEREGION + '\'' +
                    ", UP_BLDG_FL='" + UP_BLDG_FL + '\'' +
                    ", DOWN_BLDG_='" + DOWN_BLDG_ + '\'' +
                    ", BLDSTRU='" + BLDSTRU + '\'' +
                    ", BLDG_HEIGH='" + BLDG_HEIGH + '\'' +
                    ", BLDG_NUM='" + BLDG_NUM + '\'' +
                    ", Layer='" + Layer + '\'' +
                    ", BLDADDR='" + BLDADDR + '\'' +
                    '}';
        }
    }

    //Geometry实体
    public class Geometry implements Serializable {

        /**
         * Package-private fields: x and y as text, and a three-level rings structure, a list of
         * lists whose items are String arrays, so rings.get(0).get(1)[0] is the first entry of the
         * second array in the first inner list.
         */
        String x;
        String y;
        List<List<String[]>> rings;

        /**
         * x and y are Strings, so callers must parse them before any numeric use; each is null
         * when unset.
         */
        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this Geometry.
         */
        public List<List<String[]>> getRings() {
            return rings;
        }

        /**
         * Stores the caller's list by reference; later changes by the caller show up here.
         */
        public void setRings(List<List<String[]>> rings) {
            this.rings = rings;
        }

        @Override
        public String toString() {
            // List.toString prints each String[] in Object's default form (type and hash), not its
            // elements, so ring contents do not appear in this output.
            return "Geometry{" +
                    "x='" + x + '\'' +
                    ", y='" + y + '\'' +
                    ", rings=" + rings +
                    '}';
        }
    }
}

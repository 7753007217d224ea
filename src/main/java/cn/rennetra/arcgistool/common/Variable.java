package cn.rennetra.arcgistool.common;

/** Settings of the measure tool. */
public final class Variable {

    /**
     * Never instantiated; the class only holds the two enums.
     */
    private Variable() {
    }

    /** What the taps draw: a line (length) or a polygon (area). */
    public enum DrawType {
        LINE, POLYGON
    }

    /** Units of the measure text: kilometres for lengths, hectares for areas. */
    public enum Measure {
        /**
         * Any unit other than KM is printed as hectares.
         */
        KM, HM2
    }
}

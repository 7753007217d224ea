package cn.rennetra.arcgistool.entity;

import com.esri.arcgisruntime.geometry.Geometry;

/** A finished or cleared drawing: its geometry (null if nothing was drawn) and its measure text. */
public class DrawEntity {

    private final Geometry geometry;
    private final String text;

    /**
     * geometry is null when nothing was drawn; text may then be the empty string.
     */
    public DrawEntity(Geometry geometry, String text) {
        this.geometry = geometry;
        this.text = text;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getText() {
        return text;
    }
}

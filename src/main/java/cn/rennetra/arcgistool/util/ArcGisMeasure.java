package cn.rennetra.arcgistool.util;

import android.content.Context;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.rennetra.arcgistool.common.Variable;
import cn.rennetra.arcgistool.entity.DrawEntity;

/**
 * Measuring by taps on a map view whose map points are longitude/latitude degrees. Each
 * startMeasured* call turns a screen point into a map point, adds it to the current sketch (a line,
 * or a polygon once it has three points) and draws the sketch in the tool's own graphics overlay on
 * the map view. {@link #dataText} is the sketch's measure with its unit: the ground length in
 * kilometres ("1.25公里") for a line, the area in hectares ("3.40公顷") for a polygon of three or
 * more points, "" otherwise. A tap of the other kind starts a new sketch.
 * <p>
 * endMeasure() finishes the sketch: it stays drawn, its geometry gives getCenterPoint(), and the
 * next tap starts a new one. clearMeasure() removes every drawing.
 */
public class ArcGisMeasure {

    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * Set on every added or removed point and reset only by clearMeasure, so after endMeasure it
     * still shows the finished sketch's measure.
     */
    public String dataText = "";

    private final MapView mapView;
    private final GraphicsOverlay overlay = new GraphicsOverlay();
    private final List<Point> points = new ArrayList<>();
    private final SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, 0xFF2776FF, 2f);
    /**
     * Same colour as the line; alpha 0x40 gives a fill of about a quarter opacity.
     */
    private final SimpleFillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, 0x402776FF, lineSymbol);
    /**
     * Only declares the geometries; distances and areas always read x/y as longitude/latitude
     * degrees.
     */
    private SpatialReference spatialReference = SpatialReferences.getWgs84();
    private Variable.Measure lengthType = Variable.Measure.KM;
    private Variable.Measure areaType = Variable.Measure.HM2;
    /** Kind of the current sketch; null when there is none. */
    private Variable.DrawType drawType;
    private Graphic sketch;
    private Geometry finished;

    public ArcGisMeasure(Context context, MapView mapView) {
        this.mapView = mapView;
        // The overlay is added once; clearMeasure empties it but never takes it off the map view.
        mapView.getGraphicsOverlays().add(overlay);
    }

    /** The reference the drawn geometries are declared in (that of the map points). */
    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public void setLengthType(Variable.Measure lengthType) {
        this.lengthType = lengthType;
    }

    public void setAreaType(Variable.Measure areaType) {
        this.areaType = areaType;
    }

    public void startMeasuredLength(float screenX, float screenY) {
        addPoint(Variable.DrawType.LINE, screenX, screenY);
    }

    public void startMeasuredArea(float screenX, float screenY) {
        addPoint(Variable.DrawType.POLYGON, screenX, screenY);
    }

    /** Points of the current sketch. */
    public int getPointCount() {
        return points.size();
    }

    /** Takes back the last point; returns whether any point is left to take back. */
    public boolean prevDraw() {
        if (!points.isEmpty()) {
            points.remove(points.size() - 1);
            redraw();
        }
        return !points.isEmpty();
    }

    /**
     * With no points the last finished geometry is kept and the entity's geometry is null.
     */
    public DrawEntity endMeasure() {
        Geometry geometry = sketchGeometry();
        if (geometry != null) {
            finished = geometry;
        }
        points.clear();
        // Dropping the reference keeps the finished graphic drawn, because redraw removes only the
        // graphic held here.
        sketch = null;
        drawType = null;
        return new DrawEntity(geometry, dataText);
    }

    public DrawEntity clearMeasure() {
        // With no open sketch this carries the last finished geometry instead.
        DrawEntity cleared = new DrawEntity(points.isEmpty() ? finished : sketchGeometry(), dataText);
        overlay.getGraphics().clear();
        points.clear();
        sketch = null;
        drawType = null;
        finished = null;
        dataText = "";
        return cleared;
    }

    /** Centre of the current sketch's extent, else of the last finished one; null if none. */
    public Point getCenterPoint() {
        Geometry geometry = points.isEmpty() ? finished : sketchGeometry();
        return geometry == null ? null : geometry.getExtent().getCenter();
    }

    /** Ground distance between two longitude/latitude points, in whole metres (great circle). */
    public double getDistance(double x1, double y1, double x2, double y2) {
        // Rounded to whole metres but still returned as a double.
        return Math.round(greatCircle(x1, y1, x2, y2));
    }

    private void addPoint(Variable.DrawType type, float screenX, float screenY) {
        // Also true for the first tap after endMeasure, since drawType is then null; endMeasure on
        // an empty sketch changes nothing else.
        if (drawType != type) {
            endMeasure();
            drawType = type;
        }
        // Screen coordinates arrive as float pixels and are rounded to whole pixels.
        points.add(mapView.screenToLocation(new android.graphics.Point(Math.round(screenX), Math.round(screenY))));
        redraw();
    }

    private void redraw() {
        // Only this sketch's previous graphic is replaced; finished graphics stay.
        overlay.getGraphics().remove(sketch);
        Geometry geometry = sketchGeometry();
        sketch = geometry == null ? null : new Graphic(geometry, geometry instanceof Polygon ? fillSymbol : lineSymbol);
        if (sketch != null) {
            overlay.getGraphics().add(sketch);
        }
        dataText = measureText();
    }

    private Geometry sketchGeometry() {
        if (points.isEmpty()) {
            return null;
        }
        PointCollection collection = new PointCollection(points, spatialReference);
        // A polygon sketch of one or two points is drawn as a polyline, and a single point gives a
        // one-point polyline.
        return drawType == Variable.DrawType.POLYGON && points.size() >= 3 ? new Polygon(collection) : new Polyline(collection);
    }

    private String measureText() {
        if (points.isEmpty()) {
            return "";
        }
        // A one-point line gives "0.00公里"; a polygon under three points gives "".
        if (drawType == Variable.DrawType.LINE) {
            double metres = 0;
            for (int i = 1; i < points.size(); i++) {
                Point a = points.get(i - 1), b = points.get(i);
                metres += greatCircle(a.getX(), a.getY(), b.getX(), b.getY());
            }
            return format(metres, lengthType);
        }
        return points.size() >= 3 ? format(area(), areaType) : "";
    }

    /** Area in m² of the ring, on a plane tangent at its first point (fine at city size). */
    private double area() {
        Point origin = points.get(0);
        double twice = 0;
        for (int i = 0; i < points.size(); i++) {
            // The modulo closes the ring from the last point back to the first.
            Point a = points.get(i), b = points.get((i + 1) % points.size());
            // Coordinates are taken relative to the first point to keep the products small.
            twice += (a.getX() - origin.getX()) * (b.getY() - origin.getY()) - (b.getX() - origin.getX()) * (a.getY() - origin.getY());
        }
        double metresPerDegree = EARTH_RADIUS * Math.PI / 180;
        // abs makes the result the same for clockwise and counter-clockwise taps.
        return Math.abs(twice) / 2 * Math.cos(Math.toRadians(origin.getY())) * metresPerDegree * metresPerDegree;
    }

    /** metres for KM, square metres for HM2. */
    private static String format(double value, Variable.Measure unit) {
        // Locale.US keeps "." as the decimal mark whatever the device locale.
        return unit == Variable.Measure.KM
                ? String.format(Locale.US, "%.2f公里", value / 1000)
                : String.format(Locale.US, "%.2f公顷", value / 10000);
    }

    /** Haversine distance in metres. */
    private static double greatCircle(double lon1, double lat1, double lon2, double lat2) {
        double sinLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
        double h = sinLat * sinLat + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sinLon * sinLon;
        // min(1, ...) keeps asin's argument in range when rounding pushes h just above 1. Example:
        // (0,0) to (0.01,0) is 1111.95 m, "1.11公里".
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}

// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shows a map: keeps the map, its graphics overlays and the viewpoint (centre in WGS84
 * longitude/latitude, scale 1:scale), and converts between screen pixels and map points. It draws
 * no tiles and no graphics; a callout's view is shown as a child.
 * <p>
 * The screen rule is linear: the view's centre is the viewpoint centre, and a pixel is
 * scale * 0.0254 / densityDpi metres on the ground, turned into degrees at the centre latitude
 * (111 195 m per degree of latitude, that times cos(latitude) per degree of longitude). Screen
 * y grows downwards, latitude upwards.
 */
public class MapView extends FrameLayout {

    /** On a sphere of the mean earth radius, as the app measures ground distances. */
    private static final double METRES_PER_DEGREE = 6371008.8 * Math.PI / 180;

    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private final Callout callout = new Callout(this);
    private final LocationDisplay locationDisplay = new LocationDisplay();
    private ArcGISMap map;
    private double centerX;
    private double centerY;
    private double scale = 1.0e8;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the map at its initial viewpoint, if it has one. */
    public void setMap(ArcGISMap map) {
        this.map = map;
        Viewpoint initial = map == null ? null : map.getInitialViewpoint();
        if (initial != null) {
            setViewpointCenterAsync(initial.getTargetGeometry().getExtent().getCenter(), initial.getTargetScale());
        }
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }

    public Callout getCallout() {
        return callout;
    }

    public LocationDisplay getLocationDisplay() {
        return locationDisplay;
    }

    public double getMapScale() {
        return scale;
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center, double scale) {
        return moveTo(center.getX(), center.getY(), scale);
    }

    /** Zooms about the view's centre. */
    public ListenableFuture<Boolean> setViewpointScaleAsync(double scale) {
        return moveTo(centerX, centerY, scale);
    }

    public Point screenToLocation(android.graphics.Point screenPoint) {
        return toMap(screenPoint.x, screenPoint.y);
    }

    public android.graphics.Point locationToScreen(Point location) {
        return new android.graphics.Point(
                (int) Math.round(getWidth() / 2.0 + (location.getX() - centerX) / degreesPerPixelX()),
                (int) Math.round(getHeight() / 2.0 - (location.getY() - centerY) / degreesPerPixelY()));
    }

    /**
     * Empty in this stub, where the SDK's resume restarts the drawing and location display that
     * pause() stopped.
     */
    public void resume() {
    }

    /**
     * Empty in this stub, where the SDK's pause stops drawing and the location display until
     * resume().
     */
    public void pause() {
    }

    /**
     * Only dismisses the callout here, where the SDK's dispose frees the view's resources and
     * leaves it unusable.
     */
    public void dispose() {
        callout.dismiss();
    }

    /** Moves the view by a number of pixels (a drag's distance; positive x = content moves left). */
    void panBy(double dx, double dy) {
        moveTo(centerX + dx * degreesPerPixelX(), centerY - dy * degreesPerPixelY(), scale);
    }

    /** Multiplies the scale by factor (under 1 zooms in) keeping the point under (x, y) in place. */
    void zoomAt(double x, double y, double factor) {
        Point fixed = toMap(x, y);
        factor = clampScale(scale * factor) / scale;
        moveTo(fixed.getX() + (centerX - fixed.getX()) * factor, fixed.getY() + (centerY - fixed.getY()) * factor,
                scale * factor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        callout.update();
    }

    private Point toMap(double x, double y) {
        return new Point(centerX + (x - getWidth() / 2.0) * degreesPerPixelX(),
                centerY - (y - getHeight() / 2.0) * degreesPerPixelY(), SpatialReferences.getWgs84());
    }

    private double degreesPerPixelY() {
        return scale * 0.0254 / getResources().getDisplayMetrics().densityDpi / METRES_PER_DEGREE;
    }

    private double degreesPerPixelX() {
        return degreesPerPixelY() / Math.cos(Math.toRadians(centerY));
    }

    private double clampScale(double newScale) {
        if (map != null && map.getMaxScale() > 0) {
            newScale = Math.max(newScale, map.getMaxScale());
        }
        if (map != null && map.getMinScale() > 0) {
            newScale = Math.min(newScale, map.getMinScale());
        }
        return newScale;
    }

    private ListenableFuture<Boolean> moveTo(double x, double y, double newScale) {
        centerX = x;
        centerY = y;
        scale = clampScale(newScale);
        callout.update();
        return DONE;
    }

    /** The view moves at once, so every viewpoint call returns this finished future. */
    private static final ListenableFuture<Boolean> DONE = new ListenableFuture<Boolean>() {
        @Override
        public void addDoneListener(Runnable listener) {
            listener.run();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public Boolean get() {
            return true;
        }

        @Override
        public Boolean get(long timeout, TimeUnit unit) {
            return true;
        }
    };
}

/*
 * Drives MainActivity under Robolectric as a person would: the constructor builds, starts and
 * shows the activity and keeps its map view, and the methods tap the map, click views, read texts
 * and convert screen points to map locations. turned() rebuilds the activity through the same
 * controller and returns a new MapScreen for it, while the old object keeps pointing at the
 * replaced activity. The static helpers read and write private fields by reflection, build adapter
 * rows, and give expected areas for tests that check map results.
 */
package cn.rennetra.gis;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity started as the launcher, and what a person does on it.
 */
public class MapScreen {
    public final MainActivity activity;
    public final MapView mapView;
    private final ActivityController<MainActivity> controller;

    public MapScreen() {
        // setup() runs the activity through create, start and resume, and visible() attaches its
        // window so the views exist and can take touch events before a test uses them.
        this(Robolectric.buildActivity(MainActivity.class).setup().visible());
    }

    private MapScreen(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        // The view with this id must be a MapView, or the cast throws ClassCastException.
        mapView = (MapView) activity.findViewById(R.id.mapViewLayout);
    }

    /** The screen made again, as on a rotation. */
    public MapScreen turned() {
        // Callers must switch to the returned screen, because activity and mapView here still
        // refer to the destroyed instance.
        return new MapScreen(controller.recreate());
    }

    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time now; the up is stamped 50 ms later, so the pair reads as
        // one short tap at the same point.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A person's next tap comes later than a double tap would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public String calloutText() {
        // Looked up only inside the map view's hierarchy, so an absent callout gives "" instead of
        // a NullPointerException.
        TextView callout = (TextView) mapView.findViewById(R.id.calloutTextView);
        return callout == null ? "" : callout.getText().toString().trim();
    }

    public Point location(float x, float y) {
        // android.graphics.Point takes ints, so the coordinates are rounded to the nearest pixel
        // first, for example 10.5 becomes 11.
        return mapView.screenToLocation(new android.graphics.Point(Math.round(x), Math.round(y)));
    }

    /** A row of the adapter as it would show it. */
    public static android.view.View row(android.widget.BaseAdapter adapter, int position) {
        // A null convertView makes the adapter build a new row, and the throwaway FrameLayout
        // serves as the parent it can inflate against.
        return adapter.getView(position, null, new android.widget.FrameLayout(org.robolectric.RuntimeEnvironment.getApplication()));
    }

    public <T> T field(String name) {
        return field(activity, name);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses, so an
            // inherited field fails here and is rethrown as IllegalStateException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // The cast is unchecked, so a wrong T shows up only as a ClassCastException where the
            // caller uses the value.
            return (T) field.get(owner);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setField(Object owner, String name, Object value) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Area in square metres of a lon/lat rectangle on the mean earth sphere. */
    public static double sphereArea(double west, double south, double east, double north) {
        double r = 6371008.8;
        // Area is R² · Δλ · |sin φN − sin φS| with angles in radians; for the square
        // 114.045–114.065 E × 22.525–22.545 N this gives 4.059e13 · 3.491e-4 · 3.224e-4 ≈ 4.57e6
        // m². The longitude span is not made absolute, so west > east gives a negative area.
        return r * r * Math.toRadians(east - west) * Math.abs(Math.sin(Math.toRadians(north)) - Math.sin(Math.toRadians(south)));
    }
}

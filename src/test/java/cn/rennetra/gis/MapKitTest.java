/*
 * Robolectric tests check map tools outside any activity. They cover ArcGisMeasure's length
 * measuring, undo, centre point and ground distance on a bare MapView, and the callbacks
 * ScrollLayout sends to its listener while it scrolls. mapView builds a map at a given viewpoint
 * and lays it out at 400 × 400 px, so pixel offsets from the centre turn into fixed ground
 * distances.
 */
package cn.rennetra.gis;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.rennetra.arcgistool.util.ArcGisMeasure;
import cn.rennetra.gis.view.wdiget.scrolllayout.view.ScrollLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** At mdpi (160 dpi) and scale 1:1 000 000 a pixel is 158.75 m: 200 px = 31.75 km. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class MapKitTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The view is laid out before it is returned, so screen points can be turned into map points.
     * Its centre pixel, (200, 200), is the viewpoint's position.
     */
    private MapView mapView(double latitude, double longitude, double scale) {
        ArcGISMap map = new ArcGISMap();
        map.setInitialViewpoint(new Viewpoint(latitude, longitude, scale));
        MapView mapView = new MapView(context);
        mapView.setMap(map);
        layout(mapView, 400, 400);
        return mapView;
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void measuresLengthInKilometresAndUndoes() {
        // Viewpoint takes latitude first, so the view is centred on 0° N, 114° E at 1:1 000 000.
        ArcGisMeasure measure = new ArcGisMeasure(context, mapView(0, 114, 1000000));
        measure.startMeasuredLength(200, 200);
        // From (200, 200) to (400, 200) is 200 px, which is 31.75 km by the class note. The next
        // 200 px down brings the total to 63.50.
        measure.startMeasuredLength(400, 200);
        assertEquals("31.75公里", measure.dataText);
        measure.startMeasuredLength(400, 400);
        assertEquals("63.50公里", measure.dataText);
        assertEquals(3, measure.getPointCount());

        // prevDraw returns true when it removes a point, leaving two points and the first
        // segment's length.
        assertTrue(measure.prevDraw());
        assertEquals(2, measure.getPointCount());
        assertEquals("31.75公里", measure.dataText);

        measure.endMeasure();
        Point center = measure.getCenterPoint();
        // On the equator a degree of longitude is 6371008.8·π/180, about 111 195 m, so the 31.75
        // km line spans about 0.2855°. Its centre lies half of that east of 114°.
        assertEquals(114 + 31750 / (6371008.8 * Math.PI / 180) / 2, center.getX(), 1e-9);
        measure.clearMeasure();
        // Clearing drops the points, so there is no centre left to report.
        assertNull(measure.getCenterPoint());
    }

    @Test
    public void distanceIsOnTheGround() {
        // The view is never laid out and has no map, so the distance comes from the coordinates
        // alone. One degree along the equator is about 111.2 km, checked within 0.5%.
        double metres = new ArcGisMeasure(context, new MapView(context)).getDistance(114, 0, 115, 0);
        assertEquals(111200, metres, 111200 * 0.005);
    }

    @Test
    public void scrollLayoutReportsStartScreenAndProgress() {
        final List<String> heard = new ArrayList<>();
        // Each callback is recorded as text in the order it arrives, so the assertions can check
        // both values and order.
        ScrollLayout sheet = new ScrollLayout(context);
        sheet.setMinimumHeight(200);
        sheet.addView(new FrameLayout(context));
        sheet.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollStart(int screen) {
                heard.add("start " + screen);
            }

            @Override
            public void onScrollProgress(int progress) {
                heard.add(String.valueOf(progress));
            }
        });
        layout(sheet, 400, 1000);
        // Layout alone reports progress 0 and no scroll start.
        assertEquals(Arrays.asList("0"), heard);

        sheet.scrollToScreen(1);
        // One second of looper time lets the scroll animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("start 0", heard.get(1));
        // Progress goes from 0 at screen 0 to 255 at screen 1, and the start callback reports the
        // screen being left.
        assertEquals("255", heard.get(heard.size() - 1));

        sheet.scrollToScreen(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(heard.contains("start 1"));
        assertEquals("0", heard.get(heard.size() - 1));
    }
}

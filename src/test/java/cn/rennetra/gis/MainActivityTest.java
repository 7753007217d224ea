/*
 * Robolectric tests drive the main map screen through a MapScreen helper after TestBackend.start()
 * runs, and check state read straight from the ArcGIS MapView and from the activity's private
 * fields. Every test begins in setUp, which starts the backend and opens a screen. open caches
 * that screen's activity and map view, so a test that calls it again must use the refreshed
 * fields. The assertions cover the base layers, the starting viewpoint, the zoom buttons, length
 * measuring and the side drawer's login state.
 */
package cn.rennetra.gis;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.common.UserManager;
import cn.rennetra.gis.view.login.LoginActivity;
import cn.rennetra.gis.view.personal.PersonalActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** At mdpi and 1:180 000 a screen pixel is 28.575 m on the ground. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-mdpi")
public class MainActivityTest {
    /**
     * The screen under test; open replaces it together with the two fields below.
     */
    private MapScreen screen;
    private MainActivity activity;
    private MapView mapView;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        open();
    }

    /**
     * Called again in the middle of a test to rebuild the screen, so the new activity reads state
     * changed since setUp, such as a signed-in user.
     */
    private void open() {
        screen = new MapScreen();
        activity = screen.activity;
        mapView = screen.mapView;
    }

    /** The base layers by their Tianditu layer names ("overlay" for any other layer). */
    private String baseLayers() throws Exception {
        // templateUri is private in WebTiledLayer and is read by reflection to get each tiled
        // layer's URL.
        Field template = WebTiledLayer.class.getDeclaredField("templateUri");
        template.setAccessible(true);
        StringBuilder names = new StringBuilder();
        for (Layer layer : ((ArcGISMap) screen.field("arcMap")).getBasemap().getBaseLayers()) {
            String url = layer instanceof WebTiledLayer ? (String) template.get(layer) : "overlay";
            // The regex keeps only the LAYER parameter's value, so a URL holding LAYER=vec&...
            // becomes vec. A URL with no LAYER stays whole, and the plain word overlay has no
            // match, so it stays as it is.
            names.append(url.replaceAll(".*LAYER=(\\w+).*", "$1")).append(' ');
        }
        return names.toString().trim();
    }

    private void tap(float x, float y) {
        screen.tap(x, y);
    }

    private void click(int id) {
        screen.click(id);
    }

    @Test
    public void startsOnTheVectorMapOfShenzhen() throws Exception {
        assertEquals("vec cva", baseLayers());
        // The map point under the view's centre pixel must match the start position within 1e-4
        // degrees, and the scale may differ by 1.
        Point center = mapView.screenToLocation(new android.graphics.Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
        assertEquals(114.057939, center.getX(), 1e-4);
        assertEquals(22.543527, center.getY(), 1e-4);
        assertEquals(180000, mapView.getMapScale(), 1);
    }

    @Test
    public void satelliteSwapsBothLayersAndKeepsTheOverlayBetween() throws Exception {
        // An extra layer that is not tiled sits at index 1, between the two tiled layers. The
        // assertions then show that the swap changes both tiled layers while the extra layer keeps
        // its middle place.
        Layer overlay = new com.esri.arcgisruntime.layers.ArcGISMapImageLayer("http://plan/MapServer");
        ((ArcGISMap) screen.field("arcMap")).getBasemap().getBaseLayers().add(1, overlay);
        click(R.id.click_weixing);
        assertEquals("img overlay cia", baseLayers());
        // While the satellite layers are shown, the button's label reads 标准.
        assertEquals("标准", ((TextView) activity.findViewById(R.id.weixingText)).getText().toString());
        click(R.id.click_weixing);
        assertEquals("vec overlay cva", baseLayers());
    }

    @Test
    public void zoomButtonsAndFullViewMoveTheMap() {
        // Each zoom step changes the scale by a factor of two. Enlarging 180 000 gives 90 000, and
        // two narrow steps from there give 360 000.
        click(R.id.enlarge);
        assertEquals(90000, mapView.getMapScale(), 1);
        click(R.id.narrow);
        click(R.id.narrow);
        assertEquals(360000, mapView.getMapScale(), 1);
        tap(100, 100);
        // Full view brings back the start scale and centre after the zooms and the tap before it.
        click(R.id.click_quantu);
        assertEquals(180000, mapView.getMapScale(), 1);
        Point center = mapView.screenToLocation(new android.graphics.Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
        assertEquals(114.057939, center.getX(), 1e-4);
    }

    @Test
    public void lengthMeasureShowsKilometresUndoesAndClears() {
        click(R.id.click_ceju);
        // By the class note a pixel is 28.575 m. The first 100 px across is 2 857.5 m, shown as
        // 2.86公里. The next 200 px down adds 5 715 m, for 8 572.5 m, shown as 8.57公里.
        tap(100, 300);
        tap(200, 300);
        assertEquals("2.86公里", screen.calloutText());
        tap(200, 500);
        assertEquals("8.57公里", screen.calloutText());
        // The delete control is found through the map view, not the activity. Clicking it drops
        // the last point, which brings the total back to the first segment.
        mapView.findViewById(R.id.deit_del).performClick();
        assertEquals("2.86公里", screen.calloutText());
        // Clearing must empty every graphics overlay on the map view, not only the one holding the
        // measure line.
        click(R.id.clearBtn);
        for (com.esri.arcgisruntime.mapping.view.GraphicsOverlay overlay : mapView.getGraphicsOverlays()) {
            assertTrue(overlay.getGraphics().isEmpty());
        }
    }

    @Test
    public void drawerStaysOpenAndFollowsTheLogin() throws Exception {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        click(R.id.titleIcon);
        // The drawer slides as it is drawn: draw frames until it settles.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(400, 700, android.graphics.Bitmap.Config.ARGB_8888));
        // Sixty frames of 20 ms give the drawer's slide 1.2 s of main-looper time.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // With no user signed in, the login button reads 未登录, and clicking it starts
        // LoginActivity.
        assertEquals("未登录", ((TextView) activity.findViewById(R.id.login_btn)).getText().toString());
        click(R.id.login_btn);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // newUser returns a phone number. The reopened screen shows that number on the login
        // button, with the ordinary-user status under it.
        String phone = TestBackend.newUser();
        open();
        assertEquals(phone, ((TextView) activity.findViewById(R.id.login_btn)).getText().toString());
        assertEquals("普通用户", ((TextView) activity.findViewById(R.id.login_studas)).getText().toString());
        click(R.id.accountDetial);
        assertEquals(PersonalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(R.id.loginOut);
        // Logging out goes through a confirmation dialog, and its OK button sets the label back to
        // 未登录.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("未登录", ((TextView) activity.findViewById(R.id.login_btn)).getText().toString());
        // The UserManager singleton must hold no user afterwards.
        assertFalse(UserManager.getInstance().getUser() != null);
    }
}

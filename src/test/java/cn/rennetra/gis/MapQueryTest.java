/*
 * Robolectric tests run the map screen's own queries: area measuring, the district and street
 * picker, typed corner coordinates, keyword search with its saved history, and the plan use at a
 * tapped mark. Each test starts the backend, opens a MapScreen, then taps and clicks, and waits
 * through TestBackend.waitUntil for results that arrive later. The activity's private fields, such
 * as polygonArea, are read and reset through MapScreen. The helpers find adapters inside dialogs
 * by field name, tap views inside their rows and gather views of one type from a view tree.
 */
package cn.rennetra.gis;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.esri.arcgisruntime.geometry.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The map's area, district, coordinate, keyword and point-lookup jobs against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-mdpi")
public class MapQueryTest {
    private MapScreen screen;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        screen = new MapScreen();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        TestBackend.waitUntil(condition);
    }

    /**
     * polygonArea is held as a Double. Tests set it to 0 so that a later wait sees only the next
     * result.
     */
    private double polygonArea() {
        return (Double) screen.field("polygonArea");
    }

    /** Rows of the picker's adapter of that name, once its page exists. */
    private static int rows(Dialog picker, String adapter) {
        // Returning 0 while the adapter is still null lets a wait poll before the picker's page
        // exists.
        BaseAdapter rows = MapScreen.field(picker, adapter);
        return rows == null ? 0 : rows.getCount();
    }

    /** Taps a row of an adapter that listens on its rows' own views. */
    private static void tapRow(BaseAdapter adapter, int position, int rowId) {
        MapScreen.row(adapter, position).findViewById(rowId).performClick();
    }

    /**
     * Walks the tree depth-first. It adds the root itself if it matches, then every descendant of
     * each ViewGroup.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void areaMeasureGivesHectaresAndNeedsThreePoints() throws Exception {
        screen.tap(30, 30); // before 测面: not part of the area
        screen.click(R.id.click_cemian);
        // Two points make only a line, so the callout asks for a third.
        screen.tap(100, 400);
        screen.tap(100, 200);
        assertEquals("需要三个点", screen.calloutText());
        screen.tap(300, 200);
        // The third point closes a triangle. Its area text is kept so the next wait can see the
        // fourth point change it.
        waitFor(() -> screen.calloutText().endsWith("公顷"));
        final String triangle = screen.calloutText();
        screen.tap(300, 400);
        waitFor(() -> !screen.calloutText().equals(triangle));
        Point southWest = screen.location(100, 400);
        Point northEast = screen.location(300, 200);
        // The four taps form a rectangle aligned with the screen, so its south-west and north-east
        // map points bound the expected area. sphereArea's result is divided by 10 000 to give
        // hectares.
        double hectares = MapScreen.sphereArea(southWest.getX(), southWest.getY(), northEast.getX(), northEast.getY()) / 10000;
        // The shown value loses its 公顷 unit and its thousands commas before parsing, and must then
        // match within 1%.
        double shown = Double.parseDouble(screen.calloutText().replace("公顷", "").replace(",", ""));
        assertEquals(hectares, shown, hectares * 0.01);
    }

    @Test
    public void districtThenStreetDrawEachOutlineWithItsArea() throws Exception {
        // Opened before the districts have arrived: the picker asks for them itself.
        MapScreen.setField(screen.activity, "districts", null);
        screen.click(R.id.localIcon);
        final Dialog picker = ShadowDialog.getLatestDialog();
        waitFor(() -> rows(picker, "provinceAdapter") > 0);
        tapRow(MapScreen.field(picker, "provinceAdapter"), 0, R.id.container); // 福田区
        waitFor(() -> polygonArea() > 0);
        // 1:500 000, held at the map's smallest scale.
        assertEquals(446738, screen.mapView.getMapScale(), 1);
        // The district's outline must enclose about as much area as this box, 0.11° by 0.09°,
        // within 1%.
        double district = MapScreen.sphereArea(113.99, 22.5, 114.1, 22.59);
        assertEquals(district, polygonArea(), district * 0.01);

        // Clearing keeps the district's own outline: picking it again draws it again.
        screen.click(R.id.clearBtn);
        // Zeroing polygonArea makes the next wait see a new drawing rather than the old value.
        MapScreen.setField(screen.activity, "polygonArea", 0d);
        MapScreen.<cn.rennetra.gis.view.wdiget.SlidingTabLayout>field(picker, "tabLayout").getTitleView(1).performClick();
        tapRow(MapScreen.field(picker, "provinceAdapter"), 0, R.id.container);
        waitFor(() -> polygonArea() > 0);
        assertEquals(district, polygonArea(), district * 0.01);

        // Picking a district fills the street adapter. Its first street zooms to 1:100 000 and
        // outlines less than a quarter of the district's area.
        waitFor(() -> rows(picker, "cityAdapter") > 0);
        MapScreen.setField(screen.activity, "polygonArea", 0d);
        tapRow(MapScreen.field(picker, "cityAdapter"), 0, R.id.container);
        waitFor(() -> polygonArea() > 0);
        assertEquals(100000, screen.mapView.getMapScale(), 1);
        assertTrue(polygonArea() < district / 4);
    }

    @Test
    public void typedCornersDrawAndMeasureAndAnEmptySubmitAsksForThem() throws Exception {
        screen.click(R.id.click_zuobiao);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> fields = new ArrayList<>();
        // Every EditText in the dialog is found and its text is kept, then each is blanked to try
        // an empty submit.
        collect(dialog.getWindow().getDecorView(), EditText.class, fields);
        List<String> typed = new ArrayList<>();
        for (View field : fields) {
            typed.add(((EditText) field).getText().toString());
            ((EditText) field).setText("");
        }
        dialog.findViewById(R.id.query).performClick();
        assertEquals("请输入经纬度", ShadowToast.getTextOfLatestToast());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog stays open after the toast so the corners can still be entered.
        assertTrue(dialog.isShowing());

        // The values the fields started with are put back, in the same order, as the area to
        // query.
        for (int i = 0; i < fields.size(); i++) {
            ((EditText) fields.get(i)).setText(typed.get(i));
        }
        dialog.findViewById(R.id.query).performClick();
        // The drawn area blinks, then stays shown.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        com.esri.arcgisruntime.mapping.view.Graphic outline = screen.field("polygonGraphic");
        // Just after the submit the outline is hidden. After one more second it must be visible
        // and the dialog closed.
        assertTrue(!outline.isVisible());
        waitFor(() -> polygonArea() > 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(outline.isVisible());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void keywordSearchListsPlacesAndPickingOneShowsItsPlanAndDensity() throws Exception {
        screen.click(R.id.search_edit1);
        ((EditText) screen.activity.findViewById(R.id.searchEditText)).setText("会展");
        final ListView results = (ListView) screen.activity.findViewById(R.id.keyword_listview);
        // Results arrive later, and the first one must be named 会展中心站.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals("会展中心站", ((android.widget.TextView) results.getAdapter().getView(0, null, results)
                .findViewById(R.id.name)).getText().toString());
        // Picking that row fills the name, plan and density texts with m² areas and zooms to 1:50
        // 000.
        results.performItemClick(null, 0, 0);
        waitFor(() -> screen.text(R.id.densityPurposeText).contains("m²"));
        assertEquals("会展中心站", screen.text(R.id.addressName));
        assertTrue(screen.text(R.id.planPurposeText).endsWith("m²"));
        // Areas come as plain decimals, as a map server writes them.
        assertTrue(screen.text(R.id.densityPurposeText), screen.text(R.id.densityPurposeText).matches("[^E]* : [0-9.]+m²"));
        assertEquals(50000, screen.mapView.getMapScale(), 1);

        // The search is kept: after a restart a tap on it runs it again; its clear button empties
        // the history.
        screen = new MapScreen();
        screen.click(R.id.search_edit1);
        final ListView history = (ListView) screen.activity.findViewById(R.id.record_listview);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("会展", ((android.widget.TextView) row.findViewById(R.id.recordName)).getText().toString());
        row.findViewById(R.id.recordName).performClick();
        final ListView again = (ListView) screen.activity.findViewById(R.id.keyword_listview);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() > 0);
        // The clear button sits in the history row, and after idling the history adapter must be
        // empty.
        history.getAdapter().getView(0, null, history).findViewById(R.id.clearBtn).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void markTapShowsThePlanUseThereOrNoData() throws Exception {
        screen.click(R.id.dot_layout);
        final ViewGroup panel = (ViewGroup) screen.activity.findViewById(R.id.guihua_buttom1_contant);
        // This mark point must report 居住用地 with an area in m².
        android.graphics.Point inside = screen.mapView.locationToScreen(new Point(114.05, 22.53));
        screen.tap(inside.x, inside.y);
        waitFor(() -> panel.getChildCount() > 0);
        assertEquals("居住用地 : ", ((android.widget.TextView) panel.findViewById(R.id.guihua_name)).getText().toString());
        assertTrue(((android.widget.TextView) panel.findViewById(R.id.guihua_des)).getText().toString().endsWith("m²"));

        // A point far to the north-east, at 114.3, 22.9, has no plan use, so the panel's name must
        // read 暂无数据.
        android.graphics.Point outside = screen.mapView.locationToScreen(new Point(114.3, 22.9));
        screen.tap(outside.x, outside.y);
        waitFor(() -> "暂无数据".equals(((android.widget.TextView) panel.findViewById(R.id.guihua_name)).getText().toString()));
    }
}

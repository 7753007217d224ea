/*
 * Robolectric tests run plan-layer queries from the map screen. First an area is given: by typing
 * corners into the 坐标查询 dialog, by drawing it in area-measure mode, or by tapping points. Then a
 * layer is picked from the 规划查询 menu, and the result rows are read from the containView list.
 * setUp starts the backend, opens a MapScreen and waits until the activity's guihuaLayers list is
 * filled, because pickLayer matches ids against it. Every wait goes through TestBackend.waitUntil
 * with a condition, and private fields of the activity, its dialogs and its fragments are read
 * with MapScreen.field. The last test also feeds JSON directly into the combined-query fragment's
 * setters.
 */
package cn.rennetra.gis;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.Gson;

import app.identify.AddressItem2;
import app.identify.FeatureCollection;
import app.identify.Nearby;
import cn.rennetra.gis.view.main.view.ZongHeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plan-layer, polygon plan and combined queries from the map, against the GIS stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-mdpi")
public class MapAnalysisTest {
    /** One cell of the data's plan grid is 0.01 degrees square; this area covers two halves. */
    private static final double CELL_HALF = MapScreen.sphereArea(114.05, 22.525, 114.06, 22.535);
    /**
     * Replaced in the combined-query test when turned recreates the activity.
     */
    private MapScreen screen;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        screen = new MapScreen();
        // No test may pick a layer before guihuaLayers exists, because pickLayer indexes into it.
        waitFor(() -> screen.field("guihuaLayers") != null);
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        TestBackend.waitUntil(condition);
    }

    /** Picks a plan layer from the 规划查询 menu, a child layer when childId is given. */
    private void pickLayer(String id, String childId) throws Exception {
        screen.click(R.id.guihua_layout);
        final Dialog menu = ShadowDialog.getLatestDialog();
        // The menu creates its adapter later. Its rows are taken to follow the order of
        // guihuaLayers, so the index of the matching id is the row to click.
        waitFor(() -> MapScreen.field(menu, "provinceAdapter") != null);
        List<AddressItem2> layers = screen.field("guihuaLayers");
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(id)) {
                // If no id matches, nothing is clicked, and the search button below is still
                // pressed.
                MapScreen.row(MapScreen.field(menu, "provinceAdapter"), i).findViewById(R.id.container).performClick();
            }
        }
        if (childId != null) {
            // cities is read from the menu only after the parent row has been clicked.
            List<AddressItem2.AddressChild> children = MapScreen.field(menu, "cities");
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).getId().equals(childId)) {
                    // The child adapter can lag behind the cities list, so it gets its own wait
                    // before the row is fetched.
                    waitFor(() -> MapScreen.field(menu, "cityAdapter") != null);
                    MapScreen.row(MapScreen.field(menu, "cityAdapter"), i).findViewById(R.id.container).performClick();
                }
            }
        }
        menu.findViewById(R.id.searchBtn).performClick();
    }

    /** Types a rectangle into the 坐标查询 dialog. */
    private void typeArea(double west, double south, double east, double north) throws Exception {
        screen.click(R.id.click_zuobiao);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out its list, so rows 0 to 3 exist as children before
        // getChildAt is called.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) dialog.findViewById(R.id.listview);
        // Row i gets corners[i], in the order south-west, south-east, north-east, north-west.
        double[][] corners = {{west, south}, {east, south}, {east, north}, {west, north}};
        for (int i = 0; i < 4; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.longitude)).setText(String.valueOf(corners[i][0]));
            ((EditText) rows.getChildAt(i).findViewById(R.id.latitude)).setText(String.valueOf(corners[i][1]));
        }
        dialog.findViewById(R.id.query).performClick();
        // A positive polygonArea is the sign that the typed area has been drawn and measured.
        waitFor(() -> (Double) screen.field("polygonArea") > 0);
    }

    private List<String> rowTexts(int listId, int textId) {
        List<String> texts = new ArrayList<>();
        // Only direct children of the list are read, and each must hold a TextView with the id
        // textId.
        ViewGroup list = (ViewGroup) screen.activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static double number(String text) {
        // Keeps only ASCII digits and dots, so a tail such as : 12,345.6m² becomes 12345.6.
        return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
    }

    @Test
    public void planLayerOverATypedAreaListsItsUsesWithTheirAreas() throws Exception {
        // The typed rectangle is 0.02° wide and 0.01° tall.
        typeArea(114.05, 22.525, 114.07, 22.535);
        pickLayer("shenzhen_csztgh", "shenzhen_csztgh");
        waitFor(() -> ((ViewGroup) screen.activity.findViewById(R.id.containView)).getChildCount() > 0);
        List<String> rows = rowTexts(R.id.containView, R.id.guihua_name);
        assertEquals(2, rows.size());
        for (String row : rows) {
            assertTrue(row, row.startsWith("居住用地 : ") || row.startsWith("商业服务用地 : "));
            // The number is parsed from the colon onward so that the use name stays out of it.
            // Each use's area must equal CELL_HALF within 1%.
            assertEquals(CELL_HALF, number(row.substring(row.indexOf(':'))), CELL_HALF * 0.01);
        }
    }

    @Test
    public void planLayerShowsItsLegendButtonAndClearingDropsItsOverlay() throws Exception {
        pickLayer("shenzhen_csztgh", "shenzhen_csztgh");
        // Picking a plan layer shows the que_layout button and puts the layer's image overlay at
        // base-layer index 1.
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.que_layout).getVisibility());
        com.esri.arcgisruntime.mapping.LayerList base = ((com.esri.arcgisruntime.mapping.ArcGISMap) screen.field("arcMap")).getBasemap().getBaseLayers();
        Object overlay = screen.field("imageLayer");
        assertEquals(overlay, base.get(1));
        // Area measure is entered first, and clearing must then remove the overlay from the base
        // layers.
        screen.click(R.id.click_cemian);
        screen.click(R.id.clearBtn);
        assertTrue(!base.contains(overlay));
    }

    @Test
    public void metroOverADrawnAreaListsLinesWithStationDistances() throws Exception {
        screen.click(R.id.click_cemian);
        // Corners are given as longitude and latitude and turned into screen pixels, so the drawn
        // area does not depend on the view's size or scale.
        for (double[] corner : new double[][]{{114.04, 22.52}, {114.08, 22.52}, {114.08, 22.56}, {114.04, 22.56}}) {
            android.graphics.Point at = screen.mapView.locationToScreen(new Point(corner[0], corner[1]));
            screen.tap(at.x, at.y);
        }
        // A null childId picks the metro layer itself, with no child row.
        pickLayer("shenzhen_gdjt", null);
        waitFor(() -> ((ViewGroup) screen.activity.findViewById(R.id.containView)).getChildCount() > 0);
        String rows = rowTexts(R.id.containView, R.id.guihua_name).toString();
        // The rows are joined into one string, so it is enough for some row to name 会展中心站 and some
        // row to hold 米.
        assertTrue(rows, rows.contains("会展中心站") && rows.contains("米"));
    }

    @Test
    public void metroOverTappedPointsMeasuresFromTheirCentre() throws Exception {
        // Area measure is not entered here. The three tapped points alone must still give distance
        // rows.
        for (double[] corner : new double[][]{{114.04, 22.52}, {114.08, 22.52}, {114.08, 22.56}}) {
            android.graphics.Point at = screen.mapView.locationToScreen(new Point(corner[0], corner[1]));
            screen.tap(at.x, at.y);
        }
        pickLayer("shenzhen_gdjt", null);
        waitFor(() -> ((ViewGroup) screen.activity.findViewById(R.id.containView)).getChildCount() > 0);
        assertTrue(rowTexts(R.id.containView, R.id.guihua_name).toString().contains("米"));
    }

    @Test
    public void polygonPlanQueryAsksTheCurrentLayerOnConfirm() throws Exception {
        pickLayer("shenzhen_csztgh", "shenzhen_csztgh");
        // sur_layout starts the polygon plan query for the layer picked above, and the taps below
        // draw its outline.
        screen.click(R.id.sur_layout);
        // Each tap away from the callout that the last one raised above itself.
        for (double[] corner : new double[][]{{114.04, 22.535}, {114.08, 22.535}, {114.08, 22.525}, {114.04, 22.525}}) {
            android.graphics.Point at = screen.mapView.locationToScreen(new Point(corner[0], corner[1]));
            screen.tap(at.x, at.y);
        }
        // Once the outline has four points, the callout shows its area in 公顷, and the callout's OK
        // button sends the query.
        waitFor(() -> screen.calloutText().endsWith("公顷"));
        screen.mapView.findViewById(R.id.deit_ok).performClick();
        // The wait ends only at exactly two rows, so a list of any other length keeps it waiting
        // until it times out.
        waitFor(() -> ((ViewGroup) screen.activity.findViewById(R.id.containView)).getChildCount() == 2);
        assertTrue(rowTexts(R.id.containView, R.id.guihua_name).toString().contains("居住用地 : "));
    }

    @Test
    public void projectLayerListsItsProjects() throws Exception {
        typeArea(114.04, 22.52, 114.08, 22.56);
        // The project layer is the child shenzhen_csgx_jhxm under shenzhen_csgx. Its rows put
        // 项目名称： in the land_use view instead of guihua_name.
        pickLayer("shenzhen_csgx", "shenzhen_csgx_jhxm");
        waitFor(() -> ((ViewGroup) screen.activity.findViewById(R.id.containView)).getChildCount() > 0);
        assertTrue(rowTexts(R.id.containView, R.id.land_use).get(0).startsWith("项目名称："));
    }

    @Test
    public void combinedQueryOverTappedPointsFillsTheFiveTabs() throws Exception {
        // Turned while the result tabs were up: the tabs shown after that are the ones filled.
        screen.activity.findViewById(R.id.scroll_layout2).setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // turned returns a MapScreen for the recreated activity. That activity fills guihuaLayers
        // again, so the setUp wait is repeated.
        screen = screen.turned();
        waitFor(() -> screen.field("guihuaLayers") != null);
        // The four taps outline a square 0.02° on each side for the combined query.
        for (double[] corner : new double[][]{{114.05, 22.525}, {114.07, 22.525}, {114.07, 22.545}, {114.05, 22.545}}) {
            android.graphics.Point at = screen.mapView.locationToScreen(new Point(corner[0], corner[1]));
            screen.tap(at.x, at.y);
        }
        screen.click(R.id.zonghe_layout);
        // The five tab fragments are read by index 0 to 4. Tab 4's planIndexData9 is taken as the
        // sign that results have reached the tabs.
        final List<ZongHeFragment> tabs = screen.field("zongheFragments");
        ViewPager pager = (ViewPager) screen.activity.findViewById(R.id.viewpager2);
        waitFor(() -> MapScreen.field(tabs.get(4), "planIndexData9") != null);
        // A TextView probe must start with expect[tab]. A list probe, whose expect entry is null,
        // must have at least one row.
        String[] expect = {"占地总面积", null, null, null, "居住用地"};
        int[] probe = {R.id.summary, R.id.listview1, R.id.listview1, R.id.listview, R.id.indexText01};
        String totals = ((TextView) tabs.get(0).getView().findViewById(R.id.summary)).getText().toString();
        for (int tab = 0; tab < 5; tab++) {
            // Paging to each tab and idling builds that tab's view before it is probed.
            pager.setCurrentItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
            View view = tabs.get(tab).getView().findViewById(probe[tab]);
            if (view instanceof TextView) {
                assertTrue(((TextView) view).getText().toString(), ((TextView) view).getText().toString().startsWith(expect[tab]));
            } else {
                assertTrue("tab " + tab, ((ListView) view).getAdapter().getCount() > 0);
            }
        }
        // A building row pins its place on the map.
        ListView codes = (ListView) tabs.get(3).getView().findViewById(R.id.listview);
        // Clicking container_layout in row 0 of the building list must set the activity's
        // startGraphic.
        MapScreen.row((BaseAdapter) codes.getAdapter(), 0).findViewById(R.id.container_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.field("startGraphic") != null);

        // Back on the first tab, whose view was made again, the totals are the same.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(totals, ((TextView) tabs.get(0).getView().findViewById(R.id.summary)).getText().toString());

        // Parcels without a land-use name or an owner type are grouped as they come; a building
        // without geometry sends nothing to pin.
        String unnamed = "{\"features\":[{\"attributes\":{\"SUM_Shape_Area\":\"10\"}},{\"attributes\":{\"SUM_Shape_Area\":\"5\"}}]}";
        // The two parcel rows sum to 10 + 5 = 15, and the totals still start with 占地总面积：15
        // although no row has a name attribute.
        tabs.get(0).setLandData(new Gson().fromJson(unnamed, FeatureCollection.class), new Gson().fromJson(unnamed, FeatureCollection.class));
        assertTrue(((TextView) tabs.get(0).getView().findViewById(R.id.summary)).getText().toString().startsWith("占地总面积：15"));
        ((android.os.Handler) screen.field("mainHandler")).obtainMessage(100701).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        // The average floor count is taken over the rows: 3 and 5 in one layer give 4.
        String floors = "{\"features\":[{\"attributes\":{\"Layer\":\"住宅\",\"SUM_Shape_Area\":\"100\",\"MEAN_UP_BLDG_FL\":\"3\"}},"
                + "{\"attributes\":{\"Layer\":\"住宅\",\"SUM_Shape_Area\":\"50\",\"MEAN_UP_BLDG_FL\":\"5\"}}]}";
        // 150 is passed as the total area of the two rows, 100 + 50.
        tabs.get(0).setBuildingData(new Gson().fromJson(floors, FeatureCollection.class), 150);
        String buildings = ((TextView) tabs.get(0).getView().findViewById(R.id.summary2)).getText().toString();
        assertTrue(buildings, buildings.endsWith("平均楼层：4"));

        // A second site's facilities replace the first's on every tab; a tab past a category's
        // items shows nothing.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View periphery = tabs.get(1).getView();
        for (String site : new String[]{"甲", "乙"}) {
            // Each round's data has two traffic categories: 地铁 with no rows and 公交 with one
            // station. traffic_table02 then shows the second category.
            tabs.get(1).setPeripheryData(new Gson().fromJson("{\"traffic\":[{\"title\":\"地铁\",\"data\":[]},"
                    + "{\"title\":\"公交\",\"data\":[{\"standard_name\":\"" + site + "站\"}]}]}", Nearby.class));
            periphery.findViewById(R.id.traffic_table02).performClick();
        }
        ListView traffic = (ListView) periphery.findViewById(R.id.listview1);
        // After both rounds, row 0 reads 乙站, so the first site's station did not stay in the list.
        assertEquals("乙站", ((TextView) MapScreen.row((BaseAdapter) traffic.getAdapter(), 0).findViewById(R.id.land_use)).getText().toString());
        periphery.findViewById(R.id.traffic_table03).performClick();
        // The data has no third category for traffic_table03, so the list is left with no adapter.
        assertEquals(null, traffic.getAdapter());
    }
}

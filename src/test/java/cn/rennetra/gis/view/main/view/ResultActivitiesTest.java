/*
 * Tests ZongHeFindActivity and PlanResultActivity against the local backend. expected() works out
 * each area from gis-data.json, the resource the backend loads: every feature counts as the
 * bounding box of its first ring, that box is cut to the test square, its area is taken on the
 * sphere, and areas are summed per attribute value. assertAreas then matches the "name：area㎡"
 * entries that a tab shows against those sums within 1 %. The combined test also recreates the
 * activity right after it starts, to check that only the new instance runs the queries.
 */
package cn.rennetra.gis.view.main.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import cn.rennetra.gis.MapScreen;
import cn.rennetra.gis.R;
import cn.rennetra.gis.TestBackend;
import cn.rennetra.gis.TestUser;
import cn.rennetra.gis.view.personal.invoice.ELinvoiceActivity;
import cn.rennetra.gis.view.wdiget.SlidingTabLayout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivitiesTest {
    /**
     * A plain activity used as the caller of the start methods, so the intent they start can be
     * read from its shadow.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /** The square 114.045–114.065 E × 22.525–22.545 N. */
    private final Envelope square = new Envelope(114.045, 114.065, 22.525, 22.545);

    /** Per value of field, the m² where the square meets the data file's features of that layer. */
    private Map<String, Double> expected(String layer, String field) {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("gis-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, Double> areas = new HashMap<>();
        for (JsonElement l : data.getAsJsonArray("layers")) {
            if (!layer.equals(l.getAsJsonObject().get("name").getAsString())) {
                continue;
            }
            for (JsonElement f : l.getAsJsonObject().getAsJsonArray("features")) {
                Envelope shape = new Envelope();
                // Only ring 0 is read, and only its bounding box is kept.
                for (JsonElement p : f.getAsJsonObject().getAsJsonObject("geometry").getAsJsonArray("rings").get(0).getAsJsonArray()) {
                    shape.expandToInclude(new Coordinate(p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()));
                }
                // A box that is disjoint from the square, or only touches its edge, gives an area
                // of 0 and is skipped.
                Envelope e = shape.intersection(square);
                if (e.getArea() > 0) {
                    // Features that share an attribute value add up: two fully covered boxes of
                    // 0.01°×0.01° with the same name give one entry of about 2 × 1.14e6 m².
                    areas.merge(f.getAsJsonObject().getAsJsonObject("attributes").get(field).getAsString(),
                            MapScreen.sphereArea(e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY()), Double::sum);
                }
            }
        }
        return areas;
    }

    /** Checks that text lists exactly these names, each as "name：area㎡" with the area within 1 %. */
    private static void assertAreas(Map<String, Double> expected, String text) {
        // A name is a run of characters other than the full-width colon and comma; for example,
        // "居住用地：1,234.5㎡，" yields the name 居住用地 and the area 1234.5 once the commas are removed.
        Matcher m = Pattern.compile("([^：，]+)：([\\d,.]+)㎡").matcher(text);
        int found = 0;
        for (; m.find(); found++) {
            // A listed name with no expected entry unboxes null and fails with
            // NullPointerException.
            double area = expected.get(m.group(1));
            assertEquals(text, area, Double.parseDouble(m.group(2).replace(",", "")), area * 0.01);
        }
        // The count check catches expected names that are missing from the text; a name listed
        // twice would also raise the count.
        assertEquals(text, expected.size(), found);
    }

    /** The rows of an information list as "name：area㎡，". */
    private static String rows(View tab, int list) {
        ListView rows = (ListView) tab.findViewById(list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // Everything up to the last full-width colon is removed from the land-use label, and
            // the area label prefix is removed too, so each row reads in the same "name：area㎡，"
            // form that assertAreas parses.
            text.append(((TextView) row.findViewById(R.id.land_use)).getText().toString().replaceAll(".*：", "")).append('：')
                    .append(((TextView) row.findViewById(R.id.land_area)).getText().toString().replace("占地面积：", "")).append('，');
        }
        return text.toString();
    }

    /** Taps the first row of a list that sends its place; returns the row's title. */
    private static String tapFirst(View tab, int list) {
        ListView rows = (ListView) tab.findViewById(list);
        // The row is built with a null convertView and is never attached to the list; its click
        // handler still runs.
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.container_layout).performClick();
        // Runs whatever the click posted to the main looper before the title is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((TextView) row.findViewById(R.id.land_use)).getText().toString();
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void combinedQueryFillsTheFiveTabsFromTheData() throws Exception {
        TestBackend.start();
        // The polygon is the test square's four lon/lat corners, and the point is its centre.
        ZongHeFindActivity.start(host, "[114.045,22.525],[114.065,22.525],[114.065,22.545],[114.045,22.545]", "114.055,22.535", null, null);
        // Turned at once, as on a rotation: the new screen fills the tabs it shows, and the one it
        // replaced starts none of its staggered queries.
        ActivityController<ZongHeFindActivity> screen = Robolectric.buildActivity(ZongHeFindActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        ZongHeFindActivity replaced = screen.get();
        // replaced keeps the first instance, so its presenter can be checked after the recreate.
        final ZongHeFindActivity activity = screen.recreate().get();
        // Advances the main looper's clock 5000 ms, so every staggered start that was posted has
        // come due.
        TestUser.pass(5000); // past the staggered starts
        for (final String result : new String[]{"nearby", "guihuaIndex3", "guihuaIndex6", "guihuaIndex9"}) {
            TestBackend.waitUntil(() -> MapScreen.field(activity, result) != null);
        }
        // A null job id on the replaced screen's presenter shows it never started its POI query.
        assertNull(MapScreen.field(MapScreen.field(replaced, "presenter"), "poiJobId"));
        View[] tabs = new View[5];
        for (int i = 0; i < 5; i++) {
            ((SlidingTabLayout2) activity.findViewById(R.id.tabLayout2)).getTitleView(i).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            tabs[i] = MapScreen.<java.util.List<ZongHeFragment>>field(activity, "fragments").get(i).getView();
        }

        assertEquals("福田区福田街道福安社区", text(tabs[0], R.id.address));
        assertAreas(expected("深圳市地籍信息", "mainname"), rows(tabs[0], R.id.listview10));
        assertAreas(expected("深圳市地籍信息", "own_type"), rows(tabs[0], R.id.listview30));
        assertAreas(expected("建筑物幢new", "Layer"), rows(tabs[0], R.id.listview20));

        assertEquals("会展中心公交站", tapFirst(tabs[1], R.id.listview1));
        assertEquals("岗厦小学", tapFirst(tabs[1], R.id.listview2));
        assertEquals("岗厦社区健康服务中心", tapFirst(tabs[1], R.id.listview3));
        assertEquals("福田区政务服务中心", tapFirst(tabs[1], R.id.listview4));

        assertEquals("福田中学扩建工程", tapFirst(tabs[2], R.id.listview1));
        assertEquals("会展商务中心", tapFirst(tabs[2], R.id.listview2));
        // Only this list has its row count checked, and exactly three buildings are expected.
        assertEquals(3, ((ListView) tabs[3].findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("建筑编码：4403040010001", tapFirst(tabs[3], R.id.listview));

        // The nine plan layers are matched to the nine text lines in order; each line holds all of
        // that layer's entries.
        String[] plans = {"城市总体规划_topoloy", "土地利用总体规划", "建设用地管制分区", "区级城市更新十三五规划_1",
                "城市更新保障房配建比例2018", "建设用地密度分区", "深圳市基本生态控制线2013", "工业区块线（正式稿）", "法定图则1022"};
        int[] lines = {R.id.indexText01, R.id.indexText02, R.id.indexText03, R.id.indexText04, R.id.indexText05,
                R.id.indexText06, R.id.indexText07, R.id.indexText08, R.id.indexText09};
        for (int i = 0; i < 9; i++) {
            assertAreas(expected(plans[i], "Layer"), text(tabs[4], lines[i]));
        }
    }

    @Test
    public void planResultShowsItsTextAndItsInvoiceTypeRowOpensTheInvoiceForm() {
        // The result JSON is shown as it is, so the assertion compares the exact string.
        String result = "{\"features\":[{\"attributes\":{\"Layer\":\"居住用地\",\"SUM_Shape_Area\":\"1234.5\"}}]}";
        PlanResultActivity.start(host, result);
        PlanResultActivity activity = TestUser.next(host, PlanResultActivity.class);
        assertEquals(result, ((TextView) activity.findViewById(R.id.content)).getText().toString());
        activity.findViewById(R.id.invoicetype_layout).performClick();
        // next() asserts that the intent started from the invoice row targets ELinvoiceActivity.
        TestUser.next(activity, ELinvoiceActivity.class);
    }
}

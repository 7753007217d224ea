package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The GIS stand-in through HTTP, as the app's requests reach it. */
public class GisStandInTest {
    private static final double R = 6371008.8;
    private static final String GH = "GP/GH_statics/GPServer/GH_statics/";
    private static BackendServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void pointQueryFindsThePolygonHoldingThePoint() throws Exception {
        // As the app writes it: keys with a trailing space, a number as a string.
        String point = "'geometry':{'x':%s,'y':'%s','spatialReference ':{'wkid ':4326}},'geometryType':'esriGeometryPoint'";
        JsonArray inside = value(gis("{'url':'shenzhen_csztgh/MapServer/0/query','data':{" + String.format(point, 114.05, 22.53) + "}}"))
                .getAsJsonArray("features");
        assertEquals(1, inside.size());
        assertEquals("居住用地", inside.get(0).getAsJsonObject().getAsJsonObject("attributes").get("Layer").getAsString());
        assertEquals(5, inside.get(0).getAsJsonObject().getAsJsonObject("geometry").getAsJsonArray("rings").get(0).getAsJsonArray().size());
        String encoded = URLEncoder.encode("shenzhen_csztgh/MapServer/0/query", "UTF-8");
        assertEquals(0, value(gis("{'url':'" + encoded + "','data':{" + String.format(point, 113.5, 22.0) + "}}")).getAsJsonArray("features").size());
    }

    @Test
    public void projectedAreaOfASquareIsItsAreaOnTheGround() throws Exception {
        String rings = "[[[114.05,22.53],[114.06,22.53],[114.06,22.54],[114.05,22.54]]]";
        String geometries = "'Geometries':{'geometryType':'esriGeometryPolygon','geometries':[{'rings':%s}]}";
        rings = value(gis("{'url':'Utilities/Geometry/GeometryServer/project','data':{" + String.format(geometries, rings) + ",'inSR':4326,'outSR':4526}}"))
                .getAsJsonArray("geometries").get(0).getAsJsonObject().get("rings").toString();
        rings = value(gis("{'url':'Utilities/Geometry/GeometryServer/simplify','data':{" + String.format(geometries, rings) + ",'sr':4326}}"))
                .getAsJsonArray("geometries").get(0).getAsJsonObject().get("rings").toString();
        double area = value(gis("{'url':'Utilities/Geometry/GeometryServer/areasAndLengths','data':{'sr':4526,'polygons':[{'rings':" + rings + "}]}}"))
                .getAsJsonArray("areas").get(0).getAsDouble();
        double expected = R * R * Math.toRadians(0.01) * (Math.sin(Math.toRadians(22.54)) - Math.sin(Math.toRadians(22.53)));
        assertEquals(expected, area, expected / 100);
    }

    @Test
    public void planStatisticsJobSumsIntersectionAreasPerLayer() throws Exception {
        double[][] ring = {{114.045, 22.525}, {114.075, 22.535}, {114.065, 22.555}, {114.05, 22.55}};
        String id = submit(Arrays.deepToString(ring));
        assertEquals("esriJobExecuting", value(job(GH + "jobs/" + id)).get("jobStatus").getAsString());
        assertEquals("esriJobSucceeded", value(job(GH + "jobs/" + id)).get("jobStatus").getAsString());
        JsonObject result = value(job(URLEncoder.encode(GH + "jobs/" + id + "/results/se_Intersect_Statistics", "UTF-8")));
        assertEquals("se_Intersect_Statistics", result.get("paramName").getAsString());

        GeometryFactory factory = new GeometryFactory();
        Coordinate[] c = new Coordinate[ring.length + 1];
        for (int i = 0; i <= ring.length; i++) {
            c[i] = new Coordinate(ring[i % ring.length][0], ring[i % ring.length][1]);
        }
        Geometry drawn = factory.createPolygon(c);
        Map<String, Double> expected = new HashMap<>();
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("gis-data.json"), StandardCharsets.UTF_8)) {
            for (JsonElement layer : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("layers")) {
                if (layer.getAsJsonObject().get("service").getAsString().equals("shenzhen_csztgh")) {
                    for (JsonElement f : layer.getAsJsonObject().getAsJsonArray("features")) {
                        JsonArray points = f.getAsJsonObject().getAsJsonObject("geometry").getAsJsonArray("rings").get(0).getAsJsonArray();
                        Coordinate[] shell = new Coordinate[points.size()];
                        for (int i = 0; i < shell.length; i++) {
                            shell[i] = new Coordinate(points.get(i).getAsJsonArray().get(0).getAsDouble(), points.get(i).getAsJsonArray().get(1).getAsDouble());
                        }
                        Geometry part = factory.createPolygon(shell).intersection(drawn);
                        double metres = part.getArea() * Math.pow(R * Math.PI / 180, 2) * Math.cos(Math.toRadians(part.getCentroid().getY()));
                        expected.merge(f.getAsJsonObject().getAsJsonObject("attributes").get("Layer").getAsString(), metres, Double::sum);
                    }
                }
            }
        }
        JsonArray rows = result.getAsJsonObject("value").getAsJsonArray("features");
        assertEquals(expected.size(), rows.size());
        for (JsonElement row : rows) {
            JsonObject a = row.getAsJsonObject().getAsJsonObject("attributes");
            double want = expected.get(a.get("Layer").getAsString());
            assertEquals(want, a.get("SUM_Shape_Area").getAsDouble(), want / 100);
        }
    }

    @Test
    public void jobsFailOnBadInputAndUnknownIds() throws Exception {
        String id = submit("[[114.05,22.53],[114.06,22.53]]");
        job(GH + "jobs/" + id);
        assertEquals("esriJobFailed", value(job(GH + "jobs/" + id)).get("jobStatus").getAsString());
        assertEquals("400", job(GH + "jobs/" + id + "/results/se_Intersect_Statistics").get("status").getAsString());
        assertEquals("400", job(GH + "jobs/jnosuchjob").get("status").getAsString());
    }

    /** Submits GH_statics on shenzhen_csztgh for this ring ("[[x,y],…]") as the app builds it; returns the job id. */
    private static String submit(String ring) throws Exception {
        JsonObject answer = value(gis("{'url':'" + GH + "submitJob','queryType':'GP','queryLayer':'shenzhen_csztgh','data':{'Case_field':['ZONE_NAME','Layer'],"
                + "'法定图则进度':{'features':[{'geometry':{'rings':[" + ring + "],'spatialReference':{'wkid':4326}}}]}}}"));
        assertEquals("esriJobSubmitted", answer.get("jobStatus").getAsString());
        return answer.get("jobId").getAsString();
    }

    private static JsonObject job(String url) throws Exception {
        return gis("{'url':'" + url + "','queryType':'GP','queryLayer':'shenzhen_csztgh','data':{}}");
    }

    private static JsonObject value(JsonObject envelope) {
        assertEquals(envelope.toString(), "200", envelope.get("status").getAsString());
        return envelope.getAsJsonObject("value");
    }

    /** Posts {"data": q} (q with ' for ") to /gis/service through the proxy; returns the envelope. */
    private static JsonObject gis(String q) throws Exception {
        URL url = new URL("http://" + BackendServer.BACKEND_HOST + "/gis/service");
        HttpURLConnection c = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort())));
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"data\":" + q.replace('\'', '"') + "}").getBytes(StandardCharsets.UTF_8));
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}

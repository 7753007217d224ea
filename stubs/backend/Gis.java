// Stand-in for the app's GIS services: /gis/service (ArcGIS REST), /region/get, /menu/get, /poi/get and restapi.amap.com's search.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateSequence;
import org.locationtech.jts.geom.CoordinateSequenceFilter;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.util.GeometryFixer;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Geometry is held in WGS84 lon/lat (4326); areas, lengths, buffers and distances are taken in CGCS2000
 * zone 38 (4526), in metres. A GP job answers esriJobSubmitted, then esriJobWaiting and esriJobExecuting on
 * its first two polls, then esriJobSucceeded, or esriJobFailed when its input geometry could not be used.
 */
public class Gis {
    private static final Pattern GP = Pattern.compile("GP/(\\w+)/GPServer/\\w+/(?:submitJob|jobs/(\\w+)(?:/results/(.+))?)");
    private static final Pattern MAP = Pattern.compile("(\\w+)/MapServer/(?:(\\d+)/query|identify)");
    private static final Pattern GEOMETRY = Pattern.compile("Utilities/Geometry/GeometryServer/(\\w+)");
    private static final int WGS84 = 4326;
    private static final int CGCS2000 = 4526;
    private static final double POI_RADIUS = 2000;
    private static final String[] POI_GROUPS = {"traffic", "education", "hospital", "government"};

    private static class Layer {
        String service;
        int id;
        String name;
        final List<JsonObject> features = new ArrayList<>();
        final List<Geometry> shapes = new ArrayList<>();
    }

    private static class Job {
        JsonObject outputs;
        String error;
        int polls;
    }

    private final GeometryFactory factory = new GeometryFactory();
    private final CRSFactory crsFactory = new CRSFactory();
    private final Map<Integer, CoordinateReferenceSystem> crs = new HashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Job> jobs = new HashMap<>();
    private final JsonObject data;

    Gis(BackendServer server) {
        try (Reader in = new InputStreamReader(Gis.class.getResourceAsStream("gis-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : data.getAsJsonArray("layers")) {
            JsonObject o = e.getAsJsonObject();
            Layer layer = layer(o.get("service").getAsString(), o.get("id").getAsInt(), o.get("name").getAsString());
            for (JsonElement f : o.getAsJsonArray("features")) {
                add(layer, f.getAsJsonObject());
            }
        }
        // shenzhen_region: each community with its street and district, from the regions /region/get serves.
        Layer communities = layer("shenzhen_region", 0, "深圳市社区");
        for (JsonObject community : regions("5", null)) {
            String street = community.get("pid").getAsString();
            JsonObject a = new JsonObject();
            a.addProperty("region_name", regions("4", null).stream().filter(s -> street.equals(s.get("name").getAsString()))
                    .map(s -> s.get("pid").getAsString()).findFirst().orElse(null));
            a.addProperty("street", street);
            a.add("sqname", community.get("name"));
            JsonObject geometry = new JsonObject();
            geometry.add("rings", new JsonArray());
            geometry.getAsJsonArray("rings").add(community.get("geometry"));
            JsonObject feature = new JsonObject();
            feature.add("attributes", a);
            feature.add("geometry", geometry);
            add(communities, feature);
        }

        String host = BackendServer.BACKEND_HOST;
        server.route(host, "/gis/service", r -> {
            try {
                return service(trim(r.body.get("data")).getAsJsonObject());
            } catch (RuntimeException | IOException e) {
                throw new BackendServer.Failure("bad request: " + e);
            }
        });
        server.route(host, "/region/get", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject region : regions(r.field("level"), r.field("pid"))) {
                JsonObject item = new JsonObject();
                item.add("name", region.get("name"));
                item.add("geometry", region.get("geometry"));
                list.add(item);
            }
            return list;
        });
        server.route(host, "/menu/get", r -> data.get("menu"));
        server.route(host, "/poi/get", r -> nearby(r.body.getAsJsonArray("zbxx")));
        server.rawRoute("restapi.amap.com", "/v3/place/text", r -> search(r.query.get("keywords"), r.query.get("city")));
    }

    private Layer layer(String service, int id, String name) {
        Layer layer = new Layer();
        layer.service = service;
        layer.id = id;
        layer.name = name;
        layers.add(layer);
        return layer;
    }

    /** Adds a feature; a polygon gets its area in m² as Area (面积 for a project). */
    private void add(Layer layer, JsonObject feature) {
        Geometry shape = read(feature.getAsJsonObject("geometry"));
        if (shape instanceof Polygon) {
            JsonObject a = feature.getAsJsonObject("attributes");
            a.addProperty(a.has("项目名称") ? "面积" : "Area", round(area(shape)));
        }
        layer.features.add(feature);
        layer.shapes.add(shape);
    }

    private List<Layer> layers(Predicate<Layer> which) {
        return layers.stream().filter(which).collect(Collectors.toList());
    }

    private List<JsonObject> regions(String level, String pid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("regions")) {
            JsonObject region = e.getAsJsonObject();
            if (region.get("level").getAsString().equals(level) && (pid == null || pid.equals(region.get("pid").getAsString()))) {
                list.add(region);
            }
        }
        return list;
    }

    private JsonObject service(JsonObject q) throws BackendServer.Failure, IOException {
        String url = URLDecoder.decode(q.get("url").getAsString(), "UTF-8");
        JsonObject d = q.getAsJsonObject("data");
        Matcher m;
        if ((m = GP.matcher(url)).matches()) {
            return m.group(2) == null ? submit(m.group(1), q) : job(m.group(2), m.group(3));
        }
        if ((m = MAP.matcher(url)).matches()) {
            return m.group(2) == null ? identify(m.group(1), d) : query(m.group(1), Integer.parseInt(m.group(2)), d);
        }
        if ((m = GEOMETRY.matcher(url)).matches()) {
            return geometryService(m.group(1), d);
        }
        throw new BackendServer.Failure("no such operation: " + url);
    }

    /** <service>/MapServer/<id>/query: the features that the point or polygon intersects. */
    private JsonObject query(String service, int id, JsonObject d) throws BackendServer.Failure {
        List<Layer> found = layers(l -> l.service.equals(service) && l.id == id);
        if (found.isEmpty()) {
            throw new BackendServer.Failure("no layer " + service + "/" + id);
        }
        Geometry g = input(d.getAsJsonObject("geometry"), d);
        JsonArray features = new JsonArray();
        for (int i = 0; i < found.get(0).shapes.size(); i++) {
            if (found.get(0).shapes.get(i).intersects(g)) {
                features.add(found.get(0).features.get(i));
            }
        }
        return featureSet(features);
    }

    /** <service>/MapServer/identify: the features of the layers named by "all:9,11" (or all) that the geometry touches. */
    private JsonObject identify(String service, JsonObject d) {
        String spec = d.has("layers") ? d.get("layers").getAsString() : "all";
        List<String> ids = spec.contains(":") ? Arrays.asList(spec.substring(spec.indexOf(':') + 1).split(",")) : null;
        Geometry g = input(d.getAsJsonObject("geometry"), d);
        JsonArray results = new JsonArray();
        for (Layer l : layers(l -> l.service.equals(service) && (ids == null || ids.contains(String.valueOf(l.id))))) {
            for (int i = 0; i < l.shapes.size(); i++) {
                if (l.shapes.get(i).intersects(g)) {
                    JsonObject result = l.features.get(i).deepCopy();
                    result.addProperty("layerId", l.id);
                    result.addProperty("layerName", l.name);
                    results.add(result);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        return out;
    }

    /**
     * GeometryServer project (inSR → outSR), simplify (refused for lon/lat out of range in sr 4326), buffer
     * (metres) and areasAndLengths (m², m).
     */
    private JsonObject geometryService(String operation, JsonObject d) throws BackendServer.Failure {
        JsonObject out = new JsonObject();
        // ArcGIS's areasAndLengths honours lengthUnit, areaUnit and calculationType; this one
        // ignores them and always measures planar square metres and metres in 4526.
        if ("areasAndLengths".equals(operation)) {
            JsonArray areas = new JsonArray();
            JsonArray lengths = new JsonArray();
            for (JsonElement p : d.getAsJsonArray("polygons")) {
                Geometry g = transform(read(p.getAsJsonObject()), d.has("sr") ? d.get("sr").getAsInt() : WGS84, CGCS2000);
                areas.add(round(g.getArea()));
                lengths.add(round(g.getLength()));
            }
            out.add("areas", areas);
            out.add("lengths", lengths);
            return out;
        }
        int inSR = d.has("inSR") ? d.get("inSR").getAsInt() : WGS84;
        JsonArray geometries = new JsonArray();
        for (JsonElement e : d.getAsJsonObject("Geometries").getAsJsonArray("geometries")) {
            Geometry g = read(e.getAsJsonObject());
            if ("simplify".equals(operation) && d.get("sr").getAsInt() == WGS84
                    && !new Envelope(-180, 180, -90, 90).covers(g.getEnvelopeInternal())) {
                throw new BackendServer.Failure("Invalid geometry for sr " + WGS84);
            }
            if ("project".equals(operation)) {
                // ArcGIS project returns each geometry with its own type; here every result is
                // written as rings, so a point or polyline input ends in a failure answer instead.
                g = transform(g, inSR, d.get("outSR").getAsInt());
            } else if ("buffer".equals(operation)) {
                // ArcGIS buffer takes a list of distances, with unit, bufferSR and unionResults;
                // this one reads a single number, always in metres of 4526, and ignores the other
                // parameters.
                g = transform(transform(g, inSR, CGCS2000).buffer(d.get("distances").getAsDouble()), CGCS2000, inSR);
            } else if (!"simplify".equals(operation)) {
                throw new BackendServer.Failure("no geometry operation " + operation);
            }
            JsonObject polygon = new JsonObject();
            polygon.add("rings", rings(g));
            geometries.add(polygon);
        }
        out.add("geometries", geometries);
        return out;
    }

    /** Runs the job on its input at once; the answers to its polls report it. */
    private JsonObject submit(String service, JsonObject q) throws BackendServer.Failure {
        Job job = new Job();
        try {
            Geometry g = null;
            for (JsonElement e : q.getAsJsonObject("data").asMap().values()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("features")) {
                    g = input(e.getAsJsonObject().getAsJsonArray("features").get(0).getAsJsonObject().getAsJsonObject("geometry"), e.getAsJsonObject());
                }
            }
            Geometry area = Objects.requireNonNull(g, "no input geometry");
            JsonObject outputs = new JsonObject();
            if ("GH_statics".equals(service)) {
                String layer = q.get("queryLayer").getAsString();
                outputs.add("se_Intersect_Statistics", statistics(layers(l -> l.service.equals(layer)), area, null, "Layer"));
            } else if ("DJ_statics".equals(service)) {
                outputs.add("深圳市地籍信息_Intersect_Statistics", statistics(layers(l -> l.name.equals("深圳市地籍信息")), area, null, "name", "mainname", "own_type"));
                outputs.add("se_Intersect_Statistics1", statistics(layers(l -> l.name.equals("建筑物幢new")), area, "UP_BLDG_FL", "Layer"));
            } else if ("POI".equals(service)) {
                outputs.add("对应关系表", near((Point) area));
            } else {
                throw new BackendServer.Failure("no GP service " + service);
            }
            job.outputs = outputs;
        } catch (RuntimeException e) {
            job.error = "bad input: " + e;
        }
        String id = "j" + UUID.randomUUID().toString().replace("-", "");
        jobs.put(id, job);
        JsonObject out = new JsonObject();
        out.addProperty("jobId", id);
        out.addProperty("jobStatus", "esriJobSubmitted");
        return out;
    }

    /** jobs/<id> (its status) or jobs/<id>/results/<param> (one output). */
    private JsonObject job(String id, String param) throws BackendServer.Failure {
        Job job = jobs.get(id);
        if (job == null) {
            throw new BackendServer.Failure("no job " + id);
        }
        JsonObject out = new JsonObject();
        if (param == null) {
            out.addProperty("jobId", id);
            int polls = job.polls++;
            out.addProperty("jobStatus", polls == 0 ? "esriJobWaiting" : polls == 1 ? "esriJobExecuting" : job.outputs != null ? "esriJobSucceeded" : "esriJobFailed");
            if (job.polls > 2 && job.error != null) {
                JsonObject message = new JsonObject();
                message.addProperty("type", "esriJobMessageTypeError");
                message.addProperty("description", job.error);
                out.add("messages", new JsonArray());
                out.getAsJsonArray("messages").add(message);
            }
            return out;
        }
        if (job.outputs == null || job.polls < 3 || !job.outputs.has(param)) {
            throw new BackendServer.Failure("no result " + param + " of job " + id);
        }
        out.addProperty("paramName", param);
        out.addProperty("dataType", "GPRecordSet");
        out.add("value", job.outputs.get(param));
        return out;
    }

    /** The areas of the features' intersections with the polygon, summed per value of the fields (and the mean of meanOf). */
    private JsonObject statistics(List<Layer> from, Geometry polygon, String meanOf, String... fields) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<String, double[]> sums = new HashMap<>();
        for (Layer l : from) {
            for (int i = 0; i < l.shapes.size(); i++) {
                double a = l.shapes.get(i).intersects(polygon) ? area(l.shapes.get(i).intersection(polygon)) : 0;
                if (a <= 0) {
                    continue;
                }
                JsonObject attributes = l.features.get(i).getAsJsonObject("attributes");
                JsonObject row = new JsonObject();
                for (String field : fields) {
                    row.add(field, attributes.get(field));
                }
                rows.putIfAbsent(row.toString(), row);
                double[] sum = sums.computeIfAbsent(row.toString(), k -> new double[3]);
                sum[0] += a;
                sum[1]++;
                sum[2] += meanOf == null ? 0 : attributes.get(meanOf).getAsDouble();
            }
        }
        JsonArray features = new JsonArray();
        for (Map.Entry<String, JsonObject> e : rows.entrySet()) {
            double[] sum = sums.get(e.getKey());
            e.getValue().addProperty("SUM_Shape_Area", round(sum[0]));
            if (meanOf != null) {
                e.getValue().addProperty("MEAN_" + meanOf, round(sum[2] / sum[1]));
            }
            JsonObject feature = new JsonObject();
            feature.add("attributes", e.getValue());
            features.add(feature);
        }
        return featureSet(features);
    }

    /** The POI job's rows: the places within POI_RADIUS of the point, by index into the places. */
    private JsonObject near(Point p) {
        JsonArray features = new JsonArray();
        JsonArray places = data.getAsJsonArray("places");
        for (int i = 0; i < places.size(); i++) {
            double d = distance(p.getX(), p.getY(), places.get(i).getAsJsonObject());
            if (d <= POI_RADIUS) {
                JsonObject row = new JsonObject();
                row.addProperty("x", p.getX());
                row.addProperty("y", p.getY());
                row.addProperty("NEAR_FID", i);
                row.addProperty("NEAR_DIST", round(d));
                JsonObject feature = new JsonObject();
                feature.add("attributes", row);
                features.add(feature);
            }
        }
        return featureSet(features);
    }

    /** /poi/get: the POI rows' places, nearest first, by group and up to four titles per group. */
    private JsonObject nearby(JsonArray rows) {
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject place = data.getAsJsonArray("places").get(row.get("NEAR_FID").getAsInt()).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("standard_name", place.get("name"));
            item.addProperty("near_dist", String.valueOf(Math.round(distance(row.get("x").getAsDouble(), row.get("y").getAsDouble(), place))));
            item.addProperty("point_x", place.get("x").getAsString());
            item.addProperty("point_y", place.get("y").getAsString());
            found.add(new JsonObject[]{item, place});
        }
        found.sort(Comparator.comparingLong(f -> f[0].get("near_dist").getAsLong()));
        JsonObject out = new JsonObject();
        for (String group : POI_GROUPS) {
            out.add(group, new JsonArray());
        }
        for (JsonObject[] f : found) {
            JsonArray groups = out.getAsJsonArray(f[1].get("group").getAsString());
            JsonObject titled = null;
            for (JsonElement g : groups) {
                if (g.getAsJsonObject().get("title").equals(f[1].get("title"))) {
                    titled = g.getAsJsonObject();
                }
            }
            if (titled == null && groups.size() < 4) {
                titled = new JsonObject();
                titled.add("title", f[1].get("title"));
                titled.add("data", new JsonArray());
                groups.add(titled);
            }
            if (titled != null) {
                titled.getAsJsonArray("data").add(f[0]);
            }
        }
        return out;
    }

    /** The search service: status "1", and as pois the places whose name holds the keyword when the city is the data's. */
    private JsonObject search(String keyword, String city) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        JsonArray out = new JsonArray();
        answer.add("pois", out);
        if (city == null || !city.startsWith(data.get("city").getAsString())) {
            return answer;
        }
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            if (place.get("name").getAsString().contains(keyword)) {
                JsonObject item = new JsonObject();
                item.add("name", place.get("name"));
                item.add("address", place.get("address"));
                item.addProperty("location", place.get("x").getAsString() + "," + place.get("y").getAsString());
                out.add(item);
            }
        }
        return answer;
    }

    /** A request geometry in 4326, from the wkid of its own spatialReference, else inSR, else 4326. */
    private Geometry input(JsonObject g, JsonObject params) {
        JsonElement sr = g.has("spatialReference") ? g.getAsJsonObject("spatialReference").get("wkid") : params.get("inSR");
        return transform(read(g), sr == null ? WGS84 : sr.getAsInt(), WGS84);
    }

    /** ArcGIS JSON geometry (x/y, paths or rings; numbers or numeric strings; rings closed or not) as JTS. */
    private Geometry read(JsonObject g) {
        if (g.has("x")) {
            return factory.createPoint(new Coordinate(g.get("x").getAsDouble(), g.get("y").getAsDouble()));
        }
        if (g.has("paths")) {
            List<LineString> paths = new ArrayList<>();
            for (JsonElement path : g.getAsJsonArray("paths")) {
                paths.add(factory.createLineString(coordinates(path.getAsJsonArray(), false)));
            }
            return factory.createMultiLineString(paths.toArray(new LineString[0]));
        }
        Geometry shape = null;
        for (JsonElement ring : g.getAsJsonArray("rings")) {
            Geometry p = GeometryFixer.fix(factory.createPolygon(coordinates(ring.getAsJsonArray(), true)));
            if (p.isEmpty()) {
                throw new IllegalArgumentException("a ring without area: " + ring);
            }
            shape = shape == null ? p : shape.symDifference(p);
        }
        return shape;
    }

    private static Coordinate[] coordinates(JsonArray points, boolean close) {
        List<Coordinate> list = new ArrayList<>();
        for (JsonElement p : points) {
            list.add(new Coordinate(p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()));
        }
        if (close && !list.get(0).equals2D(list.get(list.size() - 1))) {
            list.add(list.get(0));
        }
        return list.toArray(new Coordinate[0]);
    }

    private static JsonArray rings(Geometry g) {
        JsonArray rings = new JsonArray();
        for (int i = 0; i < g.getNumGeometries(); i++) {
            Polygon p = (Polygon) g.getGeometryN(i);
            for (int r = -1; r < p.getNumInteriorRing(); r++) {
                JsonArray ring = new JsonArray();
                for (Coordinate c : (r < 0 ? p.getExteriorRing() : p.getInteriorRingN(r)).getCoordinates()) {
                    JsonArray xy = new JsonArray();
                    xy.add(BigDecimal.valueOf(c.x));
                    xy.add(BigDecimal.valueOf(c.y));
                    ring.add(xy);
                }
                rings.add(ring);
            }
        }
        return rings;
    }

    private Geometry transform(Geometry g, int from, int to) {
        if (from == to) {
            return g;
        }
        CoordinateTransform t = new CoordinateTransformFactory().createTransform(crs(from), crs(to));
        Geometry copy = g.copy();
        copy.apply(new CoordinateSequenceFilter() {
            @Override
            public void filter(CoordinateSequence s, int i) {
                ProjCoordinate p = t.transform(new ProjCoordinate(s.getX(i), s.getY(i)), new ProjCoordinate());
                s.setOrdinate(i, 0, p.x);
                s.setOrdinate(i, 1, p.y);
            }

            @Override
            public boolean isDone() {
                return false;
            }

            @Override
            public boolean isGeometryChanged() {
                return true;
            }
        });
        return copy;
    }

    private CoordinateReferenceSystem crs(int wkid) {
        return crs.computeIfAbsent(wkid, w -> crsFactory.createFromName("EPSG:" + w));
    }

    /** The area in m² of a 4326 geometry. */
    private double area(Geometry g) {
        return transform(g, WGS84, CGCS2000).getArea();
    }

    /** The distance in metres from a 4326 point to a place. */
    private double distance(double x, double y, JsonObject place) {
        Point from = factory.createPoint(new Coordinate(x, y));
        Point to = factory.createPoint(new Coordinate(place.get("x").getAsDouble(), place.get("y").getAsDouble()));
        return transform(from, WGS84, CGCS2000).distance(transform(to, WGS84, CGCS2000));
    }

    private static JsonObject featureSet(JsonArray features) {
        JsonObject set = new JsonObject();
        set.add("features", features);
        return set;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The JSON with the blanks around its keys cut, as the app sends "spatialReference " and "wkid ". */
    private static JsonElement trim(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(trim(x));
            }
            return a;
        }
        if (!e.isJsonObject()) {
            return e;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            o.add(x.getKey().trim(), trim(x.getValue()));
        }
        return o;
    }
}

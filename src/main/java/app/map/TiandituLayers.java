package app.map;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.WebTiledLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tianditu (天地图) base-map layers in its CGCS2000 longitude/latitude tiling (the "_c" WMTS
 * services): 256-pixel tiles from the top-left corner (-180, 90), level 1 at 0.703125 degrees per
 * pixel, halving down to level 18. CGCS2000 and WGS84 differ by centimetres, so the tiles are
 * declared in WGS84 (4326), the reference every point of the app is in.
 */
public final class TiandituLayers {

    /**
     * Each code fills both the service path (vec_c, cva_c, ...) and the LAYER parameter.
     */
    public enum TiandituType {
        TIANDITU_VECTOR_2000("vec"),
        TIANDITU_VECTOR_ANNOTATION_CHINESE_2000("cva"),
        TIANDITU_IMAGE_2000("img"),
        TIANDITU_IMAGE_ANNOTATION_CHINESE_2000("cia");

        private final String layer;

        TiandituType(String layer) {
            this.layer = layer;
        }
    }

    /** Tianditu answers only requests that carry a developer key (tk). */
    private static final String KEY = "YOUR_TIANDITU_KEY";
    /**
     * %1$s appears twice, so one code sets both the path and LAYER. The brace tokens are filled
     * per tile by WebTiledLayer.
     */
    private static final String TEMPLATE = "http://{subDomain}.tianditu.gov.cn/%1$s_c/wmts?SERVICE=WMTS&REQUEST=GetTile"
            + "&VERSION=1.0.0&LAYER=%1$s&STYLE=default&TILEMATRIXSET=c&FORMAT=tiles"
            + "&TILEMATRIX={level}&TILEROW={row}&TILECOL={col}&tk=" + KEY;
    /**
     * Tile requests are spread over these eight hosts.
     */
    private static final List<String> SUB_DOMAINS = Arrays.asList("t0", "t1", "t2", "t3", "t4", "t5", "t6", "t7");
    private static final int DPI = 96;

    private TiandituLayers() {
    }

    /** A new layer on every call. */
    public static WebTiledLayer createLayer(TiandituType type) {
        SpatialReference wgs84 = SpatialReferences.getWgs84();
        List<LevelOfDetail> levels = new ArrayList<>();
        // Level numbers are sent as TILEMATRIX, so they start at 1 like the service's matrices.
        for (int level = 1; level <= 18; level++) {
            // Level 1 is 0.703125 °/px. Level 18 is 0.703125 / 131072 ≈ 5.36e-6 °/px.
            double degreesPerPixel = 0.703125 / (1 << (level - 1));
            // scale = ground metres per pixel / metres per screen pixel at DPI
            double scale = degreesPerPixel * (6378137 * Math.PI / 180) * DPI / 0.0254;
            // For level 1: 0.703125 × 111319.49 × 96 / 0.0254 ≈ 2.958e8.
            levels.add(new LevelOfDetail(level, degreesPerPixel, scale));
        }
        // The origin (-180, 90) is the top-left corner. At level 1 a 256-pixel tile spans 180°,
        // which gives 2 columns and 1 row.
        TileInfo tileInfo = new TileInfo(DPI, TileInfo.ImageFormat.MIXED, levels, new Point(-180, 90, wgs84), wgs84, 256, 256);
        // The full-globe extent lets tiles be requested anywhere.
        return new WebTiledLayer(String.format(TEMPLATE, type.layer), SUB_DOMAINS, tileInfo,
                new Envelope(-180, -90, 180, 90, wgs84));
    }
}

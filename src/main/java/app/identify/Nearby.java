/*
 * Models the facility answer as four lists, one per category, each holding titled groups of
 * places. The four item classes add nothing to Group, so code can handle every category the same
 * way through Group. Each place carries its name, distance and position as text.
 */
package app.identify;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/** Facilities around a place (/poi/get), in four categories of titled groups. */
public class Nearby implements Serializable {

    /**
     * Any of the four lists can be null, since none is initialised here.
     */
    private List<TrafficItem> traffic;
    private List<EducationItem> education;
    private List<HospitalItem> hospital;
    private List<GovernmentItem> government;

    public List<TrafficItem> getTraffic() {
        return traffic;
    }

    public List<EducationItem> getEducation() {
        return education;
    }

    public List<HospitalItem> getHospital() {
        return hospital;
    }

    public List<GovernmentItem> getGovernment() {
        return government;
    }

    /** A titled group of places; the four categories share this shape. */
    public static class Group implements Serializable {

        private String title;
        private List<NearbyPlace> data;

        public String getTitle() {
            return title;
        }

        public List<NearbyPlace> getData() {
            return data;
        }
    }

    /**
     * Empty subclasses give each category its own named type while sharing Group's fields and
     * getters.
     */
    public static class TrafficItem extends Group {
    }

    public static class EducationItem extends Group {
    }

    public static class HospitalItem extends Group {
    }

    public static class GovernmentItem extends Group {
    }

    public static class NearbyPlace implements Serializable {

        private String standard_name;
        /** Distance in metres. */
        private String near_dist;
        /**
         * point_x and point_y are text coordinates; parse them before placing a marker.
         */
        private String point_x;
        private String point_y;

        public String getStandard_name() {
            return standard_name;
        }

        public String getNear_dist() {
            return near_dist;
        }

        public String getPoint_x() {
            return point_x;
        }

        public String getPoint_y() {
            return point_y;
        }

        @Override
        public String toString() {
            // Gives the place as JSON, so it can be handed on as text.
            return new Gson().toJson(this);
        }
    }
}

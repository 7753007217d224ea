package app.identify;

/**
 * One entry of the user's query history (/query/get_query_history). The id is numeric.
 */
public class QueryRecord {
    /**
     * Numeric but held as text, so parse it before comparing or sorting.
     */
    private String id;
    private String last_update;
    /**
     * Null when the entry has no result_data key.
     */
    private ResultData result_data;

    public String getId() {
        return id;
    }

    public String getLast_update() {
        return last_update;
    }

    public ResultData getResult_data() {
        return result_data;
    }

    /**
     * What was queried: the place and the query module.
     */
    public static class ResultData {
        private String address;
        private String module;

        public String getAddress() {
            return address;
        }

        public String getModule() {
            return module;
        }
    }
}

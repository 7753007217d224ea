/*
 * Serializable holder for one page of results: paging counters kept as strings, the items of type
 * T, and a last-modified value, with plain getters and setters.
 */
package cn.rennetra.gis.presenter.net;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据
 */
public class PageResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Under Gson's default naming the JSON keys must match these capitalized names exactly, e.g.
     * "Offset".
     */
    private String Total;// 搜索的总数量

    private String Offset;// 起始是第N页(分页)

    private String Count;// 本页的数量(分页)

    /**
     * The field name List does not clash with the type List, because Java keeps field and type
     * names apart.
     */
    private List<T> List;// 当前页数的列表

    private String Lastmodified;

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getOffset() {
        return Offset;
    }

    public void setOffset(String offset) {
        Offset = offset;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public List<T> getList() {
        return List;
    }

    public void setList(List<T> list) {
        List = list;
    }

    public String getLastmodified() {
        return Lastmodified;
    }

    public void setLastmodified(String lastmodified) {
        Lastmodified = lastmodified;
    }
}

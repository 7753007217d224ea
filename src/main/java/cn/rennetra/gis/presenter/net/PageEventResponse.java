/*
 * Serializable holder for one page of search results that carries, beside the paging counters and
 * the item list, a second list of events typed by M. It has the same shape as PageResponse plus
 * the Event list.
 */
package cn.rennetra.gis.presenter.net;

import java.io.Serializable;

/**
 * 分页数据
 */
public class PageEventResponse<T, M> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With Gson's default naming these capitalized fields map to JSON keys spelled the same, such
     * as "Total" and "Event".
     */
    private String Total;// 搜索的总数量

    /**
     * Paging values are kept as strings, so callers must parse them before doing arithmetic.
     */
    private String Offset;// 起始是第N页(分页)

    private String Count;// 本页的数量(分页)

    private java.util.List<T> List;// 当前页数的列表

    /**
     * T types the page items and M the events, so the two lists can hold different element types.
     */
    private java.util.List<M> Event;// 事件的列表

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

    public java.util.List<T> getList() {
        return List;
    }

    public void setList(java.util.List<T> list) {
        List = list;
    }

    public java.util.List<M> getEvent() {
        return Event;
    }

    public void setEvent(java.util.List<M> event) {
        Event = event;
    }

    public String getLastmodified() {
        return Lastmodified;
    }

    public void setLastmodified(String lastmodified) {
        Lastmodified = lastmodified;
    }
}

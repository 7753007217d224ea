/*
 * Generic envelope for a server reply: a payload of type T plus status code, message and
 * last-modified stamp. hasStatus reports whether a status was sent.
 */
package cn.rennetra.gis.presenter.net;

/**
 * 数据基类
 */
public class ResponseBean<T> {

    // Values：对象的键值对
    private T value;

    private String status;// 状态码

    private String message;// 提示信息

    private String lastmodified; // 更新时间的时间戳

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean hasStatus() {
        // Delegates to TextEmptyCheck.isNotEmpty, so the result follows that method's rule for a
        // null or empty status.
        return TextEmptyCheck.isNotEmpty(status);
    }

    public String getLastmodified() {
        return lastmodified;
    }

    public void setLastmodified(String lastmodified) {
        this.lastmodified = lastmodified;
    }

    @Override
    public String toString() {
        // Labels use Values, Status, Message and Lastmodified instead of the field names; value is
        // printed through its own toString, and a null field prints as null.
        return "ResponseBean{" +
                "Values=" + value +
                ", Status='" + status + '\'' +
                ", Message='" + message + '\'' +
                ", Lastmodified='" + lastmodified + '\'' +
                '}';
    }
}

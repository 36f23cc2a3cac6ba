/*
 * Bundles a value with an enum type tag. type is set by either constructor, extra only by the
 * two-argument one, and payload only through setPayload or direct field access.
 */
package app.api;

/**
 * 从A跳转B 带参数
 */
public class Payload {
    public Object payload;

    //1，需要判断传递的值的类型
    //2，需要用来区分不同的传递值
    public Enum type;

    public Object extra;

    public Payload(Enum type) {
        this.type = type;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Payload(Enum type, Object extra) {
        this.type = type;
        this.extra = extra;
    }
}

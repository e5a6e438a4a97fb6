/*
 * Immutable carrier of one changed value, of any type, possibly null.
 */
package app.event;

/**
 * 值变化事件，携带变化后的值
 */
public class ValueChangeEvent {
    private final Object value;

    public ValueChangeEvent(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }
}

/*
 * Pairs display text with an integer value for a picker.
 */
package com.brasalor.data;

/**
 * 选择器的一项：显示文字和提交的取值。列表按文字显示。
 */
public class SelectorItem {
    private String text;
    /**
     * Boxed Integer, but the constructor takes an int, so it is never null after construction.
     */
    private Integer value;

    public SelectorItem(String text, int value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Returns only the text, so anything that renders items by toString shows the label and not
     * the value.
     */
    @Override
    public String toString() {
        return text;
    }
}

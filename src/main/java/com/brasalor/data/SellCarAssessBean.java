/*
 * Carries an int display flag and four strings (a background image address, a title and two
 * description lines), each with a plain accessor.
 */
package com.brasalor.data;

public class SellCarAssessBean {

    /**
     * An int rather than a boolean, starting at 0 when unset, and nothing here limits it to 0 or
     * 1, so any number passes through unchanged.
     */
    private int show_free_eval;
    /**
     * This and the other strings start null until set.
     */
    private String bg_image;
    private String free_eval_title;
    private String free_eval_desc_1;
    private String free_eval_desc_2;

    public int getShow_free_eval() {
        return show_free_eval;
    }

    public void setShow_free_eval(int show_free_eval) {
        this.show_free_eval = show_free_eval;
    }

    public String getBg_image() {
        return bg_image;
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    public String getFree_eval_title() {
        return free_eval_title;
    }

    public void setFree_eval_title(String free_eval_title) {
        this.free_eval_title = free_eval_title;
    }

    public String getFree_eval_desc_1() {
        return free_eval_desc_1;
    }

    public void setFree_eval_desc_1(String free_eval_desc_1) {
        this.free_eval_desc_1 = free_eval_desc_1;
    }

    public String getFree_eval_desc_2() {
        return free_eval_desc_2;
    }

    public void setFree_eval_desc_2(String free_eval_desc_2) {
        this.free_eval_desc_2 = free_eval_desc_2;
    }
}

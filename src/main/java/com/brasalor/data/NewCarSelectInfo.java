/*
 * Describes one car-selection filter: its name, type, code and field name, a ranged flag with
 * separator and tips text, and the list of options it offers. It is a plain holder with getters
 * and setters. Nothing in it checks the fields or ties them to one another.
 */
package com.brasalor.data;

import java.util.ArrayList;

public class NewCarSelectInfo {

    private String filter_name;
    private String filter_type;
    /**
     * A primitive flag, so it reads false until set, while the String fields stay null.
     */
    private boolean filter_ranged;
    private String filter_ranged_separator;
    private String filter_ranged_tips;
    private String filter_code;
    private String filter_field_name;
    /**
     * Starts empty rather than null. The getter hands out this same list, so a caller's changes to
     * it show up here, and the setter swaps in a new reference.
     */
    private ArrayList<FilterSelectList> filter_select_list = new ArrayList<NewCarSelectInfo.FilterSelectList>();

    public String getFilter_name() {
        return filter_name;
    }

    public void setFilter_name(String filter_name) {
        this.filter_name = filter_name;
    }

    public String getFilter_type() {
        return filter_type;
    }

    public void setFilter_type(String filter_type) {
        this.filter_type = filter_type;
    }

    public boolean isFilter_ranged() {
        return filter_ranged;
    }

    public void setFilter_ranged(boolean filter_ranged) {
        this.filter_ranged = filter_ranged;
    }

    public String getFilter_ranged_separator() {
        return filter_ranged_separator;
    }

    public void setFilter_ranged_separator(String filter_ranged_separator) {
        this.filter_ranged_separator = filter_ranged_separator;
    }

    public String getFilter_ranged_tips() {
        return filter_ranged_tips;
    }

    public void setFilter_ranged_tips(String filter_ranged_tips) {
        this.filter_ranged_tips = filter_ranged_tips;
    }

    public String getFilter_code() {
        return filter_code;
    }

    public void setFilter_code(String filter_code) {
        this.filter_code = filter_code;
    }

    public String getFilter_field_name() {
        return filter_field_name;
    }

    public void setFilter_field_name(String filter_field_name) {
        this.filter_field_name = filter_field_name;
    }

    public ArrayList<FilterSelectList> getFilter_select_list() {
        return filter_select_list;
    }

    public void setFilter_select_list(ArrayList<FilterSelectList> filter_select_list) {
        this.filter_select_list = filter_select_list;
    }

    /**
     * One selectable option of a filter, a field value and a field name held as strings; static,
     * so it can be built without an outer instance.
     */
    public static class FilterSelectList {
        private String field_value;
        private String field_name;

        public String getField_value() {
            return field_value;
        }

        public void setField_value(String field_value) {
            this.field_value = field_value;
        }

        public String getField_name() {
            return field_name;
        }

        public void setField_name(String field_name) {
            this.field_name = field_name;
        }
    }
}

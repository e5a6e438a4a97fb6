/*
 * Describes one filter section: its option list of TwoInfo entries, a type key, a title, a
 * selection mode and the names and values the user has selected. Type, title and mode are fixed by
 * the constructors, while the list and both selection strings can be replaced later.
 */
package com.brasalor.data;

import java.util.List;

public class FilterItem {
    /**
     * Stays 1 when the three-argument constructor is used; only the four-argument constructor sets
     * another value.
     */
    private int selectedMode = 1;
    
    private List<TwoInfo> list;
    
    private String type;
    
    private String title;
    
    /**
     * Selected names and values are single strings, null until set; nothing here keeps them
     * aligned with each other or with the list.
     */
    private String selectedNames;
    
    private String selectedValues;

    public FilterItem(List<TwoInfo> list, String type,String title) {
        this.list = list;
        this.type = type;
        this.title = title;
    }
    
    public FilterItem(int selectedMode, List<TwoInfo> list, String type,String title) {
        this.selectedMode = selectedMode;
        this.list = list;
        this.type = type;
        this.title = title;
    }

    public List<TwoInfo> getList() {
        return list;
    }

    public int getSelectedMode() {
        return selectedMode;
    }

    public String getSelectedNames() {
        return selectedNames;
    }

    public String getSelectedValues() {
        return selectedValues;
    }

    public String getTitle() {
        return title;
    }
		
    public String getType() {
        return type;
    }

    public void setList(List<TwoInfo> list) {
        this.list = list;
    }
    
    public void setSelectedNames(String selectedNames) {
        this.selectedNames = selectedNames;
    }

    public void setSelectedValues(String selectedValues) {
        this.selectedValues = selectedValues;
    }
    

}

/*
 * Describes one new-car filter option: its name, description, hint, current value, a custom flag,
 * a selection size and its list of NewCarConfig entries. The seven-argument constructor sets every
 * field, and each setter replaces one field with no checks.
 */
package com.brasalor.data.newcar;

import java.util.List;

public class NewCarFilter {
    private String name;
    private String desc;
    private boolean custom;
    private String hint;
    private String value;
    /**
     * Plain int with no range check; the constructor and setter accept any value, including zero
     * or negatives.
     */
    private int selectSize;
    private List<NewCarConfig> configs;

    /**
     * Stores the configs reference as passed, so later changes to that list show through
     * getConfigs.
     */
    public NewCarFilter(String name, String desc, boolean custom, String hint, String value, int selectSize, List<NewCarConfig> configs) {
        this.name = name;
        this.desc = desc;
        this.custom = custom;
        this.hint = hint;
        this.value = value;
        this.selectSize = selectSize;
        this.configs = configs;
    }

    public List<NewCarConfig> getConfigs() {
        return configs;
    }

    public String getDesc() {
        return desc;
    }

    public String getHint() {
        return hint;
    }

    public String getName() {
        return name;
    }

    public int getSelectSize() {
        return selectSize;
    }

    public String getValue() {
        return value;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setConfigs(List<NewCarConfig> configs) {
        this.configs = configs;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectSize(int selectSize) {
        this.selectSize = selectSize;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

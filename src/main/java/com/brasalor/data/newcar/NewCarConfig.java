package com.brasalor.data.newcar;

/**
 * 新车筛选项：名称和取值。Two options are equal when name and value both match, so a list can
 * remove an option by a freshly built copy.
 */
public class NewCarConfig {
    private String name;
    private String value;

    public NewCarConfig(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NewCarConfig)) {
            return false;
        }
        NewCarConfig other = (NewCarConfig) o;
        return (name == null ? other.name == null : name.equals(other.name))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}

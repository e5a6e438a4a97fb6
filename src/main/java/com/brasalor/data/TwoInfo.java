/*
 * Serializable holder for up to three strings, main, attach and other, whose equals and hashCode
 * compare by value and agree with each other, while toString shows only main.
 */
package com.brasalor.data;

import java.io.Serializable;

public class TwoInfo implements Serializable {
    private String attach;
    private String main;
    private String other;

    public TwoInfo() {
    }

    /**
     * The two-argument form stores child in attach and leaves other null.
     */
    public TwoInfo(String main, String child) {
        this(main, child, null);
    }

    public TwoInfo(String main, String child, String other) {
        this.main = main;
        this.attach = child;
        this.other = other;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && TwoInfo.class == o.getClass()) {
            TwoInfo twoInfo = (TwoInfo) o;
            // main is compared first; attach and other are then compared so that two nulls count
            // as a match and one null against a value does not.
            if (!this.main.equals(twoInfo.main)) {
                return false;
            }
            if (this.attach != null) {
                if (!this.attach.equals(twoInfo.attach)) {
                    return false;
                }
            } else if (twoInfo.attach != null) {
                return false;
            }
            if (this.other != null) {
                return this.other.equals(twoInfo.other);
            }
            if (twoInfo.other != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    public String getAttach() {
        return this.attach;
    }

    public String getMain() {
        return this.main;
    }

    public String getOther() {
        return this.other;
    }

    public int hashCode() {
        int i = 0;
        // Combines hashes as (main * 31 + attach) * 31 + other, with null counting as 0; e.g. main
        // "a" (hash 97) with attach and other null gives 3007 * 31 = 93217.
        int hashCode2 = ((this.main.hashCode() * 31) + (this.attach != null ? this.attach.hashCode() : 0)) * 31;
        if (this.other != null) {
            i = this.other.hashCode();
        }
        return hashCode2 + i;
    }

    public void setAttach(String str) {
        this.attach = str;
    }

    public void setMain(String str) {
        this.main = str;
    }

    public void setOther(String str) {
        this.other = str;
    }

    /**
     * Returns only main, so objects that differ in attach or other print the same.
     */
    public String toString() {
        return this.main;
    }
}

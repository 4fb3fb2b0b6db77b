/*
 * Holds a notice's name and description, both fixed by the constructor, as there are no setters.
 */
package org.ralsalor.referandearn.model;

public class Notice {
    private String name;
    private String desc;

    public Notice(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}

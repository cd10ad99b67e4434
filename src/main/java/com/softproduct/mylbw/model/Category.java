/*
 * Immutable category with a name and a custom flag; LicenseManager builds one for each category
 * group of a licence grant.
 */
package com.softproduct.mylbw.model;

/**
 * A document category; custom ones are the user's own.
 */
public class Category {
    private final String name;
    private final boolean custom;

    public Category(String name, boolean custom) {
        this.name = name;
        this.custom = custom;
    }

    public String getName() {
        return name;
    }

    public boolean isCustom() {
        return custom;
    }
}

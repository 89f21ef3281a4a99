/*
 * An immutable wrapper around one suggestion's address text, which ItemLocationAdapter shows as
 * the row label.
 */
package com.telvovo.digital.compass.model;

/**
 * A place name suggested while the user types a search on the map screen.
 */
public class ItemLocationMap {
    private String description;

    public ItemLocationMap(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

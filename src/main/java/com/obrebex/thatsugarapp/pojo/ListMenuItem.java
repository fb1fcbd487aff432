/*
 * Holds a menu entry's title and a flag marking it as a header, both supplied through the
 * constructor.
 */
package com.obrebex.thatsugarapp.pojo;

import lombok.Data;

@Data
public class ListMenuItem {
    private String title;
    private boolean header;

    public ListMenuItem(String title, boolean isHeader) {
        this.title = title;
        this.header = isHeader;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHeader() {
        return header;
    }
}

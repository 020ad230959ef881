/*
 * An immutable pair set only through the constructor, with the id kept as a String so it is sent
 * exactly as given.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

/**
 * One row of a ListPopupDialog: the id sent to the server and the name shown.
 */
public class TypeBean {

    private String id;
    private String name;

    public TypeBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

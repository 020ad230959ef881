/*
 * Region serves for both provinces and cities: a province's list holds its city Regions.
 */
package com.sollalor.lawyerliving.business.login.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A province with its cities in list, or a city (Index/getcitylist). Equal by id, so a copy that
 * came back through an Intent matches the entry in the list.
 */
public class Region implements Serializable {

    private int id;
    private String name;
    private ArrayList<Region> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Region> getList() {
        return list;
    }

    public void setList(ArrayList<Region> list) {
        this.list = list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Region)) {
            return false;
        }
        // Only id is compared; name and list are ignored, so a region and a copy of it with a
        // different or missing list still count as equal.
        return id == ((Region) o).id;
    }

    @Override
    public int hashCode() {
        // Returns id so that hashCode agrees with equals, which keeps equal regions together in
        // hash-based collections.
        return id;
    }
}

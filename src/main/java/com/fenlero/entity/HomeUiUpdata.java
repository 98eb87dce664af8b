/*
 * A Serializable holder of five independent string values with plain getters and setters; nothing
 * here reads, checks or combines them.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class HomeUiUpdata implements Serializable {
    /**
     * All five fields are null until their setter is called, and each setter simply replaces the
     * previous value.
     */
    private String center;

    private String index;

    private String search;

    private String ticket;

    private String activity;

    public void setCenter(String center) {
        this.center = center;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getCenter() {
        return center;
    }

    public String getIndex() {
        return index;
    }

    public String getSearch() {
        return search;
    }

    public String getTicket() {
        return ticket;
    }

    public String getActivity() {
        return activity;
    }
}

/*
 * Plain holder for one category list entry: an int id, a name, two image strings and a search
 * type. It is not Serializable, and its getters and setters pass values through unchanged.
 */
package com.fenlero.entity;

public class ClassiyfListVo {
    /**
     * Defaults to 0 when never set.
     */
    private int gcId;
    private String gcName;
    private String gcapppic;
    /**
     * Set on its own; setting gcapppic leaves this field unchanged, and the reverse holds too.
     */
    private String gcapppicuncheck;
    /**
     * String with no allowed values defined in this class.
     */
    private String searchType;

    public String getGcapppic() {
        return gcapppic;
    }

    public void setGcapppic(String gcapppic) {
        this.gcapppic = gcapppic;
    }

    public int getGcId() {
        return gcId;
    }

    public void setGcId(int gcId) {
        this.gcId = gcId;
    }

    public String getGcName() {
        return gcName;
    }

    public void setGcName(String gcName) {
        this.gcName = gcName;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getGcapppicuncheck() {
        return gcapppicuncheck;
    }

    public void setGcapppicuncheck(String gcapppicuncheck) {
        this.gcapppicuncheck = gcapppicuncheck;
    }
}

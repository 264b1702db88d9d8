/*
 * Holds one hashtag as six strings set by the constructor; only name can be read. count is kept as
 * text, so sorting it as text would put "9" after "10".
 */
package com.lanbero.Model;

/**
 * A trending hashtag; count is how often it is used.
 */
public class TrendingTags {

    String count;
    String id;
    String name;
    String createdDate;
    String updatedDate;
    String v;

    public TrendingTags(String count, String id, String name, String createdDate, String updatedDate, String v) {
        this.count = count;
        this.id = id;
        this.name = name;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.v = v;
    }

    public String getName() {
        return name;
    }
}

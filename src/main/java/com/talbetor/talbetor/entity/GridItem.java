/*
 * Describes one grid entry with header grouping fields, a display title, name, path, type, a URL,
 * a raw JSON string and two integer ids. It only stores values; nothing here parses foreignJson or
 * checks type.
 */
package com.talbetor.talbetor.entity;

public class GridItem {


    /**
     * headerId : 0
     * title : 推荐
     * name : recommend
     * path : /gridViewPath
     * childItemAmount : 1
     * HeaderNumber : 0
     * type : 0
     * url
     * foreignJson
     */

    private int headerId;
    private String title;
    private String name;
    private String path;
    /**
     * The sample shows 1; nothing enforces that it matches how many entries share this headerId.
     */
    private int childItemAmount;
    /**
     * Capitalized field name; its accessors are getHeaderNumber and setHeaderNumber, so JavaBeans
     * introspection sees the property as headerNumber.
     */
    private int HeaderNumber;
    private int type;
    /**
     * Kept as unparsed text; callers must parse it themselves and handle null when unset.
     */
    private String foreignJson;
    private String url;
    /**
     * Holds a single int that is 0 when never set, so a stored 0 cannot be told apart from an
     * unset value.
     */
    private int brandIds;
    private int id1;

    public int getId1() {
        return id1;
    }

    public void setId1(int id1) {
        this.id1 = id1;
    }

    public int getBrandIds() {
        return brandIds;
    }

    public void setBrandIds(int brandIds) {
        this.brandIds = brandIds;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getForeignJson() {
        return foreignJson;
    }

    public void setForeignJson(String foreignJson) {
        this.foreignJson = foreignJson;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHeaderNumber() {
        return HeaderNumber;
    }

    public void setHeaderNumber(int headerNumber) {
        HeaderNumber = headerNumber;
    }

    public int getChildItemAmount() {
        return childItemAmount;
    }

    public void setChildItemAmount(int childItemAmount) {
        this.childItemAmount = childItemAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }
}

/*
 * Data holder for one product listing: id, cover, price and title, the seller's cover and name,
 * and a top value, all strings.
 */
package com.fa158.baoma.model;

public class ProductData {
    private String id;
    private String cover;
    private String price;
    private String title;
    private String businessCover;
    private String businessName;
    /**
     * top is a string, not a boolean, so the code that reads it decides which values count as set;
     * this class accepts any string, null included.
     */
    private String top;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBusinessCover() {
        return businessCover;
    }

    public void setBusinessCover(String businessCover) {
        this.businessCover = businessCover;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}

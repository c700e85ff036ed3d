/*
 * One class serves several kinds of home-feed entry: besides the post-like string fields it
 * carries a photo list, slide entries as key/value maps and announcement strings. Nothing here
 * fills or checks the fields, so any of them, the three lists included, is null until its setter
 * runs. The list getters and setters pass references, so a caller and this object share the same
 * list.
 */
package com.fa158.baoma.model;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeData {
    /**
     * type and types are separate fields; setting one leaves the other unchanged.
     */
    private String type;
    private String id;
    private String nickname;
    private String avatar;
    private String info;
    private String title;
    private String types;
    private String shijian;
    private String hits;
    private String comment;
    private String quan;
    private String city;
    private String cover;
    private String top;
    private String dengji;
    private ArrayList<String> photo;
    /**
     * Each slide entry is a map from string keys to string values; which keys exist depends on
     * whoever fills it, and no key is required here.
     */
    private ArrayList<HashMap<String, String>> sideData;
    private ArrayList<String> announcements;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getShijian() {
        return shijian;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getQuan() {
        return quan;
    }

    public void setQuan(String quan) {
        this.quan = quan;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getDengji() {
        return dengji;
    }

    public void setDengji(String dengji) {
        this.dengji = dengji;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show through this
     * object.
     */
    public ArrayList<String> getPhoto() {
        return photo;
    }

    /**
     * Keeps the caller's list reference; later changes to that list are seen here too.
     */
    public void setPhoto(ArrayList<String> photo) {
        this.photo = photo;
    }

    public ArrayList<HashMap<String, String>> getSideData() {
        return sideData;
    }

    public void setSideData(ArrayList<HashMap<String, String>> sideData) {
        this.sideData = sideData;
    }

    public ArrayList<String> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(ArrayList<String> announcements) {
        this.announcements = announcements;
    }
}

/*
 * Data holder for one forum post as listed: id, author display data, title and text, dengji,
 * shijian, city, quan, and counters such as comments and hits, all stored as strings with no
 * parsing or checks, so each field is null until its setter runs.
 */
package com.fa158.baoma.model;

public class ForumData {
    private String id;
    private String avatar;
    private String nickname;
    private String title;
    private String info;
    private String dengji;
    private String shijian;
    private String comment;
    /**
     * Hits and comment counts are text, so comparing them needs parsing first: as strings "10"
     * sorts before "9".
     */
    private String hits;
    private String city;
    private String quan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDengji() {
        return dengji;
    }

    public void setDengji(String dengji) {
        this.dengji = dengji;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getQuan() {
        return quan;
    }

    public void setQuan(String quan) {
        this.quan = quan;
    }
}

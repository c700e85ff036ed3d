/*
 * Holds one conversation row of a message list: ids, cover, last message, title, time text and an
 * unread count.
 */
package com.fa158.baoma.model;

public class MessageItem {
    /**
     * Unlike most models here, the ids and the unread count are ints, so they default to 0 when
     * never set, not to null.
     */
    private int id;
    private int uid;
    private String cover;
    private String msg;
    private String title;
    private String time;
    private int noread;

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNoread() {
        return noread;
    }

    public void setNoread(int noread) {
        this.noread = noread;
    }
}

/*
 * Data holder for one question row: the asker's nickname and avatar, the question text and the
 * reply, all kept as strings with no checks, so a null or empty reply is stored just as given.
 */
package com.fa158.baoma.model;

public class AskModel {
    private String nickname;
    private String info;
    private String avatar;
    private String reply;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
